/*
 * Binds a native STUN module: initial loads its library and runs native init, and setCallback
 * stores a UspSysCb for STUN messages through UspSys.
 */
package com.huawei.usp;

public class UspStun
{
    public static final int JEN_USTUN_MSG_BIND_REQ = 0;
    public static final int JEN_USTUN_NTY_RESULT = 100;
    public static final int JEN_USTUN_IE_SERVER_ADDR = 0;
    public static final int JEN_USTUN_IE_SERVER_PORT = 1;
    public static final int JEN_USTUN_IE_TRY_COUNT = 2;
    public static final int JEN_USTUN_IE_RETCODE = 10;
    public static final int JEN_USTUN_IE_RETPORT = 11;

    public static int initial()
    {
        // The library must be loaded before init runs, or the native call throws
        // UnsatisfiedLinkError. A name listed in UspSys's ignore string skips loading.
        UspSys.loadLibrary("uspstun");
        return init();
    }

    public static int setCallback(int instId, UspSysCb cb)
    {
        return UspSys.registerCallBack(UspPid.JPID_STUN, instId, cb);
    }

    private static native int init();

    private static native int destroy();

    public static native int objAlloc(int instId, int solumId);

    public static native void objFree(int objId);

    public static native int loginAddPlugin(int objId, int instId);
}
