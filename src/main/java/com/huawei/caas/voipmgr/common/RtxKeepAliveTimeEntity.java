/*
 * Plain data holder for RTX keep-alive settings: a type string plus separate intervals for
 * two-party and multi-party calls, each 0 until set.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RTX Token保活时间
 */
public class RtxKeepAliveTimeEntity {
    /**
     * 保活类型
     */
    private String rtxType;

    /**
     * 二方通话保活时间间隔
     */
    private int twoPartyCall;

    /**
     * 多方通话保活时间间隔
     */
    private int multiPartyCall;

    /**
     * Returns null until setRtxType is called.
     */
    public String getRtxType() {
        return rtxType;
    }

    public void setRtxType(String rtxType) {
        this.rtxType = rtxType;
    }

    public int getTwoPartyCall() {
        return twoPartyCall;
    }

    public void setTwoPartyCall(int twoPartyCall) {
        this.twoPartyCall = twoPartyCall;
    }

    public int getMultiPartyCall() {
        return multiPartyCall;
    }

    public void setMultiPartyCall(int multiPartyCall) {
        this.multiPartyCall = multiPartyCall;
    }
}
