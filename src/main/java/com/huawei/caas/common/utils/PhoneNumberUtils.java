package com.huawei.caas.common.utils;

import android.text.TextUtils;

import com.huawei.caas.common.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Utils class of PhoneNumber
 */
public class PhoneNumberUtils {
    private static final String LOG_TAG = "PhoneNumberUtils";

    private static final String PLUS_PREFIX = "+";

    /**
     * format the given number to the E164 format
     *
     * @param number       the number to be formatted
     * @return the e164 format number, return null if failed
     */
    public static String getFormattedNumberWithCountryIso(String number) {
        String countryIso = PhoneNumberUtil.getInstance().getCountryIso();
        String formatNumber = android.telephony.PhoneNumberUtils.formatNumberToE164(
                number, countryIso != null ? countryIso.toUpperCase(Locale.ROOT) : null);
        return android.telephony.PhoneNumberUtils.stripSeparators(formatNumber);
    }

    /**
     * Whether the number should be formatted, the phone number should be valid
     *
     * @param number       original number
     * @return true if the number should be formated
     */
    public static boolean isShouldFormatNumber(String number) {
        //The number which starts with + is true number, which need not country code
        if (!TextUtils.isEmpty(number) && !number.startsWith(PLUS_PREFIX)
                && RegexUtils.isPhoneNumberValid(number, true)) {
            HwLogUtil.d(LOG_TAG, "isShouldFormatNumber true");
            return true;
        }
        return false;
    }

    /**
     * Get country code from phone
     *
     * @return country code
     */
    public static int getCountryCode() {
        return PhoneNumberUtil.getInstance().getCountryCode();
    }

    /**
     * Get country iso from phone
     *
     * @param number number
     * @return country iso
     */
    public static String getCountryIsoFromNumber(String number) {
        return PhoneNumberUtil.getInstance().getCountryIsoFromNumber(number);
    }

    /**
     * Set registered phone number country iso
     *
     * @param registerNumberCountryIso registerNumberCountryIso
     */
    public static void setRegisterNumberCountryIso(String registerNumberCountryIso) {
        PhoneNumberUtil.getInstance().setRegisterNumberCountryIso(registerNumberCountryIso);
    }

    /**
     * Format number
     *
     * @param number number
     * @return number with e164 format
     */
    public static String formatPhoneNumberWithCountryCode(String number) {
        if (isShouldFormatNumber(number)) {
            String sNumber = PhoneNumberUtils.getFormattedNumberWithCountryIso(number);
            if (sNumber != null) {
                return sNumber;
            }
        }
        return number;
    }
}
