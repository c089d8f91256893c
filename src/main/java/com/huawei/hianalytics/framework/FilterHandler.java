/*
 * Base of a singly linked filter chain: filter asks each handler in turn and stops at the first
 * one whose isFiltered returns true, or at the end of the chain when none does.
 */
package com.huawei.hianalytics.framework;

public abstract class FilterHandler {

    public FilterHandler next = null;

    /**
     * 过滤核心逻辑
     *
     * @return true:已经过滤；false:未过滤，继续上报
     */
    public abstract boolean isFiltered(String tag, String type, String filter);

    /**
     * 规则链执行
     */
    public final void filter(String tag, String type, String filter) {
        if (isFiltered(tag, type, filter)) {
            return;
        } else if (this.next != null) {
            next.filter(tag, type, filter);
        }
    }
}
