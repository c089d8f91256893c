/*
 * Stand-in for the device ROM's com.huawei.android.app.HiTrace, which is not available off the
 * device. The current id is kept per thread; trace points go to the log.
 */
package com.huawei.android.app;

import android.util.Log;

import java.security.SecureRandom;

public class HiTrace {
    private static final String TAG = "HiTrace";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final ThreadLocal<HiTraceId> CURRENT = new ThreadLocal<>();

    /**
     * Starts a trace with a new chain id and makes it the thread's current id.
     *
     * @param name trace name
     * @param flags trace flags
     * @return the new id
     */
    public static HiTraceId begin(String name, int flags) {
        HiTraceId id = new HiTraceId();
        id.setChainId(RANDOM.nextLong() & Long.MAX_VALUE | 1L);
        id.spanId = RANDOM.nextLong();
        CURRENT.set(id);
        return id;
    }

    /**
     * Ends the trace; the thread's current id is cleared if it is this one.
     *
     * @param id id returned by begin
     */
    public static void end(HiTraceId id) {
        if (CURRENT.get() == id) {
            CURRENT.remove();
        }
    }

    /**
     * Makes the id the thread's current id.
     *
     * @param id the id
     */
    public static void setId(HiTraceId id) {
        CURRENT.set(id);
    }

    /**
     * Creates a span in the current chain: same chain id, new span id. Without a current id the
     * result has no chain.
     *
     * @return the span id
     */
    public static HiTraceId createSpan() {
        HiTraceId span = new HiTraceId();
        HiTraceId current = CURRENT.get();
        if (current != null) {
            span.setChainId(current.chainId);
            span.spanId = RANDOM.nextLong();
        }
        return span;
    }

    /**
     * Records an event of the trace.
     *
     * @param type event type
     * @param id trace id
     * @param tag event tag
     * @param msg event message
     */
    public static void tracePoint(int type, HiTraceId id, String tag, String msg) {
        Log.i(TAG, "tracePoint chain " + Long.toHexString(id.chainId) + ": " + tag + msg);
    }
}
