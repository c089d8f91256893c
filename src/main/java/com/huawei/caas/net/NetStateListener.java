/*
 * Singleton that watches Android connectivity, data-state and Wi-Fi broadcasts plus cellular
 * signal-strength callbacks, and feeds what it sees into HwNetNotifyManager (its shared
 * mCurNetInfo and its network-changed events), CaasNetworkManager and HwNetUspCfg. Callers use two
 * independent start/stop pairs: registerNetworkConnectReceiver with
 * unregisterNetworkConnectReceiver for the connectivity receiver, and startListenPhoneState with
 * stopListenPhoneState for the phone listener together with the Wi-Fi receiver. Each pair is
 * guarded by its own boolean, so a repeated start or stop is a no-op. TelephonyManager
 * registration and removal are posted to the engine's main handler, while the broadcast receivers
 * are registered directly on the given context.
 */
package com.huawei.caas.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class NetStateListener {
    /**
     * Created eagerly when the class loads; getInst always returns this one instance, so the
     * registration flags below are shared by every caller.
     */
    private static final NetStateListener INST = new NetStateListener();

    /**
     * Vendor broadcast action added to the connectivity filter; onReceive matches it by this exact
     * string and only triggers a general network-changed notification.
     */
    private static final String HW_ACTION_DATA_CONNECTION_STATE_CHANGED = "android.intent.action.ANY_DATA_STATE";

    private static final String LOG_TAG = "NetStateListener";

    /**
     * mWifiRssi change threshold for log record
     */
    private static final int RSSI_LOG_THREASHOLD = 5;

    /**
     * Written to HwNetUspCfg when the active Wi-Fi network is not metered.
     */
    private static final int METERED_HINT_ROUTER_HOTSPOT = 0;

    /**
     * Written to HwNetUspCfg when the active Wi-Fi network is reported as metered.
     */
    private static final int METERED_HINT_PORTABLE_HOTSPOT = 1;

    /**
     * Set before registerReceiver and cleared before unregisterReceiver, so the receiver is never
     * registered twice and is never unregistered while not registered, which Android rejects with
     * IllegalArgumentException.
     */
    private boolean isConnectivityReceiverRegistered = false;

    /**
     * Single flag covering both the TelephonyManager listener and wifiSignalReceiver, since the
     * two are started and stopped together.
     */
    private boolean hasListenPhoneState = false;

    /**
     * Looked up in startListenPhoneState and reused by stopListenPhoneState to remove the same
     * listener.
     */
    private TelephonyManager telMgr;

    /**
     * Created lazily by getPhoneListener and then kept, so the LISTEN_NONE call in stop passes the
     * same object that start registered.
     */
    private MyPhoneStateListener myListener;

    /**
     * Receives CONNECTIVITY_ACTION and the vendor data-state action; null intents or actions are
     * logged and dropped.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HwLogUtil.e(LOG_TAG, "Intent is null!");
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                HwLogUtil.e(LOG_TAG, "action is null!");
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onConnServerChanged(context);
            } else if (action.equals(HW_ACTION_DATA_CONNECTION_STATE_CHANGED)) {
                onAnyDataStateChanged(context);
            } else {
                HwLogUtil.i(LOG_TAG, "invalid action.");
            }
        }

        // Reports login state 0 when there is no active network or it is not available, and 1
        // otherwise, then always follows with a general network-changed notification.
        private void onConnServerChanged(Context context) {
            HwLogUtil.i(LOG_TAG, "onConnServChanged.");
            Object obj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivity = null;
            if (obj instanceof ConnectivityManager) {
                connectivity = (ConnectivityManager) obj;
            }
            // Without a ConnectivityManager, neither the login state nor the network change is
            // reported.
            if (connectivity == null) {
                return;
            }
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork == null || !activeNetwork.isAvailable()) {
                HwLogUtil.i(LOG_TAG, "network connection change to unavailable!");
                HwNetNotifyManager.getInstance().onLoginStateChanged(context, 0);
            } else {
                HwLogUtil.i(LOG_TAG, "network connection change to available!");
                HwNetNotifyManager.getInstance().onLoginStateChanged(context, 1);
            }
            HwNetNotifyManager.getInstance().onNetworkChanged(context);
        }

        private void onAnyDataStateChanged(Context context) {
            HwLogUtil.i(LOG_TAG, "onAnyDataStateChanged.");
            HwNetNotifyManager.getInstance().onNetworkChanged(context);
        }
    };

    /**
     * Handles Wi-Fi RSSI and network-state broadcasts; mWifiRssiOld belongs to this receiver
     * instance, starts at 0 and holds the last RSSI that was logged.
     */
    private BroadcastReceiver wifiSignalReceiver = new BroadcastReceiver() {
        int mWifiRssiOld = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                getWifiInfo(intent);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                onWifiStateChanged(context);
            } else {
                HwLogUtil.i(LOG_TAG, "wifiSignalReceiver.onReceive:unknown condition.");
            }
        }

        // Reads the "newRssi" extra, forwards it to CaasNetworkManager, stores it with
        // wifiNetClass 1 in the shared net info and fires EVENT_WIFI_SIGNAL_CHANGED on every
        // broadcast; only the log line is throttled.
        private void getWifiInfo(Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("newRssi")) {
                HwLogUtil.e(LOG_TAG, "broadcast intent has no rssi info");
                return;
            }
            int wifiRssi = extras.getInt("newRssi");
            CaasNetworkManager.getInstance().updateWifiSignalStrength(wifiRssi);

            HwNetNotifyManager netMgr = HwNetNotifyManager.getInstance();
            if (netMgr != null) {
                netMgr.mCurNetInfo.wifiNetClass = 1;
                netMgr.mCurNetInfo.wifiRssi = wifiRssi;
                Intent wifiIntent = new Intent();
                netMgr.fillWifiSignalntent(wifiIntent);
                netMgr.onNetworkChanged(HwNetNotifyManager.EVENT_WIFI_SIGNAL_CHANGED, wifiIntent);
                // The baseline moves only when a line is logged: with old -60, a reading of -63
                // gives delta 3 and no log, while a later -66 gives delta 6 > 5, which logs and
                // sets old to -66. On the first reading old is 0, so any RSSI below -5 is logged.
                int deltaRssi = mWifiRssiOld - netMgr.mCurNetInfo.wifiRssi;
                deltaRssi = deltaRssi > 0 ? deltaRssi : -deltaRssi;
                if (deltaRssi > RSSI_LOG_THREASHOLD) {
                    mWifiRssiOld = netMgr.mCurNetInfo.wifiRssi;
                    HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT,
                        "WifiSignalChanged, rssi = %d", netMgr.mCurNetInfo.wifiRssi));
                }
            }
        }

        // Sends the general network-changed notification first, then updates the metered hint only
        // if the active network is Wi-Fi.
        private void onWifiStateChanged(Context context) {
            HwNetNotifyManager notifyManager = HwNetNotifyManager.getInstance();
            notifyManager.onNetworkChanged(context);
            Object obj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivity = null;
            if (obj instanceof ConnectivityManager) {
                connectivity = (ConnectivityManager) obj;
            }
            if (connectivity == null) {
                return;
            }
            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            if ((netInfo != null) && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // A metered Wi-Fi network maps to 1 (portable hotspot) and any other to 0
                // (router).
                int meteredHint = connectivity.isActiveNetworkMetered() ? METERED_HINT_PORTABLE_HOTSPOT : METERED_HINT_ROUTER_HOTSPOT;
                HwNetUspCfg.setCfgMeteredHint(meteredHint);
                HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "onWifiStateChanged: meteredHint %d", meteredHint));
            } else {
                HwLogUtil.w(LOG_TAG, "active network is not wifi");
            }
        }
    };

    private NetStateListener() {
    }

    public static final NetStateListener getInst() {
        return INST;
    }

    /**
     * Only called from runnables posted to the main handler, so the listener is created on the
     * main thread, whose Looper PhoneStateListener's default constructor binds for its callbacks.
     */
    private PhoneStateListener getPhoneListener() {
        if (myListener == null) {
            myListener = new MyPhoneStateListener();
        }
        return myListener;
    }

    public void registerNetworkConnectReceiver(Context context) {
        if (isConnectivityReceiverRegistered || context == null) {
            return;
        }
        isConnectivityReceiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(HW_ACTION_DATA_CONNECTION_STATE_CHANGED);
        // The receiver is registered dynamically on the caller's context, so the same context kind
        // must be passed to unregisterNetworkConnectReceiver.
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    public void unregisterNetworkConnectReceiver(Context context) {
        if (!isConnectivityReceiverRegistered || context == null) {
            return;
        }
        isConnectivityReceiverRegistered = false;
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
    }

    public void startListenPhoneState(Context context) {
        if (hasListenPhoneState || context == null) {
            return;
        }
        hasListenPhoneState = true;
        Object obj = context.getSystemService(Context.TELEPHONY_SERVICE);
        telMgr = null;
        if (obj instanceof TelephonyManager) {
            telMgr = (TelephonyManager)obj;
        }
        if (null != telMgr) {
            // Registration is posted rather than done inline, so the listener is created and
            // attached on the main thread regardless of the caller's thread.
            HwCaasEngine.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    telMgr.listen(getPhoneListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            });
        }
        // The Wi-Fi receiver is registered even when no TelephonyManager was found.
        IntentFilter wifiIntentFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiSignalReceiver, wifiIntentFilter);
    }

    public void stopListenPhoneState(Context context) {
        if (!hasListenPhoneState || context == null) {
            return;
        }
        hasListenPhoneState = false;
        // LISTEN_NONE with the cached listener removes the signal-strength subscription; it runs
        // asynchronously on the main handler.
        HwCaasEngine.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                telMgr.listen(getPhoneListener(), PhoneStateListener.LISTEN_NONE);
            }
        });

        if (wifiSignalReceiver != null) {
            context.unregisterReceiver(wifiSignalReceiver);
        }
    }

    /**
     * Collects cellular signal details into the shared net info and raises
     * EVENT_RADIO_SIGNAL_CHANGED with a filled intent.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength == null) {
                HwLogUtil.i(LOG_TAG, "onSignalStrengthsChanged: signalStrength is null");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android Q and later, the per-technology cell signal list also goes to
                // CaasNetworkManager before the HwNetNotifyManager update.
                CaasNetworkManager.getInstance().updateCellSignalStrength(signalStrength.getCellSignalStrengths());
            }
            HwNetNotifyManager netMgr = HwNetNotifyManager.getInstance();
            if (netMgr == null) {
                return;
            }

            // Network class comes from NetUtils using the engine's context, not from the callback
            // argument.
            netMgr.mCurNetInfo.cellularNetClass =
                    NetUtils.getNetworkType(HwCaasEngine.getContext());
            netMgr.mCurNetInfo.evdoDbm = signalStrength.getEvdoDbm();

            try {
                // On Android M and later getLevel is called directly; on older releases it is
                // reached by reflection.
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    netMgr.mCurNetInfo.radioSigLevel = signalStrength.getLevel();
                } else {
                    Method getLevelMethod = signalStrength.getClass().getDeclaredMethod("getLevel");
                    netMgr.mCurNetInfo.radioSigLevel =
                            (Integer) (getLevelMethod.invoke(signalStrength));
                }

                // The LTE and WCDMA getters are looked up by reflection on every release, using
                // getMethod, which finds public methods, including inherited ones.
                netMgr.mCurNetInfo.lteRsrp = (Integer)signalStrength.getClass()
                        .getMethod("getLteRsrp").invoke(signalStrength);

                netMgr.mCurNetInfo.lteRsrq = (Integer)signalStrength.getClass()
                        .getMethod("getLteRsrq").invoke(signalStrength);

                netMgr.mCurNetInfo.wcdmaRscp = (Integer)signalStrength.getClass()
                        .getMethod("getWcdmaRscp").invoke(signalStrength);

                // The log and event are only reached if every reflective lookup succeeds; if one
                // fails, the fields assigned before it keep their new values, but the rest and the
                // event are skipped.
                HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT,
                        "onSignalStrengthsChanged: %s", netMgr.mCurNetInfo));

                Intent cellularIntent = new Intent();
                netMgr.fillCellularSignalIntent(cellularIntent);
                netMgr.onNetworkChanged(HwNetNotifyManager.EVENT_RADIO_SIGNAL_CHANGED, cellularIntent);
            } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
                HwLogUtil.e(LOG_TAG, "onSignalStrengthsChanged process err!");
            }
        }
    }
}
