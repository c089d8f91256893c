package com.huawei.hicaas.hwfeature.api;

import android.os.RemoteException;

/**
 * Resource types are bit flags, and PowerKitService maps each one to the value that HuaweiPowerKit
 * expects.
 */
public interface IPowerKitService {
    /**
     * the resource type is cpu
     */
    int RES_TYPE_CPU = 1;
    /**
     * the resource type is network
     */
    int RES_TYPE_NETWORK = 1 << 1;

    /**
     * the resource type is RES_TYPE_ALL
     */
    int RES_TYPE_ALL = 1 << 1 | 1 << 0;

    /**
     * @return true if the device is sleeping, otherwise return false
     * @throws RemoteException RemoteException
     */
    boolean isDeviceInSleepMode() throws RemoteException;

    /**
     * Call HuaweiPowerKit applyForResourceUse Interface apply for resource
     * @param module the call caller
     * @param resType resource type
     * @param durationMillis the time
     * @param reason the reason to apply for resource
     * @return true if apply for resource successfully, otherwise return false
     * @throws RemoteException RemoteException
     */
    boolean applyForResourceUse(String module, int resType, long durationMillis, String reason) throws RemoteException;

    /**
     * Call HuaweiPowerKit unapplyForResourceUse Interface unapply for resource
     * @param module the call caller
     * @param resType resource type
     * @param reason the reason to unapply for resource
     * @return true if unapply for resource successfully, otherwise return false
     * @throws RemoteException RemoteException
     */
    boolean unapplyForResourceUse(String module, int resType, String reason) throws RemoteException;
}
