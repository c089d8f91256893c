package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Rcs Carrier Config
 *
 */
public class RcsCarrierConfigEntity {
    /**
     * Carrier Code
     */
    private String strCarrierCode;

    /**
     * Set Carrier Code Setting
     *
     * @param strCarrierCode Carriercode
     */
    public void setCarrierCode(String strCarrierCode) {
        this.strCarrierCode = strCarrierCode;
    }

    /**
     * Get Carrier Code Setting
     *
     * @return the strCarrierCode
     */
    public String getCarrierCode() {
        return strCarrierCode;
    }

    /**
     * The text starts with ", " because this is the only field. The code is passed through
     * MoreStrings.toSafeString.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("RcsCarrierConfigEntity{");
        stringBuilder.append(", carrierCode = ").append(MoreStrings.toSafeString(strCarrierCode));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
