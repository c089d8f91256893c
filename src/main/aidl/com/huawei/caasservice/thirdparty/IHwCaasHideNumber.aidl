package com.huawei.caasservice.thirdparty;

import android.os.Bundle;
import com.huawei.caasservice.thirdparty.IHwCallAbilityCallback;

/**
 * Binder of HwHideNumberService. The plain methods act for the calling uid; the WithUid forms are
 * called by the agent app on behalf of the given client uid.
 */
interface IHwCaasHideNumber {
    int queryCallAbility(String number, int type);

    int makeCall(String number, int type, in Bundle appInfo);

    boolean registerCallback(IHwCallAbilityCallback callback);

    boolean removeCallback();

    int sendAppInfoToService(in Bundle appInfo);

    int makeCallByNumber(String number, int type);

    int queryCallAbilityWithUid(int uid, String number, int type);

    int makeCallWithUid(int uid, String number, int type, in Bundle appInfo);

    boolean registerCallbackWithUid(int uid, IHwCallAbilityCallback callback);

    boolean removeCallbackWithUid(int uid);

    int sendAppInfoToServiceWithUid(int uid, in Bundle appInfo);

    int makeCallByNumberWithUid(int uid, String number, int type);
}
