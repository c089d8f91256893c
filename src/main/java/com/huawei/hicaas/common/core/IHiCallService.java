/*
 * Local contract that HiCallService calls when agent mode is off.
 */
package com.huawei.hicaas.common.core;

public interface IHiCallService {
    String getCommunicationId();
    boolean isSupportHiCallCapability();
}
