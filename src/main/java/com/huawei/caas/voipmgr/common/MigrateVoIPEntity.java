/*
 * Request data for moving a device registration from an old device ID to a new one. It keeps its
 * own accountId rather than inheriting one. The profile is held as a JSON string: setProfile
 * serializes a ProfileEntity through GsonUtils, getProfileStr returns that string, and getProfile
 * parses a new ProfileEntity from it. isValid checks every field, the profile included, and
 * toString passes the ID fields through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 设备迁移请求实体类
 *
 */
public class MigrateVoIPEntity {
    /**
     * 设备Id
     */
    private String deviceComId;

    /**
     * 旧设备ID
     */
    private String oldDeviceId;

    /**
     * 新设备ID
     */
    private String newDeviceId;

    /**
     * Holds serialized JSON, not a ProfileEntity; setProfile is the only method in this class that
     * writes it.
     */
    private String profile;

    /**
     * 新设备型号
     */
    private String newDeviceModel;

    /**
     * 账号ID
     */
    private String accountId;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * getAccountId
     *
     * @return String 用户ID
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * setAccountId
     *
     * @param accountId String 用户ID
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * getOldDeviceId
     *
     * @return String 旧设备ID
     */
    public String getOldDeviceId() {
        return oldDeviceId;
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
     * getDeviceType
     *
     * @return int 设备类型
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * setDeviceType
     *
     * @param deviceType int 设备类型
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * getDeviceComId
     *
     * @return String 设备ID
     */
    public String getDeviceComId() {
        return deviceComId;
    }

    /**
     * setDeviceComId
     *
     * @param deviceComId String 设备ID
     */
    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    /**
     * getNewDeviceId
     *
     * @return String 新设备ID
     */
    public String getNewDeviceId() {
        return newDeviceId;
    }

    /**
     * getProfile
     *
     * @return ProfileEntity
     */
    public ProfileEntity getProfile() {
        // A null string returns null without calling the parser, so an entity whose profile was
        // never set yields no ProfileEntity.
        if (profile == null) {
            return null;
        }
        // Each call parses the stored string again, so editing the returned entity leaves the
        // stored JSON unchanged until it is passed back through setProfile.
        return GsonUtils.parseObject(profile, ProfileEntity.class);
    }

    /**
     * 设置新设备ID
     *
     * @param newDeviceId String
     */
    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }

    /**
     * getNewDeviceModel
     *
     * @return String 新设备型号
     */
    public String getNewDeviceModel() {
        return newDeviceModel;
    }

    /**
     * setNewDeviceModel
     *
     * @param newDeviceModel String 新设备型号
     */
    public void setNewDeviceModel(String newDeviceModel) {
        this.newDeviceModel = newDeviceModel;
    }

    /**
     * 获取profile
     *
     * @return String profile
     */
    public String getProfileStr() {
        return profile;
    }

    public void setProfile(ProfileEntity profileEntity) {
        // Serializing at set time means later changes to profileEntity do not reach the stored
        // string.
        this.profile = GsonUtils.parseJsonString(profileEntity);
    }

    /**
     * 参数校验
     *
     * @return boolean true表示合法，false表示非法
     */
    public boolean isValid() {
        // The checks short-circuit left to right. oldDeviceId and newDeviceId go through the same
        // isDeviceIdValid check, and the profile is checked as the stored JSON string, not as a
        // parsed entity.
        return RegexUtils.isAccountId(accountId, true)
            && RegexUtils.isDeviceIdValid(oldDeviceId)
            && RegexUtils.isDeviceIdValid(newDeviceId)
            && RegexUtils.isDeviceType(deviceType, true)
            && RegexUtils.isDeviceModel(newDeviceModel, true)
            && RegexUtils.isDeviceComId(deviceComId)
            && RegexUtils.isProfile(profile, false);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MigrateVoIPEntity{");
        sb.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        sb.append(", oldDeviceId = ").append(MoreStrings.toSafeString(oldDeviceId));
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        sb.append(", newDeviceId = ").append(MoreStrings.toSafeString(newDeviceId));
        sb.append(", newDeviceModel = ").append(MoreStrings.toSafeString(newDeviceModel));
        // profile is already a String, so the full JSON text is appended, not passed through
        // MoreStrings.toSafeString like the ID fields.
        sb.append(", profile = ").append(profile == null ? null : profile.toString());
        sb.append('}');
        return sb.toString();
    }
}
