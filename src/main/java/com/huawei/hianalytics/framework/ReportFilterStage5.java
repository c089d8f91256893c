/*
 * Ends the report chain by reading the tag's stored events of one type and handing all of them to
 * ReportProcessor.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;

import java.util.List;

/**
 * Last stage of the report chain: reports the tag's stored events of the type.
 */
public class ReportFilterStage5 extends FilterHandler {
    @Override
    public boolean isFiltered(String tag, String eventType, String filter) {
        IStorageHandler storageHandler = ReflectionUtils.getStorageHandler(tag);
        List<Event> events = storageHandler == null ? null : storageHandler.readEvents(tag, eventType);
        // Returns true for an unknown tag, for storage that is not available and for an empty
        // table alike; nothing is reported in any of these cases.
        if (events == null || events.isEmpty()) {
            HiLog.i("ReportFilterStage5", "no events to report, TAG: " + tag + ", TYPE: " + eventType);
            return true;
        }
        // All stored events of the type go in one call, in insert order; the two nulls are passed
        // on as they are.
        new ReportProcessor(tag, eventType, events, null, null).reportEvents();
        return false;
    }
}
