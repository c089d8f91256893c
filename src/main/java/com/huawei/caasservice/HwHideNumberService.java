/*
 * Runs a bound Android service whose binder takes hide-number requests from apps: querying call
 * ability, placing calls, registering ability callbacks and sending app info. Each request is
 * tagged with the caller's uid. When the agent manager reports the agent enabled, the request is
 * forwarded to the meetime binder's WithUid methods. Otherwise it goes to an IHwHideNumberService
 * implementation that HwCaasServiceUtils.newProxyInstance creates from a class name. Callbacks,
 * app info and reported abilities are kept per uid so that sendBackupDataToMeetime can replay them
 * into a meetime binder. The WithUid entry points serve the receiving side of that forwarding and
 * always call the local implementation.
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
import com.huawei.caasservice.thirdparty.IHwCaasHideNumber;
import com.huawei.caasservice.thirdparty.IHwCallAbilityCallback;
import com.huawei.caasservice.util.HwCaasServiceUtils;
import com.huawei.hicaas.base.utils.HwLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HwHideNumberService extends Service {
    private static final String TAG = "HwHideNumberService";

    private static final int CALL_SUCCESS = 0;
    private static final int DEFAULT_VALUE = -1;
    private static final String CHANNEL_ID = "channelId";
    private static final String CHANNEL_NAME = "channelName";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Set in onCreate and cleared in onDestroy, so it is true only between those two lifecycle
     * calls.
     */
    private static boolean sIsStarted;
    /**
     * The running instance, or null before onCreate and after onDestroy; each WithUid method also
     * passes it to checkCallingUid.
     */
    private static HwHideNumberService sService;
    private AgentCaasServiceManager mAgentCaasServiceManager;
    /**
     * Created in onCreate. Every request that is not forwarded to the agent ends in one of its
     * Process methods.
     */
    private IHwHideNumberService mHideNumberServiceImpl;

    /**
     * Callback proxies kept per uid for replay, written by registerCallback and removed by
     * removeCallback or removeBackupCallback. ConcurrentHashMap lets binder threads change it
     * while sendBackupDataToMeetime iterates over it.
     */
    private Map<Integer, IHwCallAbilityCallback> mBackupCaasCallbackArray = new ConcurrentHashMap<>();
    /**
     * App info Bundle per uid from sendAppInfoToService; the stored Bundle object itself gets
     * caasAbility added during replay.
     */
    private Map<Integer, Bundle> mBackupAppInfoArray = new ConcurrentHashMap<>();
    /**
     * The last ability each uid's callback proxy received, merged into that uid's app info on
     * replay.
     */
    private Map<Integer, Integer> mCaasAbilityMap = new ConcurrentHashMap<>();
    /**
     * The same binder instance is returned to every client that binds.
     */
    private final IHwCaasHideNumber.Stub mCallBinder = new HwCaasHideNumberStub();

    /**
     * Drops both the app info and the recorded ability for uid, so a later replay sends neither;
     * the callback entry stays.
     */
    public void removeBackupAppInfo(int uid) {
        this.mBackupAppInfoArray.remove(uid);
        this.mCaasAbilityMap.remove(uid);
    }

    /**
     * Replay walks the callback keys, so after this the uid's app info is not replayed either.
     */
    public void removeBackupCallback(int uid) {
        this.mBackupCaasCallbackArray.remove(uid);
    }

    /**
     * Nothing is sent when the agent is disabled or meetime is null. Only uids that have a
     * callback are visited, so stored app info without a callback is never replayed. Example: uid
     * 10123 with a proxy, a Bundle and ability 2 leads to registerCallbackWithUid(10123, proxy),
     * then sendAppInfoToServiceWithUid(10123, the Bundle with caasAbility=2). A RemoteException
     * from either call ends the loop and reaches the caller.
     */
    public void sendBackupDataToMeetime(IBinder meetime) throws RemoteException {
        for (Integer appUid : this.mBackupCaasCallbackArray.keySet()) {
            if (this.mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(TAG, "sendBackupDataToMeetime.");
                if (meetime != null) {
                    // Another thread can remove the entry between the keySet iteration and this
                    // get, hence the null check.
                    if (this.mBackupCaasCallbackArray.get(appUid) != null) {
                        IHwCaasHideNumber.Stub.asInterface(meetime).registerCallbackWithUid(appUid,
                                this.mBackupCaasCallbackArray.get(appUid));
                    }
                    Bundle appInfo = this.mBackupAppInfoArray.get(appUid);
                    // A uid with a callback but no app info is skipped, and the replay goes on with
                    // the uids after it.
                    if (appInfo == null) {
                        continue;
                    }
                    Integer ability = this.mCaasAbilityMap.get(appUid);
                    if (ability != null) {
                        // This writes into the stored Bundle, so the ability stays in the backup
                        // copy after the replay.
                        appInfo.putInt("caasAbility", ability);
                    }
                    IHwCaasHideNumber.Stub.asInterface(meetime).sendAppInfoToServiceWithUid(
                            appUid, appInfo);
                }
            }
        }
    }

    /**
     * The agent service is started before the implementation is created. sIsStarted and sService
     * are published only after the implementation's onCreate returns.
     */
    public void onCreate() {
        super.onCreate();
        this.mAgentCaasServiceManager = AgentCaasServiceManager.getInstance(this);
        if (this.mAgentCaasServiceManager.isEnableAgent()) {
            this.mAgentCaasServiceManager.startAgentService("com.huawei.caasservice.HwHideNumberService");
        }
        this.mHideNumberServiceImpl = HwCaasServiceUtils.newProxyInstance(
                IHwHideNumberService.class, "com.huawei.caasservice.HwHideNumberServiceImpl", this);
        this.mHideNumberServiceImpl.onCreate();
        sIsStarted = true;
        sService = this;
        HwLogUtil.i(TAG, "onCreate.");
    }

    /**
     * A start request does no work of its own. On API 26 and above it posts a foreground
     * notification on a channel with IMPORTANCE_NONE, and then stopSelf ends the started state at
     * once. Bound clients keep the service alive after stopSelf. START_NOT_STICKY keeps the system
     * from recreating the service just to redeliver this start.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        HwLogUtil.i(TAG, "onStartCommand.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_NONE));
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
            // Android requires a service launched with startForegroundService to call
            // startForeground soon after it starts; this call comes before stopSelf.
            startForeground(NOTIFICATION_ID, notification);
        }
        stopSelf();
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }

    /**
     * Teardown runs roughly in the reverse order of onCreate: the implementation first, then the
     * backups and static state, then the agent service.
     */
    public void onDestroy() {
        HwLogUtil.i(TAG, "onDestroy.");
        this.mHideNumberServiceImpl.onDestroy();
        this.mBackupAppInfoArray.clear();
        this.mBackupCaasCallbackArray.clear();
        this.mCaasAbilityMap.clear();
        sIsStarted = false;
        sService = null;
        if (this.mAgentCaasServiceManager.isEnableAgent()) {
            this.mAgentCaasServiceManager.stopAgentService("com.huawei.caasservice.HwHideNumberService");
        }
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        HwLogUtil.i(TAG, "onBind.");
        // A null intent yields no binder, so the client gets nothing to call.
        if (intent == null) {
            HwLogUtil.e(TAG, "intent is null.");
            return null;
        }
        return this.mCallBinder;
    }

    public static boolean isServiceStart() {
        return sIsStarted;
    }

    public static HwHideNumberService getService() {
        return sService;
    }

    /**
     * The first six methods take the caller from Binder.getCallingUid, which gives the remote uid
     * only inside an incoming binder call. The six WithUid methods take the uid as an argument
     * instead.
     */
    private class HwCaasHideNumberStub extends IHwCaasHideNumber.Stub {

        /**
         * Wraps a client's callback so that each caasAbilityCallback also records the ability for
         * its uid. The other two results are only forwarded. A null wrapped callback makes
         * forwarding do nothing.
         */
        private class HwCallAbilityCallbackProxy extends IHwCallAbilityCallback.Stub {
            private IHwCallAbilityCallback hwCallAbilityCallback;
            private int appUid;

            HwCallAbilityCallbackProxy(int uid, IHwCallAbilityCallback callback) {
                this.hwCallAbilityCallback = callback;
                this.appUid = uid;
            }

            public void caasAbilityCallback(int caasAbility) throws RemoteException {
                // The value is recorded before forwarding, so it is kept even if the client's
                // callback throws RemoteException.
                HwHideNumberService.this.mCaasAbilityMap.put(this.appUid, caasAbility);
                if (this.hwCallAbilityCallback != null) {
                    this.hwCallAbilityCallback.caasAbilityCallback(caasAbility);
                }
            }

            public void callAbilityResult(String number, int ability) throws RemoteException {
                if (this.hwCallAbilityCallback != null) {
                    this.hwCallAbilityCallback.callAbilityResult(number, ability);
                }
            }

            public void makeCallResult(String number, int result) throws RemoteException {
                if (this.hwCallAbilityCallback != null) {
                    this.hwCallAbilityCallback.makeCallResult(number, result);
                }
            }
        }

        private HwCaasHideNumberStub() {
        }

        /**
         * With the agent enabled, the call goes to meetime under the caller's uid, and a missing
         * meetime binder throws RemoteException. Otherwise the local implementation answers.
         * makeCall and makeCallByNumber follow the same pattern.
         */
        public int queryCallAbility(String number, int type) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "queryCallAbility.");
            int uid = Binder.getCallingUid();
            if (HwHideNumberService.this.mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(HwHideNumberService.TAG, "use agent service queryCallAbility.");
                IBinder meetime = HwHideNumberService.this.mAgentCaasServiceManager
                        .getService("com.huawei.caasservice.HwHideNumberService", true);
                if (meetime != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetime).queryCallAbilityWithUid(uid, number, type);
                }
                HwLogUtil.e(HwHideNumberService.TAG, "queryCallAbility failed.");
                throw new RemoteException("bind meetime error");
            }
            return HwHideNumberService.this.mHideNumberServiceImpl.queryCallAbilityProcess(uid, number, type);
        }

        /**
         * appInfo is passed on as given and is not stored in the backup map.
         */
        public int makeCall(String number, int type, Bundle appInfo) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "makeCall.");
            int uid = Binder.getCallingUid();
            if (HwHideNumberService.this.mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(HwHideNumberService.TAG, "use agent service makeCall.");
                IBinder meetime = HwHideNumberService.this.mAgentCaasServiceManager
                        .getService("com.huawei.caasservice.HwHideNumberService", true);
                if (meetime != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetime).makeCallWithUid(uid, number, type, appInfo);
                }
                HwLogUtil.e(HwHideNumberService.TAG, "makeCall failed.");
                throw new RemoteException("bind meetime error");
            }
            return HwHideNumberService.this.mHideNumberServiceImpl.makeCallProcess(uid, number, type, appInfo);
        }

        /**
         * A null callback is rejected before anything is stored. The proxy, not the client's
         * callback, is stored, forwarded and registered locally, so ability updates reach
         * mCaasAbilityMap in both modes.
         */
        public boolean registerCallback(IHwCallAbilityCallback callback) throws RemoteException {
            if (callback == null) {
                HwLogUtil.e(HwHideNumberService.TAG, "registerCallback: is null");
                return false;
            }
            HwLogUtil.i(HwHideNumberService.TAG, "registerCallback.");
            int uid = Binder.getCallingUid();
            HwCallAbilityCallbackProxy callbackProxy = new HwCallAbilityCallbackProxy(uid, callback);
            // The proxy is stored before the agent check, so sendBackupDataToMeetime still replays
            // it if meetime cannot be obtained now. A repeat registration from the same uid
            // replaces the earlier proxy.
            HwHideNumberService.this.mBackupCaasCallbackArray.put(uid, callbackProxy);
            if (HwHideNumberService.this.mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(HwHideNumberService.TAG, "use agent service registerCallback.");
                IBinder meetime = HwHideNumberService.this.mAgentCaasServiceManager
                        .getService("com.huawei.caasservice.HwHideNumberService", true);
                if (meetime != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetime).registerCallbackWithUid(uid, callbackProxy);
                }
                HwLogUtil.e(HwHideNumberService.TAG, "registerCallback failed.");
                // Unlike the call paths, a missing meetime returns false here instead of throwing.
                return false;
            }
            return HwHideNumberService.this.mHideNumberServiceImpl
                    .registerCallbackProcess(uid, callbackProxy);
        }

        public boolean removeCallback() throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "removeCallback.");
            int uid = Binder.getCallingUid();
            // The entry is removed before forwarding, so the callback is not replayed even when
            // meetime is unavailable and false is returned.
            HwHideNumberService.this.mBackupCaasCallbackArray.remove(uid);
            if (HwHideNumberService.this.mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(HwHideNumberService.TAG, "use agent service removeCallback.");
                IBinder meetime = HwHideNumberService.this.mAgentCaasServiceManager
                        .getService("com.huawei.caasservice.HwHideNumberService", true);
                if (meetime != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetime).removeCallbackWithUid(uid);
                }
                HwLogUtil.e(HwHideNumberService.TAG, "removeCallback failed.");
                return false;
            }
            return HwHideNumberService.this.mHideNumberServiceImpl.removeCallbackProcess(uid);
        }

        public int sendAppInfoToService(Bundle appInfo) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "sendAppInfoToService.");
            int uid = Binder.getCallingUid();
            // Stored before forwarding so it can be replayed; ConcurrentHashMap.put throws
            // NullPointerException when appInfo is null.
            HwHideNumberService.this.mBackupAppInfoArray.put(uid, appInfo);
            if (HwHideNumberService.this.mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(HwHideNumberService.TAG, "use agent service sendAppInfoToService.");
                IBinder meetime = HwHideNumberService.this.mAgentCaasServiceManager
                        .getService("com.huawei.caasservice.HwHideNumberService", true);
                if (meetime != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetime).sendAppInfoToServiceWithUid(uid, appInfo);
                }
                HwLogUtil.e(HwHideNumberService.TAG, "sendAppInfoToService failed.");
                // A missing meetime returns 0 here rather than throwing.
                return 0;
            }
            return HwHideNumberService.this.mHideNumberServiceImpl
                    .sendAppInfoToServiceProcess(uid, appInfo);
        }

        public int makeCallByNumber(String number, int type) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "makeCallByNumber.");
            int uid = Binder.getCallingUid();
            if (HwHideNumberService.this.mAgentCaasServiceManager.isEnableAgent()) {
                HwLogUtil.i(HwHideNumberService.TAG, "use agent service makeCallByNumber.");
                IBinder meetime = HwHideNumberService.this.mAgentCaasServiceManager
                        .getService("com.huawei.caasservice.HwHideNumberService", true);
                if (meetime != null) {
                    return IHwCaasHideNumber.Stub.asInterface(meetime).makeCallByNumberWithUid(uid, number, type);
                }
                HwLogUtil.e(HwHideNumberService.TAG, "makeCallByNumber failed.");
                throw new RemoteException("bind meetime error");
            }
            return HwHideNumberService.this.mHideNumberServiceImpl.makeCallByNumberProcess(uid, number, type);
        }

        /**
         * The WithUid methods hand the uid and sService to HwCaasServiceUtils.checkCallingUid and
         * then call only the local implementation, never the agent. The uid argument, not
         * Binder.getCallingUid, becomes the uid of the request.
         */
        public int queryCallAbilityWithUid(int uid, String number, int type) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "queryCallAbilityWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, HwHideNumberService.sService);
            return HwHideNumberService.this.mHideNumberServiceImpl.queryCallAbilityProcess(uid, number, type);
        }

        public int makeCallWithUid(int uid, String number, int type, Bundle appInfo) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "makeCallWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, HwHideNumberService.sService);
            return HwHideNumberService.this.mHideNumberServiceImpl.makeCallProcess(uid, number, type, appInfo);
        }

        public boolean registerCallbackWithUid(int uid, IHwCallAbilityCallback callback) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "registerCallbackWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, HwHideNumberService.sService);
            // No proxy is made and nothing is backed up here. When the request comes from
            // registerCallback's forwarding, the callback is already the sender's proxy.
            return HwHideNumberService.this.mHideNumberServiceImpl.registerCallbackProcess(uid, callback);
        }

        public boolean removeCallbackWithUid(int uid) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "removeCallbackWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, HwHideNumberService.sService);
            return HwHideNumberService.this.mHideNumberServiceImpl.removeCallbackProcess(uid);
        }

        public int sendAppInfoToServiceWithUid(int uid, Bundle appInfo) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "sendAppInfoToServiceWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, HwHideNumberService.sService);
            return HwHideNumberService.this.mHideNumberServiceImpl.sendAppInfoToServiceProcess(uid, appInfo);
        }

        public int makeCallByNumberWithUid(int uid, String number, int type) throws RemoteException {
            HwLogUtil.i(HwHideNumberService.TAG, "makeCallByNumberWithUid.");
            HwCaasServiceUtils.checkCallingUid(uid, HwHideNumberService.sService);
            return HwHideNumberService.this.mHideNumberServiceImpl.makeCallByNumberProcess(uid, number, type);
        }
    }
}
