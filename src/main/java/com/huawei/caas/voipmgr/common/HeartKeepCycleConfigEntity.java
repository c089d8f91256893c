/*
 * Holds a device model paired with an int heartbeat keep-alive cycle, with plain accessors and no
 * validation. The cycle reads 0 until setHeartBeatKeepCycle is called.
 */
package com.huawei.caas.voipmgr.common;

/**
 * 心跳时间配置实体类
 */
public class HeartKeepCycleConfigEntity {
    /**
     * 设备型号
     */
    private String deviceModel;

    /**
     * 心跳保活周期
     */
    private int heartBeatKeepCycle;

    /**
     * 获取设备型号
     *
     * @return String 设备型号
     */
    public String getDeviceMdoel() {
        // The accessor pair for deviceModel is spelled getDeviceMdoel and setDeviceMdoel, and
        // callers must use that spelling.
        return deviceModel;
    }

    /**
     * 设置设备型号
     *
     * @param deviceModel String 设备型号
     */
    public void setDeviceMdoel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * 获取心跳保活周期
     *
     * @return int 心跳保活周期
     */
    public int getHeartBeatKeepCycle() {
        return heartBeatKeepCycle;
    }

    /**
     * 设置心跳保活周期
     *
     * @param heartBeatKeepCycle int 心跳保活周期
     */
    public void setHeartBeatKeepCycle(int heartBeatKeepCycle) {
        this.heartBeatKeepCycle = heartBeatKeepCycle;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HeartKeepCycleConfigEntity{");
        // deviceModel is appended raw, without going through MoreStrings.
        sb.append("deviceModel = ").append(deviceModel);
        sb.append(", heartBeatKeepCycle = ").append(heartBeatKeepCycle);
        sb.append('}');
        return sb.toString();
    }
}
