/*
 * Holds a single interworking-support flag, false until setSupportInterworking is called, with a
 * toString for logging.
 */
package com.huawei.caas.voipmgr.common;

/**
 * InterWorkingSwitchEntity
 */
public class InterWorkingSwitchEntity {
    /**
     * 是否支持互通
     */
    private boolean supportInterworking;

    /**
     * 获取是否支持互通
     *
     * @return boolean 互通开关状态
     */
    public boolean isSupportInterworking() {
        return supportInterworking;
    }

    /**
     * 设置是否支持互通
     *
     * @param isSupportInterworking boolean
     */
    public void setSupportInterworking(boolean isSupportInterworking) {
        supportInterworking = isSupportInterworking;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InterWorkingSwitchEntity{");
        // This class extends Object, so super.toString() contributes the class name and hash code
        // rather than any other field.
        sb.append(super.toString());
        sb.append(", supportInterworking = ").append(supportInterworking);
        sb.append("}");
        return sb.toString();
    }
}
