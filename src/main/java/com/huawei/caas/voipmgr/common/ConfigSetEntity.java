/*
 * Holds configuration settings: several integer periods, two P2P values, and six settings kept as
 * raw strings that this class never parses. Only supportUploadAllContacts is boxed. It stays null
 * until set, and its getter turns null into -1, so a caller can tell "never set" from 0. The int
 * fields default to 0 with no such marker. toString reports only eight of the fourteen fields; red
 * packet, capability set switch, temperature control, P2P and heartbeat values are left out.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Config set
 *
 */
public class ConfigSetEntity {
    /**
     * Config capabilityDiscoveryPeriod
     */
    private int capabilityDiscoveryPeriod;

    /**
     * queryPeriodByRecentContacts
     */
    private int queryPeriodByRecentContacts;
    /**
     * beidouConfig
     */
    private String beidouConfig;

    /**
     * queryPeriodByContacts
     */
    private int queryPeriodByContacts;

    /**
     * supportUploadAllContacts
     */
    private Integer supportUploadAllContacts;

    /**
     * redPacketSettings
     */
    private String redPacketSettings;

    /**
     * capabilitySetSwitch
     */
    private String capabilitySetSwitch;

    /**
     * numberVerifyPeriod
     */
    private int numberVerifyPeriod;

    /**
     * onlineStatusQueryPeriod
     */
    private int onlineStatusQueryPeriod;

    /**
     * Kept as a String despite the seconds in its name; nothing here converts it to a number, and
     * it is null until set.
     */
    private String rtxKeepAliveTimeInSecond;

    /**
     * temperatureControl
     */
    private String temperatureControl;

    /**
     * whether support P2P relay
     */
    private int supportP2pRelay;

    /**
     * max time to wait for the P2P response
     */
    private int p2pWaitRspMaxTime;

    /**
     * heartBeatKeepCycleConfig
     */
    private String heartBeatKeepCycleConfig;

    /**
     * Returns the raw heartbeat cycle string as it was stored.
     */
    public String getHeartBeatKeepCycleConfig() {
        return heartBeatKeepCycleConfig;
    }

    public void setHeartBeatKeepCycleConfig(String heartBeatKeepCycleConfig) {
        this.heartBeatKeepCycleConfig = heartBeatKeepCycleConfig;
    }

    public int getNumberVerifyPeriod() {
        return numberVerifyPeriod;
    }

    public void setNumberVerifyPeriod(int numberVerifyPeriod) {
        this.numberVerifyPeriod = numberVerifyPeriod;
    }

    public int getOnlineStatusQueryPeriod() {
        return onlineStatusQueryPeriod;
    }

    public void setOnlineStatusQueryPeriod(int onlineStatusQueryPeriod) {
        this.onlineStatusQueryPeriod = onlineStatusQueryPeriod;
    }

    public int getCapabilityDiscoveryPeriod() {
        return capabilityDiscoveryPeriod;
    }

    public void setCapabilityDiscoveryPeriod(int capabilityDiscoveryPeriod) {
        this.capabilityDiscoveryPeriod = capabilityDiscoveryPeriod;
    }

    public int getQueryPeriodByRecentContacts() {
        return queryPeriodByRecentContacts;
    }

    public void setQueryPeriodByRecentContacts(int queryPeriodByRecentContacts) {
        this.queryPeriodByRecentContacts = queryPeriodByRecentContacts;
    }

    public int getQueryPeriodByContacts() {
        return queryPeriodByContacts;
    }

    public void setQueryPeriodByContacts(int queryPeriodByContacts) {
        this.queryPeriodByContacts = queryPeriodByContacts;
    }

    /**
     * The null check guards the unboxing. If the setter was never called, the getter returns -1;
     * after setSupportUploadAllContacts(0), it returns 0.
     */
    public int getSupportUploadAllContacts() {
        if (supportUploadAllContacts != null) {
            return supportUploadAllContacts;
        }
        return -1;
    }

    /**
     * The setter takes a primitive int, so once it runs the field cannot go back to null, and -1
     * is returned again only if -1 itself is passed.
     */
    public void setSupportUploadAllContacts(int supportUploadAllContacts) {
        this.supportUploadAllContacts = supportUploadAllContacts;
    }

    public String getRedPacketSettings() {
        return redPacketSettings;
    }

    public void setRedPacketSettings(String redPacketSettings) {
        this.redPacketSettings = redPacketSettings;
    }

    /**
     * This is a String, not the CapabilitySetSwitch class in the same package; this class does no
     * conversion between the two.
     */
    public String getCapabilitySetSwitch() {
        return capabilitySetSwitch;
    }

    public void setCapabilitySetSwitch(String capabilitySetSwitch) {
        this.capabilitySetSwitch = capabilitySetSwitch;
    }

    public String getRtxKeepAliveTimeInSecond() {
        return rtxKeepAliveTimeInSecond;
    }

    public void setRtxKeepAliveTimeInSecond(String rtxKeepAliveTimeInSecond) {
        this.rtxKeepAliveTimeInSecond = rtxKeepAliveTimeInSecond;
    }

    public String getBeidouConfig() {
        return beidouConfig;
    }

    public void setBeidouConfig(String beidouConfig) {
        this.beidouConfig = beidouConfig;
    }

    public String getTemperatureControl() {
        return temperatureControl;
    }

    public void setTemperatureControl(String temperatureControl) {
        this.temperatureControl = temperatureControl;
    }

    /**
     * An int that reads 0 when it was never set, with no separate "unset" value.
     */
    public int getSupportP2pRelay() {
        return supportP2pRelay;
    }

    public void setSupportP2pRelay(int supportP2pRelay) {
        this.supportP2pRelay = supportP2pRelay;
    }

    public int getP2pWaitRspMaxTime() {
        return p2pWaitRspMaxTime;
    }

    /**
     * The value is stored as given, with no range check; zero or negative values are accepted.
     */
    public void setP2pWaitRspMaxTime(int p2pWaitRspMaxTime) {
        this.p2pWaitRspMaxTime = p2pWaitRspMaxTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ConfigSetEntity{");
        sb.append("capabilityDiscoveryPeriod = ").append(this.capabilityDiscoveryPeriod);
        sb.append(", beidouConfig = ").append(this.beidouConfig);
        sb.append(", queryPeriodByRecentContacts = ").append(this.queryPeriodByRecentContacts);
        sb.append(", queryPeriodByContacts = ").append(this.queryPeriodByContacts);
        // Appends the boxed field directly, so an unset value prints "null" here while the getter
        // reports -1.
        sb.append(", supportUploadAllContacts = ").append(this.supportUploadAllContacts);
        sb.append(", numberVerifyPeriod = ").append(this.numberVerifyPeriod);
        sb.append(", onlineStatusQueryPeriod = ").append(this.onlineStatusQueryPeriod);
        sb.append(", rtxKeepAliveTimeInSecond = ").append(this.rtxKeepAliveTimeInSecond);
        sb.append('}');
        return sb.toString();
    }
}
