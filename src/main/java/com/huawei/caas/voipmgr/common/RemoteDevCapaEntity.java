/*
 * Stores a remote party's message capabilities as two string lists. Phone numbers are rewritten
 * with a country code when they are set, while the multi-call ability list is kept as given.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote message capability.
 *
 */
public class RemoteDevCapaEntity {
    // Phone number list, formatted with country code
    private List<String> phoneNumberComList;

    // Multi call ability list of the remote terminal
    private List<String> multiCallAbilityList;

    /**
     * Returns the list built by setPhoneNumberCapList, which holds the formatted numbers rather
     * than the caller's originals, or null if that setter never ran with a non-null list.
     */
    public List<String> getPhoneNumberCapList() {
        return phoneNumberComList;
    }

    public void setPhoneNumberCapList(List<String> list) {
        // A null argument returns early and leaves any earlier list in place, so null cannot clear
        // the field. An empty list, by contrast, replaces the field with a new empty list.
        if (list == null) {
            return;
        }

        // A fresh ArrayList is built, so the caller's list is not kept. Each number is formatted
        // in order, so three inputs give three formatted entries in the same positions.
        phoneNumberComList = new ArrayList<String>();
        for (String phoneNumber : list) {
            phoneNumberComList.add(PhoneNumberUtils.formatPhoneNumberWithCountryCode(phoneNumber));
        }
    }

    public List<String> getMultiCallAbilityList() {
        return multiCallAbilityList;
    }

    /**
     * Stored by reference without formatting or copying, unlike the phone number list above.
     */
    public void setMultiCallAbilityList(List<String> multiCallAbilityList) {
        this.multiCallAbilityList = multiCallAbilityList;
    }

    @Override
    public String toString() {
        final StringBuilder sbInfo = new StringBuilder("RemoteDevCapaEntity{");
        sbInfo.append(", phoneNumberComList = ")
            .append(phoneNumberComList);
        sbInfo.append(", multiCallAbilityList = ")
            .append(multiCallAbilityList);
        sbInfo.append('}');

        return sbInfo.toString();
    }
}
