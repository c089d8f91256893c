/*
 * Resolves a domain name and reports the result back through a UspMessage addressed to the object
 * id that asked for it. Success and failure both send a reply: on failure, field 10 is 0 and
 * nothing else is added; on success, each address and its family go in under a shared index,
 * followed by the count and the domain. The caller gets the send result, or 1 if there is no
 * message.
 */
package com.huawei.caas.net.dns;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * DNS handler.
 */
public class DnsQueryHandler {
    private static final String TAG = "DnsQueryHandler";

    /**
     * query domain ip, the query result will reply to kernal by message.
     *
     * @param domain domain.
     * @param objID object instance id to reply dns query.
     * @return result of sending the reply message.
     */
    public static synchronized int queryDns(String domain, int objID) {
        // Built before the lookup so every path, including failures, has a reply to send.
        UspMessage dnsMsg = new UspMessage(HwCaasEngine.getInitialInstanceId(),
            9, 0, objID, 8);

        InetAddress[] queryResult = null;
        try {
            // Blocking lookup; because the method is static synchronized, only one resolution runs
            // at a time even when both pool threads are busy.
            queryResult = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            HwLogUtil.e(TAG, "getDnsAndNetInfos error : UnknownHost.");
            dnsMsg.addUint(10, 0);
            return dnsRequest(dnsMsg);
        }

        if (queryResult == null || queryResult.length == 0) {
            HwLogUtil.e(TAG, "getDnsAndNetInfos error : queryResult is null.");
            dnsMsg.addUint(10, 0);
            return dnsRequest(dnsMsg);
        }

        // Tags 1 and 11 are parallel arrays: for an IPv4 result followed by an IPv6 result, index
        // 0 gets family 0 and index 1 gets family 1, and field 10 is then set to 2.
        for (int index = 0; index < queryResult.length; index++) {
            String serverIp = queryResult[index].getHostAddress();
            dnsMsg.addString(1, index, serverIp);
            // 0 for IPv4, 1 otherwise
            int ipFamily = 1;
            if (queryResult[index] instanceof Inet4Address) {
                ipFamily = 0;
            }
            dnsMsg.addUint(11, index, ipFamily);
        }
        dnsMsg.addUint(10, queryResult.length);
        dnsMsg.addString(0, domain);

        return dnsRequest(dnsMsg);
    }

    /**
     * Returns 1 for a null message and otherwise the value returned by send.
     */
    private static synchronized int dnsRequest(UspMessage dnsMsg) {
        if (dnsMsg == null) {
            return 1;
        }
        HwLogUtil.i(TAG, "server ip query success send dns request.");
        return dnsMsg.send();
    }
}
