/*
 * Holds a single deviceComId value for new VoIP activation info, with a getter, a setter and a
 * toString that passes the ID through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 新VoIP的激活信息实体类
 */
public class NewVoIPInfoEntity {
    /**
     * Null until setDeviceComId is called, and no validation is applied to it.
     */
    private String deviceComId;

    /**
     * getDeviceComId
     *
     * @return String 设备ID
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * setDeviceComId
     *
     * @param deviceComId String
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NewVoIPInfoEntity{");
        sb.append("deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        sb.append('}');
        return sb.toString();
    }
}
