/*
 * Reads and writes CaaS settings in one private preference file, opened through the device
 * protected storage context so the values can be read before the user first unlocks. Every
 * accessor accepts a null context: it then writes nothing, or returns its default of false, "" or
 * 0, instead of throwing. Writes use apply, so the in-memory value changes at once and the disk
 * write follows later. put can store a boolean under FeatureId.HICALL_SP_PREFIX plus the key, but
 * getBoolean reads the key exactly as given, so a prefixed boolean must be read back with the full
 * prefixed key. The server address and port keys carry the prefix already.
 */
package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hicaas.base.feature.FeatureId;

/**
 * Shared CaaS preferences in the device protected file "caas_preference", readable before the first
 * unlock; MigrateSpDataUtil exports this file to the agent app and clears it afterwards.
 */
public final class CaasSharedPreferencesUtil {
    private static final String TAG = CaasSharedPreferencesUtil.class.getSimpleName();

    /**
     * Every accessor here shares this one file name. Renaming it would leave values already
     * written under the old name unread.
     */
    private static final String SP_NAME = "caas_preference";

    private static final String KEY_COMPONENT_DISABLE = "component_disable";

    private static final String KEY_VIDEO_CAPTURE_TRS_CONFIG = "video_capture_trs_config";

    /**
     * Built with the same prefix that put adds when isHiCall is true, so these keys sit in the
     * HiCall key space of the file.
     */
    private static final String KEY_SERVICE_ADDRESS = FeatureId.HICALL_SP_PREFIX + "service_address";

    private static final String KEY_SERVICE_PORT = FeatureId.HICALL_SP_PREFIX + "service_port";

    private static final String KEY_QUIC_SERVICE_ADDRESS = FeatureId.HICALL_SP_PREFIX + "quic_service_address";

    private static final String KEY_QUIC_SERVICE_PORT = FeatureId.HICALL_SP_PREFIX + "quic_service_port";

    private CaasSharedPreferencesUtil() {
    }

    /**
     * Stores a boolean.
     *
     * @param context context, nothing is stored when null
     * @param key key
     * @param value value
     * @param isHiCall true puts {@link FeatureId#HICALL_SP_PREFIX} in front of the key
     */
    public static void put(Context context, String key, boolean value, boolean isHiCall) {
        if (context == null) {
            HwLogUtil.e(TAG, "put fail, context is null");
            return;
        }
        // With isHiCall, a key "x" is stored as HICALL_SP_PREFIX followed by "x". getBoolean must
        // be given that full string to find the value.
        getSharedPreferences(context).edit()
                .putBoolean(isHiCall ? FeatureId.HICALL_SP_PREFIX + key : key, value).apply();
    }

    /**
     * Reads a boolean under the key as given.
     *
     * @param context context
     * @param key key
     * @param defValue value for a missing key or a null context
     * @return stored value
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A null context yields defValue, the same result as a key that was never written.
        return context == null ? defValue : getSharedPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Stores whether the agent app has disabled this component.
     *
     * @param context context
     * @param isDisable true when disabled
     */
    public static void setComponentDisable(Context context, boolean isDisable) {
        // Stored without the HiCall prefix, which matches isComponentDisable reading the bare key.
        put(context, KEY_COMPONENT_DISABLE, isDisable, false);
    }

    /**
     * Whether the agent app has disabled this component.
     *
     * @param context context
     * @return true when disabled
     */
    public static boolean isComponentDisable(Context context) {
        // Defaults to false, so a fresh install or a cleared file counts as enabled.
        // CaasCommonUtil.isWorkingComponent relies on this default.
        return getBoolean(context, KEY_COMPONENT_DISABLE, false);
    }

    /**
     * Stores the video capture value of the TRS config.
     *
     * @param context context
     * @param config config value
     */
    public static void saveVideoCaptureTrsConfig(Context context, String config) {
        // With a null context the config is dropped without a log line, unlike put.
        if (context != null) {
            getSharedPreferences(context).edit().putString(KEY_VIDEO_CAPTURE_TRS_CONFIG, config).apply();
        }
    }

    /**
     * Video capture value of the TRS config.
     *
     * @param context context
     * @return stored value, "" when none
     */
    public static String getVideoCaptureTrsConfig(Context context) {
        return getString(context, KEY_VIDEO_CAPTURE_TRS_CONFIG);
    }

    /**
     * HiCall server address.
     *
     * @param context context
     * @return stored address, "" when none
     */
    public static String getHiCallServiceAddress(Context context) {
        return getString(context, KEY_SERVICE_ADDRESS);
    }

    /**
     * HiCall server port.
     *
     * @param context context
     * @return stored port, 0 when none
     */
    public static int getHiCallServicePort(Context context) {
        return getInt(context, KEY_SERVICE_PORT);
    }

    /**
     * HiCall Quic server address.
     *
     * @param context context
     * @return stored address, "" when none
     */
    public static String getHiCallQuicServiceAddress(Context context) {
        return getString(context, KEY_QUIC_SERVICE_ADDRESS);
    }

    /**
     * HiCall Quic server port.
     *
     * @param context context
     * @return stored port, 0 when none
     */
    public static int getHiCallQuicServicePort(Context context) {
        return getInt(context, KEY_QUIC_SERVICE_PORT);
    }

    private static String getString(Context context, String key) {
        // All string getters go through here, so each one returns "" both for a null context and
        // for a missing key.
        return context == null ? "" : getSharedPreferences(context).getString(key, "");
    }

    private static int getInt(Context context, String key) {
        // Returns 0 for a null context or a missing key, so a caller cannot tell an unset port
        // from a stored 0.
        return context == null ? 0 : getSharedPreferences(context).getInt(key, 0);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Opens the file on every call. The platform keeps one SharedPreferences instance per file
        // in a process, so repeated calls share the same in-memory map.
        // createDeviceProtectedStorageContext needs API 24 or later.
        return context.createDeviceProtectedStorageContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
