/*
 * Wraps the list of supported areas as GeoCodeEntity items.
 */
package com.huawei.caas.voipmgr.common;

import java.util.List;

/**
 * 支持国家列表
 */
public class SupportAreasEntity {
    private List<GeoCodeEntity> geoCodeList;

    public List<GeoCodeEntity> getGeoCodeList() {
        return geoCodeList;
    }

    public void setGeoCodeList(List<GeoCodeEntity> geoCodeList) {
        this.geoCodeList = geoCodeList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A null list prints as "null"; otherwise each item appears through its own toString,
        // under the label geocodeList.
        builder.append("SupportAreasEntity{")
                .append("geocodeList = ")
                .append(geoCodeList == null ? null : geoCodeList.toString())
                .append("}");
        return builder.toString();
    }
}
