/*
 * Request for capability information; it adds a device model to the BaseEntity fields. isValid
 * accepts the request only when the BaseEntity checks and RegexUtils.isDeviceModel both pass.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 获取能力信息请求实体
 *
 */
public class GetCapabiltyEntity extends BaseEntity {
    private String deviceModel;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public boolean isValid() {
        // && short-circuits, so the device model is only checked after super.isValid passes.
        if (super.isValid() && RegexUtils.isDeviceModel(deviceModel, true)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetCapabiltyEntity");
        stringBuilder.append("{");
        stringBuilder.append(super.toString());
        stringBuilder.append(", deviceModel = ").append(MoreStrings.toSafeString(deviceModel));
        // scenario is inherited from BaseEntity; it is logged here after that base's own toString
        // output.
        stringBuilder.append(", scenario = ").append(MoreStrings.toSafeString(scenario));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
