package com.huawei.caas.trace;

import com.huawei.caas.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.Locale;

public class CaasTraceManager {

    public static final String TAG = "CaasTraceManager";

    private static volatile CaasTraceManager sInstance;

    /**
     * Callback for messages from the native HiTrace module; it returns 1 for a null message and 0
     * otherwise, including for message types it ignores.
     */
    private static UspSysCb sUspSysCb = new UspSysCb() {
        private static final String LOG_TAG = "CaasTraceSysCallback";

        @Override
        public int onRecvMsg(UspMessage msg) {
            if (msg == null) {
                HwLogUtil.e(LOG_TAG, "received message is null");
                return 1;
            }
            HwLogUtil.i(LOG_TAG, "received message : " + msg.getMsg());

            if (msg.getMsg() == UspHiTrace.JEN_UHITRACE_MSG_TRACE_REPORT) {
                handleTraceReport(msg);
            }

            return 0;
        }
    };

    /**
     * Static and set only after native init, callback registration and object allocation succeed;
     * every public method becomes a no-op or returns null while it is false.
     */
    private static boolean isInited;

    private static ICaasTraceCallback sCaasTraceCallback;

    private int mNativeObjId;

    /**
     * If native init fails, the instance is still created but stays uninitialised, and getInstance
     * never retries.
     */
    private CaasTraceManager() {
        int initRet = UspHiTrace.initial();
        if (initRet != 0) {
            return;
        }
        mNativeObjId = UspHiTrace.objAlloc(UspSys.getInitialInstanceId(), 0);
        // The callback is registered for the solution of the initial USP instance, the same one
        // the native object is allocated on.
        UspHiTrace.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()), sUspSysCb);
        isInited = true;
    }

    /**
     * Get instance of CaasTraceManager
     *
     * @return instance of CaasTraceManager
     */
    public static CaasTraceManager getInstance() {
        // Double-checked locking; sInstance must stay volatile so other threads never see a partly
        // built instance.
        if (sInstance == null) {
            synchronized (CaasTraceManager.class) {
                if (sInstance == null) {
                    sInstance = new CaasTraceManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Create a new CaasTrace
     *
     * @param traceTag      trace tag
     * @param caasTracePoint caasTracePoint
     * @return a new CaasTrace
     */
    public CaasTrace createTrace(CaasTrace.TagEnum traceTag, CaasTracePoint caasTracePoint) {
        // Returns null both when the module is uninitialised and when the tag is null, so callers
        // must null-check the result.
        if (!isInited) {
            return null;
        }

        if (traceTag == null) {
            HwLogUtil.e(TAG, "createTrace, invalid traceTag.");
            return null;
        }

        return UspHiTrace.createTrace(traceTag.getIndex(), caasTracePoint);
    }

    /**
     * Create a new CaasTrace using existing trace id
     *
     * @param traceId       trace id
     * @param traceTag      trace tag
     * @param caasTracePoint caasTracePoint
     * @return a new CaasTrace
     */
    public CaasTrace createTraceWithTraceId(String traceId, CaasTrace.TagEnum traceTag,
            CaasTracePoint caasTracePoint) {
        if (!isInited) {
            return null;
        }

        if (traceId == null || traceTag == null) {
            HwLogUtil.e(TAG, "createTraceWithTraceId, invalid traceId or traceTag.");
            return null;
        }

        // Upper-cased to match the form produced by traceId2Str and the CaasTrace constructors.
        return UspHiTrace.createTraceWithTraceId(traceId.toUpperCase(Locale.ROOT),
                traceTag.getIndex(), caasTracePoint);
    }

    /**
     * Create a new CaasTrace
     *
     * @param trace         CaasTrace
     * @param traceTag      trace tag
     * @param caasTracePoint caasTracePoint
     * @return a new CaasTrace
     */
    public CaasTrace createSpan(CaasTrace trace, CaasTrace.TagEnum traceTag, CaasTracePoint caasTracePoint) {
        if (!isInited) {
            return null;
        }

        if (traceTag == null) {
            HwLogUtil.e(TAG, "createSpan, invalid traceTag.");
            return null;
        }

        // A null parent trace is passed through to native code unchecked.
        return UspHiTrace.createSpan(trace, traceTag.getIndex(), caasTracePoint);
    }

    /**
     * End trace
     *
     * @param trace        CaasTrace
     * @param caasTracePoint caasTracePoint
     */
    public void endTrace(CaasTrace trace, CaasTracePoint caasTracePoint) {
        if (!isInited) {
            return;
        }

        UspHiTrace.endTrace(trace, caasTracePoint);
    }

    /**
     * Add a caasTracePoint to trace
     *
     * @param trace        CaasTrace
     * @param caasTracePoint caasTracePoint
     */
    public void point(CaasTrace trace, CaasTracePoint caasTracePoint) {
        if (!isInited) {
            return;
        }

        UspHiTrace.point(trace, caasTracePoint);
    }

    /**
     * Add a caasTracePoint on a trace tag
     *
     * @param traceTag     trace tag
     * @param caasTracePoint caasTracePoint
     */
    public void pointOnTraceTag(CaasTrace.TagEnum traceTag, CaasTracePoint caasTracePoint) {
        if (!isInited) {
            return;
        }

        if (traceTag == null) {
            HwLogUtil.e(TAG, "pointOnTraceTag, invalid traceTag.");
            return;
        }

        UspHiTrace.pointOnTraceTag(traceTag.getIndex(), caasTracePoint);
    }

    /**
     * Get trace id string
     *
     * @param traceId trace id
     * @return trace id string
     */
    public static String traceId2Str(long traceId) {
        // Gives the unsigned hex form without leading zeros, e.g. 255 becomes "FF" and -1 becomes
        // "FFFFFFFFFFFFFFFF".
        return Long.toHexString(traceId).toUpperCase(Locale.ROOT);
    }

    /**
     * Set trace callback
     *
     * @param tracer tracer
     */
    public static void setTraceCallback(ICaasTraceCallback tracer) {
        // A null callback is stored anyway and simply disables report delivery; it is only logged.
        sCaasTraceCallback = tracer;

        if (tracer == null) {
            HwLogUtil.w(TAG, "setTraceCallback, invalid callback.");
        }
    }

    /**
     * Get trace callback
     *
     * @return trace callback
     */
    public static ICaasTraceCallback getTraceCallback() {
        return sCaasTraceCallback;
    }

    /**
     * Get trace id
     *
     * @param traceIdStr trace id string
     * @return trace id
     */
    public static long traceId2Long(String traceIdStr) {
        // Returns 0 for unparsable input; parseLong also rejects values above 7FFFFFFFFFFFFFFF, so
        // negative ids from traceId2Str do not round-trip.
        long traceId = 0L;

        try {
            // A null string also throws NumberFormatException here and so also yields 0.
            traceId = Long.parseLong(traceIdStr, 16);
        } catch (NumberFormatException e) {
            HwLogUtil.e(TAG, "traceId2Long, invalid traceId.");
        }

        return traceId;
    }

    /**
     * Runs on the native callback thread; reports are dropped when no callback is set.
     */
    private static void handleTraceReport(UspMessage msg) {
        String traceId = msg.getString(UspHiTrace.JEN_UHITRACE_IE_TRACE_ID);
        String traceStr = msg.getString(UspHiTrace.JEN_UHITRACE_IE_TRACE_JSON);
        ICaasTraceCallback tracer = CaasTraceManager.getTraceCallback();
        if (tracer != null) {
            tracer.onTraceString(traceId, traceStr);
        }
    }
}
