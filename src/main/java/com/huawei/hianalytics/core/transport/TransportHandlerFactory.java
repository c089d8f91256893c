/*
 * Wraps a single HTTP POST: create captures the URL, headers and body, and execute opens a new
 * HttpURLConnection, sends the body and reduces the outcome to a status code. Failures that throw
 * IOException or IllegalArgumentException are caught and reported as -1, so callers only need to
 * compare codes.
 */
package com.huawei.hianalytics.core.transport;

import com.huawei.hianalytics.core.log.HiLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Makes the HTTP POST that carries one upload.
 */
public final class TransportHandlerFactory {
    private static final String TAG = "TransportHandler";

    /**
     * Used for both the connect timeout and the read timeout, so each of those phases may wait up
     * to 10 seconds.
     */
    private static final int TIMEOUT_MS = 10000;

    private TransportHandlerFactory() {
    }

    /**
     * A POST of body to url with these headers.
     *
     * @param metricPolicy the collector config's metric policy for the type; the request is the
     *     same for every policy
     */
    public static TransportHandler create(String url, Map<String, String> headers, byte[] body, int metricPolicy) {
        return new TransportHandler(url, headers, body);
    }

    /**
     * One request, sent by execute.
     */
    public static final class TransportHandler {
        private final String url;

        private final Map<String, String> headers;

        private final byte[] body;

        private TransportHandler(String url, Map<String, String> headers, byte[] body) {
            this.url = url;
            this.headers = headers;
            this.body = body;
        }

        /**
         * Sends the request; a request that gets no answer has HTTP code -1.
         */
        public Response execute() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // Request properties must be set before getOutputStream connects, or
                // HttpURLConnection rejects them; entries with a null value are skipped.
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getValue() != null) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                }
                // The stream is closed before getResponseCode so that the whole body is sent
                // before the answer is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                // Error statuses such as 404 or 500 come back here as their code; only a thrown
                // exception gives -1.
                return new Response(conn.getResponseCode());
            } catch (IOException | IllegalArgumentException e) {
                HiLog.w(TAG, "post failed: " + e.getClass().getSimpleName());
                // A timeout is a SocketTimeoutException and a malformed URL is a
                // MalformedURLException; both are IOExceptions, so both end here as -1.
                return new Response(-1);
            } finally {
                // conn is null only if the URL could not be opened; otherwise the connection is
                // released whether or not the post succeeded.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Result of one request.
     */
    public static final class Response {
        private final int httpCode;

        private Response(int httpCode) {
            this.httpCode = httpCode;
        }

        public int getHttpCode() {
            return httpCode;
        }
    }
}
