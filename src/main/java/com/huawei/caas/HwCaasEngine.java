/*
 * Brings up the kit's native USP modules in a fixed dependency order, then security, encrypted
 * preferences, the log mask and a background DNS refresh. Outside server mode it also copies the
 * root cert, GSLB and feature config assets into the app directory and initialises HiCall
 * capabilities. init creates the single engine under a class lock; getInstance returns it, or null
 * before init and after destroy. The static context, instanceId and solutionId are filled in
 * during construction and read by other classes through getters. The cert copy passes instanceId
 * to UspCfg, so it must run after initialBaseModules. destroy deactivates the modules and clears
 * the singleton so a later init builds a new engine.
 */
package com.huawei.caas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.caas.capability.HiCallCapabilityManager;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.caas.common.rest.RestManager;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.common.utils.ThreadExecutor;
import com.huawei.caas.net.dns.HiDnsCallBack;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspDns;
import com.huawei.usp.UspHiBase;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspKmc;
import com.huawei.usp.UspLogCfg;
import com.huawei.usp.UspProtocol;
import com.huawei.usp.UspRest;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspTls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Caas Engine
 */
public class HwCaasEngine {
    private static final String LOG_TAG = "HwCaasEngine";

    /**
     * Created when the class loads, so it is bound to the main looper whichever thread first
     * touches the engine.
     */
    private static final Handler MAIN_DFLT_HANDLER = new Handler(Looper.getMainLooper());

    private static final String CAAS_KIT_VERSION = "caaskit-android-4.0.0.18";

    private static final String ROOT_PEM_CER = "conf/rootcert.pem";

    private static final String GSLB_CONF_FILE = "conf/conf.json";

    private static final String FEATURE_CONF_FILE = "conf/initcfg/feature.xml";

    /**
     * Static so other classes reach it through getContext without an instance; each construction
     * with a non-null context sets it, and destroy leaves it in place.
     */
    private static Context sContext;

    // instance ID which is allocated by framework when starting the USP SYS module
    private static volatile int instanceId = 0;

    // solution ID is gotten by the instance ID
    private static volatile int solutionId = 0;

    private static volatile HwCaasEngine sInstance;

    /**
     * Records whether TLS was started, so destroy deactivates only what initialBaseModules brought
     * up; destroy resets it to false.
     */
    private boolean mInitTls;

    /**
     * A null context returns before anything is set up, leaving sContext and every module
     * untouched.
     */
    private HwCaasEngine(Context context, boolean initTls) {
        if (context == null) {
            Log.e(LOG_TAG, "HwCaasEngine context is null.");
            return;
        }

        sContext = context;
        mInitTls = initTls;

        initialBaseModules();
        // Needs UspSys: the key store key and root key factor, then stored secrets move to that key.
        CaasSecurityManager.init(context);
        SharedPreferencesUtils.updateEncryptedData(context);

        // Configure update
        HwLogUtil.setLogMask();
        // Runs on the executor so the constructor does not wait for network and DNS lookups; it is
        // submitted only after initialBaseModules has registered the DNS callback.
        ThreadExecutor.getInstance().execute(() -> NetUtils.freshDnsAndNetInfos(context, null, null));

        // In work mode 10 no cert, GSLB or feature config is copied and the HiCall capabilities are
        // not initialised, which matches initialBaseModules skipping HTTP and REST in that mode.
        if (HwWorkMode.getWorkMode() != HwWorkMode.WORK_TYPE_SERVER) {
            // The order is cert, then GSLB, then feature config, because the GSLB copy relies on
            // the conf directory that the cert copy creates. An IOException from any step skips
            // the rest, including HiCallCapabilityManager.init.
            try {
                copyCertFromAssets(context);
                copyGSLBConfFromAssets(context);
                copyFeatureConfFromAssets(context);
                HiCallCapabilityManager.init(HwCaasUtil.getAppPath(context));
            } catch (IOException e) {
                HwLogUtil.e(LOG_TAG, "copyFilesFassets happened error.");
            }
        }
    }

    /**
     * get app context
     *
     * @return Context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * get main handler
     *
     * @return Handler
     */
    public static Handler getMainHandler() {
        return MAIN_DFLT_HANDLER;
    }

    /**
     * initial engine
     *
     * @param context Context
     * @param initTls Boolean
     * @return HwCaasEngine
     */
    public static HwCaasEngine init(Context context, boolean initTls) {
        // The class lock makes two concurrent first calls build a single engine. Later calls
        // return the existing instance and ignore both arguments, including a different initTls.
        synchronized (HwCaasEngine.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "new HwCaasEngine");
                sInstance = new HwCaasEngine(context, initTls);
            }
            return sInstance;
        }
    }

    /**
     * get the only one HwCaasEngine instance
     *
     * @return HwCaasEngine
     */
    public static HwCaasEngine getInstance() {
        // Reads the volatile field without locking.
        if (sInstance == null) {
            Log.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * Each module's return code is checked, and the first non-zero code is logged and stops the
     * sequence. Every later module then stays uninitialised, and the constructor carries on
     * without being told.
     */
    private void initialBaseModules() {
        Log.i(LOG_TAG, "initialBaseModules " + getVersion() + " mode:" + HwWorkMode.getWorkMode());

        HwLogFileInfo hwLogFileInfo = HwLogUtil.getLogFileInfo();
        // The log limits are handed over before UspSys.initial, so the native log starts with
        // them.
        UspSys.setLogConfig(new UspLogCfg(hwLogFileInfo.getFileCount(), hwLogFileInfo.getFileSize(),
                hwLogFileInfo.getCacheSize()));
        HwCaasSysInterface hcsi = new HwCaasSysInterface(sContext);
        // The sys interface starts its own background HandlerThread for the messages it routes off
        // the main thread.
        int ret = UspSys.initial(HwCaasUtil.getAppPath(sContext), hwLogFileInfo.getFileDir(), hcsi);
        if (ret != 0) {
            Log.e(LOG_TAG, "UspSys initial fail.");
            return;
        }

        HwLogUtil.setUspLogInit();

        // Reached only when UspSys started. Otherwise both ids keep their previous values, which
        // are 0 on a first run.
        instanceId = UspSys.getInitialInstanceId();
        solutionId = UspSys.instanceSolutionGet(instanceId);
        UspDns.setCallback(solutionId, new HiDnsCallBack());
        ret = UspProtocol.initial();
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "UspProtocol initial fail.");
            return;
        }
        // TLS only starts when asked for; destroy deactivates TLS only under the same flag.
        if (mInitTls) {
            ret = UspTls.initial();
            if (ret != 0) {
                HwLogUtil.e(LOG_TAG, "UspTls initial fail.");
                return;
            }
        }
        ret = UspKmc.initial();
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "UspKmc initial fail.");
            return;
        }
        ret = UspHiBase.init(instanceId);
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "hibase initial fail.");
            return;
        }
        // set resource acquire listener
        UspHiBase.setResourceApplier(new UspHiBase.IResourceApplier() {
            @Override
            public void applyResource(int resourceType, String resourceReserved) {
                HwCaasUtil.applyResource(resourceType, resourceReserved);
            }
        });
        if (HwWorkMode.getWorkMode() != HwWorkMode.WORK_TYPE_SERVER) {
            ret = UspHttp.initial();
            if (ret != 0) {
                HwLogUtil.e(LOG_TAG, "UspHttp initial fail.");
                return;
            }
            ret = UspRest.initial();
            if (ret != 0) {
                HwLogUtil.e(LOG_TAG, "UspRest initial fail.");
                return;
            }

            // RestManager is keyed by the solution id obtained above.
            RestManager.init(solutionId, getContext());
        }
    }

    /**
     * getInitialInstance Id
     *
     * @return int
     */
    public static int getInitialInstanceId() {
        return instanceId;
    }

    /**
     * getSolutionId int
     *
     * @return int
     */
    public static int getSolutionId() {
        return solutionId;
    }

    /**
     * Overwrites rootcert.pem on every engine creation, copying the asset in 1300-byte chunks.
     * mkdir creates only the last directory level, so the app path must already exist.
     */
    private void copyCertFromAssets(Context context) throws IOException {
        byte[] buffer = new byte[1300];
        String destFileName = HwCaasUtil.getAppPath(context) + "/conf";
        File configFileDir = new File(destFileName);
        if (!configFileDir.exists()) {
            configFileDir.mkdir();
        }
        String rootCertFile = destFileName + "/rootcert.pem";
        File newRootCertFile = new File(rootCertFile);
        if (!newRootCertFile.exists()) {
            newRootCertFile.createNewFile();
        }
        try (InputStream inputStream = context.getAssets().open(ROOT_PEM_CER);
             FileOutputStream outputStream = new FileOutputStream(newRootCertFile)) {
            int rootCerLen = 0;
            while ((rootCerLen = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, rootCerLen);
                outputStream.flush();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "copyCertFromAssets fail");
        }

        // Registers the path with the native config under the current instance id even when the
        // copy above failed. This depends on UspSys having started, since the id comes from it.
        UspCfg.setString(getInitialInstanceId(), 8, 5, rootCertFile);
    }

    /**
     * Copies the asset only when conf.json is missing, so an existing file survives restarts. A
     * failed copy deletes the partial file so a later call tries again. The conf directory is not
     * created here.
     */
    private void copyGSLBConfFromAssets(Context context) throws IOException {
        byte[] buffer = new byte[1300];
        String destFileName = HwCaasUtil.getAppPath(context) + "/conf";
        String gslbConfFile = destFileName + "/conf.json";
        File newConfFile = new File(gslbConfFile);
        if (!newConfFile.exists()) {
            newConfFile.createNewFile();
            try (InputStream inputStream = context.getAssets().open(GSLB_CONF_FILE);
                 FileOutputStream outputStream = new FileOutputStream(newConfFile)) {
                int confLen = 0;
                while ((confLen = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, confLen);
                    outputStream.flush();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "copy GSLB config fail, just delete it");
                newConfFile.delete();
            }
        }
    }

    /**
     * Unlike the other two copies, this creates the whole directory chain and replaces the file on
     * every call. A missing asset throws to the caller.
     */
    private void copyFeatureConfFromAssets(Context context) throws IOException {
        File featureConfFile = new File(HwCaasUtil.getAppPath(context), FEATURE_CONF_FILE);
        featureConfFile.getParentFile().mkdirs();
        try (InputStream inputStream = context.getAssets().open(FEATURE_CONF_FILE)) {
            Files.copy(inputStream, featureConfFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Deletes the GSLB conf file if it exists and copies it again from the assets.
     *
     * @param context app context
     */
    public void repairGSLBConf(Context context) {
        // Deleting first is required, because copyGSLBConfFromAssets writes only when the file is
        // absent.
        String destFileName = HwCaasUtil.getAppPath(context) + "/conf";
        String gslbConfFile = destFileName + "/conf.json";
        File newConfFile = new File(gslbConfFile);
        if (newConfFile.exists()) {
            newConfFile.delete();
        }
        try {
            copyGSLBConfFromAssets(context);
        } catch (IOException e) {
            Log.e(LOG_TAG, "repairGSLBConf fail");
        }
    }

    /**
     * destroy engine
     */
    public void destroy() {
        HwLogUtil.i(LOG_TAG, "destroy engine.");

        UspRest.deactivate();
        UspHttp.deactivate();

        UspKmc.deactivate();
        if (mInitTls) {
            UspTls.deactivate();
        }

        UspProtocol.deactivate();
        UspSys.deactivate();

        CaasCookieManager.reset();
        mInitTls = false;
        // Clearing the singleton lets the next init construct and initialise a new engine.
        sInstance = null;
    }

    /**
     * get engine version
     *
     * @return String
     */
    public static String getVersion() {
        return CAAS_KIT_VERSION;
    }
}
