/*
 * Response holder for RTX authentication: an app ID, a token expiry string and a list of
 * RtxTokenInfo entries, with a log form that passes the app ID and the list text through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * RTX认证响应
 */
public class RtxTokenEntity {
    /**
     * 应用ID
     */
    private String appId;

    /**
     * RTX令牌过期时间
     */
    private String rtxTokenExpires;

    /**
     * RTX令牌列表
     */
    private List<RtxTokenInfo> rtxTokenList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRtxTokenExpires() {
        return rtxTokenExpires;
    }

    public void setRtxTokenExpires(String rtxTokenExpires) {
        this.rtxTokenExpires = rtxTokenExpires;
    }

    public List<RtxTokenInfo> getRtxTokenList() {
        return rtxTokenList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getRtxTokenList.
     */
    public void setRtxTokenList(List<RtxTokenInfo> rtxTokenList) {
        this.rtxTokenList = rtxTokenList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RtxTokenEntity{");
        builder.append("appId = ").append(MoreStrings.toSafeString(appId));
        builder.append("rtxTokenExpires = ").append(rtxTokenExpires);
        // The list is first turned into one string with List.toString, or null when absent, and
        // that whole string goes to toSafeString; the expiry is appended unchanged.
        builder.append("rtxTokenList = ").append(MoreStrings.toSafeString(rtxTokenList == null ? null : rtxTokenList.toString()));
        builder.append('}');
        return builder.toString();
    }
}
