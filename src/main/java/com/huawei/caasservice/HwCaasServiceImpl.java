package com.huawei.caasservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.caasservice.thirdparty.HwCaasCallback;
import com.huawei.hicaas.base.utils.HwLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local CaaS service, loaded by name by HwCaasService when no agent app takes the calls. It keeps
 * each client's callback, app info and view settings by uid. The virtual camera and the CaaS
 * contact list belong to the agent app, so this path has neither.
 */
public class HwCaasServiceImpl implements IHwCaasService {
    private static final String TAG = "HwCaasServiceImpl";

    private static final int SUCCESS = 0;

    private static final int FAIL = -1;

    private final Map<Integer, HwCaasCallback> mCallbacks = new ConcurrentHashMap<>();

    private final Map<Integer, Bundle> mAppInfos = new ConcurrentHashMap<>();

    /**
     * View settings and the last event of each uid.
     */
    private final Map<Integer, Bundle> mSettings = new ConcurrentHashMap<>();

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
        mCallbacks.clear();
        mAppInfos.clear();
        mSettings.clear();
    }

    @Override
    public boolean registerCallbackProcess(int uid, HwCaasCallback callback) {
        if (callback == null) {
            return false;
        }
        mCallbacks.put(uid, callback);
        return true;
    }

    @Override
    public boolean removeCallbackProcess(int uid) {
        // The service keeps its own copy for the agent; a removed callback must not be replayed.
        HwCaasService service = HwCaasService.getService();
        if (service != null) {
            service.removeBackupCallback(uid);
        }
        return mCallbacks.remove(uid) != null;
    }

    @Override
    public boolean setCustomDisplayInfoProcess(int uid, Bundle displayInfo) {
        settings(uid).putBundle("displayInfo", displayInfo);
        return true;
    }

    @Override
    public boolean setContactViewSizeProcess(int uid, int width, int height) {
        settings(uid).putIntArray("size", new int[] {width, height});
        return true;
    }

    @Override
    public boolean setContactViewStyleProcess(int uid, int style) {
        settings(uid).putInt("style", style);
        return true;
    }

    @Override
    public int sendAppInfoToServiceProcess(int uid, Bundle appInfo) {
        if (appInfo == null) {
            return FAIL;
        }
        mAppInfos.put(uid, appInfo);
        return SUCCESS;
    }

    @Override
    public boolean setFloatViewLocationProcess(int uid, int left, int top, int right, int bottom) {
        settings(uid).putIntArray("floatViewLocation", new int[] {left, top, right, bottom});
        return true;
    }

    @Override
    public boolean sendEventToCaasServiceProcess(int uid, int event) {
        settings(uid).putInt("event", event);
        return true;
    }

    @Override
    public boolean hasCaaSContactsProcess(int uid, int type) {
        HwLogUtil.i(TAG, "no CaaS contact list on the local path.");
        return false;
    }

    @Override
    public boolean setAppModeProcess(int uid, int mode) {
        settings(uid).putInt("appMode", mode);
        return true;
    }

    @Override
    public int initOrRelaeseVirtualCameraProcess(int uid, String cameraId, String deviceId, int state) {
        HwLogUtil.e(TAG, "no virtual camera on the local path.");
        return FAIL;
    }

    private Bundle settings(int uid) {
        return mSettings.computeIfAbsent(uid, key -> new Bundle());
    }
}
