package com.huawei.caas.common;

/**
 * request回调
 *
 * @param <E> 请求返回数据类型
 */
public interface IRequestCallback<E> {
    /**
     * 通过code和reason判断错误原因
     *
     * @param code   errorCode
     * @param reason 错误原因
     */
    void onRequestFailure(int code, String reason);

    /**
     * 成功返回，带结果，带结果码
     *
     * @param code   errorcode
     * @param result 响应
     */
    void onRequestSuccess(int code, E result);
}
