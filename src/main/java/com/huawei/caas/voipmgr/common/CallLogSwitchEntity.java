/*
 * Carries one boolean, whether call logs are supported, with an accessor pair and a toString that
 * reports it.
 */
package com.huawei.caas.voipmgr.common;

/**
 * CallLogSwitcher
 *
 */
public class CallLogSwitchEntity {
    /**
     * is support call log
     */
    private boolean isSupportCallLog;

    public boolean isSupportCallLog() {
        return isSupportCallLog;
    }

    public void setSupportCallLog(boolean supportCallLog) {
        isSupportCallLog = supportCallLog;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CallLogSwitchEntity{");
        // The class extends only Object, so this inserts the class name and hexadecimal identity
        // hash code after the prefix.
        sb.append(super.toString());
        sb.append(", isSupportCallLog = ").append(isSupportCallLog);
        sb.append("}");
        return sb.toString();
    }
}
