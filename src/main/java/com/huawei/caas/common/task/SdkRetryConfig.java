/*
 * Plain holder for a retry count and a time interval, both zero until set; nothing here checks
 * their values.
 */
package com.huawei.caas.common.task;

public class SdkRetryConfig {
    private int retryTimes;

    private long timeInterval;

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }
}
