package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * base rcs entity for storing request attributes.
 */
public abstract class BaseRcsEntity {
    /**
     * phone number
     */
    protected String phoneNumber;

    /**
     * device id
     */
    protected String deviceId;

    /**
     * device type
     */
    protected Integer deviceType;

    /**
     * get phone number
     *
     * @return phone number
     **/
    public final String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * set the phone number
     *
     * @param phoneNumber user's phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * get device's id
     *
     * @return device id
     **/
    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * set the device id
     *
     * @param deviceId device id to be set
     **/
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * set the device type
     *
     * @param deviceType device type
     **/
    public final void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * get the device type
     *
     * @return device Type
     **/
    public final Integer getDeviceType() {
        return deviceType;
    }

    /**
     * check whether the entity is valid
     *
     * @return true is valid
     **/
    public boolean isValid() {
        // The phone number, device type and device id must all pass for the entity to be valid.
        if (RegexUtils.isDeviceType(deviceType, true) && RegexUtils.isPhoneNumberValid(phoneNumber, true)
                && RegexUtils.isDeviceIdValid(deviceId)) {
            return true;
        }
        return false;
    }

    /**
     * The phone number is masked and the device id goes through toSafeString before logging.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        sb.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        sb.append(", deviceType = ").append(deviceType);
        return sb.toString();
    }
}
