/*
 * Registers a binder callback for thermal events with the device's iAware SDK. On Huawei systems
 * it calls the SDK directly, on Honor devices it calls the Honor SDK class through reflection, and
 * on other devices it only logs a warning. The package name sent with the registration comes from
 * the held context, with a fixed fallback when no context is held.
 */
package com.huawei.hicaas.hwfeature.temperature;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.huawei.android.iaware.IAwareSdkEx;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ReflectUtil;

public class IAwareSdkAdapter {
    private static final String TAG = IAwareSdkAdapter.class.getSimpleName();

    public static void registerCallback(IBinder callback) {
        String packageName;
        // The package name identifies the registering app to the SDK; the fallback keeps
        // registration possible before a context is held.
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            packageName = context.getPackageName();
        } else {
            packageName = "com.huawei.meetime";
        }

        if (CompatibleUtil.isHwSystem()) {
            // thermal sdk callback event id
            IAwareSdkEx.registerCallback(
                    3034,
                    packageName,
                    callback);
        } else if (CompatibleUtil.isHonorDevice()) {
            try {
                // Throws ClassNotFoundException when the Honor SDK is absent; that is caught
                // below, so registration fails with a log entry only.
                Class<?> honorSdkClass = Class.forName("com.hihonor.android.iaware.IAwareSdkEx");
                String typeName = "com.hihonor.android.iaware.IAwareSdkEx";
                String fieldName = "THERMAL_SDK_CALLBACK_EVENT_ID";
                // On this path the event id is read from the Honor class's static field rather
                // than written as a literal as on the Huawei path.
                int eventId = ReflectUtil.getStaticField(typeName, fieldName, int.class, 0);
                ReflectUtil.invokeMethod("registerCallback", new Class[] {
                        int.class, String.class, IBinder.class
                },
                        new Object[] {
                                eventId, packageName, callback
                        }, honorSdkClass);
            } catch (ClassNotFoundException | SecurityException e) {
                Log.e(TAG, "registerCallback fail, " + e.getClass().getSimpleName());
            }
        } else {
            // No callback is registered here, so no thermal events arrive through iAware on such
            // devices.
            Log.w(TAG, "registerCallback fail, no support");
        }
    }
}
