/*
 * Exposes a bound Android service whose IP2pService binder covers local and remote device info,
 * starting and stopping a P2P link, RTT queries, and callback registration. Each binder method
 * checks AgentServiceManager on every call. When the agent is enabled, the method fetches the
 * agent's IP2pService binder and forwards the same call with the same arguments. Otherwise, it
 * hands the call to mP2pServiceProxy. onCreate and onDestroy split the same way: they either start
 * and stop the agent service, or build a dynamic proxy around a factory-made P2pServiceInterface.
 * mP2pServiceProxy is assigned only when the agent is disabled at onCreate.
 */
package com.huawei.hip2p.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.proxy.HiInvocationHandler;
import com.huawei.hip2p.IP2pCallback;
import com.huawei.hip2p.IP2pService;

import java.lang.reflect.Proxy;

public class P2pService extends Service {
    private static final String TAG = "P2pService";

    /**
     * A single binder instance is created with the service and returned by every onBind. Its seven
     * methods share the same agent-or-local routing. Each agent-path branch ends with return, so
     * the local proxy is never also called for that request.
     */
    private final IP2pService.Stub mBinder = new IP2pService.Stub() {
        @Override
        public void getLocalDeviceInfo() throws RemoteException {
            Log.i(TAG, "start getLocalDeviceInfo." );
            // The agent flag is read on each call rather than cached, so routing follows whatever
            // AgentServiceManager reports at call time.
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service getLocalDeviceInfo.");
                // The agent binder is looked up by the fully qualified IP2pService name.
                // asInterface then yields either a same-process object or a binder proxy, so the
                // forwarded call may cross into another process.
                IBinder iBinderService =  AgentServiceManager.getInstance().getService("com.huawei.hip2p.IP2pService", true);

                if (iBinderService != null) {
                    IP2pService iP2pService = IP2pService.Stub.asInterface(iBinderService);
                    iP2pService.getLocalDeviceInfo();
                }else {
                    Log.e(TAG, "getLocalDeviceInfo failed.");
                    // A missing agent binder is reported to the caller as a RemoteException whose
                    // message is the interface name. The call does not fall back to the local
                    // proxy.
                    throw new RemoteException("com.huawei.hip2p.IP2pService");
                }
                return;
            }

            // On the local path, the call goes through the dynamic proxy built in onCreate, so it
            // passes through HiInvocationHandler before reaching the factory-made implementation.
            mP2pServiceProxy.getLocalDeviceInfoProcess();
        }

        @Override
        public void getRemoteDeviceInfo(String phoneNumber) throws RemoteException {
            Log.i(TAG, "Get remote deviceInfo start." );
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service getRemoteDeviceInfo.");
                IBinder iBinderService =  AgentServiceManager.getInstance().getService("com.huawei.hip2p.IP2pService", true);
                if (iBinderService != null) {
                    IP2pService iP2pService = IP2pService.Stub.asInterface(iBinderService);
                    iP2pService.getRemoteDeviceInfo(phoneNumber);
                }else {
                    Log.e(TAG, "getRemoteDeviceInfo failed.");
                    throw new RemoteException("com.huawei.hip2p.IP2pService");
                }
                return;
            }

            // phoneNumber is passed through unchanged on both paths; nothing here inspects it.
            mP2pServiceProxy.getRemoteDeviceInfoProcess(phoneNumber);
        }

        @Override
        public void start(String remoteComId) throws RemoteException {
            Log.i(TAG, "start p2p connect" );
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service start p2p connect.");
                IBinder iBinderService =  AgentServiceManager.getInstance().getService("com.huawei.hip2p.IP2pService", true);
                if (iBinderService != null) {
                    IP2pService iP2pService = IP2pService.Stub.asInterface(iBinderService);
                    iP2pService.start(remoteComId);
                }else {
                    Log.e(TAG, "start p2p connect failed.");
                    throw new RemoteException("com.huawei.hip2p.IP2pService");
                }
                return;
            }

            // remoteComId is forwarded exactly as given, both to the agent and to the local proxy.
            mP2pServiceProxy.startProcess(remoteComId);
        }

        @Override
        public void stop(String remoteComId) throws RemoteException {
            Log.i(TAG, "caller stop p2p" );
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service stop p2p connect.");
                IBinder iBinderService =  AgentServiceManager.getInstance().getService("com.huawei.hip2p.IP2pService", true);
                if (iBinderService != null) {
                    IP2pService iP2pService = IP2pService.Stub.asInterface(iBinderService);
                    iP2pService.stop(remoteComId);
                }else {
                    Log.e(TAG, "stop p2p connect failed.");
                    throw new RemoteException("com.huawei.hip2p.IP2pService");
                }
                return;
            }

            mP2pServiceProxy.stopProcess(remoteComId);
        }

        @Override
        public void queryRtt(String remoteComId) throws RemoteException {
            Log.i(TAG, "caller query rtt" );
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service query rtt.");
                IBinder iBinderService =  AgentServiceManager.getInstance().getService("com.huawei.hip2p.IP2pService", true);
                if (iBinderService != null) {
                    IP2pService iP2pService = IP2pService.Stub.asInterface(iBinderService);
                    iP2pService.queryRtt(remoteComId);
                }else {
                    Log.e(TAG, "query rtt failed.");
                    throw new RemoteException("com.huawei.hip2p.IP2pService");
                }
                return;
            }

            mP2pServiceProxy.queryRttProcess(remoteComId);
        }

        @Override
        public void registerCallback(IP2pCallback callback) throws RemoteException {
            Log.i(TAG, "registerCallback start." );
            // A null callback is dropped before any routing, so neither the agent nor the local
            // proxy sees it, and the caller gets no error.
            if (callback == null) {
                return;
            }
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service registerCallback.");
                IBinder iBinderService =  AgentServiceManager.getInstance().getService("com.huawei.hip2p.IP2pService", true);
                if (iBinderService != null) {
                    IP2pService iP2pService = IP2pService.Stub.asInterface(iBinderService);
                    iP2pService.registerCallback(callback);
                }else {
                    Log.e(TAG, "registerCallback failed.");
                    throw new RemoteException("com.huawei.hip2p.IP2pService");
                }
                return;
            }

            mP2pServiceProxy.registerCallbackProcess(callback);
        }

        @Override
        public void unregisterCallback(IP2pCallback callback) throws RemoteException {
            Log.i(TAG, "unregisterCallback start." );
            if (AgentServiceManager.getInstance().isEnableAgent()) {
                Log.i(TAG, "use agent service unregisterCallback.");
                IBinder iBinderService =  AgentServiceManager.getInstance().getService("com.huawei.hip2p.IP2pService", true);
                if (iBinderService != null) {
                    IP2pService iP2pService = IP2pService.Stub.asInterface(iBinderService);
                    iP2pService.unregisterCallback(callback);
                }else {
                    Log.e(TAG, "unregisterCallback failed.");
                    throw new RemoteException("com.huawei.hip2p.IP2pService");
                }
                return;
            }

            mP2pServiceProxy.unregisterCallbackProcess(callback);
        }
    };

    /**
     * Assigned only in onCreate when the agent is disabled; it stays null while the agent handles
     * the calls.
     */
    private P2pServiceInterface mP2pServiceProxy;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "service on bind. "  + "mBinder:" + mBinder);
        return mBinder;
    }

    @Override
    public void onCreate() {
        // With the agent enabled, the service only starts the agent service named by the interface
        // and returns, leaving mP2pServiceProxy unset.
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            AgentServiceManager.getInstance().startAgentService("com.huawei.hip2p.IP2pService");
            return;
        }

        // ServiceFactory supplies the implementation for the interface class, and the handler
        // wraps it. Proxy.newProxyInstance then makes an object that implements
        // P2pServiceInterface and sends each method call to the handler's invoke.
        P2pServiceInterface p2pService = ServiceFactory.newInstance(P2pServiceInterface.class);
        HiInvocationHandler<P2pServiceInterface> p2pHandler = new HiInvocationHandler<P2pServiceInterface>(p2pService);
        // The interface's own class loader is used so the generated proxy class can see
        // P2pServiceInterface.
        mP2pServiceProxy = (P2pServiceInterface) Proxy.newProxyInstance(
                P2pServiceInterface.class.getClassLoader(),
                new Class[]{P2pServiceInterface.class},
                p2pHandler
        );
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate: only the agent service is stopped, and nothing is released for the
        // local proxy.
        if (AgentServiceManager.getInstance().isEnableAgent()) {
            AgentServiceManager.getInstance().stopAgentService("com.huawei.hip2p.IP2pService");
        }
    }
}
