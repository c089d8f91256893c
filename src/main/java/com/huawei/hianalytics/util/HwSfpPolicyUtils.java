/*
 * Writes each request to label a database file to the log and does nothing else. Labelling
 * therefore never fails, and the file keeps the platform's default protection whatever label or
 * flag is given.
 */
package com.huawei.hianalytics.util;

import android.content.Context;

import com.huawei.hianalytics.core.log.HiLog;

/**
 * Security labels for the library's files.
 */
public final class HwSfpPolicyUtils {
    private static final String TAG = "HwSfpPolicyUtils";

    private HwSfpPolicyUtils() {
    }

    /**
     * Labels a database file with S1 or S2. The label is kept by the device ROM's file protection
     * service, which this tree has no interface to, so the request is logged and the file keeps
     * the platform's default protection.
     */
    public static void setSecurityLabel(Context context, String dbName, String label, int flag) {
        HiLog.i(TAG, "no file protection service, label " + label + " not set on " + dbName);
    }
}
