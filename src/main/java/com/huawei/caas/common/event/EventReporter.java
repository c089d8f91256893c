/*
 * Spreads events across the process: callers pass a report type and an EventEntity to report,
 * which hands both to every listener registered through addListener.
 */
package com.huawei.caas.common.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventReporter {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static EventReporter sInstance = new EventReporter();

    /**
     * A copy-on-write list, so report iterates a snapshot. Listeners may add or remove listeners
     * while handling an event without breaking the loop.
     */
    private List<IEventListener> mListenerList;

    public static final int REPORT_TYPE_FAULT = 1;

    public static final int REPORT_TYPE_STATISTIC = 2;

    public static final int REPORT_TYPE_RADAR = 4;

    public static final int REPORT_TYPE_NETWORK = 8;

    private EventReporter() {
        mListenerList = new CopyOnWriteArrayList<>();
    }

    public static synchronized EventReporter getInstance() {
        return sInstance;
    }

    /**
     * 上报事件.
     *
     * @param reportType report type
     * @param event event information
     */
    public void report(int reportType, EventEntity event) {
        if (event == null) {
            return;
        }
        // A listener added twice is called twice, and removeListener drops only one occurrence of
        // it.
        for (IEventListener listener : mListenerList) {
            listener.handle(reportType, event);
        }
    }

    /**
     * 添加监听.
     *
     * @param listener 事件监听器对象
     */
    public void addListener(IEventListener listener) {
        if (listener != null) {
            mListenerList.add(listener);
        }
    }

    /**
     * 移除事件监听.
     *
     * @param listener 事件监听器对象
     */
    public void removeListener(IEventListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }
}
