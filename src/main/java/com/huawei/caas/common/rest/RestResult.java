/*
 * Holds the outcome of one REST request attempt: try count, start, handshake and end times, TLS
 * and HTTP details, status code, response body, server address and failure reason, all set through
 * setters. toString turns these into one log line, showing handshake and end times as millisecond
 * offsets from the start time. Handshake-only fields are printed only when a handshake begin time
 * was recorded, and host and IP pass through MoreStrings.toSafeAddr and toSafeIp first.
 * isMultiplex and getServerName derive values from the stored fields instead of storing them.
 */
package com.huawei.caas.common.rest;

import com.huawei.caas.common.utils.MoreStrings;

public class RestResult {

    protected static final String TLS13 = "TLSv1.3";

    protected static final String HTTP2 = "h2";

    protected static final int FAIL_REASON_NO_NETWORK = 1;

    private static final String SERVER_NAME_UNKNOWN = "unknown";

    /**
     * Set from outside through setTryTimes; nothing in this class changes it.
     */
    private int mCurrTryTimes;

    public int getCurrTryTimes() {
        return mCurrTryTimes;
    }

    public void setTryTimes(int currTryTimes) {
        mCurrTryTimes = currTryTimes;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    /**
     * Zero means no handshake was recorded for this attempt; toString and isMultiplex both branch
     * on that.
     */
    private long mHandshakeBeginTime;

    public long getHandshakeBeginTime() {
        return mHandshakeBeginTime;
    }

    private long mHandshakeCompletedTime;

    public long getHandshakeCompletedTime() {
        return mHandshakeCompletedTime;
    }

    public void setHandshakeCompletedTime(long handshakeCompletedTime) {
        mHandshakeCompletedTime = handshakeCompletedTime;
    }

    private String mTlsProtocol;

    public void setTlsProtocol(String tlsProtocol) {
        mTlsProtocol = tlsProtocol;
    }

    private String mCipherSuite;

    public void setCipherSuite(String cipherSuite) {
        mCipherSuite = cipherSuite;
    }

    private String mHttpProtocol;

    public void setHttpProtocol(String httpProtocol) {
        mHttpProtocol = httpProtocol;
    }

    private int mRequestBodyLen;

    public void setRequestBodyLen(int requestBodyLen) {
        mRequestBodyLen = requestBodyLen;
    }

    private int mStatCode;

    public int getStatCode() {
        return mStatCode;
    }

    public void setStatCode(int statCode) {
        mStatCode = statCode;
    }

    private String mContentBody;

    public String getContentBody() {
        return mContentBody;
    }

    public void setContentBody(String contentBody) {
        mContentBody = contentBody;
    }

    private boolean mSucc;

    public void setSucc(boolean succ) {
        mSucc = succ;
    }

    public boolean isSucc() {
        return mSucc;
    }

    /**
     * Base for every offset printed by printCostTime, so it should be set before the result is
     * logged.
     */
    private long mStartTime;

    public void setHandshakeBeginTime(long handshakeBeginTime) {
        mHandshakeBeginTime = handshakeBeginTime;
    }

    private long mEndTime;

    private String mReqUri;

    public void setReqUri(String reqUri) {
        mReqUri = reqUri;
    }

    public String getReqUri() {
        return mReqUri;
    }

    private String mServerHost;

    public String getServerHost() {
        return mServerHost;
    }

    public void setServerHost(String serverHost) {
        mServerHost = serverHost;
    }

    private String mServerIp;

    public String getServerIp() {
        return mServerIp;
    }

    public void setServerIp(String serverIp) {
        mServerIp = serverIp;
    }

    private int mServerPort;

    public int getServerPort() {
        return mServerPort;
    }

    public void setServerPort(int serverPort) {
        mServerPort = serverPort;
    }

    private int mFailReason;

    public int getFailReason() {
        return mFailReason;
    }

    public void setFailReason(int failReason) {
        mFailReason = failReason;
    }

    @Override
    public String toString() {

        StringBuffer resultStr = new StringBuffer("RestResult: ");
        resultStr.append("ReqUri = " + mReqUri);
        resultStr.append(", StartTime = " + mStartTime);

        // Handshake times are printed only when a handshake began; the completed time is then
        // shown as "/" if it is still zero.
        if (mHandshakeBeginTime > 0) {
            resultStr.append(", HSBegin = " + printCostTime(mHandshakeBeginTime));
            resultStr.append(", HSEnd = " + printCostTime(mHandshakeCompletedTime));
        }

        // An unset end time prints as "/" instead of a negative offset.
        resultStr.append(", EndTime = " + printCostTime(mEndTime));
        resultStr.append(", Succ = " + mSucc);

        // TLS protocol, cipher suite and server address follow the same handshake condition, so
        // requests without a recorded handshake omit them.
        if (mHandshakeBeginTime > 0) {
            resultStr.append(", Tls = " + mTlsProtocol);
            resultStr.append(", CipherSuite = " + mCipherSuite);
            resultStr.append(", ServerAddr = " + MoreStrings.toSafeAddr(mServerHost) + "/" +
                    MoreStrings.toSafeIp(mServerIp) + ":" + mServerPort);
        }

        resultStr.append(", Http = " + mHttpProtocol);
        resultStr.append(", StatCode = " + mStatCode);
        resultStr.append(", ReqBody.len = " + mRequestBodyLen);
        // A null body is reported as length 0 instead of failing.
        resultStr.append(", ResBody.len = " + (mContentBody == null ? 0 : mContentBody.length()));

        return resultStr.toString();
    }

    /**
     * Turns an absolute time into an offset from mStartTime: start 1000 and end 1250 give
     * "+250ms"; a time of 0 or below gives "/".
     */
    private String printCostTime(long timePoint) {
        return (timePoint > 0 ? "+" + (timePoint - mStartTime) + "ms" : "/");
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getHttpProtocol() {
        return mHttpProtocol;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * A failed request never counts as multiplexed, even when no handshake was recorded.
     */
    public boolean isMultiplex() {
        // A successful request without its own handshake reused an existing connection
        return (mSucc && mHandshakeBeginTime == 0);
    }

    public String getTlsProtocol() {
        return mTlsProtocol;
    }

    public String getServerName() {
        // A null URI has no segments to search and goes straight to the unknown name.
        String[] name = (mReqUri != null ? mReqUri.split("/") : null);
        if (name == null) {
            return SERVER_NAME_UNKNOWN;
        }

        // Returns the first non-empty segment between slashes, so leading slashes are skipped:
        // "/v1/users" yields "v1".
        for (String str : name) {
            if (str != null && str.length() != 0) {
                return str;
            }
        }

        // Reached when every segment is empty, for example an empty URI or one made only of
        // slashes.
        return SERVER_NAME_UNKNOWN;
    }
}
