package com.huawei.caas.capability;

/**
 * 能力开关配置异常.
 * 应用调用HiCallCapabilityManager的方法时，有可能因为相关能力未打开，导致没有效果.
 */
public class HiCallCapabilityException extends RuntimeException {
    private static final String EXCEPTION_DESCRIPTION = " capalipity is off";

    /**
     * HiCallCapabilityException 构造方法
     *
     * @param hcce HiCallCapabilityEnum 能力开关
     */
    public HiCallCapabilityException(HiCallCapabilityEnum hcce) {
        // A null capability still yields a message, the suffix alone with its leading space, so
        // the constructor never throws on null input.
        super(hcce != null ? hcce.name() + EXCEPTION_DESCRIPTION : "" + EXCEPTION_DESCRIPTION);
    }

    /**
     * HiCallCapabilityException 构造方法
     *
     * @param message exception 描述
     */
    public HiCallCapabilityException(String message) {
        super(message);
    }
}
