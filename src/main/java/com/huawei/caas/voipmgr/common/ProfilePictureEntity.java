package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * ProfilePictureEntity
 */
public class ProfilePictureEntity {
    /**
     * phoneNumber
     */
    private String phoneNumber;

    /**
     * profileVer
     */
    private Integer profileVer;

    /**
     * profilePicture
     */
    private String profilePicture;

    /**
     * get PhoneNumber
     *
     * @return phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Set PhoneNumber
     *
     * @param phoneNumber The phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * get ProfileVer
     *
     * @return profileVer
     */
    public Integer getProfileVer() {
        // This is an Integer, so it is null until it has been set.
        return profileVer;
    }

    /**
     * set ProfileVer
     *
     * @param profileVer The profile version
     */
    public void setProfileVer(Integer profileVer) {
        this.profileVer = profileVer;
    }

    /**
     * get ProfilePicture
     *
     * @return profilePicture
     */
    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * set ProfilePicture
     *
     * @param profilePicture The profile picture
     */
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * The phone number and picture pass through MoreStrings.toSafeString before printing. The
     * version is printed as it is, and prints "null" when it is unset.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ProfilePictureEntity{");
        stringBuilder.append("phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        stringBuilder.append(", profileVer = ").append(profileVer);
        stringBuilder.append(", profilePicture = ").append(MoreStrings.toSafeString(profilePicture));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
