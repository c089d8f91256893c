/*
 * Carries the RTN app key, token and token expiry as strings, with getters, setters and a log
 * form.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * RTN令牌信息
 */
public class RtnTokenEntity {
    /**
     * RTN AppKey.
     */
    private String rtnAppKey;

    /**
     * RTN令牌.
     */
    private String rtnToken;

    /**
     * RTN令牌过期时间
     */
    private String rtnTokenExpires;

    public void setRtnAppKey(String rtnAppKey) {
        this.rtnAppKey = rtnAppKey;
    }

    public String getRtnAppKey() {
        return rtnAppKey;
    }

    public void setRtnToken(String rtnToken) {
        this.rtnToken = rtnToken;
    }

    public String getRtnToken() {
        return rtnToken;
    }

    public void setRtnTokenExpires(String rtnTokenExpires) {
        this.rtnTokenExpires = rtnTokenExpires;
    }

    public String getRtnTokenExpires() {
        return rtnTokenExpires;
    }

    @Override
    public String toString() {
        // The app key and token pass through MoreStrings.toSafeString while the expiry is appended
        // raw; the three parts follow one another directly, as in "rtnAppKey = …rtnToken =
        // …rtnTokenExpires = …".
        StringBuilder builder = new StringBuilder();
        builder.append("RtnTokenEntity{");
        builder.append("rtnAppKey = ").append(MoreStrings.toSafeString(rtnAppKey));
        builder.append("rtnToken = ").append(MoreStrings.toSafeString(rtnToken));
        builder.append("rtnTokenExpires = ").append(rtnTokenExpires);
        builder.append('}');
        return builder.toString();
    }
}
