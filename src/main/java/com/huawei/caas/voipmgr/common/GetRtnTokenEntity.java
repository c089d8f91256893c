/*
 * Adds a device communication id to the inherited fields for an RTN token request. isValid
 * requires the parent's checks plus RegexUtils.isDeviceComId on that id, and toString appends it
 * through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * get rtn token entity
 */
public class GetRtnTokenEntity extends BaseEntity {
    /**
     * local communication id
     */
    private String deviceComId;

    /**
     * The accessor pair is named localComId but reads and writes the deviceComId field.
     */
    public void setLocalComId(String localComId) {
        this.deviceComId = localComId;
    }

    public String getLocalComId() {
        return deviceComId;
    }

    @Override
    public boolean isValid() {
        // The parent's checks run first; the communication id is only tested once they pass.
        return super.isValid() && RegexUtils.isDeviceComId(deviceComId);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GetRtnTokenEntity{");
        builder.append(super.toString());
        builder.append("deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        builder.append('}');
        return builder.toString();
    }
}
