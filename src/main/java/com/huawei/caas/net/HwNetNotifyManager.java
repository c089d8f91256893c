/*
 * Tracks connectivity and signal changes and passes them to registered listeners as Intents, using
 * one background HandlerThread. Platform network callbacks and recheckNetworkState call
 * onNetworkChanged(Context), which queues a message 300 ms ahead and drops any that is still
 * pending, so a burst of changes collapses into one refresh. On the handler thread, that refresh
 * rebuilds the shared mCurNetInfo, pushes addresses and flags to HwNetUspCfg and
 * CaasNetworkManager, and then sends a network-state Intent to every listener. Signal Intents and
 * login refreshes pass through the same handler. A newly added listener first receives the current
 * snapshot directly.
 */
package com.huawei.caas.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.NetUtils.NetAddressInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Network Notification Management Class
 */
public class HwNetNotifyManager {
    /**
     * Wi-Fi signal change event.
     */
    public static final int EVENT_WIFI_SIGNAL_CHANGED = 0x01;

    /**
     * Mobile signal change event.
     */
    public static final int EVENT_RADIO_SIGNAL_CHANGED = 0x02;

    /**
     * Network link change event
     */
    public static final int EVENT_NETWORK_STATE_CHANGED = 0x03;

    /**
     * Refresh login status.
     */
    public static final int EVENT_FRESH_LOGIN_STATE = 0x04;

    /**
     * Refresh type
     */
    public static final String INTENT_PARA_FRESH_TYPE = "fresh_type";

    /**
     * Network type
     */
    public static final String INTENT_PARA_NETWORK_CLASS = "network_class";

    /**
     * LTE reference signal received power
     */
    public static final String INTENT_PARA_LTE_RSRP = "lte_rsrp";

    /**
     * LTE Reference Signal Received Quality
     */
    public static final String INTENT_PARA_LTE_RSRQ = "lte_rsrq";

    /**
     * WCDMA Received Signal Code Power
     */
    public static final String INTENT_PARA_WCDMA_RSCP = "wcdma_rscp";

    /**
     * Received signal strength indicator
     */
    public static final String INTENT_PARA_EVDO_DBM = "evdo_dbm";

    /**
     * Received signal strength scale for binary packets ranging from 0 to 4
     */
    public static final String INTENT_PARA_RADIO_SIG_LEVEL = "radio_sig_level";

    /**
     * Wifi signal strength
     */
    public static final String INTENT_PARA_WIFI_RSSI = "wifi_rssi";

    /**
     * Wi-Fi connection status
     */
    public static final String INTENT_PARA_WIFI_CONNSTATE = "wifi_connstate";

    /**
     * Mobile Connection Status
     */
    public static final String INTENT_PARA_CELLULAR_CONNSTATE = "cellular_connstate";

    /**
     * Network Failure
     */
    public static final int RESULT_FAIL = 0x01;

    /**
     * Network connected status.
     */
    public static final int NET_CONNECT = 0x01;

    /**
     * The network is not connected.
     */
    public static final int NET_DISCONNECT = 0x00;

    private static final String LOG_TAG = "HwNetNotifyManager";

    /**
     * Debounce delay in milliseconds. A message of the same event queued within this window
     * replaces the pending one, so only the latest is handled.
     */
    private static final int UPDATE_INVERVAL = 300;

    private static final int RESULT_SUCCESS = 0;

    private static final int PUBLIC_MODE = 1;

    /**
     * Created and read only inside the synchronized block of getInstance.
     */
    private static HwNetNotifyManager sInstance;

    /**
     * A concurrent set backed by ConcurrentHashMap, so listeners can be added or removed from
     * other threads while the handler thread iterates, and a listener is held at most once.
     */
    private Set<INetEventChangeListener> mNetEventChangeListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<INetEventChangeListener, Boolean>(8, 0.9f, 1));

    /**
     * Read when onNetworkChanged(Context) queues its message and copied into arg1, so the handler
     * acts on the flag as it was at scheduling time, not at delivery.
     */
    private volatile boolean mIsStartLogin = false;

    private Handler mHandler;

    /**
     * Link-property and capability changes both schedule the same debounced refresh through the
     * singleton, so several callbacks in a row still lead to one updateNetInfo.
     */
    private ConnectivityManager.NetworkCallback mNetCallBack = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            HwLogUtil.i(LOG_TAG, "onLinkPropertiesChanged:");
            HwNetNotifyManager.getInstance().onNetworkChanged(HwCaasEngine.getContext());
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            HwLogUtil.i(LOG_TAG, "onCapabilitiesChanged");
            HwNetNotifyManager.getInstance().onNetworkChanged(HwCaasEngine.getContext());
        }
    };

    /**
     * Whole seconds the device has spent asleep since boot (elapsedRealtime minus uptimeMillis),
     * recorded at the last handled network-state message. recheckNetworkState compares against it.
     */
    private static int mProcessIdleTime;

    /**
     * Network Information
     */
    public HwNetInfo mCurNetInfo = new HwNetInfo();

    /**
     * Starts a dedicated HandlerThread named after the class. Every queued event is handled on it
     * in order, so refreshes and listener callbacks never run at the same time on that thread.
     */
    private HwNetNotifyManager() {
        HandlerThread handlerThread = new HandlerThread(HwNetNotifyManager.class.getSimpleName());
        handlerThread.start();

        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    Log.e(LOG_TAG, "jniMsgHandler handle message is null");
                    return;
                }
                Object object = msg.obj;
                switch (msg.what) {
                    // Signal events forward the Intent queued by onNetworkChanged(int, Intent)
                    // unchanged. A payload that is not an Intent is dropped without notifying
                    // anyone.
                    case EVENT_WIFI_SIGNAL_CHANGED: {
                        if (!(object instanceof Intent)) {
                            break;
                        }

                        notifyEventToListeners(EVENT_WIFI_SIGNAL_CHANGED, (Intent) object);
                        break;
                    }

                    case EVENT_RADIO_SIGNAL_CHANGED: {
                        if (!(object instanceof Intent)) {
                            break;
                        }

                        notifyEventToListeners(EVENT_RADIO_SIGNAL_CHANGED, (Intent) object);
                        break;
                    }

                    case EVENT_NETWORK_STATE_CHANGED: {
                        // arg1 carries the login flag captured when the message was queued. The
                        // refresh runs first so that the Intent built next reflects the new state.
                        updateNetInfo(msg.obj, msg.arg1 == 1);

                        Intent netStateIntent = new Intent();
                        fillNetStatelntent(netStateIntent);
                        notifyEventToListeners(EVENT_NETWORK_STATE_CHANGED, netStateIntent);
                        break;
                    }

                    // arg1 carries the refresh type from onLoginStateChanged; the Context in obj
                    // is not used for this event.
                    case EVENT_FRESH_LOGIN_STATE: {
                        Intent state = new Intent();
                        state.putExtra(INTENT_PARA_FRESH_TYPE, msg.arg1);
                        notifyEventToListeners(EVENT_FRESH_LOGIN_STATE, state);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        };
    }

    public void setIsStartLogin(boolean startLogin) {
        mIsStartLogin = startLogin;
    }

    public boolean isStartLogin() {
        return mIsStartLogin;
    }

    /**
     * Below Android 7.0, an empty NetworkRequest matches all networks. From 7.0 on, only the
     * default network is followed. A missing context or service returns silently, and any
     * RuntimeException from registration is logged instead of propagated.
     */
    public void registerIpChangedReceiver(Context context) {
        if (context == null) {
            return;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        try {
            if (Build.VERSION_CODES.N > Build.VERSION.SDK_INT) {
                NetworkRequest request = new NetworkRequest.Builder().build();
                connectivityManager.registerNetworkCallback(request, mNetCallBack);
            } else {
                connectivityManager.registerDefaultNetworkCallback(mNetCallBack);
            }
        } catch (RuntimeException e) {
            HwLogUtil.e(LOG_TAG, "registerIpChangedReceiver failed.");
        }
    }

    /**
     * Network Listener
     */
    public interface INetEventChangeListener {
        /**
         * Network Event Callback
         *
         * @param event
         *            Event Type
         * @param params
         *            Request parameter
         */
        void onServiceEventChange(int event, Intent params);
    }

    /**
     * Get a singleton object of network notification management.
     *
     * @return Singleton object of the network notification management.
     */
    public static HwNetNotifyManager getInstance() {
        // Every call takes the class lock, so the first caller's thread builds the instance and
        // its HandlerThread.
        synchronized (HwNetNotifyManager.class) {
            if (sInstance == null) {
                sInstance = new HwNetNotifyManager();
            }
            return sInstance;
        }
    }

    /**
     * Getting the Current Network Information
     *
     * @return Network data entity class
     */
    public HwNetInfo getCurNetInfo() {
        return mCurNetInfo;
    }

    /**
     * Add network status listener
     *
     * @param listener
     *            Network Listener
     */
    public void addNetEventListener(INetEventChangeListener listener) {
        // Null is ignored. A listener that is already registered returns early and does not
        // receive the snapshot again.
        if (listener == null) {
            return;
        }

        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "addNetEventListener..listener: %s", listener));
        if (mNetEventChangeListeners.contains(listener)) {
            return;
        }

        mNetEventChangeListeners.add(listener);
        // Runs synchronously on the caller's thread, not on the handler thread, so the new
        // listener can receive these three events interleaved with handler deliveries.
        notifyCurInfoToListener(listener);
    }

    /**
     * Remove the network listener.
     *
     * @param listener
     *            Listener to be deleted
     */
    public void removeNetEventListener(INetEventChangeListener listener) {
        if (listener == null) {
            return;
        }

        mNetEventChangeListeners.remove(listener);
    }

    /**
     * Notify the network detection listener of the current status.
     *
     * @param listener
     *            Network Listener
     */
    private void notifyCurInfoToListener(INetEventChangeListener listener) {
        // One Intent is reused for all three calls, so extras accumulate and the same object is
        // mutated after each delivery. For example, network_class is first the Wi-Fi or cellular
        // class chosen by the Wi-Fi state, then the cellular class, then the Wi-Fi class. A
        // listener that keeps the Intent sees only the final values.
        if (listener == null) {
            return;
        }

        Intent intent = new Intent();
        fillNetStatelntent(intent);
        listener.onServiceEventChange(EVENT_NETWORK_STATE_CHANGED, intent);

        fillCellularSignalIntent(intent);
        listener.onServiceEventChange(EVENT_RADIO_SIGNAL_CHANGED, intent);

        fillWifiSignalntent(intent);
        listener.onServiceEventChange(EVENT_WIFI_SIGNAL_CHANGED, intent);
    }

    /**
     * Listener notification
     *
     * @param event
     *            Recognition event type
     * @param intent
     *            Event Data
     */
    public void notifyEventToListeners(int event, Intent intent) {
        // Every listener receives the same Intent object. Callers are the handler thread and any
        // outside caller of this public method, on that caller's thread.
        for (INetEventChangeListener listener : mNetEventChangeListeners) {
            listener.onServiceEventChange(event, intent);
        }
    }

    /**
     * Network connection change event callback
     *
     * @param event
     *            Event Type
     * @param params
     *            Request parameter
     */
    public void onNetworkChanged(int event, Intent params) {
        // Drops any pending message of the same event, so only the last Intent passed within 300
        // ms is delivered. If event is EVENT_NETWORK_STATE_CHANGED, the Intent is not a Context,
        // so the handler skips the refresh but still sends the current state.
        mHandler.removeMessages(event);
        Message msg = mHandler.obtainMessage(event, params);
        mHandler.sendMessageDelayed(msg, UPDATE_INVERVAL);
    }

    /**
     * Populates the network data that changes according to the mobile network to the intent.
     *
     * @param intent
     *            Intent of change type
     */
    public void fillCellularSignalIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Copies the cellular values as they currently are in mCurNetInfo. They change only when
        // the network-state refresh runs with the login flag set.
        intent.putExtra(INTENT_PARA_NETWORK_CLASS, mCurNetInfo.cellularNetClass);
        intent.putExtra(INTENT_PARA_LTE_RSRP, mCurNetInfo.lteRsrp);
        intent.putExtra(INTENT_PARA_LTE_RSRQ, mCurNetInfo.lteRsrq);
        intent.putExtra(INTENT_PARA_WCDMA_RSCP, mCurNetInfo.wcdmaRscp);
        intent.putExtra(INTENT_PARA_EVDO_DBM, mCurNetInfo.evdoDbm);
        intent.putExtra(INTENT_PARA_RADIO_SIG_LEVEL, mCurNetInfo.radioSigLevel);
    }

    /**
     * Populates the network data changed by Wi-Fi to the intent.
     *
     * @param intent
     *            Intent of change type
     */
    public void fillWifiSignalntent(Intent intent) {
        if (intent == null) {
            return;
        }

        intent.putExtra(INTENT_PARA_NETWORK_CLASS, mCurNetInfo.wifiNetClass);
        intent.putExtra(INTENT_PARA_WIFI_RSSI, mCurNetInfo.wifiRssi);
    }

    /**
     * Populate the network connection status to the network type change intent.
     *
     * @param intent
     *            Intent of network type change
     */
    public void fillNetStatelntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Reports the Wi-Fi class while Wi-Fi or Ethernet counts as connected, and the cellular
        // class otherwise.
        intent.putExtra(INTENT_PARA_NETWORK_CLASS,
                mCurNetInfo.getWifiState() == NET_CONNECT ? mCurNetInfo.wifiNetClass : mCurNetInfo.cellularNetClass);
        intent.putExtra(INTENT_PARA_WIFI_CONNSTATE, mCurNetInfo.getWifiState());
        intent.putExtra(INTENT_PARA_CELLULAR_CONNSTATE, mCurNetInfo.getCellularState());
    }

    /**
     * Network connection status change event callback
     *
     * @param context
     *            Context
     */
    public void onNetworkChanged(Context context) {
        // Debounced like the signal events. A burst of platform callbacks within 300 ms results in
        // one refresh, using the login flag read at the last call.
        mHandler.removeMessages(EVENT_NETWORK_STATE_CHANGED);
        Message msg = mHandler.obtainMessage(EVENT_NETWORK_STATE_CHANGED, (mIsStartLogin ? 1 : 0), 0, context);
        mHandler.sendMessageDelayed(msg, UPDATE_INVERVAL);
    }

    /**
     * Login status changed event callback
     *
     * @param context
     *            Context
     * @param freshType
     *            Refresh type
     */
    public void onLoginStateChanged(Context context, int freshType) {
        // Not debounced: each call queues its own message, and every one is delivered.
        Message msg = mHandler.obtainMessage(EVENT_FRESH_LOGIN_STATE, freshType, 0, context);
        msg.sendToTarget();
    }

    /**
     * Check the network status and update the network connected during sleep.
     */
    public void recheckNetworkState() {
        // The sleep time in seconds only grows while the device is asleep. For example, if it was
        // 120 at the last refresh and is 180 now, the device slept in between and a refresh is
        // queued. Sleeps shorter than a second may not register, and before the first refresh the
        // baseline is 0.
        int newIdleTime = (int) ((SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 1000);
        if (newIdleTime > mProcessIdleTime) {
            HwNetNotifyManager.getInstance().onNetworkChanged(HwCaasEngine.getContext());
            HwLogUtil.i(LOG_TAG, "recheckNetworkState idleTime("
                    + mProcessIdleTime + ", " + newIdleTime + ")");
        }
    }

    private static void updateNetInfo(Object object, boolean isLoginStarted) {
        // Recorded before the Context check, so even a message without a Context resets the
        // baseline used by recheckNetworkState.
        mProcessIdleTime = (int) ((SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 1000);
        Context context = object instanceof Context ? (Context) object : null;
        if (context == null) {
            return;
        }

        NetAddressInfo wifiNetInfo = new NetAddressInfo();
        NetAddressInfo mobileNetInfo = new NetAddressInfo();
        // Fills both address holders and returns the per-network list used for the validation
        // check. This runs even when login has not started.
        List<NetAddressInfo> netAddressInfoList = NetUtils.freshDnsAndNetInfos(context, wifiNetInfo, mobileNetInfo);
        // Without the login flag, the refresh stops here. mCurNetInfo, the USP values and
        // CaasNetworkManager keep their previous state, and the handler still notifies listeners
        // with that state.
        if (!isLoginStarted) {
            HwLogUtil.i(LOG_TAG, "updateNetInfo only DNS");
            return;
        }

        StringBuilder builder = new StringBuilder(64);
        HwNetInfo netInfo = HwNetNotifyManager.getInstance().getCurNetInfo();

        // True when at least one returned network reports validation. A null or empty list counts
        // as not validated.
        boolean isValidated = hasValidateNetwork(netAddressInfoList);
        netInfo.setValidate(isValidated);
        // Provisional value; it is replaced further down according to the mobile connection state.
        netInfo.cellularNetClass = NetUtils.getNetworkType(HwCaasEngine.getContext());

        // Check wifi Ethernet
        netInfo.wifiNetClass = 1;
        boolean isConnected = wifiNetInfo.isConnected();

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String networkOperator = telephonyManager.getSimOperator();
            HwNetUspCfg.setCfgMccMnc(networkOperator);
        }

        // Falls back to Ethernet, so a wired link sets the Wi-Fi state and the Wi-Fi class to
        // connected.
        if (!isConnected) {
            isConnected = NetUtils.isEtherNetConnected(context);
        }
        netInfo.setWifiState(isConnected ? NET_CONNECT : NET_DISCONNECT);
        netInfo.wifiNetClass = isConnected ? 1 : 0;
        HwNetUspCfg.setCfgWifiConnectFlag(netInfo.getWifiState());
        HwNetUspCfg.setCfgWifiIpV4Addr(wifiNetInfo.getIpV4Address());
        HwNetUspCfg.setCfgWifiIpV6Addr(wifiNetInfo.getIpV6Address());
        HwNetUspCfg.setCfgWifiNicName(wifiNetInfo.getNicName());

        // The log line records only which address families are present, never the addresses
        // themselves.
        if (TextUtils.isEmpty(wifiNetInfo.getIpV4Address())) {
            builder.append("updateNetInfo wifi(").append(TextUtils.isEmpty(wifiNetInfo.getIpV6Address()) ? "" : "& IpV6");
        } else {
            builder.append("updateNetInfo wifi(").append("IpV4");
            builder.append(TextUtils.isEmpty(wifiNetInfo.getIpV6Address()) ? "" : "& IpV6");
        }

        // Check mobile network
        boolean cellularConnState = mobileNetInfo.isConnected() ? true : false;
        // A disconnected mobile network reports class 0 instead of querying the type.
        netInfo.setCellularState(cellularConnState ? NET_CONNECT : NET_DISCONNECT);
        netInfo.cellularNetClass = cellularConnState ? NetUtils.getNetworkType(HwCaasEngine.getContext()) : 0;

        // Feeds the snapshot history with the same flags, where Ethernet also counts as Wi-Fi.
        CaasNetworkManager.getInstance().updateNetInfo(isConnected, cellularConnState);
        HwNetUspCfg.setCfgCellularNetClass(netInfo.cellularNetClass);
        HwNetUspCfg.setCfgCellularConnectFlag(netInfo.getCellularState());
        HwNetUspCfg.setCfgCellularIpV4Addr(mobileNetInfo.getIpV4Address());
        HwNetUspCfg.setCfgCellularIpV6Addr(mobileNetInfo.getIpV6Address());
        HwNetUspCfg.setCfgCellularNicName(mobileNetInfo.getNicName());

        if (TextUtils.isEmpty(mobileNetInfo.getIpV4Address())) {
            builder.append(")   mobile(").append(TextUtils.isEmpty(mobileNetInfo.getIpV6Address()) ? "" : "& IpV6");
        } else {
            builder.append(")   mobile(").append("IpV4");
            builder.append(TextUtils.isEmpty(mobileNetInfo.getIpV6Address()) ? "" : "& IpV6");
        }

        builder.append(") idleTime = ").append(mProcessIdleTime);
        HwLogUtil.i(LOG_TAG, builder.toString());
    }

    /**
     * Null entries are skipped. The first validated entry ends the scan with true.
     */
    private static boolean hasValidateNetwork(List<NetAddressInfo> netAddressInfoList) {
        if (netAddressInfoList == null) {
            return false;
        }

        for (NetAddressInfo netAddressInfo : netAddressInfoList) {
            if (netAddressInfo != null && netAddressInfo.isValidate()) {
                return true;
            }
        }
        return false;
    }
}
