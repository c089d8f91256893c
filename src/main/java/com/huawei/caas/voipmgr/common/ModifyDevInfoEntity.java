/*
 * Request data for changing device settings on top of BaseEntity: profile and policy kept as JSON
 * strings, a phone number, verified and selected number lists, a nickname, a push token and a
 * public name. The entity setters serialize through GsonUtils, and the entity getters parse the
 * stored string again on each call. The number setters run every number through
 * PhoneNumberUtils.formatPhoneNumberWithCountryCode. isValid checks the base fields, the JSON
 * strings and the two lists against their own size limits, and toString masks the phone number and
 * push token.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  修改设备信息配置实体类
 */
public class ModifyDevInfoEntity extends BaseEntity {
    /**
     * Limit passed to isPhoneNumbers for selectedNumberList in isValid.
     */
    private static final int MAXNUM = 10;

    /**
     * Only the initial capacity of verifiedNumberList; the list still grows past one entry.
     */
    private static final int PHONENUMBER_COUNT = 1;

    /**
     * Limit passed to isPhoneNumbers for verifiedNumberList in isValid.
     */
    private static final int MAX_VERIFY_NUMBER = 3;

    /**
     * profile信息
     */
    private String profile;

    /**
     * 手机号码
     */
    private String phoneNumber;

    /**
     * 策略
     */
    private String policy;

    /**
     * 已经激活手机号码
     */
    private List<String> verifiedNumberList;

    /**
     * 已选择手机号码
     */
    private List<String> selectedNumberList;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 推送token
     */
    private String pushToken;

    /**
     * 用户名
     */
    private String publicName;

    /**
     * getPolicy
     *
     * @return PolicyEntity
     */
    public PolicyEntity getPolicy() {
        // A null stored policy returns null. Otherwise a new PolicyEntity is parsed from the JSON
        // string, so edits to the result are not kept unless it is passed back to setPolicy.
        if (policy == null) {
            return null;
        }
        return GsonUtils.parseObject(policy, PolicyEntity.class);
    }

    public void setPolicy(PolicyEntity policy) {
        // Serialized at set time, so later changes to the passed PolicyEntity do not reach the
        // stored string.
        this.policy = GsonUtils.parseJsonString(policy);
    }

    /**
     * 获取profile
     *
     * @return String profile
     */
    public String getProfileStr() {
        return profile;
    }

    /**
     * getProfile
     *
     * @return ProfileEntity profile
     */
    public ProfileEntity getProfile() {
        if (profile == null) {
            return null;
        }
        // Parsed again on each call from the JSON string that setProfile wrote.
        return GsonUtils.parseObject(profile, ProfileEntity.class);
    }

    public void setProfile(ProfileEntity profileEntity) {
        this.profile = GsonUtils.parseJsonString(profileEntity);
    }

    /**
     * getPhoneNumber
     *
     * @return String phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * setPhoneNumber
     *
     * @param phoneNumber String 电话号码
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    /**
     * getVerifiedNumberList
     *
     * @return List 已激活电话号码
     */
    public List<String> getVerifiedNumberList() {
        return verifiedNumberList;
    }

    /**
     * setVerifiedNumberList
     *
     * @param numberList List 已激活电话号码
     */
    public void setVerifiedNumberList(List<String> numberList) {
        // A null list returns early and leaves any earlier list in place, so null cannot clear the
        // field; an empty list replaces it with an empty list.
        if (numberList == null) {
            return;
        }
        // A new list is built rather than keeping the caller's, so later changes to numberList do
        // not reach this entity, and each entry is stored in formatted form.
        verifiedNumberList = new ArrayList<>(PHONENUMBER_COUNT);
        for (String number : numberList) {
            verifiedNumberList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(number));
        }
    }

    /**
     * 参数校验
     *
     * @return boolean true表示成功，false表示失败
     */
    @Override
    public boolean isValid() {
        // Checks short-circuit after super.isValid. The selected list is checked against MAXNUM
        // (10) and the verified list against MAX_VERIFY_NUMBER (3), and both JSON strings are
        // checked as stored.
        return super.isValid()
                && RegexUtils.isPolicy(policy, false)
                && RegexUtils.isProfile(profile, false)
                && RegexUtils.isPhoneNumbers(selectedNumberList, MAXNUM, false)
                && RegexUtils.isPhoneNumbers(verifiedNumberList, MAX_VERIFY_NUMBER, false);
    }

    /**
     * getSelectedNumberList
     *
     * @return List 已选择的电话号码
     */
    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }

    /**
     * setSelectedNumberList
     *
     * @param numberList List 已选择的电话号码
     */
    public void setSelectedNumberList(List<String> numberList) {
        if (numberList == null) {
            return;
        }
        // Same rules as setVerifiedNumberList: null is ignored, and otherwise a new list of
        // formatted numbers replaces the old one.
        selectedNumberList = new ArrayList<>();
        for (String number : numberList) {
            selectedNumberList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(number));
        }
    }

    /**
     * 获取昵称
     *
     * @return 昵称
     */
    public String getNickName() {
        return nickName;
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
     * 获取推送token
     *
     * @return 设备token
     */
    public String getPushToken() {
        return pushToken;
    }

    /**
     * 设置推送token
     *
     * @param pushToken token
     */
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getPublicName() {
        return publicName;
    }

    /**
     * 设置用户名
     *
     * @param publicName 用户名
     */
    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModifyDevInfoEntity{");
        sb.append(super.toString());
        sb.append(", profile = ").append(profile == null ? null : profile);
        // phoneNumber and pushToken go through MoreStrings.maskPhoneNumber, while profile and
        // policy are appended as their full JSON strings.
        sb.append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber));
        sb.append(", policy = ").append(policy == null ? null : policy);
        sb.append(", selectedNumberList = ").append(MoreStrings.toSafeString(
            selectedNumberList == null ? null : selectedNumberList.toString()));
        sb.append(", nickName = ").append(MoreStrings.toSafeString(nickName));
        sb.append(", scenario = ").append(scenario);
        sb.append(", pushToken = ").append(MoreStrings.maskPhoneNumber(pushToken));
        sb.append(", publicName = ").append(MoreStrings.toSafeString(publicName));
        sb.append('}');
        return sb.toString();
    }
}
