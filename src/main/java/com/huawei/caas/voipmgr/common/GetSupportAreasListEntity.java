/*
 * Request entity for the list of supported areas. It holds an account id, a device id, a device
 * type and a list of GeoCode items, each wrapping one geographic code string. It has no base class
 * and keeps its own account and device fields. isValid checks the ids and device type through
 * RegexUtils; the geo code list is not checked and may be null.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

/**
 * it indicates get support area list information entity
 */
public class GetSupportAreasListEntity {
    /**
     * Account ID
     */
    private String accountId;

    /**
     * Device id
     */
    private String deviceId;

    /**
     * Device type
     */
    private int deviceType;

    /**
     * list of geo codes
     */
    private List<GeoCode> geoCodeList;

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * deviceType is a plain int, so an unset value is 0 and is judged by isDeviceType like any
     * other number.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<GeoCode> getGeoCodeList() {
        return geoCodeList;
    }

    /**
     * Stored by reference, not copied.
     */
    public void setGeoCodeList(List<GeoCode> geoCodeList) {
        this.geoCodeList = geoCodeList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isValid() {
        // All three checks pass true as the flag and stop at the first failure. geoCodeList plays
        // no part in the result.
        return RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceId(deviceId, true)
                && RegexUtils.isDeviceType(deviceType, true);
    }

    /**
     * GeoCode
     */
    static class GeoCode {
        /**
         * Geographical region
         */
        private String geoCode;

        public String getGeoCode() {
            return geoCode;
        }

        public void setGeoCode(String geoCode) {
            this.geoCode = geoCode;
        }

        @Override
        public String toString() {
            // The code is printed verbatim, unlike the ids of the enclosing entity, which go
            // through MoreStrings.toSafeString.
            StringBuilder builder = new StringBuilder("GeoCode{");
            builder.append("geoCode = ").append(geoCode);
            builder.append("}");
            return builder.toString();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GetSupportAreasListEntity{");
        builder.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append(", deviceType = ").append(deviceType);
        // A null list prints as null. Otherwise List.toString calls each element's
        // GeoCode.toString, giving entries of the form GeoCode{geoCode = ...}.
        builder.append(", geocodeList = ").append(geoCodeList);
        builder.append("}");
        return builder.toString();
    }
}
