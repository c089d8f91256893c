/*
 * Keeps SdkRetryTasks keyed by task id and drives them from one shared java.util.Timer. The timer
 * thread calls doQueueTimeout repeatedly, which posts a sweep onto the controller's own
 * HandlerThread, so map changes, timer start and stop and task callbacks run on that one looper
 * thread. Adding starts the timer if none runs; removing, clearing and exhausting stop it once the
 * map is empty. The interval passed with the first task after an idle period sets the period for
 * the whole queue.
 */
package com.huawei.caas.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SdkRetryTaskController extends Handler {

    private static final String TAG = SdkRetryTaskController.class.getSimpleName();

    private static final Object LOCK = new Object();

    private static volatile SdkRetryTaskController sInstance;

    private static HandlerThread sHandlerThread;

    private ConcurrentHashMap<Long, SdkRetryTask> mTasksMap;

    private Timer mTaskTimer;

    private SdkRetryTaskController(Looper looper) {
        super(looper);
        mTasksMap = new ConcurrentHashMap<>();
    }

    public static SdkRetryTaskController getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sHandlerThread == null) {
                    sHandlerThread = new HandlerThread("SdkRetryTaskController");
                    sHandlerThread.start();
                }
                if (sInstance == null) {
                    sInstance = new SdkRetryTaskController(sHandlerThread.getLooper());
                }
            }
        }
        return sInstance;
    }

    public void addRetryTask(final SdkRetryTask task, final long timeInterval) {
        if (task == null) {
            Log.e(TAG, "addRetryTask error task is null.");
            return;
        }

        Log.i(TAG, "add new task(" + task.getTaskType() + ") to controller. taskId " + task.getTaskId());
        // The put is posted rather than done directly, so the task joins the map, and the timer
        // starts, only when the looper thread runs this message.
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                mTasksMap.put(task.getTaskId(), task);
                startTimer(timeInterval);
            }
        });
    }

    public SdkRetryTask getRetryTask(long taskId) {
        // Reads the map from the calling thread, so a task just added may not be visible until its
        // posted put has run.
        return mTasksMap.get(taskId);
    }

    private void startTimer(long timeInterval) {
        if (mTaskTimer != null) {
            Log.d(TAG, "Timer already started.");
        } else {
            mTaskTimer = new Timer();
            mTaskTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    doQueueTimeout();
                }
            }, timeInterval, timeInterval);
        }
    }

    private void doQueueTimeout() {
        Log.d(TAG, "Do timeout task " + mTasksMap.size());
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                for (SdkRetryTask task : mTasksMap.values()) {
                    if (task.isPause()) {
                        continue;
                    }

                    if (task.isTimeout()) {
                        // An exhausted task is removed while iterating; ConcurrentHashMap's values
                        // view tolerates that, and stopTimer cancels only once the map is empty.
                        if (task.isRetryExhausted()) {
                            task.doRetryExhausted();
                            Log.i(TAG, "Remove task from controller when retry exhausted, taskId "
                                    + task.getTaskId() + " taskType " + task.getTaskType());
                            mTasksMap.remove(task.getTaskId());
                            stopTimer();
                        } else {
                            Log.d(TAG, "Do timeout task doTimeout taskId" + task.getTaskId());
                            task.doTimeout();
                        }
                        // Restarts the countdown and spends one retry. With retryTimes 2, the
                        // first timeout runs doTimeout and leaves 1, the second runs doTimeout and
                        // leaves 0, and the third finds the count exhausted and runs
                        // doRetryExhausted.
                        task.resetTimeout();
                        Log.d(TAG, "Do timeout task resetTimeout taskId" + task.getTaskId());
                    } else {
                        Log.d(TAG, "Do timeout task not taskId" + task.getTaskId());
                    }
                }
            }
        });
    }

    private void stopTimer() {
        // Cancelling only on an empty map keeps the timer running for the tasks that remain after
        // a remove.
        if (mTaskTimer != null && mTasksMap.isEmpty()) {
            Log.d(TAG, "No running retry task, stop timer now.");
            mTaskTimer.cancel();
            // Clearing the field lets the next addRetryTask create a new Timer, since a cancelled
            // Timer cannot be scheduled again.
            mTaskTimer = null;
        }
    }

    public void clearQueue() {
        Log.i(TAG, "clear retry queue " + mTasksMap.size());
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                for (SdkRetryTask task : mTasksMap.values()) {
                    // Every pending task, paused or not, gets its exhausted callback before the
                    // map is emptied.
                    task.doRetryExhausted();
                }
                mTasksMap.clear();
                stopTimer();
            }
        });
    }

    public void removeRetryTask(final long taskId) {
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "doCallback begin remove task from controller taskId " + taskId
                        + " mapSize " + mTasksMap.size());
                SdkRetryTask task = mTasksMap.get(taskId);
                if (task == null) {
                    return;
                }
                Log.i(TAG, "doCallback remove task from controller taskId " + taskId);
                mTasksMap.remove(task.getTaskId());
                stopTimer();
                Log.d(TAG, "doCallback end taskId " + taskId + " mapSize " + mTasksMap.size());
            }
        });
    }
}
