package com.huawei.caas.trace;

import java.util.Locale;

/**
 * Carries a trace id and span id; the no-arg constructor leaves the trace id null while the string
 * constructors turn a null id into "".
 */
public class CaasTrace {
    private static final String ROOT_SPAN_ID = "1";

    private String mSpanId;

    private String mTraceId;

    public CaasTrace() {
        mSpanId = ROOT_SPAN_ID;
    }

    /**
     * CaasTrace constructor
     *
     * @param trace trace
     */
    public CaasTrace(CaasTrace trace) {
        // Copying from a null trace yields empty ids, not the root span id.
        mTraceId = trace != null ? trace.getTraceId() : "";
        mSpanId = trace != null ? trace.getSpanId() : "";
    }

    /**
     * CaasTrace constructor
     *
     * @param traceIdStr traceId string
     */
    public CaasTrace(String traceIdStr) {
        // Ids are upper-cased with Locale.ROOT so they match traceId2Str output whatever the
        // device locale.
        mTraceId = traceIdStr != null ? traceIdStr.toUpperCase(Locale.ROOT) : "";
        mSpanId = ROOT_SPAN_ID;
    }

    public CaasTrace(String traceIdStr, String spanId) {
        mTraceId = traceIdStr != null ? traceIdStr.toUpperCase(Locale.ROOT) : "";
        // The span id is stored as given, so it may be null.
        mSpanId = spanId;
    }

    public void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setSpanId(String spanId) {
        mSpanId = spanId;
    }

    public String getSpanId() {
        return mSpanId;
    }

    /**
     * The index, not the ordinal, is what reaches native code; keep existing values stable when
     * adding tags.
     */
    public enum TagEnum {
        /**
         * Outgoing trace
         */
        OUTGOING(1),
        /**
         * Checksignin trace
         */
        CHECK_SIGNIN(2),
        /**
         * Signin trace
         */
        SIGNIN(3),
        /**
         * Hiana call trace
         */
        CALL(4),
        /**
         * IM PUSH trace
         */
        PUSH(5),
        /**
         * Querying remote device state trace
         */
        QUERY_RMT_DEVICE(6),
        /**
         * Initializing RTC trace
         */
        INIT_RTC(7),
        /**
         * Creating RTC engine trace
         */
        CREATE_RTC_ENGINE(8),
        /**
         * IM trigger caas trace
         */
        INCOMING(9),
        /**
         * Statistics rest trace id
         */
        STATIS_REST(10),
        ;

        private int mIndex;

        TagEnum(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
