/*
 * Carries a call-log switch flag on top of BaseEntity. The flag is false until setSupportCallLog
 * is called. isValid adds no check beyond the base class, so either flag value passes.
 */
package com.huawei.caas.voipmgr.common;

/**
 * 通话记录开关
 *
 */
public class ModifyCallLogSwitchEntity extends BaseEntity {
    /**
     * 通话记录开关
     */
    private boolean isSupportCallLog;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModifyCallLogSwitchEntity{");
        // The base-class text comes first, then the flag value.
        sb.append(super.toString());
        sb.append(", isSupportCallLog = ").append(isSupportCallLog);
        sb.append("}");
        return sb.toString();
    }

    /**
     * 获取通话记录开关状态
     *
     * @return 通话记录开关状态
     */
    public boolean isSupportCallLog() {
        return isSupportCallLog;
    }

    /**
     * 参数校验
     *
     * @return boolean true表示成功，false表示失败
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }

    /**
     * 设置通话记录开关状态
     *
     * @param isSupportCallLog boolean 通话记录开关状态
     */
    public void setSupportCallLog(boolean isSupportCallLog) {
        this.isSupportCallLog = isSupportCallLog;
    }
}
