/*
 * A process-wide singleton that brings up the core in a fixed order. It stores the context in
 * ContextHolder, sets the SDK log directory, and initialises the engine, the work mode and the
 * connector's server channel. It then routes trace events to the connector, instantiates the
 * listed services, syncs the log switch and installs the resource applier. Log file info is set
 * before initSdk, so it is in place when the engine is initialised.
 */
package com.huawei.hicaas.common.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.caas.hiconnector.HiConnectorUtil;
import com.huawei.caas.hiconnector.server.CntorStateListener;
import com.huawei.caas.hiconnector.server.HiConnectorManager;
import com.huawei.caas.trace.ICaasTraceCallback;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.HwLogUtil;
import com.huawei.hicaas.common.core.statistical.DFXManager;
import com.huawei.hicaas.common.core.utils.CaasLogUtils;

public class InitHelper {
    private static final String TAG = "DpInitHelper";

    private static final String POWER_KIT_SERVICE = "com.huawei.hicaas.hwfeature.core.PowerKitService";
    /**
     * Services are instantiated by class name through CaasServiceApi, so adding a name here makes
     * init create it.
     */
    private static final String[] SERVICE_LIST = {
        POWER_KIT_SERVICE,
    };
    private static final InitHelper INSTANCE = new InitHelper();

    private Context mContext;

    private InitHelper() {}

    public static InitHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A null context returns false before any state is touched; each later call overwrites
     * mContext and reruns every step.
     */
    public boolean init(Context context) {
        Log.i(TAG, "init start");
        if (context == null) {
            Log.e(TAG, "init failed, context is null");
            return false;
        }
        mContext = context;
        ContextHolder.getInstance().init(mContext);
        initLogPath();
        initSdk();
        initService();
        CaasLogUtils.syncApLogSwitch(mContext);
        InitCommonHelper.init(mContext);
        Log.i(TAG, "init finish");
        return true;
    }

    public void unInit() {}

    private void initLogPath() {
        CaasLogUtils.initCaasLogPath(mContext);
        HwLogFileInfo hwLogInfos = new HwLogFileInfo();
        hwLogInfos.setFileDir(CaasLogUtils.getLogPath(mContext));
        HwLogUtil.setLogFileInfo(hwLogInfos);
    }

    private void initSdk() {
        HwCaasEngine.init(mContext, true);
        // The mode is set first and HwWorkMode.init is called afterwards; the value 10 is passed
        // as is, together with the DP IPC type.
        HwWorkMode.setWorkMode(10, HiConnectorUtil.DP_IPC_TYPE);
        HwWorkMode.init();
        HiConnectorManager.getInstance(mContext).initServerChannel();
        HiConnectorManager.getInstance(mContext).setStateChangeListener(new CntorStateListener());
        // Each trace is packed into a Bundle under the ICaasTraceCallback keys and forwarded
        // through the connector, fetched per event with the stored context.
        DFXManager.init(mContext, (traceId, traceJson) -> {
            Bundle data = new Bundle();
            data.putString(ICaasTraceCallback.KEY_TRACEID, traceId);
            data.putString(ICaasTraceCallback.KEY_TRACESTR, traceJson);
            HiConnectorManager.getInstance(mContext).reportTraceEvent(data);
        });
    }

    private void initService() {
        // Runs once per listed name, in array order.
        for (String serviceName : SERVICE_LIST) {
            CaasServiceApi.instanceService(serviceName);
        }
    }
}
