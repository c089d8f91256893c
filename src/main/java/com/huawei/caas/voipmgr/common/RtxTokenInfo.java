/*
 * Pairs one user id with the RTX token issued for it. The class declares no getters or setters,
 * and toString is its only method.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * One entry of the RTX token list: the token issued for one user id of GetRtxTokenEntity.
 */
public class RtxTokenInfo {
    /**
     * user id the token is for
     */
    private String userId;

    /**
     * RTX令牌
     */
    private String rtxToken;

    /**
     * Both values pass through toSafeString before they are printed.
     */
    @Override
    public String toString() {
        return "RtxTokenInfo{userId = " + MoreStrings.toSafeString(userId) + ", rtxToken = "
                + MoreStrings.toSafeString(rtxToken) + '}';
    }
}
