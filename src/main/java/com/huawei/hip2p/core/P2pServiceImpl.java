/*
 * Serves P2P requests in-process and answers through the callbacks that clients register, keyed by
 * binder in a concurrent map. Each request builds its answer as a lambda, and notifyCallbacks
 * sends it to every registered callback, so all clients see every answer, not only the one that
 * asked. Remote device lookups answer with an empty list, start and RTT queries with -1, and the
 * local info request with the HiSign communication id; stop only logs. A callback whose remote end
 * has gone is dropped while answers are being sent.
 */
package com.huawei.hip2p.core;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hip2p.IP2pCallback;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local P2P service, made by ServiceFactory for P2pService when no agent app takes the calls.
 * Answers go to every registered callback. The local id is the communication id of the HiSign
 * config; the tree has no local P2P link, so link requests are answered with failure and no remote
 * device is known.
 */
public class P2pServiceImpl implements P2pServiceInterface {
    private static final String TAG = "P2pServiceImpl";

    /**
     * Sent as the result code in every start and RTT answer.
     */
    private static final int FAIL = -1;

    private static final String NO_LINK = "no p2p link on the local path";

    /**
     * Keyed by binder, because a client's callback arrives as a new proxy object on each call.
     */
    private final Map<IBinder, IP2pCallback> mCallbacks = new ConcurrentHashMap<>();

    @Override
    public void getRemoteDeviceInfoProcess(String phoneNumber) {
        // Always an empty list, so no remote device is ever reported for any number.
        notifyCallbacks(callback -> callback.onRemoteDeviceInfoResponse(phoneNumber, new ArrayList<>()));
    }

    @Override
    public void startProcess(String remoteComId) {
        notifyCallbacks(callback -> callback.onStartResponse(remoteComId, FAIL, NO_LINK));
    }

    @Override
    public void stopProcess(String remoteComId) {
        Log.i(TAG, NO_LINK);
    }

    @Override
    public void queryRttProcess(String remoteComId) {
        notifyCallbacks(callback -> callback.onQueryRttResponse(remoteComId, FAIL));
    }

    @Override
    public void getLocalDeviceInfoProcess() {
        String localId = UspCfg.getString(UspSys.getInitialInstanceId(), UspCfg.JUCFG_HISIGN,
                UspCfg.JEN_UHISIGN_CFG_COM_ID);
        // localId is read once before notifying, so every callback receives the same value.
        notifyCallbacks(callback -> callback.onLocalInfoResponse(localId));
    }

    @Override
    public void registerCallbackProcess(IP2pCallback callback) {
        if (callback != null) {
            // Registering the same client twice replaces its entry under the binder instead of
            // adding a second one, so the client gets each answer once.
            mCallbacks.put(callback.asBinder(), callback);
        }
    }

    @Override
    public void unregisterCallbackProcess(IP2pCallback callback) {
        if (callback != null) {
            // Removal is keyed by binder as well, so a different proxy object for the same client
            // still removes it.
            mCallbacks.remove(callback.asBinder());
        }
    }

    private void notifyCallbacks(Answer answer) {
        // The values view of a ConcurrentHashMap tolerates removal during iteration, which the
        // catch below relies on. A callback registered during the loop may or may not receive this
        // answer.
        for (IP2pCallback callback : mCallbacks.values()) {
            try {
                answer.send(callback);
            } catch (RemoteException e) {
                Log.e(TAG, "callback is gone.");
                // A RemoteException is treated as a dead client: the callback is dropped and the
                // loop goes on to the remaining ones.
                mCallbacks.remove(callback.asBinder());
            }
        }
    }

    /**
     * Lets each request pass its answer as a lambda that may throw RemoteException, which a plain
     * Consumer could not.
     */
    private interface Answer {
        void send(IP2pCallback callback) throws RemoteException;
    }
}
