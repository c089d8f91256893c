/*
 * Holds the list of ComInfoRspEntity results for a communication information query. toString
 * appends the list directly, so each element's own toString, which masks its query item and JSON,
 * supplies the text; a null list prints "null".
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * communication related information query response.
 *
 */
public class ComInfoQueryRspEntity {
    private List<ComInfoRspEntity> deviceList;

    public List<ComInfoRspEntity> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<ComInfoRspEntity> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ComInfoQueryRspEntity").append("{");
        sb.append("deviceList = ").append(deviceList);
        sb.append("}");
        return sb.toString();
    }
}
