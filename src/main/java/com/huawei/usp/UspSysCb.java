package com.huawei.usp;

/**
 * Receiver of the messages UspSys routes to a module; registered per solution id and source pid
 * through UspSys.registerCallBack.
 */
public interface UspSysCb
{
    /**
     * Handles one message from the native side.
     *
     * @param msg the received message, may be null
     * @return 0 (JUSP_OK) when handled, 1 (JUSP_ERR) otherwise
     */
    int onRecvMsg(UspMessage msg);
}
