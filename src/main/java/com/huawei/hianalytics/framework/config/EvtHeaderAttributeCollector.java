/*
 * Supplies the JSON object that UploadEventModel puts under "header" in each upload.
 */
package com.huawei.hianalytics.framework.config;

import org.json.JSONObject;

/**
 * Gives the header part of an upload.
 */
public interface EvtHeaderAttributeCollector {
    JSONObject doCollector();
}
