/*
 * Carries changes to an RCS profile on top of BaseRcsEntity: a nickname, an int auto-accept value,
 * an RcsProfileConfigEntity and an RcsCarrierConfigEntity. It has plain accessors and a toString
 * for logging, and no validation of its own.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * RCS配置修改实体类
 */
public class ModifyRcsProfileEntity extends BaseRcsEntity {
    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 接受邀请
     */
    private int autoAcceptInvitation;

    /**
     * 用户RCS配置文件
     */
    private RcsProfileConfigEntity profileStr;

    /**
     * rcsCarrierConfig
     */
    private RcsCarrierConfigEntity rcsCarrierConfig;

    /**
     * 设置RCS配置文件
     *
     * @param profileStr 用户RCS配置文件
     */
    public void setProfileStr(RcsProfileConfigEntity profileStr) {
        // Holds an RcsProfileConfigEntity object as given; no string conversion happens here.
        this.profileStr = profileStr;
    }

    /**
     * 获取RcsProfile
     *
     * @return RcsProfile
     */
    public RcsProfileConfigEntity getProfileStr() {
        return this.profileStr;
    }

    /**
     * 设置昵称
     *
     * @param nickName 昵称
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 获取昵称
     *
     * @return 昵称
     */
    public String getNickName() {
        return this.nickName;
    }

    /**
     * 接受邀请
     *
     * @param autoAcceptInvitation 是否自动接受邀请
     */
    public void setAutoAcceptInvitation(int autoAcceptInvitation) {
        // Stored as a plain int with no range check, and reads 0 until set.
        this.autoAcceptInvitation = autoAcceptInvitation;
    }

    /**
     * 获取是否自动接受邀请
     *
     * @return 是否自动接受邀请
     */
    public int getAutoAcceptInvitation() {
        return this.autoAcceptInvitation;
    }

    /**
     * 设置rcs
     *
     * @param rcsCarrierConfig RcsCarriercoonfig
     */
    public void setRcsCarrierConfigList(RcsCarrierConfigEntity rcsCarrierConfig) {
        // Takes a single RcsCarrierConfigEntity and stores it in rcsCarrierConfig; the accessor
        // pair is named setRcsCarrierConfigList and getRcsCarrierConfigList.
        this.rcsCarrierConfig = rcsCarrierConfig;
    }

    /**
     * 获取RcsCarriercoonfig
     *
     * @return RcsCarriercoonfig
     */
    public RcsCarrierConfigEntity getRcsCarrierConfigList() {
        return this.rcsCarrierConfig;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModifyRcsProfileProfileEntity{");
        sb.append(super.toString());
        // A local copy of the field is used for both the null check and the toString call.
        final RcsProfileConfigEntity profileStr = this.profileStr;
        // A null profile passes null to MoreStrings.toSafeString, while a null carrier config
        // below passes an empty string, so the two missing cases may log differently.
        sb.append(", profile = ").append(MoreStrings.toSafeString(
            profileStr == null ? null : profileStr.toString()));
        sb.append(", nickName = ").append(MoreStrings.toSafeString(nickName));
        sb.append(", autoAcceptInvitation = ").append(autoAcceptInvitation);
        sb.append(", rcsCarrierConfigList = ").append(MoreStrings.toSafeString(
                rcsCarrierConfig == null ? "" : rcsCarrierConfig.toString()));
        sb.append('}');
        return sb.toString();
    }
}
