/*
 * Request for a remote device's offline information. It adds the remote account id, the remote
 * device comId, the remote device type and a trace id to the BaseEntity fields. No isValid
 * override is declared here.
 */
package com.huawei.caas.voipmgr.common;

/**
 * 查询设备离线信息请求消息实体
 *
 */
public class DeviceOfflineInfoQueryEntity extends BaseEntity {
    private String remoteAccountId;

    private String remoteDeviceComId;

    /**
     * Primitive, so it reads 0 until set.
     */
    private int remoteDeviceType;

    private String traceId;

    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    public String getRemoteDeviceComId() {
        return remoteDeviceComId;
    }

    public void setRemoteDeviceComId(String remoteDeviceComId) {
        this.remoteDeviceComId = remoteDeviceComId;
    }

    public int getRemoteDeviceType() {
        return remoteDeviceType;
    }

    public void setRemoteDeviceType(int remoteDeviceType) {
        this.remoteDeviceType = remoteDeviceType;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
