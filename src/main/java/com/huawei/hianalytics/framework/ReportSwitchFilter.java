/*
 * Only in "quantity" mode, rejects an event type whose reporting is not allowed for the tag; every
 * other mode passes.
 */
package com.huawei.hianalytics.framework;

public class ReportSwitchFilter extends FilterHandler {

    @Override
    public boolean isFiltered(String tag, String eventType, String filter) {
        boolean isQuantity = filter.equals("quantity");
        if (isQuantity) {
            return !ReflectionUtils.isReportAllowed(tag, eventType);
        }
        return false;
    }

}
