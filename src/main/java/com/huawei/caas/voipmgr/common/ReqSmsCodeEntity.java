/*
 * Request parameters for obtaining a verification code: a phone number, a retry count and a
 * language on top of the BaseEntity fields. setPhoneNumber stores the number in formatted form,
 * and isValid checks the inherited accountId and deviceId together with that formatted number.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 获取验证码接口参数实体
 */
public class ReqSmsCodeEntity extends BaseEntity {
    private String phoneNumber;

    private Integer retryTimes;

    private String language;

    public void setPhoneNumber(String phoneNumber) {
        // The phone number is kept only in the form returned by
        // PhoneNumberUtils.formatPhoneNumberWithCountryCode, never as passed in.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public boolean isValid() {
        // Validation is these three checks alone, joined with short-circuit AND, without calling
        // the inherited isValid.
        return RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isPhoneNumberValid(phoneNumber, true);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ReqSmsCodeEntity{").append(super.toString());
        // The phone number is logged through MoreStrings.toSafeString; the retry count and
        // language are appended as they are.
        builder.append(", phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        builder.append(", retryTimes = ").append(retryTimes);
        builder.append(", language = ").append(language);
        builder.append('}');
        return builder.toString();
    }
}
