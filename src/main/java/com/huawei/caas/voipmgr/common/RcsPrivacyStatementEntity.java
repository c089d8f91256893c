/*
 * Holds one device's agreement state for the end-user privacy statement, together with the
 * statement version and update time, on top of the device fields that BaseRcsEntity provides.
 * isValid checks these values in order: device id, device type, update time, then version. It
 * stops at the first failure, and the two private checks log why they rejected a value. toString
 * adds the three statement fields after the base entity's own text.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Set RcsPrivacyStatementEntity for end user privacy statement information setting request.
 *
 */
public class RcsPrivacyStatementEntity extends BaseRcsEntity {
    /**
     * Log tag for the messages that the private validation helpers write when they reject a value.
     */
    private static final String TAG = "RcsPrivacyStatementEntity";

    // Current terminal has agreed to the privacy statement
    private boolean isAgreePrivacyStatement;

    // The latest version of statement
    private String privacyStatementVersion;

    // The latest modified time of statement
    private Long privacyStatementUpdateTime;

    public boolean isAgreePrivacyStatement() {
        return isAgreePrivacyStatement;
    }

    public void setPrivacyStatementVersion(String privacyStatementVersion) {
        this.privacyStatementVersion = privacyStatementVersion;
    }

    public Long getPrivacyStatementUpdateTime() {
        return privacyStatementUpdateTime;
    }

    public void setAgreePrivacyStatement(boolean agreePrivacyStatement) {
        isAgreePrivacyStatement = agreePrivacyStatement;
    }

    public String getPrivacyStatementVersion() {
        return privacyStatementVersion;
    }

    public void setPrivacyStatementUpdateTime(Long privacyStatementUpdateTime) {
        this.privacyStatementUpdateTime = privacyStatementUpdateTime;
    }

    @Override
    public boolean isValid() {
        // These checks call RegexUtils on deviceId and deviceType directly instead of going
        // through super.isValid(). The && operator short-circuits left to right, so the
        // update-time and version checks, and their error logs, run only when both device checks
        // pass. isAgreePrivacyStatement is never checked, so true and false are both accepted.
        return RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isDeviceType(deviceType, true)
                && isPrivacyStatementUpdateTimeValid(privacyStatementUpdateTime)
                && isPrivacyStatementVersionValid(privacyStatementVersion);
    }

    @Override
    public String toString() {
        final StringBuilder sbInfo = new StringBuilder("PrivacyStatementEntity{");
        // The base entity's text goes first, so the log line shows the device fields before the
        // statement fields.
        sbInfo.append(super.toString());
        sbInfo.append(", isAgreePrivacyStatement = ")
            .append(isAgreePrivacyStatement);
        sbInfo.append(", privacyStatementUpdateTime = ")
            .append(privacyStatementUpdateTime);
        sbInfo.append(", privacyStatementVersion = ")
            .append(privacyStatementVersion);
        sbInfo.append('}');

        return sbInfo.toString();
    }

    private boolean isPrivacyStatementVersionValid(String itemValue) {
        // TextUtils.isEmpty is true for null or a zero-length string, so both are rejected. A
        // value such as "1.0", or even a single space, passes.
        if (TextUtils.isEmpty(itemValue)) {
            HwLogUtil.e(TAG, "Param (statementVersion) validate fail.It is can not be null or empty");
            return false;
        }

        return true;
    }

    private boolean isPrivacyStatementUpdateTimeValid(Long paramTimer) {
        // The null test comes first, and || short-circuits, so unboxing paramTimer never meets
        // null. Null, 0 and negative values such as -5 fail; 1 and any larger value pass.
        if (paramTimer == null || paramTimer <= 0L) {
            HwLogUtil.e(TAG, "Param (statementUpdateTime) validate fail.It is can not be zero");
            return false;
        }
        return true;
    }
}
