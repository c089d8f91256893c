/*
 * Contract for the hide-number implementation that HwHideNumberService creates in onCreate and
 * calls when the agent is off or from the WithUid entry points; every request takes the caller's
 * uid first.
 */
package com.huawei.caasservice;

import android.os.Bundle;

import com.huawei.caasservice.thirdparty.IHwCallAbilityCallback;

public interface IHwHideNumberService {
    void onCreate();

    void onDestroy();

    int queryCallAbilityProcess(int uid, String number, int type);

    int makeCallProcess(int uid, String number, int type, Bundle appInfo);

    boolean registerCallbackProcess(int uid, IHwCallAbilityCallback callback);

    boolean removeCallbackProcess(int uid);

    int sendAppInfoToServiceProcess(int uid, Bundle appInfo);

    int makeCallByNumberProcess(int uid, String number, int type);
}
