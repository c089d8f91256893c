package com.huawei.caas.net;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * USP configuration management class
 */
public class HwNetUspCfg {
    /**
     * Each setter builds a new UspCfg for the initial instance in group 16 and returns the status
     * from the set call; each setter or getter uses its own numeric key.
     */
    static int setCfgCellularNicName(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(72, value);
    }

    static int setCfgWifiConnectFlag(int value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setUint(35, value);
    }

    static int setCfgCellularConnectFlag(int value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setUint(36, value);
    }

    static int setCfgCellularNetClass(int value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setUint(51, value);
    }

    static int setCfgMccMnc(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(53, value);
    }

    static int setCfgWifiNicName(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(71, value);
    }

    static int setCfgMeteredHint(int value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setUint(52, value);
    }

    static int setCfgWifiIpV4Addr(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(31, value);
    }

    static int setCfgWifiIpV6Addr(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(32, value);
    }

    static int setCfgCellularIpV4Addr(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(33, value);
    }

    /**
     * Reads the same key that setCfgCellularIpV4Addr writes.
     */
    static String getCfgCellularIpV4Addr() {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.getString(33);
    }

    static int setCfgCellularIpV6Addr(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(34, value);
    }

    /**
     * Reads the same key that setCfgCellularIpV6Addr writes.
     */
    static String getCfgCellularIpV6Addr() {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.getString(34);
    }
}
