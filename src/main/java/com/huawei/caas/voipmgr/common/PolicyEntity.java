package com.huawei.caas.voipmgr.common;

/**
 * Policy Entity
 */
public class PolicyEntity {
    /**
     * same vibration
     */
    private boolean sameVibration;

    /**
     * call protection switch
     */
    private String callProtection;

    /**
     * set Same Vibration
     *
     * @param sameVibration judge whether it is the same vibration
     */
    public void setSameVibration(boolean sameVibration) {
        this.sameVibration = sameVibration;
    }

    /**
     * set Call Protection
     *
     * @param callProtection call protection
     */
    public void setCallProtection(String callProtection) {
        this.callProtection = callProtection;
    }

    public boolean isSameVibration() {
        return sameVibration;
    }

    public String getCallProtection() {
        return callProtection;
    }

    /**
     * Every field is printed as it is, so callProtection appears in full in any log that prints
     * this entity. A null callProtection prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("PolicyEntity{");
        stringBuilder.append("sameVibration = ").append(sameVibration);
        stringBuilder.append(", callProtection = ").append(callProtection);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
