/*
 * Listens for package broadcasts about the MeeTime app and the home video-call app and turns them
 * into local state changes. initPackageReceiver registers one receiver at runtime. Its onReceive
 * filters by package name and action, then hands off to one of three private handlers. A full
 * removal and a data clear both report HiCall privacy and HiCall state as false and tell
 * HiConnectorManager, while an install may ask MeeTime to migrate. Nothing is received until
 * initPackageReceiver has been called with a non-null context.
 */
package com.huawei.hwvoipservice.compatible;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.huawei.caas.hiconnector.server.HiConnectorManager;
import com.huawei.hicaas.aidl.utils.MigrateSpDataUtil;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.utils.CaasCommonUtil;

public class MeetimePackageManager {
    private static final String TAG = MeetimePackageManager.class.getSimpleName();

    private static final String VIDEOCALL_APP = "com.huawei.homevision.videocall";
    private static final int EVENT_NET_ENABLED = 1;

    private MeetimePackageManager() {
    }

    /**
     * 注册安装包状态监听
     *
     * @param context 上下文
     */
    public static void initPackageReceiver(Context context) {
        if (context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);

        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // The package scheme applies to the whole filter, so every action here must carry a
        // package: URI to match.
        intentFilter.addDataScheme("package");

        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        // These literal matches (0 is PatternMatcher.PATTERN_LITERAL) limit the filter to these
        // two package names, and onReceive checks them again.
        intentFilter.addDataSchemeSpecificPart("com.huawei.meetime", 0);
        intentFilter.addDataSchemeSpecificPart(VIDEOCALL_APP, 0);

        BroadcastReceiver packageStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getData() == null || intent.getAction() == null) {
                    return;
                }
                // For a package: URI the scheme-specific part is the package name itself, so
                // package:com.huawei.meetime gives com.huawei.meetime.
                String packageName = intent.getData()
                        .getEncodedSchemeSpecificPart();
                boolean isMeetimeOrVideocall = "com.huawei.meetime".equals(packageName)
                        || VIDEOCALL_APP.equals(packageName);
                if (!isMeetimeOrVideocall) {
                    return;
                }
                String action = intent.getAction();
                Log.i(TAG, "action:" + action);
                if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                    onMeeTimeUninstall(context);
                } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
                    onMeeTimeDataClear(context);
                } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    onMeeTimeInstall(context);
                } else {
                    Log.i(TAG, "do nothing");
                }
            }
        };
        context.registerReceiver(packageStateReceiver, intentFilter);
    }

    private static void onMeeTimeInstall(Context context) {
        Log.i(TAG, "MT App install");
        // The migrate_service call to MeeTime is made only when this process is not the working
        // component, and it passes null extras.
        if (!CaasCommonUtil.isWorkingComponent(context)) {
            MigrateSpDataUtil.callMeeTimeMethod(context, "migrate_service",
                    null);
        }
    }

    private static void onMeeTimeUninstall(Context context) {
        Log.i(TAG, "MT App uninstall");
        CaasServiceApi.onHiCallPrivacyStateChange(false);
        CaasServiceApi.onHiCallStateChange(false);
        HiConnectorManager.getInstance(context)
                .onMeeTimeForbiddened();
    }

    private static void onMeeTimeDataClear(Context context) {
        Log.i(TAG, "MT App clear data");
        CaasServiceApi.onHiCallPrivacyStateChange(false);
        CaasServiceApi.onHiCallStateChange(false);
        HiConnectorManager.getInstance(context)
                .onMeeTimeForbiddened();
    }
}
