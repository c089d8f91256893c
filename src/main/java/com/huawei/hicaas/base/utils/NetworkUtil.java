package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private NetworkUtil() {
    }

    /**
     * Registers the callback for internet-capable networks; a network on either Wi-Fi or cellular
     * matches. A failed registration is only logged, so the caller gets no signal.
     */
    public static void getNetWorkStatus(Context context, ConnectivityManager.NetworkCallback networkCallback) {
        if (context == null) {
            return;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        try {
            connMgr.registerNetworkCallback(networkRequest, networkCallback);
        } catch (RuntimeException e) {
            Log.e(TAG, "network callback register failed.");
        }
    }

    /**
     * check the active network is available
     *
     */
    public static boolean checkConnectivityStatus(Context context) {
        // Looks only at the active default network; false with a null context or no active
        // network.
        NetworkInfo netInfo = getNetworkInfo(context);
        return netInfo != null && netInfo.isAvailable();
    }


    /**
     * check the network is WIFI
     *
     */
    public static boolean isNetworkWifi(Context context) {
        NetworkInfo netInfo = getNetworkInfo(context);
        // Unlike isNetworkMobile, this also requires the network to be available.
        return netInfo != null && netInfo.isAvailable() && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }


    /**
     * check the network is mobile
     *
     */
    public static boolean isNetworkMobile(Context context) {
        NetworkInfo netInfo = getNetworkInfo(context);
        if (netInfo == null) {
            return false;
        }
        // Only the type is checked here, not availability; every mobile subtype counts.
        int networkType = netInfo.getType();
        return networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_MOBILE_DUN
                || networkType == ConnectivityManager.TYPE_MOBILE_HIPRI
                || networkType == ConnectivityManager.TYPE_MOBILE_MMS
                || networkType == ConnectivityManager.TYPE_MOBILE_SUPL;
    }

    /**
     * check the sim-card is ready
     *
     */
    public static boolean isSimReady(Context context) {
        if (context == null) {
            return false;
        }

        // Any other SIM state, such as absent or locked, gives false.
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Null when the context, the service or an active network is missing; callers treat null as no
     * network.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null) {
            return null;
        }

        return conManager.getActiveNetworkInfo();
    }

}
