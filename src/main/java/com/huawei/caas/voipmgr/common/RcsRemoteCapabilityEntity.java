/*
 * Describes what a remote terminal reports about itself: phone number, device comId, nickname, an
 * online-style status flag, SDK version and carrier id. It has no base class and no validation.
 * toString runs the phone number, comId and nickname through MoreStrings.toSafeString and prints
 * the other fields raw.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Remote capability of the remote terminal .
 *
 */
public class RcsRemoteCapabilityEntity {
    // destination phone number
    private String phoneNumber;

    // device comId
    private String deviceComId;

    // Nick Name
    private String nickName;

    // Device status
    private boolean deviceStatus;

    // SDK version
    private String sdkVersion;

    // Carrier id
    private String carrierId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * deviceStatus is a primitive boolean, so this returns false until setDeviceStatus(true) is
     * called.
     */
    public boolean getDeviceStatus() {
        return deviceStatus;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getCarrierId() {
        return carrierId;
    }

    @Override
    public String toString() {
        // The three identifying fields go through toSafeString. sdkVersion, deviceStatus and
        // carrierId are appended as stored, and no base-class text is included.
        final StringBuilder sbInfo = new StringBuilder("RcsRemoteCapabilityEntity{");
        sbInfo.append(", phoneNumber = ")
            .append(MoreStrings.toSafeString(phoneNumber));
        sbInfo.append(", deviceComId = ")
            .append(MoreStrings.toSafeString(deviceComId));
        sbInfo.append(", sdkVersion = ")
            .append(sdkVersion);
        sbInfo.append(", nickName = ")
            .append(MoreStrings.toSafeString(nickName));
        sbInfo.append(", deviceStatus = ")
            .append(deviceStatus);
        sbInfo.append(", carrierId = ")
            .append(carrierId);
        sbInfo.append('}');

        return sbInfo.toString();
    }
}
