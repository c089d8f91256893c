/*
 * Holds one tag's user config and storage policy together with its report state. The concurrent
 * map and set let report threads update that state without locks. ReflectionUtils.isReportAllowed
 * reads both of them to hold back retries.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the library keeps for one tag: the user's config and policy, and its report history per
 * event type.
 */
public class FrameworkConfigInfo {
    public ICollectorConfig collectorConfig;

    public IStoragePolicy storagePolicy;

    /**
     * Time of the last allowed report per event type.
     */
    public final Map<String, Long> frequencies = new ConcurrentHashMap<>();

    /**
     * Event types whose last report failed.
     */
    public final Set<String> failedTypes = ConcurrentHashMap.newKeySet();

    /**
     * Removing a type that never failed is a no-op.
     */
    public void onReportSuccess(String type) {
        failedTypes.remove(type);
    }

    /**
     * A set, so repeated failures of the same type keep a single entry.
     */
    public void onReportFailure(String type) {
        failedTypes.add(type);
    }
}
