package com.huawei.caasservice.thirdparty;

/**
 * Results the CaaS service reports back to a client app; the service only notifies.
 */
oneway interface HwCaasCallback {
    void caasAbilityCallback(int caasAbility);

    void callStateCallback(int appState);
}
