/*
 * Lets the host service package hand its two services over to an agent package, when the agent's
 * manifest metadata shows a higher version than the host's, and caches the binders the agent
 * returns, one per action string. startAgentService and stopAgentService go through bindService to
 * bindAgentService. That method checks the agent's signing certificate hash, builds an explicit
 * intent and binds. The connection callbacks then pass over backup data, link a death recipient
 * and put the binder into mAgentServices, where getService polls for it. Disconnects, binder
 * deaths and stop calls remove the cached binder and unbind, and a package-added receiver binds
 * again when the agent package is installed.
 */
package com.huawei.caasservice.agent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.caasservice.HwCaasService;
import com.huawei.caasservice.HwHideNumberService;
import com.huawei.hicaas.base.utils.HwLogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lazily created singleton; the receiver, both connections and both death recipients exist once
 * per process, so each action has at most one binding through this class.
 */
public class AgentCaasServiceManager {
    /**
     * The Sha of Meetime app.
     */
    public static final String SHA_MEETIME_SIGNATURE =
            "35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660BF4C0A132EEEEE4B";
    /**
     * Each action string is the intent action used to find the agent service, the key in
     * mAgentServices and a case label in bindService, so the three uses must stay equal.
     */
    public static final String CAAS_SERVICE_ACTION = "com.huawei.caasservice.HwCaasService";
    public static final String HIDE_NUMBER_ACTION = "com.huawei.caasservice.HwHideNumberService";
    /**
     * isEnableAgent returns false unless the running context's package equals this name, so only
     * that process ever delegates.
     */
    public static final String HWVOIPSERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";
    public static final String BIND_MEETIME_ERROR = "bind meetime error";
    public static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    /**
     * Integer meta-data key that both packages' manifests are read for; isEnableAgent compares the
     * two values.
     */
    private static final String CAAS_VERSION = "com.huawei.meetime.arch.caasversion";
    private static final String TAG = "AgentCaasServiceManager";
    /**
     * Upper-case digits make toHexString produce upper-case hex, and checkApkSignature compares
     * with case-sensitive equals against an upper-case constant.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Shift that moves a byte's high nibble down to an index from 0 to 15.
     */
    private static final int OFFSET = 4;
    private static final int DOUBLE = 2;
    /**
     * Used with the interval below, getService waits at most about 200 × 10 ms, roughly two
     * seconds, for a binder after a bind request.
     */
    private static final int BIND_SERVICE_REPLAY_TIMES = 200;
    private static final int BIND_SERVICE_REPLAY_INTERVAL = 10;
    /**
     * Fallback for absent metadata: if neither package declares the key, both reads give -1, and
     * -1 > -1 is false, so the agent stays disabled.
     */
    private static final int DEFAULT_INT_METADATA = -1;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile AgentCaasServiceManager sInstance;
    /**
     * Application context, so an activity passed to getInstance is not retained; stays null if
     * getInstance got null, and then every bind path returns false.
     */
    private Context mContext;
    private HwCaasServiceConnection mHwCaasServiceConnection = new HwCaasServiceConnection();
    private AgentCaasServiceManager.HwHideNumberServiceConnection mHwHideNumberServiceConnection =
            new AgentCaasServiceManager.HwHideNumberServiceConnection();
    /**
     * Written by connection and death callbacks and read by callers polling in getService on other
     * threads, hence a concurrent map.
     */
    private Map<String, IBinder> mAgentServices = new ConcurrentHashMap();
    private BroadcastReceiver mMeetInstallReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Package-added broadcasts carry a package: URI whose scheme-specific part is the
            // installed package name.
            if (intent != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                    && intent.getData() != null) {
                boolean isMeetime = AgentCaasServiceManager.MEETIME_PACKAGE_NAME
                        .equals(intent.getData().getSchemeSpecificPart());
                if (isMeetime) {
                    HwLogUtil.i(AgentCaasServiceManager.TAG, "meetime installed");
                    // Binds again only for a host service that is already running and only while
                    // the agent's version is higher; bindService's return value is ignored.
                    if (AgentCaasServiceManager.this.isEnableAgent() && HwCaasService.isServiceStart()) {
                        AgentCaasServiceManager.this.bindService(AgentCaasServiceManager.CAAS_SERVICE_ACTION, true);
                    }
                    if (AgentCaasServiceManager.this.isEnableAgent() && HwHideNumberService.isServiceStart()) {
                        AgentCaasServiceManager.this.bindService(AgentCaasServiceManager.HIDE_NUMBER_ACTION, true);
                    }
                }
            }
        }
    };
    /**
     * Runs when the agent's remote process dies: it drops the cached binder so getService binds
     * anew, then releases the binding.
     */
    private IBinder.DeathRecipient mCaasServiceDeathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            IBinder caasService = AgentCaasServiceManager.this.
                    mAgentServices.get(AgentCaasServiceManager.CAAS_SERVICE_ACTION);
            if (caasService == null) {
                HwLogUtil.i(AgentCaasServiceManager.TAG, "binderDied: CaasService = null");
            } else {
                HwLogUtil.i(AgentCaasServiceManager.TAG, "binderDied ....com.huawei.caasservice.HwCaasService");
                // Unlinks this recipient so it cannot fire again for a binder already removed from
                // the cache.
                caasService.unlinkToDeath(this, 0);
                AgentCaasServiceManager.this.mAgentServices.remove(AgentCaasServiceManager.CAAS_SERVICE_ACTION);
            }
            // unbindService is called only when a binder was cached; otherwise the connection
            // was already released by the disconnect handling.
            if (caasService != null && AgentCaasServiceManager.this.mContext != null) {
                AgentCaasServiceManager.this.mContext.unbindService(AgentCaasServiceManager.this.mHwCaasServiceConnection);
            }
        }
    };
    /**
     * Same handling as the death recipient above, for the hide-number action and its connection.
     */
    private IBinder.DeathRecipient mHwHideNumberServiceDeathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            IBinder hideNumberService = AgentCaasServiceManager.this.
                    mAgentServices.get(AgentCaasServiceManager.HIDE_NUMBER_ACTION);
            if (hideNumberService == null) {
                HwLogUtil.i(AgentCaasServiceManager.TAG, "binderDied: HideNumberService = null");
            } else {
                HwLogUtil.i(AgentCaasServiceManager.TAG, "binderDied ....com.huawei.caasservice.HwHideNumberService");
                hideNumberService.unlinkToDeath(this, 0);
                AgentCaasServiceManager.this.mAgentServices.remove(AgentCaasServiceManager.HIDE_NUMBER_ACTION);
            }
            if (hideNumberService != null && AgentCaasServiceManager.this.mContext != null) {
                AgentCaasServiceManager.this.mContext.unbindService(AgentCaasServiceManager.this.mHwHideNumberServiceConnection);
            }
        }
    };

    /**
     * Registers the package receiver in the constructor; because the class is a singleton this
     * happens only once, and it is skipped when the context is null.
     */
    private AgentCaasServiceManager(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
        this.registerPackageAddReceiver();
    }

    /**
     * Returns true only when the system accepted a bind request; the binder comes later through
     * onServiceConnected. The unbind branch (isBind false) returns false even on success, and the
     * caught binding exceptions also end in false.
     */
    private boolean bindAgentService(Context context, String action, ServiceConnection conn,
                                     IBinder.DeathRecipient deathRecipient, boolean isBind) {
        if (context == null) {
            HwLogUtil.w(TAG, "context is null");
            return false;
        } else {
            HwLogUtil.i(TAG, "bindService start, action is " + action);

            try {
                if (isBind) {
                    // The signature is checked before every bind, so an agent package replaced by
                    // one with a different certificate is refused even after an earlier bind
                    // succeeded.
                    if (!checkApkSignature(context, MEETIME_PACKAGE_NAME, SHA_MEETIME_SIGNATURE)) {
                        HwLogUtil.e(TAG, "invalid signature for package " + MEETIME_PACKAGE_NAME);
                        return false;
                    }
                    Intent intent = createIntent(MEETIME_PACKAGE_NAME, action);
                    if (intent != null) {
                        // BIND_AUTO_CREATE starts the agent service if it is not running, so the
                        // binding does not need it already started.
                        return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                    }
                    HwLogUtil.w(TAG, "bindAgentService the intent to start meetime service maybe null" + action);
                    return false;
                }

                // Unbind path: unlinks the death recipient only from a live binder, then removes
                // the cache entry whether or not a binder was present.
                IBinder service = mAgentServices.get(action);
                if (service != null && service.isBinderAlive()) {
                    service.unlinkToDeath(deathRecipient, 0);
                }

                this.mAgentServices.remove(action);
                // If conn is not currently bound, unbindService throws IllegalArgumentException,
                // which the catch below logs.
                context.unbindService(conn);
                return false;
            } catch (SecurityException e) {
                HwLogUtil.e(TAG, "bindService fail, SecurityException");
            } catch (IllegalStateException e) {
                HwLogUtil.e(TAG, "bindService fail, IllegalStateException");
            } catch (IllegalArgumentException e) {
                HwLogUtil.e(TAG, "bindService fail, IllegalArgumentException");
            }

            return false;
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static AgentCaasServiceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized(AgentCaasServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new AgentCaasServiceManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * The "package" data scheme is required because package broadcasts carry package: URIs, and a
     * filter without a scheme would not match them.
     */
    private void registerPackageAddReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        if (this.mContext != null) {
            this.mContext.registerReceiver(this.mMeetInstallReceiver, filter);
        }

    }

    /**
     * Example: agent metadata 3 and host metadata 2 give true; if the agent package is missing,
     * its value is -1 and the result is false.
     */
    public boolean isEnableAgent() {
        if (this.mContext == null) {
            HwLogUtil.e(TAG, "context is null");
            return false;
        } else if (!HWVOIPSERVICE_PACKAGE_NAME.equals(mContext.getPackageName())) {
            HwLogUtil.i(TAG, "not caasservice");
            return false;
        } else {
            int meetimeCaasVersion = getIntMetaData(this.mContext, MEETIME_PACKAGE_NAME, CAAS_VERSION);
            int caasserviceCaasVersion = getIntMetaData(this.mContext, HWVOIPSERVICE_PACKAGE_NAME, CAAS_VERSION);
            return meetimeCaasVersion > caasserviceCaasVersion;
        }
    }

    public void startAgentService(String action) {
        HwLogUtil.i(TAG,  "startAgentService" + action);
        bindService(action, true);
    }

    public void stopAgentService(String action) {
        HwLogUtil.i(TAG, "stopAgentService" + action);
        bindService(action, false);
    }

    /**
     * Routes an action to its matching connection and death recipient; any other action is logged
     * and yields false.
     */
    private boolean bindService(String action, boolean isBind) {
        boolean result = false;
        switch (action) {
            case CAAS_SERVICE_ACTION:
                result = this.bindAgentService(this.mContext, CAAS_SERVICE_ACTION,
                        this.mHwCaasServiceConnection, this.mCaasServiceDeathRecipient, isBind);
                break;
            case HIDE_NUMBER_ACTION:
                result = bindAgentService(this.mContext, HIDE_NUMBER_ACTION,
                        this.mHwHideNumberServiceConnection, this.mHwHideNumberServiceDeathRecipient, isBind);
                break;
            default:
                HwLogUtil.e(TAG, "unsupport action:" + action);
        }
        return result;
    }

    /**
     * Returns the cached binder at once when present; otherwise, if isNeedBind is set and a bind
     * is accepted, blocks while it polls, and can still return null when the callback has not
     * arrived.
     */
    public IBinder getService(String action, boolean isNeedBind) {
        IBinder service = this.mAgentServices.get(action);
        if (isNeedBind && service == null && this.bindService(action, true)) {
            // Poll until the connection callback has stored the binder or the retries run out.
            for (int i = 0; i < BIND_SERVICE_REPLAY_TIMES && service == null; service = this.mAgentServices.get(action)) {
                try {
                    Thread.sleep(BIND_SERVICE_REPLAY_INTERVAL);
                } catch (InterruptedException e) {
                    HwLogUtil.e(TAG, "bind service failed.");
                }
                ++i;
            }
        }

        return service;
    }

    /**
     * Queries installed services for the action and gives the intent an explicit component from
     * the first match in the wanted package; returns null for empty arguments, a null context or
     * no matching service.
     */
    private Intent createIntent(String packageName, String action) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action) && this.mContext != null) {
            Intent intent = new Intent(action);
            List<ResolveInfo> list = this.mContext.getPackageManager().queryIntentServices(intent, 0);
            if (list != null && list.size() != 0) {
                for (ResolveInfo info : list) {
                    if (info.serviceInfo.packageName.equals(packageName)) {
                        String pkgName = info.serviceInfo.packageName;
                        String serviceName = info.serviceInfo.name;
                        intent.setComponent(new ComponentName(pkgName, serviceName));
                        return intent;
                    }
                }
                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads an integer from a package's application meta-data, returning -1 for bad arguments, a
     * missing PackageManager, an unknown package or a missing key.
     */
    private int getIntMetaData(Context context, String packageName, String key) {
        int result = DEFAULT_INT_METADATA;
        if (context != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(key)) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm == null) {
                    HwLogUtil.e(TAG, "PackageManager is null.");
                    return DEFAULT_INT_METADATA;
                }

                // Without GET_META_DATA, metaData would be null and
                // every lookup would fall back to -1.
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                HwLogUtil.i(TAG, "Get metadata appInfo:" + appInfo);
                if (appInfo != null && appInfo.metaData != null) {
                    // getInt also returns the default when the key exists but is not stored as an
                    // integer.
                    result = appInfo.metaData.getInt(key, DEFAULT_INT_METADATA);
                }
            } catch (PackageManager.NameNotFoundException e) {
                HwLogUtil.e(TAG, "Get metadata fail, package not exist.");
            }

            HwLogUtil.i(TAG, "Get metadata:" + result);
            return result;
        } else {
            HwLogUtil.e(TAG, "Get metadata fail, parameter is null.");
            return result;
        }
    }

    /**
     * Hashes the package's signing certificates into one SHA-256 value and compares its upper-case
     * hex text with the expected hash; any missing package, signing info or certificates gives
     * false.
     */
    public static boolean checkApkSignature(Context context, String packageName, String sha256) {
        if (context != null && packageName != null && sha256 != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES);
            } catch (PackageManager.NameNotFoundException e) {
                HwLogUtil.e(TAG, "package not found");
                return false;
            }

            if (packageInfo == null
                    || packageInfo.signingInfo == null) {
                return false;
            }

            Signature[] signatures;
            // The certificate history is preferred; when it is null, the current signers are used
            // instead.
            signatures = packageInfo.signingInfo.getSigningCertificateHistory();
            if (signatures == null) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            }

            if (signatures == null) {
                HwLogUtil.e(TAG, "checkApkSignature fail, signatures is null");
                return false;
            }
            return sha256.equals(signatureSha256(signatures));

        } else {
            HwLogUtil.e(TAG, "parameters exception");
            return false;
        }
    }

    /**
     * Feeds every certificate into a single digest in array order, so with a rotated key the hash
     * covers the whole history rather than only the newest certificate; returns "" for an empty
     * array or when SHA-256 is unavailable, and "" never equals a real hash.
     */
    private static String signatureSha256(Signature[] signatures) {
        String ret = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            if (signatures != null && signatures.length > 0) {
                for (Signature signature : signatures) {
                    md.update(signature.toByteArray());
                }
                return toHexString(md.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(TAG, "sha256 not supported");
        }
        return ret;
    }

    /**
     * Writes two hex digits per byte, for example 0x3A gives '3' from (0x3A & 0xF0) >>> 4 and 'A'
     * from 0x3A & 0x0F.
     */
    private static String toHexString(byte[] block) {
        StringBuilder buf = new StringBuilder(block.length * DOUBLE);
        for (int i = 0; i < block.length; i++) {
            // Masking before the shift drops sign extension: byte -1 (0xFF) masks to 0xF0 and
            // shifts to 15, giving 'F' rather than a negative index.
            buf.append(HEX_DIGITS[(block[i] & 0xF0) >>> OFFSET]);
            buf.append(HEX_DIGITS[block[i] & 0x0F]);
        }
        return buf.toString();
    }

    /**
     * Receives the host-service binding; the binder is cached only after backup data has been
     * passed over and the death link has been tried.
     */
    private class HwCaasServiceConnection implements ServiceConnection {
        private HwCaasServiceConnection() {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                try {
                    if (HwCaasService.getService() != null) {
                        // Passes the agent binder to the running host service so it can send its
                        // backup data before callers get the binder from the cache.
                        HwCaasService.getService().sendBackupDataToMeetime(service);
                    }
                    service.linkToDeath(AgentCaasServiceManager.this.mCaasServiceDeathRecipient, 0);
                } catch (RemoteException e) {
                    HwLogUtil.e(AgentCaasServiceManager.TAG, "onServiceConnected: find disconnect");
                }
                // Putting the binder here is what ends the polling in getService; a
                // RemoteException above still reaches this line.
                AgentCaasServiceManager.this.mAgentServices.put(CAAS_SERVICE_ACTION, service);
            }

        }

        /**
         * Goes through the unbind path, which unlinks and removes the cached binder and unbinds,
         * so the system does not reconnect this binding by itself.
         */
        public void onServiceDisconnected(ComponentName name) {
            HwLogUtil.w(AgentCaasServiceManager.TAG, "hwcaasserivce disconnected");
            AgentCaasServiceManager.this.bindService(AgentCaasServiceManager.CAAS_SERVICE_ACTION, false);
        }
    }

    /**
     * Same flow as the host-service connection, keyed by the hide-number action and linked to its
     * own death recipient.
     */
    private class HwHideNumberServiceConnection implements ServiceConnection {
        private HwHideNumberServiceConnection() {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                try {
                    if (HwHideNumberService.getService() != null) {
                        HwHideNumberService.getService().sendBackupDataToMeetime(service);
                    }
                    service.linkToDeath(AgentCaasServiceManager.this.mHwHideNumberServiceDeathRecipient, 0);
                } catch (RemoteException e) {
                    HwLogUtil.e(AgentCaasServiceManager.TAG, "onServiceConnected: find disconnect");
                }

                AgentCaasServiceManager.this.mAgentServices.put(HIDE_NUMBER_ACTION, service);
            }
        }

        /**
         * Ends the binding the same way as the host-service connection, so a later getService or
         * start call has to bind again.
         */
        public void onServiceDisconnected(ComponentName name) {
            HwLogUtil.w(AgentCaasServiceManager.TAG, "hwHideNumberService disconnected");
            AgentCaasServiceManager.this.bindService(AgentCaasServiceManager.HIDE_NUMBER_ACTION, false);
        }
    }
}
