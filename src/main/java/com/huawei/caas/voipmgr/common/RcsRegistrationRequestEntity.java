/*
 * Collects the inputs of an RCS registration request on top of the base device fields. These are
 * nickname, old device id, device model, SMS code, a nested profile config and a nested carrier
 * config. isValid adds model and SMS-code checks after the base checks. toString sends every field
 * of its own through MoreStrings.toSafeString, including the nested objects' rendered text.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * This is about the RcsRegistrationStruct data struct for RCS.
 *
 */
public class RcsRegistrationRequestEntity extends BaseRcsEntity {
    private String nickName;
    private String oldDeviceId;
    /**
     * Stored under the name profileStr but exposed as setProfile and getProfile. The object is
     * kept by reference, so later changes to the caller's RcsProfileConfigEntity show through.
     */
    private RcsProfileConfigEntity profileStr;
    private String deviceModel;
    private String smsCode;
    private RcsCarrierConfigEntity rcsCarrierConfig;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public void setProfile(RcsProfileConfigEntity profileStr) {
        this.profileStr = profileStr;
    }

    public RcsProfileConfigEntity getProfile() {
        return profileStr;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setRcsCarrierConfig(RcsCarrierConfigEntity rcsCarrierConfig) {
        this.rcsCarrierConfig = rcsCarrierConfig;
    }

    public RcsCarrierConfigEntity getRcsCarrierConfig() {
        return rcsCarrierConfig;
    }

    @Override
    public boolean isValid() {
        // super.isValid() runs first and short-circuits, so a request that fails the base checks
        // never reaches the device-model or SMS-code checks. The two RegexUtils calls pass
        // different boolean flags (true for the model, false for the SMS code), so swapping them
        // changes how each field is judged.
        return super.isValid()
                && RegexUtils.isDeviceModel(deviceModel, true)
                && RegexUtils.isSmsCode(smsCode, false);
    }

    @Override
    public String toString() {
        final StringBuilder sbInfo = new StringBuilder("RcsRegistrationRequestEntity{");
        sbInfo.append(super.toString());
        sbInfo.append(", nickName = ").append(MoreStrings.toSafeString(nickName));
        sbInfo.append(", oldDeviceId = ").append(MoreStrings.toSafeString(oldDeviceId));
        sbInfo.append(", deviceModel = ").append(MoreStrings.toSafeString(deviceModel));
        // The null test keeps profileStr.toString() from being called on null. A missing profile
        // is passed on to toSafeString as null.
        sbInfo.append(", profile = ")
            .append(MoreStrings.toSafeString(profileStr == null ? null : profileStr.toString()));
        sbInfo.append(", smsCode = ").append(MoreStrings.toSafeString(smsCode));
        // The carrier config appears in logs under the label rcsCarrierConfigList. Like the
        // profile, it is rendered with its own toString first and then passed through
        // toSafeString, with null passed through as null.
        sbInfo.append(", rcsCarrierConfigList = ")
            .append(MoreStrings.toSafeString(rcsCarrierConfig == null ? null : rcsCarrierConfig.toString()));
        sbInfo.append('}');
        return sbInfo.toString();
    }
}
