/*
 * Describes one device linked to a given number: its communication ID, device type and last login
 * timestamp, with getters, setters and a log form.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 指定号码关联设备的信息
 */
public class SharedDeviceInfo {
    /**
     * 设备的ID
     */
    private String deviceComId;

    /**
     * 登录的设备类型
     */
    private int deviceType;

    /**
     * 设备最后登录时间戳
     */
    private long latestLoginTime;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Returns 0 when no login time has been set.
     */
    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    @Override
    public String toString() {
        // Only deviceComId passes through MoreStrings.toSafeString; the type and timestamp are
        // written as plain numbers, as in "SharedDeviceInfo{deviceType = 2, deviceComId = …,
        // latestLoginTime = …}".
        StringBuilder builder = new StringBuilder();
        builder.append("SharedDeviceInfo{")
                .append("deviceType = ")
                .append(deviceType);
        builder.append(", deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        builder.append(", latestLoginTime = ").append(latestLoginTime);
        builder.append('}');
        return builder.toString();
    }
}
