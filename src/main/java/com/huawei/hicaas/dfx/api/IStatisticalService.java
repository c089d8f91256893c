/*
 * Reports an event by integer id for a context, either alone or with an int value, a parameter
 * map, JSON data, or JSON data plus an int value.
 */
package com.huawei.hicaas.dfx.api;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface IStatisticalService {
    void report(Context context, int eventId);

    void report(Context context, int eventId, int value);

    void report(Context context, int eventId, Map<String, Object> params);

    void report(Context context, int eventId, JSONObject eventData);

    void report(Context context, int eventId, JSONObject eventData, int value);
}
