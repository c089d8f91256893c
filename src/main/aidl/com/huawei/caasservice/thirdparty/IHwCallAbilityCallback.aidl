package com.huawei.caasservice.thirdparty;

/**
 * Results the hide-number service reports back to a client app; the service only notifies.
 */
oneway interface IHwCallAbilityCallback {
    void caasAbilityCallback(int caasAbility);

    void callAbilityResult(String number, int ability);

    void makeCallResult(String number, int result);
}
