/*
 * Holds an app name and two caller display names, alongside the inherited account and device
 * fields, for a third-party call index request. isValid checks only the inherited account id and
 * device type, so the three added fields may be null. toString prints appName as stored and both
 * display names through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * it indicates get ThirdPartyCallIndex entity
 */
public class GetThirdPartyCallIndexEntity extends BaseEntity {
    /**
     * Name of the application
     */
    private String appName;

    /**
     * First display name of the caller
     */
    private String callerDisplayName1;

    /**
     * Second display name of the caller
     */
    private String callerDisplayName2;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCallerDisplayName1() {
        return callerDisplayName1;
    }

    public void setCallerDisplayName1(String callerDisplayName1) {
        this.callerDisplayName1 = callerDisplayName1;
    }

    public String getCallerDisplayName2() {
        return callerDisplayName2;
    }

    public void setCallerDisplayName2(String callerDisplayName2) {
        this.callerDisplayName2 = callerDisplayName2;
    }

    @Override
    public boolean isValid() {
        // The parent's isValid is not called; only these two RegexUtils checks, both given false
        // as the flag, decide the result.
        return RegexUtils.isAccountId(accountId, false)
                && RegexUtils.isDeviceType(deviceType, false);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GetThirdPartyCallIndexEntity{");
        builder.append(super.toString());
        // appName is not passed through toSafeString, so it appears verbatim in logs.
        builder.append(", appName = ").append(appName);
        builder.append(", displayName1 = ").append(MoreStrings.toSafeString(callerDisplayName1));
        builder.append(", displayName2 = ").append(MoreStrings.toSafeString(callerDisplayName2));
        builder.append('}');
        return builder.toString();
    }
}
