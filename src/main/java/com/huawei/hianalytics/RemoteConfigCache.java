/*
 * Parses a remote A/B config JSON string, extracts the list of one config class under a key, turns
 * it into a map through the caller's ConfigMapper, and stores that map as JSON in ConfigStore.
 */
package com.huawei.hianalytics;

import com.huawei.hianalytics.config.remote.model.AbConfigResponse;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.framework.utils.JsonUtils;

import java.util.List;
import java.util.Map;

public class RemoteConfigCache {

    public RemoteConfigCache() {
    }

    public <T> Map<String, List<T>> parseAndCacheSpecificConfig(String mspJsonStr, String prefKey, Class<T> specificClazz, String configKey, ConfigMapper mapper) {
        // The fetch time is written before parsing, so it is updated even when parsing fails and
        // null is returned.
        ConfigStore.putLong(prefKey, "ha_remote_config_fetch_time", System.currentTimeMillis());
        // The nested result classes are passed along with the top-level class, and a null result
        // is treated as a parse failure.
        AbConfigResponse abConfigResponse = JsonUtils.toObjectNoException(mspJsonStr, AbConfigResponse.class,
                AbConfigResponse.AbConfigResult.class, AbConfigResponse.AbConfigResult.FeatureConfigValue.class);
        List specificConfigList;
        if (abConfigResponse == null) {
            HiLog.e("RemoteConfigCache", "extractSpecificConfig abConfigResponse is null");
            specificConfigList = null;
        } else {
            specificConfigList = abConfigResponse.extractSpecificConfig(specificClazz, configKey);
        }

        if (specificConfigList == null) {
            HiLog.e("RemoteConfigCache", "saveRemoteConfig specificConfigList is null");
            return null;
        } else {
            Map specificConfigMap = mapper.toConfigMap(specificConfigList);
            String specificConfigStr = JsonUtils.toJsonNoException(specificConfigMap);
            // prefKey is passed as the first argument and, with "_spkey" appended, as the entry
            // name, so prefKey "ab" writes entry "ab_spkey".
            ConfigStore.putString(prefKey, prefKey + "_spkey", specificConfigStr);
            return specificConfigMap;
        }
    }
}
