package com.huawei.caas.common;

/**
 * request回调
 */
public interface IResponseCallback {
    /**
     * 通过code和msg判断错误原因
     *
     * @param code errorCode
     * @param msg  错误原因
     */
    void onRequestFailure(int code, Object msg);

    /**
     * 成功返回，带结果，带结果码
     *
     * @param code      errorcode
     * @param jsonData  响应
     */
    void onRequestSuccess(int code, Object jsonData);
}
