/*
 * Keeps one process-wide manager, created lazily on the first getInstance call, plus a static
 * tag-to-ServiceInstance map that all callers share. getEntry reads that map, and getHelper hands
 * out a DeviceIdCache, making a new one if the public field was cleared.
 */
package com.huawei.hianalytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsManager {
    public static AnalyticsManager instance;
    public static Map<String, ServiceInstance> instanceMap = new ConcurrentHashMap<>();
    public DeviceIdCache helper = new DeviceIdCache();

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                // Checked again inside the lock so two threads that both passed the outer check
                // create only one manager.
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }

        return instance;
    }

    public ServiceInstance getEntry(String tag) {
        return instanceMap.get(tag);
    }

    public DeviceIdCache getHelper() {
        if (this.helper == null) {
            this.helper = new DeviceIdCache();
        }

        return this.helper;
    }
}
