/*
 * Walks the device's current networks through ConnectivityManager and turns each into a
 * NetAddressInfo with its connected and validated state, interface name, one IPv4 address and one
 * non-link-local IPv6 address. In the same pass it gathers the DNS servers of all networks in
 * order and writes them as an indexed list into the USP DNS config. One call therefore refreshes
 * both the caller's view of the networks and the DNS module. The other public methods are
 * read-only checks: the cellular data type and whether any Ethernet network exists. All of them
 * share one null-safe lookup of the connectivity service.
 */
package com.huawei.caas.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's networks: addresses per network, the DNS servers handed to the USP DNS
 * module, and the cellular network type.
 */
public class NetUtils {
    private static final String TAG = "NetUtils";

    private NetUtils() {
    }

    /**
     * Addresses and state of one network.
     */
    public static class NetAddressInfo {
        /**
         * These fields have no setters and only freshDnsAndNetInfos writes them; until it does, an
         * info holds false and null.
         */
        private boolean isConnected;

        private boolean isValidate;

        private String ipV4Address;

        /**
         * Never a link-local address; stays null when the link has only link-local IPv6 addresses
         * or none.
         */
        private String ipV6Address;

        private String nicName;

        public boolean isConnected() {
            return isConnected;
        }

        public boolean isValidate() {
            return isValidate;
        }

        public String getIpV4Address() {
            return ipV4Address;
        }

        public String getIpV6Address() {
            return ipV6Address;
        }

        public String getNicName() {
            return nicName;
        }
    }

    /**
     * Reads every current network, fills the Wi-Fi and cellular infos given (either may be null)
     * and sets the DNS servers of all networks in the USP DNS config.
     *
     * @param context context
     * @param wifiInfo filled from the Wi-Fi network, or null
     * @param mobileInfo filled from the cellular network, or null
     * @return the info of each network, empty when none can be read
     */
    public static List<NetAddressInfo> freshDnsAndNetInfos(Context context, NetAddressInfo wifiInfo,
            NetAddressInfo mobileInfo) {
        // Returned empty when the connectivity service can't be had, and the DNS config is then
        // left untouched.
        List<NetAddressInfo> netInfos = new ArrayList<>();
        ConnectivityManager connMgr = getConnectivityManager(context);
        if (connMgr == null) {
            return netInfos;
        }
        // Collected from every network in turn, duplicates included, so network order sets the
        // indices written below.
        List<String> dnsServers = new ArrayList<>();
        for (Network network : connMgr.getAllNetworks()) {
            NetworkCapabilities caps = connMgr.getNetworkCapabilities(network);
            // With no capabilities for a network, it is left out of the result and its DNS servers
            // are not gathered.
            if (caps == null) {
                continue;
            }
            // Wi-Fi and cellular networks fill the caller's objects when given, so the caller can
            // read their state without searching the list. Any other network, or one whose info
            // was passed as null, gets a fresh object; Wi-Fi is tested first.
            NetAddressInfo info = new NetAddressInfo();
            if (wifiInfo != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                info = wifiInfo;
            } else if (mobileInfo != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                info = mobileInfo;
            }
            info.isConnected = true;
            info.isValidate = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            LinkProperties link = connMgr.getLinkProperties(network);
            if (link != null) {
                info.nicName = link.getInterfaceName();
                for (LinkAddress linkAddress : link.getLinkAddresses()) {
                    InetAddress address = linkAddress.getAddress();
                    // The null check means a fresh info keeps the first IPv4 address in link order
                    // and ignores later ones.
                    if (address instanceof Inet4Address && info.ipV4Address == null) {
                        info.ipV4Address = address.getHostAddress();
                    } else if (address instanceof Inet6Address && !address.isLinkLocalAddress()
                            && info.ipV6Address == null) {
                        info.ipV6Address = address.getHostAddress();
                    }
                }
                for (InetAddress dns : link.getDnsServers()) {
                    dnsServers.add(dns.getHostAddress());
                }
            }
            netInfos.add(info);
        }
        // Writes into the DNS config of the initial USP instance, with entry i getting server i;
        // two networks with two servers each fill entries 0 to 3.
        UspCfg dnsCfg = new UspCfg(UspSys.getInitialInstanceId(), UspCfg.JUCFG_DNS);
        for (int i = 0; i < dnsServers.size(); i++) {
            dnsCfg.arraySetString(UspCfg.JEN_UDNS_CFG_SERVER_ADDR, i, dnsServers.get(i));
        }
        HwLogUtil.i(TAG, "freshDnsAndNetInfos networks:" + netInfos.size() + " dns:" + dnsServers.size());
        return netInfos;
    }

    /**
     * The data network type of the cellular connection, TelephonyManager.NETWORK_TYPE_*.
     *
     * @param context context
     * @return network type, NETWORK_TYPE_UNKNOWN when it can't be read
     */
    public static int getNetworkType(Context context) {
        // A null context, or a service that is not a TelephonyManager, gives NETWORK_TYPE_UNKNOWN
        // without calling the platform.
        Object obj = context == null ? null : context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!(obj instanceof TelephonyManager)) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        try {
            return ((TelephonyManager) obj).getNetworkType();
        } catch (SecurityException e) {
            // The platform throws this when the caller lacks the required phone permission; it is
            // logged and reported as unknown.
            HwLogUtil.e(TAG, "getNetworkType SecurityException");
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * Whether an Ethernet network is connected.
     *
     * @param context context
     * @return true when connected
     */
    public static boolean isEtherNetConnected(Context context) {
        ConnectivityManager connMgr = getConnectivityManager(context);
        if (connMgr == null) {
            return false;
        }
        // Any network with Ethernet transport counts, whether or not it is validated.
        for (Network network : connMgr.getAllNetworks()) {
            NetworkCapabilities caps = connMgr.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return true;
            }
        }
        return false;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        // A null context or an unexpected service object yields null, which the public methods
        // treat as no networks.
        Object obj = context == null ? null : context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return obj instanceof ConnectivityManager ? (ConnectivityManager) obj : null;
    }
}
