/*
 * Carries an interworking switch flag on top of BaseEntity, false until set; validation is only
 * the base-class check.
 */
package com.huawei.caas.voipmgr.common;

/**
 * 互通开关设置
 */
public class ModifyInterWorkingSwitchEntity extends BaseEntity {
    private boolean isSupportInterworking;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModifyInterWorkingSwitchEntity{");
        sb.append(super.toString());
        sb.append(", isSupportInterWorking = ").append(isSupportInterworking);
        sb.append("}");
        return sb.toString();
    }

    /**
     * 获取互通开关状态
     *
     * @return 互通开关状态
     */
    public boolean isSupportInterWorking() {
        // The accessors spell the name isSupportInterWorking with a capital W while the field uses
        // a lowercase w; callers must use the accessor spelling.
        return isSupportInterworking;
    }

    /**
     * 设置互通开关状态
     *
     * @param isSupportInterworking 互通开关状态
     */
    public void setSupportInterWorking(boolean isSupportInterworking) {
        this.isSupportInterworking = isSupportInterworking;
    }

    /**
     * 参数校验
     *
     * @return boolean true表示成功，false表示失败
     */
    @Override
    public boolean isValid() {
        // The flag itself is not checked, so either boolean value passes.
        return super.isValid();
    }
}
