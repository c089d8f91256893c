package com.huawei.hianalytics;

import java.util.List;
import java.util.Map;

/**
 * Turns the config items of a remote config response into the map that is cached.
 */
public interface ConfigMapper<T> {
    /**
     * Groups the items under the keys the caller reads them by.
     */
    Map<String, List<T>> toConfigMap(List<T> configs);
}
