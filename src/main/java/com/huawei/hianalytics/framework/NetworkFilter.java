/*
 * Rejects an event type when the tag's storage policy says the current network does not permit
 * reporting it; the filter argument is ignored.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;

public class NetworkFilter extends FilterHandler {

    @Override
    public boolean isFiltered(String tag, String eventType, String filter) {
        // 判断当前网络类型是否支持上报
        IStoragePolicy storagePolicy = ReflectionUtils.getStoragePolicy(tag);
        // getStoragePolicy must return a non-null policy here, since decide is called on it
        // directly.
        boolean isValid = storagePolicy.decide(IStoragePolicy.PolicyType.NETWORK, eventType);
        if (!isValid) {
            HiLog.w("NetworkFilter",
                "network is invalid, TAG: " + tag + ", TYPE: "
                    + eventType);
            return true;
        }
        return false;
    }
}
