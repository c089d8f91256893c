package com.huawei.caas.capability;

/**
 * HiCallCapabilityEnum.
 */
public enum HiCallCapabilityEnum {
    /**
     * P2P 功能
     */
    P2P,
    /**
     * 短消息功能
     */
    MESSAGE,
    /**
     * 呼叫转移功能
     */
    CALL_TRANSFER,
    /**
     * 暗光特效功能
     */
    LOW_LIGHT_EFFECT,

    /**
     * 超分特效功能
     */
    SUPER_RESOL_EFFECT,

    /**
     * 美颜特效功能
     */
    BEAUTY
}
