/*
 * A stateless fallback implementation of the hide-number service interface. Call-ability queries
 * and calls fail with -1, while callback registration and app-info calls only check their argument
 * for null.
 */
package com.huawei.caasservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.caasservice.thirdparty.IHwCallAbilityCallback;
import com.huawei.hicaas.base.utils.HwLogUtil;

/**
 * Local hide-number service, loaded by name by HwHideNumberService when no agent app takes the
 * calls. Hidden-number calls and the call ability of a number are served by the agent app, so this
 * path answers them with failure.
 */
public class HwHideNumberServiceImpl implements IHwHideNumberService {
    private static final String TAG = "HwHideNumberServiceImpl";

    private static final int SUCCESS = 0;

    private static final int FAIL = -1;

    /**
     * Built by HwCaasServiceUtils.newProxyInstance with the service's context.
     *
     * @param context service context
     */
    public HwHideNumberServiceImpl(Context context) {
    }

    @Override
    public void onCreate() {
        HwLogUtil.i(TAG, "onCreate.");
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int queryCallAbilityProcess(int uid, String number, int type) {
        HwLogUtil.e(TAG, "no call ability on the local path.");
        return FAIL;
    }

    @Override
    public int makeCallProcess(int uid, String number, int type, Bundle appInfo) {
        // The app info is dropped and the number call is made instead, so this also always returns
        // FAIL.
        return makeCallByNumberProcess(uid, number, type);
    }

    @Override
    public boolean registerCallbackProcess(int uid, IHwCallAbilityCallback callback) {
        // True for any non-null callback; nothing is stored, so no callback is ever invoked from
        // here.
        return callback != null;
    }

    @Override
    public boolean removeCallbackProcess(int uid) {
        // Nothing is ever registered, so removal has nothing to do and always succeeds.
        return true;
    }

    @Override
    public int sendAppInfoToServiceProcess(int uid, Bundle appInfo) {
        // Returns 0 for any non-null bundle, whose content is not read.
        return appInfo == null ? FAIL : SUCCESS;
    }

    @Override
    public int makeCallByNumberProcess(int uid, String number, int type) {
        HwLogUtil.e(TAG, "no hidden-number call on the local path.");
        return FAIL;
    }
}
