/*
 * Holds offline information for one device, identified by its comId: two long values for push and
 * meetime, and an offline type that may be null. Only getters are declared.
 */
package com.huawei.caas.voipmgr.common;

/**
 * 各pushinfo的离线信息实体
 *
 */
public class DeviceOfflineInfoEntity {
    private String deviceComId;

    private long pushOfflineInfo;

    private long meetimeOfflineInfo;

    private Integer offlineType;

    public String getDeviceComId() {
        return deviceComId;
    }

    public long getPushOfflineInfo() {
        return pushOfflineInfo;
    }

    public long getMeetimeOfflineInfo() {
        return meetimeOfflineInfo;
    }

    public Integer getOfflineType() {
        return offlineType;
    }
}
