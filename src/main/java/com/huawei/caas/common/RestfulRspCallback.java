/*
 * Keeps process-wide static registries keyed by an integer message id (msgConsumed): response
 * callbacks, request callbacks, phone numbers, profiles, fault-event descriptors, in-flight
 * request counts and wait callbacks. A caller registers a callback before sending a request. When
 * the response arrives, doCallback or doCallbackByType removes that callback, frees the cookie for
 * the same id through CaasCookieManager, and routes the response to success or failure. The
 * routing is decided by HTTP status, response code, body size and, for the MTS type, the business
 * status code in the JSON body. processReportFault takes the matching fault descriptor and sends
 * an EventEntity to EventReporter. A 401 seen by processResponseCode posts one message to a
 * main-looper Handler, which notifies the registered IRestfulStateListener objects on the main
 * thread.
 */
package com.huawei.caas.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Distribute http response to corresponding callback
 */
public class RestfulRspCallback {
    /**
     * Default
     */
    public static final int RSPCODE_DEAULT = -1;

    /**
     * Success
     */
    public static final int RSPCODE_SUCCESS = 0;

    /**
     * Default
     */
    public static final int STATECODE_DEFAULT = 0;

    /**
     * Authentication fail
     */
    public static final int STATECODE_AUTHENTICATION_FAIL = 401;

    /**
     * MTS callback type
     */
    public static final int MTS_CALLBACK_TYPE = 1;

    /**
     * Business status code that doCallbackByType, isBussinessSuccessful and reportFaultEvent
     * compare, as a string, against the statusCode field parsed from the JSON body.
     */
    public static final String BUSSINESS_SUCCESS = "20000";

    private static final String LOG_TAG = "RestfulRspCallback";

    private static final String INFO_DATA_EXCEED_MAX_SIZE = "response data exceed 2M!";

    /**
     * Limit in bytes (2 * 1024 * 1024 = 2097152) for the UTF-8 encoding of a response body; a body
     * one byte over is treated as a failure.
     */
    private static final int MAX_DATA_SIZE = 2 * 1024 * 1024;

    /**
     * Code handed to failure callbacks and fault reports when there is no usable numeric code,
     * such as an oversized body or a non-numeric business code.
     */
    private static final int COMM_FAILED = -1;

    private static final float DEFAULT_FACTORY_SET = 0.9f;

    private static final int DEFAULT_CAPACITY_SET = 8;

    private static final int DEFAULT_CONCURRENCY_LEVEL = 1;

    private static final int MSG_RESPONSE_AUTHTICATION_FAIL = 1;

    /**
     * Guards sRequestRecordMap and sWaitRequestCallbacks together, so checking a count,
     * decrementing it and waking a waiter happen as one step.
     */
    private static final Object LOCK_OBJ = new Object();

    /**
     * Request-style callbacks consumed by doCallbackByType; kept apart from sCallbackMap, so the
     * same id may have one entry in each.
     */
    private static ConcurrentHashMap<Integer, IRequestCallback> mRequestCallbackMap = new ConcurrentHashMap<>();

    /**
     * One response callback per message id; getCallback removes the entry, so a registered
     * callback is handed out once.
     */
    private static ConcurrentHashMap<Integer, IResponseCallback> sCallbackMap = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<Integer, String> sPhoneNumberMap = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<Integer, String> sProfileMap = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<Integer, FaultEvent> sFaultEventInfos = new ConcurrentHashMap<>();

    /**
     * Number of requests in flight per message id, raised by addRequestingMsg and lowered by
     * removeRequestingMsg.
     */
    private static ConcurrentHashMap<Integer, AtomicInteger> sRequestRecordMap = new ConcurrentHashMap<>();

    /**
     * Queued callbacks per message id, taken from the front of the list one at a time as the
     * in-flight count for that id drops to zero.
     */
    private static ConcurrentHashMap<Integer, List<IWaitRequestCallback>> sWaitRequestCallbacks =
        new ConcurrentHashMap<>();

    /**
     * Set of callbacks marked for retry; it records membership only and does not dispatch
     * responses.
     */
    private static Set<IResponseCallback> sRetryCallbacks = new CopyOnWriteArraySet<>();

    private static final int MAX_VALID_STATE_CODE = 300;

    private static final int MIN_VALID_STATE_CODE = 200;

    /**
     * Concurrent set backed by a ConcurrentHashMap, so listeners can be added or removed while
     * notifyAuthenticateFail iterates over it.
     */
    private static Set<IRestfulStateListener> sRestfulStateListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<IRestfulStateListener, Boolean>(
                    DEFAULT_CAPACITY_SET, DEFAULT_FACTORY_SET, DEFAULT_CONCURRENCY_LEVEL));

    /**
     * Bound to the main looper, so notifyAuthenticateFail, and with it each listener's
     * onAuthentiocateFailed, runs on the main thread whichever thread saw the 401.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HwLogUtil.d(LOG_TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_RESPONSE_AUTHTICATION_FAIL:
                    notifyAuthenticateFail();
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only static members are used; no instances are made.
     */
    private RestfulRspCallback() {
    }

    /**
     * RestfulRspCallback, do callback.
     *
     * @param msgConsumed msgConsumed
     * @param rspCode rsponse code
     * @param statusCode statusCode
     * @param data json string
     * @return 0 on success, 1 otherwise
     */
    public static  int doCallback(int msgConsumed, int rspCode, int statusCode, String data) {
        // Removes the callback and frees its cookie before any check, so the failure paths below
        // also consume the callback.
        IResponseCallback cb = getCallback(msgConsumed);
        if (cb == null) {
            return 1;
        }

        // Status 0 is treated like 2xx and falls through to the rspCode check; e.g. statusCode 404
        // fails here with 404, while statusCode 0 with rspCode 7 fails at the next check with 7.
        if (!isSuccessful(statusCode) && !isDefault(statusCode)) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, errorCode:" + statusCode);
            cb.onRequestFailure(statusCode, data);
            return 1;
        }

        if (rspCode != RSPCODE_SUCCESS) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
            cb.onRequestFailure(rspCode, data);
            return 1;
        }
        // Checked only after status and rspCode pass; an oversized body is reported with
        // COMM_FAILED and the fixed message in place of the data.
        if (isTooManyChar(data)) {
            HwLogUtil.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            cb.onRequestFailure(COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return 1;
        }
        cb.onRequestSuccess(statusCode, data);
        return 0;
    }

    /**
     * Reads and removes, so a second call for the same id logs and returns an empty string.
     */
    public static String getPhoneNumber(int msgConsumed) {
        if (!sPhoneNumberMap.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " getPhoneNumber callback not in map");
            return "";
        }
        return sPhoneNumberMap.remove(msgConsumed);
    }

    public static void addPhoneNumber(int msgConsumed, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            HwLogUtil.e(LOG_TAG, "phoneNumber is empty");
            return;
        }
        // A duplicate id is only logged; the new number replaces the old one.
        if (sPhoneNumberMap.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " phoneNumber has been in map");
        }
        sPhoneNumberMap.put(msgConsumed, phoneNumber);
    }

    /**
     * Returns null when nothing is registered, in which case doCallback returns 1 without calling
     * anything.
     */
    public static IResponseCallback getCallback(int msgConsumed) {
        if (!sCallbackMap.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " callback not in map");
            return null;
        }

        IResponseCallback cb = sCallbackMap.remove(msgConsumed);
        CaasCookieManager.freeCookie(msgConsumed);
        return cb;
    }

    /**
     * get no free callback.
     *
     * @param msgConsumed msg
     * @return IResponseCallback getCallbackNofree.
     */
    public static IResponseCallback getCallbackNofree(int msgConsumed) {
        // Unlike getCallback, leaves the entry and its cookie in place, so a later getCallback
        // still returns the same callback.
        if (!sCallbackMap.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " getCallbackNofree not in map");
            return null;
        }
        return sCallbackMap.get(msgConsumed);
    }

    public static void addRequestingMsg(int msgConsumed) {
        synchronized (LOCK_OBJ) {
            // The first request for an id starts the count at 1; later ones increment the
            // AtomicInteger already held in the map.
            AtomicInteger requestCount = sRequestRecordMap.get(msgConsumed);
            if (requestCount == null) {
                requestCount = new AtomicInteger(1);
                sRequestRecordMap.put(msgConsumed, requestCount);
            } else {
                requestCount.incrementAndGet();
            }
            HwLogUtil.d(LOG_TAG, msgConsumed + " requestingMsg count " + requestCount.intValue());
        }
    }

    public static void removeRequestingMsg(int msgConsumed) {
        synchronized (LOCK_OBJ) {
            AtomicInteger requestCount = sRequestRecordMap.get(msgConsumed);
            // An unknown id or a count already at 0 is ignored, so an unmatched remove cannot push
            // the count below zero.
            if (requestCount == null || requestCount.intValue() < 1) {
                HwLogUtil.e(LOG_TAG, msgConsumed + " not in requesting msg.");
                return;
            }
            // Runs only when the count reaches 0, and wakes only the oldest waiter per call.
            if (requestCount.decrementAndGet() == 0) {
                handleWaitingRequest(msgConsumed);
            }
        }
    }

    /**
     * Called only under LOCK_OBJ from removeRequestingMsg; other callbacks queued for the same id
     * wait until the count returns to zero again.
     */
    private static void handleWaitingRequest(int msgConsumed) {
        List<IWaitRequestCallback> waitCallbackList = sWaitRequestCallbacks.get(msgConsumed);
        if (waitCallbackList != null && !waitCallbackList.isEmpty()) {
            HwLogUtil.i(LOG_TAG, "handleWaitingRequest msg: " + msgConsumed);
            IWaitRequestCallback callBack = waitCallbackList.remove(0);
            // Runs while LOCK_OBJ is held, on the thread that called removeRequestingMsg, so count
            // changes for every id wait until it returns.
            callBack.onFinishAllRequestingMsg();
        }
    }

    public static void addWaitRequestCallback(int msgConsumed,
            IWaitRequestCallback waitRequestCallback) {
        synchronized (LOCK_OBJ) {
            List<IWaitRequestCallback> waitCallbackList = sWaitRequestCallbacks.get(msgConsumed);
            // Creating the list and putting it back inside the lock keeps two concurrent first
            // registrations from each making their own list.
            if (waitCallbackList == null) {
                waitCallbackList = new CopyOnWriteArrayList<>();
            }
            waitCallbackList.add(waitRequestCallback);
            sWaitRequestCallbacks.put(msgConsumed, waitCallbackList);
        }
    }

    /**
     * check if there are other request of same message type <br/>
     *
     * @param msgConsumed common type
     * @return true if other request of same message type is in process.
     */
    public static boolean isMsgRequesting(int msgConsumed) {
        synchronized (LOCK_OBJ) {
            AtomicInteger requestCount = sRequestRecordMap.get(msgConsumed);
            // True while at least one addRequestingMsg for the id has not been matched by
            // removeRequestingMsg.
            return requestCount != null && requestCount.intValue() >= 1;
        }
    }

    public static void addCallback(int msgConsumed, IResponseCallback cb) {
        if (cb == null) {
            HwLogUtil.e(LOG_TAG, "cb is null");
            return;
        }

        // A duplicate id is logged, then replaced, so doCallback reaches only the newer callback.
        if (sCallbackMap.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " callback has been in map");
        }
        sCallbackMap.put(msgConsumed, cb);
    }

    /**
     *add request callback
     *
     * @param msgConsumed msgConsumed
     * @param cb cb
     */
    public static void addRequestCallback(int msgConsumed, IRequestCallback cb) {
        // There is no null check here; ConcurrentHashMap rejects null values, so a null cb makes
        // put throw NullPointerException.
        if (mRequestCallbackMap.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " callback has been in map");
        }
        mRequestCallbackMap.put(msgConsumed, cb);
    }


    public static IRequestCallback getRequestCallback(int msgConsumed) {
        if (!mRequestCallbackMap.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " getRequestCallback callback not in map");
            return null;
        }

        // Removing the entry and freeing the cookie makes each request callback reachable by one
        // doCallbackByType call.
        IRequestCallback cb = mRequestCallbackMap.remove(msgConsumed);
        CaasCookieManager.freeCookie(msgConsumed);
        return cb;
    }


    /**
     * RestfulRspCallback, do callback.
     *
     * @param msgConsumed msgConsumed
     * @param rspCode rsponse code
     * @param statusCode statusCode
     * @param data json string
     * @param callbackType callbackType
     * @return 0 when the response was dispatched, 1 on failure
     */
    public static  int doCallbackByType(int msgConsumed,
                                        int rspCode, int statusCode,
                                        String data, int callbackType) {
        IRequestCallback cb = getRequestCallback(msgConsumed);
        if (cb == null) {
            return 1;
        }

        // Same status, rspCode and size checks as doCallback, in the same order and with the same
        // codes.
        if (!isSuccessful(statusCode) && !isDefault(statusCode)) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, errorCode:" + statusCode);
            cb.onRequestFailure(statusCode, data);
            return 1;
        }

        if (rspCode != RSPCODE_SUCCESS) {
            HwLogUtil.e(LOG_TAG, "onResponse failure, rspCode:" + rspCode);
            cb.onRequestFailure(rspCode, data);
            return 1;
        }
        if (isTooManyChar(data)) {
            HwLogUtil.w(LOG_TAG, INFO_DATA_EXCEED_MAX_SIZE);
            cb.onRequestFailure(COMM_FAILED, INFO_DATA_EXCEED_MAX_SIZE);
            return 1;
        }

        // Only MTS_CALLBACK_TYPE parses the body and invokes cb at this stage.
        if (callbackType == MTS_CALLBACK_TYPE) {
            ParsedResponse response = GsonUtils.parseObject(data, ParsedResponse.class);
            // A body that does not parse, or whose statusCode is not numeric, is reported with the
            // HTTP statusCode.
            if (response == null || !RegexUtils.isNumeric(response.getStatusCode())) {
                HwLogUtil.e(LOG_TAG, "response data is null");
                cb.onRequestFailure(statusCode, data);
                return 1;
            }
            int resultInt = COMM_FAILED;
            try {
                resultInt = Integer.parseInt(response.getStatusCode());
            } catch (NumberFormatException e) {
                HwLogUtil.e(LOG_TAG, "getData NumberFormatException, use state code.");
            }
            // Compared as a string; e.g. "20000" goes to onRequestSuccess with 20000, and "40001"
            // goes to onRequestFailure with 40001.
            if (BUSSINESS_SUCCESS.equals(response.getStatusCode())) {
                cb.onRequestSuccess(resultInt, data);
            } else {
                cb.onRequestFailure(resultInt, data);
            }
        } else {
            HwLogUtil.e(LOG_TAG, "doCallbackByType callbackType is wrong");
        }
        return 0;
    }

    /**
     * Empty or unparseable data counts as not successful.
     */
    public static boolean isBussinessSuccessful(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        ParsedResponse response = GsonUtils.parseObject(data, ParsedResponse.class);
        if (response == null) {
            HwLogUtil.e(LOG_TAG, "isBussinessSuccessful, response data is null");
            return false;
        }
        return BUSSINESS_SUCCESS.equals(response.getStatusCode());
    }

    /**
     * Accepts 200 through 299; e.g. 204 is successful, while 199 and 300 are not.
     */
    public static boolean isSuccessful(int errorCode) {
        return errorCode >= MIN_VALID_STATE_CODE && errorCode < MAX_VALID_STATE_CODE;
    }

    private static boolean isDefault(int errorCode) {
        return errorCode == STATECODE_DEFAULT;
    }

    public static boolean isTooManyChar(byte[] data) {
        if (data == null) {
            return false;
        }
        return data.length > MAX_DATA_SIZE;
    }

    /**
     * Measures UTF-8 bytes, not characters, so a body with multi-byte characters passes the limit
     * with fewer than 2097152 characters; null or empty gives false.
     */
    public static boolean isTooManyChar(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            return isTooManyChar(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            HwLogUtil.e(LOG_TAG, "StringUtils UnsupportedEncoding exception");
            return false;
        }
    }

    public static void addFaultEvent(int msgConsumed, int module, int event) {
        // A duplicate id is logged and then overwritten.
        if (sFaultEventInfos.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " message type has been in map");
        }
        sFaultEventInfos.put(msgConsumed, new FaultEvent(module, event));
    }

    /**
     * Consumes the entry, so a second processReportFault for the same id finds nothing and reports
     * nothing.
     */
    private static FaultEvent getFaultEvent(int msgConsumed) {
        if (!sFaultEventInfos.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, msgConsumed + " message type not in map");
            return null;
        }
        return sFaultEventInfos.remove(msgConsumed);
    }

    /**
     * report fault event.
     *
     * @param faultEvent faultEvent
     * @param rspCode rsponse code
     * @param statusCode statusCode
     * @param message message
     * @param data json string
     */
    public static void reportFaultEvent(
            FaultEvent faultEvent, int rspCode, int statusCode, String message, String data) {
        if (faultEvent == null) {
            HwLogUtil.e(LOG_TAG, "processReportFault: not find Module Msg, return.");
            return;
        }
        // The reported code is the HTTP status unless that is 2xx or 0; then it is rspCode if
        // nonzero, else -1. E.g. status 200 with rspCode 0 gives -1, and status 500 gives 500.
        int reportCode = statusCode;
        if (isSuccessful(reportCode) || isDefault(reportCode)) {
            if (rspCode != RSPCODE_SUCCESS) {
                reportCode = rspCode;
            } else {
                reportCode = -1;
            }
        }
        // With no body the caller's message is reported; with a parsed body its message is used
        // instead.
        if (data == null) {
            reportFault(faultEvent, reportCode, message);
            return;
        }
        ParsedResponse rsp = GsonUtils.parseObject(data, ParsedResponse.class);
        if (rsp == null) {
            reportFault(faultEvent, reportCode, "response data is null");
            return;
        }
        // Status and rspCode failures are reported here only once the body has parsed; an
        // unparseable body was already reported above with a fixed message.
        if (!isSuccessful(statusCode) && !isDefault(statusCode)) {
            reportFault(faultEvent, reportCode, rsp.getMessage());
            return;
        }
        if (rspCode != RSPCODE_SUCCESS) {
            reportFault(faultEvent, reportCode, rsp.getMessage());
            return;
        }
        if (isTooManyChar(data)) {
            reportFault(faultEvent, reportCode, INFO_DATA_EXCEED_MAX_SIZE);
            return;
        }
        // When every earlier check passed and the business code equals "20000", nothing is
        // reported.
        String businessCode = rsp.getStatusCode();
        if (!BUSSINESS_SUCCESS.equals(businessCode)) {
            try {
                // A null or non-numeric business code throws NumberFormatException and is reported
                // as COMM_FAILED instead.
                int resultInt = Integer.valueOf(businessCode);
                reportFault(faultEvent, resultInt, rsp.getMessage());
            } catch (NumberFormatException e) {
                HwLogUtil.e(LOG_TAG, "processReportFault: businessCode is not number format "
                        + businessCode);
                reportFault(faultEvent, COMM_FAILED, rsp.getMessage());
            }
        }
    }

    private static void reportFault(FaultEvent faultEvent, int statusCode, String message) {
        // Reads the private fields of the nested FaultEvent directly, which the enclosing class is
        // allowed to do.
        EventEntity eventEntity = new EventEntity(
                faultEvent.module,
                faultEvent.event,
                statusCode,
                message);
        EventReporter.getInstance().report(5, eventEntity);
    }

    public static void processReportFault(
            int msgConsumed, int rspCode, int statusCode, String message, String data) {
        // A missing descriptor arrives as null, which reportFaultEvent logs and ignores.
        reportFaultEvent(getFaultEvent(msgConsumed), rspCode, statusCode, message, data);
    }

    /**
     * processResponseCode, do callback.
     *
     * @param msgConsumed msgConsumed
     * @param idType idType
     * @param errorCode errorCode
     * @param reason reason
     * @param stateCode stateCode
     */
    public static void processResponseCode(
            int msgConsumed, int idType, int errorCode, int reason, int stateCode) {
        // Only checks that a callback is registered; the callback stays in the map.
        if (!sCallbackMap.containsKey(msgConsumed)) {
            HwLogUtil.e(LOG_TAG, "processResponseCode invalid objId:"
                    + msgConsumed + ", module:" + idType + ", message:" + errorCode);
            return;
        }

        // hasMessages keeps at most one notification pending, so several 401 responses before the
        // handler runs lead to one round of listener calls.
        if (stateCode == STATECODE_AUTHENTICATION_FAIL && !sHandler.hasMessages(
                MSG_RESPONSE_AUTHTICATION_FAIL)) {
                sHandler.sendEmptyMessage(MSG_RESPONSE_AUTHTICATION_FAIL);
        }
    }

    public static void addRestfulStateListener(IRestfulStateListener restfulStateListener) {
        if (restfulStateListener != null) {
            sRestfulStateListeners.add(restfulStateListener);
        }
    }

    public static void removeRestfulStateListener(IRestfulStateListener restfulStateListener) {
        if (sRestfulStateListeners.contains(restfulStateListener)) {
            sRestfulStateListeners.remove(restfulStateListener);
        }
    }

    private static void notifyAuthenticateFail() {
        HwLogUtil.d(LOG_TAG, "notifyAuthenticateFail...");
        // The iterator of this concurrent set is weakly consistent, so a listener added during the
        // loop may or may not be called.
        for (IRestfulStateListener listener : sRestfulStateListeners) {
            listener.onAuthentiocateFailed();
        }
    }


    public static void addProfile(int msgConsumed, String profile) {
        if (TextUtils.isEmpty(profile)) {
            HwLogUtil.e(LOG_TAG, "addProfile - profile is empty");
            return;
        }
        // Unlike addPhoneNumber, an existing profile for the id is overwritten without a log.
        sProfileMap.put(msgConsumed, profile);
    }

    /**
     * Returns null when no profile is stored for the id.
     */
    public static String removeProfile(int msgConsumed) {
        return sProfileMap.remove(msgConsumed);
    }

    /**
     * Module and event identifiers that reportFault copies into the EventEntity; nothing in this
     * class changes them after construction.
     */
    public static class FaultEvent {
        private int module;
        private int event;

        public FaultEvent(int module, int event) {
            this.module = module;
            this.event = event;
        }
    }

    public static void addRetryCallbackMap(IResponseCallback callback) {
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "addRetryCallbackMap callback is null");
            return;
        }
        // Membership is tested first so a repeated add is logged and skipped.
        if (sRetryCallbacks.contains(callback)) {
            HwLogUtil.e(LOG_TAG, " callback has been in map");
            return;
        }
        sRetryCallbacks.add(callback);
        HwLogUtil.i(LOG_TAG, "addRetryCallbackMap in map");
    }

    public static void removeRetryCallbackMap(IResponseCallback callback) {
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "removeRetryCallbackMap callback is null");
            return;
        }
        if (!sRetryCallbacks.contains(callback)) {
            HwLogUtil.i(LOG_TAG, "removeRetryCallbackMap has not been in map");
            return;
        }
        sRetryCallbacks.remove(callback);
        HwLogUtil.i(LOG_TAG, "removeRetryCallbackMap in map");
    }

    /**
     * Reports membership only; the set is left unchanged.
     */
    public static boolean isRetryCallbackMapExist(IResponseCallback callback) {
        if (callback == null) {
            HwLogUtil.e(LOG_TAG, "isRetryCallbackMapExist callback is null");
            return false;
        }
        if (!sRetryCallbacks.contains(callback)) {
            HwLogUtil.i(LOG_TAG, "isRetryCallbackMapExist callback not in map");
            return false;
        }
        HwLogUtil.i(LOG_TAG, "isRetryCallbackMapExist in map");
        return true;
    }
}
