/*
 * Writes network state into the USP configuration store, one key per setter, and reads back the
 * cellular IP addresses. Each method builds a new UspCfg from UspSys's initial instance id and the
 * same second argument, 16, then returns whatever the set or get call returns, so callers receive
 * the store's own status code or value. HwNetNotifyManager.updateNetInfo calls the setters after
 * each refresh. The methods are package-private, so only code in this package can call them.
 */
package com.huawei.caas.net;

import com.huawei.caas.common.config.CaasConfig;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * USP configuration management class
 */
public class HwNetUspCfg {
    /**
     * Passes the value straight to setString, with no check for null or empty input.
     */
    static int setCfgCellularNicName(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(CaasConfig.JEN_UHISIGN_CFG_CELLULAR_NIC_NAME, value);
    }

    /**
     * Receives NET_CONNECT or NET_DISCONNECT from HwNetNotifyManager and stores it through
     * setUint.
     */
    static int setCfgWifiConnectFlag(int value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setUint(CaasConfig.JEN_UHISIGN_CFG_WIFI_CONNECT_FLAG, value);
    }

    static int setCfgCellularConnectFlag(int value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setUint(CaasConfig.JEN_UHISIGN_CFG_CELLULAR_CONNECT_FLAG, value);
    }

    static int setCfgCellularNetClass(int value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setUint(CaasConfig.JEN_UHISIGN_CFG_CELLULAR_NET_CLASS, value);
    }

    /**
     * Stores the SIM operator string read from TelephonyManager under the literal key 53, not
     * under a CaasConfig constant.
     */
    static int setCfgMccMnc(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(53, value);
    }

    static int setCfgWifiNicName(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(CaasConfig.JEN_UHISIGN_CFG_WIFI_NIC_NAME, value);
    }

    static int setCfgMeteredHint(int value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setUint(CaasConfig.JEN_UHISIGN_CFG_METERED_HINT, value);
    }

    static int setCfgWifiIpV4Addr(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(CaasConfig.JEN_UHISIGN_CFG_WIFI_IPV4ADDR, value);
    }

    static int setCfgWifiIpV6Addr(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(CaasConfig.JEN_UHISIGN_CFG_WIFI_IPV6ADDR, value);
    }

    static int setCfgCellularIpV4Addr(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(CaasConfig.JEN_UHISIGN_CFG_CELLULAR_IPV4ADDR, value);
    }

    /**
     * Reads the key that setCfgCellularIpV4Addr writes, through a separately built UspCfg.
     */
    static String getCfgCellularIpV4Addr() {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.getString(CaasConfig.JEN_UHISIGN_CFG_CELLULAR_IPV4ADDR);
    }

    static int setCfgCellularIpV6Addr(String value) {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.setString(CaasConfig.JEN_UHISIGN_CFG_CELLULAR_IPV6ADDR, value);
    }

    static String getCfgCellularIpV6Addr() {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
        return uspCfg.getString(CaasConfig.JEN_UHISIGN_CFG_CELLULAR_IPV6ADDR);
    }
}
