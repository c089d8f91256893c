/*
 * Stand-in for the analytics collector server that hianalytics uploads to: plain HTTP on
 * 127.0.0.1 (JDK HttpServer). It takes the POSTs under /common/, decompresses each body and keeps
 * it with its path and headers. Answers: 413 for a body larger than maxBodyBytes, 400 for one
 * without App-Id or that is not GZIP, else 200.
 */
package com.huawei.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * The collector; close stops it.
 */
public final class AnalyticsCollector implements AutoCloseable {
    /**
     * Uploads taken with 200, in arrival order.
     */
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();

    /**
     * Largest compressed body taken; a larger one is answered 413.
     */
    public volatile int maxBodyBytes = 1024 * 1024;

    private final HttpServer server;

    /**
     * Starts the collector on a free port of 127.0.0.1.
     */
    public AnalyticsCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/common/", this::handle);
        server.start();
    }

    /**
     * Base URL to give the library as its collect URL.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        int code = 200;
        if (raw.length > maxBodyBytes) {
            code = 413;
        } else if (exchange.getRequestHeaders().getFirst("App-Id") == null) {
            code = 400;
        } else {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                uploads.add(new Upload(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                code = 400;
            }
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * One upload as received.
     */
    public static final class Upload {
        public final String path;

        /**
         * The HTTP headers (App-Id, App-Ver, Device-Type, servicetag, Request-Id...).
         */
        public final Headers headers;

        /**
         * The decompressed body, JSON.
         */
        public final String body;

        Upload(String path, Headers headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }
}
