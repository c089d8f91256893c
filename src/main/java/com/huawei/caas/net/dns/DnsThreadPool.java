/*
 * Lazily created singleton wrapping a fixed two-thread executor for DNS work. HiDnsCallBack
 * submits each query as a DnsHandleTask via executeNewTask. Tasks that wait in the queue are
 * ordered by their priority value, lowest first.
 */
package com.huawei.caas.net.dns;

import android.util.Log;

import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DnsThreadPool {
    /**
     * Used for both the core and the maximum size, so the pool stays at two threads and the zero
     * keep-alive has no effect.
     */
    private static final int MAX_THREAD_POOL_SIZE = 2;

    /**
     * Only the initial capacity of the priority queue; PriorityBlockingQueue grows without bound,
     * so submissions are not rejected because the queue is full.
     */
    private static final int MAX_THREAD_QUEUE_SIZE = 5;

    private static final String TAG = "DnsThreadPool";

    private static DnsThreadPool sInstance = null;

    private ExecutorService mThreadPoolExecutor;

    private DnsThreadPool() {
        initThreadPoolExecutor();
    }

    /**
     * Get ThreadPool Executor.
     * @return instance instance of {@link DnsThreadPool} class
     */
    public synchronized static DnsThreadPool getsInstance() {
        if (null == sInstance) {
            sInstance = new DnsThreadPool();
        }
        return sInstance;
    }

    /**
     * executor task.
     * @param dnsTask task which need to be execute.
     */
    public void executeNewTask(Runnable dnsTask) {
        try {
            if (this.mThreadPoolExecutor != null) {
                this.mThreadPoolExecutor.execute(dnsTask);
            }
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "executeNewTask task has been rejected");
        }
    }

    private void initThreadPoolExecutor() {
        // The priority order applies only to queued tasks; a task handed straight to a free worker
        // thread never enters the queue.
        PriorityBlockingQueue<Runnable> threadQueue = new PriorityBlockingQueue<>(MAX_THREAD_QUEUE_SIZE, new ComparePriority());
        this.mThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_POOL_SIZE, MAX_THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, threadQueue);
    }

    private static class ComparePriority<T extends DnsHandleTask> implements Comparator<T> {
        @Override
        public int compare(T arg0, T arg1) {
            // Ascending order: a task with priority 0 runs before one with priority 3.
            return arg0.getPriority() - arg1.getPriority();
        }
    }
}
