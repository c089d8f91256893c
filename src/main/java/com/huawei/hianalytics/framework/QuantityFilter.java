/*
 * Only in "quantity" mode, rejects an event type once the stored event count for that tag and type
 * fails the tag's storage-size policy.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;

public class QuantityFilter extends FilterHandler {

    @Override
    public boolean isFiltered(String tag, String eventType, String filter) {
        // filter must not be null, since equals is called on it; any other mode passes.
        boolean isQuantity = filter.equals("quantity");
        if (isQuantity) {
            // 根据存储策略判断当前事件是否超数，超数返回true；否则，返回false
            IStorageHandler storageHandler = ReflectionUtils.getStorageHandler(tag);
            IStoragePolicy storagePolicy = ReflectionUtils.getStoragePolicy(tag);
            long recordEventSize = storageHandler.readEventSize(tag, eventType);
            HiLog.i("QuantityFilter",
                "record evt size: " + recordEventSize + ", TAG: " + tag + ", TYPE: " + eventType);
            // decide returning true means the count is within limits, so it is negated to mean
            // filtered.
            return !storagePolicy.decide(IStoragePolicy.PolicyType.STORAGESIZE, eventType, recordEventSize);
        }
        return false;
    }
}
