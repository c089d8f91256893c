/*
 * Carries the account id and device id for deleting a VoIP device number, with plain accessors and
 * no validation, so either may be null. toString passes both through MoreStrings.toSafeString, as
 * other entities in this package do for identifiers.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * entity for deleting a VoIP device number
 *
 */
public class DelVoIPEntity {
    /**
     * Call number
     */
    private String accountId;

    /**
     * Device unique identifier
     */
    private String deviceId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the stored value as set, or null if setAccountId was never called.
     */
    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DelVoIPEntity{");
        sb.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        sb.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        sb.append('}');
        return sb.toString();
    }
}
