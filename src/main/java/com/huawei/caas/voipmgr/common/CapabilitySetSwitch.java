/*
 * Wraps a single RpmsConfig reference, which stays null until setRpmsConfig stores one.
 */
package com.huawei.caas.voipmgr.common;

/**
 * capability set switch entity
 *
 */
public class CapabilitySetSwitch {
    private RpmsConfig rpmsConfig;

    public RpmsConfig getRpmsConfig() {
        return rpmsConfig;
    }

    public void setRpmsConfig(RpmsConfig rpmsConfig) {
        this.rpmsConfig = rpmsConfig;
    }
}
