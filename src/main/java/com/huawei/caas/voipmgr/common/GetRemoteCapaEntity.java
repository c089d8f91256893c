/*
 * Builds a remote capability query from the inherited account and device fields, a query type, a
 * list of phone numbers and a list of remote account ids. setPhoneNumbers copies the caller's
 * numbers into a new list and formats each with its country code, so later changes to the caller's
 * list do not reach this entity. isValid checks the inherited account id and device type and
 * bounds the phone list by MAXNUM. queryType and remoteAccountIds are not checked.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * get remote capa
 */
public class GetRemoteCapaEntity extends BaseEntity {
    /**
     * max num of List
     */
    private static final int MAXNUM = 500;

    /**
     * String queryType
     */
    private String queryType;

    /**
     * list of phoneNumber
     */
    private List<String> phoneNumbers;

    /**
     * List callee account id
     */
    private List<String> remoteAccountIds;

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getQueryType() {
        return queryType;
    }

    /**
     * A null argument returns early and leaves any earlier list in place, so null does not clear
     * the numbers. Otherwise the old list is replaced by a fresh one holding one formatted entry
     * per input entry, in the same order and with duplicates kept.
     */
    public void setPhoneNumbers(List<String> phoneNumbers) {
        if (phoneNumbers == null) {
            return;
        }
        this.phoneNumbers = new ArrayList<>();
        for (String phoneNumberStr : phoneNumbers) {
            this.phoneNumbers.add(
                    PhoneNumberUtils.formatPhoneNumberWithCountryCode(
                            phoneNumberStr));
        }
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<String> getRemoteAccountIds() {
        return remoteAccountIds;
    }

    /**
     * Unlike setPhoneNumbers, the caller's list is stored by reference and not formatted, so later
     * edits to that list show through here.
     */
    public void setRemoteAccountIds(List<String> remoteAccountIds) {
        this.remoteAccountIds = remoteAccountIds;
    }

    @Override
    public boolean isValid() {
        // The phone list is bounded by MAXNUM, 500 entries, through
        // RegexUtils.onlyCheckPhoneNumbersSize. The parent's isValid is not called.
        return RegexUtils.isAccountId(accountId, false)
                && RegexUtils.isDeviceType(deviceType, false)
                && RegexUtils.onlyCheckPhoneNumbersSize(phoneNumbers, MAXNUM);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GetRemoteCapaEntity{");
        builder.append(super.toString());
        builder.append("queryType = ").append(queryType);
        String phonenums = null;
        if (phoneNumbers != null) {
            phonenums = phoneNumbers.toString();
        }
        builder.append(", phoneNumbers = ")
                .append(MoreStrings.toSafeString(phonenums));
        // Only the count of remote account ids is logged; three ids print as 3. A list that was
        // never set prints as null, because the boxed Integer stays null.
        Integer remoteListLen = remoteAccountIds == null ? null : remoteAccountIds.size();
        builder.append(", remoteAccountIds = ")
                .append(remoteListLen);
        builder.append('}');
        return builder.toString();
    }
}
