/*
 * Collects per-server statistics about REST results, keeps them as JSON in SharedPreferences
 * between runs, and sends them as one trace once at least 24 hours have passed since the current
 * window began. init creates the single instance, and onNewRestResult passes each result to
 * handleNewRestResult. On the first result, handleNewRestResult restores any stored state, then
 * updates the point for that server. It then either uploads and clears both memory and storage, or
 * writes the updated state back. Results that arrive before init are logged and dropped.
 */
package com.huawei.caas.common.rest;

import android.content.Context;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;

import java.util.HashMap;
import java.util.Map;

public class RestTraceManger {

    private static final String TAG = "RestTraceManger";

    private static final String SP_KEY_REST_TRACE = "trace_cache_rest";

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day, which still fits in an int.
     */
    private static final int TRACE_UPLOAD_PEROID = 24*3600*1000;

    /**
     * Set only by init; stays null until then, and every result is ignored while it is null.
     */
    private static volatile RestTraceManger sInstance = null;

    /**
     * Null before the first result and again right after each upload; otherwise holds the window
     * start, the creation time and the per-server points.
     */
    private volatile RestTraceInfo mTraceInfo;

    /**
     * Becomes true after the first load attempt and is never reset, so stored data is read at most
     * once per instance, even after later uploads.
     */
    private volatile boolean mHasLoadFromPersist;

    private Context mContext;


    private RestTraceManger(Context context) {
        this.mContext = context;
    }

    /**
     * The first caller's context is kept; later calls find an instance and change nothing.
     */
    protected static void init(Context context) {
        HwLogUtil.i(TAG, "init.");
        synchronized (RestTraceManger.class) {
            if (sInstance == null) {
                sInstance = new RestTraceManger(context);
            }
        }
    }

    /**
     * Synchronized on the class, so results from different threads are handled one at a time.
     */
    protected static synchronized void onNewRestResult(RestResult result) {
        if (sInstance == null) {
            HwLogUtil.e(TAG, "onNewRestResult, not init.");
            return;
        }

        sInstance.handleNewRestResult(result);
    }

    private synchronized void handleNewRestResult(RestResult result) {
        // 从持久化中恢复上次未上报的数据
        if (!mHasLoadFromPersist) {
            // Returns null when nothing is stored, and the check below then starts a new window.
            mTraceInfo = loadFromPersist(mContext);

            mHasLoadFromPersist = true;
        }

        // Reached on the very first result with nothing stored, or on the first result after an
        // upload; both timestamps are set to now, so the 24-hour window starts here.
        if (mTraceInfo == null) {
            mTraceInfo = new RestTraceInfo();
            mTraceInfo.lastUploadTs = System.currentTimeMillis();
            mTraceInfo.minStartTs = System.currentTimeMillis();
        }

        // Stored JSON may lack the map, so it is created here before any lookup.
        if (mTraceInfo.map == null) {
            mTraceInfo.map = new HashMap<>();
        }

        // Points are keyed by server name, and the first result for a server creates its point.
        RestTracePoint point = mTraceInfo.map.get(result.getServerName());
        if (point == null) {
            point = new RestTracePoint();
            mTraceInfo.map.put(result.getServerName(), point);
        }
        // The result is counted before the upload check, so the result that triggers an upload is
        // part of that upload.
        point.addRestResult(result);

        // 先更新，后判断是否需要上报
        if (isNeedUploadTrace(mTraceInfo, result)) {
            uploadTrace(mTraceInfo);

            // 上报后就把对应的内存和持久化都清空
            mTraceInfo = null;

            removePersist(mContext);
        } else {
            // Each result that does not upload rewrites the whole state, including any
            // lastUploadTs reset made by isNeedUploadTrace.
            writeToPersist(mContext, mTraceInfo);
        }
    }

    /**
     * Only a successful result can trigger an upload. For example, with lastUploadTs = now -
     * 86,400,000 the difference equals the period, so the result is true.
     */
    private static synchronized boolean isNeedUploadTrace(RestTraceInfo traceInfo, RestResult restResult) {
        if (!restResult.isSucc()) {
            return false;
        }

        // 上次上报时间晚于当前时间（系统时间被回拨），重置上次上报时间，本次不上报
        if (traceInfo.lastUploadTs > System.currentTimeMillis()) {
            // This changes the shared state, so after the clock is moved back the window restarts
            // from the current time.
            traceInfo.lastUploadTs = System.currentTimeMillis();

            return false;
        }

        return System.currentTimeMillis() - traceInfo.lastUploadTs >= TRACE_UPLOAD_PEROID;
    }

    /**
     * Emits an open point with the window timestamps, then one "statistic" point per server with
     * all its counters and averages, then a close point. The map is never null here, because
     * handleNewRestResult creates it before calling this.
     */
    private static synchronized void uploadTrace(RestTraceInfo traceInfo) {
        HwLogUtil.i(TAG, "uploadTrace, lastUploadTs: " + traceInfo.lastUploadTs
                + " pointSize: " + ((traceInfo.map == null)? 0: traceInfo.map.size()));

        CaasTrace trace = CaasTraceManager.getInstance().createTrace(CaasTrace.TagEnum.STATIS_REST,
                        CaasTracePoint.buildOpenTracePoint()
                                .setFuncName("RestTraceManger#uploadTrace")
                                .putValue("lastUploadTs", traceInfo.lastUploadTs)
                                .putValue("minStartTs", traceInfo.minStartTs));

        for (Map.Entry<String, RestTracePoint> entry: traceInfo.map.entrySet()) {
            RestTracePoint value = entry.getValue();

            CaasTraceManager.getInstance().point(trace, CaasTracePoint
                    .build(CaasTracePoint.TypeEnum.NORMAL, "statistic")
                    .setFuncName("RestTraceManger#uploadTrace")
                    .putValue("serverName", entry.getKey())
                    .putValue("totalCount", value.totalCount)
                    .putValue("tryCount", value.tryCount)
                    .putValue("trySuccCount", value.trySuccCount)
                    .putValue("succCount", value.succCount)
                    .putValue("http1Count", value.http1Count)
                    .putValue("http2Count", value.http2Count)
                    .putValue("responseBodyAvg", value.responseBodyAvg)
                    .putValue("multiplexCount", value.multiplexCount)
                    .putValue("multiplexCostAvg", value.multiplexCostAvg)
                    .putValue("tls12Count", value.tls12Count)
                    .putValue("tls13Count", value.tls13Count)
                    .putValue("handshakeBeginCostAvg", value.handshakeBeginCostAvg)
                    .putValue("handshakeCostAvg", value.handshakeCostAvg)
                    .putValue("unMultiplexCostAvg", value.unMultiplexCostAvg));
        }

        CaasTraceManager.getInstance().endTrace(trace,
                        CaasTracePoint.buildCloseTracePoint()
                                .setFuncName("RestTraceManger#uploadTrace"));
    }

    /**
     * Running integer average, where count already includes the new value and must be at least 1.
     * With oldAvg 10, count 3 and newValue 16: (10*2 + 16) / 3 = 12, truncated by integer
     * division. With count 1, the result is newValue.
     */
    private static int calcAvg(int oldAvg, int count, int newValue) {
        return (oldAvg*(count - 1) + newValue) / count;
    }

    /**
     * A zero timestamp, or an end before the start, keeps the old average. Otherwise, start 1000,
     * end 1250, oldAvg 200 and count 2 give (200 + 250) / 2 = 225.
     */
    private static int calcAvgCostTime(int oldAvg, int count, long endTime, long startTime) {
        // 时间不合法，返回原avg值
        if (endTime == 0 || startTime == 0 || endTime < startTime) {
            return oldAvg;
        }

        return calcAvg(oldAvg, count, (int)(endTime - startTime));
    }

    /**
     * A missing or empty string gives null. A null parse result is logged as empty and is also
     * returned as null.
     */
    private static synchronized RestTraceInfo loadFromPersist(Context context) {
        String text = SharedPreferencesUtils.getString(context, SP_KEY_REST_TRACE);
        if (text == null || text.length() == 0) {
            return null;
        }

        RestTraceInfo info = GsonUtils.parseObject(text, RestTraceInfo.class);
        if (info == null) {
            HwLogUtil.i(TAG, "loadFromPersist, empty.");
        } else {
            HwLogUtil.i(TAG, "loadFromPersist, lastUploadTs: " + info.lastUploadTs
                    + " pointSize: " + ((info.map == null)? 0: info.map.size()));
        }

        return info;
    }

    /**
     * Stores the whole state as one JSON string under a single key, replacing the previous value.
     */
    private static synchronized void writeToPersist(Context context, RestTraceInfo info) {
        SharedPreferencesUtils.put(context, SP_KEY_REST_TRACE, GsonUtils.parseJsonString(info));

        HwLogUtil.i(TAG, "writeToPersist, lastUploadTs: " + info.lastUploadTs
                + " pointSize: " + ((info.map == null)? 0: info.map.size()));
    }

    private static synchronized void removePersist(Context context) {
        HwLogUtil.i(TAG, "removePersist.");
        SharedPreferencesUtils.remove(context, SP_KEY_REST_TRACE);
    }


    /**
     * lastUploadTs is the start of the current window in milliseconds; minStartTs is set to the
     * same time when the object is created; map holds the points by server name.
     */
    private class RestTraceInfo {
        long lastUploadTs;

        long minStartTs;

        Map<String, RestTracePoint> map;
    }

    /**
     * Counters and running averages for one server, all reset only when the whole state is cleared
     * after an upload.
     */
    private class RestTracePoint {
        int totalCount;

        int tryCount;

        int trySuccCount;

        int succCount;

        int http1Count;

        int http2Count;

        int responseBodyAvg;

        int multiplexCount;

        int multiplexCostAvg;

        int tls12Count;

        int tls13Count;

        int handshakeBeginCostAvg;

        int handshakeCostAvg;

        int unMultiplexCostAvg;

        /**
         * totalCount counts every result; tryCount counts results with a positive retry count, and
         * trySuccCount counts those that also succeeded. All the other fields change only for
         * successful results.
         */
        private void addRestResult(RestResult result) {
            totalCount += 1;

            if (result.getCurrTryTimes() > 0) {
                tryCount += 1;

                trySuccCount += result.isSucc()? 1: 0;
            }

            if (result.isSucc()) {
                succCount += 1;

                // Any protocol string other than "h2", including null, is counted as HTTP/1.
                if ("h2".equals(result.getHttpProtocol())) {
                    http2Count += 1;
                } else {
                    http1Count += 1;
                }

                // Averaged over succCount, which was just incremented, so the first success sets
                // the average to its own body length.
                responseBodyAvg = calcAvg(responseBodyAvg, succCount, result.getContentBody().length());

                // 连接复用
                if (result.isMultiplex()) {
                    multiplexCount += 1;

                    // Averaged over multiplexCount only, so reused-connection timings are kept
                    // apart from new-connection ones.
                    multiplexCostAvg = calcAvgCostTime(multiplexCostAvg, multiplexCount, result.getEndTime(), result.getStartTime());
                } else {
                    // tls
                    if ("TLSv1.3".equals(result.getTlsProtocol())) {
                        tls13Count += 1;
                    } else {
                        tls12Count += 1;
                    }

                    // 从start到handshakeBegin
                    handshakeBeginCostAvg = calcAvgCostTime(handshakeBeginCostAvg, tls12Count + tls13Count, result.getHandshakeBeginTime(), result.getStartTime());
                    // 从handshakeBegin到handshakeCompleted
                    handshakeCostAvg = calcAvgCostTime(handshakeCostAvg, tls12Count + tls13Count, result.getHandshakeCompletedTime(), result.getHandshakeBeginTime());
                    // 从start到end，未复用
                    unMultiplexCostAvg = calcAvgCostTime(unMultiplexCostAvg, tls12Count + tls13Count, result.getEndTime(), result.getStartTime());
                }
            }
        }
    }
}
