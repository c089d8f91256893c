/*
 * Request parameters for verifying a phone number with an SMS code, built on BaseEntity. The
 * number is stored in formatted form, and isValid adds phone-number and SMS-code checks to the
 * inherited validation.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 验证号码接口参数实体
 */
public class VerifyPhoneNumberEntity extends BaseEntity {
    private String phoneNumber;
    private String smsCode;

    public void setPhoneNumber(String phoneNumber) {
        // Formats before storing, so getPhoneNumber and isValid both see the formatted number.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public boolean isValid() {
        // Short-circuits in order: if the base checks fail, the number and code are not examined.
        return super.isValid()
                && RegexUtils.isPhoneNumberValid(phoneNumber, true)
                && RegexUtils.isSmsCode(smsCode, true);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VerifyPhoneNumberEntity{").append(super.toString());
        // Both the number and the SMS code go through MoreStrings.toSafeString.
        builder.append(", phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        builder.append(", smsCode = ").append(MoreStrings.toSafeString(smsCode));
        builder.append('}');
        return builder.toString();
    }
}
