/*
 * Per-tag settings the user supplies, mostly keyed by event type: the collector URL, encryption
 * switches and extra headers. It also gives the device, header and ROM collectors, whose types are
 * the ones UploadEventModel takes.
 */
package com.huawei.hianalytics.framework.config;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the library's user tells it about one tag, per event type ("oper", "maint").
 */
public interface ICollectorConfig {
    String getAppId();

    String getPkgName();

    /**
     * Base URL of the collector; the path of the type is added to it.
     */
    String getCollectUrl(String type);

    boolean isUploadEncrypted(String type);

    boolean isLocalEncrypted(String type);

    DeviceAttributeCollector getDeviceAttribute(String type);

    /**
     * The upload header, built on the library's attributes.
     */
    EvtHeaderAttributeCollector getEvtCustomHeader(String type, JSONObject attributes);

    RomAttributeCollector getRomAttribute(String type, String romKey);

    /**
     * Extra HTTP headers for uploads, or null.
     */
    Map<String, String> getHttpHeader(String type);

    int getMetricPolicy(String type);
}
