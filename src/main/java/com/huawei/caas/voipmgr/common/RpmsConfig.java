/*
 * Holds the RPMS connection timeout threshold behind a plain getter and setter.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RPMS相关配置
 */
public class RpmsConfig {
    /**
     * RPMS连接超时的阈值
     */
    private int connTimeout;

    public int getConnTimeout() {
        return connTimeout;
    }

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }
}
