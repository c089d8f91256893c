/*
 * A fallback implementation of the CaaS service interface: every method answers at once, and none
 * of them keeps state. Most settings calls return true without acting. Callback registration and
 * app-info calls only check their argument for null, and the contact-list and virtual-camera calls
 * report absence. Only callback removal reaches back into HwCaasService.
 */
package com.huawei.caasservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.caasservice.thirdparty.HwCaasCallback;
import com.huawei.hicaas.base.utils.HwLogUtil;

/**
 * Local CaaS service, loaded by name by HwCaasService when no agent app takes the calls. It keeps
 * nothing itself: what is replayed to the agent later is kept by HwCaasService. The virtual camera
 * and the CaaS contact list belong to the agent app, so this path has neither.
 */
public class HwCaasServiceImpl implements IHwCaasService {
    private static final String TAG = "HwCaasServiceImpl";

    private static final int SUCCESS = 0;

    private static final int FAIL = -1;

    /**
     * Built by HwCaasServiceUtils.newProxyInstance with the service's context.
     *
     * @param context service context
     */
    public HwCaasServiceImpl(Context context) {
    }

    @Override
    public void onCreate() {
        HwLogUtil.i(TAG, "onCreate.");
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean registerCallbackProcess(int uid, HwCaasCallback callback) {
        // Reports success for any non-null callback, but the callback is not stored here.
        return callback != null;
    }

    @Override
    public boolean removeCallbackProcess(int uid) {
        // The service keeps its own copy for the agent; a removed callback must not be replayed.
        HwCaasService service = HwCaasService.getService();
        // When getService returns null there is no backup to clear, and removal still reports
        // true.
        if (service != null) {
            service.removeBackupCallback(uid);
        }
        return true;
    }

    @Override
    public boolean setCustomDisplayInfoProcess(int uid, Bundle displayInfo) {
        // Accepted and ignored; settings on this path have no effect beyond the true result.
        return true;
    }

    @Override
    public boolean setContactViewSizeProcess(int uid, int width, int height) {
        return true;
    }

    @Override
    public boolean setContactViewStyleProcess(int uid, int style) {
        return true;
    }

    @Override
    public int sendAppInfoToServiceProcess(int uid, Bundle appInfo) {
        // Returns 0 for any non-null bundle; its content is not read.
        return appInfo == null ? FAIL : SUCCESS;
    }

    @Override
    public boolean setFloatViewLocationProcess(int uid, int left, int top, int right, int bottom) {
        return true;
    }

    @Override
    public boolean sendEventToCaasServiceProcess(int uid, int event) {
        return true;
    }

    @Override
    public boolean hasCaaSContactsProcess(int uid, int type) {
        HwLogUtil.i(TAG, "no CaaS contact list on the local path.");
        return false;
    }

    @Override
    public boolean setAppModeProcess(int uid, int mode) {
        return true;
    }

    @Override
    public int initOrRelaeseVirtualCameraProcess(int uid, String cameraId, String deviceId, int state) {
        HwLogUtil.e(TAG, "no virtual camera on the local path.");
        // Returns FAIL (-1) both for initialising and for releasing, whatever the state argument.
        return FAIL;
    }
}
