package com.huawei.hwvoipservice;

import android.app.Application;
import android.content.Context;

import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.utils.HwLogUtil;
import com.huawei.hicaas.common.core.InitHelper;

public class HwPhoneApplication extends Application {

    private static final String TAG = "HwDpPhoneApp";

    private static HwPhoneApplication sApplication;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The static reference and the agent manager are set up in attachBaseContext, before
        // onCreate, so services created later can already query agent mode.
        HwPhoneApplication.setApp(this);
        AgentServiceManager.getInstance().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HwLogUtil.i(TAG, "onCreate");
        InitHelper.getInstance().init(this);
    }

    private static synchronized void setApp(HwPhoneApplication app) {
        sApplication = app;
    }
}
