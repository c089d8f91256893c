/*
 * Keeps the profile string unparsed and offers only a getter, so reading it as CloudProfileEntity
 * is left to the caller.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Capability set response: the capabilities the cloud allows this device, as a profile JSON
 * string that reads as a CloudProfileEntity.
 */
public class CloudCapabilityEntity {
    /**
     * cloud capabilities, JSON of CloudProfileEntity
     */
    private String profile;

    public String getProfile() {
        return profile;
    }
}
