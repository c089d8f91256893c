/*
 * Holds the profile fields that come with an RCS profile query: nickname, device model, device
 * comId, auto-accept flag, carrier id and SDK version. These sit on top of the base entity's
 * device fields. The class only stores and prints these values and does no validation of its own.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * This is the RcsProfileQueryEntity data struct for RCS.
 *
 */
public class RcsProfileQueryEntity extends BaseRcsEntity {
    private String nickName;

    private String deviceModel;

    private String deviceComId;

    /**
     * A primitive int, so it reads 0 until setAutoAcceptInvitation is called; "never set" cannot
     * be told apart from an explicit 0.
     */
    private int autoAcceptInvitation;

    private String carrierId;

    // SDK version
    private String sdkVersion;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setAutoAcceptInvitation(int autoAcceptInvitation) {
        this.autoAcceptInvitation = autoAcceptInvitation;
    }

    public int getAutoAcceptInvitation() {
        return autoAcceptInvitation;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getCarrierId() {
        return carrierId;
    }

    @Override
    public String toString() {
        final StringBuilder sbInfo = new StringBuilder("RcsProfileQueryEntity{");
        sbInfo.append(super.toString());
        // Only nickName and deviceComId go through MoreStrings.toSafeString. deviceModel,
        // sdkVersion, autoAcceptInvitation and carrierId are appended exactly as stored, so keep
        // that split in mind when adding a field that identifies the user.
        sbInfo.append(", nickName = ").append(MoreStrings.toSafeString(nickName));
        sbInfo.append(", deviceModel = ").append(deviceModel);
        sbInfo.append(", deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        sbInfo.append(", sdkVersion = ").append(sdkVersion);
        sbInfo.append(", autoAcceptInvitation = ").append(autoAcceptInvitation);
        sbInfo.append(", carrierId = ").append(carrierId);
        sbInfo.append('}');

        return sbInfo.toString();
    }
}
