/*
 * Holds process-wide channel settings in a single static instance: a work mode, an IPC type and a
 * remote package name. setWorkMode stores the mode and IPC type, then derives client and server
 * roles from them to start or stop keep-alive under FLAG_WORK_MODE. Channel creation and the
 * encryption setting initialise UspHiChannel on first use with the mode and IPC type current at
 * that moment, so a later setWorkMode does not reach an already initialised channel layer. The AES
 * key and the fd live in UspCfg entries of the initial instance rather than in fields.
 */
package com.huawei.caas;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiChannel;

import java.nio.charset.StandardCharsets;

/**
 * <pre>
 * class HwWorkMode
 * </pre>
 */
public class HwWorkMode {
    /**
     * WORK_MODE_LEGACY 0
     */
    public static final int WORK_MODE_LEGACY = 0;
    /**
     * WORK_MODE_DIRECT 1
     */
    public static final int WORK_MODE_DIRECT = 1;
    /**
     * WORK_MODE_DUAL_PROC 2
     */
    public static final int WORK_MODE_DUAL_PROC = 2;
    /**
     * WORK_MODE_ROM_PREFER 3
     */
    public static final int WORK_MODE_ROM_PREFER = 3;
    /**
     * WORK_TYPE_SERVER 10
     */
    public static final int WORK_TYPE_SERVER = 10;

    /**
     * CHANNEL_TYPE_SERVER 2
     */
    public static final int CHANNEL_TYPE_SERVER = 2;

    /**
     * CHANNEL_TYPE_CLIENT 1
     */
    public static final int CHANNEL_TYPE_CLIENT = 1;

    /**
     * IPC_TYPE_DIRECT 0
     */
    public static final int IPC_TYPE_DIRECT = 0;

    /**
     * IPC_TYPE_LOCALSOCKET 1
     */
    public static final int IPC_TYPE_LOCALSOCKET = 1;

    /**
     * IPC_TYPE_UDP 2
     */
    public static final int IPC_TYPE_UDP = 2;

    /**
     * IPC_TYPE_SMEM 3
     */
    public static final int IPC_TYPE_SMEM = 3;

    /**
     * IPC_TYPE_PARCEL_SOCKET 4
     */
    public static final int IPC_TYPE_PARCEL_SOCKET = 4;

    /**
     * ENCRYPT_MODE_NONE 0
     */
    public static final int ENCRYPT_MODE_NONE = 0;

    /**
     * ENCRYPT_MODE_AES 1
     */
    public static final int ENCRYPT_MODE_AES = 1;

    private static final String TAG = HwWorkMode.class.getSimpleName();
    private static volatile String sRemotePackage;
    /**
     * Backing instance for every static getter and setter; its fields are volatile so a value
     * written on one thread is visible to readers on others.
     */
    private static final HwWorkMode INST = new HwWorkMode();
    private static final int INVALID_UOBJ_ID = 0;

    private volatile int mWorkMode = WORK_MODE_LEGACY;
    private volatile int mIpcType = IPC_TYPE_DIRECT;

    /**
     * Both values are stored as given with no range check, and the keep-alive reaction runs at
     * once on the calling thread.
     */
    public static void setWorkMode(int workMode, int ipcType) {
        INST.mWorkMode = workMode;
        INST.mIpcType = ipcType;
        Log.w(TAG, "set WorkMode=" + workMode + " ipc=" + ipcType);
        onWorkModeChange();
    }

    /**
     * Acts only for client roles: a process that is also a server (e.g. WORK_MODE_DIRECT) clears
     * FLAG_WORK_MODE so keep-alive may start, while WORK_MODE_ROM_PREFER (client, not server) sets
     * it and blocks keep-alive. Legacy mode with a non-direct IPC type changes nothing.
     */
    private static void onWorkModeChange() {
        if (isDpClient()) {
            if (isDpServer()) {
                KeepAliveService.startKeepAlive(HwCaasEngine.getContext(), KeepAliveService.FLAG_WORK_MODE);
            } else {
                KeepAliveService.stopKeepAlive(HwCaasEngine.getContext(), KeepAliveService.FLAG_WORK_MODE);
            }
        }
    }

    public static int getWorkMode() {
        return INST.mWorkMode;
    }

    public static int getIpcType() {
        return INST.mIpcType;
    }

    /**
     * Modes 1, 2 and 3 are clients whatever the IPC type; any other mode, including legacy and
     * WORK_TYPE_SERVER, is a client only when the IPC type is IPC_TYPE_DIRECT.
     */
    public static boolean isDpClient() {
        int workMode = INST.mWorkMode;
        return workMode == WORK_MODE_DIRECT || workMode == WORK_MODE_DUAL_PROC
                || workMode == WORK_MODE_ROM_PREFER ||(INST.mIpcType == IPC_TYPE_DIRECT);
    }

    /**
     * WORK_MODE_DIRECT and WORK_TYPE_SERVER are always servers and WORK_MODE_ROM_PREFER never is;
     * legacy, dual-process and unknown modes fall back to the IPC type, e.g. mode 2 with
     * IPC_TYPE_UDP gives false.
     */
    public static boolean isDpServer() {
        int workMode = INST.mWorkMode;
        switch (workMode) {
            case WORK_MODE_DIRECT:
                return true;
            case WORK_MODE_ROM_PREFER:
                return false;
            case WORK_TYPE_SERVER:
                return true;
            default:
                return (INST.mIpcType == IPC_TYPE_DIRECT);
        }
    }

    public static void setRemotePackage(String packageName) {
        sRemotePackage = packageName;
    }

    public static String getRemotePackage() {
        return sRemotePackage;
    }

    /**
     * Passes the initial instance id plus the current mode and IPC type; any non-zero return from
     * UspHiChannel.initial counts as failure.
     */
    public static boolean init() {
        Log.w(TAG, "init as " + (isDpServer() ? "sever" : "client"));
        if (UspHiChannel.initial(HwCaasEngine.getInitialInstanceId(), getWorkMode(),
                getIpcType()) != 0) {
            Log.e(TAG, "UspHiChannel initial failed.");
            return false;
        }

        return true;
    }

    public static int createChannel(int type) {
        // Initialises lazily on first use; if that fails, -1 is returned without calling
        // createChannel, otherwise the channel layer's return value is passed through unchanged.
        if (!UspHiChannel.isInited() && !init()) {
            Log.w(TAG, "createChannel init fail");
            return -1;
        }

        int ret = UspHiChannel.createChannel(type);
        Log.w(TAG, "createChannel type(" + type + ") ret = " + ret);
        return ret;
    }

    public static String getAesKey() {
        int initialId = HwCaasEngine.getInitialInstanceId();
        // Reads the same entry that setAesKey writes, as decrypted bytes decoded as UTF-8; a null
        // result becomes an empty string.
        byte[] data = UspCfg.getDecByteArray(initialId, 92, 1);
        if (data != null) {
            return new String(data, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static int setAesKey(String password) {
        // Only whether the key is empty is logged, never its value.
        Log.i(TAG, "set channel " + (TextUtils.isEmpty(password) ? "empty key" : " encKey"));
        int initialId = HwCaasEngine.getInitialInstanceId();
        return UspCfg.setString(initialId, 92, 1, password);
    }

    public static int setEncryptMode(int ecnMode) {
        // Same lazy-init rule as createChannel: -1 means init failed, any other value comes from
        // UspHiChannel.setEncryptMode.
        if (!UspHiChannel.isInited() && !init()) {
            return -1;
        }
        Log.w(TAG, "set channel encrypt mode " + ecnMode);
        return UspHiChannel.setEncryptMode(ecnMode);
    }

    /**
     * <pre>
     * get fd, uobj[92][0]
     * </pre>
     *
     * @return fd
     */
    public static int getFd() {
        return UspCfg.getUint(HwCaasEngine.getInitialInstanceId(), 92, 0);
    }

    /**
     * <pre>
     *     set fd, uobj[92][0]
     * </pre>
     *
     * @param fd fd
     * @return result of UspCfg.setUint
     */
    public static int setFd(int fd) {
        return UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 92, 0, fd);
    }
}
