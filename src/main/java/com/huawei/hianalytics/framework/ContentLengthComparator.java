/*
 * Orders events by content length, longest first, so the largest events can be picked out when
 * rejected events are reported.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.storage.Event;

import java.util.Comparator;

/**
 * 按字符串长度从大到小排序
 */
public class ContentLengthComparator implements Comparator {

    public ContentLengthComparator(SendTask sendTask) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Event left = (Event) o1;
        Event right = (Event) o2;
        int lengthLeft = left.getContent().length();
        int lengthRight = right.getContent().length();
        // Lengths 10 and 3 give 3 - 10 = -7, so the longer event sorts first.
        return lengthRight - lengthLeft;
    }

}
