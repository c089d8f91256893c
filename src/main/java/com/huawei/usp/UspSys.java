/*
 * Bridges Java code and a native message system. It loads native libraries, initialises the native
 * side with a log configuration, and converts messages both ways. Outgoing UspMessage objects
 * become native message handles, with nested UspBundle values rebuilt as native bundles. Incoming
 * native handles become UspMessage objects and are delivered to the UspSysCb registered for their
 * instance and source pid. All routing goes through sendMessage, which hands work to a
 * UspSysInterface when initial supplied one, and otherwise calls driveMsg directly. State is
 * static and shared: the callback pool, the log configuration, and the library path and ignore
 * settings read by loadLibrary.
 */
package com.huawei.usp;

import java.util.HashMap;

public class UspSys
{
    /**
     * Return codes of the Java-side methods. Native results are also compared against JUSP_OK, so
     * the native side is expected to report success as 0.
     */
    public static final int JUSP_OK = 0;
    public static final int JUSP_ERR = 1;
    /**
     * Direction codes that pick the driveMsg branch. SEND carries a UspMessage built in Java, RECV
     * a UspMessage converted from a native handle, and DRIVE a native message handle boxed as a
     * Long.
     */
    public static final int JUSP_DIR_SEND_MESSAGE = 100;
    public static final int JUSP_DIR_RECV_MESSAGE = 101;
    public static final int JUSP_DIR_DRIVE_MESSAGE = 102;
    /**
     * Platform codes compared with the result of getOsPlatform, as UspTls.initial does when
     * choosing library names.
     */
    public static final int J_UGP_WINDOWS = 1;
    public static final int J_UGP_ANDROID = 2;
    public static final int J_UGP_IOS = 3;
    public static final int J_UGP_LINUX = 4;
    public static final int J_UGP_VXWORKS = 5;
    public static final int J_UGP_WINPHONE = 6;
    public static final int J_UGP_LITEOS = 7;
    /**
     * Type codes read from tvalInfo[0] while walking native values. NULL and BUTT have no case in
     * the conversion switches, so such values are logged and skipped.
     */
    private static final int JEN_TVAL_TYPE_NULL = 0;
    private static final int JEN_TVAL_TYPE_UINT = 1;
    private static final int JEN_TVAL_TYPE_STR = 2;
    private static final int JEN_TVAL_TYPE_BSTR = 3;
    private static final int JEN_TVAL_TYPE_HANDLE = 4;
    private static final int JEN_TVAL_TYPE_BUNDLE = 5;
    private static final int JEN_TVAL_TYPE_ULLONG = 6;
    private static final int JEN_TVAL_TYPE_BUTT = 255;
    private static final int JEN_GHOST_FLAG_MAIN_DRIVE = 0;
    private static final int JEN_GHOST_FLAG_UPPER_RUN = 1;
    private static final int JEN_GHOST_FLAG_BUTT = 255;

    private static final int logCacheSize = 1024;
    /**
     * Default configuration with both file fields 0 and a cache size of 1024. setLogConfig copies
     * into this object, and initial passes it to native init.
     */
    private static UspLogCfg logCfg = new UspLogCfg(0, 0, logCacheSize);
    /**
     * Maps an outer integer key to a map from source pid to callback. registerCallBack keys the
     * outer level by its instId argument. driveCjniMessage reads it with the value of
     * instanceSolutionGet for the message's instance.
     */
    private static HashMap<Integer, HashMap<Integer, UspSysCb>> mCallBackPool = new HashMap<>();
    /**
     * Filled from the UspSysInterface in initial, before any library is loaded, and read by every
     * loadLibrary call.
     */
    private static String mLibPath;
    private static String mLibIgnore;
    private static UspSysInterface mSysInterface;

    private static native int init(String dirPath, String cachePath, UspLogCfg logCfg);

    private static native int destroy();

    private static native int appKeepAlive();

    private static native int setAppKeepAliveTimeLen(int timeLen);

    private static native long createMsg(int instId, int srcPid, int dstPid, int srcResId, int dstResId, int msgId);

    private static native int msgAddUint(long msgHandle, int kid, int pid, int value);

    private static native int msgAddUllong(long msgHandle, int kid, int pid, long value);

    private static native int msgAddString(long msgHandle, int kid, int pid, String value);

    private static native int msgAddByteArray(long msgHandle, int kid, int pid, byte[] value);

    private static native int msgAddHandle(long msgHandle, int kid, int pid, long value);

    private static native int msgAddBundle(long msgHandle, int kid, int pid, long bundleHandle);

    private static native int msgGetHdr(long msgHandle, int[] hdr, long[] startTvalHandle);

    private static native int sendMsg(long msgHandle);

    private static native int dispatchMsg(long msgHandle);

    private static native long createBundle();

    private static native int bundleAddUint(long bundleHandle, int kid, int pid, int value);

    private static native int bundleAddUllong(long bundleHandle, int kid, int pid, long value);

    private static native int bundleAddString(long bundleHandle, int kid, int pid, String value);

    private static native int bundleAddByteArray(long bundleHandle, int kid, int pid, byte[] value);

    private static native int bundleAddHandle(long bundleHandle, int kid, int pid, long value);

    private static native int bundleAddBundle(long bundleHandle, int kid, int pid, long value);

    private static native int bundleGetStart(long bundleHandle, long[] startTvalHandle);

    private static native int tvalGetPara(long tvalHandle, int[] tvalInfo, long[] nextTvalHandle);

    private static native int tvalGetUint(long tvalHandle);

    private static native long tvalGetUllong(long tvalHandle);

    private static native String tvalGetString(long tvalHandle);

    private static native byte[] tvalGetByteArray(long tvalHandle);

    private static native long tvalGetHandle(long tvalHandle);

    private static native long tvalGetBundle(long tvalHandle);

    public static native int setLocalIp(String localIp);

    public static native int stateNotify(int state);

    public static native int instanceAlloc();

    public static native void instanceFree(int instId);

    public static native int instanceSolutionGet(int instId);

    public static native int instanceSolutionSet(int instId, int solutionId);

    public static native int getOsPlatform();

    public static native int getInitialInstanceId();

    public static native String getUsdkLibs();

    public static native int stateChange(int instId, int isStartup);

    /**
     * Loads lib<name> either from mLibPath or from the JVM's default library search path. It gives
     * the default path a second chance after a failure, and rethrows only if that also fails.
     */
    public static void loadLibrary(String libName)
    {
        // Plain substring match on the marker form "L_<name>.". For example, with an ignore string
        // of "L_uspstun.L_ssl.", loadLibrary("uspstun") only logs and returns, leaving the library
        // unloaded.
        if (mLibIgnore != null && mLibIgnore.contains("L_" + libName + "."))
        {
            UspLog.i("USP", " lib" + libName + " is in ignore");
            return;
        }
        try
        {
            // With no path configured the name is resolved by System.loadLibrary. Otherwise an
            // absolute file is built, e.g. "/data/libs" and "usptls" give
            // "/data/libs/libusptls.so".
            if (mLibPath == null || "".equals(mLibPath))
            {
                System.loadLibrary(libName);
            }
            else
            {
                System.load(mLibPath + "/" + "lib" + libName + ".so");
            }
        }
        catch (UnsatisfiedLinkError e)
        {
            // Retries through the default search path. When mLibPath was empty this repeats the
            // same lookup, so the second error matches the first.
            try
            {
                System.loadLibrary(libName);
            }
            catch (UnsatisfiedLinkError t)
            {
                UspLog.i("USP", "load exception " + libName + ": " + t);
                UspLog.flush();
                // The error is logged and the log flushed before rethrowing, so the reason is
                // recorded even if the caller does not catch it.
                throw t;
            }
        }
    }

    /**
     * Returns JUSP_ERR for null input. Otherwise it copies the three fields into the shared logCfg
     * and returns JUSP_OK.
     */
    public static int setLogConfig(UspLogCfg logConfig)
    {
        if (logConfig == null)
        {
            UspLog.e("USP", "setLogConfig logConfig is null");
            return JUSP_ERR;
        }
        // Fields are copied into the existing object rather than replacing it. Only values set
        // before initial are part of the object handed to native init.
        logCfg.fileCnt = logConfig.fileCnt;
        logCfg.fileSize = logConfig.fileSize;
        logCfg.cacheSize = logConfig.cacheSize;
        return JUSP_OK;
    }

    /**
     * Must run before the other native methods of this class, because it loads the base library
     * they bind to. It returns JUSP_OK only when native init reports 0.
     */
    public static int initial(String dirPath, String cachePath, UspSysInterface iSysInterface)
    {
        // The interface is read first because loadLibrary depends on mLibPath and mLibIgnore.
        // Third-party libraries are loaded through the interface before uspbase. A null interface
        // leaves these settings unchanged and makes sendMessage drive messages on the calling
        // thread.
        mSysInterface = iSysInterface;
        if (mSysInterface != null)
        {
            mSysInterface.loadThirdLibrary();
            mLibPath = mSysInterface.getLibPath();
            mLibIgnore = mSysInterface.getLibIgnore();
        }
        loadLibrary("uspbase");
        // On failure the raw native code is logged, but callers only see JUSP_ERR.
        int iRet = init(dirPath, cachePath, logCfg);
        if (iRet != 0)
        {
            UspLog.e("USP", "usp system load err iRet:" + iRet);
            return JUSP_ERR;
        }
        return JUSP_OK;
    }

    public static int keepAlive()
    {
        return appKeepAlive();
    }

    public static int setKeepAliveTimeLen(int timeLen)
    {
        return setAppKeepAliveTimeLen(timeLen);
    }

    public static int deactivate()
    {
        return destroy();
    }

    /**
     * Runs one message in the given direction. The object must be a UspMessage for SEND and RECV,
     * and a Long for DRIVE, otherwise the cast throws ClassCastException. An unknown direction
     * returns JUSP_ERR without touching the object.
     */
    public static int driveMsg(int input, Object object)
    {
        switch (input)
        {
            case JUSP_DIR_SEND_MESSAGE:
            {
                return driveJavaMessage((UspMessage) object);
            }
            case JUSP_DIR_RECV_MESSAGE:
            {
                return driveCjniMessage((UspMessage) object);
            }
            case JUSP_DIR_DRIVE_MESSAGE:
                // The Long is unboxed, so a null object throws NullPointerException here.
                return dispatchMsg((Long) object);
            default:
                return JUSP_ERR;
        }
    }

    /**
     * Entry point for messages arriving from native code. Input 0 means the handle is to be
     * dispatched by native code. Input 1 means it is to be converted and delivered to a Java
     * callback. Any other input returns JUSP_ERR.
     */
    public static int onRecvMsg(int input, long msgHandle)
    {
        try
        {
            switch (input)
            {
                case 0:
                {
                    // The handle is boxed into a Long and routed with the DRIVE direction, which
                    // ends in dispatchMsg.
                    return sendMessage(JUSP_DIR_DRIVE_MESSAGE, msgHandle);
                }
                case 1:
                {
                    // A null result means the native header could not be read, so nothing is
                    // routed.
                    UspMessage msg = convertJniMessage(msgHandle);
                    if (msg == null)
                    {
                        return JUSP_ERR;
                    }
                    return sendMessage(JUSP_DIR_RECV_MESSAGE, msg);
                }
                default:
                    return JUSP_ERR;
            }
        }
        catch (Throwable th)
        {
            // Every Throwable, including errors raised by callbacks, is logged and turned into
            // JUSP_ERR, so none propagates back to the native caller.
            UspLog.e("USP", "onRecvMsg Throwable " + th);
        }
        return JUSP_ERR;
    }

    /**
     * Single routing point for all three directions. With an interface set, the interface's
     * sendMessage receives the direction and object and returns the result. Without one, driveMsg
     * runs at once on the current thread.
     */
    private static int sendMessage(int input, Object object)
    {
        if (mSysInterface != null)
        {
            return mSysInterface.sendMessage(input, object);
        }
        return driveMsg(input, object);
    }

    /**
     * Public way to send a Java-built message; it is routed with the SEND direction.
     */
    public static int sendMessage(UspMessage msg)
    {
        return sendMessage(JUSP_DIR_SEND_MESSAGE, msg);
    }

    /**
     * Builds a native message from the UspMessage header, appends each of its values through
     * loopGetter, then passes the handle to sendMsg.
     */
    private static int driveJavaMessage(UspMessage msg)
    {
        long msgHandle = createMsg(msg.getInstId(), msg.getSrcPid(), msg.getDstPid(), msg.getSrcResId(), msg.getDstResId(), msg.getMsg());
        // A zero handle means native creation failed; nothing is appended or sent.
        if (0 == msgHandle)
        {
            return JUSP_ERR;
        }
        // The native handle is passed as the loop's context object, boxed to Long. Each do method
        // unboxes it and appends one value with that value's tag and index.
        msg.loopGetter(msgHandle, new UspBundle.GetRunner()
        {
            @Override
            public int doUint(Object obj, int tag, int idx, int value)
            {
                return msgAddUint((Long)obj, tag, idx, value);
            }

            @Override
            public int doUllong(Object obj, int tag, int idx, long value)
            {
                return msgAddUllong((Long)obj, tag, idx, value);
            }

            @Override
            public int doString(Object obj, int tag, int idx, String value)
            {
                return msgAddString((Long)obj, tag, idx, value);
            }

            @Override
            public int doByteArray(Object obj, int tag, int idx, byte[] value)
            {
                return msgAddByteArray((Long)obj, tag, idx, value);
            }

            @Override
            public int doHandle(Object obj, int tag, int idx, long value)
            {
                return msgAddHandle((Long)obj, tag, idx, value);
            }

            @Override
            public int doBundle(Object obj, int tag, int idx, UspBundle value)
            {
                // A nested UspBundle is first rebuilt as a separate native bundle. A zero handle
                // from that conversion makes this value return JUSP_ERR instead of being attached.
                long bundleHandle = convertJavaBundle(value);
                if (0 == bundleHandle)
                {
                    return JUSP_ERR;
                }
                return msgAddBundle((Long)obj, tag, idx, bundleHandle);
            }
        });
        // sendMsg runs after all values have been appended, so the native message is complete when
        // it is sent.
        return sendMsg(msgHandle);
    }

    /**
     * Returns a native bundle handle holding the bundle's values, or 0 if native bundle creation
     * failed.
     */
    private static long convertJavaBundle(UspBundle bundel)
    {
        long bundleHandle = createBundle();
        if (0 == bundleHandle)
        {
            return 0;
        }
        bundel.loopGetter(bundleHandle, new UspBundle.GetRunner()
        {
            @Override
            public int doUint(Object obj, int tag, int idx, int value)
            {
                return bundleAddUint((Long)obj, tag, idx, value);
            }

            @Override
            public int doUllong(Object obj, int tag, int idx, long value)
            {
                return bundleAddUllong((Long)obj, tag, idx, value);
            }

            @Override
            public int doString(Object obj, int tag, int idx, String value)
            {
                return bundleAddString((Long)obj, tag, idx, value);
            }

            @Override
            public int doByteArray(Object obj, int tag, int idx, byte[] value)
            {
                return bundleAddByteArray((Long)obj, tag, idx, value);
            }

            @Override
            public int doHandle(Object obj, int tag, int idx, long value)
            {
                return bundleAddHandle((Long)obj, tag, idx, value);
            }

            @Override
            public int doBundle(Object obj, int tag, int idx, UspBundle value)
            {
                // Recurses for bundles inside bundles, so each nesting level becomes its own
                // native bundle attached to its parent.
                long bundleHandle = convertJavaBundle(value);
                if (0 == bundleHandle)
                {
                    return JUSP_ERR;
                }
                return bundleAddBundle((Long)obj, tag, idx, bundleHandle);
            }
        });
        return bundleHandle;
    }

    /**
     * Delivers an already converted message to the callback stored for its source pid. It returns
     * the callback's result, or JUSP_ERR when no map or no callback matches.
     */
    private static int driveCjniMessage(UspMessage msg)
    {
        // The outer key is the solution id returned by instanceSolutionGet for the message's
        // instance id, not the instance id itself.
        HashMap<Integer, UspSysCb> srcPid2Cb = mCallBackPool.get(instanceSolutionGet(msg.getInstId()));
        if (srcPid2Cb == null)
        {
            return JUSP_ERR;
        }
        UspSysCb cb = srcPid2Cb.get(msg.getSrcPid());
        if (cb == null)
        {
            return JUSP_ERR;
        }
        return cb.onRecvMsg(msg);
    }

    /**
     * Builds a UspMessage from a native handle. It returns null only when the header cannot be
     * read, and a message with no values when the native value list is empty.
     */
    private static UspMessage convertJniMessage(long msgHandle)
    {
        // msgGetHdr fills seven ints and one start handle. Only the first six ints are passed to
        // the UspMessage constructor, in slot order.
        int[] hdr = new int[7];
        long[] startTvalHandle = new long[1];
        if (msgGetHdr(msgHandle, hdr, startTvalHandle) != JUSP_OK)
        {
            return null;
        }
        UspMessage msg = new UspMessage(hdr[0], hdr[1], hdr[2], hdr[3], hdr[4], hdr[5]);
        if (0 == startTvalHandle[0])
        {
            return msg;
        }
        long tvalHandle = startTvalHandle[0];
        // For each value, tvalGetPara writes the type code to slot 0 and the tag and index to
        // slots 1 and 2. It also stores the next value's handle in nextTval.
        int[] tvalInfo = new int[3];
        long[] nextTval = new long[1];

        // Walks the native value list until tvalGetPara reports a failure or the next handle is 0,
        // keeping the values in native order.
        while (tvalGetPara(tvalHandle, tvalInfo, nextTval) == JUSP_OK)
        {
            try
            {
                switch (tvalInfo[0])
                {
                    case JEN_TVAL_TYPE_UINT:
                        msg.addUint(tvalInfo[1], tvalInfo[2], tvalGetUint(tvalHandle));
                        break;
                    case JEN_TVAL_TYPE_ULLONG:
                        msg.addUllong(tvalInfo[1], tvalInfo[2], tvalGetUllong(tvalHandle));
                        break;
                    case JEN_TVAL_TYPE_STR:
                        msg.addString(tvalInfo[1], tvalInfo[2], tvalGetString(tvalHandle));
                        break;
                    case JEN_TVAL_TYPE_BSTR:
                        msg.addByteArray(tvalInfo[1], tvalInfo[2], tvalGetByteArray(tvalHandle));
                        break;
                    case JEN_TVAL_TYPE_HANDLE:
                        msg.addHandle(tvalInfo[1], tvalInfo[2], tvalGetHandle(tvalHandle));
                        break;
                    case JEN_TVAL_TYPE_BUNDLE:
                    {
                        // A nested bundle whose start cannot be read converts to null and is left
                        // out of the message.
                        UspBundle bundle = convertJniBundle(tvalGetBundle(tvalHandle));
                        if (bundle != null)
                        {
                            msg.addBundle(tvalInfo[1], tvalInfo[2], bundle);
                        }
                        break;
                    }
                    default:
                        UspLog.d("USP", "not support type " + tvalInfo[0]);
                        break;
                }
            }
            catch (IllegalArgumentException e)
            {
                UspLog.e("USP", "convertJniMessage exception");
            }
            // The next handle comes from the same tvalGetPara call that read this value's type, so
            // it is valid even when this value was skipped.
            tvalHandle = nextTval[0];
            if (0 == tvalHandle)
            {
                break;
            }
        }
        return msg;
    }

    /**
     * Converts a native bundle the same way convertJniMessage converts values. It returns null
     * when bundleGetStart fails and an empty UspBundle when the bundle has no values.
     */
    private static UspBundle convertJniBundle(long bundleHandle)
    {
        long[] startTvalHandle = new long[1];
        if (bundleGetStart(bundleHandle, startTvalHandle) != JUSP_OK)
        {
            return null;
        }
        UspBundle bundle = new UspBundle();
        if (0 == startTvalHandle[0])
        {
            return bundle;
        }
        long tvalHandle = startTvalHandle[0];
        int[] tvalInfo = new int[3];
        long[] nextTval = new long[1];

        while (tvalGetPara(tvalHandle, tvalInfo, nextTval) == JUSP_OK)
        {
            try
            {
            switch (tvalInfo[0])
            {
                case JEN_TVAL_TYPE_UINT:
                    bundle.addUint(tvalInfo[1], tvalInfo[2], tvalGetUint(tvalHandle));
                    break;
                case JEN_TVAL_TYPE_ULLONG:
                    bundle.addUllong(tvalInfo[1], tvalInfo[2], tvalGetUllong(tvalHandle));
                    break;
                case JEN_TVAL_TYPE_STR:
                    bundle.addString(tvalInfo[1], tvalInfo[2], tvalGetString(tvalHandle));
                    break;
                case JEN_TVAL_TYPE_BSTR:
                    bundle.addByteArray(tvalInfo[1], tvalInfo[2], tvalGetByteArray(tvalHandle));
                    break;
                case JEN_TVAL_TYPE_HANDLE:
                    bundle.addHandle(tvalInfo[1], tvalInfo[2], tvalGetHandle(tvalHandle));
                    break;
                case JEN_TVAL_TYPE_BUNDLE:
                {
                    // Recursion depth follows the nesting depth of the native bundles.
                    UspBundle nestedBundle = convertJniBundle(tvalGetBundle(tvalHandle));
                    if (nestedBundle != null)
                    {
                        bundle.addBundle(tvalInfo[1], tvalInfo[2], nestedBundle);
                    }
                    break;
                }
                default:
                    UspLog.d("USP", "not support bundle type " + tvalInfo[0]);
                    break;
                }
            }
            catch (IllegalArgumentException e)
            {
                UspLog.e("USP", "convertJniBundle exception");
            }
            tvalHandle = nextTval[0];
            if (0 == tvalHandle)
            {
                break;
            }
        }
        return bundle;
    }

    /**
     * Stores the callback under instId and srcPid, creating the inner map on first use, and always
     * returns JUSP_OK.
     */
    public static int registerCallBack(int srcPid, int instId, UspSysCb callBack)
    {
        HashMap<Integer, UspSysCb> srcPid2Cb = mCallBackPool.get(instId);
        if (srcPid2Cb == null)
        {
            srcPid2Cb = new HashMap<>();
        }
        // A second registration for the same instId and srcPid replaces the earlier callback.
        srcPid2Cb.put(srcPid, callBack);
        mCallBackPool.put(instId, srcPid2Cb);
        return JUSP_OK;
    }

    /**
     * Removes the callback for the pair and always returns JUSP_OK, including when nothing was
     * registered for it.
     */
    public static int unregisterCallBack(int srcPid, int instId)
    {
        HashMap<Integer, UspSysCb> srcPid2Cb = mCallBackPool.get(instId);
        if (srcPid2Cb != null)
        {
            srcPid2Cb.remove(srcPid);
            // An inner map left empty is dropped, so the pool holds no instId entry without a
            // callback.
            if (srcPid2Cb.size() == 0)
            {
                mCallBackPool.remove(instId);
            }
            else
            {
                mCallBackPool.put(instId, srcPid2Cb);
            }
        }
        return JUSP_OK;
    }
}
