/*
 * Keeps one process-wide instance that registers a callback for the REST module on a given USP IPC
 * channel. Each message the callback receives is wrapped in a RestTask and run on a thread pool,
 * so the USP caller does not wait for the request itself. init creates the instance at most once
 * under a class lock, then initializes RestTraceManger with the context on every call.
 */
package com.huawei.caas.common.rest;

import android.content.Context;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RestManager {
    private static final String TAG = "RestManager";

    private static final int KEEP_ALIVE_TIME = 60;

    private static volatile RestManager sInstance;

    private ExecutorService mThreadPool;

    /**
     * Field initializers run before this body, including mUspSysCb declared further down, so the
     * callback object already exists when it is registered here.
     */
    private RestManager(int uspIpcChannel) {
        // With zero core threads and a SynchronousQueue, each task goes to an idle thread or a new
        // one, never to a queue, and idle threads end after KEEP_ALIVE_TIME seconds.
        mThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());

        // 10 is the module id of the REST module
        UspSys.registerCallBack(10, uspIpcChannel, mUspSysCb);
    }

    public static void init(int uspIpcChannel, Context context) {
        HwLogUtil.i(TAG, "init.");
        // Only the first call creates the instance; a later call with a different channel keeps
        // the original registration.
        synchronized (RestManager.class) {
            if (sInstance == null) {
                sInstance = new RestManager(uspIpcChannel);
            }
        }
        RestTraceManger.init(context);
    }

    private UspSysCb mUspSysCb = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            // 0 on success, 1 on failure
            try {
                // Returning 0 only means the task was accepted, because the message is handled
                // later on a pool thread.
                mThreadPool.execute(new RestTask(uspMsg));
                return 0;
            } catch (RejectedExecutionException rejectedExecutionException) {
                HwLogUtil.e(TAG, "onRecvMsg, RejectedExecutionException occur. " + rejectedExecutionException.getMessage());
                return 1;
            } catch (Exception e) {
                HwLogUtil.e(TAG, "onRecvMsg, Exception occur. " + e.getMessage());
                return 1;
            }
        }
    };
}
