/*
 * Typed wrappers over the SharedPreferences file named by SP_NAME, always opened through the
 * device-protected storage context so that values are readable before the user unlocks the device.
 * Each put writes synchronously with commit. Each get returns a type default ("", 0 or false) both
 * when the key is missing and when the context is null, so callers cannot tell the two cases
 * apart. Named helpers tie put and get calls to fixed keys. The phone number is stored encrypted
 * through CaasSecurityManager, while getHiCallEnable reads the older hwvoip_preference file
 * instead.
 */
package com.huawei.hicaas.common.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.caas.common.security.CaasSecurityManager;

public class SharedPreferencesUtils {
    public static final String APP_VERSION_CODE = "version_code";
    private static final String HICALL_PRIVACY_STATE = "hicall_privacy_state";
    private static final String HICALL_PRIVACY_TIME_STAMP = "hicall_privacy_timestamp";
    private static final String HI_CALL_ENABLE_STATE = "hi_call_enable_state";
    public static final String KEY_HAS_REMOVE_OLD_ACCOUNT = "HAS_REMOVE_OLD_ACCOUNT";
    public static final String KEY_HICALL_PHONE_NUMBER = "hicall_phone_number";
    /**
     * Same name that getHiCallEnable passes as a literal.
     */
    private static final String OLD_SP_NAME = "hwvoip_preference";
    private static final String PARAMETER_INVALID = "parameter invalid";
    private static final String PHONE_NUMBER_COUNTRY_ISO = "phone_number_country_iso";
    private static final String SP_NAME = "hwvoip_sharedpreference_new";
    private static final String TAG = "SharedPreferencesUtils";

    private SharedPreferencesUtils() {
    }

    public static void put(Context context, String key, String value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
        } else {
            // commit blocks until the write reaches disk, unlike the apply used in
            // deleteSharedPreferenceFromDe.
            getSharedPreferences(context, SP_NAME, 0).edit().putString(key, value).commit();
        }
    }

    public static void put(Context context, String key, boolean value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
        } else {
            getSharedPreferences(context, SP_NAME, 0).edit().putBoolean(key, value).commit();
        }
    }

    public static void put(Context context, String key, int value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
        } else {
            getSharedPreferences(context, SP_NAME, 0).edit().putInt(key, value).commit();
        }
    }

    public static void put(Context context, String key, long value) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
        } else {
            getSharedPreferences(context, SP_NAME, 0).edit().putLong(key, value).commit();
        }
    }

    public static String getString(Context context, String key) {
        if (context != null) {
            return getSharedPreferences(context, SP_NAME, 0).getString(key, "");
        }
        Log.e(TAG, PARAMETER_INVALID);
        return "";
    }

    public static int getInt(Context context, String key) {
        if (context != null) {
            return getSharedPreferences(context, SP_NAME, 0).getInt(key, 0);
        }
        Log.e(TAG, PARAMETER_INVALID);
        return 0;
    }

    public static boolean getBoolean(Context context, String key) {
        if (context != null) {
            return getSharedPreferences(context, SP_NAME, 0).getBoolean(key, false);
        }
        Log.e(TAG, PARAMETER_INVALID);
        return false;
    }

    public static boolean getHiCallEnable(Context context, String key) {
        if (context != null) {
            // Looks up a caller-supplied key in the older file; values written through put go to
            // SP_NAME and never appear here.
            return getSharedPreferences(context, "hwvoip_preference", 0).getBoolean(key, false);
        }
        Log.e(TAG, PARAMETER_INVALID);
        return false;
    }

    public static long getLong(Context context, String key) {
        if (context != null) {
            return getSharedPreferences(context, SP_NAME, 0).getLong(key, 0);
        }
        Log.e(TAG, PARAMETER_INVALID);
        return 0;
    }

    public static void deleteSharedPreferenceFromDe(Context context) {
        if (context == null) {
            Log.w(TAG, "deleteSharedPreferenceFromDe: context is null");
            return;
        }
        // apply clears the in-memory map at once and writes to disk later, so reads made right
        // after this call already see an empty store.
        context.createDeviceProtectedStorageContext().getSharedPreferences(SP_NAME, 0).edit().clear().apply();
    }

    private static void remove(Context context, String key) {
        if (context == null) {
            Log.e(TAG, PARAMETER_INVALID);
        } else {
            getSharedPreferences(context, SP_NAME, 0).edit().remove(key).commit();
        }
    }

    private static SharedPreferences getSharedPreferences(final Context context, String name, int mode) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.createDeviceProtectedStorageContext().getSharedPreferences(name, mode);
    }

    public static void savePhoneNumber(Context context, String number) {
        // What gets stored is the encrypted text, so getString on this key returns that form and
        // not the plain number.
        put(context, KEY_HICALL_PHONE_NUMBER, CaasSecurityManager.encrypt(number));
    }

    public static void putHiCallEnableState(Context context, boolean isEnableHicall) {
        put(context, HI_CALL_ENABLE_STATE, isEnableHicall);
    }

    /**
     * Reads back what putHiCallEnableState saved; false when unset or the context is null.
     */
    public static boolean getHiCallEnableState(Context context) {
        return getBoolean(context, HI_CALL_ENABLE_STATE);
    }

    public static void putPrivacyState(Context context, boolean isAgreePrivacy) {
        put(context, HICALL_PRIVACY_STATE, isAgreePrivacy);
    }

    /**
     * Reads back what putPrivacyState saved; false when unset or the context is null.
     */
    public static boolean getPrivacyState(Context context) {
        return getBoolean(context, HICALL_PRIVACY_STATE);
    }

    public static void putPrivacyTimeStamp(Context context, long privacyTimeStamp) {
        // Stored as a long; getLong on the same key reads it back, or returns 0 when it is unset.
        put(context, HICALL_PRIVACY_TIME_STAMP, privacyTimeStamp);
    }

    public static void putPhoneNumberCountryIso(Context context, String countryIso) {
        put(context, PHONE_NUMBER_COUNTRY_ISO, countryIso);
    }
}
