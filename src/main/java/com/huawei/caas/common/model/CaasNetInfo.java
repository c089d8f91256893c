/*
 * A snapshot of network state: type, class, Wi-Fi and cellular signal readings, level and a
 * capture time. Every reading starts at -1, and the signal setters ignore Integer.MAX_VALUE so
 * that an earlier reading survives. The copy constructor duplicates the readings under a new
 * timestamp. equals and hashCode compare only the readings, never the time, so two snapshots taken
 * at different moments with identical readings are equal.
 */
package com.huawei.caas.common.model;

import java.util.Date;
import java.util.Objects;

/**
 * network information.
 */
public class CaasNetInfo {
    /**
     * Type values are -1 for no network, 1 for Wi-Fi only, 2 for cellular only and 3 for both;
     * getNetworkTypeStr maps them to text.
     */
    public static final int NETWORK_TYPE_DEFAULT = -1;

    public static final int NETWORK_TYPE_WIFI_ONLY = 1;

    public static final int NETWORK_TYPE_CELLULAR_ONLY = 2;

    public static final int NETWORK_TYPE_DUAL = 3;

    private Date mTime;

    private int mNetworkType;

    private int mNetworkClass;

    private int mWifiRssi;

    private int mCellularRsrp;

    private int mCellularRsrq;

    private int mCellularRssi;

    private int mCellularSnr;

    private int mCellularRscp;

    private int mLevel;

    /**
     * -1 marks each reading as not yet known, and the time is the moment of construction.
     */
    public CaasNetInfo() {
        mNetworkType = NETWORK_TYPE_DEFAULT;
        mNetworkClass = -1;
        mWifiRssi = -1;
        mCellularRsrp = -1;
        mCellularRsrq = -1;
        mCellularRssi = -1;
        mCellularSnr = -1;
        mCellularRscp = -1;
        mLevel = -1;
        mTime = new Date();
    }

    /**
     * Copies every reading but stamps the current time rather than the source's. A null source
     * throws NullPointerException.
     */
    public CaasNetInfo(CaasNetInfo netInfo) {
        mTime = new Date();
        mNetworkType = netInfo.getNetworkType();
        mNetworkClass = netInfo.getNetworkClass();
        mWifiRssi = netInfo.getWifiRssi();
        mCellularRsrp = netInfo.getCellularRsrp();
        mCellularRsrq = netInfo.getCellularRsrq();
        mCellularRssi = netInfo.getCelluarRssi();
        mCellularSnr = netInfo.getCellularSnr();
        mCellularRscp = netInfo.getCelluarRscp();
        mLevel = netInfo.getLevel();
    }

    /**
     * Returns the stored Date itself, so a change made by a caller alters this snapshot's time.
     */
    public Date getTime() {
        return mTime;
    }

    public void setTime(Date date) {
        mTime = date;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(int networkType) {
        mNetworkType = networkType;
    }

    public int getNetworkClass() {
        return mNetworkClass;
    }

    public void setNetworkClass(int networkClass) {
        mNetworkClass = networkClass;
    }

    public int getWifiRssi() {
        return mWifiRssi;
    }

    public void setWifiRssi(int wifiRssi) {
        // Integer.MAX_VALUE is treated as no reading: the call returns and the previous value,
        // initially -1, stays. The other signal setters follow the same rule.
        if (wifiRssi == Integer.MAX_VALUE) {
            return;
        }
        mWifiRssi = wifiRssi;
    }

    public int getCellularRsrp() {
        return mCellularRsrp;
    }

    public void setCellularRsrp(int cellularRsrp) {
        if (cellularRsrp == Integer.MAX_VALUE) {
            return;
        }
        mCellularRsrp = cellularRsrp;
    }

    public int getCellularRsrq() {
        return mCellularRsrq;
    }

    public void setCellularRsrq(int cellularRsrq) {
        if (cellularRsrq == Integer.MAX_VALUE) {
            return;
        }
        mCellularRsrq = cellularRsrq;
    }

    public int getCelluarRssi() {
        return mCellularRssi;
    }

    public void setCelluarRssi(int cellularRssi) {
        if (cellularRssi == Integer.MAX_VALUE) {
            return;
        }
        mCellularRssi = cellularRssi;
    }

    public int getCellularSnr() {
        return mCellularSnr;
    }

    public void setCellularSnr(int cellularSnr) {
        if (cellularSnr == Integer.MAX_VALUE) {
            return;
        }
        mCellularSnr = cellularSnr;
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * Unlike the signal setters, level and network class accept any value, including
     * Integer.MAX_VALUE.
     */
    public void setLevel(int level) {
        mLevel = level;
    }

    public int getCelluarRscp() {
        return mCellularRscp;
    }

    public void setCelluarRscp(int cellularRscp) {
        if (cellularRscp == Integer.MAX_VALUE) {
            return;
        }
        mCellularRscp = cellularRscp;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof CaasNetInfo)) {
            return false;
        }
        final CaasNetInfo netInfo = (CaasNetInfo) object;
        // mTime is left out, matching hashCode, so a HashSet or HashMap treats snapshots with
        // equal readings as one key.
        return netInfo.mNetworkType == mNetworkType && netInfo.mNetworkClass == mNetworkClass
                && netInfo.mWifiRssi == mWifiRssi && netInfo.mCellularRsrp == mCellularRsrp
                && netInfo.mCellularRsrq == mCellularRsrq && netInfo.mCellularRssi == mCellularRssi
                && netInfo.mCellularSnr == mCellularSnr
                && netInfo.mCellularRscp == mCellularRscp && netInfo.mLevel == mLevel;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, which keeps the two consistent.
        return Objects.hash(mNetworkType, mNetworkClass, mWifiRssi, mCellularRsrp,
                mCellularRsrq, mCellularRssi, mCellularSnr, mCellularRscp, mLevel);
    }

    /**
     * 类对象转字符串.
     *
     * @return 类的字符串
     */
    public String toString() {
        // Prints the type as text through getNetworkTypeStr and omits the time.
        return "CaasNetInfo {" + "mNetworkType:" + getNetworkTypeStr(mNetworkType)
                + ", mNetworkClass:" + mNetworkClass + ", mWifiRssi:" + mWifiRssi
                + ", mCellularRsrp:" + mCellularRsrp + ", mCellularRsrq:" + mCellularRsrq
                + ", mCellularRssi:" + mCellularRssi + ", mCellularSnr:" + mCellularSnr
                + ", mCellularRscp:" + mCellularRscp + ", mLevel:" + mLevel + '}';
    }

    /**
     * Out-of-range values fall to the default. For example, 3 gives "wifi+cellular" and 5 gives
     * "error type".
     */
    private String getNetworkTypeStr(int networkType) {
        switch (networkType) {
            case NETWORK_TYPE_DEFAULT:
                return "No network";
            case NETWORK_TYPE_WIFI_ONLY:
                return "Wifi only";
            case NETWORK_TYPE_CELLULAR_ONLY:
                return "cellular Only";
            case NETWORK_TYPE_DUAL:
                return "wifi+cellular";
            default:
                return "error type";
        }
    }
}
