package com.huawei.hianalytics;

/**
 * Plain holder with public fields; the flags default to false.
 */
public class ConfigEntry {
    public String label;
    public String key;
    public String name;
    public String value;
    public boolean enabled;
    public boolean cached;
    public boolean fetched;
    public boolean reported;

    public ConfigEntry() {
    }
}
