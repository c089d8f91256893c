/*
 * Request data about a privacy statement: an agreement flag, a statement version, an update time
 * and a privacy info string, filled through setters and read back by getters. isValid combines the
 * base-class check with one of two accepted field combinations, built from the four private checks
 * at the bottom. Each private check returns false and writes an error log naming its field when it
 * fails, so a rejected request leaves a log of which fields were missing.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;

/**
 * Privacy Statement Entity for Request
 */
public class PrivacyStatementEntity extends BaseEntity {
    /**
     * Tag
     */
    private static final String TAG = "PrivacyStatementEntity";

    /**
     * predefined local time when update american privacy statement
     */
    private String privacyStatementUpdateTime;

    /**
     * Privacy Statement Version
     */
    private String privacyStatementVersion;

    /**
     * The Flag is agree Privacy Statement
     */
    private boolean isAgreePrivacyStatement;

    /**
     * Privacy related Information
     */
    private String privacyInfo;

    /**
     * Get isAgreePrivacyStatement
     *
     * @return isAgreePrivacyStatement
     */
    public boolean isAgreePrivacyStatement() {
        return isAgreePrivacyStatement;
    }

    /**
     * Set privacyStatementVersion
     *
     * @param privacyStatementVersion Privacy Statement Version
     */
    public void setPrivacyStatementVersion(String privacyStatementVersion) {
        this.privacyStatementVersion = privacyStatementVersion;
    }

    /**
     * Get privacyStatementUpdateTime
     *
     * @return privacyStatementUpdateTime
     */
    public String getPrivacyStatementUpdateTime() {
        return privacyStatementUpdateTime;
    }

    /**
     * Set isAgreePrivacyStatement
     *
     * @param isAgreePrivacyStatement The Flag is agree Privacy Statement
     */
    public void setAgreePrivacyStatement(boolean isAgreePrivacyStatement) {
        this.isAgreePrivacyStatement = isAgreePrivacyStatement;
    }

    /**
     * Get privacyStatementVersion
     *
     * @return privacyStatementVersion
     */
    public String getPrivacyStatementVersion() {
        return privacyStatementVersion;
    }

    /**
     * Set privacyStatementUpdateTime
     *
     * @param privacyStatementUpdateTime The predefined local time when update american privacy statement
     */
    public void setPrivacyStatementUpdateTime(String privacyStatementUpdateTime) {
        this.privacyStatementUpdateTime = privacyStatementUpdateTime;
    }

    /**
     * Set privacyInfo
     *
     * @param privacyInfo Privacy related Information
     */
    public void setPrivacyInfo(String privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    /**
     * Get privacyInfo
     *
     * @return privacyInfo
     */
    public String getPrivacyInfo() {
        return privacyInfo;
    }

    /**
     * Accepts either an agreed statement with a version and an update time, or an update time plus
     * privacy info, so the update time is required by both branches. Example: agree false, version
     * empty, update time and info set gives true when the base check passes, after logging the
     * failed agreement check. If super.isValid() is false, neither branch runs and nothing is
     * logged here. When the first branch reaches a failing update-time check, the second branch
     * checks and logs it again.
     */
    @Override
    public boolean isValid() {
        boolean flag = super.isValid()
                && ((isAgreePrivacyStatementValid() && isPrivacyStatementVersionValid()
                && isPrivacyStatementUpdateTimeValid()) || (isPrivacyStatementUpdateTimeValid() && isPrivacyInfoValid()));
        return flag;
    }

    /**
     * Puts the base-class text first, then lists all four fields as set, nulls included.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PrivacyStatementEntity{");
        stringBuilder.append(super.toString());
        stringBuilder.append(", privacyStatementUpdateTime = ").append(privacyStatementUpdateTime);
        stringBuilder.append(", privacyStatementVersion = ").append(privacyStatementVersion);
        stringBuilder.append(", isAgreePrivacyStatement = ").append(isAgreePrivacyStatement);
        stringBuilder.append(", privacyInfo = ").append(privacyInfo);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Fails only when the flag is false, and the field defaults to false, so
     * setAgreePrivacyStatement(true) must run before the first branch of isValid can pass.
     */
    private boolean isAgreePrivacyStatementValid() {
        if (!isAgreePrivacyStatement) {
            HwLogUtil.e(TAG, "Param (isAgreePrivacyStatement) validate fail.It is must be true");
            return false;
        }
        return true;
    }

    /**
     * TextUtils.isEmpty rejects both null and the empty string, while whitespace-only text passes.
     */
    private boolean isPrivacyStatementVersionValid() {
        if (TextUtils.isEmpty(privacyStatementVersion)) {
            HwLogUtil.e(TAG, "Param (privacyStatementVersion) validate fail.It is can not be null or empty");
            return false;
        }
        return true;
    }

    /**
     * Shared by both branches of isValid, so an empty update time rejects the request whatever the
     * other fields hold.
     */
    private boolean isPrivacyStatementUpdateTimeValid() {
        if (TextUtils.isEmpty(privacyStatementUpdateTime)) {
            HwLogUtil.e(TAG, "Param (privacyStatementUpdateTime) validate fail.It is can not be null or empty");
            return false;
        }
        return true;
    }

    /**
     * Consulted only in the second branch of isValid, after the update time has passed.
     */
    private boolean isPrivacyInfoValid() {
        if (TextUtils.isEmpty(privacyInfo)) {
            HwLogUtil.e(TAG, "Param (privacyInfo) validate fail.It is can not be null or empty");
            return false;
        }
        return true;
    }
}
