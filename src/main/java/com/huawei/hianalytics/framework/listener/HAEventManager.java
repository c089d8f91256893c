/*
 * Holds one process-wide event listener that callers set and read back through the shared
 * instance; the listener stays null until setEventListener is called.
 */
package com.huawei.hianalytics.framework.listener;

/**
 * 全量事件回调通知
 *
 */
public class HAEventManager {

    public static HAEventManager instance = new HAEventManager();

    public IHAEventListener eventListener;

    public static HAEventManager getInstance() {
        return instance;
    }

    public IHAEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(IHAEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
