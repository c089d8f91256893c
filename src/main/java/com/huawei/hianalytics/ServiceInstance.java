/*
 * Holds one service's identifiers and two config entries. getConfig maps "oper" to operConfig and
 * "maint" to maintConfig; for any other type it logs and returns null, which ConfigStore turns
 * into empty results.
 */
package com.huawei.hianalytics;

import com.huawei.hianalytics.core.log.HiLog;

public class ServiceInstance {
    public String serviceId;

    public String serviceName;

    public String region;

    public String appKey;

    public String packageName;

    public String upId;

    public ConfigEntry operConfig;

    public ConfigEntry maintConfig;

    public ConfigEntry getConfig(String type) {
        if ("oper".equals(type)) {
            return operConfig;
        } else if ("maint".equals(type)) {
            return maintConfig;
        } else {
            HiLog.sw("HAID", "HiAnalyticsInstData.getConfig(type): wrong type!");
        }
        return null;
    }
}
