package com.huawei.hianalytics.framework.config;

import com.huawei.hianalytics.core.storage.Event;

/**
 * Told about an event whose upload did not succeed and that was kept for a later report.
 */
public interface ICallback {
    /**
     * @param resultCode HTTP code of the failed upload, 0 when it was not sent
     * @param event the event kept
     */
    void onResult(int resultCode, Event event);
}
