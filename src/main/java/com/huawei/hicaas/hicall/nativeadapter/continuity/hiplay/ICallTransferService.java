/*
 * Contract for the local call transfer backend that CallTransferService wraps in a proxy; transfer
 * calls return an int status, and among listener methods only adding declares RemoteException.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay;

import android.os.RemoteException;

import com.huawei.hwvoipservice.IHiCallStateListener;

import java.util.Map;

public interface ICallTransferService {
    int startTransfer(Map param);

    int stopTransfer(Map param);

    void addHiCallStateChangedListener(String deviceId, IHiCallStateListener listener) throws RemoteException;

    void removeHiCallStateChangedListener(String deviceId);

    void onUnbind();
}
