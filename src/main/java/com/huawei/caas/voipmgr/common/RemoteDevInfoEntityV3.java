/*
 * Extends the remote device info with a user id, a com version, a second device list for extended
 * messaging and a list of status entries. All of the inherited fields, including the formatted
 * phone number and default room type, come from RemoteDevInfoEntity.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * This is the RemoteDevInfoEntityV3 data struct for RCS(version v3).
 *
 */
public class RemoteDevInfoEntityV3 extends RemoteDevInfoEntity {
    // user id
    private String uid;

    // com version
    private Integer comVersion;

    // destination ext deviceInfo
    private List<RemoteDeviceEntity> extMsgDeviceList;

    // remote rtn status
    private List<RtnStatusEntity> rtnStatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * comVersion is an Integer, so null means it was never set rather than version 0.
     */
    public Integer getComVersion() {
        return comVersion;
    }

    public void setComVersion(Integer comVersion) {
        this.comVersion = comVersion;
    }

    public List<RemoteDeviceEntity> getExtMsgDeviceList() {
        return extMsgDeviceList;
    }

    public void setExtMsgDeviceList(List<RemoteDeviceEntity> extMsgDeviceList) {
        this.extMsgDeviceList = extMsgDeviceList;
    }

    /**
     * Returns the rtnStatus field itself, which stays null if it was never assigned.
     */
    public List<RtnStatusEntity> getRtnStatusList() {
        return rtnStatus;
    }

    @Override
    public String toString() {
        // The text is built from the inherited protected fields read directly, without calling
        // super.toString(). accountId and rtnStatus do not appear in it, and the phone number,
        // uid, device lists go through toSafeString while the version and flag fields are raw.
        final StringBuilder sbInfo = new StringBuilder("RemoteDeviceEntityV3{");
        sbInfo.append("phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        sbInfo.append(", uid = ").append(MoreStrings.toSafeString(uid));
        sbInfo.append(", deviceList = ")
            .append(MoreStrings.toSafeString(deviceList == null ? null : deviceList.toString()));
        sbInfo.append(", profilePictureVer = ")
            .append(profilePictureVer);
        sbInfo.append(", profilePicturePrivacy = ")
            .append(profilePicturePrivacy);
        sbInfo.append("comVersion = ")
            .append(comVersion);
        sbInfo.append(", homeDeviceShield = ")
            .append(homeDeviceShield);
        sbInfo.append(", assignRoomType = ").append(assignRoomType);
        sbInfo.append(", extMsgDeviceList = ")
            .append(MoreStrings.toSafeString(extMsgDeviceList
                    == null ? null : extMsgDeviceList.toString()));
        sbInfo.append('}');

        return sbInfo.toString();
    }
}
