/*
 * Carries a config query response: a version number plus single-login and multi-login
 * configuration strings that this class stores without parsing.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Query configuration response Entity
 *
 */
public class ConfigQueryRspEntity {
    /**
     * Current configuration version number
     */
    private int configVer;

    /**
     * Stays null until set, and toString then prints "null".
     */
    private String multiLoginConfig;

    private String singleLoginConfig;

    public int getConfigVer() {
        return configVer;
    }

    public void setConfigVer(int configVer) {
        this.configVer = configVer;
    }

    public String getMultiLoginConfig() {
        return multiLoginConfig;
    }

    public void setMultiLoginConfig(String multiLoginConfig) {
        this.multiLoginConfig = multiLoginConfig;
    }

    public String getSingleLoginConfig() {
        return singleLoginConfig;
    }

    public void setSingleLoginConfig(String singleLoginConfig) {
        this.singleLoginConfig = singleLoginConfig;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ConfigQueryRspEntity{");
        // The superclass is Object, so this inserts the class name and hexadecimal identity hash
        // code right after the prefix.
        sb.append(super.toString());
        sb.append(", configVer = ").append(configVer);
        sb.append(", singleLoginConfig = ").append(singleLoginConfig);
        sb.append(", multiLoginConfig = ").append(multiLoginConfig);
        sb.append('}');
        return sb.toString();
    }
}
