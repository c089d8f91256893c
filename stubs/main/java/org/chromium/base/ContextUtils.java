/*
 * Stand-in for Chromium's org.chromium.base.ContextUtils (part of the Chromium network stack the
 * QUIC libraries ship with), which is not available here. Only the member the app calls.
 */
package org.chromium.base;

import android.content.Context;

public class ContextUtils {
    private static Context sApplicationContext;

    /**
     * Keeps the application context for the network stack, as Chromium does.
     *
     * @param appContext the application context
     */
    public static void initApplicationContext(Context appContext) {
        sApplicationContext = appContext;
    }
}
