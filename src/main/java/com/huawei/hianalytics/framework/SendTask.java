/*
 * Holds one compressed request body with the events it carries, and handles what follows a send:
 * deleting events after a good or rejected upload, re-caching them after a failed one, and
 * resetting the flash key once storage is empty. ReportProcessor builds it, sets callback and
 * cacheOnFail, calls getReportUrl, and then calls clearKeyIfEmpty, handleBadRequest or cacheEvent
 * depending on the HTTP result.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.listener.HAEventManager;
import com.huawei.hianalytics.framework.listener.IHAEventListener;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.util.Collections;
import java.util.List;

public class SendTask {

    // 传输事件集
    public List<Event> events;

    // 业务类型
    public String eventType;

    // 业务标识
    public String tag;

    /**
     * Random 16-character id, sent as the Request-Id header and logged with the result.
     */
    public String requestId;

    // 传输实体
    public byte[] body;

    // 上报失败后是否缓存
    public boolean cacheOnFail;

    // 数据上报结果回调
    public ICallback callback;

    public SendTask(byte[] body, String tag, String eventType, String requestId, List<Event> events) {
        // The body array is cloned, so later changes to the caller's array don't reach the task;
        // the events list is kept by reference.
        this.body = body.clone();
        this.tag = tag;
        this.requestId = requestId;
        this.eventType = eventType;
        this.events = events;
    }

    /**
     * 清除flash秘钥信息及随机因子表
     *
     * @param storageHandler 存储句柄
     */
    public final void clearKeyIfEmpty(IStorageHandler storageHandler) {
        IMandatoryParameters mandatoryParameters = ConfigCenter.instance.mandatoryParameters;
        // Runs only when the flash-key option is on and no events remain for any tag; a new
        // 16-character random string is then passed to refreshKey, and every common-header extra
        // row is deleted.
        if (mandatoryParameters.isFlashKey() && storageHandler.readEventsAllSize() == 0) {
            mandatoryParameters.refreshKey(EncryptUtil.generateSecureRandomStr(16), 1);
            storageHandler.deleteCommonHeaderExAll();
        }
    }

    /**
     * 获取对应类型的上报地址
     *
     * @return String 上传地址
     */
    public final String getReportUrl() {
        // Every type except "maint" uses the oper path; a base URL U for "maint" becomes
        // U/common/hmshimaintqrt.
        String url = ConfigCenter.instance.getCollectorConfig(tag).getCollectUrl(eventType);
        if ("oper".equals(eventType)) {
            url = "{url}/common/hmshioperqrt".replace("{url}", url);
        } else if ("maint".equals(eventType)) {
            url = "{url}/common/hmshimaintqrt".replace("{url}", url);
        } else {
            url = "{url}/common/hmshioperqrt".replace("{url}", url);
        }
        return url;
    }

    /**
     * 拒绝上传事件的处理方法，并回调
     *
     * @param resultcode 上报结果码
     */
    public final void handleBadRequest(int resultcode) {
        // Only 400 and 413 are handled; any other code returns without touching storage.
        if (resultcode != 400 && resultcode != 413) {
            return;
        }
        if (this.events != null) {
            if (this.events.size() > 0) {
                IStorageHandler storage = ReflectionUtils.getStorageHandler(this.tag);
                if (storage != null) {
                    HiLog.i("SendTask",
                        "storageHandler delete bad request events, TAG: " + this.tag + ", TYPE: " + this.eventType);
                    storage.deleteEvents(this.events);
                    // 删除秘钥相关信息
                    this.clearKeyIfEmpty(storage);
                }
                // 回调
                if (this.events.size() >= 5) {
                    // With five or more events, the list is sorted in place, longest content
                    // first, and the first five ids are joined, e.g. a,b,c,d,e with the trailing
                    // comma dropped, then sent to the listener as $discard_list.
                    Collections.sort(this.events, new ContentLengthComparator(this));
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 5; i++) {
                        sb.append(this.events.get(i).getEvtid()).append(",");
                    }
                    IHAEventListener listener = HAEventManager.getInstance().getEventListener();
                    if (listener != null) {
                        listener.onEvent(tag, "$discard_list", sb.substring(0, sb.length() - 1));
                    }
                }

            }
        }
    }

    /**
     * 缓存事件
     *
     * @param sdHandler 存储句柄
     * @param event 事件
     * @param errorCode 上报结果码
     */
    public final void cacheEvent(IStorageHandler sdHandler, Event event, int errorCode) {
        // Each branch with a policy saves the event once: a true STORAGELENGTH decision first
        // clears all stored events, more than 5000 events for the tag first clears that tag, and
        // otherwise the event is saved as is. With no policy nothing is saved.
        IStoragePolicy storagePolicy = ReflectionUtils.getStoragePolicy(this.tag);
        if (storagePolicy != null) {
            boolean isValid = storagePolicy.decide(IStoragePolicy.PolicyType.STORAGELENGTH, this.eventType);
            if (isValid) {
                HiLog.e("SendTask",
                    "cache failed, db file reach max limited length, clear db file, TAG : %s, TYPE: %s ", this.tag,
                    this.eventType);
                sdHandler.deleteAll();
                ReflectionUtils.saveEvent(false, this.callback, sdHandler, event, errorCode);
            } else {
                long currentEventsSize = sdHandler.readEventSize(this.tag);
                if (currentEventsSize == 0) {
                    ReflectionUtils.saveEvent(false, this.callback, sdHandler, event, errorCode);
                } else {
                    long maxLimitDb = 5000L;
                    if (currentEventsSize > maxLimitDb) {
                        HiLog.e("SendTask",
                            "cache failed, db file reach max limited size, clear db file, TAG : %s,"
                                + "TYPE: %s ", this.tag, this.eventType);
                        sdHandler.deleteByTag(this.tag);
                        ReflectionUtils.saveEvent(false, this.callback, sdHandler, event, errorCode);
                    } else {
                        ReflectionUtils.saveEvent(false, this.callback, sdHandler, event, errorCode);
                    }
                }
            }
        } else {
            HiLog.e("SendTask",
                "cache failed, storageHandler is null! TAG : %s, TYPE: %s ", this.tag, this.eventType);
        }
    }
}
