/*
 * Mutable holder for one configuration entry, with identity strings, on/off flags, device
 * identifiers and UUID settings, all public; the empty constructor leaves each field at its Java
 * default of null, false or 0.
 */
package com.huawei.hianalytics;

public class ConfigEntry {
    public String label;
    public String key;
    public String name;
    public String value;
    public boolean enabled;
    public boolean cached;
    public boolean fetched;
    public boolean reported;
    public String channel;
    public String oaid;
    /** Device id bits this type may collect: 1 = serial number, 2 = IMEI, 4 = UDID. */
    public int collectFlags;
    public String udid;
    public String imei;
    public String sn;
    public String androidId;
    public boolean androidIdEnabled;
    public String busiId;
    public String uuid;
    public boolean memCacheUuidEnabled;
    public String memCachedUuid;
    public String eventsGlobalProperties;

    public ConfigEntry() {
    }
}
