/*
 * Stand-in for the native trace library libusphitrace (the natives of
 * com.huawei.caas.trace.UspHiTrace): builds CaasTrace objects (hex trace ids), keeps the points
 * of each open trace and, when a trace's root span ends, reports the trace as JSON to the Java side
 * (message 1 from pid 174: trace id, trace JSON).
 */
package com.huawei.standin;

import com.google.gson.Gson;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.trace.UspHiTrace;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = UspHiTrace.class, isInAndroidSdk = false)
public class ShadowUspHiTrace {
    private static final String ROOT_SPAN_ID = "1";
    private static final AtomicLong TRACE_IDS = new AtomicLong(System.currentTimeMillis());
    private static final Map<String, List<Map<String, Object>>> POINTS = new ConcurrentHashMap<>();

    @Implementation
    protected static int objAlloc(int solutionId, int para) {
        return ShadowUspSys.allocObjId();
    }

    @Implementation
    protected static CaasTrace createTrace(int traceTagIndex, CaasTracePoint point) {
        CaasTrace trace = new CaasTrace(Long.toHexString(TRACE_IDS.incrementAndGet()).toUpperCase(Locale.ROOT));
        POINTS.put(trace.getTraceId(), new ArrayList<>());
        point(trace, point);
        return trace;
    }

    @Implementation
    protected static void point(CaasTrace trace, CaasTracePoint point) {
        List<Map<String, Object>> points = trace == null ? null : POINTS.get(trace.getTraceId());
        if (points == null || point == null) {
            return;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("spanId", trace.getSpanId());
        json.put("type", point.getTypeIndex());
        json.put("tag", point.getTag());
        json.put("funcName", point.getFuncName());
        json.put("desc", point.getDesc());
        json.put("values", point.getValues());
        points.add(json);
    }

    @Implementation
    protected static void endTrace(CaasTrace trace, CaasTracePoint point) {
        point(trace, point);
        if (trace == null || !ROOT_SPAN_ID.equals(trace.getSpanId()) || !POINTS.containsKey(trace.getTraceId())) {
            return;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("traceId", trace.getTraceId());
        json.put("points", POINTS.remove(trace.getTraceId()));
        UspMessage report = new UspMessage(UspSys.getInitialInstanceId(), UspHiTrace.PID_HITRACE, 200, 0, 0,
            UspHiTrace.JEN_UHITRACE_MSG_TRACE_REPORT);
        report.addString(UspHiTrace.JEN_UHITRACE_IE_TRACE_ID, trace.getTraceId());
        report.addString(UspHiTrace.JEN_UHITRACE_IE_TRACE_JSON, new Gson().toJson(json));
        ShadowUspSys.toJava(report);
    }
}
