/*
 * Mutable holder of device, app and SDK values shared through AnalyticsManager's helper.
 * ConfigStore fills channel, uuid and both public key strings lazily and reads appSuffix, treating
 * an empty field as not loaded yet.
 */
package com.huawei.hianalytics;

public class DeviceIdCache {

    public String androidId;

    public String channel;

    public String udid;

    public String gaid;

    public String uuid;

    public String oaid;

    public long cacheSize = 0;

    public long cacheMaxSize = 5 * 1024 * 1024L;

    public String serialNumber;

    public String deviceType;

    public int sdkLevel;

    public String emuiVersion;

    public String sdkVersion;

    public String publicKeyInterval;

    public String publicKeyTime;

    public String appSuffix;

    public String regionCode;

    public String appVersion;

    public String appName;

    public String brand;

    public String meid;

    public String osVersion;

    public String imei;

    public int screenWidth;

    public String model;
}
