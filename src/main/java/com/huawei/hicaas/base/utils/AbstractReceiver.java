/*
 * Base BroadcastReceiver that registers itself with a Context at most once and unregisters only
 * while registered, so repeated register or unregister calls do nothing. A single flag, guarded by
 * the instance lock, covers both register overloads and the unregister call.
 */
package com.huawei.hicaas.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class AbstractReceiver extends BroadcastReceiver{

    // 判断receiver是否已经注册。
    // 防止上层应用程序重复调用register和unregister方法，造成crash
    private boolean isRegister;

    /**
     * register
     * @param context context
     * @param intentFilter intentFilter
     */
    public synchronized void registerReceiver(Context context, IntentFilter intentFilter) {
        // Null arguments return without registering or touching the flag.
        if (context == null || intentFilter == null) {
            return;
        }
        // Once registered, later calls are ignored even with a different context or filter. The
        // first filter stays in effect until unRegisterReceiver.
        if (!isRegister) {
            context.registerReceiver(this, intentFilter);
            isRegister = true;
        }
    }

    /**
     * register
     * @param context context
     * @param intentFilter intentFilter
     * @param broadcastPermission broadcastPermission
     * @param scheduler scheduler
     */
    public synchronized void registerReceiver(Context context, IntentFilter intentFilter,
                                 String broadcastPermission, Handler scheduler) {
        if (context == null || intentFilter == null) {
            return;
        }
        if (!isRegister) {
            // Shares its flag with the other overload, so a receiver registered by one is not
            // registered again by the other.
            context.registerReceiver(this, intentFilter, broadcastPermission, scheduler);
            isRegister = true;
        }
    }

    /**
     * unregister
     * @param context context
     */
    public synchronized void unRegisterReceiver(Context context) {
        if (context == null) {
            return;
        }

        if (isRegister) {
            // The flag is cleared only after unregisterReceiver returns. If that call throws, the
            // receiver stays marked as registered.
            context.unregisterReceiver(this);

            isRegister = false;
        }
    }
}
