package com.huawei.caas.hiconnector;

/**
 * error event listener for data channel
 */
public interface HiConnectorErrorListener {
    /**
     * onError is called when exception occurs in data channel
     * @param errorCode error code for exception
     */
    void onError(int errorCode);
}
