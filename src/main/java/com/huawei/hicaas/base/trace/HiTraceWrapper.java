/*
 * Wraps the platform HiTrace API so callers can open, tag and close trace chains by name; on
 * devices without the API it does nothing. A static check at class load decides support, and
 * sCurrentTrace then maps each open name to its HiTraceId. A name is opened by traceBegin,
 * traceBeginWithTraceId or createSpan. setId and tracePoint need the name to be open, and traceEnd
 * closes it and frees it for reuse.
 */
package com.huawei.hicaas.base.trace;

import android.util.Log;

import com.huawei.android.app.HiTrace;
import com.huawei.android.app.HiTraceId;
import com.huawei.android.os.BuildEx;

import java.util.HashMap;
import java.util.Map;

public class HiTraceWrapper {
    private static final String HITRACR_CLASS_NAME = "com.huawei.android.app.HiTrace";
    private static final String HITRACEID_CLASS_NAME = "com.huawei.android.app.HiTraceId";
    /**
     * Starts true and is cleared at load if either class is absent or the EMUI SDK level is below
     * 27. Every public method except checkTraceStarted returns early when it is false.
     */
    private static boolean sIsSupportHiTraceApi = true;
    private static final String TAG = "HiTraceWrapper";


    public static final int TRACE_ID_RADIX = 16;

    /**
     * setId accepts a trace id only when its default-charset encoding is exactly this many bytes,
     * for example a 16-character ASCII string.
     */
    private static final int ID_LENGTH = 16;

    /**
     * Keyed by trace name. It is created only when both classes load, so it is null exactly when
     * the class check failed; the version check alone can leave it non-null but never filled.
     */
    private static Map<String, HiTraceId> sCurrentTrace;

    static {
        try {
            Class.forName(HITRACR_CLASS_NAME);
            Class.forName(HITRACEID_CLASS_NAME);
            sCurrentTrace = new HashMap<String, HiTraceId>();
        } catch (ClassNotFoundException classNotFoundException) {
            sIsSupportHiTraceApi = false;
        }

        // This runs after the class check, so a device that has the classes but an SDK level under
        // 27 still reports no support.
        if (BuildEx.VERSION.EMUI_SDK_INT < 27) {
            sIsSupportHiTraceApi = false;
        }

        Log.i(TAG, "sIsSupportHiTraceApi:" + sIsSupportHiTraceApi);
    }

    /**
     * 是否存在traceTag
     * @param traceName 消息名称
     * @return true：存在 false：不存在
     */
    public static boolean checkTraceStarted(String traceName) {
        // Tests the map for null rather than the support flag. On a device with the classes
        // present but a low SDK level it answers from an empty map, so the result is false.
        if (sCurrentTrace != null) {
            return sCurrentTrace.containsKey(traceName);
        }
        return false;
    }

    /**
     * 记录traceName开始调用的时间
     * @param traceName traceTag消息名称
     */
    public static void traceBegin(String traceName) {
        traceBeginWithTraceId(traceName, 0);
    }

    /**
     * 记录traceName开始调用的时间,关联调用功能
     * @param traceName traceTag消息名称
     * @param traceId HiTraceId
     */
    public static void traceBeginWithTraceId(String traceName, long traceId) {
        if (!sIsSupportHiTraceApi) {
            return;
        }
        if (!isValidTraceName(traceName)) {
            return;
        }

        // A name that is already open is left as it is; beginning it again does not restart or
        // nest it.
        if (sCurrentTrace.containsKey(traceName)) {
            Log.i(TAG, "traceBeginWithTraceId trace already started:" + traceName);
            return;
        }

        Log.i(TAG, "traceBeginWithTraceId traceName:" + traceName);
        // The chain is begun even when a traceId is given. A nonzero traceId then replaces the
        // returned id: a new HiTraceId carrying that chain id is passed to HiTrace.setId and
        // stored, so traceEnd later ends that one. With 0, as traceBegin passes, the id from begin
        // is kept.
        HiTraceId hiTraceId = HiTrace.begin(traceName, 0);
        if (traceId != 0) {
            hiTraceId = new HiTraceId();

            hiTraceId.setChainId(traceId);

            HiTrace.setId(hiTraceId);
            sCurrentTrace.put(traceName, hiTraceId);
        } else {
            sCurrentTrace.put(traceName, hiTraceId);
        }
    }

    /**
     * 记录traceName结束调用时间
     * @param traceName 消息名称
     */
    public static void traceEnd(String traceName) {
        if (!sIsSupportHiTraceApi) {
            return;
        }
        // There is no name check here. A name not in the map is only logged, so a second traceEnd
        // for the same name does nothing further.
        if (!sCurrentTrace.containsKey(traceName)) {
            Log.e(TAG, "traceEnd, but trace not started:" + traceName);
            return;
        }

        Log.i(TAG, "traceEnd: " + traceName);
        HiTrace.end(sCurrentTrace.get(traceName));
        sCurrentTrace.remove(traceName);
    }

    /**
     * Replaces the stored id of an open, valid name with one built from traceIdStr's bytes. A null
     * string is logged. A byte length other than ID_LENGTH is skipped without a log and leaves the
     * old id in place.
     */
    public static void setId(String traceName, String traceIdStr) {
        if (!sIsSupportHiTraceApi) {
            return;
        }

        if (!isValidTraceName(traceName)) {
            return;
        }

        if (!sCurrentTrace.containsKey(traceName)) {
            Log.e(TAG, "setId, but trace not started:" + traceName);
            return;
        }

        if (traceIdStr != null) {
            byte[] traceIdBytes = traceIdStr.getBytes();
            Log.d(TAG, "setId, traceBytes size:" + traceIdBytes.length);
            if (traceIdBytes.length == ID_LENGTH) {
                HiTraceId hiTraceId = new HiTraceId(traceIdBytes);
                HiTrace.setId(hiTraceId);

                sCurrentTrace.put(traceName, hiTraceId);
            }
        } else {
            Log.e(TAG, "setId traceIdStr is null");
        }
    }

    /**
     * 打开跟踪创建跨度。
     * 这用于打开调用事件或打开对其他子功能的调用
     *
     * @param traceName traceTag消息名称
     */
    public static void createSpan(String traceName) {
        if (!sIsSupportHiTraceApi) {
            return;
        }
        // Unlike the begin paths, this skips the valid-name check. Any name that is not already
        // open is stored and can later be ended with traceEnd.
        if (sCurrentTrace.containsKey(traceName)) {
            Log.e(TAG, "createSpan traceName:" + traceName + ", already started");
            return;
        }

        Log.i(TAG, "createSpan traceName:" + traceName);
        HiTraceId traceId = HiTrace.createSpan();
        sCurrentTrace.put(traceName, traceId);
    }

    /**
     * 记录某个阶段的日志事件
     *
     * @param traceName 消息名称
     * @param logMsg traceTag消息的日志
     */
    public static void tracePoint(String traceName, String logMsg) {
        if (!sIsSupportHiTraceApi) {
            return;
        }
        if (!sCurrentTrace.containsKey(traceName)) {
            Log.e(TAG, "tracePoint traceName:" + traceName + ", not started");
            return;
        }

        // Logs against the id currently stored for the name, which setId may have replaced since
        // the trace began.
        HiTrace.tracePoint(4, sCurrentTrace.get(traceName), "", logMsg);
    }

    /**
     * A switch on a String throws NullPointerException for null, so begin and setId with a null
     * name throw rather than log.
     */
    private static boolean isValidTraceName(String traceName) {
        switch (traceName) {
            case HiTraceConstants.TRACE_GETCOMTOKEN:
                return true;
            case HiTraceConstants.TRACE_GETPUSHTOKEN:
                return true;
            case HiTraceConstants.TRACE_LOGIN:
                return true;
            case HiTraceConstants.TRACE_GETHMSINFO:
                return true;
            case HiTraceConstants.TRACE_RECVCREATE:
                return true;
            case HiTraceConstants.TRACE_PUSH_CALL:
                return true;
            case HiTraceConstants.TRACE_MISSED_CALL:
                return true;
            default:
                Log.e(TAG, "invalid traceName:" + traceName);
                return false;
        }
    }
}
