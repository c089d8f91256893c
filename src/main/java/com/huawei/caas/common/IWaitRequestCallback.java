package com.huawei.caas.common;

/**
 * 等待响应回调
 */
public interface IWaitRequestCallback {
    /**
     * 所有的invite消息处理完了，开始处理该通知了
     */
    void onFinishAllRequestingMsg();
}
