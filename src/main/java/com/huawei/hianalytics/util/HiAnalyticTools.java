/*
 * Public switches for library users; enableLog turns on HiLog's debug output.
 */
package com.huawei.hianalytics.util;

import android.content.Context;

import com.huawei.hianalytics.core.log.HiLog;

/**
 * Switches the analytics library has for its users.
 */
public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    /**
     * Turns on the library's debug log lines for this process.
     *
     * @param context caller's context; the switch is process-wide
     */
    public static void enableLog(Context context) {
        // The context is not read, and HiLog has no call that turns debug output back off.
        HiLog.enableLog();
    }
}
