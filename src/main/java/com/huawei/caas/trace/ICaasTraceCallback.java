package com.huawei.caas.trace;

/**
 * Implemented by the business layer to receive finished trace reports.
 */
public interface ICaasTraceCallback {
    /** Key word, traceID */
    String KEY_TRACEID = "traceId";

    /** Key word, com ID */
    String KEY_COMID = "comID";

    /** Key word, trace json String */
    String KEY_TRACESTR = "traceJsonStr";

    /**
     * Callback interface, report traceJsonStr to business.
     *
     * @param traceId the trace id string
     * @param traceJSONStr the trace json string
     */
    void onTraceString(String traceId, String traceJSONStr);
}
