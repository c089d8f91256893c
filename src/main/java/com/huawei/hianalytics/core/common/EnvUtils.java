/*
 * Gives library code the app Context by reading it from the AppContextHolder singleton on every
 * call.
 */
package com.huawei.hianalytics.core.common;

import android.content.Context;

import com.huawei.hianalytics.AppContextHolder;

/**
 * Where the library's classes get the app context from.
 */
public final class EnvUtils {
    private EnvUtils() {
    }

    /**
     * The context kept in AppContextHolder; null until the library's user sets it.
     */
    public static Context getAppContext() {
        // The field is read afresh on each call, so a context set after startup is seen.
        return AppContextHolder.getInstance().appContext;
    }
}
