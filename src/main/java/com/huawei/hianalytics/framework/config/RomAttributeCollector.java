/*
 * Supplies the JSON object that UploadEventModel puts under "rom" in each upload.
 */
package com.huawei.hianalytics.framework.config;

import org.json.JSONObject;

/**
 * Gives the ROM part of an upload.
 */
public interface RomAttributeCollector {
    JSONObject doCollector();
}
