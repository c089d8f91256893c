/*
 * Carries a single device communication ID for VoIP, with a getter, a setter and a log form.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * VoIP信息
 */
public class VoIPInfoEntity {
    /**
     * 设备通信ID
     */
    private String deviceComId;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The ID is passed through MoreStrings.toSafeString rather than appended raw, and a null
        // ID is handed to it as is.
        builder.append("VoIPInfoEntity{")
                .append("deviceComId = ")
                .append(MoreStrings.toSafeString(deviceComId));
        builder.append('}');
        return builder.toString();
    }
}
