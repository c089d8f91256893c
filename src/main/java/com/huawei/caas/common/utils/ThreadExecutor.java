/*
 * Wraps one process-wide thread pool in a singleton, so background jobs share threads, and turns a
 * rejected submission into a log entry instead of an exception.
 */
package com.huawei.caas.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared worker pool for short background jobs of the engine and the service.
 */
public class ThreadExecutor {
    private static final String TAG = "ThreadExecutor";

    private static final int KEEP_ALIVE_TIME = 60;

    private static final ThreadExecutor INSTANCE = new ThreadExecutor();

    /**
     * No core threads, no thread cap and a hand-off queue: each task goes to an idle worker or to
     * a new thread, and idle workers end after 60 seconds.
     */
    private final ExecutorService mThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    private ThreadExecutor() {
    }

    /**
     * Get the shared executor.
     *
     * @return ThreadExecutor
     */
    public static ThreadExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task on a worker thread; a rejected task is logged and dropped.
     *
     * @param task task to run
     */
    public void execute(Runnable task) {
        try {
            mThreadPool.execute(task);
        } catch (RejectedExecutionException e) {
            HwLogUtil.e(TAG, "execute task rejected");
        }
    }
}
