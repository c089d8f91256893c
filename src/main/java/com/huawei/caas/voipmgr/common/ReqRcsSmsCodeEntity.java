/*
 * Request parameters for asking for a verification code, adding a retry count to the fields
 * inherited from BaseRcsEntity and formatting the phone number as it is set.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 请求验证码接口参数实体
 */
public class ReqRcsSmsCodeEntity extends BaseRcsEntity {
    private Integer retryTimes;

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // Writes the inherited field with the result of
        // PhoneNumberUtils.formatPhoneNumberWithCountryCode, so isValid and toString see the
        // formatted number, not the input.
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber);
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    @Override
    public boolean isValid() {
        // Checks only deviceId and phoneNumber and does not call the inherited isValid.
        return RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isPhoneNumberValid(phoneNumber, true);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ReqRcsSmsCodeEntity{").append(super.toString());
        builder.append(", retryTimes = ").append(retryTimes);
        builder.append('}');
        return builder.toString();
    }
}
