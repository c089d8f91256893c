/*
 * Holds the description of a remote device as exchanged through Gson, with its profile and policy
 * kept as JSON strings. The profile and policy accessors convert between those strings and
 * ProfileEntity or PolicyEntity through GsonUtils on every call, so profileStr and policyStr are
 * the stored form. getRemoteWorkState turns the textual work state into a small integer code.
 * equals, hashCode and toString define identity and a log form over a chosen subset of the fields.
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

/**
 * 远程设备
 */
public class RemoteDeviceEntity {
    /**
     * Work-state strings recognised by getRemoteWorkState; any other value maps to 0.
     */
    private static final String WORK_STATE_AIRPLANE_ON = "airPlaneOn";

    private static final String WORK_STATE_POWEROFF = "powerOff";

    private int deviceType;

    private String deviceComId;

    /**
     * Profile as raw JSON text under the key "profile"; getProfile decodes it and setProfile
     * overwrites it, so this string is what equals, hashCode and toString see.
     */
    @SerializedName("profile")
    private String profileStr;

    @SerializedName("profileObject")
    private ProfileEntity profile;

    /**
     * Policy as raw JSON text under the key "policy", handled like profileStr.
     */
    @SerializedName("policy")
    private String policyStr;

    @SerializedName("policyObject")
    private PolicyEntity policy;

    private String deviceTypeName;

    private String sdkVersion;

    private String deviceNotes; // 设备备注名称

    private String osVersion;

    private boolean isPrivate; // 设备备注名称是否私有

    private int deviceIndex; // 设备索引号

    private long latestLoginTime; // 设备最后登录时间戳

    private String workState; // 设备工作状态，如airPlaneOn（飞行模式开启）、powerOff（关机）

    private long registerTime; // 设备注册时间戳

    private String publicName; // 设备名称

    /**
     * Returns 1 for "airPlaneOn", 2 for "powerOff", and 0 for null or any other text such as
     * "online"; matching is exact and case-sensitive, so "poweroff" also yields 0.
     */
    public int getRemoteWorkState() {
        // Needed because a switch on a null String throws NullPointerException.
        if (workState == null) {
            return 0;
        }

        switch (workState) {
            case WORK_STATE_AIRPLANE_ON:
                return 1;
            case WORK_STATE_POWEROFF:
                return 2;
            default:
                return 0;
        }
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setProfileStr(String profileStr) {
        this.profileStr = profileStr;
    }

    public String getProfileStr() {
        return profileStr;
    }

    /**
     * Serializes the given object into profileStr at once, so later changes to that object are not
     * seen until it is set again.
     */
    public void setProfile(ProfileEntity profile) {
        this.profileStr = GsonUtils.parseJsonString(profile);
    }

    /**
     * Decodes profileStr on each call and returns null when no profile string is set; edits to the
     * returned object reach this entity only by passing it to setProfile.
     */
    public ProfileEntity getProfile() {
        if (this.profileStr == null) {
            return null;
        }
        return GsonUtils.parseObject(this.profileStr, ProfileEntity.class);
    }

    /**
     * Same as getProfile, decoding policyStr into a PolicyEntity.
     */
    public PolicyEntity getPolicy() {
        if (this.policyStr == null) {
            return null;
        }
        return GsonUtils.parseObject(this.policyStr, PolicyEntity.class);
    }

    public void setPolicy(PolicyEntity policy) {
        this.policyStr = GsonUtils.parseJsonString(policy);
    }

    public String getPolicyStr() {
        return policyStr;
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public long getLatestLoginTime() {
        return latestLoginTime;
    }

    public void setLatestLoginTime(long latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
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

    /**
     * Two entities are equal when they are of exactly the same class and agree on deviceType,
     * isPrivate, deviceIndex, deviceTypeName, deviceComId, profileStr, policyStr, sdkVersion and
     * deviceNotes; osVersion, workState, the timestamps and publicName do not count.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // The getClass check makes a subclass instance unequal even when every compared field
        // matches.
        if (!(obj instanceof RemoteDeviceEntity) || getClass() != obj.getClass()) {
            return false;
        }

        RemoteDeviceEntity that = (RemoteDeviceEntity) obj;
        if (this.deviceType != that.deviceType) {
            return false;
        }

        if (this.isPrivate != that.isPrivate) {
            return false;
        }

        if (this.deviceIndex != that.deviceIndex) {
            return false;
        }

        if (!Objects.equals(deviceTypeName, that.deviceTypeName)) {
            return false;
        }
        if (!Objects.equals(deviceComId, that.deviceComId)) {
            return false;
        }
        if (!Objects.equals(profileStr, that.profileStr)) {
            return false;
        }
        if (!Objects.equals(policyStr, that.policyStr)) {
            return false;
        }
        if (!Objects.equals(sdkVersion, that.sdkVersion)) {
            return false;
        }
        return Objects.equals(deviceNotes, that.deviceNotes);
    }

    /**
     * Combines the same nine fields that equals compares, using the multiply-by-31 chain and 0 for
     * null strings, so equal objects hash alike; a field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        int result = deviceType;
        result = 31 * result + (deviceTypeName != null ? deviceTypeName.hashCode() : 0);
        result = 31 * result + (isPrivate ? 1 : 0);
        result = 31 * result + (deviceComId != null ? deviceComId.hashCode() : 0);
        result = 31 * result + (profileStr != null ? profileStr.hashCode() : 0);
        result = 31 * result + (policyStr != null ? policyStr.hashCode() : 0);
        result = 31 * result + deviceIndex;
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (deviceNotes != null ? deviceNotes.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Identifiers and names pass through MoreStrings.toSafeString, while osVersion, the
        // profile and policy JSON, the timestamps and workState are appended unchanged.
        StringBuilder builder = new StringBuilder();
        builder.append("RemoteDeviceEntity{")
                .append("deviceType = ")
                .append(deviceType);
        builder.append(", osVersion = ").append(osVersion);
        builder.append(", deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        builder.append(", deviceTypeName = ").append(MoreStrings.toSafeString(deviceTypeName));
        builder.append(", isPrivate = ").append(isPrivate);
        builder.append(", profile = ").append(profileStr);
        builder.append(", policy = ").append(policyStr);
        builder.append(", sdkVersion = ").append(MoreStrings.toSafeString(sdkVersion));
        builder.append(", deviceIndex = ").append(deviceIndex);
        builder.append(". deviceNotes = ").append(MoreStrings.toSafeString(deviceNotes));
        builder.append(", latestLoginTime = ").append(latestLoginTime);
        builder.append(", registerTime = ").append(registerTime);
        builder.append(", workState = ").append(workState);
        builder.append(", publicName = ").append(MoreStrings.toSafeString(publicName));
        builder.append('}');
        return builder.toString();
    }
}
