/*
 * Builds a config query request on top of BaseEntity by adding the caller's current config
 * version. isValid only repeats the BaseEntity checks, so configVer, which defaults to 0, is never
 * checked. toString adds the inherited scenario field, which BaseEntity.toString leaves out.
 */
package com.huawei.caas.voipmgr.common;

/**
 * get config entity from cloud
 *
 */
public class ConfigQueryEntity extends BaseEntity {
    /**
     * the current account/device config Version
     */
    private int configVer;

    public int getConfigVer() {
        return configVer;
    }

    public void setConfigVer(int configVer) {
        this.configVer = configVer;
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ConfigQueryEntity{");
        sb.append(super.toString());
        sb.append(", configVer = ").append(configVer);
        sb.append(", scenario = ").append(scenario);
        sb.append('}');
        return sb.toString();
    }
}
