/*
 * Wraps the single deviceComId value for a registration. toString sends that value through
 * MoreStrings.toSafeString instead of printing it raw.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * This is about the RcsRegistrationStruct data struct for RCS.
 *
 */
public class RcsRegistrationEntity {
    // rcs id
    private String deviceComId;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        final StringBuilder sbInfo = new StringBuilder("RcsRegistrationEntity{");
        // The value is passed to MoreStrings.toSafeString even when it is null, so how null is
        // shown is decided there.
        sbInfo.append("deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        sbInfo.append('}');
        return sbInfo.toString();
    }
}
