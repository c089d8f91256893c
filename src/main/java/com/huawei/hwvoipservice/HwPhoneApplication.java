/*
 * Sets up process-wide state for the app. The context hook records the application and initializes
 * AgentServiceManager. onCreate then initializes InitHelper, runs MoveSpUtils.moveSpToNewSp, and
 * registers the package receiver.
 */
package com.huawei.hwvoipservice;

import android.app.Application;
import android.content.Context;

import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.utils.HwLogUtil;
import com.huawei.hicaas.common.core.InitHelper;
import com.huawei.hwvoipservice.compatible.MeetimePackageManager;
import com.huawei.hwvoipservice.compatible.MoveSpUtils;

public class HwPhoneApplication extends Application {

    private static final String TAG = "HwDpPhoneApp";

    private static HwPhoneApplication sApplication;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        HwPhoneApplication.setApp(this);
        // attachBaseContext runs before onCreate and before any service is created, so services
        // such as P2pService can query the agent flag from their first call.
        AgentServiceManager.getInstance().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HwLogUtil.i(TAG, "onCreate");
        InitHelper.getInstance().init(this);
        // Once per process: the receiver is never unregistered. MoveSpUtils saves through the
        // ContextHolder that InitHelper has set.
        MoveSpUtils.moveSpToNewSp(this);
        MeetimePackageManager.initPackageReceiver(this);
    }

    /**
     * The setter is static and synchronized, so the static field is written under the class lock.
     */
    private static synchronized void setApp(HwPhoneApplication app) {
        sApplication = app;
    }
}
