package com.huawei.caasservice.thirdparty;

import android.os.Bundle;
import com.huawei.caasservice.thirdparty.HwCaasCallback;

/**
 * Binder of HwCaasService. The plain methods act for the calling uid; the WithUid forms are called
 * by the agent app on behalf of the given client uid.
 */
interface HwCaasServiceAidl {
    boolean sendEventToCaasService(int event);

    boolean setContactViewSize(int width, int height);

    boolean setFloatViewLocation(int startX, int startY, int width, int height);

    boolean setStartViewBackgroundColor(String backgroundColor);

    boolean setAppMode(int appMode);

    boolean registerCallback(HwCaasCallback hwCaasCallback);

    boolean removeCallback();

    int initOrRelaeseVirtualCamera(String cameraDeviceId, String appPkgName, int param);

    int sendAppInfoToService(in Bundle appInfo);

    boolean setContactViewStyle(int style);

    boolean setCustomDisplayInfo(in Bundle appInfo);

    boolean hasCaaSContacts(int remoteAppType);

    boolean sendEventToCaasServiceWithUid(int appUid, int event);

    boolean setContactViewSizeWithUid(int appUid, int width, int height);

    boolean setFloatViewLocationWithUid(int appUid, int startX, int startY, int width, int height);

    boolean setStartViewBackgroundColorWithUid(int appUid, String backgroundColor);

    boolean setAppModeWithUid(int appUid, int appMode);

    boolean registerCallbackWithUid(int appUid, HwCaasCallback hwCaasCallback);

    boolean removeCallbackWithUid(int appUid);

    int initOrRelaeseVirtualCameraWithUid(int appUid, String cameraDeviceId, String appPkgName, int param);

    int sendAppInfoToServiceWithUid(int appUid, in Bundle appInfo);

    boolean setContactViewStyleWithUid(int appUid, int style);

    boolean setCustomDisplayInfoWithUid(int appUid, in Bundle appInfo);

    boolean hasCaaSContactsWithUid(int appUid, int remoteAppType);
}
