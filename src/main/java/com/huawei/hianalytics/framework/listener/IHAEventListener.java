/*
 * Callback for events the library raises itself, given the tag, the event id and a value.
 */
package com.huawei.hianalytics.framework.listener;

/**
 * Told about events the library itself raises, such as "$discard_list".
 */
public interface IHAEventListener {
    void onEvent(String tag, String eventId, String value);
}
