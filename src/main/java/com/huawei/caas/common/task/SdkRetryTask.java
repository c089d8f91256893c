/*
 * Base for work retried on a timer: it keeps a start time on the uptime clock, a duration and a
 * remaining retry count, and subclasses supply doTimeout and doRetryExhausted. A polling caller
 * checks isTimeout, then isRetryExhausted, and calls resetTimeout after each firing. pause marks
 * the task for the caller to skip, and resume restarts the full duration from now.
 */
package com.huawei.caas.common.task;

import android.os.SystemClock;
import android.util.Log;

public abstract class SdkRetryTask {

    private static final String TAG = SdkRetryTask.class.getSimpleName();

    public static final int WATI_ACK_TASK = 1;

    public static final int SEND_FAIL_TASK = 2;

    /**
     * In milliseconds: with a duration of 1000, isTimeout turns true once 995 ms of uptime have
     * passed.
     */
    private static final int TIME_TOLERANCE = 5;

    private long mStartTime;

    private long mDuration;

    private long mTaskId;

    private int mRetryTimes;

    private int mTaskType;

    private boolean mIsPause;

    public SdkRetryTask(long duration, int retryTimes, long taskId, int taskType) {
        mRetryTimes = retryTimes;
        mStartTime = SystemClock.uptimeMillis();
        mDuration = duration;
        mTaskId = taskId;
        mTaskType = taskType;
        mIsPause = false;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public abstract void doRetryExhausted();

    public abstract void doTimeout();

    public void resetTimeout() {
        mStartTime =  SystemClock.uptimeMillis();
        // Each reset spends one retry, so a task built with retryTimes 3 is exhausted after three
        // resets.
        mRetryTimes--;
    }

    public boolean isRetryExhausted() {
        return mRetryTimes <= 0;
    }

    public boolean isTimeout() {
        return SystemClock.uptimeMillis() - mStartTime + TIME_TOLERANCE >= mDuration;
    }

    public void pause() {
        Log.i(TAG, "Task " + mTaskId + " has been pause.");
        mIsPause = true;
    }

    public boolean isPause() {
        return mIsPause;
    }

    public void resume() {
        Log.i(TAG, "Task " + mTaskId + " has been resume.");
        mIsPause = false;
        mStartTime =  SystemClock.uptimeMillis();
    }
}
