/*
 * Stand-in for the device ROM's com.huawei.android.iaware.IAwareSdkEx (IAware sdk), which is not
 * available off the device. It keeps the callback registered last, so a run can deliver an event
 * to it as the device's IAware service would.
 */
package com.huawei.android.iaware;

import android.os.IBinder;

public class IAwareSdkEx {
    private static volatile IBinder sCallback;

    /**
     * Registers a callback binder for sdk events.
     *
     * @param eventId event id of the callback
     * @param packageName package of the caller
     * @param callback binder that receives the events
     */
    public static void registerCallback(int eventId, String packageName, IBinder callback) {
        sCallback = callback;
    }

    /**
     * Callback binder registered last, or null.
     *
     * @return the callback binder
     */
    public static IBinder getCallback() {
        return sCallback;
    }
}
