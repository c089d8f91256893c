/*
 * Holds a communication token with its expiry, plus a separate RTN app key, RTN token and RTN
 * token expiry, as plain accessors with the fields declared after the methods. The two expiries
 * have different types: comTokenExpires is a Long and rtnTokenExpires a String. Nothing here
 * converts between them or checks either against the current time.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * ComToken
 *
 */
public class ComTokenEntity {
    public void setComToken(String comToken) {
        this.comToken = comToken;
    }

    public String getRtnTokenExpires() {
        return rtnTokenExpires;
    }

    public String getComToken() {
        return comToken;
    }

    public void setComTokenExpires(Long comTokenExpires) {
        this.comTokenExpires = comTokenExpires;
    }

    public String getRtnToken() {
        return rtnToken;
    }

    public String getRtnAppKey() {
        return rtnAppKey;
    }

    public Long getComTokenExpires() {
        return comTokenExpires;
    }

    public void setRtnAppKey(String rtnAppKey) {
        this.rtnAppKey = rtnAppKey;
    }

    public void setRtnToken(String rtnToken) {
        this.rtnToken = rtnToken;
    }

    public void setRtnTokenExpires(String rtnTokenExpires) {
        this.rtnTokenExpires = rtnTokenExpires;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ComTokenEntity{");
        // The three credential strings pass through MoreStrings.toSafeString, while both expiry
        // values are appended as they are.
        sb.append("comToken = ").append(MoreStrings.toSafeString(comToken));
        // Entries after the first are appended with no comma separator, so the output runs on, for
        // example "comToken = …comTokenExpires = 1200rtnAppKey = …".
        sb.append("comTokenExpires = ").append(comTokenExpires);
        sb.append("rtnAppKey = ").append(MoreStrings.toSafeString(rtnAppKey));
        sb.append("rtnToken = ").append(MoreStrings.toSafeString(rtnToken));
        sb.append("rtnTokenExpires = ").append(rtnTokenExpires);
        sb.append('}');
        return sb.toString();
    }

    /**
     * communication token
     */
    private String comToken;

    /**
     * Expiration date of token
     */
    private Long comTokenExpires;

    /**
     * The rtnAppKey of RTN
     */
    private String rtnAppKey;

    /**
     * The rtntoken of RTN
     */
    private String rtnToken;

    /**
     * Validity period of rtntoken
     */
    private String rtnTokenExpires;
}
