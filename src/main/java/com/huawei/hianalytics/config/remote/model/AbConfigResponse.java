/*
 * Mirrors the remote A/B config answer as public fields. extractSpecificConfig walks every
 * result's feature configs and turns the first value whose key matches into a typed list.
 */
package com.huawei.hianalytics.config.remote.model;

import com.huawei.hianalytics.framework.utils.JsonUtils;

import java.util.List;

/**
 * Answer to the remote A/B config request: results, each with feature config values.
 */
public class AbConfigResponse {
    public List<AbConfigResult> results;

    /**
     * The value of the feature config named configKey, read as a JSON array of clazz; null when
     * there is none or it does not parse.
     */
    public <T> List<T> extractSpecificConfig(Class<T> clazz, String configKey) {
        // No results, no config key or no match all give null.
        if (results == null) {
            return null;
        }
        for (AbConfigResult result : results) {
            // Null results, or results without feature configs, are skipped rather than ending the
            // search.
            if (result == null || result.featureConfigs == null) {
                continue;
            }
            for (AbConfigResult.FeatureConfigValue config : result.featureConfigs) {
                if (config != null && configKey != null && configKey.equals(config.key)) {
                    // The search stops at the first matching key even if its value fails to parse,
                    // so a later entry with the same key is never read.
                    return JsonUtils.toObjectNoException(config.value, List.class, clazz);
                }
            }
        }
        return null;
    }

    /**
     * One result of the answer.
     */
    public static class AbConfigResult {
        public List<FeatureConfigValue> featureConfigs;

        /**
         * One feature config: its key and its JSON value.
         */
        public static class FeatureConfigValue {
            public String key;

            public String value;
        }
    }
}
