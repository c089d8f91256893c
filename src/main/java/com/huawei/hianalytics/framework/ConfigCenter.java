/*
 * Keeps one process-wide map from tag to FrameworkConfigInfo, together with the app's mandatory
 * parameters, and all library code reaches both through instance.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tags the library knows, and the app-wide parameters.
 */
public final class ConfigCenter {
    public static final ConfigCenter instance = new ConfigCenter();

    /**
     * Volatile, and null until the user sets it.
     */
    public volatile IMandatoryParameters mandatoryParameters;

    /**
     * Per tag; the library's user adds a tag here before storing its events.
     */
    public final Map<String, FrameworkConfigInfo> configs = new ConcurrentHashMap<>();

    /**
     * The tag's collector config, or null for an unknown tag.
     */
    public ICollectorConfig getCollectorConfig(String tag) {
        // ConcurrentHashMap rejects null keys, so a null tag throws NullPointerException here;
        // ReflectionUtils.getFrameworkConfigInfo checks for null first.
        FrameworkConfigInfo info = configs.get(tag);
        return info == null ? null : info.collectorConfig;
    }
}
