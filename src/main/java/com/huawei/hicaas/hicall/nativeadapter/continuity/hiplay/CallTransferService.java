/*
 * Exposes call transfer operations to bound clients through an IHiCallTransferManager binder, and
 * routes each call one of two ways. When AgentServiceManager reports agent mode, the call is
 * forwarded over binder to the agent service looked up under a fixed service name. Otherwise it
 * goes to mCallTransferServiceImpl, a proxy built in onCreate. Agent mode is read again on every
 * call, while onCreate and onDestroy use it to start or stop the agent service, so the local
 * implementation exists only when agent mode was off at creation.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.proxy.HiInvocationHandler;
import com.huawei.hwvoipservice.IHiCallStateListener;
import com.huawei.hwvoipservice.IHiCallTransferManager;

import java.lang.reflect.Proxy;
import java.util.Map;

public class CallTransferService extends Service {
    private static final String TAG = "CallTransferService";
    /**
     * Returned by the agent paths of startTransfer and stopTransfer when no agent binder is
     * obtained or the remote call throws.
     */
    private static final int FAIL = -1;
    /**
     * Set only in onCreate when agent mode is off; it stays null in agent mode, which is why
     * onUnbind checks it before use.
     */
    private ICallTransferService mCallTransferServiceImpl;
    private static final int SUCCESS = 0;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Every client receives the same stub instance, so all bindings share one routing object.
        return hiCallTransferManager;
    }

    private final IHiCallTransferManager.Stub hiCallTransferManager = new IHiCallTransferManager.Stub() {
        @Override
        public int startTransfer(Map map) {
            Log.i(TAG, "startTransfer " + System.currentTimeMillis());
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                return startTransferByAgent(map);
            }
            return mCallTransferServiceImpl.startTransfer(map);
        }

        // Looks up the agent binder, wraps it with asInterface and returns the remote result
        // unchanged; a missing binder or a RemoteException both yield FAIL instead of propagating.
        private int startTransferByAgent(Map map) {
            Log.i(TAG, "use agent service startTransfer.");
            IBinder agentService =
                    AgentServiceManager.getInstance().getService("com.huawei.hiplay.CallTransferService", true);
            if (agentService != null) {
                try {
                    return IHiCallTransferManager.Stub.asInterface(agentService).startTransfer(map);
                } catch (RemoteException e) {
                    Log.e(TAG, "startTransfer failed, has a remote exception.");
                    return FAIL;
                }
            } else {
                Log.e(TAG, "startTransfer failed, agentService is null.");
                return FAIL;
            }
        }

        @Override
        public int stopTransfer(Map map) {
            Log.i(TAG, "stopTransfer " + System.currentTimeMillis());
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                return stopTransferByAgent(map);
            }
            return mCallTransferServiceImpl.stopTransfer(map);
        }

        private int stopTransferByAgent(Map map) {
            Log.i(TAG, "use agent service stopTransfer.");
            // The start and add paths pass true as the second argument of getService, while the
            // stop and remove paths pass false.
            IBinder agentService =
                    AgentServiceManager.getInstance().getService("com.huawei.hiplay.CallTransferService", false);
            if (agentService != null) {
                try {
                    return IHiCallTransferManager.Stub.asInterface(agentService).stopTransfer(map);
                } catch (RemoteException e) {
                    Log.e(TAG, "stopTransfer failed, has a remote exception.");
                    return FAIL;
                }
            } else {
                Log.e(TAG, "stopTransfer failed.");
                return FAIL;
            }
        }

        // No return value can carry a failure here, so a missing agent binder becomes a
        // RemoteException for the caller, and a RemoteException from the agent call itself
        // propagates unchanged through the throws clause.
        @Override
        public void addHiCallStateChangedListener(String deviceId, IHiCallStateListener listener) throws RemoteException {
            Log.i(TAG, "addHiCallStateChangedListener");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service addHiCallStateChangedListener.");
                IBinder agentService =
                        AgentServiceManager.getInstance().getService("com.huawei.hiplay.CallTransferService", true);
                if (agentService != null) {
                    IHiCallTransferManager.Stub.asInterface(agentService).addHiCallStateChangedListener(deviceId, listener);
                } else {
                    Log.e(TAG, "addHiCallStateChangedListener failed.");
                    throw new RemoteException("bind meetime error");
                }
            } else {
                mCallTransferServiceImpl.addHiCallStateChangedListener(deviceId, listener);
            }
        }

        @Override
        public void removeHiCallStateChangedListener(String deviceId) throws RemoteException {
            Log.i(TAG, "removeHiCallStateChangedListener");
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service removeHiCallStateChangedListener.");
                IBinder agentService =
                        AgentServiceManager.getInstance().getService("com.huawei.hiplay.CallTransferService", false);
                if (agentService != null) {
                    IHiCallTransferManager.Stub.asInterface(agentService).removeHiCallStateChangedListener(deviceId);
                } else {
                    Log.e(TAG, "use removeHiCallStateChangedListener failed.");
                    throw new RemoteException("bind meetime error");
                }
            } else {
                mCallTransferServiceImpl.removeHiCallStateChangedListener(deviceId);
            }
        }
    };

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        // Only the local implementation is told about the unbind; in agent mode nothing is
        // forwarded here.
        if (mCallTransferServiceImpl != null) {
            mCallTransferServiceImpl.onUnbind();
        }

        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            AgentServiceManager.getInstance().startAgentService("com.huawei.hiplay.CallTransferService");
            // Returning here skips building the local implementation, so agent mode must still be
            // on when calls arrive.
            return;
        }

        // Obtains the implementation from ServiceFactory and wraps it in a dynamic proxy, so every
        // ICallTransferService call passes through HiInvocationHandler before reaching it.
        ICallTransferService service = ServiceFactory.newInstance(ICallTransferService.class);
        mCallTransferServiceImpl = (ICallTransferService) Proxy.newProxyInstance(ICallTransferService.class.getClassLoader(),
                new Class[] { ICallTransferService.class }, new HiInvocationHandler<>(service));
    }

    @Override
    public void onDestroy() {
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            // Only the agent service is stopped; the local proxy has no teardown step here.
            AgentServiceManager.getInstance().stopAgentService("com.huawei.hiplay.CallTransferService");
        }
    }

}
