/*
 * Posts an upload body that is already built to the debug collector URL from DeviceUtil, with the
 * tag and request id as headers, and only logs the resulting code.
 */
package com.huawei.hianalytics.framework;

import android.text.TextUtils;

import com.huawei.hianalytics.DeviceUtil;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.transport.TransportHandlerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In debug mode, sends an upload to the debug collector; stored events are left as they are.
 */
public class DebugSendTask extends SendTask {
    public DebugSendTask(byte[] body, String tag, String eventType, String requestId, List<Event> events) {
        super(body, tag, eventType, requestId, events);
    }

    /**
     * Posts the body to the debug URL; does nothing when none is set.
     */
    public void run() {
        String url = DeviceUtil.getDebugUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A null requestId is dropped by execute, which skips header values that are null.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("servicetag", tag);
        headers.put("Request-Id", requestId);
        // The code is only logged: a failed debug upload is neither retried nor stored, and -1
        // means no answer came back.
        int code = TransportHandlerFactory.create(url, headers, body, 1).execute().getHttpCode();
        HiLog.i("DebugSendTask", "debug upload, TAG: " + tag + ", TYPE: " + eventType + ", resultCode: " + code);
    }
}
