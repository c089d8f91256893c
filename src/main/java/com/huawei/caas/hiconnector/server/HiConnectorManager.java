/*
 * Runs the server side of a link between a native messaging stack and a bound client app. It sets
 * up the IPC data channel, routes native callbacks, tracks whether a client is connected, and
 * wakes or relaunches the client when needed. Client registration and removal, app events and
 * channel setup are queued to one private handler thread, so they run in order against the shared
 * fields. Native callbacks and synchronous events run on whatever thread calls them. Channel info
 * goes to clients both when the channel is created and whenever a client registers, and enable
 * flags and login state are cached and passed to one state listener.
 */
package com.huawei.caas.hiconnector.server;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.ResourceApplier;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.hiconnector.DataChannel;
import com.huawei.caas.hiconnector.HiConnectorCallback;
import com.huawei.caas.hiconnector.HiConnectorErrorListener;
import com.huawei.caas.hiconnector.HiConnectorUtil;
import com.huawei.caas.hiconnector.psock.SocketDataChannel;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.net.NetStateListener;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiChannel;
import com.huawei.usp.UspHiConnector;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HiConnectorManager {
    private static final String TAG = HiConnectorManager.class.getSimpleName();

    /**
     * Message codes for handleMsg; each is processed on the handler thread in the order it was
     * sent.
     */
    private static final int MSG_APP_EVENT = 1;
    private static final int MSG_SET_APP_CB_BINDER = 2;
    private static final int MSG_REMOVE_CB_BINDER = 3;
    private static final int MSG_INIT_SERVER_CHANNEL = 4;
    /**
     * Value of mCntorObjId until handleInitServerChannel allocates the connector object; calls
     * made before that pass this value.
     */
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * Delay in milliseconds before a wakeup check or a launch retry; ten times this value (30000
     * ms) is also the throttle window for channel-error heartbeats.
     */
    private static final int TIME_DELAY_FOR_WAKEUP_APP = 3000;
    private static volatile HiConnectorManager sInstance;
    /**
     * Setup states kept in mChannelState: IDLE goes to CREATING, then to CREATED on success or
     * back to IDLE on any failure, so a later initServerChannel can retry.
     */
    private static int CHAN_IDLE = 0;
    private static int CHAN_CREATING = 1;
    private static int CHAN_CREATED = 2;
    /**
     * Registered client callbacks; the concurrent backing map lets the notify methods iterate
     * while the handler thread adds or removes entries, without ConcurrentModificationException.
     */
    private final Set<HiConnectorCallback> mAppCbBinders = Collections
            .newSetFromMap(new ConcurrentHashMap<HiConnectorCallback, Boolean>());
    private final Handler mHandler;
    /**
     * Set to 2 once a client callback is registered and to 0 when one is removed; volatile because
     * native callbacks and public methods read it off the handler thread.
     */
    private volatile int mClientState;
    private volatile boolean mIsLogin = false;
    private volatile int mChannelState;
    private Context mContext;
    /**
     * Last enable flags, starting at STATE_UNKNOW, cached so setStateChangeListener can replay
     * them to a listener set later.
     */
    private int mIsHiCallEnabled = IfCntorStateListener.STATE_UNKNOW;
    private int mIsPrivacyAgree = IfCntorStateListener.STATE_UNKNOW;
    private int mIsHaAgree = IfCntorStateListener.STATE_UNKNOW;
    private AppWaker mAppWaker;
    private IfHbtProxy mHbtProxyImp;
    private IfCntorStateListener mStateListener;
    /**
     * Client end of the channel, sent by notifyChannelInfo; set by createServerChannel and null
     * before that.
     */
    private ParcelFileDescriptor fdForExternal;
    private DataChannel dataChannel;
    private int mCntorObjId = INVALID_UOBJ_ID;
    private Set<HiConnectorErrorListener> mChannelErrorListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<HiConnectorErrorListener, Boolean>());
    /**
     * Reacts to data channel errors with at most one heartbeat round per 30000 ms. On the handler
     * thread it pings clients, passes the error code to every added listener and requests
     * resources for the client package.
     */
    private HiConnectorErrorListener mErrorHandler = new HiConnectorErrorListener() {
        // Starts 30000 ms in the past so the first error always passes: at curTime 0, 0 - (-30000)
        // = 30000, which is not below 30000.
        long lastReqTime = -(TIME_DELAY_FOR_WAKEUP_APP * 10L);

        @Override
        public void onError(int errorCode) {
            final long curTime = SystemClock.elapsedRealtime();
            // Example: an error at 100000 ms runs; one at 120000 ms is skipped (20000 < 30000);
            // one at 131000 ms runs and becomes the new lastReqTime.
            if (curTime - lastReqTime < TIME_DELAY_FOR_WAKEUP_APP * 10L) {
                HwLogUtil.w(TAG, "LpcClient not reponce skip heatbeat " + (curTime - lastReqTime));
                return;
            }
            lastReqTime = curTime;
            mHandler.post(() -> {
                int ret = doChannelHearbeat();
                mChannelErrorListeners.forEach(listener -> listener.onError(errorCode));
                HwCaasUtil.applyForResourceUse(getClientPackageName(), ResourceApplier.RES_TYPE_ALL,
                        "user-MTM:hicntor channel error");
                HwLogUtil.w(TAG, "LpcClient not reponce do heatbeat, ret = " + ret);
            });
        }
    };
    /**
     * Dispatches native connector messages by code; a null message is ignored and the result is
     * always 0.
     */
    private UspSysCb mUspCallback = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage msg) {
            if (msg == null) {
                return 0;
            }
            switch (msg.getMsg()) {
                // The client is woken in both branches; only the delayed result check is skipped
                // when a client is already registered.
                case 1:
                    // if already long-connected, do not set alarm to check wakeup
                    if (mClientState == 2) {
                        HwLogUtil.w(TAG, "UspSysCb: wakeup app with connect state, MTM freezon ???!!!");
                    } else {
                        // After 3000 ms, checkWakeupResult reports to the waker whether a client
                        // registered in the meantime.
                        mHandler.postDelayed(() -> checkWakeupResult(), TIME_DELAY_FOR_WAKEUP_APP);
                    }
                    mAppWaker.wakeup(mContext);
                    HwLogUtil.i(TAG, "UspSysCb: wakeup app");
                    break;
                case 2:
                    HwLogUtil.i(TAG, "UspSysCb: set hbt proxy");
                    setHbtProxyInModem(msg);
                    break;
                case 3:
                    HwLogUtil.i(TAG, "UspSysCb: state changed");
                    notifyStateChanged(msg);
                    break;
                case 4:
                    HwLogUtil.i(TAG, "UspSysCb: login enabled");
                    // From here on, network changes reach mNetListener.
                    startListenNetwork();
                    notifyEnableStateChanged(IfCntorStateListener.STATE_ENABLED, 0, 0);
                    break;
                case 5:
                    HwLogUtil.i(TAG, "UspSysCb: login disabled");
                    stopListenNetwork();
                    // Clears all stored preferences, including the auto-login flag and the saved
                    // wakeup target, so checkAppStarted later skips relaunching.
                    SharedPreferencesUtils.clear(mContext);
                    notifyEnableStateChanged(IfCntorStateListener.STATE_DISABLED, 0, 0);
                    break;
                case 6:
                    HwLogUtil.i(TAG, "UspSysCb: on hb response");
                    handleRecvHbResponse();
                    break;
                default:
                    HwLogUtil.i(TAG, "UspSysCb: unknown msg: " + msg.getMsg());
                    break;
            }

            return 0;
        }
    };
    /**
     * Passes each network change to the connector object and sends a keep-alive only when the
     * returned mask differs from the last one; missing wifi or cellular extras count as 0.
     */
    private HwNetNotifyManager.INetEventChangeListener mNetListener = (type, extra) -> {
        if (type == HwNetNotifyManager.EVENT_NETWORK_STATE_CHANGED) {
            int wifiState = extra.getIntExtra("wifi_connstate", 0);
            int cellularState = extra.getIntExtra("cellular_connstate", 0);
            int netMaskType = HiConnectorUtil.notifyNetworkState(mCntorObjId, wifiState, cellularState);

            // mLastNetState starts at 0, so the first nonzero mask triggers a keep-alive.
            if (this.mLastNetState != netMaskType) {
                UspSys.keepAlive();
                mLastNetState = netMaskType;
                HwLogUtil.i(TAG, "network changed send HBT to check alive");
            }
        }
    };
    /**
     * Last mask returned by HiConnectorUtil.notifyNetworkState; written only by mNetListener.
     */
    private int mLastNetState;

    /**
     * Starts the handler thread on which all MSG_* codes and posted tasks run; every message it
     * receives goes through handleMsg.
     */
    private HiConnectorManager(final Context context) {
        mAppWaker = new AppWaker();
        mContext = context;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper(), (msg) -> handleMsg(msg));
    }

    /**
     * Double-checked locking on a volatile field creates one instance; the context from the first
     * call is kept and later contexts are ignored.
     */
    public static HiConnectorManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HiConnectorManager.class) {
                if (sInstance == null) {
                    sInstance = new HiConnectorManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setHbtProxyImp(IfHbtProxy imp) {
        mHbtProxyImp = imp;
    }

    /**
     * setStateChangeListener description：设置状态变化监听对象
     * 
     * @param listener 设置状态变化监听对象
     */
    public void setStateChangeListener(IfCntorStateListener listener) {
        mStateListener = listener;
        // Replays the cached flags at once, so a listener set after a login-enabled or sync event
        // still sees the current values.
        if (mStateListener != null) {
            mStateListener.onEnableStateChanged(mIsHiCallEnabled, mIsPrivacyAgree, mIsHaAgree);
        }
    }

    /**
     * Runs on the handler thread 3000 ms after a wakeup request; the waker gets true only if a
     * client callback was registered by then.
     */
    private void checkWakeupResult() {
        mAppWaker.setResult(mClientState == 2);
        if (mClientState == 2) {
            return;
        }
        HwLogUtil.w(TAG, "App Wakeup Failed");
    }

    /**
     * checkAppStarted description：检查app是否启动
     */
    public void checkAppStarted() {
        if (mClientState == 2) {
            HwLogUtil.i(TAG, "App is connected, skip MeeTime start check " + mClientState);
            return;
        }
        // The flag is stored by setWakeupService and cleared by onMeeTimeForbiddened or the
        // login-disabled message, so only a client that asked for auto-login is relaunched.
        if (!SharedPreferencesUtils.getBoolean(mContext, "key_dp_aoto_login")) {
            HwLogUtil.i(TAG, "KEY_AUTO_LOGIN not set, skip");
            return;
        }
        HwLogUtil.i(TAG, "Check Meetime app not connect, try start");
        // After the delay, a target set in the meantime by setWakeupService (non-empty action)
        // wins; otherwise the persisted action, package and class are loaded and used.
        mHandler.postDelayed(() -> {
            if (!TextUtils.isEmpty(mAppWaker.getAction())) {
                return;
            }
            String action = SharedPreferencesUtils.getString(mContext, "key_dp_wakeup_action");
            String pkg = SharedPreferencesUtils.getString(mContext, "key_dp_wakeup_package");
            String clz = SharedPreferencesUtils.getString(mContext, "key_clz_name");
            mAppWaker.setTarget(action, pkg, clz);
            mAppWaker.wakeup(mContext);
        }, TIME_DELAY_FOR_WAKEUP_APP);
    }

    /**
     * Caches all three flags before notifying so a later setStateChangeListener can replay them;
     * the login-enabled and login-disabled messages pass 0 (STATE_UNKNOW) for privacy and HA.
     */
    private void notifyEnableStateChanged(int isHiCallEnabled, int isPrivacyAgree, int isHaAgree) {
        HwLogUtil.i(TAG, "notifyEnableStateChanged " + isHiCallEnabled + " " + isPrivacyAgree + " " + isHaAgree);
        mIsHiCallEnabled = isHiCallEnabled;
        mIsPrivacyAgree = isPrivacyAgree;
        mIsHaAgree = isHaAgree;
        if (mStateListener != null) {
            mStateListener.onEnableStateChanged(mIsHiCallEnabled, mIsPrivacyAgree, mIsHaAgree);
        }
    }

    private void handleRecvHbResponse() {
        if (mHbtProxyImp != null) {
            mHbtProxyImp.onHeartbeatResponse();
        }
    }

    /**
     * Reads the state from field 5 and the error code from field 6, both defaulting to 0. State 2
     * starts the login keep-alive and sets mIsLogin; any other value stops it and clears mIsLogin.
     */
    private void notifyStateChanged(UspMessage msg) {
        int state = msg.getUint(5, 0);
        if (state == 2) {
            KeepAliveService.startKeepAlive(mContext, KeepAliveService.FLAG_LOGIN);
            mIsLogin = true;
        } else {
            KeepAliveService.stopKeepAlive(mContext, KeepAliveService.FLAG_LOGIN);
            mIsLogin = false;
        }
        int errCode = msg.getUint(6, 0);
        if (mStateListener != null) {
            mStateListener.onStateChanged(state, errCode, msg);
        }
    }

    /**
     * Does nothing until setHbtProxyImp has supplied a proxy. Field 1 is passed as the prepare
     * type (logged as fd), field 2 above 0 means IPv6, and fields 3 and 4 carry the address and
     * payload bytes.
     */
    private void setHbtProxyInModem(UspMessage msg) {
        if (mHbtProxyImp == null || msg == null) {
            return;
        }
        int fd = msg.getUint(1, 0);
        int isIpv6 = msg.getUint(2, 0);
        mHbtProxyImp.prepareHeartbeatProxy(fd, isIpv6 > 0);
        byte[] addr = msg.getByteArray(3);
        byte[] data = msg.getByteArray(4);

        // prepareHeartbeatProxy has always run before this call.
        boolean ret = mHbtProxyImp.setAolHeartbeat(1, addr, data);
        HwLogUtil.i(TAG, "setHbtProxyInModem ret : " + ret + "fd: " + fd + " ipV6Type " + isIpv6 + " "
                + Arrays.toString(addr));
    }

    /**
     * addAppCbBinder description：增加app的回调Binder
     * 
     * @param cb 增加app的回调Binder
     */
    public void addAppCbBinder(HiConnectorCallback cb) {
        // Queued instead of added directly, so registration is ordered with channel setup on the
        // handler thread.
        mHandler.obtainMessage(MSG_SET_APP_CB_BINDER, 0, 0, cb).sendToTarget();
    }

    /**
     * removeAppCbBinder description：删除app的回调Binder
     * 
     * @param cb 删除app的回调Binder
     */
    public void removeAppCbBinder(HiConnectorCallback cb) {
        mHandler.obtainMessage(MSG_REMOVE_CB_BINDER, 0, 0, cb).sendToTarget();
    }

    /**
     * initServerChannel description：初始化server端的channel
     */
    public void initServerChannel() {
        mHandler.obtainMessage(MSG_INIT_SERVER_CHANNEL).sendToTarget();
    }

    /**
     * Returns true so the Handler treats every message as handled; a message whose obj has the
     * wrong type is dropped without a log.
     */
    private boolean handleMsg(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case MSG_APP_EVENT:
                if (obj instanceof String) {
                    processAppEvent((String) obj, msg.getData());
                }
                break;
            case MSG_SET_APP_CB_BINDER:
                if (obj instanceof HiConnectorCallback) {
                    mAppCbBinders.add((HiConnectorCallback) obj);
                    // Marks the client connected and sends it the channel key and descriptor right
                    // away, which covers clients that register after the channel was created.
                    mClientState = 2;
                    notifyChannelInfo();
                }
                break;
            case MSG_REMOVE_CB_BINDER:
                if (obj instanceof HiConnectorCallback) {
                    mAppCbBinders.remove(obj);
                    mClientState = 0;
                }
                break;
            case MSG_INIT_SERVER_CHANNEL:
                handleInitServerChannel();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Always returns 0, which is also what onSyncEvent hands back to the client; unknown events
     * are only logged.
     */
    private int processAppEvent(String event, Bundle data) {
        switch (event) {
            case "huawei.voip.EVT_HEARTBEAT_REQ":
                HwLogUtil.w(TAG, "get HbtReq");
                break;

            case "huawei.voip.EVT_SET_WAKEUP_SERVICE":
                setWakeupService(data);
                break;
            case "huawei.voip.EVT_SET_ACTIVITY_STATE":
                setMtActivityState(data);
                break;
            case "huawei.voip.SYNC_MT_STATE":
                syncMeetimeState(data);
                break;
            default:
                HwLogUtil.w(TAG, "unkonw event " + event);
                break;
        }

        return 0;
    }

    /**
     * A null bundle is ignored; key_state true writes 1, and false or missing writes 0.
     */
    private void setMtActivityState(Bundle data) {
        if (data == null) {
            return;
        }
        int state = data.getBoolean("key_state") ? 1 : 0;
        //前台 UA_CFG_MT_FOREGROUND;
        new UspCfg(HwCaasEngine.getInitialInstanceId(), 91).setUint(40, state);
    }

    /**
     * An empty action leaves the current target as it is and stores nothing. The auto-login flag
     * is always stored, but the target is persisted only when that flag is true, which gives
     * checkAppStarted something to load.
     */
    private void setWakeupService(Bundle data) {
        String action = data.getString("key_dp_wakeup_action");
        String pkg = data.getString("key_dp_wakeup_package");
        String clz = data.getString("key_clz_name");
        if (TextUtils.isEmpty(action)) {
            HwLogUtil.i(TAG, "setWakeupService no action");
            return;
        }
        mAppWaker.setTarget(action, pkg, clz);
        HwLogUtil.i(TAG, "setWakeupService :" + action);

        boolean aotoLogin = data.getBoolean("key_dp_aoto_login", false);
        SharedPreferencesUtils.put(mContext, "key_dp_aoto_login", aotoLogin);
        if (aotoLogin) {
            SharedPreferencesUtils.put(mContext, "key_dp_wakeup_action", action);
            SharedPreferencesUtils.put(mContext, "key_dp_wakeup_package", pkg);
            SharedPreferencesUtils.put(mContext, "key_clz_name", clz);
        }
    }

    /**
     * Missing keys read as false and map to STATE_DISABLED, never to STATE_UNKNOW.
     */
    private void syncMeetimeState(Bundle data) {
        int isHiCallOn = data.getBoolean("key_state_hicall") ? IfCntorStateListener.STATE_ENABLED
                : IfCntorStateListener.STATE_DISABLED;
        int isPrivListOn = data.getBoolean("key_state_privacy") ? IfCntorStateListener.STATE_ENABLED
                : IfCntorStateListener.STATE_DISABLED;
        int isHaListOn = data.getBoolean("key_state_hiana") ? IfCntorStateListener.STATE_ENABLED
                : IfCntorStateListener.STATE_DISABLED;
        notifyEnableStateChanged(isHiCallOn, isPrivListOn, isHaListOn);
    }

    /**
     * onEvent description：传递app发送的event 此方法为异步运行在新线程
     * 
     * @param event 消息名
     * @param data 消息内容
     */
    void onEvent(String event, Bundle data) {
        // processAppEvent runs later on the handler thread; the bundle is attached with setData
        // and read back there with getData.
        Message msg = mHandler.obtainMessage(MSG_APP_EVENT, 0, 0, event);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * onSyncEvent description：传递app发送的同步event 此方法同步执行事件处理
     * 
     * @param event 消息名
     * @param data 消息内容
     * @return 处理结果值
     */
    int onSyncEvent(String event, Bundle data) {
        // Runs on the caller's thread, not the handler thread, so it can overlap with queued work.
        return processAppEvent(event, data);
    }

    /**
     * Runs on the handler thread and ignores calls made while creating or after success. If
     * UspHiConnector.initial fails, nothing else is set up and the state returns to IDLE.
     */
    private void handleInitServerChannel() {
        if (mChannelState == CHAN_CREATED || mChannelState == CHAN_CREATING) {
            HwLogUtil.w(TAG, "InitServerChannel skipped as state: " + mChannelState);
            return;
        }
        mChannelState = CHAN_CREATING;

        int instanceId = HwCaasEngine.getInitialInstanceId();
        int ret = UspHiConnector.initial();
        if (ret != 0) {
            HwLogUtil.e(TAG, "InitServerChannel failed.");
            mChannelState = CHAN_IDLE;
            return;
        }

        // The object id and callback are set before the channel, so mUspCallback and mNetListener
        // have a real mCntorObjId even in direct mode.
        mCntorObjId = UspHiConnector.objAlloc(instanceId, 0);
        UspHiConnector.setCallback(HwCaasEngine.getSolutionId(), mUspCallback);

        // create channel
        if (HwWorkMode.getIpcType() == HwWorkMode.IPC_TYPE_DIRECT) {
            // In direct IPC mode no channel or descriptor is created and no channel info is sent.
            mChannelState = CHAN_CREATED;
            HwLogUtil.w(TAG, "InitServerChannel as direct");
            return;
        }

        // AES mode is selected before the channel is created; notifyChannelInfo then sends the key
        // from HwWorkMode.getAesKey.
        HwWorkMode.setEncryptMode(HwWorkMode.ENCRYPT_MODE_AES);
        ret = createServerChannel();
        HwLogUtil.w(TAG, "InitServerChannel (" + mChannelState + ") ret = " + ret);
        if (ret == 0) {
            mChannelState = CHAN_CREATED;
            /* notify channel info to client. */
            notifyChannelInfo();
        } else {
            mChannelState = CHAN_IDLE;
        }
    }

    /**
     * Returns 0 on success. retCode starts at 1, so an IPC type other than parcel socket or shared
     * memory reports failure, and so does an IOException.
     */
    private int createServerChannel() {
        int retCode = 1;
        int chType = 0;

        switch (HwWorkMode.getIpcType()) {
            case HwWorkMode.IPC_TYPE_PARCEL_SOCKET:
                ParcelFileDescriptor[] twinFd;
                try {
                    twinFd = ParcelFileDescriptor.createSocketPair();
                } catch (IOException e) {
                    HwLogUtil.e(TAG, "createSocketPair IOException");
                    return 1;
                }

                // Index 0 stays in this process as the data sender; index 1 goes to the client
                // through notifyChannelInfo.
                ParcelFileDescriptor localSockFd = twinFd[0];
                chType = HwWorkMode.CHANNEL_TYPE_SERVER;
                fdForExternal = twinFd[1];

                dataChannel = new SocketDataChannel(localSockFd);
                // Errors on the local socket reach mErrorHandler, which throttles them and
                // triggers heartbeats.
                dataChannel.setErrorListener(mErrorHandler);
                UspHiChannel.setDataSender(dataChannel);

                retCode = HwWorkMode.createChannel(chType);
                break;
            case HwWorkMode.IPC_TYPE_SMEM:

                chType = HwWorkMode.CHANNEL_TYPE_SERVER;
                // The channel is created first because its descriptor is read from
                // HwWorkMode.getFd afterward; a failure to wrap it returns 1 even if createChannel
                // succeeded.
                retCode = HwWorkMode.createChannel(chType);

                try {
                    fdForExternal = ParcelFileDescriptor.fromFd(HwWorkMode.getFd());
                } catch (IOException e) {
                    return 1;
                }
                break;
            default:
                break;
        }

        return retCode;
    }

    /**
     * Sent asynchronously to every registered client; the descriptor is null when no channel has
     * been created, as in direct mode or before setup.
     */
    private void notifyChannelInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("key_aesKey", HwWorkMode.getAesKey());
        bundle.putParcelable("key_fd", fdForExternal);
        notifyCallbackEvent("huawei.voip.EVENT_NOTIFY_CHANNEL_INFO", bundle);
    }

    /**
     * Returns how many clients accepted the request, or 0 when none is registered.
     */
    private int doChannelHearbeat() {
        return notifySyncCallbackEvent("huawei.voip.EVT_HEARTBEAT_REQ", new Bundle());
    }

    /**
     * Calls each client synchronously and counts those that did not throw RemoteException; failing
     * clients are logged and stay registered.
     */
    private int notifySyncCallbackEvent(String event, Bundle bundle) {
        int send = 0;
        for (HiConnectorCallback cb : mAppCbBinders) {
            try {
                cb.onSyncEvent(event, bundle);
                send++;
            } catch (RemoteException e) {
                HwLogUtil.e(TAG, "send event, RemoteException");
            }
        }
        HwLogUtil.i(TAG, "notifySyncCallbackEvent " + event + "; cnt = " + send);

        return send;
    }

    /**
     * Counts the same way as notifySyncCallbackEvent, but calls the client's onEvent.
     */
    private int notifyCallbackEvent(String event, Bundle bundle) {
        int send = 0;
        for (HiConnectorCallback cb : mAppCbBinders) {
            try {
                cb.onEvent(event, bundle);
                send++;
            } catch (RemoteException e) {
                HwLogUtil.e(TAG, "send event, RemoteException");
            }
        }
        HwLogUtil.i(TAG, "notifyCallbackEvent " + event + "; cnt = " + send);

        return send;
    }

    /**
     * Forwards the state to the native channel. State 4, sent on client death, also resets to 0
     * the configuration item that setMtActivityState writes.
     */
    void setClientLinkState(int state) {
        UspHiChannel.updateLinkState(state);
        if (state == 4) {
            new UspCfg(HwCaasEngine.getInitialInstanceId(), 91)
                    .setUint(40, 0);
        }
    }

    /**
     * onMeeTimeForbiddened description：MeeTime禁用事件处理
     */
    public void onMeeTimeForbiddened() {
        // Turning off auto-login stops checkAppStarted from relaunching the client.
        SharedPreferencesUtils.put(mContext, "key_dp_aoto_login", false);
        // Goes through the connector object; before handleInitServerChannel has run, mCntorObjId
        // is still INVALID_UOBJ_ID.
        HiConnectorUtil.makeHiCntorMsg(mCntorObjId, 200).send();
        HwLogUtil.w(TAG, "onMeeTimeForbiddened nty MSG_APP_DISABLED");
    }

    /**
     * Called on the native login-enabled message; the listener added last delivers network changes
     * to mNetListener.
     */
    private void startListenNetwork() {
        HwNetNotifyManager.getInstance().setIsStartLogin(true);
        NetStateListener.getInst().startListenPhoneState(mContext);
        NetStateListener.getInst().registerNetworkConnectReceiver(mContext);
        HwNetNotifyManager.getInstance().addNetEventListener(mNetListener);
    }

    /**
     * Called on the native login-disabled message; undoes the phone-state and receiver
     * registrations made in startListenNetwork.
     */
    private void stopListenNetwork() {
        HwNetNotifyManager.getInstance().setIsStartLogin(false);
        NetStateListener.getInst().stopListenPhoneState(mContext);
        NetStateListener.getInst().unregisterNetworkConnectReceiver(mContext);
    }

    /**
     * setWakeupListener description：set 唤醒监听
     * 
     * @param listener listener
     */
    public void setWakeupListener(IfWakeupLisenter listener) {
        if (mAppWaker != null) {
            mAppWaker.setWakeupListener(listener);
        }
    }

    /**
     * addChannelErrorListener description：添加channel错误监听
     * 
     * @param listener listener
     */
    public void addChannelErrorListener(HiConnectorErrorListener listener) {
        // Listeners added here are called on the handler thread with each throttled channel error
        // code.
        mChannelErrorListeners.add(listener);
    }

    /**
     * setIsSupportHeartbeatProxy description：set是否支持心跳代理
     * 
     * @param support true支持，false 不支持
     */
    public void setIsSupportHeartbeatProxy(boolean support) {
        // Posted to the handler so it runs after any queued initServerChannel and sees the
        // allocated object id.
        mHandler.post(() -> {
            UspHiConnector.setSupportFixedHeartbeat(support, mCntorObjId);
        });
    }

    /**
     * getClientPackageName description：获取客户端包名
     * 
     * @return 包名
     */
    public String getClientPackageName() {
        // This package is also the target of resource requests in mErrorHandler.
        if (mAppWaker == null) {
            return "";
        }
        return mAppWaker.getWakeupPackage();
    }

    /**
     * setStartupMode description：设置关联启动模式
     * 
     * @param mode 关联启动模式
     * @param delay 延迟启动时间
     */
    public void setStartupMode(int mode, int delay) {
        SharedPreferencesUtils.put(mContext, "asso_start_mode", mode);
        SharedPreferencesUtils.put(mContext, "asso_start_rand_delay", delay);
    }

    /**
     * reportTraceEvent description：上报traceEvent
     * 
     * @param data 数据bundle
     */
    public void reportTraceEvent(Bundle data) {
        // The bundle is passed unchanged and asynchronously to every registered client.
        notifyCallbackEvent("huawei.voip.EVT_REPORT_TRACE", data);
    }
}
