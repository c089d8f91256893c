/*
 * Rejects an event type when reporting is not allowed for the tag, and otherwise stamps the
 * current time for that type in the tag's frequency map; the filter argument is ignored.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;

public class FrequencyFilter extends FilterHandler {
    @Override
    public boolean isFiltered(String tag, String eventType, String filter) {
        // Locking on the instance makes the allow check and the timestamp update one step for
        // callers sharing this filter.
        synchronized (this) {
            if (!ReflectionUtils.isReportAllowed(tag, eventType)) {
                return true;
            }
            // 更新频控缓存
            FrameworkConfigInfo frameworkConfigInfo = ReflectionUtils.getFrameworkConfigInfo(tag);
            if (frameworkConfigInfo == null) {
                HiLog.w("FrequenController",
                    "get framework config info error, TAG: " + tag);
            } else {
                long now = System.currentTimeMillis();
                frameworkConfigInfo.frequencies.put(eventType, now);
            }
            // A missing config only logs a warning; the event still passes.
            return false;
        }
    }
}
