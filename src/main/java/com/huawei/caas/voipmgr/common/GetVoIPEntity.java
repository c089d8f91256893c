/*
 * Carries the request data for activating a device: user identity, device model, optional profile
 * and policy objects, a phone number and SMS code, and an activation flag that defaults to true.
 * Callers fill it through setters. setPhoneNumber normalizes the number on the way in, so every
 * later read and check sees the formatted form. isValid serializes the profile and policy objects
 * to JSON before checking them and runs the inherited BaseEntity check last. toString builds a log
 * line that passes the string fields through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 激活设备请求实体类
 */
public class GetVoIPEntity extends BaseEntity {
    /**
     * userId
     */
    private String userId;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 旧设备ID
     */
    private String oldDeviceId;

    /**
     * 设备型号
     */
    private String deviceModel;

    /**
     * profile信息
     */
    private ProfileEntity profile;

    /**
     * 手机号码
     */
    private String phoneNumber;

    /**
     * 短信验证码
     */
    private String smsCode;

    /**
     * 策略
     */
    private PolicyEntity policy;

    /**
     * 是否激活Device
     */
    private boolean isActivateDevice = true;

    /**
     * setUserId
     *
     * @param userId String 用户ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * getNickName
     *
     * @return String 昵称
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * getUserId
     *
     * @return String userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * setUserName
     *
     * @param userName String 用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * getUserName
     *
     * @return String userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * setNickName
     *
     * @param nickName String 用户昵称
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * setOldDeviceId
     *
     * @param oldDeviceId String 旧设备ID
     */
    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    /**
     * getOldDeviceId
     *
     * @return String oldDeviceId
     */
    public String getOldDeviceId() {
        return oldDeviceId;
    }

    /**
     * setDeviceModel
     *
     * @param deviceModel String 设备型号
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * getDeviceModel
     *
     * @return String deviceModel
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * setProfile
     *
     * @param profile ProfileEntity
     */
    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    /**
     * getProfile
     *
     * @return ProfileEntity profile
     */
    public ProfileEntity getProfile() {
        return profile;
    }

    /**
     * setPhoneNumber
     *
     * @param phoneNumber String 手机号
     */
    public void setPhoneNumber(String phoneNumber) {
        // Stores the number as returned by PhoneNumberUtils.formatPhoneNumberWithCountryCode, not
        // as given, so getPhoneNumber and isValid both work on the formatted value and the raw
        // input is not kept.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    /**
     * getPhoneNumber
     *
     * @return String phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * setSmsCode
     *
     * @param smsCode String 验证码
     */
    public void setSmsCode(String smsCode) {
        // Stored exactly as given, unlike phoneNumber; the only check on it is
        // RegexUtils.isSmsCode inside isValid.
        this.smsCode = smsCode;
    }

    /**
     * getSmsCode
     *
     * @return String smsCode
     */
    public String getSmsCode() {
        return smsCode;
    }

    /**
     * getPolicy
     *
     * @return PolicyEntity policy
     */
    public PolicyEntity getPolicy() {
        return policy;
    }

    /**
     * setPolicy
     *
     * @param policy PolicyEntity
     */
    public void setPolicy(PolicyEntity policy) {
        this.policy = policy;
    }

    /**
     * isActivateDevice
     *
     * @return boolean 是否激活Device
     */
    public boolean isActivateDevice() {
        // The field starts as true, so a request built without calling setIsActivateDevice asks
        // for activation; only an explicit false turns it off.
        return isActivateDevice;
    }

    /**
     * setIsActivateDevice
     *
     * @param isActivateDevice boolean
     */
    public void setIsActivateDevice(boolean isActivateDevice) {
        this.isActivateDevice = isActivateDevice;
    }

    /**
     * 参数校验
     *
     * @return boolean
     */
    @Override
    public boolean isValid() {
        // The checks short-circuit left to right, so the first failing field stops evaluation, and
        // super.isValid runs only after every field check of this class has passed. profile and
        // policy are checked as the JSON strings GsonUtils produces from them, so a change in how
        // those entities serialize changes what passes here. userName, nickName, oldDeviceId and
        // isActivateDevice take no part in the check.
        return RegexUtils.isUserId(userId, true)
            && RegexUtils.isDeviceModel(deviceModel, true)
            && RegexUtils.isProfile(GsonUtils.parseJsonString(profile), false)
            && RegexUtils.isPolicy(GsonUtils.parseJsonString(policy), true)
            && RegexUtils.isPhoneNumberValid(phoneNumber, true)
            && RegexUtils.isSmsCode(smsCode, false)
            && super.isValid();
    }

    @Override
    public String toString() {
        // The base-class text comes first, then the fields in declaration order; string fields go
        // through MoreStrings.toSafeString, while profile, policy, the flag and the inherited
        // scenario are appended as their own toString output or raw value.
        final StringBuilder sb = new StringBuilder("GetVoIPEntity{");
        sb.append(super.toString());
        sb.append(", userId = ").append(MoreStrings.toSafeString(userId));
        sb.append(", userName = ").append(MoreStrings.toSafeString(userName));
        sb.append(", nickName = ").append(MoreStrings.toSafeString(nickName));
        sb.append(", oldDeviceId = ").append(MoreStrings.toSafeString(oldDeviceId));
        sb.append(", deviceModel = ").append(MoreStrings.toSafeString(deviceModel));
        // A null profile or policy reaches StringBuilder.append as a null String, which appends
        // the text null.
        sb.append(", profile = ").append(profile == null ? null : profile.toString());
        sb.append(", phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        sb.append(", smsCode = ").append(MoreStrings.toSafeString(smsCode));
        sb.append(", policy = ").append(policy != null ? policy.toString() : null);
        sb.append(", isActivateDevice = ").append(isActivateDevice);
        sb.append(", scenario = ").append(scenario);
        sb.append('}');
        return sb.toString();
    }
}
