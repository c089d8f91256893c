/*
 * Asks for the capabilities of several remote numbers at once. It holds a list of phone numbers on
 * top of the base device fields.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * This is the RcsRemoteCapabilityQueryEntity data struct for RCS.
 *
 */
public class RcsRemoteCapabilityQueryEntity extends BaseRcsEntity {
    private List<String> phoneNumberList;

    /**
     * Returns the list that was passed to setPhoneNumberList itself, not a copy, so changes made
     * through either reference are visible to both.
     */
    public List<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    @Override
    public String toString() {
        final StringBuilder sbInfo = new StringBuilder("RcsRemoteCapabilityQueryEntity{");
        sbInfo.append(super.toString());
        // The whole list is first rendered with List.toString (for two numbers, a single "[a, b]"
        // string) and then passed to toSafeString as one value. A null list is passed on as null.
        sbInfo.append(", phoneNumberList = ")
            .append(MoreStrings.toSafeString(phoneNumberList == null
                    ? null : phoneNumberList.toString()));
        sbInfo.append('}');

        return sbInfo.toString();
    }
}
