/*
 * Fills, once at class load, a map from every calling code libphonenumber supports to the region
 * list that library gives for it.
 */
package com.huawei.caas.common.phonenumbers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lookup table from a country calling code to the region codes that use it, the main region
 * first. The table is taken from libphonenumber's metadata instead of being kept here.
 */
public class CountryCodeToRegionCodeMap {
    /**
     * Read directly by PhoneNumberUtil. Non-geographic codes such as 800 list the region "001".
     */
    static Map<Integer, List<String>> countryCodeToRegionCodeMap = new HashMap<>();

    static {
        com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        for (int countryCode : util.getSupportedCallingCodes()) {
            // Codes the library does not report get no entry, so a lookup for them returns null
            // rather than an empty list.
            countryCodeToRegionCodeMap.put(countryCode, util.getRegionCodesForCountryCode(countryCode));
        }
    }
}
