package com.huawei.hicaas.base.inf;

/**
 * Description: listen app state change
 */
public interface IAppStateListener {
    /**
     * onHiCallStateChanged
     *
     * @param isHiCallEnable is hicall enable
     */
    void onHiCallStateChanged(boolean isHiCallEnable);

    /**
     * onHiCallPrivacyStateChanged
     *
     * @param isHiCallPrivacyAgreed is hicall privacy agreed
     */
    void onHiCallPrivacyStateChanged(boolean isHiCallPrivacyAgreed);

    /**
     * onHaStateChanged
     *
     * @param isHAEnabled if ha enable
     */
    void onHaStateChanged(boolean isHAEnabled);
}
