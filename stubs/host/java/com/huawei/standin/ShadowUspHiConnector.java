/*
 * Stand-in for the native connector module libusphiconnector (the natives of
 * com.huawei.usp.UspHiConnector): object ids for objAlloc; once initialised it is the native
 * module of pid 176 and keeps each message the Java side sends it.
 */
package com.huawei.standin;

import com.huawei.usp.UspHiConnector;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(value = UspHiConnector.class, isInAndroidSdk = false)
public class ShadowUspHiConnector {
    private static final int PID_HICONNECTOR = 176;

    /** Messages the Java side sent to the connector module, oldest first. */
    public static final BlockingQueue<UspMessage> RECEIVED = new LinkedBlockingQueue<>();

    @Implementation
    protected static int init() {
        ShadowUspSys.register(PID_HICONNECTOR, msg -> RECEIVED.offer(msg) ? UspSys.JUSP_OK : UspSys.JUSP_ERR);
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static int objAlloc(int pid, int param) {
        return ShadowUspSys.allocObjId();
    }
}
