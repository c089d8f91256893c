/*
 * Heartbeat proxy used by HiConnectorManager when the native stack hands heartbeats off:
 * prepareHeartbeatProxy is called first, then setAolHeartbeat with the address and payload bytes.
 * onHeartbeatResponse runs for each heartbeat response message.
 */
package com.huawei.caas.hiconnector.server;

public interface IfHbtProxy {

    /**
     * prepareHeartbeatProxy description：准备心跳代理
     * 
     * @param type 类型
     * @param isIpV6 是否为IPV6类型
     */
    void prepareHeartbeatProxy(int type, boolean isIpV6);

    /**
     * onHeartbeatResponse description：心跳回应调用处理
     */
    void onHeartbeatResponse();

    /**
     * setAolHeartbeat description：设置心跳参数
     * 
     * @param type 类型
     * @param addr 地址
     * @param data 内容
     * @return 是否成功
     */
    boolean setAolHeartbeat(int type, byte[] addr, byte[] data);
}
