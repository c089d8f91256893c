/*
 * Works out a two-letter country ISO code and a numeric country calling code, either for the
 * device's SIM or for a dialled number, falling back to a settable registration ISO that starts as
 * "CN". getCountryIso chooses a path by SDK level: below M it reads the SIM serial and subscriber
 * ID, mapping the first three digits of the subscriber ID through MccToRegionCodeMap; from M
 * onward it scans the active subscriptions. getCountryCode turns that ISO into a calling code by
 * searching CountryCodeToRegionCodeMap's region lists. getCountryIsoFromNumber strips an
 * international prefix and matches the leading digits against that table's keys. One lazily
 * created instance holds the application context and the fallback ISO.
 */
package com.huawei.caas.common.phonenumbers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhoneNumberUtil {
    /**
     * Compared with the first four characters of the SIM serial parsed as an int: serial "8986..."
     * gives 8986 and returns "CN" at once.
     */
    private static final int CHINA_CARD_CODE = 8986;

    /**
     * Together with the start constant this takes substring [0, 4), so a serial must be at least
     * four characters long.
     */
    private static final int CHINA_CARD_CODE_END = 4;

    private static final int CHINA_CARD_CODE_START = 0;

    private static final int CHINA_COUNTRY_CODE = 86;

    private static final String CHINA_COUNTRY_ISO = "CN";

    private static final String LOG_TAG = "PhoneNumberUtil";

    /**
     * With SIM_MCC_START this takes substring [0, 3) of the subscriber ID, e.g. "460001..." gives
     * 460 and so "CN".
     */
    private static final int SIM_MCC_END = 3;

    private static final int SIM_MCC_START = 0;

    /**
     * Order matters because the first match wins: "+0086138" matches "+00" and strips 3 characters
     * to "86138". If "+" were tested first it would strip only 1 and leave "0086138", which starts
     * with no country code.
     */
    private static final String[] INTERNATIONAL_PREFIXS = new String[]{"+00", "+", "00"};

    /**
     * Read and written only inside the class lock in getInstance.
     */
    private static volatile PhoneNumberUtil mInstance = null;

    private Context mContext;

    /**
     * Fallback used by every failure path, through getDefaultCountryIso.
     */
    private String mRegisterNumberCountryIso = "CN";

    /**
     * Captures the engine context once; if it is null at first use, it stays null and
     * getCountryIso always returns the fallback.
     */
    private PhoneNumberUtil() {
        this.mContext = HwCaasEngine.getContext();
    }

    /**
     * A static synchronized method already locks the class object, so the inner block re-enters
     * the same monitor; exactly one instance is ever created.
     */
    public static synchronized PhoneNumberUtil getInstance() {
        PhoneNumberUtil phoneNumberUtil;
        Class<PhoneNumberUtil> clazz = PhoneNumberUtil.class;
        synchronized (clazz) {
            if (mInstance == null) {
                mInstance = new PhoneNumberUtil();
            }
            phoneNumberUtil = mInstance;
        }
        return phoneNumberUtil;
    }

    /**
     * Not validated; the value applies to all later fallbacks, and null makes getCountryCode
     * return 86.
     */
    public void setRegisterNumberCountryIso(String registerNumberCountryIso) {
        this.mRegisterNumberCountryIso = registerNumberCountryIso;
    }

    public String getRegisterNumberCountryIso() {
        return this.mRegisterNumberCountryIso;
    }

    public String getCountryIso() {
        if (this.mContext == null) {
            HwLogUtil.e("PhoneNumberUtil", "getCountryIso: mContext is null.");
            return getDefaultCountryIso();
        }
        String simCountryIso;
        // SubscriptionManager-based lookup is used from API 23 (M) upward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            simCountryIso = getCountrIsoLowVersion();
        } else {
            simCountryIso = getCountrIsoHighVersion();
        }
        return simCountryIso;
    }

    private String getCountrIsoLowVersion() {
        String simCountryIso = null;
        // "phone" is the telephony service name. If the manager is missing or the permission is
        // not granted, the method skips straight to the fallback.
        TelephonyManager telephonyManager = (TelephonyManager) this.mContext.getSystemService("phone");
        if (telephonyManager != null &&
                this.mContext.checkSelfPermission("android.permission.READ_PHONE_STATE")
                        == PackageManager.PERMISSION_GRANTED)
            try {
                String simSerialNumber = telephonyManager.getSimSerialNumber();
                // A short or empty serial returns the fallback immediately, without trying the
                // subscriber ID.
                if (TextUtils.isEmpty(simSerialNumber) || simSerialNumber.length() < CHINA_CARD_CODE_END)
                    return getDefaultCountryIso();
                // Non-digit characters throw NumberFormatException, which is caught below, leaving
                // the fallback.
                int code = Integer.parseInt(simSerialNumber.substring(CHINA_CARD_CODE_START, CHINA_CARD_CODE_END));
                if (code == CHINA_CARD_CODE)
                    return "CN";
                String simOperator = telephonyManager.getSubscriberId();
                if (!TextUtils.isEmpty(simOperator)) {
                    int mcc = Integer.parseInt(simOperator.substring(SIM_MCC_START, SIM_MCC_END));
                    // An MCC not in the table leaves simCountryIso null, so the fallback is used.
                    if (MccToRegionCodeMap.mccToRegionCodeMap.get(Integer.valueOf(mcc)) != null)
                        simCountryIso = MccToRegionCodeMap.mccToRegionCodeMap.get(Integer.valueOf(mcc));
                }
            } catch (NumberFormatException|SecurityException e) {
                HwLogUtil.e("PhoneNumberUtil", "getCountrIsoLowVersion exception");
            }
        if (TextUtils.isEmpty(simCountryIso))
            simCountryIso = getDefaultCountryIso();
        return simCountryIso;
    }

    private String getCountrIsoHighVersion() {
        String countryIso = null;
        SubscriptionManager subscriptionManager = (SubscriptionManager) this.mContext.getSystemService("telephony_subscription_service");
        if (subscriptionManager != null && this.mContext
                .checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
            try {
                // Returns as soon as a subscription reports "CN" in any case, keeping its original
                // case. Otherwise countryIso ends as the value of the last non-null subscription:
                // "us" then "gb" yields "gb".
                List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfos != null)
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                        if (subscriptionInfo == null)
                            continue;
                        countryIso = subscriptionInfo.getCountryIso();
                        if (!TextUtils.isEmpty(countryIso) && "CN"
                                .equalsIgnoreCase(countryIso))
                            return countryIso;
                    }
            } catch (SecurityException securityException) {
                HwLogUtil.e("PhoneNumberUtil", "getCountrIsoHighVersion exception");
            }
        if (TextUtils.isEmpty(countryIso))
            countryIso = getDefaultCountryIso();
        return countryIso;
    }

    public String getDefaultCountryIso() {
        return this.mRegisterNumberCountryIso;
    }

    /**
     * Starts at 86 and keeps it when the ISO is null or found in no list. The lookup uses
     * List.contains, so it is case-sensitive; if an ISO appears under several keys, the entry the
     * iteration reaches first wins.
     */
    public int getCountryCode() {
        Map<Integer, List<String>> countryCodeToRegionCodeMap = CountryCodeToRegionCodeMap.countryCodeToRegionCodeMap;
        int countryCode = CHINA_COUNTRY_CODE;
        String simCountryIso = getCountryIso();
        if (simCountryIso == null) {
            HwLogUtil.e("PhoneNumberUtil", "getCountryCode: countryIso is null, return the default conntryIso.");
            return CHINA_COUNTRY_CODE;
        }
        for (Map.Entry<Integer, List<String>> entry : countryCodeToRegionCodeMap.entrySet()) {
            List<String> value = entry.getValue();
            if (value.contains(simCountryIso)) {
                countryCode = entry.getKey();
                break;
            }
        }
        return countryCode;
    }

    /**
     * Returns the length of the first matching prefix, or 0 for an empty number or no match.
     */
    private int getPrefixLength(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber))
            return 0;
        for (String prefix : INTERNATIONAL_PREFIXS) {
            if (phoneNumber.startsWith(prefix))
                return prefix.length();
        }
        return 0;
    }

    /**
     * Returns "CN" for empty input or for a number with no international prefix, regardless of the
     * registration ISO. For "+86138..." it strips "+" and, if key 86 matches the remaining digits
     * "86138...", returns the first region in 86's list. Because matching is by startsWith on each
     * key, whichever matching key the iteration reaches first wins.
     */
    public String getCountryIsoFromNumber(String phoneNumber) {
        String countryCodeIso = "CN";
        if (TextUtils.isEmpty(phoneNumber))
            return "CN";
        Map<Integer, List<String>> countryCodeToRegionCodeMap = CountryCodeToRegionCodeMap.countryCodeToRegionCodeMap;
        int prefixLength = getPrefixLength(phoneNumber);
        if (prefixLength > 0) {
            String newNumber = phoneNumber.substring(prefixLength);
            Iterator<Map.Entry<Integer, List<String>>> iterator = countryCodeToRegionCodeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, List<String>> entry = iterator.next();
                int countryCode = entry.getKey();
                if (newNumber.startsWith(Integer.toString(countryCode))) {
                    List<String> countryCodeIsos = entry.getValue();
                    if (countryCodeIsos != null)
                        countryCodeIso = countryCodeIsos.get(0);
                    return countryCodeIso;
                }
            }
            // No key prefixed the digits, so countryCodeIso is still "CN".
            HwLogUtil.d("PhoneNumberUtil", "getCountryIsoFromNumber: no matched country code, return the default country code.");
            return countryCodeIso;
        }
        return "CN";
    }
}
