/*
 * Carries an account id and a device id for a region URL lookup. isValid requires both to pass
 * RegexUtils checks, and toString prints both through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * get region url entity
 */
public class GetRegionUrlEntity {
    /**
     * accountId
     */
    private String accountId;

    /**
     * No default, so it stays null until setDeviceId is called; isValid reads it.
     */
    private String deviceId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * isValid
     *
     * @return bool
     */
    public boolean isValid() {
        // The account check runs first and short-circuits, so deviceId is only examined when
        // accountId has passed.
        return RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceIdValid(deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AccountIdEntity{");
        builder.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append('}');
        return builder.toString();
    }
}
