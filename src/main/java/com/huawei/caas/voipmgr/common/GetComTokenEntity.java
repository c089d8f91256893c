/*
 * Request that carries the local device comId. The accessors are named LocalComId but read and
 * write the field deviceComId, which is the name toString prints.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 本地设备comId请求实体
 *
 */
public class GetComTokenEntity extends BaseEntity {
    private String deviceComId;

    public void setLocalComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getLocalComId() {
        return deviceComId;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetComTokenEntity");
        stringBuilder.append("{");
        stringBuilder.append(super.toString());
        stringBuilder.append(", deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
