/*
 * A bound Android service that exposes an IHwVoipManager binder with two calls: fetching a
 * communication id and checking call capability. Each call chooses its route when it runs. In
 * agent mode it fetches the agent's binder from AgentServiceManager and forwards the call over
 * IPC. Otherwise it calls a local IHiCallService built in onCreate. onCreate either starts the
 * agent service or builds that local proxy, and onDestroy stops the agent. The local route relies
 * on agent mode having been off when onCreate ran, because only then is the field set.
 */
package com.huawei.hicaas.common.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.proxy.HiInvocationHandler;
import com.huawei.hwvoipservice.IHwVoipManager;

import java.lang.reflect.Proxy;

public class HiCallService extends Service {
    private static final String TAG = "HwVoipService";

    /**
     * Assigned only in onCreate when agent mode is off; otherwise it stays null.
     */
    private IHiCallService mHiCallServiceImpl ;

    /**
     * The single binder instance that onBind hands to every client.
     */
    private final IHwVoipManager.Stub mBinderImpl = new IHwVoipManager.Stub() {
        @Override
        public String getCommunicationId() throws RemoteException {
            Log.d(TAG, "getCommunicationId");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service getCommunicationId.");
                // Looks up the agent's binder under the AIDL interface's canonical name, the same
                // key onCreate passes to startAgentService.
                IBinder binder = AgentServiceManager.getInstance().getService(IHwVoipManager.class.getCanonicalName(), true);
                // A missing binder becomes a RemoteException, so the failure reaches the remote
                // caller instead of a made-up id.
                if (binder == null) {
                    Log.e(TAG, "getCommunicationId failed.");
                    throw new RemoteException("bind meetime error");
                } else {
                    // asInterface wraps the agent binder so the call below is forwarded over IPC.
                    IHwVoipManager service = IHwVoipManager.Stub.asInterface(binder);
                    return service.getCommunicationId();
                }
            } else {
                // Goes through the dynamic proxy, so HiInvocationHandler sees the call before the
                // factory-made instance does.
                return mHiCallServiceImpl.getCommunicationId();
            }
        }

        @Override
        public boolean isSupportHiCallCapability() throws RemoteException {
            Log.i(TAG, "isSupportHiCallCapability");
            // Same routing as getCommunicationId: agent binder when agent mode is on, local proxy
            // otherwise.
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service isSupportHiCallCapability.");
                IBinder binder = AgentServiceManager.getInstance().getService(IHwVoipManager.class.getCanonicalName(), true);
                if (binder == null) {
                    Log.e(TAG, "isSupportHiCallCapability failed.");
                    throw new RemoteException("bind meetime error");
                } else {
                    IHwVoipManager service = IHwVoipManager.Stub.asInterface(binder);
                    return service.isSupportHiCallCapability();
                }
            } else {
                return mHiCallServiceImpl.isSupportHiCallCapability();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "on bind start hicall service.");
        return mBinderImpl;
    }

    @Override
    public void onCreate() {
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            AgentServiceManager.getInstance().startAgentService(IHwVoipManager.class.getCanonicalName());
        } else {
            IHiCallService instance = ServiceFactory.newInstance(IHiCallService.class);
            // Every local call is routed through a HiInvocationHandler wrapping the instance from
            // ServiceFactory.
            mHiCallServiceImpl = (IHiCallService) Proxy.newProxyInstance(IHiCallService.class.getClassLoader(),
                    new Class[] { IHiCallService.class },
                    new HiInvocationHandler<IHiCallService>(instance));
        }
    }

    @Override
    public void onDestroy() {
        // Only agent mode has teardown; the flag is read again here rather than remembered from
        // onCreate.
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            AgentServiceManager.getInstance().stopAgentService(IHwVoipManager.class.getCanonicalName());
        }
    }
}
