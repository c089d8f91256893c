/*
 * Request data for adding, modifying or deleting a contact phone number, with an operation type
 * that is compared against OperationTypeEnum ordinals. Both phone numbers are normalized with
 * their country code when set. isValid checks the inherited accountId and deviceId, the operation
 * type and the current number. It passes the SMS-code check a flag that is true only for the add
 * operation.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 修改联系人电话号码
 */
public class ModifyContactNumEntity extends BaseEntity {
    /**
     * 操作类型
     */
    private int operationType;

    /**
     * 移动电话号码
     */
    private String phoneNumber;

    /**
     * 新手机号码
     */
    private String newPhoneNumber;

    /**
     * 短信验证码
     */
    private String smsCode;

    /**
     * getOperationType
     *
     * @return int 操作类型
     */
    public int getOperationType() {
        return operationType;
    }

    /**
     * setOperationType
     *
     * @param operationType int
     */
    public void setOperationType(int operationType) {
        // Values are compared with OperationTypeEnum ordinals, so 0 is ADD, 1 is MODIFY and 2 is
        // DELETE; an unset field reads 0, which matches ADD.
        this.operationType = operationType;
    }

    /**
     * getPhoneNumber
     *
     * @return String 电话号码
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
     * 获取新手机号码
     *
     * @return 新手机号码
     */
    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    /**
     * 设置新手机号码
     *
     * @param newPhoneNumber 新手机号码
     */
    public void setNewPhoneNumber(String newPhoneNumber) {
        // Stores the formatted value, the same way setPhoneNumber does.
        this.newPhoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(newPhoneNumber);
    }

    /**
     * 获取短信验证码
     *
     * @return 短信验证码
     */
    public String getSmsCode() {
        return smsCode;
    }

    /**
     * 设置短信验证码
     *
     * @param smsCode 短信验证码
     */
    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * 参数校验
     *
     * @return boolean true表示成功，false表示失败
     */
    @Override
    public boolean isValid() {
        // The last argument of the SMS check compares operationType with
        // OperationTypeEnum.ADD.ordinal(), which is 0. Operation type 0 passes true, while 1 or 2
        // passes false, so reordering the enum constants changes which operation gets true. The
        // checks short-circuit left to right, and this override does not call super.isValid.
        return RegexUtils.isAccountId(accountId, true)
            && RegexUtils.isDeviceIdValid(deviceId)
            && RegexUtils.isOperationType(operationType)
            && RegexUtils.isPhoneNumberValid(phoneNumber, true)
            && RegexUtils.isSmsCode(smsCode, (OperationTypeEnum.ADD.ordinal() == operationType));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModifyContactNumEntity{");
        // The base toString is not used here; the inherited accountId, deviceId and scenario are
        // appended directly.
        sb.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        sb.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        sb.append(", operationType = ").append(operationType);
        sb.append(", phoneNumber = ").append(MoreStrings.toSafeString(phoneNumber));
        sb.append(", newPhoneNumber = ").append(MoreStrings.toSafeString(newPhoneNumber));
        sb.append(", smsCode = ").append(MoreStrings.toSafeString(smsCode));
        sb.append(", scenario = ").append(scenario);
        sb.append('}');
        return sb.toString();
    }
}
