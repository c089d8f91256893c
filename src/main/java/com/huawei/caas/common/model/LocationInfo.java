/*
 * A plain holder of a location as strings: province, city, address, latitude, longitude and
 * geocode. isValid tells whether every part is filled in. toString builds a log line with each
 * value passed through MoreStrings.toSafeString.
 */
package com.huawei.caas.common.model;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * 定位信息，包括省市、位置描述、经纬度、地理编码.
 *
 */
public class LocationInfo {
    private String province;

    private String city;

    private String address;

    /**
     * Latitude and longitude are kept as strings and are never parsed or range-checked here.
     */
    private String lat;

    private String lng;

    private String geocode;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getGeocode() {
        return geocode;
    }

    public void setGeocode(String geocode) {
        this.geocode = geocode;
    }

    /**
     * True only when all six fields are non-empty; TextUtils.isEmpty counts both null and "" as
     * empty. For example, a set province, city and address with a null geocode gives false.
     */
    public boolean isValid() {
        boolean validAddress
                = !TextUtils.isEmpty(province)
                && !TextUtils.isEmpty(city)
                && !TextUtils.isEmpty(address);
        // Address and coordinates are checked as separate groups, and both must pass, so a full
        // address without coordinates is invalid.
        boolean validGeocode = !TextUtils.isEmpty(lat)
                && !TextUtils.isEmpty(lng)
                && !TextUtils.isEmpty(geocode);
        return validAddress && validGeocode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LocationInfo = { ");
        sb.append("province = ").append(MoreStrings.toSafeString(province)).append(", ");
        sb.append("city = ").append(MoreStrings.toSafeString(city)).append(", ");
        sb.append("address = ").append(MoreStrings.toSafeString(address)).append(",");
        sb.append("lat = ").append(MoreStrings.toSafeString(lat)).append(", ");
        sb.append("lng = ").append(MoreStrings.toSafeString(lng)).append(", ");
        sb.append("geoCode = ").append(MoreStrings.toSafeString(geocode)).append(" }");
        return sb.toString();
    }
}
