/*
 * Holds one eager singleton whose public appContext field is set by the library's user. A nested
 * request type reads the per-tag collection flags and the device IMEI and serial number. Both ids
 * are cached in the helper that AnalyticsManager hands out, so all requests share one read.
 */
package com.huawei.hianalytics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;

/**
 * Holds the app context the library works with; its user sets appContext once.
 */
public final class AppContextHolder {
    private static final String TAG = "AppContextHolder";

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public Context appContext;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Which device ids one tag and event type may collect, and reading them.
     */
    public static class DeviceIdRequest {
        public final String appId;

        public final String appKey;

        public DeviceIdRequest(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }

        /**
         * Bits from the tag's config for this type: 1 = serial number, 2 = IMEI, 4 = UDID; 0 when
         * there is no config.
         */
        public int getCollectFlags() {
            ConfigEntry config = ConfigStore.getConfig(appId, appKey);
            // Example: flags 3 mean the serial number and IMEI may be collected, and 6 mean IMEI
            // and UDID.
            return config == null ? 0 : config.collectFlags;
        }

        /**
         * The device IMEI, read once and kept in the shared cache; "" when it can't be read.
         */
        public String getImei(Context context) {
            DeviceIdCache cache = AnalyticsManager.getInstance().getHelper();
            // Read again only while the cached value is empty; a null context skips the read and
            // returns whatever is cached.
            if (TextUtils.isEmpty(cache.imei) && context != null) {
                try {
                    TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
                    // A missing service stores an empty string, which still counts as empty, so
                    // the next call tries again.
                    cache.imei = telephony == null ? "" : telephony.getImei();
                } catch (SecurityException | UnsupportedOperationException e) {
                    // On refusal the cache is left unchanged, so the read is retried on the next
                    // call.
                    HiLog.w(TAG, "getImei: not allowed");
                }
            }
            return cache.imei == null ? "" : cache.imei;
        }

        /**
         * The device serial number, read once and kept in the shared cache; "" when it can't be
         * read.
         */
        public String getSerialNumber(Context context) {
            DeviceIdCache cache = AnalyticsManager.getInstance().getHelper();
            // The context plays no part here; the serial is read from Build whenever the cache is
            // empty.
            if (TextUtils.isEmpty(cache.serialNumber)) {
                try {
                    cache.serialNumber = Build.getSerial();
                } catch (SecurityException e) {
                    HiLog.w(TAG, "getSerialNumber: not allowed");
                }
            }
            return cache.serialNumber == null ? "" : cache.serialNumber;
        }
    }
}
