/*
 * Holds the result of a device-list query for one account: its contact numbers, its devices,
 * version counters for the profile picture, the account and the device notes, a restriction
 * status, per-device notes and number verification times. Most fields are plain getters and
 * setters. The contact-number setter is different: it builds a fresh list and passes each number
 * through PhoneNumberUtils.formatPhoneNumberWithCountryCode. toString builds a one-line summary
 * and sends the contact and device lists through MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备列表返回实体
 *
 */
public class DevInfoEntity {
    /**
     * 账号注册号码国家鉴权正常
     */
    public static final int ACCOUNT_REGISTER_COUNTRY_AUTH_NORMAL = 0;

    /**
     * 账号注册号码国家鉴权受限
     */
    public static final int ACCOUNT_REGISTER_COUNTRY_RESTRICTED = 1;

    /**
     * 账号注册号码国家码无鉴权能力
     */
    public static final int ACCOUNT_REGISTER_COUNTRY_ISO_NO_AUTH = 2;

    /**
     * Filled only by setContactNumberList, so its entries are always formatted copies of the given
     * numbers. It stays null until that setter receives a non-null list.
     */
    private List<String> contactNumberList;

    private List<DeviceEntity> deviceList;

    /**
     * Version counters are boxed Integers, so they read null when the result carried no value, not
     * 0.
     */
    private Integer profilePictureVer;

    private Integer accountVer;

    private Integer deviceNotesVer;

    private String profilePicturePrivacy;

    private Integer accountRestrictedStatus;

    private List<DeviceNotesEntity> deviceNotesList;

    /**
     * One Long per entry; the unit of these values is not set by this class.
     */
    private List<Long> numberVerifyTime;

    public List<Long> getNumberVerifyTime() {
        return numberVerifyTime;
    }

    public void setNumberVerifyTime(List<Long> numberVerifyTime) {
        this.numberVerifyTime = numberVerifyTime;
    }

    public List<String> getContactNumberList() {
        return contactNumberList;
    }

    /**
     * 设置号码列表
     *
     * @param contactNumberList 号码列表
     */
    public void setContactNumberList(List<String> contactNumberList) {
        // A null argument is ignored, so the earlier list stays in place; passing null can never
        // clear the field.
        if (contactNumberList == null) {
            return;
        }

        // A new list is built, so later changes to the caller's list do not reach this entity. An
        // empty input gives an empty list, not null. For example, two raw numbers give a
        // two-element list in the same order, each formatted.
        this.contactNumberList = new ArrayList<String>();
        for (String phoneNumber : contactNumberList) {
            this.contactNumberList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber));
        }
    }

    public List<DeviceEntity> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    public Integer getAccountVer() {
        return accountVer;
    }

    public void setAccountVer(Integer accountVer) {
        this.accountVer = accountVer;
    }

    public Integer getDeviceNotesVer() {
        return deviceNotesVer;
    }

    public void setDeviceNotesVer(Integer deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    public List<DeviceNotesEntity> getDeviceNotesList() {
        return deviceNotesList;
    }

    public void setDeviceNotesList(List<DeviceNotesEntity> deviceNotesList) {
        this.deviceNotesList = deviceNotesList;
    }

    public Integer getAccountRestrictedStatus() {
        return accountRestrictedStatus;
    }

    public void setAccountRestrictedStatus(Integer accountRestrictedStatus) {
        this.accountRestrictedStatus = accountRestrictedStatus;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DevInfoEntity");
        // Each list is turned into a String only when it is non-null. A null list reaches
        // MoreStrings.toSafeString as null, which avoids calling toString on null.
        stringBuilder.append("{contactNumberList = ")
            .append(MoreStrings.toSafeString(contactNumberList == null ? null : contactNumberList.toString()));
        stringBuilder.append(", deviceList = ")
            .append(MoreStrings.toSafeString(deviceList == null ? null : deviceList.toString()));
        stringBuilder.append(", profilePictureVer = ").append(profilePictureVer);
        stringBuilder.append(", accountVer = ").append(accountVer);
        stringBuilder.append(", deviceNotesVer = ").append(deviceNotesVer);
        stringBuilder.append(", accountRestrictedStatus = ").append(accountRestrictedStatus);
        // The device notes list is appended without toSafeString; when the list is null,
        // StringBuilder writes the text "null".
        stringBuilder.append(", deviceNotesList = ").append(deviceNotesList == null ? null : deviceNotesList.toString());
        stringBuilder.append(", numberVerifyTime = ").append(numberVerifyTime);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
