/*
 * Holds a geocode and a support flag. Gson maps them under the short keys "gc" and "sp".
 */
package com.huawei.caas.voipmgr.common;

import com.google.gson.annotations.SerializedName;

/**
 * geoCode信息实体
 *
 */
public class GeoCodeEntity {
    @SerializedName("gc")
    private String geocode;

    /**
     * An int, not a boolean. When the "sp" key is absent, Gson leaves it at 0.
     */
    @SerializedName("sp")
    private int isSupport;

    public String getGeocode() {
        return geocode;
    }

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GeoCodeEntity{")
            .append("geocode = ")
            .append(geocode)
            .append(", isSupport= ")
            .append(isSupport)
            .append("}");
        return stringBuilder.toString();
    }
}
