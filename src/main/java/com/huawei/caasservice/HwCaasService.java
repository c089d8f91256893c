/*
 * Bound Android service that takes calls from client apps over a Binder interface and keys each
 * one by the caller's uid. Each call is either forwarded to the agent service's matching WithUid
 * method or handed to an implementation object built in onCreate. Calls that register a callback,
 * send app info or set a contact view style also save their data per uid in concurrent maps, as
 * does the ability value reported through the wrapped callback. sendBackupDataToMeetime can then
 * replay all of it to another binder. The WithUid entry points take the uid as an argument, pass
 * it through HwCaasServiceUtils.checkCallingUid and go straight to the implementation. onCreate
 * sets up the agent manager, the implementation and the static instance these methods use, and
 * onDestroy clears the static state and every saved map.
 */
package com.huawei.caasservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.caasservice.agent.AgentCaasServiceManager;
import com.huawei.caasservice.thirdparty.HwCaasCallback;
import com.huawei.caasservice.thirdparty.HwCaasServiceAidl;
import com.huawei.caasservice.util.HwCaasServiceUtils;
import com.huawei.hicaas.base.utils.HwLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * hw caas open service.
 */
public class HwCaasService extends Service {
    private static final String TAG = "HwCaasService";

    private static final String CHANNEL_ID = "channelId";

    private static final String CHANNEL_NAME = "channelName";

    /**
     * Non-zero because startForeground rejects a notification id of 0.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Set true in onCreate and false in onDestroy, so isServiceStart can report the state without
     * holding an instance.
     */
    private static boolean sIsStarted = false;

    /**
     * The live instance, set in onCreate and cleared in onDestroy; it is null outside that window
     * and is the object handed to every checkCallingUid call.
     */
    private static HwCaasService sService;

    /**
     * Last app info Bundle each uid sent through sendAppInfoToService; replay may write a
     * caasAbility int into these stored Bundles.
     */
    private Map<Integer, Bundle> mBackupAppInfoArray = new ConcurrentHashMap<>();

    /**
     * Callback proxy per uid from registerCallback; its key set drives the replay loop, so a uid
     * with no entry here is never replayed, even if it has app info or a style.
     */
    private Map<Integer, HwCaasCallback> mBackupCaasCallbackArray = new ConcurrentHashMap<>();

    /**
     * Latest ability value each uid's callback proxy received; it is merged into that uid's app
     * info on replay.
     */
    private Map<Integer, Integer> mCaasAbilityMap = new ConcurrentHashMap<>();

    /**
     * Style per uid from setContactViewStyle; on replay it is sent after the app info.
     */
    private Map<Integer, Integer> mCaasStyleMap = new ConcurrentHashMap<>();

    private AgentCaasServiceManager mAgentCaasServiceManager;

    /**
     * Built in onCreate by HwCaasServiceUtils.newProxyInstance from the IHwCaasService interface
     * and a class name; every non-agent path and every WithUid method ends in one of its Process
     * methods.
     */
    private IHwCaasService mHwCaasServiceImpl;

    /**
     * One binder instance is returned for every bind, so all clients go through the same maps.
     */
    private final HwCaasServiceAidl.Stub mHwCaasBinder = new HwCaasServiceAidlStub();

    /**
     * remove backup appInfo.
     * @param uid uid
     */
    public void removeBackupAppInfo(int uid) {
        // Clears the records that replay sends with the app info, but the callback entry stays
        // until removeBackupCallback. The uid therefore stays in the replay loop, where only its
        // callback is registered again.
        mBackupAppInfoArray.remove(uid);
        mCaasAbilityMap.remove(uid);
        mCaasStyleMap.remove(uid);
    }

    /**
     * Remove backup callback.
     * @param uid uid
     */
    public void removeBackupCallback(int uid) {
        mBackupCaasCallbackArray.remove(uid);
    }

    /**
     * is service started.
     * @return boolean isStarted
     */
    public static boolean isServiceStart() {
        return sIsStarted;
    }

    /**
     * send backup data to meeting app.
     *
     * @param appService appService
     * @throws RemoteException exception
     */
    public void sendBackupDataToMeetime(IBinder appService) throws RemoteException {
        // Walks the uids that registered a callback; nothing is sent while the agent is disabled
        // or appService is null. Example: uid 10123 with a callback, a saved Bundle, ability 2 and
        // style 1 gets registerCallbackWithUid, then its Bundle carrying caasAbility 2, then
        // setContactViewStyleWithUid(10123, 1), in that order. A RemoteException from any call
        // leaves the loop, so later uids are not sent.
        for (Integer appUid : mBackupCaasCallbackArray.keySet()) {
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "sendBackupDataToMeetime.");
                if (appService != null) {
                    // An absent callback skips only this uid, and the replay goes on with the
                    // later uids in the iteration.
                    if (mBackupCaasCallbackArray.get(appUid) == null) {
                        continue;
                    }
                    HwCaasServiceAidl.Stub.asInterface(appService).registerCallbackWithUid(
                        appUid, mBackupCaasCallbackArray.get(appUid));
                    // As above, a missing app info skips only this uid, and the style for this uid
                    // is not sent either.
                    if (mBackupAppInfoArray.get(appUid) == null) {
                        continue;
                    }
                    Bundle appInfo = mBackupAppInfoArray.get(appUid);
                    // caasAbility is added only once the proxy has reported a value; putInt writes
                    // into the stored Bundle itself, so the key stays in the backup afterwards.
                    Integer caasAbility = mCaasAbilityMap.get(appUid);
                    if (appInfo != null && caasAbility != null) {
                        appInfo.putInt("caasAbility", caasAbility);
                    }
                    HwCaasServiceAidl.Stub.asInterface(appService).sendAppInfoToServiceWithUid(
                        appUid, mBackupAppInfoArray.get(appUid));

                    Integer caasStyle = mCaasStyleMap.get(appUid);
                    if (caasStyle != null) {
                        HwCaasServiceAidl.Stub.asInterface(appService).setContactViewStyleWithUid(appUid,
                            caasStyle);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HwLogUtil.i(TAG, "onCreate.");
        // Published before the implementation is built, and that same instance is handed to
        // newProxyInstance.
        sService = this;
        mAgentCaasServiceManager = AgentCaasServiceManager.getInstance(this);
        mHwCaasServiceImpl = HwCaasServiceUtils.newProxyInstance(IHwCaasService.class,
                "com.huawei.caasservice.HwCaasServiceImpl", this);
        if (!HwCaasService.sIsStarted) {
            sIsStarted = true;
        }
        // Runs after sIsStarted is set, so isServiceStart already reports true during the
        // implementation's onCreate.
        mHwCaasServiceImpl.onCreate();
        // The agent is started under this class name, the same name later passed to every
        // getService and stopAgentService call.
        if (mAgentCaasServiceManager.isEnableAgent()) {
            mAgentCaasServiceManager.startAgentService("com.huawei.caasservice.HwCaasService");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HwLogUtil.i(TAG, "onStartCommand.");
        // From API 26 a notification needs a channel; this one uses IMPORTANCE_NONE and the
        // notification is empty. startForeground is called because a service started through
        // startForegroundService on these versions must call it soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_NONE);
            service.createNotificationChannel(channel);
            startForeground(NOTIFICATION_ID,
                    new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                            .build()
            );
        }
        // Ends the started state at once; the service stays alive while clients are bound through
        // onBind. START_NOT_STICKY keeps the system from recreating it after a kill.
        stopSelf();
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    /**
     * get HwCaasService instance.
     *
     * @return HwCaasService
     */
    public static HwCaasService getService() {
        return sService;
    }

    @Override
    public void onDestroy() {
        HwLogUtil.i(TAG, "onDestroy.");
        // Cleared first, so getService and isServiceStart show the stopped state before the maps
        // are emptied and the implementation is told.
        sService = null;
        HwCaasService.sIsStarted = false;
        mBackupCaasCallbackArray.clear();
        mBackupAppInfoArray.clear();
        mCaasAbilityMap.clear();
        mCaasStyleMap.clear();
        mHwCaasServiceImpl.onDestroy();
        if (mAgentCaasServiceManager.isEnableAgent()) {
            mAgentCaasServiceManager.stopAgentService("com.huawei.caasservice.HwCaasService");
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        HwLogUtil.i(TAG, "onBind.");
        // Returning null means the client receives no binder for this bind.
        if (intent == null) {
            HwLogUtil.e(TAG, "intent is null.");
            return null;
        }
        return mHwCaasBinder;
    }

    /**
     * Each plain method takes the uid from Binder.getCallingUid, so a caller cannot act for
     * another uid. With the agent enabled it calls the agent's WithUid twin and, when no agent
     * binder is obtained, returns false or throws. With the agent disabled it calls the matching
     * Process method on the implementation.
     */
    private class HwCaasServiceAidlStub extends HwCaasServiceAidl.Stub {

        @Override
        public boolean sendEventToCaasService(int event) throws RemoteException {
            HwLogUtil.i(TAG, "sendEventToCaasService.");
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service sendEventToCaasService.");
                // The agent binder is requested again on every call and is not kept in a field.
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).sendEventToCaasServiceWithUid(
                        appUid, event);
                } else {
                    HwLogUtil.e(TAG, "sendEventToCaasService failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.sendEventToCaasServiceProcess(appUid, event);
        }

        @Override
        public boolean setContactViewSize(int width, int height) throws RemoteException {
            HwLogUtil.i(TAG, "setContactViewSize.");
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service setContactViewSize.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).setContactViewSizeWithUid(
                        appUid, width, height);
                } else {
                    HwLogUtil.e(TAG, "setContactViewSize failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setContactViewSizeProcess(appUid, width, height);
        }

        @Override
        public boolean setFloatViewLocation(int startX, int startY, int width,
            int height) throws RemoteException {
            HwLogUtil.i(TAG, "setFloatViewLocation.");
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service setFloatViewLocation.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).setFloatViewLocationWithUid(
                        appUid, startX, startY, width, height);
                } else {
                    HwLogUtil.e(TAG, "setFloatViewLocation failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setFloatViewLocationProcess(appUid, startX, startY,
                    width, height);
        }

        @Override
        public boolean setStartViewBackgroundColor(String backgroundColor) throws RemoteException {
            HwLogUtil.i(TAG, "setStartViewBackgroundColor.");
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service setStartViewBackgroundColor.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder)
                            .setStartViewBackgroundColorWithUid(appUid, backgroundColor);
                } else {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean setAppMode(int appMode) throws RemoteException {
            HwLogUtil.i(TAG, "setAppMode.");
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service setAppMode.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).setAppModeWithUid(appUid, appMode);
                } else {
                    HwLogUtil.e(TAG, "setAppMode failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setAppModeProcess(appUid, appMode);
        }

        @Override
        public boolean registerCallback(HwCaasCallback hwCaasCallback) throws RemoteException {
            if (hwCaasCallback == null) {
                HwLogUtil.e(TAG, "registerCallback: is null");
                return false;
            }
            HwLogUtil.i(TAG, "registerCallback.");
            int appUid = Binder.getCallingUid();
            // The app's callback is wrapped so ability reports also reach mCaasAbilityMap; the
            // wrapper, not the original, is stored and forwarded. It is stored before the agent
            // lookup, so a failed lookup still leaves it for replay.
            HwCaasCallbackProxy callbackProxy = new HwCaasCallbackProxy(appUid, hwCaasCallback);
            mBackupCaasCallbackArray.put(appUid, callbackProxy);
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service registerCallback.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).registerCallbackWithUid(appUid,
                        callbackProxy);
                } else {
                    HwLogUtil.e(TAG, "registerCallback failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.registerCallbackProcess(appUid, callbackProxy);
        }

        @Override
        public boolean removeCallback() throws RemoteException {
            HwLogUtil.i(TAG, "removeCallback.");
            // Only the agent or implementation is told; the saved proxy in
            // mBackupCaasCallbackArray stays, so a later replay would register it again.
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service removeCallback.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).removeCallbackWithUid(appUid);
                } else {
                    HwLogUtil.e(TAG, "removeCallback failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.removeCallbackProcess(appUid);
        }

        @Override
        public int initOrRelaeseVirtualCamera(String cameraDeviceId, String appPkgName,
            int param) throws RemoteException {
            HwLogUtil.i(TAG, "initOrRelaeseVirtualCamera.");
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service initOrRelaeseVirtualCamera.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).initOrRelaeseVirtualCameraWithUid(
                        appUid, cameraDeviceId, appPkgName, param);
                } else {
                    HwLogUtil.e(TAG, "initOrRelaeseVirtualCamera failed.");
                    // This method returns an int, so a missing agent binder is reported by
                    // throwing RemoteException instead of returning false.
                    throw new RemoteException("bind meetime error");
                }
            }
            return mHwCaasServiceImpl.initOrRelaeseVirtualCameraProcess(appUid, cameraDeviceId,
                    appPkgName, param);
        }

        @Override
        public int sendAppInfoToService(Bundle appInfo) throws RemoteException {
            HwLogUtil.i(TAG, "sendAppInfoToService.");
            int appUid = Binder.getCallingUid();
            // Saved before forwarding, so the Bundle is kept for replay even if the agent lookup
            // fails and the call throws.
            mBackupAppInfoArray.put(appUid, appInfo);
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service sendAppInfoToService.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).sendAppInfoToServiceWithUid(
                        appUid, appInfo);
                } else {
                    HwLogUtil.e(TAG, "sendAppInfoToService failed.");
                    throw new RemoteException("bind meetime error");
                }
            }
            return mHwCaasServiceImpl.sendAppInfoToServiceProcess(appUid, appInfo);
        }

        @Override
        public boolean setContactViewStyle(int style) throws RemoteException {
            HwLogUtil.i(TAG, "setContactViewStyle.");
            int appUid = Binder.getCallingUid();
            // Saved before forwarding, as with app info, so a failed agent lookup still leaves the
            // style for replay.
            mCaasStyleMap.put(appUid, style);
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service setContactViewStyle.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).setContactViewStyleWithUid(
                        appUid, style);
                } else {
                    HwLogUtil.e(TAG, "setContactViewStyle failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setContactViewStyleProcess(appUid, style);
        }

        @Override
        public boolean setCustomDisplayInfo(Bundle appInfo) throws RemoteException {
            HwLogUtil.i(TAG, "setCustomDisplayInfo.");
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service setCustomDisplayInfo.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).setCustomDisplayInfoWithUid(
                        appUid, appInfo);
                } else {
                    HwLogUtil.e(TAG, "setCustomDisplayInfo failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.setCustomDisplayInfoProcess(appUid, appInfo);
        }

        @Override
        public boolean hasCaaSContacts(int remoteAppType) throws RemoteException {
            HwLogUtil.i(TAG, "hasMatchingContacts.");
            int appUid = Binder.getCallingUid();
            if (mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "use agent service hasMatchingContacts.");
                IBinder binder = mAgentCaasServiceManager.getService("com.huawei.caasservice.HwCaasService",
                        true);
                if (binder != null) {
                    return HwCaasServiceAidl.Stub.asInterface(binder).hasCaaSContactsWithUid(
                        appUid, remoteAppType);
                } else {
                    HwLogUtil.e(TAG, "hasCaaSContacts failed.");
                    return false;
                }
            }
            return mHwCaasServiceImpl.hasCaaSContactsProcess(appUid, remoteAppType);
        }

        @Override
        public boolean sendEventToCaasServiceWithUid(int appUid,
                int event) throws RemoteException {
            HwLogUtil.i(TAG, "sendEventToCaasServiceWithUid." + event);
            // The WithUid methods take the uid as an argument instead of from Binder.
            // checkCallingUid gets that uid with the live service, and its return value is
            // ignored, so the implementation is reached unless that call throws. None of these
            // methods save anything in the backup maps.
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.sendEventToCaasServiceProcess(appUid, event);
        }

        @Override
        public boolean setContactViewSizeWithUid(int appUid, int width,
                int height) throws RemoteException {
            HwLogUtil.i(TAG, "setContactViewSizeWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setContactViewSizeProcess(appUid, width, height);
        }

        @Override
        public boolean setFloatViewLocationWithUid(int appUid, int startX, int startY, int width,
                int height) throws RemoteException {
            HwLogUtil.i(TAG, "setFloatViewLocationWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setFloatViewLocationProcess(appUid, startX, startY, width,
                    height);
        }

        @Override
        public boolean setStartViewBackgroundColorWithUid(int appUid,
                String backgroundColor) throws RemoteException {
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return true;
        }

        @Override
        public boolean setAppModeWithUid(int appUid, int appMode) throws RemoteException {
            HwLogUtil.i(TAG, "setAppModeWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setAppModeProcess(appUid, appMode);
        }

        @Override
        public boolean registerCallbackWithUid(int appUid,
                HwCaasCallback hwCaasCallback) throws RemoteException {
            HwLogUtil.i(TAG, "registerCallbackWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            // The callback is passed on as given, with no wrapper; replay hands in the stored
            // proxy, so its ability reports still reach mCaasAbilityMap.
            return mHwCaasServiceImpl.registerCallbackProcess(appUid, hwCaasCallback);
        }

        @Override
        public boolean removeCallbackWithUid(int appUid) throws RemoteException {
            HwLogUtil.i(TAG, "removeCallbackWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.removeCallbackProcess(appUid);
        }

        @Override
        public int initOrRelaeseVirtualCameraWithUid(int appUid, String cameraDeviceId, String appPkgName,
                int param) throws RemoteException {
            HwLogUtil.i(TAG, "initOrRelaeseVirtualCameraWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.initOrRelaeseVirtualCameraProcess(appUid, cameraDeviceId,
                    appPkgName, param);
        }

        @Override
        public int sendAppInfoToServiceWithUid(int appUid,
                Bundle appInfo) throws RemoteException {
            HwLogUtil.i(TAG, "sendAppInfoToServiceWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.sendAppInfoToServiceProcess(appUid, appInfo);
        }

        @Override
        public boolean setContactViewStyleWithUid(int appUid,
                int style) throws RemoteException {
            HwLogUtil.i(TAG, "setContactViewStyleWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setContactViewStyleProcess(appUid, style);
        }

        @Override
        public boolean setCustomDisplayInfoWithUid(int appUid,
                Bundle appInfo) throws RemoteException {
            HwLogUtil.i(TAG, "setCustomDisplayInfoWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.setCustomDisplayInfoProcess(appUid, appInfo);
        }

        @Override
        public boolean hasCaaSContactsWithUid(int appUid,
                int remoteAppType) throws RemoteException {
            HwLogUtil.i(TAG, "hasCaaSContactsWithUid.");
            HwCaasServiceUtils.checkCallingUid(appUid, sService);
            return mHwCaasServiceImpl.hasCaaSContactsProcess(appUid, remoteAppType);
        }

        /**
         * use to overwrite caasAbilityCallback.
         */
        private class HwCaasCallbackProxy extends HwCaasCallback.Stub {
            /**
             * The app's own callback, checked for null before each forward.
             */
            private HwCaasCallback hwCaasCallback;

            /**
             * Uid captured at registration and used as the key when an ability value is recorded.
             */
            private int appUid;

            HwCaasCallbackProxy(int appUid, HwCaasCallback hwCaasCallback) {
                this.appUid = appUid;
                this.hwCaasCallback = hwCaasCallback;
            }

            @Override
            public void caasAbilityCallback(int caasAbility) throws RemoteException {
                HwLogUtil.i(TAG, "caasAbilityCallback appUid: " + appUid + ", ret: " + caasAbility);
                // Recorded before forwarding, so the value is kept for replay even if the app's
                // callback throws RemoteException.
                mCaasAbilityMap.put(appUid, caasAbility);
                if (this.hwCaasCallback != null) {
                    this.hwCaasCallback.caasAbilityCallback(caasAbility);
                }
            }

            @Override
            public void callStateCallback(int appState) throws RemoteException {
                // Call state is only forwarded; nothing is stored for replay.
                if (this.hwCaasCallback != null) {
                    this.hwCaasCallback.callStateCallback(appState);
                }
            }
        }
    }
}
