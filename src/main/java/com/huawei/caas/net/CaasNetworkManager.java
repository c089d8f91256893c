/*
 * Keeps a short history of network snapshots, each holding the connection type, cellular signal
 * values and Wi-Fi RSSI. Each update method copies the newest snapshot, changes only the fields
 * its input covers, and passes the copy to addNetInfo. addNetInfo appends the copy only when it
 * differs from the snapshot it came from, and trims the list to ten entries. The two
 * signal-strength updates are ignored while the newest snapshot lacks the matching connection bit,
 * so the connection state set by updateNetInfo gates them. Readers get a copy of the list through
 * getNetInfoList.
 */
package com.huawei.caas.net;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.model.CaasNetInfo;
import com.huawei.caas.common.utils.HwLogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network Manager
 */
public class CaasNetworkManager {
    private static final String TAG = "CaasNetworkManager";
    /**
     * Written once under the class lock, and volatile so that the unlocked first check in
     * getInstance sees a fully built object.
     */
    private static volatile CaasNetworkManager sInstance;
    /**
     * Guards taking the newest entry and the append-and-trim in addNetInfo; getNetInfoList reads
     * without it.
     */
    private static final Object LOCK = new Object();
    /**
     * History cap. When an eleventh distinct snapshot is appended, index 0, the oldest, is
     * removed, which leaves ten.
     */
    private static final int NETINFO_MAX_SIZE = 10;
    /**
     * Ordered oldest first; the last element is the current state that every update copies from.
     */
    private CopyOnWriteArrayList<CaasNetInfo> mNetInfoList = new CopyOnWriteArrayList<>();

    private CaasNetworkManager() {
    }

    /**
     * Obtain a singleton object of network manager management.
     *
     * @return Singleton object of network manager management
     */
    public static CaasNetworkManager getInstance() {
        if (sInstance == null) {
            synchronized (CaasNetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new CaasNetworkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Update the network connection status.
     *
     * @param isWifiConnect Connect to wifi or not.
     * @param isCellularConnect Connect to the mobile network or not.
     */
    public synchronized void updateNetInfo(boolean isWifiConnect, boolean isCellularConnect) {
        // Stays null when the history is empty, which tells addNetInfo to append without
        // comparing.
        CaasNetInfo lastInfo = null;
        CaasNetInfo newNetInfo = null;
        // The update methods are synchronized on the instance, so no other update can append
        // between this snapshot and the append below.
        synchronized (LOCK) {
            if (mNetInfoList.isEmpty()) {
                newNetInfo = new CaasNetInfo();
            } else {
                lastInfo = mNetInfoList.get(mNetInfoList.size() - 1);
                newNetInfo = new CaasNetInfo(lastInfo);
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) HwCaasEngine.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // If reading the type throws SecurityException, -1 is what goes into the snapshot's
        // network class.
        int networkType = -1;
        try {
            networkType = telephonyManager.getNetworkType();
        } catch (SecurityException exception) {
            HwLogUtil.e(TAG, "getNetworkType SecurityException");
        }
        // Network type bits: 1 = Wi-Fi, 2 = cellular
        if (isCellularConnect && isWifiConnect) {
            newNetInfo.setNetworkType(CaasNetInfo.NETWORK_TYPE_DUAL);
            newNetInfo.setNetworkClass(networkType);
        } else if (isWifiConnect) {
            newNetInfo.setNetworkType(CaasNetInfo.NETWORK_TYPE_WIFI_ONLY);
            // Wi-Fi only keeps the copied Wi-Fi RSSI but sets every cellular field to -1.
            resetCellularQuota(newNetInfo);
        } else if (isCellularConnect) {
            newNetInfo.setNetworkType(CaasNetInfo.NETWORK_TYPE_CELLULAR_ONLY);
            newNetInfo.setNetworkClass(networkType);
            newNetInfo.setWifiRssi(-1);
        } else {
            // With no connection, the Wi-Fi RSSI and all cellular fields go to -1, so a later
            // reconnect starts from unset values rather than stale ones.
            newNetInfo.setNetworkType(CaasNetInfo.NETWORK_TYPE_DEFAULT);
            newNetInfo.setWifiRssi(-1);
            resetCellularQuota(newNetInfo);
        }
        addNetInfo(lastInfo, newNetInfo);
    }

    /**
     * Update cellular network signal strength information.
     *
     * @param cellSignalStrengthList Cellular network signal strength
     */
    public synchronized void updateCellSignalStrength(List<CellSignalStrength> cellSignalStrengthList) {
        CaasNetInfo lastNetInfo = null;
        CaasNetInfo newNetInfo;
        synchronized (LOCK) {
            if (mNetInfoList.isEmpty()) {
                newNetInfo = new CaasNetInfo();
            } else {
                lastNetInfo = mNetInfoList.get(mNetInfoList.size() - 1);
                newNetInfo = new CaasNetInfo(lastNetInfo);
                // Signal reports are dropped while the newest snapshot has no cellular bit. With
                // an empty history, a fresh snapshot is still built and recorded.
                if ((newNetInfo.getNetworkType() & 2) == 0) {
                    return;
                }
            }
        }
        // CellSignalStrengthNr and the LTE RSSI getter need Android 10, so older releases record
        // nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        // When the list holds several entries, later entries overwrite the fields set by earlier
        // ones, so the last matching entry wins.
        for (CellSignalStrength cellSignalStrength : cellSignalStrengthList) {
            if (cellSignalStrength instanceof CellSignalStrengthNr) {
                CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) cellSignalStrength;
                // CSI measurements are preferred. When CSI RSRP reports UNAVAILABLE, the SS-based
                // RSRP, RSRQ and SINR are used instead.
                if (cellSignalStrengthNr.getCsiRsrp() == CellInfo.UNAVAILABLE) {
                    newNetInfo.setCellularRsrp(cellSignalStrengthNr.getSsRsrp());
                    newNetInfo.setCellularRsrq(cellSignalStrengthNr.getSsRsrq());
                    newNetInfo.setCellularSnr(cellSignalStrengthNr.getSsSinr());
                } else {
                    newNetInfo.setCellularRsrp(cellSignalStrengthNr.getCsiRsrp());
                    newNetInfo.setCellularRsrq(cellSignalStrengthNr.getCsiRsrq());
                    newNetInfo.setCellularSnr(cellSignalStrengthNr.getCsiSinr());
                }
                newNetInfo.setLevel(cellSignalStrengthNr.getLevel());
            } else if (cellSignalStrength instanceof CellSignalStrengthLte) {
                CellSignalStrengthLte cellSignalStrengthLte = (CellSignalStrengthLte) cellSignalStrength;
                newNetInfo.setCellularRsrp(cellSignalStrengthLte.getRsrp());
                newNetInfo.setCellularRsrq(cellSignalStrengthLte.getRsrq());
                newNetInfo.setCelluarRssi(cellSignalStrengthLte.getRssi());
                newNetInfo.setCellularSnr(cellSignalStrengthLte.getRssnr());
                newNetInfo.setLevel(cellSignalStrengthLte.getLevel());
            } else if (cellSignalStrength instanceof CellSignalStrengthTdscdma) {
                CellSignalStrengthTdscdma cellSignalStrengthTdScdma = (CellSignalStrengthTdscdma) cellSignalStrength;
                // TD-SCDMA RSCP and WCDMA dBm are both stored in the one RSCP field.
                newNetInfo.setCelluarRscp(cellSignalStrengthTdScdma.getRscp());
                newNetInfo.setLevel(cellSignalStrengthTdScdma.getLevel());
            } else if (cellSignalStrength instanceof CellSignalStrengthWcdma) {
                CellSignalStrengthWcdma cellSignalStrengthWcdma = (CellSignalStrengthWcdma) cellSignalStrength;
                newNetInfo.setCelluarRscp(cellSignalStrengthWcdma.getDbm());
                newNetInfo.setLevel(cellSignalStrengthWcdma.getLevel());
            } else {
                // Any other subclass changes no field, so the copy passed on still carries the
                // previous cellular values.
                HwLogUtil.i(TAG, "updateCellSignalStrength net under 2G.");
            }
        }
        addNetInfo(lastNetInfo, newNetInfo);
    }

    /**
     * Update Wifi signal strength information.
     *
     * @param wifiRssi Wifi RSSI information to be updated.
     */
    public synchronized void updateWifiSignalStrength(int wifiRssi) {
        CaasNetInfo newNetInfo;
        CaasNetInfo lastNetInfo = null;
        synchronized (LOCK) {
            if (mNetInfoList.isEmpty()) {
                newNetInfo = new CaasNetInfo();
            } else {
                lastNetInfo = mNetInfoList.get(mNetInfoList.size() - 1);
                newNetInfo = new CaasNetInfo(lastNetInfo);
                // Wi-Fi RSSI is recorded only while the newest snapshot has the Wi-Fi bit; an
                // empty history still gets a first entry.
                if ((newNetInfo.getNetworkType() & 1) == 0) {
                    return;
                }
            }
        }
        newNetInfo.setWifiRssi(wifiRssi);
        addNetInfo(lastNetInfo, newNetInfo);
    }

    /**
     * Obtaining the connection status list
     *
     * @return NetInfo List
     */
    public CopyOnWriteArrayList<CaasNetInfo> getNetInfoList() {
        // Returns a new list that holds the same snapshot objects, so callers can add or remove
        // entries without touching the history.
        return new CopyOnWriteArrayList<>(mNetInfoList);
    }

    /**
     * Appends under LOCK. The first entry is always added; later ones are added only when equals
     * reports a difference from the snapshot they were copied from, which keeps repeated identical
     * reports out of the ten-entry window.
     */
    private void addNetInfo(CaasNetInfo lastNetInfo, CaasNetInfo newNetInfo) {
        synchronized (LOCK) {
            if (lastNetInfo == null) {
                mNetInfoList.add(newNetInfo);
                HwLogUtil.i(TAG, "Net Info:" + newNetInfo);
            } else if (!newNetInfo.equals(lastNetInfo)) {
                mNetInfoList.add(newNetInfo);
                if (mNetInfoList.size() > NETINFO_MAX_SIZE) {
                    mNetInfoList.remove(0);
                }
                HwLogUtil.i(TAG, "Net Info:" + newNetInfo);
            }
        }
    }

    /**
     * Sets every cellular measurement and the network class to -1, and leaves the network type and
     * the Wi-Fi RSSI as they are.
     */
    private void resetCellularQuota(CaasNetInfo newNetInfo) {
        newNetInfo.setNetworkClass(-1);
        newNetInfo.setCellularRsrp(-1);
        newNetInfo.setCellularRsrq(-1);
        newNetInfo.setCelluarRssi(-1);
        newNetInfo.setCellularSnr(-1);
        newNetInfo.setCelluarRscp(-1);
        newNetInfo.setLevel(-1);
    }
}
