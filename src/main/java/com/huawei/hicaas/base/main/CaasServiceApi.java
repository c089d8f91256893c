/*
 * Performs the one-time static setup of the calling stack and then starts the feature services
 * chosen by a bit mask. init checks its arguments, stores the mask and app settings, resolves the
 * server address and port, and brings up the engine and the login, VoIP and contact managers in
 * that order, then sets sInit, which also freezes FeatureId's service lists. initService must run
 * afterwards, because it reads the stored mask; it creates each enabled feature's service classes
 * after those of its dependencies and records each started feature in FEATURE_INIT_MAP. The
 * state-change methods store flags in CaasCommonUtil and pass them on to the registered
 * IAppStateListeners.
 */
package com.huawei.hicaas.base.main;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.contacts.HwContactManager;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.HwVoipManagerParaEntity;
import com.huawei.caas.voipmgr.common.QuicCfgParam;
import com.huawei.hicaas.base.R;
import com.huawei.hicaas.base.feature.FeatureId;
import com.huawei.hicaas.base.inf.IAppStateListener;
import com.huawei.hicaas.base.model.TrsConfig;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.caas.common.utils.ThreadExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: Service API Base
 */
public class CaasServiceApi {
    private static final boolean DEBUG = true;
    private static final String TAG = CaasServiceApi.class.getSimpleName();
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAIL = 1;
    /**
     * Holds a true entry for each feature already started; get returns false for keys that were
     * never added, so a feature counts as pending until initDepends appends it.
     */
    private static final SparseBooleanArray FEATURE_INIT_MAP = new SparseBooleanArray();
    private static String sServiceAddress;
    private static int sServicePort;
    private static int sCustomerFeatures;
    private static String sVersionCode;
    /**
     * Both flags are volatile and are also read through synchronized getters, so other threads see
     * the update once init or initService finishes.
     */
    private static volatile boolean sInit = false;
    private static volatile boolean isSvcReady = false;
    /**
     * CopyOnWriteArrayList lets the notify loops iterate over a snapshot while other threads add
     * listeners, with no ConcurrentModificationException.
     */
    private static List<IAppStateListener> sListenerList = new CopyOnWriteArrayList<>();

    private CaasServiceApi() {
        // no instance
    }

    /**
     * 初始化函数
     *
     * @param context 上下文，不能为空
     * @param appName 应用名，如com.huawei.HiCall
     * @param deviceType 设备类型
     * @param features 需要开启的功能位集合 {@link FeatureId}
     * @param appId 应用标识
     * @return 执行结果，0成功，其它失败
     */
    public static synchronized int init(Context context, String appName, int deviceType, int features, String appId) {
        // A mask of 0 passes this check but later makes initService skip every feature, since no
        // feature bit is set in it.
        if (context == null || TextUtils.isEmpty(appName) || features < 0) {
            Log.e(TAG, "init fail of params error");
            return RESULT_FAIL;
        }
        // A repeat call returns success without applying its new arguments; synchronized keeps two
        // threads from both running the setup.
        if (sInit) {
            return RESULT_SUCCESS;
        }
        Log.i(TAG, "init services start");
        collectUserSetting(appName, deviceType, features, appId);
        initBase(context);
        sInit = true;
        Log.i(TAG, "init services end");
        return RESULT_SUCCESS;
    }

    private static void collectUserSetting(String appName, int deviceType, int features, String appId) {
        // 收集功能配置项
        sCustomerFeatures = features;
        // 收集外部传入项
        CaasCommonUtil.setDeviceType(deviceType);
        CaasCommonUtil.setAppName(appName);
        CaasCommonUtil.setAppId(appId);
    }

    /**
     * getParams must come first, because the login, VoIP and contact setups read sServiceAddress,
     * sServicePort and sVersionCode.
     */
    private static void initBase(Context context) {
        // 初始化HwCaasEngine
        getParams(context);
        HwCaasEngine.init(context, true);
        // 初始化登录模块
        initLoginModule();
        // 初始化VoipManager
        initVoipManager(context);
        // 初始化ContactManager
        initContactManager();
    }

    private static void getParams(Context context) {
        // 获取华为通话服务器信息，优先从sp获取，为空时使用xml配置
        sServiceAddress = CaasSharedPreferencesUtil.getHiCallServiceAddress(context);
        // A stored address wins; an empty one falls back to the packaged resource.
        if (TextUtils.isEmpty(sServiceAddress)) {
            sServiceAddress = context.getResources().getString(R.string.voip_server_address);
        }

        sServicePort = CaasSharedPreferencesUtil.getHiCallServicePort(context);
        // A stored port of 0 counts as unset, so the packaged resource port is used instead.
        if (sServicePort == 0) {
            sServicePort = context.getResources().getInteger(R.integer.voip_server_port);
        }

        sVersionCode = String.valueOf(CaasCommonUtil.getVersionCode(context));
    }

    private static void initVoipManager(Context context) {
        HwVoipManagerParaEntity entity = new HwVoipManagerParaEntity();
        entity.setUserAgent("user_Account");
        // The device id is only set when privacy has been agreed; otherwise it is pushed later by
        // doAfterAgreePrivacy once onHiCallPrivacyStateChange(true) arrives.
        if (CaasCommonUtil.getHiCallPrivacyState()) {
            entity.setDeviceId(CaasCommonUtil.getDeviceId());
        } else {
            Log.w(TAG, "initVoipManager: disagree privacy, could not get deviceId");
        }
        entity.setVersion(sVersionCode);
        entity.setProfile("");
        entity.setDeviceType(CaasCommonUtil.getDeviceType());
        HwVoipManager.init(entity);
        // HiCall Server Config
        HwVoipManager.getInstance().setServerCfg(sServicePort, sServiceAddress, true);

        // App basic info
        String deviceName = Build.MODEL;
        String appVersion = CaasCommonUtil.getAppVersion(context);
        String appName = context.getPackageName();
        String osVersion = Build.VERSION.RELEASE;
        String osArch = HwCaasUtil.getOsVersion();
        HwVoipManager.getInstance().setBasicAppInfo(deviceName, appVersion, appName, osVersion, osArch);
        // HiCall Quic Server Config
        ThreadExecutor.getInstance().execute(() -> {
            String quicServerAddress = CaasSharedPreferencesUtil.getHiCallQuicServiceAddress(
                    ContextHolder.getInstance().getContext());
            int servicePort = CaasSharedPreferencesUtil.getHiCallQuicServicePort(
                    ContextHolder.getInstance().getContext());
            if (!TextUtils.isEmpty(quicServerAddress) && servicePort > 0) {
                HwVoipManager.getInstance().setQuicServerCfg(
                        new QuicCfgParam(true, true, true, servicePort, quicServerAddress));
            } else {
                Log.w(TAG, "initVoipManager: sp quic server config invalid, wait for grs.");
            }
        });
    }

    private static void initContactManager() {
        // The contact server is given the same resolved port for all three of its port arguments.
        HwContactManager.init("user_Account", null, sVersionCode);
        /* 配置服务器地址信息 */
        HwContactManager.getInstance().setContactServerCfg(sServiceAddress, sServicePort, sServicePort, sServicePort,
                1);
    }

    private static void initLoginModule() {
        HwLoginApi.init();
        // The resolved address and then the port, as a decimal string, are passed to the login
        // module under two separate config keys.
        HwLoginApi.setConfig(0, 1, sServiceAddress);
        HwLoginApi.setConfig(0, 2, String.valueOf(sServicePort));
        ThreadExecutor.getInstance().execute(() -> HwLoginApi.enableWbs(true));
        HwLoginApi.registerTrsConfigListener(CaasServiceApi::parseTrsConfig);
    }

    private static void parseTrsConfig(String trsConfigStr) {
        TrsConfig trsConfig = GsonUtils.parseObject(trsConfigStr, TrsConfig.class);
        // Unparseable input is logged and dropped, leaving any earlier saved value in place.
        if (trsConfig == null) {
            Log.e(TAG, "trsConfig invalid.");
            return;
        }
        Log.i(TAG, "parseTrsConfig " + trsConfig);
        Context context = ContextHolder.getInstance().getContext();
        if (!TextUtils.isEmpty(trsConfig.getVideoCapture())) {
            Log.i(TAG, "saveVideoCaptureTrsConfig " + trsConfig.getVideoCapture());
            CaasSharedPreferencesUtil.saveVideoCaptureTrsConfig(context, trsConfig.getVideoCapture());
        } else {
            Log.i(TAG, "saveVideoCapture trs not config.");
            // A missing video-capture value is saved as the NOT_CONFIG marker, so readers can tell
            // an unset value from one never received.
            CaasSharedPreferencesUtil.saveVideoCaptureTrsConfig(context, "NOT_CONFIG");
        }
    }

    /**
     * 功能相关初始化
     *
     * 此路径下集中依赖初始化
     */
    public static void initService() {
        Log.i(TAG, "init feature services start");
        final SparseArray<List<String>> map = FeatureId.getFeatureMap();
        for (int i = 0; i < map.size(); i++) {
            int featureId = map.keyAt(i);
            // (mask | id) equals the mask only when the id's bit is already set; for example, with
            // a mask of HICALL_NATIVE plus HIDFX (2048 + 16 = 2064), HIDFX gives 2064 and is
            // started, while HIMEDIAEFFECT gives 2096 and is skipped.
            if ((sCustomerFeatures | featureId) != sCustomerFeatures || FEATURE_INIT_MAP.get(featureId)) {
                continue;
            }
            // 查找依赖并按照依赖顺序进行初始化
            initDepends(featureId, map);
        }
        // The ready flag is set even when no feature was enabled or a class failed to load.
        isSvcReady = true;
        Log.i(TAG, "init feature services end");
    }

    private static void initDepends(int featureId, SparseArray<List<String>> map) {
        // Starts features depth first: each enabled dependency that has not started yet is handled
        // recursively, then this feature's own classes are created, then it is marked. A disabled
        // dependency is skipped, so the feature starts without it. With HICALL_NATIVE, HICALL,
        // HELPER and HIHMS enabled, HIHMS is marked first, then HELPER, then HICALL, and
        // HICALL_NATIVE's own service is created last.
        int[] depends = FeatureId.getFeatureDependsMap().get(featureId);
        if (depends != null) {
            for (int dependId : depends) {
                if ((sCustomerFeatures | dependId) != sCustomerFeatures || FEATURE_INIT_MAP.get(dependId)) {
                    continue;
                }
                initDepends(dependId, map);
            }
        }
        List<String> featureServices = map.get(featureId);
        if (featureServices != null) {
            featureServices.forEach(CaasServiceApi::instanceService);
        }
        // Marking happens whether or not the class creation succeeded, so a failed feature is not
        // retried on a later pass.
        FEATURE_INIT_MAP.append(featureId, true);
    }

    /**
     * 用于初始化服务
     *
     * @param clazzName 类名
     */
    public static void instanceService(String clazzName) {
        try {
            Class<?> serviceClass = Class.forName(clazzName);
            // Needs an accessible no-argument constructor; the object is not kept here, so any
            // lasting effect must come from the constructor itself.
            serviceClass.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoClassDefFoundError e) {
            // Class初始化可能失败
            Log.e(TAG, "instanceService class fail with " + clazzName + " " + e.getClass().getSimpleName());
        }
    }

    /**
     * 同意隐私后更新配置
     */
    private static void doAfterAgreePrivacy() {
        Log.i(TAG, "doAfterAgreePrivacy");
        // 获取设备标识
        HwVoipManager.setDeviceId(CaasCommonUtil.getDeviceId());
    }

    /**
     * 是否已初始化
     *
     * @return true||false 已初始化||未初始化
     */
    public static synchronized boolean isInit() {
        return sInit;
    }

    /**
     * 是否已初始化服务
     *
     * @return true||false 已初始化服务||未初始化服务
     */
    public static synchronized boolean isServiceReady() {
        return isSvcReady;
    }

    /**
     * Returns the value resolved during init, or one set later through setServiceAddress.
     */
    public static String getServiceAddress() {
        return sServiceAddress;
    }

    public static int getServicePort() {
        return sServicePort;
    }

    /**
     * Only the stored field changes; nothing here passes the new address on to the managers
     * configured in initBase.
     */
    public static void setServiceAddress(String serviceAddress) {
        sServiceAddress = serviceAddress;
    }

    public static void setServicePort(int servicePort) {
        sServicePort = servicePort;
    }

    public static void onHiCallStateChange(boolean isHiCallEnable) {
        // An unchanged value returns early, so listeners only hear real transitions.
        if (CaasCommonUtil.getHiCallState() == isHiCallEnable) {
            return;
        }
        CaasCommonUtil.setHiCallState(isHiCallEnable);
        for (IAppStateListener listener : sListenerList) {
            listener.onHiCallStateChanged(isHiCallEnable);
        }
    }

    /**
     * The login state is stored only; no listener is notified.
     */
    public static void onHiCallLoginStateChange(boolean isHiCallLogin) {
        CaasCommonUtil.setHiCallLoginState(isHiCallLogin);
    }

    public static void onHiCallPrivacyStateChange(boolean isHiCallPrivacyAgreed) {
        CaasCommonUtil.setHiCallPrivacyState(isHiCallPrivacyAgreed);
        // Unlike the other two notifiers, this runs on every call, even when the value has not
        // changed, so each agree call pushes the device id again and notifies every listener.
        if (isHiCallPrivacyAgreed) {
            doAfterAgreePrivacy();
        }
        for (IAppStateListener listener : sListenerList) {
            listener.onHiCallPrivacyStateChanged(isHiCallPrivacyAgreed);
        }
    }

    public static void onHaStateChanged(boolean isHAEnabled) {
        if (CaasCommonUtil.getHAEnabled() == isHAEnabled) {
            return;
        }
        CaasCommonUtil.setHAEnabled(isHAEnabled);
        for (IAppStateListener listener : sListenerList) {
            listener.onHaStateChanged(isHAEnabled);
        }
    }

    public static void addListener(IAppStateListener listener) {
        // Null is ignored, but duplicates are not checked, so a listener added twice is notified
        // twice for each change.
        if (listener != null) {
            sListenerList.add(listener);
        }
    }
}
