package com.huawei.hwvoipservice;

/**
 * Binder of HiCallService, bound by the action com.huawei.hwvoipservice.IHwVoipManager.
 */
interface IHwVoipManager {
    String getCommunicationId();

    boolean isSupportHiCallCapability();
}
