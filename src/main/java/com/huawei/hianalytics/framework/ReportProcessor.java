/*
 * Turns a list of stored events into compressed HTTP uploads and settles their storage afterwards.
 * reportEvents groups events by evtExHashCode, sendOrCache drops expired events and splits each
 * group into batches whose subCounts sum to at most 500, and uploadEvents builds the header model,
 * compresses the JSON body and sends it, or caches events when cacheOnFail is set. The tag's
 * collector config is read once in the constructor, while the storage handler, policy and
 * framework info are looked up on each call through ReflectionUtils. The overall result is passed
 * to the tag's framework info unless cacheOnFail is set.
 */
package com.huawei.hianalytics.framework;

import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.core.transport.TransportHandlerFactory;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;
import com.huawei.hianalytics.framework.config.EvtHeaderAttributeCollector;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.config.RomAttributeCollector;
import com.huawei.hianalytics.framework.data.WorkKeyHandler;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportProcessor {

    /**
     * 采集配置
     */
    public ICollectorConfig config;

    public String tag;

    public String eventType;

    /**
     * Events to report; the list itself is only read, though caching may rewrite each event's
     * content and encryption flag.
     */
    public List<Event> events;

    /**
     * Handed to each SendTask and to saveEvent when events are cached.
     */
    public ICallback callback;

    /**
     * 上报失败后是否缓存
     */
    public boolean cacheOnFail;

    /**
     * Passed to getRomAttribute when building each request's header model.
     */
    public String romKey = null;

    /**
     * 构造上传服务
     *
     * @param tag 应用Tag
     * @param eventType 事件类型
     * @param events 事件列表
     * @param callback 事件回调
     * @param romKey Rom一分段值
     */
    public ReportProcessor(String tag, String eventType, List<Event> events, ICallback callback, String romKey) {
        this.tag = tag;
        this.eventType = eventType;
        this.events = events;
        this.callback = callback;
        this.romKey = romKey;

        // uploadEvents reads the collector config stored here rather than looking it up again.
        this.config = ReflectionUtils.getConfig(tag);
    }

    /**
     * 上报事件内容
     */
    public void reportEvents() {
        Map<String, List<Event>> map = new HashMap<String, List<Event>>();
        // Groups events by evtExHashCode, keeping their order within each group; events with a
        // null or empty code share the key noExHashFlag. E.g. codes h1, "", h1 give h1=[e0,e2] and
        // noExHashFlag=[e1].
        for (int i = 0; i < events.size(); i++) {
            if (TextUtils.isEmpty(events.get(i).getEvtExHashCode())) {
                String noExHashFlag = "noExHashFlag";
                Event event = events.get(i);
                List<Event> list = map.get(noExHashFlag);
                if (list == null) {
                    list = new ArrayList<Event>();
                }
                list.add(event);
                map.put(noExHashFlag, list);
                continue;
            }
            Event event = events.get(i);
            String evtExHashCode = events.get(i).getEvtExHashCode();
            List<Event> list = map.get(evtExHashCode);
            if (list == null) {
                list = new ArrayList<Event>();
            }
            list.add(event);
            map.put(evtExHashCode, list);
        }

        // The map is empty only when events is empty; then nothing is sent and neither success nor
        // failure is recorded.
        if (map.size() <= 0) {
            return;
        }

        boolean isAllSuccess = true;
        IStoragePolicy storagePolicy = ReflectionUtils.getStoragePolicy(this.tag);
        // Every group is sent even after one fails, and HashMap iteration gives the groups no set
        // order.
        for (Map.Entry<String, List<Event>> entry : map.entrySet()) {
            if (!sendOrCache(storagePolicy, entry.getValue())) {
                isAllSuccess = false;
            }
        }

        // 走事件上报失败逻辑
        if (cacheOnFail) {
            // With cacheOnFail set, the framework info is not told about the result.
            return;
        }

        // Success requires every batch of every group to have returned 1 from uploadEvents.
        if (isAllSuccess) {
            ReflectionUtils.getFrameworkConfigInfo(this.tag).onReportSuccess(this.eventType);
        } else {
            ReflectionUtils.getFrameworkConfigInfo(this.tag).onReportFailure(this.eventType);
        }
    }

    /**
     * Returns false if any batch upload returned 0. Expired events are collected instead of sent,
     * and are deleted from storage after all batches, only when a storage handler exists.
     */
    public final boolean sendOrCache(IStoragePolicy storagePolicy, List<Event> evts) {
        int limitEvtSum = 0;
        List<Event> copyEvents = new ArrayList<Event>();
        List<Event> outTimeEvents = new ArrayList<Event>();
        boolean isSuccess = true;
        for (Event event : evts) {
            // evttime must parse as a long; otherwise NumberFormatException leaves this method
            // before any expired event is deleted.
            boolean isInValid = storagePolicy.decide(IStoragePolicy.PolicyType.STORAGECYCLY, this.eventType,
                Long.parseLong(event.getEvttime()));
            // 过期事件集合
            if (isInValid) {
                outTimeEvents.add(event);
                continue;
            }
            // 拆包事件：包含内容超限
            if (event.getSubCount() + limitEvtSum > 500) {
                // A batch is flushed before adding an event that would push the subCount sum past
                // 500: subCounts 200, 250, 100 send the first two as one batch with sum 450 and
                // start a new batch with 100. Each batch gets its own random 16-character request
                // id.
                String requestId = EncryptUtil.generateSecureRandomStr(16);
                if (uploadEvents(copyEvents, requestId, cacheOnFail, limitEvtSum) == 0) {
                    isSuccess = false;
                }
                copyEvents = new ArrayList<Event>();
                limitEvtSum = 0;
            }
            copyEvents.add(event);
            limitEvtSum += event.getSubCount();
        }
        // 补发没上传完的事件内容
        if (copyEvents.size() > 0) {
            // Sends the last batch, whose sum is at most 500.
            String requestId = EncryptUtil.generateSecureRandomStr(16);
            if (uploadEvents(copyEvents, requestId, cacheOnFail, limitEvtSum) == 0) {
                isSuccess = false;
            }
        }

        if (outTimeEvents.size() > 0) {
            IStorageHandler storageHandler = ReflectionUtils.getStorageHandler(this.tag);
            if (storageHandler != null) {
                storageHandler.deleteEvents(outTimeEvents);
            }
        }
        return isSuccess;
    }

    /**
     * 发送事件
     *
     * @return 上报结果
     */
    public final int uploadEvents(List<Event> evts, String requestId, boolean cacheOnFail, int subCount) {
        UploadEventModel uploadEvtModel = null;
        String appId, chifer, compressMode, serviceId;
        String pkgName, protocolVersion, requestTime;
        // The do-while(false) acts as a breakable block: breaking out leaves the model null, which
        // sends nothing.
        do {
            // For encrypted uploads the key is refreshed first; if the handler then has no
            // encrypted check value, the loop breaks.
            if (config.isUploadEncrypted(this.eventType)) {
                // 刷新密钥
                WorkKeyHandler.getHandler().refreshKey(this.tag, this.eventType);
                if (WorkKeyHandler.getHandler().getEncrypted() == null
                    || WorkKeyHandler.getHandler().getEncrypted().isEmpty()) {
                    uploadEvtModel = null;
                    break;
                }
            }
            appId = config.getAppId(); // 应用标识
            pkgName = config.getPkgName(); // 应用包名
            // 数据请求体据类封装
            DeviceAttributeCollector deviceAttributeCollector = config.getDeviceAttribute(this.eventType);
            chifer = WorkKeyHandler.getHandler().getEncrypted(); // 工作密钥校验码
            // Protocol version is "0" with an empty chifer when unencrypted, "3" when the public
            // key version is "2.0", and "2" otherwise.
            if (!config.isUploadEncrypted(this.eventType)) {
                protocolVersion = "0"; // 密码版本
                chifer = "";
            } else if ("2.0".equals(WorkKeyHandler.getHandler().getPubKeyVer())) {
                protocolVersion = "3"; // 密码版本
            } else {
                protocolVersion = "2"; // 密码版本
            }

            compressMode = "1"; // 数据压缩标识
            String reqID = requestId; // 事件请求ID，唯一标识
            // 根据eventTye构建serviceId
            serviceId = "hmshi" + this.eventType + "qrt"; // 事件类型和原子能力标识符
            String serviceTag = this.tag; // 应用功能服务标识
            // Request time is the current epoch milliseconds as a decimal string.
            requestTime = System.currentTimeMillis() + "";
            JSONObject attribute = new JSONObject();
            try {
                attribute.put("protocol_version", protocolVersion);
                attribute.put("compress_mode", compressMode);
                attribute.put("serviceid", serviceId);
                attribute.put("appid", appId);
                attribute.put("packageName", pkgName);
                attribute.put("chifer", chifer);
                attribute.put("timestamp", requestTime);
                attribute.put("servicetag", serviceTag);
                attribute.put("requestid", reqID);
            } catch (JSONException ex) {
                // If any put fails, the whole attribute object is dropped and null is passed to
                // getEvtCustomHeader.
                attribute = null;
            }
            EvtHeaderAttributeCollector evtHeadCollector = config.getEvtCustomHeader(this.eventType, attribute);
            RomAttributeCollector romAttributeCollector = config.getRomAttribute(this.eventType, romKey);
            // The model takes the work key as it stands after the refresh above.
            uploadEvtModel = new UploadEventModel(deviceAttributeCollector, evtHeadCollector, romAttributeCollector,
                WorkKeyHandler.getHandler().getWorkKey(), this.tag, this.eventType);
        } while (false);
        // Read from the ConfigCenter singleton and used both for local encryption of cached events
        // and for the debug-mode check.
        IMandatoryParameters mandatoryParameters = ConfigCenter.instance.mandatoryParameters;
        boolean isSendSuccess = true;
        // With a null model nothing is sent; events are cached only when cacheOnFail is set, and
        // the result stays 1.
        if (uploadEvtModel == null) { // 数据非法
            HiLog.sw("ReportProcessor",
                "uploadEvtModel is null, TAG: %s, TYPE: %s", this.tag,
                this.eventType);
            if (cacheOnFail) {
                IStorageHandler storageHandler = ReflectionUtils.getStorageHandler(this.tag);
                if (storageHandler != null) {
                    for (Event event : evts) {
                        String contents = event.getContent();
                        // Content is encrypted with the mandatory parameters only when the tag's
                        // config asks for local encryption, and the flag records which form was
                        // stored.
                        if (ReflectionUtils.getConfig(this.tag).isLocalEncrypted(this.eventType)) {
                            event.setContent(ReflectionUtils.encryptContent(contents, mandatoryParameters));
                            event.setIsEncrypted(1);
                        } else {
                            event.setContent(contents);
                            event.setIsEncrypted(0);
                        }
                        // Same storage limits as SendTask.cacheEvent, but saveEvent gets true and
                        // result code 0: a true STORAGELENGTH decision clears all events first,
                        // more than 5000 events for the tag clears that tag first, and otherwise
                        // the event is saved as is.
                        IStoragePolicy storagePolicy = ReflectionUtils.getStoragePolicy(this.tag);
                        if (storagePolicy != null) {
                            boolean isValid = storagePolicy.decide(IStoragePolicy.PolicyType.STORAGELENGTH,
                                this.eventType);
                            if (isValid) {
                                HiLog.e("ReportProcessor",
                                    "cache failed, db file reach max limited length, clear db file, TAG : %s, TYPE: %s ",
                                    this.tag, this.eventType);
                                storageHandler.deleteAll();
                                ReflectionUtils.saveEvent(true, this.callback, storageHandler, event, 0);
                            } else {
                                long currentEventsSize = storageHandler.readEventSize(this.tag);
                                if (currentEventsSize == 0) {
                                    ReflectionUtils.saveEvent(true, this.callback, storageHandler, event, 0);
                                } else if (currentEventsSize > 5000L) {
                                    HiLog.e("ReportProcessor",
                                        "cache failed, db file reach max limited size, clear db file, TAG : %s, TYPE: %s ",
                                        this.tag, this.eventType);
                                    storageHandler.deleteByTag(this.tag);
                                    ReflectionUtils.saveEvent(true, this.callback, storageHandler, event, 0);
                                } else {
                                    ReflectionUtils.saveEvent(true, this.callback, storageHandler, event, 0);
                                }
                            }
                        } else {
                            HiLog.e("ReportProcessor", "cache failed, storageHandler is null! TAG : %s, TYPE: %s ",
                                this.tag, this.eventType);
                        }
                    }
                }
            }
        } else {
            byte[] body = null;
            try {
                // buildRequestBody receives cacheOnFail and the batch's subCount sum; a null
                // result or a JSONException leaves an empty body, so no request is made.
                JSONObject arrayAssemble = uploadEvtModel.buildRequestBody(evts, cacheOnFail, subCount);
                if (arrayAssemble == null) {
                    HiLog.sw("ReportProcessor",
                        "uploadEvents is null, TAG: %s, TYPE: %s", this.tag,
                        this.eventType);
                    body = new byte[0];
                } else { // json转为压缩字节数组
                    // The JSON is encoded as UTF-8 before compression.
                    body = ReflectionUtils.compress(arrayAssemble.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (JSONException ex) {
                HiLog.sw("ReportProcessor",
                    "json exception, TAG: %s, TYPE: %s", this.tag,
                    this.eventType);
                body = new byte[0];
            }

            // An empty body is only logged, and the result stays 1.
            if (body.length == 0) {
                HiLog.sw("ReportProcessor",
                    "request body is empty, TAG: %s, TYPE: %s", this.tag,
                    this.eventType);
            } else {
                // run here to send events directly
                if (mandatoryParameters.checkDebugModeEnabled()) {
                    // In debug mode the DebugSendTask runs on this thread without the callback,
                    // and its outcome does not change the result.
                    DebugSendTask debugSendTask = new DebugSendTask(body, this.tag, this.eventType, requestId, evts);
                    debugSendTask.cacheOnFail = cacheOnFail;
                    debugSendTask.run();
                } else {
                    // 将/保存event、body数据，启动网络请求任务
                    SendTask task = new SendTask(body, this.tag, this.eventType, requestId, evts);
                    task.callback = callback;
                    task.cacheOnFail = cacheOnFail;
                    HiLog.i("SendTask",
                        "send data running, TAG: " + task.tag + ", TYPE: " + task.eventType);
                    // 上报
                    if (TextUtils.isEmpty(task.getReportUrl())) {
                        // Without a report URL nothing is sent, and the result stays 1.
                        HiLog.w("SendTask",
                            "No report address, TAG: " + task.tag + ", TYPE: " + task.eventType);
                    } else {
                        String metricReportUrl = task.getReportUrl();
                        ICollectorConfig serviceConfig = ConfigCenter.instance.getCollectorConfig(task.tag);
                        String taskRequestId = task.requestId;
                        IMandatoryParameters mandatoryParametes = ConfigCenter.instance.mandatoryParameters;
                        ICollectorConfig metricServiceConfig = ConfigCenter.instance.getCollectorConfig(task.tag);
                        String metricAppVersion = mandatoryParametes.getAppVer();
                        String metricDeviceType = mandatoryParametes.getModel();
                        // Custom headers from the collector config are added last, so they replace
                        // any built-in header with the same name.
                        Map<String, String> requestHeader = new HashMap<String, String>();
                        requestHeader.put("App-Id", metricServiceConfig.getAppId());
                        requestHeader.put("App-Ver", metricAppVersion);
                        requestHeader.put("Sdk-Name", "hianalytics");
                        requestHeader.put("Sdk-Ver", "3.2.7.500");
                        requestHeader.put("Device-Type", metricDeviceType);
                        requestHeader.put("servicetag", task.tag);
                        HiLog.i("SendTask", "sendData RequestId: "
                            + taskRequestId + ", TAG: " + task.tag + ", TYPE: " + task.eventType);
                        requestHeader.put("Request-Id", taskRequestId);
                        Map<String, String> customRequestHeader =
                            serviceConfig.getHttpHeader(task.eventType);
                        if (customRequestHeader != null) {
                            requestHeader.putAll(customRequestHeader);
                        }
                        byte[] sendBody = task.body;
                        // Metric policy defaults to 1 when the tag has no collector config.
                        int metricPolicy = 1;
                        ICollectorConfig collectConfig = ConfigCenter.instance.getCollectorConfig(task.tag);
                        if (collectConfig != null) {
                            metricPolicy = collectConfig.getMetricPolicy(task.eventType);
                        }

                        // 创建传输句柄
                        int resultCodeReq = TransportHandlerFactory
                            .create(metricReportUrl, requestHeader, sendBody, metricPolicy).execute().getHttpCode();
                        // Only a 200 without cacheOnFail keeps the result 1; it deletes the
                        // batch's events from storage and then checks whether the flash key can be
                        // reset. A 200 with cacheOnFail returns 0 and leaves storage alone.
                        try {
                            if (200 == resultCodeReq) {
                                if (task.cacheOnFail) {
                                    isSendSuccess = false;
                                } else {
                                    IStorageHandler storageHandler = ReflectionUtils.getStorageHandler(task.tag);
                                    if ((storageHandler != null) && task.events != null && task.events.size() > 0) {
                                        HiLog.i("SendTask",
                                            "storageHandler delete success events, TAG: "
                                                + task.tag + ", TYPE: " + task.eventType);
                                        storageHandler.deleteEvents(task.events);
                                        // 上传成功后检测事件数量是否为0，为0删除flash秘钥信息
                                        task.clearKeyIfEmpty(storageHandler);
                                    }
                                }
                            } else {
                                // Any non-200 code returns 0. With cacheOnFail, each event is
                                // encrypted as configured and re-cached with the code through
                                // cacheEvent; without it, handleBadRequest deletes the events only
                                // for 400 or 413.
                                isSendSuccess = false;
                                if (task.cacheOnFail) {
                                    IMandatoryParameters sendMandatoryParameters =
                                        ConfigCenter.instance.mandatoryParameters;
                                    IStorageHandler storageHandler = ReflectionUtils.getStorageHandler(task.tag);
                                    if (storageHandler != null) {
                                        for (Event event : task.events) {
                                            String contents = event.getContent();
                                            if (ReflectionUtils.getConfig(task.tag).isLocalEncrypted(task.eventType)) {
                                                event.setContent(
                                                    ReflectionUtils.encryptContent(contents, sendMandatoryParameters));
                                                event.setIsEncrypted(1);
                                            } else {
                                                event.setContent(contents);
                                                event.setIsEncrypted(0);
                                            }
                                            task.cacheEvent(storageHandler, event, resultCodeReq);
                                        }
                                    }
                                } else {
                                    task.handleBadRequest(resultCodeReq);
                                }
                            }
                        } finally {
                            // Logged in finally, so the result line is written even if the storage
                            // handling throws.
                            HiLog.si("SendTask",
                                "events PostRequest sendevent TYPE: "
                                    + task.eventType + ", TAG: "
                                    + task.tag + ", resultCode: "
                                    + resultCodeReq + ", reqID: "
                                    + task.requestId);
                        }

                    }
                }
            }
        }
        // 1 means success and 0 failure; sendOrCache compares against 0.
        if (isSendSuccess) {
            return 1;
        }
        return 0;
    }
}
