/*
 * Callback that EventReporter invokes with the report type for each reported event.
 */
package com.huawei.caas.common.event;

public interface IEventListener {
    void handle(int reportType, EventEntity event);
}
