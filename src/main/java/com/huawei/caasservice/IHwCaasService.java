/*
 * Declares what a CaaS service implementation must offer: create and destroy hooks, plus
 * operations for callbacks, display info, view size, style and location, app info, events,
 * contacts, app mode and a virtual camera, each taking the caller's uid first.
 */
package com.huawei.caasservice;

import android.os.Bundle;

import com.huawei.caasservice.thirdparty.HwCaasCallback;

public interface IHwCaasService {
    void onCreate();

    void onDestroy();

    boolean registerCallbackProcess(int uid, HwCaasCallback callback);

    boolean removeCallbackProcess(int uid);

    boolean setCustomDisplayInfoProcess(int uid, Bundle displayInfo);

    boolean setContactViewSizeProcess(int uid, int width, int height);

    boolean setContactViewStyleProcess(int uid, int style);

    int sendAppInfoToServiceProcess(int uid, Bundle appInfo);

    boolean setFloatViewLocationProcess(int uid, int left, int top, int right, int bottom);

    boolean sendEventToCaasServiceProcess(int uid, int event);

    boolean hasCaaSContactsProcess(int uid, int type);

    boolean setAppModeProcess(int uid, int mode);

    int initOrRelaeseVirtualCameraProcess(int uid, String cameraId, String deviceId, int state);
}
