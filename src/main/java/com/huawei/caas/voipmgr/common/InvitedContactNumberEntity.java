/*
 * Request data for querying invited contacts: a device ID and a phone number on top of BaseEntity.
 * The phone number is normalized with its country code when set. isValid runs the base check
 * first, then checks the device ID and the formatted number.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 查询邀请联系人请求实体类
 */
public class InvitedContactNumberEntity extends BaseEntity {
    /**
     * 设备ID
     */
    private String deviceComId;

    /**
     * 手机号码
     */
    private String phoneNumber;

    /**
     * 获取设备ID
     *
     * @return String deviceComId
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * 设置设备ID
     *
     * @param deviceComId String
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * getPhoneNumber
     *
     * @return String 电话号码
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * setPhoneNumber
     *
     * @param phoneNumber String
     */
    public void setPhoneNumber(String phoneNumber) {
        // Only the formatted value returned by PhoneNumberUtils is stored, so getPhoneNumber never
        // returns the raw input.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    /**
     * 参数校验
     *
     * @return boolean true表示成功，false表示失败
     */
    @Override
    public boolean isValid() {
        // super.isValid runs first, so a failing base check skips both field checks.
        return super.isValid()
            && RegexUtils.isDeviceComId(deviceComId)
            && RegexUtils.isPhoneNumberValid(phoneNumber, true);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InvitedContactNumberEntity{");
        sb.append(super.toString());
        // Both fields go through MoreStrings.toSafeString after the base-class text.
        sb.append(", deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        sb.append(", phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        sb.append('}');
        return sb.toString();
    }
}
