package com.huawei.hianalytics.framework.config;

import org.json.JSONObject;

/**
 * Gives the device part of an upload.
 */
public interface DeviceAttributeCollector {
    /**
     * Adds the device attributes to deviceJson (a new object when null) and returns it.
     */
    JSONObject doCollector(JSONObject deviceJson);
}
