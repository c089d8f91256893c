/*
 * Assembles the JSON upload from the collectors given to the constructor and a list of stored
 * events. Content that was encrypted locally is decrypted, so the body carries the decrypted text.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;
import com.huawei.hianalytics.framework.config.EvtHeaderAttributeCollector;
import com.huawei.hianalytics.framework.config.RomAttributeCollector;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the JSON body of one upload: header, device and ROM parts, and the events.
 */
public class UploadEventModel {
    private final DeviceAttributeCollector deviceCollector;

    private final EvtHeaderAttributeCollector headerCollector;

    private final RomAttributeCollector romCollector;

    private final String workKey;

    private final String tag;

    private final String eventType;

    public UploadEventModel(DeviceAttributeCollector deviceCollector, EvtHeaderAttributeCollector headerCollector,
        RomAttributeCollector romCollector, String workKey, String tag, String eventType) {
        this.deviceCollector = deviceCollector;
        this.headerCollector = headerCollector;
        this.romCollector = romCollector;
        this.workKey = workKey;
        this.tag = tag;
        this.eventType = eventType;
    }

    /**
     * {"header", "device", "rom", "events": [{"evtid", "evttime", "content"}]}, content decrypted
     * when it was encrypted for local storage; a part whose collector is missing is left out.
     *
     * @param cacheOnFail whether these events were sent without being stored first
     * @param subCount number of single events the batch carries
     */
    public JSONObject buildRequestBody(List<Event> events, boolean cacheOnFail, int subCount) throws JSONException {
        JSONObject body = new JSONObject();
        // Each part is asked for on every build, so every body gets fresh values.
        if (headerCollector != null) {
            body.put("header", headerCollector.doCollector());
        }
        if (deviceCollector != null) {
            // Passing null asks the collector for a new device object, as
            // DeviceAttributeCollector's contract describes.
            body.put("device", deviceCollector.doCollector(null));
        }
        if (romCollector != null) {
            body.put("rom", romCollector.doCollector());
        }
        JSONArray array = new JSONArray();
        // Events keep the list's order; an empty list gives "events": [].
        for (Event event : events) {
            JSONObject item = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so an event with no
            // evtid has no evtid field.
            item.put("evtid", event.getEvtid());
            item.put("evttime", event.getEvttime());
            // Decryption happens only when isencrypted is 1, using EVENT_KEY_ALIAS, the same alias
            // ReflectionUtils.encryptContent uses.
            item.put("content", event.isencrypted == 1
                ? AesGcmKS.decrypt(ReflectionUtils.EVENT_KEY_ALIAS, event.getContent()) : event.getContent());
            array.put(item);
        }
        body.put("events", array);
        return body;
    }
}
