/*
 * Prefilled request for ring tone audio files. The resource type defaults to the audio value "1",
 * the device type to HANDSET, the device model to "unknow", and the file list to a fixed JSON
 * array of seven .ogg names. Account id, device id, country code and OS language start as null.
 * Callers fill the null fields through setters and may override any default. There is no isValid
 * here, so nothing in this class makes sure the null fields get set.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;

/**
 * it is to send voip get resource info to voip
 */
public class GetToneResEntity {
    /**
     * audio resource type
     */
    private static final String RESOURCE_TYPE_AUDIO = "1";

    /**
     * account id
     */
    private String hwAccountId = null;

    /**
     * device id
     */
    private String deviceId = null;

    /**
     * device type
     */
    private DeviceTypeEnum deviceType = DeviceTypeEnum.HANDSET;

    /**
     * To where countryCode must be set.
     */
    private String countryCode = null;

    /**
     * To where osLanguage must be set.
     */
    private String osLanguage = null;

    /**
     * deviceModel
     */
    private String deviceModel = "unknow";

    /**
     * resourceType
     */
    private String resourceType = RESOURCE_TYPE_AUDIO;

    /**
     * Json array String of filename list
     */
    private String fileNameJsonArray = "[\"0001_busy.ogg\", \"3_waiting.ogg\", "
            + "\"0020_unreachable.ogg\", \"0080_no_response.ogg\", "
            + "\"power_off.ogg\", \"1_peer_hicall_disable.ogg\", "
            + "\"offline_too_long.ogg\"]";

    public String getDeviceId() {
        return deviceId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getOsLanguage() {
        return osLanguage;
    }

    /**
     * Passing null replaces the HANDSET default, and toString then prints null.
     */
    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getResourceType() {
        return resourceType;
    }

    /**
     * Overrides the audio default; any string is accepted without a check.
     */
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public String getFileNameJsonArray() {
        return fileNameJsonArray;
    }

    /**
     * Replaces the whole default file list. The string is stored as given, with no check that it
     * is a JSON array.
     */
    public void setFileNameJsonArray(String fileNameJsonArray) {
        this.fileNameJsonArray = fileNameJsonArray;
    }

    /**
     * entity to string
     *
     * @return string
     */
    @Override
    public String toString() {
        // The two ids go through MoreStrings.toSafeString. Every other field, including the full
        // default file list, prints verbatim.
        return "GetFullResV2Entity{"
                + "hwAccountId='" + MoreStrings.toSafeString(hwAccountId) + '\''
                + ", deviceId='" + MoreStrings.toSafeString(deviceId)
                + '\''
                + ", deviceType=" + deviceType
                + ", countryCode='" + countryCode
                + '\'' + ", osLanguage='" + osLanguage + '\''
                + ", deviceModel='" + deviceModel + '\''
                + ", resourceType='" + resourceType + '\''
                + ", fileNameList=" + fileNameJsonArray + '}';
    }
}
