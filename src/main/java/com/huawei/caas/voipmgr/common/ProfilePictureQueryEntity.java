package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * ProfilePictureQueryEntity
 */
public class ProfilePictureQueryEntity {
    /**
     * phone number
     */
    private String phoneNumber;

    /**
     * profile picture version
     */
    private Integer profilePictureVer;

    /**
     * Get phone number
     *
     * @return phone number
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * set phone number
     *
     * @param phoneNumber The phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        // The number is stored already formatted with a country code. The getter returns the
        // formatted form, not the caller's raw input.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    /**
     * Get profile picture version
     *
     * @return profile picture version
     */
    public Integer getProfilePictureVer() {
        return profilePictureVer;
    }

    /**
     * Set profile picture version
     *
     * @param profilePictureVer The profile picture version
     */
    public void setProfilePictureVer(Integer profilePictureVer) {
        this.profilePictureVer = profilePictureVer;
    }

    /**
     * is Vaild
     *
     * @return true if request valid
     */
    public boolean isVaild() {
        // Both the formatted number and the version must pass their RegexUtils checks. The number
        // is checked in its country-code form because it was formatted on set.
        return RegexUtils.isPhoneNumberValid(phoneNumber, true) && RegexUtils.isProfilePictureVerValid(profilePictureVer);
    }

    /**
     * The phone number passes through MoreStrings.toSafeString before it is printed.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ProfilePictureQueryEntity{");
        stringBuilder.append("phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        stringBuilder.append(", profilePictureVer = ").append(profilePictureVer);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
