/*
 * Describes a remote user as seen by this client: a phone number stored with a country code, an
 * account id, the list of that user's devices, profile-picture version and privacy, a home-device
 * shield flag and an assigned room type. Fields are protected so that RemoteDevInfoEntityV3 can
 * read them directly when building its own log text.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.RoomTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.List;

/**
 * This is the remote device information data struct for RCS.
 *
 */
public class RemoteDevInfoEntity {
    // phone number, formatted with country code
    protected String phoneNumber;

    // account id
    protected String accountId;

    // destination deviceInfo
    protected List<RemoteDeviceEntity> deviceList;

    // profile picture version
    protected Integer profilePictureVer;

    /**
     * Kept as a plain string with no checks; it is printed raw by toString.
     */
    protected String profilePicturePrivacy;

    /**
     * A Boolean object, so null (never set) is separate from an explicit false.
     */
    protected Boolean homeDeviceShield;

    /**
     * Starts as RoomTypeEnum.ROOM_BOTHSIDE's value, so an instance whose room type is never set
     * reports that value rather than 0.
     */
    protected int assignRoomType = RoomTypeEnum.ROOM_BOTHSIDE.value();

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Every number is rewritten through PhoneNumberUtils.formatPhoneNumberWithCountryCode, so
        // getPhoneNumber returns the formatted form. A subclass that assigns the protected field
        // directly skips this step.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public List<RemoteDeviceEntity> getDeviceList() {
        return deviceList;
    }

    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    public void setDeviceList(List<RemoteDeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    public Boolean getHomeDeviceShield() {
        return homeDeviceShield;
    }

    public void setHomeDeviceShield(Boolean homeDeviceShield) {
        this.homeDeviceShield = homeDeviceShield;
    }

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    public int getAssignRoomType() {
        return assignRoomType;
    }

    public void setAssignRoomType(int assignRoomType) {
        this.assignRoomType = assignRoomType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        // The log text is labelled "RemoteDeviceEntity{", so search logs for that label. The phone
        // number, account id and device list go through toSafeString, and the remaining fields are
        // appended as stored.
        final StringBuilder sbInfo = new StringBuilder("RemoteDeviceEntity{");
        sbInfo.append("phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        sbInfo.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        sbInfo.append(", deviceList = ")
            .append(MoreStrings.toSafeString(deviceList == null ? null : deviceList.toString()));
        sbInfo.append(", profilePictureVer = ")
            .append(profilePictureVer);
        sbInfo.append(", profilePicturePrivacy = ")
            .append(profilePicturePrivacy);
        sbInfo.append(", homeDeviceShield = ")
            .append(homeDeviceShield);
        sbInfo.append(", assignRoomType = ").append(assignRoomType);
        sbInfo.append('}');

        return sbInfo.toString();
    }
}
