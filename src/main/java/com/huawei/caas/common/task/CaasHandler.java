/*
 * Binds handlers to named background HandlerThreads kept in a static name-to-thread map, so every
 * CaasHandler built with the same name shares one looper. getHandlerThread starts a thread on
 * first use or after the old one died, and finishThread removes and quits it. getDefualtHandler
 * and getMain cache handlers for the default thread and the main looper, with all map and cache
 * access serialized on the map's monitor.
 */
package com.huawei.caas.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CaasHandler extends Handler {

    public static final String DEFAULT_HANDLE_NAME = "Caas_Dflt_Handler";

    /**
     * Capacity 2 is only the initial size; the map grows as more names come into use.
     */
    private static final Map<String, HandlerThread> HANDLE_THREADS = new HashMap<>(2);
    private static Handler sDefaultHandler = null;
    private static Handler sMainHandler = null;

    public CaasHandler() {
        this(DEFAULT_HANDLE_NAME);
    }

    public CaasHandler(String name) {
        super(getHandlerThread(name).getLooper());
    }

    public static Handler getDefualtHandler() {
        synchronized (HANDLE_THREADS) {
            // The cached handler is rebuilt after finishThread quit the default thread, because
            // getHandlerThread then returns a new thread whose looper differs.
            if (sDefaultHandler == null
                    || sDefaultHandler.getLooper() != getHandlerThread(DEFAULT_HANDLE_NAME).getLooper()) {
                sDefaultHandler = new CaasHandler();
            }
            return sDefaultHandler;
        }
    }

    public static Handler getMain() {
        synchronized (HANDLE_THREADS) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
    }

    public static HandlerThread getHandlerThread(String name) {
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_HANDLE_NAME;
        }
        synchronized (HANDLE_THREADS) {
            HandlerThread handlerThread = HANDLE_THREADS.get(name);
            // A finished thread cannot be restarted, so a dead entry is replaced by a new thread
            // under the same name.
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread(name);
                handlerThread.start();
                HANDLE_THREADS.put(name, handlerThread);
            }
            return handlerThread;
        }
    }

    public static void finishThread(String name) {
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_HANDLE_NAME;
        }
        synchronized (HANDLE_THREADS) {
            HandlerThread thread = HANDLE_THREADS.remove(name);
            if (thread != null && thread.isAlive()) {
                // quitSafely lets messages already due run before the looper stops; handlers still
                // bound to it can no longer deliver work.
                thread.quitSafely();
            }
        }
    }
}
