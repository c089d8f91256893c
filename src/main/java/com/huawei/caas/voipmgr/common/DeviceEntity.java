/*
 * Describes one device of an account: its identity, type, model, versions, login state, notes,
 * shared account ids, profile and policy. Profile and policy are stored as JSON strings. The
 * object setters turn an object into JSON with GsonUtils.parseJsonString, and the object getters
 * parse a new object from that JSON on each call. The strings are therefore the single source both
 * views read. The phone-number and selected-number setters reformat numbers with
 * PhoneNumberUtils.formatPhoneNumberWithCountryCode before storing them. toString builds a log
 * line and passes the identifying fields through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息实体
 *
 */
public class DeviceEntity {
    private String userName;

    private String nickName;

    private String deviceId;

    private String deviceComId;

    private String deviceModel;

    /**
     * Primitive, so it reads 0 until set.
     */
    private int deviceType;

    private String deviceTypeName;

    private boolean isPrivate;

    private boolean isVoip;

    /**
     * JSON text of the profile, serialized under the key "profile". setProfile writes it and
     * getProfile parses it.
     */
    @SerializedName("profile")
    private String profileStr;

    /**
     * Serialized under the key "profileObject". The getProfile and setProfile accessors do not
     * touch this field; they work on profileStr.
     */
    @SerializedName("profileObject")
    private ProfileEntity profile;

    private String phoneNumber;

    /**
     * Set only through setSelectedNumberList, which stores formatted copies; stays null until it
     * receives a non-null list.
     */
    private List<String> selectedNumberList;

    @SerializedName("policy")
    private String policyStr;

    /**
     * Serialized under the key "policyObject". getPolicy and setPolicy read and write policyStr,
     * not this field.
     */
    @SerializedName("policyObject")
    private PolicyEntity policy;

    private String deviceNotes;

    private int deviceIndex;

    private long latestLoginTime;

    private boolean deviceStatus;

    private String sdkVersion;

    private String clientVersion;

    private String publicName;

    private String osVersion;

    /**
     * Boxed, so it can be null when no login config was given.
     */
    private Integer loginConfig;

    private List<ShareAccountIdEntity> shareAccountIdList;

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nikeName) {
        this.nickName = nikeName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceModel(String model) {
        this.deviceModel = model;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public String getProfileStr() {
        return profileStr;
    }

    /**
     * 设置用户信息，以JSON字符串形式保存
     *
     * @param profile ProfileEntity
     */
    public void setProfile(ProfileEntity profile) {
        // Replaces the stored JSON on every call. Changes made to the passed object afterwards are
        // not seen, because getProfile parses profileStr again.
        this.profileStr = GsonUtils.parseJsonString(profile);
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息实体profile
     */
    public ProfileEntity getProfile() {
        // Without a stored profile this returns null and skips parsing. Otherwise every call
        // returns a new instance, so edits to the returned object are lost unless it is passed
        // back to setProfile.
        if (profileStr == null) {
            return null;
        }
        return GsonUtils.parseObject(profileStr, ProfileEntity.class);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Stored already formatted, so getPhoneNumber returns the formatted form and not the raw
        // input.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    /**
     * 获取当前设备策略
     *
     * @return 当前设备策略
     */
    public PolicyEntity getPolicy() {
        // Like getProfile: null when nothing is stored, otherwise a new PolicyEntity parsed from
        // policyStr on every call.
        if (policyStr == null) {
            return null;
        }
        return GsonUtils.parseObject(policyStr, PolicyEntity.class);
    }

    /**
     * 设置当前设备策略信息
     *
     * @param policy PolicyEntity
     */
    public void setPolicy(PolicyEntity policy) {
        // Replaces policyStr with the JSON of the given policy. That JSON is the value getPolicy
        // and getPolicyStr later return.
        this.policyStr = GsonUtils.parseJsonString(policy);
    }

    public String getPolicyStr() {
        return policyStr;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    /**
     * Stores raw JSON without checking it; any parse problem would only surface in a later
     * getPolicy call.
     */
    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }

    /**
     * 设置选中的号码列表
     *
     * @param selectedNumberList 选中的号码列表
     */
    public void setSelectedNumberList(List<String> selectedNumberList) {
        // A null argument is ignored and keeps the previous list. Otherwise a new list is built
        // with each number formatted, in input order.
        if (selectedNumberList == null) {
            return;
        }

        this.selectedNumberList = new ArrayList<String>();
        for (String phoneNumber : selectedNumberList) {
            this.selectedNumberList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber));
        }
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    /**
     * Writes the deviceNotes field that getDeviceNotes reads.
     */
    public void setDeviceNote(String deviceNote) {
        this.deviceNotes = deviceNote;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public boolean getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(boolean deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public List<ShareAccountIdEntity> getShareAccountIdList() {
        return shareAccountIdList;
    }

    public void setShareAccountIdList(List<ShareAccountIdEntity> shareAccountIdList) {
        this.shareAccountIdList = shareAccountIdList;
    }

    public Integer getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(Integer loginConfig) {
        this.loginConfig = loginConfig;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public boolean isVoip() {
        return isVoip;
    }

    public void setVoip(boolean voip) {
        this.isVoip = voip;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DeviceEntity");
        stringBuilder.append("{userName = ").append(MoreStrings.toSafeString(userName));
        stringBuilder.append(", osVersion = ").append(osVersion);
        stringBuilder.append(", nickName = ").append(MoreStrings.toSafeString(nickName));
        stringBuilder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        stringBuilder.append(", deviceType = ").append(deviceType);
        stringBuilder.append(", deviceTypeName = ").append(MoreStrings.toSafeString(deviceTypeName));
        stringBuilder.append(", isPrivate = ").append(isPrivate);
        stringBuilder.append(", deviceModel = ").append(MoreStrings.toSafeString(deviceModel));
        // Profile and policy are logged as their stored JSON strings; policy is appended directly,
        // without toSafeString.
        stringBuilder.append(", profile = ").append(MoreStrings.toSafeString(profileStr));
        stringBuilder.append(", phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        stringBuilder.append(", selectedNumberList = ")
            .append(MoreStrings.toSafeString(selectedNumberList == null ? null : selectedNumberList.toString()));
        stringBuilder.append(", deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        stringBuilder.append(", policy = ").append(policyStr);
        stringBuilder.append(", deviceIndex = ").append(deviceIndex);
        stringBuilder.append(", deviceStatus = ").append(deviceStatus);
        stringBuilder.append(", deviceNotes = ").append(MoreStrings.toSafeString(deviceNotes));
        stringBuilder.append(", latestLoginTime = ").append(latestLoginTime);
        stringBuilder.append(", sdkVersion = ").append(sdkVersion);
        // The null check keeps toString from being called on a null list; StringBuilder then
        // writes "null".
        stringBuilder.append(", shareAccountIdList = ")
            .append(shareAccountIdList == null ? null : shareAccountIdList.toString());
        stringBuilder.append(", loginConfig = ").append(loginConfig);
        stringBuilder.append(", clientVer = ").append(clientVersion);
        stringBuilder.append(", isVoip = ").append(isVoip);
        stringBuilder.append(", publicName = ").append(MoreStrings.toSafeString(publicName));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
