package com.huawei.caas.hiconnector;

import com.huawei.usp.UspHiChannel;

/**
 *  data channel
 */

public interface DataChannel extends UspHiChannel.DataSender {
    /**
     * set error listener to data connector.
     * @param listener listener for data channel errors
     */
    public void setErrorListener(HiConnectorErrorListener listener);

    /**
     *  call back data when data received from data channel.
     */
    public int onDataReceived(final Object object, int windowIndex, int length);

    /**
     *  close data send/receive module.
     */
    public void close();
}
