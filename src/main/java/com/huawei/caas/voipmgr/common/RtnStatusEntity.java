/*
 * Plain data holder pairing an RTN type with a status value; both are ints that stay 0 until set.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RTN状态
 */
public class RtnStatusEntity {
    /**
     * RTN类型
     */
    private int rtnType;

    /**
     * 状态
     */
    private int status;

    public int getRtnType() {
        return rtnType;
    }

    public void setRtnType(int rtnType) {
        this.rtnType = rtnType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
