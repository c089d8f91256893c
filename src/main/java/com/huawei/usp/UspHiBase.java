/*
 * Loads the usphibase native library, runs its persistent-config setup, and exposes natives for
 * saving config and reading or setting active state. It also holds one static resource applier.
 * applyResource forwards to that applier, or logs an error when none has been set.
 */
package com.huawei.usp;

public class UspHiBase {
    public static final int JUHIBASE_ACTIVE_UI = 1;
    public static final int JUHIBASE_ACTIVE_CALL = 2;
    public static final int JUHIBASE_ACTIVE_MSG = 8;
    public static final int JUHIBASE_ACTIVE_OTHER = 65536;
    private static final String TAG = "UspHiBase";
    private static IResourceApplier sResourceApplier;
    /**
     * Volatile so other threads see the flag as soon as init sets it.
     */
    private static volatile boolean isInitedFlag = false;

    public static int init(int mode) {
        UspSys.loadLibrary("usphibase");
        // The flag is set only after loadLibrary returns, so a throwing load leaves it false. It
        // is set before initPersistCfg runs, so it stays true even if that call returns an error.
        isInitedFlag = true;
        return initPersistCfg(mode);
    }

    private static native int initPersistCfg(int mode);

    public static boolean isInited() {
        return isInitedFlag;
    }

    public static native int saveIntCfg(short key, int value);

    public static native int saveStrCfg(short key, String value);

    public static native int getActiveState();

    public static native void setActiveState(int state);

    public static native boolean isAppIdled();

    public static native long getBootTime();

    public static native long getLastActiveTime();

    public static void setResourceApplier(IResourceApplier applier) {
        sResourceApplier = applier;
    }

    public static void applyResource(int resourceType, String resourceInfo) {
        // Reads the field once so that a concurrent setResourceApplier(null) cannot null it
        // between the check and the call.
        IResourceApplier applier = sResourceApplier;
        if (applier == null) {
            UspLog.e(TAG, "native is unavailable");
        } else {
            applier.applyResource(resourceType, resourceInfo);
        }
    }

    public interface IResourceApplier {
        void applyResource(int resourceType, String resourceInfo);
    }
}
