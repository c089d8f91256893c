package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Rcs Com Token
 *
 */
public class RcsComTokenEntity {
    /**
     * Com Token
     */
    private String comToken;

    /**
     * Com Token Expires
     */
    private Long comTokenExpires;

    /**
     * Set Com Token Setting
     *
     * @param strComToken Comtoken
     */
    public void setComToken(String strComToken) {
        this.comToken = strComToken;
    }

    /**
     * Set Com Token Expires Setting
     *
     * @param lComTokenExpires Com Token Expires
     */
    public void setComTokenExpires(Long lComTokenExpires) {
        // This is a boxed value, so the expiry may be null when it has not been set.
        this.comTokenExpires = lComTokenExpires;
    }

    /**
     * Get Com Token Setting
     *
     * @return the strComToken
     */
    public String getComToken() {
        return comToken;
    }

    /**
     * Get Com Token Expires Setting
     *
     * @return the lComToken Expires
     */
    public Long getComTokenExpires() {
        return comTokenExpires;
    }

    /**
     * The token passes through MoreStrings.toSafeString. The expiry is printed as it is, with no
     * separator before it.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("RcsComTokenEntity{");
        stringBuilder.append("comToken = ").append(MoreStrings.toSafeString(comToken));
        stringBuilder.append("comTokenExpires = ").append(comTokenExpires);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
