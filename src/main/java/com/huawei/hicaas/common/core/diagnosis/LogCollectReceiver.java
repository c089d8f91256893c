/*
 * Handles a log-collect broadcast whose int extra turns diagnosis on (1) or off (0). Each request
 * switches SDK logging and then records the state under diagnosis_state in the default shared
 * preferences. Those preferences are first moved into device-protected storage, which can be read
 * before the user unlocks. The work runs on ThreadExecutor, off the broadcast thread. Both
 * handlers follow the same steps and differ only in the log flag and the stored value.
 */
package com.huawei.hicaas.common.core.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.caas.common.utils.ThreadExecutor;
import com.huawei.hicaas.common.core.utils.CaasLogUtils;

public class LogCollectReceiver extends BroadcastReceiver {
    /**
     * Key and values written to the device-protected default preferences.
     */
    public static final String DIANOSIS_STATE = "diagnosis_state";
    public static final int DIANOSIS_OFF = 0;
    public static final int DIANOSIS_ON = 1;
    public static final String ACTION_LOG_COLLECT = "com.huawei.application.logCollect";

    private static final String TAG = "LogCollectReceiver";
    private static final String ACTION_LOG_COLLECT_KEY = "switch";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are dropped before the action is even checked.
        if ((intent == null) || (intent.getExtras() == null)) {
            Log.e(TAG, "intent or extras is null");
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "onReceive action = " + action);
        if (ACTION_LOG_COLLECT.equals(action)) {
            // The default of -1 sends a missing or unreadable extra to the unsupported branch.
            int operation = -1;
            // Reading the extra can throw BadParcelableException when the extras cannot be
            // unparcelled; operation then stays -1.
            try {
                operation = intent.getIntExtra(ACTION_LOG_COLLECT_KEY, -1);
            } catch (BadParcelableException exception) {
                Log.d(TAG, "BadParcelableException error");
            }
            Log.d(TAG, "operation = " + operation);
            if (operation == DIANOSIS_ON) {
                handleStartLogCollect();
            } else if (operation == DIANOSIS_OFF) {
                handleStopLogCollect();
            } else {
                Log.e(TAG, "not supported operation: " + operation);
            }
        } else {
            Log.d(TAG, "action not care");
        }
    }

    private void handleStartLogCollect() {
        // Logging is switched before the context check, so SDK logging changes even when the
        // preference write is skipped.
        ThreadExecutor.getInstance().execute(() -> {
            CaasLogUtils.setSDKLog(true);
            Context appContext = ContextHolder.getInstance().getContext();
            if (appContext == null) {
                Log.e(TAG, "handleStartLogCollect failed, context is null");
                return;
            }
            Context deviceProtectContext = appContext.createDeviceProtectedStorageContext();
            // moveSharedPreferencesFrom also returns true when there is nothing left to move, so
            // repeated broadcasts still reach the write below.
            boolean isCopy = deviceProtectContext.moveSharedPreferencesFrom(
                    appContext, PreferenceManager.getDefaultSharedPreferencesName(appContext));
            // On failure the state is not stored, but the SDK log switch has already been applied.
            if (!isCopy) {
                Log.d(TAG, "handleStartLogCollect moveSharedPreferencesFrom failed");
                return;
            }
            // Reads the preferences through the device-protected context, where the moved file now
            // lives; apply() writes asynchronously.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(deviceProtectContext);
            sp.edit().putInt(DIANOSIS_STATE, DIANOSIS_ON).apply();
        });
    }

    private void handleStopLogCollect() {
        // Mirrors handleStartLogCollect, with logging off and DIANOSIS_OFF stored.
        ThreadExecutor.getInstance().execute(() -> {
            CaasLogUtils.setSDKLog(false);
            Context appContext = ContextHolder.getInstance().getContext();
            if (appContext == null) {
                Log.e(TAG, "handleStopLogCollect failed, context is null");
                return;
            }
            Context deviceProtectContext = appContext.createDeviceProtectedStorageContext();
            boolean isCopy = deviceProtectContext.moveSharedPreferencesFrom(
                    appContext, PreferenceManager.getDefaultSharedPreferencesName(appContext));
            if (!isCopy) {
                Log.d(TAG, "handleStartLogCollect moveSharedPreferencesFrom failed");
                return;
            }
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(deviceProtectContext);
            sp.edit().putInt(DIANOSIS_STATE, DIANOSIS_OFF).apply();
        });
    }
}
