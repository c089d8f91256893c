/*
 * Stand-in for the activity state of the native library libusphibase (the natives of
 * com.huawei.usp.UspHiBase): the active state kept in memory, the boot clock
 * (SystemClock.elapsedRealtime) and the boot-clock time the state was last set, which counts as
 * the last activity.
 */
package com.huawei.standin;

import android.os.SystemClock;

import com.huawei.usp.UspHiBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = UspHiBase.class, isInAndroidSdk = false)
public class ShadowUspHiBase {
    private static volatile int sActiveState;
    private static volatile long sLastActiveTime;

    @Implementation
    protected static int getActiveState() {
        return sActiveState;
    }

    /** Setting the state, even to its own value, marks activity (KeepAliveService.updateActiveTime). */
    @Implementation
    protected static void setActiveState(int state) {
        sActiveState = state;
        sLastActiveTime = SystemClock.elapsedRealtime();
    }

    @Implementation
    protected static long getBootTime() {
        return SystemClock.elapsedRealtime();
    }

    @Implementation
    protected static long getLastActiveTime() {
        return sLastActiveTime;
    }
}
