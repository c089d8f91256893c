/*
 * Request to delete one device, named by a target device id and type, on top of the BaseEntity
 * fields. isValid accepts it only when the BaseEntity checks pass and the target type and id match
 * their RegexUtils patterns.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 删除设备请求实体
 *
 */
public class GetDeviceDeleteEntity extends BaseEntity {
    private String deleteDeviceId;

    /**
     * Primitive, so an unset type reaches isValid as 0.
     */
    private int deleteDeviceType;

    public int getDeleteDeviceType() {
        return deleteDeviceType;
    }

    public void setDeleteDeviceType(int deleteDeviceType) {
        this.deleteDeviceType = deleteDeviceType;
    }

    public String getDeleteDeviceId() {
        return deleteDeviceId;
    }

    public void setDeleteDeviceId(String deleteDeviceId) {
        this.deleteDeviceId = deleteDeviceId;
    }

    @Override
    public boolean isValid() {
        // The checks run left to right and stop at the first failure: base fields first, then the
        // target type, then the target id.
        if (super.isValid() && RegexUtils.isDeviceType(deleteDeviceType, true)
            && RegexUtils.isDeviceIdValid(deleteDeviceId)) {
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
        stringBuilder.append("deleteDevType = ").append(deleteDeviceType);
        stringBuilder.append("deleteDevId = ").append(MoreStrings.toSafeString(deleteDeviceId));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
