/*
 * Resolves and caches the directory path used for log files, and switches the SDK log level.
 * getLogPath keeps the first path it resolves in the static sLogPath, which comes either from
 * setLogPath or from a folder under the app's external files directory. initCaasLogPath then makes
 * sure that directory exists. syncApLogSwitch combines a system property with a stored diagnosis
 * flag and passes the result to setSDKLog.
 */
package com.huawei.hicaas.common.core.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.HwLogUtil;

import java.io.File;

public class CaasLogUtils {
    public static final int COLLECT_INTERVAL_BETA = 2;
    public static final int COLLECT_INTERVAL_COMMERCIAL = 30;
    private static final String HW_AP_LOG = "persist.sys.huawei.debug.on";
    private static final int LOG_ON = 1;
    public static final int REPORT_INTERVAL_BETA = 60;
    public static final int REPORT_INTERVAL_COMMERCIAL = 1800;
    private static final String TAG = "CaasLogUtils";
    /**
     * Shared cache for getLogPath; once non-null, every later lookup returns it without touching
     * the context, so a setLogPath call made before the first lookup replaces the default
     * location.
     */
    private static String sLogPath;

    private CaasLogUtils() {
    }

    public static void initCaasLogPath(Context context) {
        String logPath = getLogPath(context);
        if (logPath != null) {
            setCaasLogPath(logPath);
        }
    }

    public static void setLogPath(String logPath) {
        Log.i(TAG, "setLogPath logPath:" + logPath);
        sLogPath = logPath;
    }

    public static String getLogPath(Context context) {
        // The cached value wins even when the context is null.
        if (sLogPath != null) {
            Log.i(TAG, "getLogPath use sLogPath:" + sLogPath);
            return sLogPath;
        }
        if (context == null) {
            Log.e(TAG, "getLogPath failed, context is null.");
            return null;
        }
        try {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                // For an external files directory "/x/files" this gives "/x/files/Hvslog", and the
                // value is cached for later calls.
                sLogPath = file.getPath() + File.separator + "Hvslog";
                Log.i(TAG, "getLogPath: " + sLogPath);
            } else {
                Log.e(TAG, "getLogPath failed, External Storage is not mounted.");
            }
            // When storage is unmounted the cache stays null, so null is returned and the next
            // call tries again.
            return sLogPath;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "getLogPath failed");
            return sLogPath;
        }
    }

    private static boolean setCaasLogPath(String caasLogPath) {
        if (TextUtils.isEmpty(caasLogPath)) {
            Log.e(TAG, "setCaasLogPath: invalid log path");
            return false;
        }
        File logFile = new File(caasLogPath);
        // Checking exists() first means an existing entry counts as success without calling
        // mkdirs.
        if (logFile.exists() || logFile.mkdirs()) {
            return true;
        }
        Log.e(TAG, "setCaasLogPath: create log dir failed, try later");
        return false;
    }

    public static void syncApLogSwitch(final Context context) {
        if (context == null) {
            Log.e(TAG, "syncApLogSwitch failed, context is null.");
            return;
        }
        int systemLevel = CompatibleUtil.getSystemProperty(HW_AP_LOG, 0);
        Log.i(TAG, "log level is " + systemLevel);
        // Read from device-protected storage; a missing key gives 0, which counts as off.
        int sdkLevel = PreferenceManager.getDefaultSharedPreferences(context.createDeviceProtectedStorageContext()).getInt("diagnosis_state", 0);
        // Either source equal to LOG_ON is enough, e.g. property 0 with flag 1 still turns logging
        // on.
        if (systemLevel == LOG_ON || sdkLevel == LOG_ON) {
            setSDKLog(true);
        } else {
            setSDKLog(false);
        }
    }

    public static void setSDKLog(boolean switchOn) {
        Log.d(TAG, "setSDKLog: " + switchOn);
        // On logs every level up to trace; off keeps errors only.
        HwLogUtil.setLogLevel(switchOn ? 47 : HwLogUtil.CAAS_LOG_LEVEL_ERROR);
    }

    private static void deleteAllFiles(String root) {
        if (root != null) {
            File dir = new File(root);
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                try {
                    // Only direct children are deleted; a child that cannot be deleted is logged
                    // and the loop moves on.
                    for (File file : files) {
                        if (!file.delete()) {
                            Log.e(TAG, "delete file failed");
                        }
                    }
                } catch (SecurityException e) {
                    Log.e(TAG, "delete file error, SecurityException");
                }
            }
        }
    }
}
