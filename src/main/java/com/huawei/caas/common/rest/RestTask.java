/*
 * Performs one HTTP or HTTPS POST described by an incoming UspMessage and sends the outcome back
 * as a new UspMessage. run works out the timeouts and calls doRest in a retry loop, creating a
 * fresh RestResult in mRestResult before each attempt. doRest fills that RestResult, and the SSL
 * event listener also writes socket and handshake details into it during the same attempt. run
 * then picks one of three outcomes: report success, report failure at once, or sleep and retry.
 * The last attempt's result is handed to RestTraceManger. When HTTP debug is enabled, URIs listed
 * in a local file are sent over plain HTTP, and that list is cached in a static field.
 */
package com.huawei.caas.common.rest;

import android.os.Build;
import android.os.SystemClock;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSSLSocketFactory;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HttpsURLConnection;

public class RestTask implements Runnable {
    private static final String TAG = RestTask.class.getSimpleName();

    /**
     * Tag numbers of the message elements read from the request or written to the reply; they are
     * used as they stand.
     */
    private static final int JEN_UHIBASE_REST_IE_SRC_OBJID = 1001;

    private static final int JEN_UHIBASE_REST_IE_REST_OBJID = 1002;

    private static final int JEN_UHIBASE_REST_IE_SRC_PID = 1000;

    private static final int JEN_UREST_IE_REQUESTURI = 3;

    private static final int JEN_UREST_IE_CONTENTBODY = 11;

    private static final int JEN_UREST_IE_RESTTYPE = 6;

    private static final int JEN_UREST_IE_STATCODE = 12;

    private static final int JEN_UREST_IE_SERVERADDR = 5;

    private static final int JEN_UREST_IE_EXTHDR = 118;

    private static final int JEN_UREST_IE_ERRCODE = 119;

    private static final int JEN_UREST_IE_PORT = 17;

    private static final int JEN_UREST_IE_TMR_WAIT_CONN_LEN = 37;

    private static final int JEN_UREST_IE_TMR_WAIT_RSP_LEN = 39;

    private static final int JEN_UREST_IE_TMR_WAIT_RECONN_LEN = 38;

    /**
     * Shortest sleep, in milliseconds, between retries after an unknown-host failure.
     */
    private static final int MIN_TRY_PERIOD_FOR_NO_NETWORK = 3000;

    /**
     * The defaults below are in milliseconds and apply when the message carries 0 or no value for
     * the matching tag.
     */
    private static final int DEFAULT_CONNECTION_TIME_OUT = 8000;

    private static final int DEFAULT_READ_TIME_OUT = 10000;

    // RECONNECT_TIMES means other than the first request
    private static final int RECONNECT_TIMES = 1;

    private static final int DEFAULT_RECONNECTION_TIME_OUT = 3000;

    private static final String HTTP_CONFIG_FILE = "http.txt";

    /**
     * Loaded on the first debug-mode check and never reloaded afterwards, even when the loaded
     * list is empty.
     */
    private static volatile List<String> mHttpList = null;

    /**
     * Reported in the reply's error-code element; JEN_UREST_ERR_INNER is also stored as the fail
     * reason after an unknown-host error.
     */
    private static final int JEN_UREST_ERR_NO = 0;

    private static final int JEN_UREST_ERR_INNER = 1;

    /**
     * Read at the start of run; it appears in every log tag and is passed into the reply message.
     */
    private int mRestObjId = 0;

    private UspMessage mMsg;

    /**
     * Replaced on each attempt and also written from the SSL listener callbacks; volatile makes
     * the latest instance visible across threads.
     */
    private volatile RestResult mRestResult;

    public RestTask(UspMessage msg) {
        mMsg = msg;
    }

    @Override
    public void run() {
        mRestObjId = mMsg.getUint(JEN_UHIBASE_REST_IE_REST_OBJID, 0);

        int tempCntTimeout = getTimeout(JEN_UREST_IE_TMR_WAIT_CONN_LEN, DEFAULT_CONNECTION_TIME_OUT);
        int tempRspTimeout = getTimeout(JEN_UREST_IE_TMR_WAIT_RSP_LEN, DEFAULT_READ_TIME_OUT);
        int tempReconnectionTimeout = getTimeout(JEN_UREST_IE_TMR_WAIT_RECONN_LEN, DEFAULT_RECONNECTION_TIME_OUT);
        // With the default timeouts this is (8000 + 10000) * 2 + 3000 * 1 = 39000 ms, and it
        // bounds only the unknown-host retries.
        int totalTimeout =
                (tempCntTimeout + tempRspTimeout) * (RECONNECT_TIMES + 1) + tempReconnectionTimeout * RECONNECT_TIMES;
        HwLogUtil.i(getTag(), "run, connectWaitTime: " + tempCntTimeout + ", readWaitTime: " + tempRspTimeout
                + ", reconnectWaitTime: " + tempReconnectionTimeout + ", totalWaitTime: " + totalTimeout);
        long startTime = SystemClock.elapsedRealtime();

        int tryTimes = 0;
        while (true) {
            HwLogUtil.i(getTag(), "run, start. try time: " + tryTimes);

            // A new result per attempt keeps listener writes from an earlier attempt out of the
            // current one.
            mRestResult = new RestResult();
            mRestResult.setTryTimes(tryTimes);
            mRestResult.setStartTime(SystemClock.elapsedRealtime());
            doRest();
            mRestResult.setEndTime(SystemClock.elapsedRealtime());

            HwLogUtil.i(getTag(), "run, " + mRestResult.toString(), true);

            // After fully receiving the response body, the rest is successful
            if (mRestResult.isSucc()) {
                reportResult(JEN_UREST_ERR_NO, mRestResult.getStatCode(), mRestResult.getContentBody());
                break;
            }

            // A completed TLS handshake or any received status code means the server was reached,
            // so the failure is reported with no retry. This includes a non-success status and a
            // body read that failed after a status arrived.
            if (mRestResult.getHandshakeCompletedTime() > 0 || mRestResult.getStatCode() != 0) {
                reportResult(JEN_UREST_ERR_INNER, mRestResult.getStatCode(), "");
                break;
            }

            // Host could not be resolved, retry while within the total wait time
            if (mRestResult.getFailReason() == JEN_UREST_ERR_INNER
                    && SystemClock.elapsedRealtime() - startTime < totalTimeout) {
                tempReconnectionTimeout += 1000;
                if (tempReconnectionTimeout > MIN_TRY_PERIOD_FOR_NO_NETWORK) {
                    try {
                        Thread.sleep(tempReconnectionTimeout);
                    } catch (InterruptedException e) {
                        HwLogUtil.e(getTag(), "run, sleep failed.");
                    }
                } else {
                    try {
                        Thread.sleep(MIN_TRY_PERIOD_FOR_NO_NETWORK);
                    } catch (InterruptedException e) {
                        HwLogUtil.e(getTag(), "run, sleep failed.");
                    }
                }
                tryTimes++;
                continue;
            }
            // Any other failure is retried once: at tryTimes 0 it sleeps and loops, and at 1 it
            // reports. Earlier unknown-host passes also count toward tryTimes.
            if (tryTimes >= RECONNECT_TIMES) {
                reportResult(JEN_UREST_ERR_INNER, mRestResult.getStatCode(), "");
                break;
            }
            try {
                Thread.sleep(tempReconnectionTimeout);
            } catch (InterruptedException e) {
                HwLogUtil.e(getTag(), "run, sleep failed.");
            }
            tryTimes++;
        }
        // Only the final attempt's result reaches the trace manager.
        RestTraceManger.onNewRestResult(mRestResult);
        HwLogUtil.i(getTag(), "run, end.");
    }

    /**
     * Never throws: every failure is logged and leaves isSucc false. Only UnknownHostException
     * sets a fail reason, which run uses to choose the longer retry path.
     */
    private void doRest() {
        HttpURLConnection connection = null;
        BufferedReader bufferedReader = null;
        try {
            // A missing rest type defaults to 1, which means HTTPS; any other value means HTTP.
            boolean useHttps = mMsg.getUint(JEN_UREST_IE_RESTTYPE, 1) == 1;
            String reqUri = mMsg.getString(JEN_UREST_IE_REQUESTURI);
            useHttps = checkUseHttps(useHttps, reqUri);
            String serverAddr = mMsg.getString(JEN_UREST_IE_SERVERADDR);
            int port = mMsg.getUint(JEN_UREST_IE_PORT, 0);

            mRestResult.setReqUri(reqUri);
            URL url = new URL((useHttps ? "https://" : "http://") + serverAddr + ":" + port + reqUri);
            URLConnection urlConnection = url.openConnection();

            // Wrapping the default socket factory lets mEventListener see socket creation and
            // handshake completion for this connection.
            if (urlConnection instanceof HttpsURLConnection) {
                connection = (HttpsURLConnection) urlConnection;
                CaasSSLSocketFactory sslSocketFactory =
                        new CaasSSLSocketFactory(((HttpsURLConnection) connection).getSSLSocketFactory(),
                        mEventListener);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            } else {
                if (urlConnection instanceof HttpURLConnection) {
                    connection = (HttpURLConnection) urlConnection;
                } else {
                    // Any other connection type ends the attempt as an ordinary failure with no
                    // fail reason.
                    return;
                }
            }

            connection.setConnectTimeout(getTimeout(JEN_UREST_IE_TMR_WAIT_CONN_LEN, DEFAULT_CONNECTION_TIME_OUT));
            connection.setReadTimeout(getTimeout(JEN_UREST_IE_TMR_WAIT_RSP_LEN, DEFAULT_READ_TIME_OUT));
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "*/*");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Add request header
            int exthdrCount = mMsg.getTagCount(JEN_UREST_IE_EXTHDR);
            for (int i = 0; i < exthdrCount; i++) {
                // Each repeated header element is one "Name: value" string; see
                // setRequestProperty.
                setRequestProperty(connection, mMsg.getString(JEN_UREST_IE_EXTHDR, i));
            }
            byte[] body = mMsg.getByteArray(JEN_UREST_IE_CONTENTBODY);
            int contentLength = body == null ? 0 : body.length;
            mRestResult.setRequestBodyLen(contentLength);

            // Set after the custom headers, so these values replace any custom header with the
            // same name.
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-length", contentLength + "");
            if (Build.VERSION.SDK_INT > 28) {
                connection.setRequestProperty("X-Android-Protocols", "http/1.1,h2");
            }

            // Send request
            if (contentLength > 0) {
                connection.getOutputStream().write(body);
                connection.getOutputStream().flush();
            }

            // Record the negotiation http protocol(1.1 or 2)
            if (connection.getHeaderFields() != null) {
                List<String> header = connection.getHeaderFields().get("X-Android-Selected-Protocol");
                boolean isAvailable = header != null && !header.isEmpty();
                if (isAvailable) {
                    mRestResult.setHttpProtocol(header.get(0));
                }

                // Print response headers
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    UspLog.i(getTag(),
                            "doRest, response header: " + entry.getKey() + " - " + entry.getValue());
                }
            }

            mRestResult.setStatCode(connection.getResponseCode());
            // A code that the callback's check rejects stays in statCode with isSucc false, which
            // run reports without retrying.
            if (!RestfulRspCallback.isSuccessful(mRestResult.getStatCode())) {
                return;
            }

            // Read the response body with the default charset
            bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer response = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
            mRestResult.setContentBody(response.toString());
            UspLog.i(getTag(), "doRest, response body length: " + response.length());
            mRestResult.setSucc(true);
        } catch (UnsupportedEncodingException e1) {
            HwLogUtil.e(getTag(), "doRest, UnsupportedEncodingException.");
        } catch (UnknownHostException e2) {
            HwLogUtil.e(getTag(), "doRest, UnknownHostException.");
            mRestResult.setFailReason(JEN_UREST_ERR_INNER);
        } catch (Exception e3) {
            HwLogUtil.e(getTag(), "doRest, Exception. " + e3.getClass().getSimpleName());
        } finally {
            // Both resources are released whatever the outcome.
            if (connection != null) {
                connection.disconnect();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    HwLogUtil.e(getTag(), "doRest, failed to close bufferedReader.");
                }
            }
        }
    }

    /**
     * Plain HTTP is forced only in debug mode and only when reqUri exactly equals one whole line
     * of the config file; otherwise the caller's choice is kept.
     */
    private boolean checkUseHttps(boolean useHttps, String reqUri) {
        if (HwVoipManager.getInstance() != null && HwVoipManager.getInstance().isHttpDebugEnabled()) {
            if (mHttpList == null) {
                mHttpList = getHttpUrlLists();
                HwLogUtil.i("RestTask", "uri list:" + mHttpList);
            }

            Iterator<String> iterator = mHttpList.iterator();
            while (iterator.hasNext()) {
                if (reqUri.equals(iterator.next())) {
                    HwLogUtil.i("RestTask", "use http.");
                    return false;
                }
            }
        }
        return useHttps;
    }

    /**
     * The message holds seconds and the result is in milliseconds: 5 gives 5000, while 0 or absent
     * returns defaultVal unchanged.
     */
    private int getTimeout(int tag, int defaultVal) {
        int timeout = mMsg.getUint(tag, 0);
        return timeout == 0 ? defaultVal : timeout * 1000;
    }

    /**
     * Splits at the first ": ", so "X-Id: 12" gives name "X-Id" and value "12". Null or empty
     * strings, and strings without the separator, are ignored; only the name is logged.
     */
    private void setRequestProperty(HttpURLConnection connection, String str) {
        if (str != null && str.length() != 0) {
            int index = str.indexOf(": ");
            if (index == -1) {
                return;
            }
            String name = str.substring(0, index);
            String value = str.substring(index + 2);
            connection.setRequestProperty(name, value);
            UspLog.i(getTag(), "doRest, request header: " + name);
        }
    }

    /**
     * The reply carries the status code, the body as UTF-8 bytes, the error code and the request
     * URI. If UTF-8 encoding fails, the error code is changed to JEN_UREST_ERR_INNER.
     */
    private void reportResult(int errCode, int statCode, String contentBody) {
        UspMessage msg = new UspMessage(mMsg.getInstId(), 10,
                mMsg.getUint(JEN_UHIBASE_REST_IE_SRC_PID, 0), mRestObjId, mMsg.getUint(JEN_UHIBASE_REST_IE_SRC_OBJID, 0),
                mMsg.getMsg());
        msg.addUint(JEN_UREST_IE_STATCODE, statCode);
        try {
            msg.addByteArray(JEN_UREST_IE_CONTENTBODY, contentBody.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            HwLogUtil.e(getTag(), "reportResult, UnsupportedEncodingException.");
            errCode = JEN_UREST_ERR_INNER;
        }
        msg.addUint(JEN_UREST_IE_ERRCODE, errCode);
        msg.addString(JEN_UREST_IE_REQUESTURI, mRestResult.getReqUri());
        if (msg.send() != 0) {
            HwLogUtil.e(getTag(), "doRest: failed to send msg.");
        }
    }

    /**
     * Adding the object id lets logs from tasks running at the same time be told apart.
     */
    private String getTag() {
        return TAG + "-" + mRestObjId;
    }

    /**
     * Records timings and peer details into the current attempt's result. A nonzero
     * handshake-completed time is what makes run stop retrying.
     */
    private CaasSSLSocketFactory.EventListener mEventListener = new CaasSSLSocketFactory.EventListener() {
        @Override
        public void onCreateSocket(Socket sock) {
            mRestResult.setHandshakeBeginTime(SystemClock.elapsedRealtime());
            if (sock != null && sock.getInetAddress() != null) {
                mRestResult.setServerHost(sock.getInetAddress().getHostName());
                mRestResult.setServerIp(sock.getInetAddress().getHostAddress());
                mRestResult.setServerPort(sock.getPort());
            }
        }

        @Override
        public void onHandshakeCompleted(HandshakeCompletedEvent event) {
            mRestResult.setHandshakeCompletedTime(SystemClock.elapsedRealtime());
            if (event != null && event.getSession() != null) {
                mRestResult.setTlsProtocol(event.getSession().getProtocol());
                mRestResult.setCipherSuite(event.getSession().getCipherSuite());
            }
        }
    };

    /**
     * Reads http.txt from the app's files directory, one URI per line. A missing file gives an
     * empty list, and a read error keeps the lines read so far.
     */
    private List<String> getHttpUrlLists() {
        List<String> httpList = new ArrayList<>();
        String dirName = "";
        try {
            dirName = HwCaasEngine.getContext().getFilesDir().getCanonicalPath();
        } catch (IOException e1) {
            HwLogUtil.e(getTag(), "read http config failed.");
            return httpList;
        }
        File file = new File(dirName + File.separator + HTTP_CONFIG_FILE);
        if (file.exists()) {
            try (InputStream inputStream = new FileInputStream(file);
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    httpList.add(line);
                }
            } catch (IOException e2) {
                HwLogUtil.e(getTag(), "read http config failed.");
            }
        }
        return httpList;
    }
}
