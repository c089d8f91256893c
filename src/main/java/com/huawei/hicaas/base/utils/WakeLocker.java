package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public class WakeLocker {
    private static final String TAG = "WakeLocker";
    private final int mLockType;
    private final String mLockTag;

    /**
     * acquire device with wake lock timeout 3s
     */
    public static final int ACQUIRE_LEN = 3000;

    /**
     * 10,000 ms (10 s) timeout.
     */
    public static final int ACQUIRE_LEN_FORCALL = 10000;

    private volatile WakeLock mWakeLock = null;

    public WakeLocker(int type, String tag) {
        this.mLockType = type;
        this.mLockTag = tag;
    }

    public void acquire(Context context, int len) {
        if (context == null) {
            HwLogUtil.e(TAG, "The Application context is null");
            return;
        }

        // Created once and reused. If PowerManager is null it stays null, and the next acquire
        // tries again.
        if (mWakeLock == null) {
            mWakeLock = createLock(context, mLockType, mLockTag);
        }
        if (mWakeLock != null) {
            // len is a timeout in ms; after it the system releases the lock by itself.
            mWakeLock.acquire(len);
        }
    }

    private static WakeLock createLock(Context context, int type, String tag) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return null;
        }

        // A partial lock keeps only the CPU running; the screen may still turn off.
        WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not reference counted: a repeated acquire only restarts the timeout, and one release
        // frees the lock.
        lock.setReferenceCounted(false);
        return lock;
    }

    public void release() {
        releaseLock(mWakeLock);
    }

    public static void releaseLock(WakeLock wakelock) {
        // The isHeld check makes release a no-op for a lock that has already timed out.
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
        }
    }
}
