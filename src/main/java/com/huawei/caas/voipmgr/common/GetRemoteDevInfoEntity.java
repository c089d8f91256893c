/*
 * Request entity for fetching remote device information. It holds the inherited account and device
 * fields, a list of phone numbers formatted on entry, and an optional triggered-scenario code.
 * Fields are protected so GetRemoteDevInfoEntityV3 can reuse both the data and this validation.
 * isValid checks only the inherited account id and device type.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * it indicates get remote dev information entity
 */
public class GetRemoteDevInfoEntity extends BaseEntity {
    protected static final int MAXNUM = 50;

    /**
     * list of phoneNumber
     */
    protected List<String> phoneNumbers;

    /**
     * by triggered scenario
     */
    protected Short triggeredScenario;

    /**
     * A null argument leaves the current list unchanged. Otherwise the list is replaced by a new
     * ArrayList holding each number after formatPhoneNumberWithCountryCode, in input order.
     */
    public void setPhoneNumbers(List<String> phoneNumbers) {
        if (phoneNumbers == null) {
            return;
        }
        this.phoneNumbers = new ArrayList<>();
        for (String phoneNumber : phoneNumbers) {
            this.phoneNumbers.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber));
        }
    }

    public List<String> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public Short getTriggeredScenario() {
        return triggeredScenario;
    }

    /**
     * Boxed Short, so an unset scenario stays null and prints as null in toString.
     */
    public void setTriggeredScenario(Short triggeredScenario) {
        this.triggeredScenario = triggeredScenario;
    }

    @Override
    public boolean isValid() {
        return RegexUtils.isAccountId(accountId, false)
                && RegexUtils.isDeviceType(deviceType, false);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GetRemoteDevInfoEntity{");
        builder.append(super.toString());
        // The list is first turned into its List.toString form, so MoreStrings.toSafeString
        // receives the whole list as one string. A null list passes null.
        String phonenums = null;
        if (phoneNumbers != null) {
            phonenums = phoneNumbers.toString();
        }
        builder.append(", phoneNumbers = ")
                .append(MoreStrings.toSafeString(phonenums));
        builder.append(", triggeredScenario = ").append(triggeredScenario);
        builder.append('}');
        return builder.toString();
    }
}
