/*
 * Moves the legacy hwvoip_preference file into device-protected storage, then lifts the
 * saving-mobile-data flag out of it into the shared CAAS preferences. moveSpToNewSp is the only
 * entry point and does nothing for a null context. It copies the value at most once, because the
 * key is removed from the old file afterwards.
 */
package com.huawei.hwvoipservice.compatible;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;

public class MoveSpUtils {
    private static final String TAG = MoveSpUtils.class.getSimpleName();

    private MoveSpUtils() {
    }

    private static final String HICALL_SAVING_MOBILE_DATA_MODE = "hicall_saving_mobile_data_mode";

    public static void moveSpToNewSp(Context context) {
        if (context == null) {
            return;
        }
        Context localContext = context;
        // On API 24 and up, the file is read from device-protected storage only if the move
        // succeeded. Otherwise, and below API 24, the given context is used.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            context = context.createDeviceProtectedStorageContext();
            if (!context.moveSharedPreferencesFrom(localContext, "hwvoip_preference")) {
                Log.w(TAG, "Failed to migrate shared preferences");
            } else {
                localContext = context;
            }
        }
        SharedPreferences sharedPreferences = localContext.getSharedPreferences(
                "hwvoip_preference", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(HICALL_SAVING_MOBILE_DATA_MODE)) {
            saveEnableSavingMobileDataMode(
                    sharedPreferences.getBoolean(HICALL_SAVING_MOBILE_DATA_MODE, false));
            sharedPreferences.edit()
                    .remove(HICALL_SAVING_MOBILE_DATA_MODE)
                    .apply();
        }
    }

    private static void saveEnableSavingMobileDataMode(boolean enable) {
        CaasSharedPreferencesUtil.put(ContextHolder.getInstance().getContext(),
                HICALL_SAVING_MOBILE_DATA_MODE, enable, true);
    }
}
