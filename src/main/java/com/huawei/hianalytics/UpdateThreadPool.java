/*
 * Provides one shared executor for update work, running tasks on named threads with a bounded
 * queue. SafeTask wraps a runnable so that its failures are logged instead of reaching the
 * executor.
 */
package com.huawei.hianalytics;

import com.huawei.hianalytics.core.log.HiLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateThreadPool {
    public static UpdateThreadPool instance = new UpdateThreadPool(1, "Update");

    public ThreadPoolExecutor executor;

    /**
     * With a core size of 0, idle threads end after 60 s. Tasks wait in the 5000-slot queue, and
     * extra threads up to size start only when the queue is full. After that, the default policy
     * rejects new tasks.
     */
    public UpdateThreadPool(int size, String threadName) {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(5000);
        executor = new ThreadPoolExecutor(0, size, 60000, TimeUnit.MILLISECONDS, workQueue,
            new NamedThreadFactory(threadName));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup group;

        public NamedThreadFactory(String prefix) {
            SecurityManager sm = System.getSecurityManager();
            group = (sm != null) ? sm.getThreadGroup() : Thread.currentThread()
                .getThreadGroup();

            // poolNumber is static, so each factory gets its own number. The first pool's first
            // thread is named "HASDK-Update-11", because no separator is added before the thread
            // counter.
            namePrefix = "HASDK-" + prefix + "-" + poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        }
    }

    public static class SafeTask implements Runnable {
        public Runnable task;

        public SafeTask(Runnable r) {
            task = r;
        }

        @Override
        public void run() {
            // A null task does nothing. Because Throwable is caught as well, errors are logged and
            // swallowed rather than ending the worker thread.
            if (task != null) {
                try {
                    task.run();
                } catch (Exception e) {
                    HiLog.w("ThreadPool", "InnerTask : Exception has happened,From internal operations!" + e.getMessage());
                } catch (Throwable e) {
                    HiLog.w("ThreadPool", "InnerTask : Error has happened,From internal operations!" + e.getMessage());
                }
            }
        }
    }
}
