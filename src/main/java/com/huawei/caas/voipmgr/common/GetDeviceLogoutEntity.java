/*
 * Request to log out one device, named by a target device id and type, on top of the BaseEntity
 * fields. isValid accepts it only when the BaseEntity checks pass and the target type and id match
 * their RegexUtils patterns.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 注销设备登录请求实体
 *
 */
public class GetDeviceLogoutEntity extends BaseEntity {
    private String logoutDeviceId;

    /**
     * Primitive, so an unset type reaches isValid as 0.
     */
    private int logoutDeviceType;

    public int getLogoutDeviceType() {
        return logoutDeviceType;
    }

    public void setLogoutDeviceType(int logoutDeviceType) {
        this.logoutDeviceType = logoutDeviceType;
    }

    public String getLogoutDeviceId() {
        return logoutDeviceId;
    }

    public void setLogoutDeviceId(String logoutDeviceId) {
        this.logoutDeviceId = logoutDeviceId;
    }

    @Override
    public boolean isValid() {
        // The checks run left to right and stop at the first failure: base fields first, then the
        // target type, then the target id.
        if (super.isValid() && RegexUtils.isDeviceType(logoutDeviceType, true)
            && RegexUtils.isDeviceIdValid(logoutDeviceId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetDeviceDeleteEntity");
        stringBuilder.append("{");
        stringBuilder.append(super.toString());
        // The target type is appended as a plain number; the target id goes through
        // MoreStrings.toSafeString.
        stringBuilder.append("deleteDevType = ").append(logoutDeviceType);
        stringBuilder.append("deleteDevId = ").append(MoreStrings.toSafeString(logoutDeviceId));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
