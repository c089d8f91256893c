/*
 * Keeps one shared, ordered chain of report filters as a singly linked list tracked by head and
 * tail. initialize() fills it once with five filters in a fixed order, and addReportFilter appends
 * at the tail. doFilter asks the head whether the report is filtered and, only if it is not,
 * passes the call to the second handler's filter method. initialize() works on the static
 * instance, so getInstance() must have run first.
 */
package com.huawei.hianalytics.framework.datahandler.reporthandler;

import com.huawei.hianalytics.framework.FilterHandler;
import com.huawei.hianalytics.framework.FrequencyFilter;
import com.huawei.hianalytics.framework.NetworkFilter;
import com.huawei.hianalytics.framework.QuantityFilter;
import com.huawei.hianalytics.framework.ReportFilterStage5;
import com.huawei.hianalytics.framework.ReportSwitchFilter;

public class ReportFilterChain {
    public static final String TAG = "ReportFilterChain";

    public static ReportFilterChain instance;

    public FilterHandler head = null;

    public FilterHandler tail = null;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static ReportFilterChain getInstance() {

        if (instance == null) {
            synchronized (ReportFilterChain.class) {
                if (instance == null) {
                    instance = new ReportFilterChain();
                }
            }
        }
        return instance;
    }

    public void addReportFilter(FilterHandler filterHandler) {

        // The new handler becomes the tail, and a null next marks the end of the list even if the
        // handler was linked somewhere before.
        filterHandler.next = null;
        if (head == null) {
            head = filterHandler;
            tail = filterHandler;
        } else {
            tail.next = filterHandler;
            tail = filterHandler;
        }
    }

    public void doFilter(String tag, String eventType, String reportTrigger) {

        if (head != null) {
            // Only the head is asked through isFiltered; a true result stops the call here and the
            // rest of the chain is not reached.
            boolean isFiltered = head.isFiltered(tag, eventType, reportTrigger);

            if (!isFiltered && head.next != null) {
                head.next.filter(tag, eventType, reportTrigger);
            }
        }
    }

    public synchronized void initialize() {

        // The head check makes repeated calls add the five filters only once, in this order from
        // switch to stage five.
        if (instance.head == null) {
            instance.addReportFilter(new ReportSwitchFilter());
            instance.addReportFilter(new QuantityFilter());
            instance.addReportFilter(new FrequencyFilter());
            instance.addReportFilter(new NetworkFilter());
            instance.addReportFilter(new ReportFilterStage5());
        }
    }

    public interface TriggerMode {

        String QUANTITY = "quantity";

        String TIMED = "timed";
    }
}
