/*
 * Declares the seven void operations that P2pService's local path reaches through its dynamic
 * proxy, one for each binder method.
 */
package com.huawei.hip2p.core;

import com.huawei.hip2p.IP2pCallback;

/**
 * Service Interface.
 */
public interface P2pServiceInterface {
    void getRemoteDeviceInfoProcess(String phoneNumber);
    void startProcess(String remoteComId);
    void stopProcess(String remoteComId);
    void queryRttProcess(String remoteComId);
    void getLocalDeviceInfoProcess();
    void registerCallbackProcess(IP2pCallback callback);
    void unregisterCallbackProcess(IP2pCallback callback);
}
