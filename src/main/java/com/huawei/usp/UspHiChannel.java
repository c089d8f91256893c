/*
 * Loads the usphichannel native library on the first initial call and runs native init, then
 * routes every later initial call to reInit. LIB_LOADED records the load: until it is set,
 * updateLinkState drops link-state changes instead of calling a native. Outgoing data goes through
 * sendData to a DataSender registered with setDataSender, whose boolean result becomes 0 or 1.
 */
package com.huawei.usp;

import java.util.concurrent.atomic.AtomicBoolean;

public class UspHiChannel {
    public static final int STATE_IDLE = 0;
    public static final int STATE_INIT = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTED = 4;
    private static final String TAG = "UspHiChannel";
    /**
     * Set on the first initial call, once the library has loaded; later calls take the reInit
     * path.
     */
    private static final AtomicBoolean LIB_LOADED = new AtomicBoolean(false);
    /**
     * Static and not volatile; sendData reads it once into a local.
     */
    private static DataSender sDataSender;

    private static native void onLinkStateChanged(int state);

    private static native int init(int instId, int netType, int ipcType);

    private static native int reInit(int instId, int netType, int ipcType);

    private static native int destroy();

    public static native int createChannel(int instId);

    public static native int setEncryptMode(int mode);

    public static native int onDataReceived(Object obj, int instId, int dataLen);

    /**
     * Before the library loads, calling the native would throw UnsatisfiedLinkError, so the update
     * is dropped.
     */
    public static void updateLinkState(int state) {
        if (LIB_LOADED.get()) {
            onLinkStateChanged(state);
        }
    }

    public static int initial(int instId, int netType, int ipcType) {
        // The class lock makes exactly one caller load the library and run init; all later calls,
        // even concurrent ones, use reInit.
        synchronized (UspHiChannel.class) {
            if (!LIB_LOADED.get()) {
                UspLog.d("LOGIN-JNI", "Load usphichannel.so mode: " + netType + ", ipcType: " + ipcType);
                UspSys.loadLibrary("usphichannel");
                // The flag is set before init runs, so even a failing init sends later calls to
                // reInit.
                LIB_LOADED.set(true);
                return init(instId, netType, ipcType);
            }
        }
        // This runs outside the lock, so reInit calls can overlap one another.
        UspLog.d("LOGIN-JNI", "Reint usphichannel.so mode: " + netType + ", ipcType: " + ipcType);
        return reInit(instId, netType, ipcType);
    }

    public static boolean isInited() {
        return LIB_LOADED.get();
    }

    /**
     * LIB_LOADED is not cleared, so a later initial call takes the reInit path and link-state
     * updates keep reaching the native.
     */
    public static void deactivate() {
        destroy();
    }

    public static void setDataSender(DataSender sender) {
        sDataSender = sender;
    }

    /**
     * Returns 0 when the sender accepts the data, and 1 when no sender is set or the sender
     * returns false.
     */
    public static int sendData(byte[] data) {
        DataSender sender = sDataSender;
        if (sender == null) {
            UspLog.e(TAG, "native wonder send data but no sender available");
            return 1;
        }
        return sender.sendData(data) ? 0 : 1;
    }

    public interface DataSender {
        boolean sendData(byte[] data);
    }
}
