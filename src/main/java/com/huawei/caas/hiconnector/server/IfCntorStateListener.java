/*
 * Receives connector state from HiConnectorManager: login state changes with their error code and
 * raw message, and three enable flags, each one of the STATE_ constants. onEnableStateChanged is
 * also called at once when the listener is set, with cached values that start at STATE_UNKNOW.
 */
package com.huawei.caas.hiconnector.server;

import com.huawei.usp.UspMessage;

public interface IfCntorStateListener {

    /**
     * 状态未知
     */
    int STATE_UNKNOW = 0;

    /**
     * 状态开启
     */
    int STATE_ENABLED = 1;

    /**
     * 状态关闭
     */
    int STATE_DISABLED = -1;

    /**
     * onStateChanged description：状态改变通知
     * 
     * @param state 改变后的状态
     * @param err 错误码
     * @param args 其他参数
     */
    void onStateChanged(int state, int err, UspMessage args);

    /**
     * onEnableStateChanged description：启动状态改变
     * 
     * @param isHiCallEnabled 是否使能HiCall
     * @param isPrivacyAgree 是否同意隐私
     * @param isHaAgree 是否同意HA
     */
    void onEnableStateChanged(int isHiCallEnabled, int isPrivacyAgree, int isHaAgree);
}
