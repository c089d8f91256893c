/*
 * Wraps another SSLSocketFactory. Each createSocket overload delegates to the wrapped factory,
 * then passes the new socket through onCreateSocketInternal. For an SSLSocket, that step limits
 * the enabled protocols to TLSv1.3 and TLSv1.2, or to TLSv1.2 alone on older Android. It also
 * keeps only enabled cipher suites found in a fixed allow list, and attaches a listener that
 * forwards handshake completion to the optional EventListener. With a null wrapped factory, every
 * createSocket returns null and both suite queries return empty arrays.
 */
package com.huawei.caas.common.security;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class CaasSSLSocketFactory extends SSLSocketFactory {
    private static final String TAG = "CaasSSLSocketFactory";

    /**
     * A suite stays enabled only if the socket already enabled it and it appears here; this list
     * never adds suites the socket did not offer.
     */
    private static final List<String> CIPHER_SUITE_LIST;

    static {
        CIPHER_SUITE_LIST = Collections.unmodifiableList(Arrays.asList(
                "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
                "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
                "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
                "TLS_PSK_WITH_AES_128_GCM_SHA256",
                "TLS_PSK_WITH_AES_256_GCM_SHA384",
                "TLS_DHE_PSK_WITH_AES_128_GCM_SHA256",
                "TLS_DHE_PSK_WITH_AES_256_GCM_SHA384",
                "TLS_DHE_PSK_WITH_CHACHA20_POLY1305_SHA256",
                "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
                "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
                "TLS_ECDHE_PSK_WITH_CHACHA20_POLY1305_SHA256",
                "TLS_ECDHE_PSK_WITH_AES_128_GCM_SHA256",
                "TLS_ECDHE_PSK_WITH_AES_256_GCM_SHA384",
                // CCM系列密码套
                "TLS_ECDHE_PSK_WITH_AES_128_CCM_SHA256",
                "TLS_DHE_RSA_WITH_AES_128_CCM",
                "TLS_DHE_RSA_WITH_AES_256_CCM",
                "TLS_DHE_RSA_WITH_AES_128_CCM_8",
                "TLS_DHE_RSA_WITH_AES_256_CCM_8",
                "TLS_DHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
                "TLS_PSK_WITH_AES_128_CCM",
                "TLS_PSK_WITH_AES_256_CCM",
                "TLS_DHE_PSK_WITH_AES_128_CCM",
                "TLS_DHE_PSK_WITH_AES_256_CCM",
                "TLS_PSK_WITH_AES_128_CCM_8",
                "TLS_PSK_WITH_AES_256_CCM_8",
                "TLS_PSK_DHE_WITH_AES_128_CCM_8",
                "TLS_PSK_DHE_WITH_AES_256_CCM_8",
                "TLS_ECDHE_ECDSA_WITH_AES_128_CCM",
                "TLS_ECDHE_ECDSA_WITH_AES_256_CCM",
                "TLS_ECDHE_ECDSA_WITH_AES_128_CCM_8",
                "TLS_ECDHE_ECDSA_WITH_AES_256_CCM_8",
                "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256"));
    }

    private SSLSocketFactory mInnerSocketFactory;
    /**
     * Optional; when null, socket creation and handshake events are simply not reported.
     */
    private EventListener mEventListener;

    /**
     * Same as the two-argument constructor with no listener.
     */
    public CaasSSLSocketFactory(SSLSocketFactory socketFactory) {
        this(socketFactory, null);
    }

    public CaasSSLSocketFactory(SSLSocketFactory socketFactory, EventListener listener) {
        mInnerSocketFactory = socketFactory;
        mEventListener = listener;
    }

    /**
     * Reports the wrapped factory's suites unfiltered; the allow list applies only to the sockets
     * created.
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return mInnerSocketFactory != null ?
                mInnerSocketFactory.getSupportedCipherSuites() :
                new String[]{};
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mInnerSocketFactory != null ?
                mInnerSocketFactory.getDefaultCipherSuites() :
                new String[]{};
    }

    /**
     * Variant that layers TLS over an existing socket; the result goes through the same setup as
     * the other overloads.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(s, host, port, autoClose);
            onCreateSocketInternal(socket);
        }

        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(host, port);
            onCreateSocketInternal(socket);
        }

        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(host, port, localHost, localPort);
            onCreateSocketInternal(socket);
        }

        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(host, port);
            onCreateSocketInternal(socket);
        }

        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket socket = null;
        if (mInnerSocketFactory != null) {
            socket = mInnerSocketFactory.createSocket(host, port, localAddress, localPort);
            onCreateSocketInternal(socket);
        }

        return socket;
    }

    /**
     * Two wrappers are equal when their wrapped factories are equal; the listeners are not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof CaasSSLSocketFactory)) {
            return false;
        }

        return ((CaasSSLSocketFactory) obj).mInnerSocketFactory.equals(mInnerSocketFactory);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * The listener sees the socket before its protocols and cipher suites are changed.
     */
    private void onCreateSocketInternal(Socket socket) {
        Log.d(TAG, "onCreateSocketInternal enter");
        if (mEventListener != null) {
            mEventListener.onCreateSocket(socket);
        }

        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;

            // 强制使用TLSv1.3和TLSv1.2
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { // 9.0版本
                sslSocket.setEnabledProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
            } else {
                sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
            }

            // The same listener instance is attached to every socket, and it reads mEventListener
            // only when a handshake completes.
            sslSocket.addHandshakeCompletedListener(mHandshakeCompletedListener);

            // 只保留白名单中的密码套
            String[] oldCipherSuite = sslSocket.getEnabledCipherSuites();
            // The loop keeps the socket's own order of suites, dropping those not in the allow
            // list.
            List<String> toCipherSuite = new ArrayList();
            for (String cipherSuite: oldCipherSuite) {
                if (CIPHER_SUITE_LIST.contains(cipherSuite)) {
                    toCipherSuite.add(cipherSuite);
                }
            }

            // 设置新的密码套，白名单中不含CBC密码套
            sslSocket.setEnabledCipherSuites(toCipherSuite.toArray(new String[toCipherSuite.size()]));
        } else {
            // A socket that is not an SSLSocket is returned unchanged, after the listener has
            // already been told about it.
            Log.e(TAG, "onCreateSocketInternal not SSLSocket instance.");
        }
    }

    private HandshakeCompletedListener mHandshakeCompletedListener = new HandshakeCompletedListener() {
        @Override
        public void handshakeCompleted(HandshakeCompletedEvent handshakeCompletedEvent) {
            if (mEventListener != null) {
                mEventListener.onHandshakeCompleted(handshakeCompletedEvent);
            }
        }
    };

    /**
     * Callbacks run on the thread that creates the socket or completes the handshake.
     */
    public interface EventListener {

        void onCreateSocket(Socket socket);

        void onHandshakeCompleted(HandshakeCompletedEvent event);
    }
}
