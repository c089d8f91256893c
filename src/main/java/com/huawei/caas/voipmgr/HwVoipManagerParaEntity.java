/*
 * A plain bean of init parameters. All five fields can be set, but only the device id and device
 * type have getters, so the user agent, version and profile can't be read back through this class.
 * An unset device type reads as 0.
 */
package com.huawei.caas.voipmgr;

/**
 * Parameters HwVoipManager.init takes: who the client is (user agent, version, profile) and which
 * device it runs on. Only the device id and type are kept by the manager.
 */
public class HwVoipManagerParaEntity {
    private String userAgent;

    private String deviceId;

    private String version;

    private String profile;

    private int deviceType;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
