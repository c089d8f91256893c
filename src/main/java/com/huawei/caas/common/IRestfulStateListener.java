package com.huawei.caas.common;

/**
 * Restful状态监听
 */
public interface IRestfulStateListener {
    /**
     * 认证失败回调
     */
    void onAuthentiocateFailed();
}
