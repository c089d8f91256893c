/*
 * Defines numbers for DNS record kinds, address families and information elements. It also
 * registers a UspSysCb for the DNS process id through UspSys. Its one method passes the instance
 * id and callback straight through.
 */
package com.huawei.usp;

public class UspDns {
    public static final int JEN_UDNS_RR_DEFAULT = 0;
    public static final int JEN_UDNS_RR_NAPTR_REQ = 1;
    public static final int JEN_UDNS_RR_SRV_REQ = 2;
    public static final int JEN_UDNS_RR_A_AAAA_REQ = 3;
    public static final int JEN_UDNS_RR_RSP = 5;
    public static final int JEN_UDNS_RR_QUERY = 6;
    public static final int JEN_UDNS_RR_THIRD_QUERY = 7;
    public static final int JEN_UDNS_RR_THIRD_RSP = 8;
    public static final int JEN_UDNS_ADDR_IPV4 = 0;
    public static final int JEN_UDNS_ADDR_IPV6 = 1;
    public static final int JEN_UDNS_IE_DOMAINNAME = 0;
    public static final int JEN_UDNS_IE_INETADDRS = 1;
    public static final int JEN_UDNS_IE_QUERYRESULT = 2;
    public static final int JEN_UDNS_IE_WAIT_TIME = 12;
    public static final int JEN_UDNS_IE_INETADDRS_TYPE = 11;
    public static final int JEN_UDNS_IE_INETADDRS_NUM = 10;

    /**
     * Returns UspSys.registerCallBack's result unchanged, with the pid fixed to UspPid.JPID_DNS.
     */
    public static int setCallback(int instId, UspSysCb cb) {
        return UspSys.registerCallBack(UspPid.JPID_DNS, instId, cb);
    }
}
