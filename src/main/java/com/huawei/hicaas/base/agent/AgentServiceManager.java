/*
 * Binds to services exported by the MEETIME_PACKAGE_NAME package, one per supported action string,
 * and caches each live binder in a shared map keyed by that action. startAgentService and
 * stopAgentService both route through bindService to bindAgentService, which checks the target's
 * signing certificate and builds an explicit intent before binding, or unlinks and unbinds when
 * stopping. Binders reach the map only through the three ServiceConnection callbacks, and leave it
 * through disconnect callbacks, death recipients or a stop request. init must supply a Context
 * first, otherwise binding and isEnableAgent do nothing useful.
 */
package com.huawei.hicaas.base.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caasservice.agent.AgentCaasServiceManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AgentServiceManager {
    public static final String BIND_MEETIME_ERROR = "bind meetime error";
    /**
     * getService polls the map every 10 ms for at most 200 rounds, so a rebind waits roughly 2
     * seconds in total before giving up and returning null.
     */
    private static final int BIND_SERVICE_REPLAY_INTERVAL = 10;
    private static final int BIND_SERVICE_REPLAY_TIMES = 200;
    private static final String CAAS_VERSION = "com.huawei.meetime.arch.caasversion";
    public static final String CALL_TRANSFER_ACTION = "com.huawei.hiplay.CallTransferService";
    /**
     * -1 is the fallback for every failure in getIntMetaData, so two unreadable packages compare
     * equal.
     */
    private static final int DEFAULT_INT_METADATA = -1;
    public static final String HI_CALL_SERVICE_ACTION = "com.huawei.hwvoipservice.IHwVoipManager";
    private static final String HWVOIPSERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    public static final String P2P_SERVICE_ACTION = "com.huawei.hip2p.IP2pService";
    private static final String TAG = "AgentServiceManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AgentServiceManager sInstance;
    private Context mContext;
    /**
     * Each connection object lives as long as the manager, so unbindService receives the same
     * instance that bindService registered.
     */
    private HiCallServiceConnection mHiCallServiceConnection = new HiCallServiceConnection();
    private CallTransferConnection mCallTransferConnection = new CallTransferConnection();
    private P2pServiceConnection mP2pServiceConnection = new P2pServiceConnection();
    /**
     * Written from binder and main-thread callbacks and read by getService, hence the concurrent
     * map; an entry exists only while a connection is believed alive.
     */
    private Map<String, IBinder> mAgentServices = new ConcurrentHashMap();
    /**
     * Runs when the remote process hosting the call service dies; it drops the cached binder so
     * the next getService with rebind starts a fresh binding.
     */
    private IBinder.DeathRecipient mHiCallServiceDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder hiCallService = AgentServiceManager.this.mAgentServices.get(AgentServiceManager.HI_CALL_SERVICE_ACTION);
            if (hiCallService == null) {
                Log.i(AgentServiceManager.TAG, "binderDied: HiCallService = null");
                return;
            }
            Log.i(AgentServiceManager.TAG, "binderDied: ....");
            // Unlinking before removal keeps the recipient from staying registered on a dead
            // binder.
            hiCallService.unlinkToDeath(AgentServiceManager.this.mHiCallServiceDeathRecipient, 0);
            AgentServiceManager.this.mAgentServices.remove(AgentServiceManager.HI_CALL_SERVICE_ACTION);
        }
    };
    private IBinder.DeathRecipient mCallTransferDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder callTransfer = AgentServiceManager.this.mAgentServices.get(AgentServiceManager.CALL_TRANSFER_ACTION);
            if (callTransfer == null) {
                Log.i(AgentServiceManager.TAG, "binderDied: CallTransferService = null");
                return;
            }
            Log.i(AgentServiceManager.TAG, "binderDied: ....");
            callTransfer.unlinkToDeath(AgentServiceManager.this.mCallTransferDeathRecipient, 0);
            AgentServiceManager.this.mAgentServices.remove(AgentServiceManager.CALL_TRANSFER_ACTION);
        }
    };
    private IBinder.DeathRecipient mP2pServiceDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder p2pService = AgentServiceManager.this.mAgentServices.get(AgentServiceManager.P2P_SERVICE_ACTION);
            if (p2pService == null) {
                Log.i(AgentServiceManager.TAG, "binderDied: P2PService = null");
                return;
            }
            Log.i(AgentServiceManager.TAG, "binderDied: ....");
            p2pService.unlinkToDeath(AgentServiceManager.this.mP2pServiceDeathRecipient, 0);
            AgentServiceManager.this.mAgentServices.remove(AgentServiceManager.P2P_SERVICE_ACTION);
        }
    };

    /**
     * Lazily creates the single shared manager; the inner null check stops two racing threads from
     * each building one.
     */
    public static AgentServiceManager getInstance() {
        if (sInstance == null) {
            synchronized (AgentServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new AgentServiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null context is logged and ignored, leaving any earlier context in place.
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, "init fail, context is null");
        } else {
            this.mContext = context;
        }
    }

    /**
     * True only inside the hwvoipservice process, and only when the target package declares a
     * higher CAAS_VERSION metadata value than hwvoipservice itself.
     */
    public boolean isEnableAgent() {
        if (this.mContext == null) {
            Log.e(TAG, "context is null");
            return false;
        } else if (!HWVOIPSERVICE_PACKAGE_NAME.equals(this.mContext.getPackageName())) {
            Log.i(TAG, "not caasservice");
            return false;
        } else {
            // Example: target declares 3 and the local package lacks the key (-1), so 3 > -1 gives
            // true; if both lack it, -1 > -1 gives false.
            return getIntMetaData(this.mContext, MEETIME_PACKAGE_NAME, CAAS_VERSION) > getIntMetaData(this.mContext, HWVOIPSERVICE_PACKAGE_NAME, CAAS_VERSION);
        }
    }

    public void startAgentService(String action) {
        Log.i(TAG, "startAgentService" + action);
        bindService(action, true);
    }

    public void stopAgentService(String action) {
        Log.i(TAG, "stopAgentService" + action);
        bindService(action, false);
    }

    /**
     * Without rebind this only returns the cached binder, possibly null. With rebind and no cached
     * binder, it requests a binding and then blocks, polling the map until a connection callback
     * stores the binder or the retry limit runs out.
     */
    public IBinder getService(String action, boolean rebind) {
        IBinder service = this.mAgentServices.get(action);
        if (rebind && service == null) {
            Log.i(TAG, "rebind service " + action);
            bindService(action, true);
            int i = 0;
            while (true) {
                // Stops early as soon as the map yields a binder; after 200 empty polls the result
                // is still null.
                if (i >= BIND_SERVICE_REPLAY_TIMES || service != null) {
                    break;
                }
                try {
                    Thread.sleep(BIND_SERVICE_REPLAY_INTERVAL);
                } catch (InterruptedException e) {
                    // An interruption is logged and polling continues with the next round.
                    Log.e(TAG, "bind service failed.");
                }
                service = this.mAgentServices.get(action);
                i++;
            }
        }
        return service;
    }

    /**
     * Maps an action to its matching connection and death recipient; any other action string is
     * logged and nothing is bound or unbound.
     */
    private void bindService(String action, boolean needStart) {
        switch (action) {
            case CALL_TRANSFER_ACTION:
                bindAgentService(this.mContext, CALL_TRANSFER_ACTION, this.mCallTransferConnection, this.mCallTransferDeathRecipient, needStart);
                break;
            case P2P_SERVICE_ACTION:
                bindAgentService(this.mContext, P2P_SERVICE_ACTION, this.mP2pServiceConnection, this.mP2pServiceDeathRecipient, needStart);
                break;
            case HI_CALL_SERVICE_ACTION:
                bindAgentService(this.mContext, HI_CALL_SERVICE_ACTION, this.mHiCallServiceConnection, this.mHiCallServiceDeathRecipient, needStart);
                break;
            default:
                Log.e(TAG, "unsupport service.");
                break;
        }
    }

    /**
     * needStart true binds, false tears down; a null context returns before either path.
     */
    private void bindAgentService(Context context, String action, ServiceConnection conn, IBinder.DeathRecipient recipient, boolean needStart) {
        if (context == null) {
            Log.w(TAG, "context is null");
            return;
        }
        Log.i(TAG, "bindService start, action is " + action);
        try {
            if (needStart) {
                // Binding proceeds only if the target package's certificate matches the fixed
                // digest; otherwise the method returns without binding.
                if (!AgentCaasServiceManager.checkApkSignature(context, MEETIME_PACKAGE_NAME, "35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660BF4C0A132EEEEE4B")) {
                    Log.e(TAG, "invalid signature for package com.huawei.meetime");
                    return;
                }
                // A null intent, meaning no matching service was found, silently skips the bind.
                Intent serviceIntent = createIntent(MEETIME_PACKAGE_NAME, action);
                if (serviceIntent != null) {
                    // BIND_AUTO_CREATE starts the service if it is not
                    // running. The binder only lands in mAgentServices later, when
                    // onServiceConnected runs.
                    context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
                }
            } else {
                // The binder is unlinked and removed before unbinding, because unbinding by itself
                // does not invoke onServiceDisconnected.
                IBinder service = this.mAgentServices.get(action);
                if (service != null) {
                    service.unlinkToDeath(recipient, 0);
                }
                this.mAgentServices.remove(action);
                // unbindService throws IllegalArgumentException when this connection is not
                // currently bound, for example on a second stop; the catch below absorbs that.
                context.unbindService(conn);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "bindService fail, SecurityException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "bindService fail, IllegalStateException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bindService fail, IllegalArgumentException");
        }
    }

    /**
     * Returns an explicit intent for the first resolved service of targetPackage handling action,
     * or null on empty arguments, a missing context or no match; bindService needs an explicit
     * component.
     */
    private Intent createIntent(String targetPackage, String action) {
        Context context;
        if (TextUtils.isEmpty(targetPackage) || TextUtils.isEmpty(action) || (context = this.mContext) == null) {
            return null;
        }
        Intent serviceIntent = new Intent(action);
        // Lists every installed service answering this action, possibly from several packages.
        List<ResolveInfo> targetList = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (targetList == null || targetList.size() == 0) {
            return null;
        }
        Iterator<ResolveInfo> it = targetList.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = it.next();
            // Filters by package so a same-action service from another app is never chosen.
            if (resolveInfo.serviceInfo.packageName.equals(targetPackage)) {
                serviceIntent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
                return serviceIntent;
            }
        }
        return null;
    }

    /**
     * Stores the call-service binder and arms its death recipient; one of three parallel
     * connections differing only in action key and recipient.
     */
    private class HiCallServiceConnection implements ServiceConnection {
        private HiCallServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(AgentServiceManager.TAG, "onServiceConnected:" + AgentServiceManager.HI_CALL_SERVICE_ACTION);
            // A null binder is not stored, so getService keeps waiting.
            if (service != null) {
                AgentServiceManager.this.mAgentServices.put(AgentServiceManager.HI_CALL_SERVICE_ACTION, service);
                try {
                    // linkToDeath throws RemoteException if the remote process already died; that
                    // case is only logged.
                    service.linkToDeath(AgentServiceManager.this.mHiCallServiceDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(AgentServiceManager.TAG, "onServiceConnected: find disconnect");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(AgentServiceManager.TAG, "onServiceDisConnected:" + AgentServiceManager.HI_CALL_SERVICE_ACTION);
            AgentServiceManager.this.mAgentServices.remove(AgentServiceManager.HI_CALL_SERVICE_ACTION);
        }
    }

    /**
     * Same flow as the call-service connection, keyed by CALL_TRANSFER_ACTION.
     */
    private class CallTransferConnection implements ServiceConnection {
        private CallTransferConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(AgentServiceManager.TAG, "onServiceConnected:" + AgentServiceManager.CALL_TRANSFER_ACTION);
            if (service != null) {
                AgentServiceManager.this.mAgentServices.put(AgentServiceManager.CALL_TRANSFER_ACTION, service);
                try {
                    service.linkToDeath(AgentServiceManager.this.mCallTransferDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(AgentServiceManager.TAG, "onServiceConnected: find disconnect");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(AgentServiceManager.TAG, "onServiceDisConnected:" + AgentServiceManager.CALL_TRANSFER_ACTION);
            AgentServiceManager.this.mAgentServices.remove(AgentServiceManager.CALL_TRANSFER_ACTION);
        }
    }

    /**
     * Same flow again, keyed by P2P_SERVICE_ACTION.
     */
    private class P2pServiceConnection implements ServiceConnection {
        private P2pServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(AgentServiceManager.TAG, "onServiceConnected:" + AgentServiceManager.P2P_SERVICE_ACTION);
            if (service != null) {
                AgentServiceManager.this.mAgentServices.put(AgentServiceManager.P2P_SERVICE_ACTION, service);
                try {
                    service.linkToDeath(AgentServiceManager.this.mP2pServiceDeathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(AgentServiceManager.TAG, "onServiceConnected: find disconnect");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(AgentServiceManager.TAG, "onServiceDisConnected:" + AgentServiceManager.P2P_SERVICE_ACTION);
            AgentServiceManager.this.mAgentServices.remove(AgentServiceManager.P2P_SERVICE_ACTION);
        }
    }

    /**
     * Reads an int from the package's application metadata.
     * Returns -1 for bad arguments, a missing package, missing metadata or a missing key.
     */
    private int getIntMetaData(Context context, String packageName, String metaDataName) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(metaDataName)) {
            Log.e(TAG, "Get metadata fail, parameter is null.");
            return DEFAULT_INT_METADATA;
        }
        // Kept at -1 unless the metadata bundle exists and holds the key.
        int version = DEFAULT_INT_METADATA;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager == null) {
                Log.e(TAG, "PackageManager is null.");
                return DEFAULT_INT_METADATA;
            }
            ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Log.i(TAG, "Get metadata appInfo:" + info);
            if (info != null && info.metaData != null) {
                // getInt also yields the -1 default when the key is present but not stored as an
                // int.
                version = info.metaData.getInt(metaDataName, DEFAULT_INT_METADATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Get metadata fail, package not exist.");
        }
        Log.i(TAG, "Get metadata:" + version);
        return version;
    }
}
