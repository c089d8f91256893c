package com.huawei.caas.trace;

import com.huawei.caas.utils.HwLogUtil;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * JNI bridge to the native usphitrace library; native methods may be called only after initial()
 * returned 0.
 */
public class UspHiTrace {
    /**
     * Module id used to route USP callbacks to this module.
     */
    public static final int PID_HITRACE = 174;

    private static final String TAG = "UspHiTrace";

    /**
     * Message and field ids must match the values used by the native library.
     */
    public static final int JEN_UHITRACE_MSG_TRACE_REPORT = 1;

    public static final int JEN_UHITRACE_IE_TRACE_ID = 0;

    public static final int JEN_UHITRACE_IE_TRACE_JSON = 1;

    /**
     * Initialize HiTrace module
     *
     * @return 0 is success, -1 if the library failed to load
     */
    public static int initial() {
        try {
            UspSys.loadLibrary("usphitrace");
        } catch (UnsatisfiedLinkError e) {
            HwLogUtil.w(TAG, "load hitrace failed.");
            return -1;
        }

        return init();
    }

    /**
     * Release HiTrace module
     *
     * @return result of native destroy
     */
    public static int deactivate() {
        return destroy();
    }

    /**
     * Register callback
     *
     * @param solutionId solution id
     * @param cb         callback
     * @return result of registration
     */
    public static int setCallback(int solutionId, UspSysCb cb) {
        return UspSys.registerCallBack(PID_HITRACE, solutionId, cb);
    }

    /**
     * Unregister callback
     *
     * @param solutionId solution id
     * @return result of unregistration
     */
    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID_HITRACE, solutionId);
    }

    /** Create HiTrace object */
    public static native int objAlloc(int solutionId, int para);

    /**
     * Create trace
     *
     * @param traceTagIndex trace tag
     * @param caasTracePoint  caasTracePoint
     * @return a new CaasTrace
     */
    public static native CaasTrace createTrace(int traceTagIndex, CaasTracePoint caasTracePoint);

    /**
     * Create trace using existing trace id
     *
     * @param traceId       trace id
     * @param traceTagIndex trace tag
     * @param caasTracePoint  caasTracePoint
     * @return a new CaasTrace
     */
    public static native CaasTrace createTraceWithTraceId(String traceId, int traceTagIndex,
            CaasTracePoint caasTracePoint);

    /**
     * Create span
     *
     * @param trace         CaasTrace
     * @param traceTagIndex trace tag
     * @param caasTracePoint  caasTracePoint
     * @return a new CaasTrace
     */
    public static native CaasTrace createSpan(CaasTrace trace, int traceTagIndex, CaasTracePoint caasTracePoint);

    /**
     * End trace
     *
     * @param trace   CaasTrace
     * @param caasTracePoint caasTracePoint
     */
    public static native void endTrace(CaasTrace trace, CaasTracePoint caasTracePoint);

    /**
     * Report a caasTracePoint
     *
     * @param trace   CaasTrace
     * @param caasTracePoint caasTracePoint
     */
    public static native void point(CaasTrace trace, CaasTracePoint caasTracePoint);

    /**
     * Report a caasTracePoint
     *
     * @param traceTagIndex trace tag
     * @param caasTracePoint  caasTracePoint
     */
    public static native void pointOnTraceTag(int traceTagIndex, CaasTracePoint caasTracePoint);

    /**
     * Free HiTrace object
     *
     * @param objId object id
     */
    public static native void objFree(int objId);

    private static native int init();

    private static native int destroy();
}
