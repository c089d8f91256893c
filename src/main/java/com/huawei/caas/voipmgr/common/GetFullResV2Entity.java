/*
 * Carries the parameters of a resource query: account, device, locale, device model, resource type
 * and a JSON array of file names, each set one at a time through setters. isValid decides whether
 * the request can be sent, and rests on RegexUtils for the ids and resource type, on
 * ResourceFileUtil for the file list, and on TextUtils for the locale and model. toString gives a
 * log form in which the account and device ids go through MoreStrings.maskPhoneNumber while every
 * other field appears as stored.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;

/**
 * it is to send voip get resource info to voip
 */
public class GetFullResV2Entity {
    /**
     * tone resource type
     */
    public static final String RES_TYPE_RING_TONE = "1";

    /**
     * video card resource type
     */
    public static final String RES_TYPE_VIDEO_CARD = "2";

    /**
     * replace image resource type
     */
    public static final String RES_TYPE_SCENE_REPLACE_MODE = "3";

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
    private DeviceTypeEnum deviceType = null;

    /**
     * To where countryCode must be set.
     */
    private String countryCode = null;

    /**
     * To where osLanguage must be set.
     */
    private String osLanguage = null;

    /**
     * device model
     */
    private String deviceModel = null;

    /**
     * resource type
     */
    private String resourceType = null;

    /**
     * Json array String of filename list
     */
    private String fileNameJsonArray = null;

    private static final int MAX_LANGUAGE_COUNTRY_CODE_LENGTH = 5;

    public static final String DEFAULT_VALUE = "default";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getOsLanguage() {
        return osLanguage;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getFileNameJsonArray() {
        return fileNameJsonArray;
    }

    public void setFileNameJsonArray(String fileNameJsonArray) {
        this.fileNameJsonArray = fileNameJsonArray;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    /**
     * check entity valid
     *
     * @return valid or not
     */
    public boolean isValid() {
        // Checks run left to right and stop at the first failure. The locale clause needs only one
        // of the two values, so countryCode null with osLanguage "en" passes, while both null or
        // empty fails. The file list must be accepted by ResourceFileUtil.isJsonArray, and
        // deviceModel must be non-empty. deviceType is never examined, so a null deviceType does
        // not by itself make the entity invalid.
        return RegexUtils.isResourceType(resourceType, true)
                && RegexUtils.isAccountId(hwAccountId, true)
                && RegexUtils.isDeviceId(deviceId, true)
                && (!TextUtils.isEmpty(countryCode) || !TextUtils.isEmpty(osLanguage))
                && ResourceFileUtil.isJsonArray(fileNameJsonArray)
                && !TextUtils.isEmpty(deviceModel);
    }

    /**
     * entity to string
     *
     * @return string
     */
    @Override
    public String toString() {
        // Only hwAccountId and deviceId are masked. countryCode, osLanguage, deviceModel,
        // resourceType and the raw file-name JSON appear verbatim, and any unset field prints as
        // the text null. The file list is labelled fileNameList in the output.
        return "GetFullResV2Entity{"
                + "hwAccountId='" + MoreStrings.maskPhoneNumber(hwAccountId) + '\''
                + ", deviceId='" + MoreStrings.maskPhoneNumber(deviceId)
                + '\''
                + ", deviceType=" + deviceType
                + ", countryCode='" + countryCode
                + '\'' + ", osLanguage='" + osLanguage + '\''
                + ", deviceModel='" + deviceModel + '\''
                + ", resourceType='" + resourceType + '\''
                + ", fileNameList=" + fileNameJsonArray + '}';
    }

}
