/*
 * Pairs a device comId with its note text, the element type of DevInfoEntity's device notes list.
 * toString passes both values through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 终端备注实体
 *
 */
public class DeviceNotesEntity {
    private String deviceComId;

    private String deviceNotes;

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DeviceNotesEntity");
        stringBuilder.append("{deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        stringBuilder.append(", deviceNotes = ").append(MoreStrings.toSafeString(deviceNotes));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
