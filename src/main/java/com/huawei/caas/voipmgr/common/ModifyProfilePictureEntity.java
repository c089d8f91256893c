/*
 * Request data for profile-picture settings: an account ID, a nullable notify value and a privacy
 * string. Only the account ID is validated, and only that field passes through
 * MoreStrings.toSafeString in toString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 修改头像设置实体类
 */
public class ModifyProfilePictureEntity {
    /**
     * 账号ID
     */
    private String accountId;

    /**
     * 头像通知
     */
    private Integer profilePictureNotify;

    /**
     * 头像隐私
     */
    private String profilePicturePrivacy;

    /**
     * getAccountId
     *
     * @return String 账号ID
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * setAccountId
     *
     * @param accountId String 账号ID
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * getProfilePictureNotify
     *
     * @return Integer 头像通知
     */
    public Integer getProfilePictureNotify() {
        // Integer rather than int, so the value can be null and reads null until set, distinct
        // from 0.
        return profilePictureNotify;
    }

    /**
     * setProfilePictureNotify
     *
     * @param profilePictureNotify Integer 头像通知
     */
    public void setProfilePictureNotify(Integer profilePictureNotify) {
        this.profilePictureNotify = profilePictureNotify;
    }

    /**
     * getProfilePicturePrivacy
     *
     * @return String 头像隐私
     */
    public String getProfilePicturePrivacy() {
        return profilePicturePrivacy;
    }

    /**
     * setProfilePicturePrivacy
     *
     * @param profilePicturePrivacy String 头像隐私
     */
    public void setProfilePicturePrivacy(String profilePicturePrivacy) {
        this.profilePicturePrivacy = profilePicturePrivacy;
    }

    /**
     * 参数校验
     *
     * @return boolean true表示合法，false表示非法
     */
    public boolean isValid() {
        // profilePictureNotify and profilePicturePrivacy are not checked, so null or any value
        // passes.
        return RegexUtils.isAccountId(accountId, true);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModifyProfilePictureEntity{");
        sb.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        // profilePictureNotify prints as null when unset, and the privacy string is appended raw
        // without MoreStrings.toSafeString.
        sb.append(", profilePictureNotify = ").append(profilePictureNotify);
        sb.append(", profilePicturePrivacy = ").append(profilePicturePrivacy);
        sb.append('}');
        return sb.toString();
    }
}
