/*
 * Holds one RTX policy entry with getters only. RtxEngineManager treats a call kind as allowed
 * only when its value is exactly 1, so 0 or any other value, including an unset field, means not
 * allowed.
 */
package com.huawei.caas.rtx.model;

/**
 * One entry of the TRS RTX policy, a JSON array saved under "rtx_policy": whether the RTX engine
 * of rtxType may carry two-party and multi-party calls (1 = allowed). Laid out like
 * RtxKeepAliveTimeEntity, which the same config gives per RTX type.
 */
public class RtxPolicyEntity {
    private String rtxType;

    private int twoPartyCall;

    private int multiPartyCall;

    public String getRtxType() {
        return rtxType;
    }

    public int getTwoPartyCall() {
        return twoPartyCall;
    }

    public int getMultiPartyCall() {
        return multiPartyCall;
    }
}
