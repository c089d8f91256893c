/*
 * Describes one service URL entry: the URL, its region type, a country ISO code and an
 * inventory-user flag. Only the URL passes through MoreStrings.toSafeString when printed.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * This is the RegionUrlEntity data struct for RCS.
 *
 */
public class RegionUrlEntity {
    // url address
    private String url;

    // region type of the url
    private String regionType;

    // country iso code
    private String countryIso;

    // inventory user flag
    private int inventoryUser;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setRegionType(String regionType) {
        this.regionType = regionType;
    }

    public String getRegionType() {
        return regionType;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getCountryIso() {
        return countryIso;
    }

    /**
     * inventoryUser is a primitive int, so it stays 0 unless this setter is called.
     */
    public void setInventoryUser(int inventoryUser) {
        this.inventoryUser = inventoryUser;
    }

    public int getInventoryUser() {
        return inventoryUser;
    }

    @Override
    public String toString() {
        final StringBuilder sbInfo = new StringBuilder("RegionUrlEntity{");
        // Only the URL goes through toSafeString; regionType, countryIso and inventoryUser are
        // logged as stored.
        sbInfo.append("url = ").append(MoreStrings.toSafeString(url));
        sbInfo.append(", regionType = ")
            .append(regionType);
        sbInfo.append(", countryIso = ")
            .append(countryIso);
        sbInfo.append(", inventoryUser = ")
            .append(inventoryUser);
        sbInfo.append('}');
        return sbInfo.toString();
    }
}
