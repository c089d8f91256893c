/*
 * Starts a configured target app's service as a foreground service to wake it, and tells an
 * optional listener before the start and when a result is reported. setTarget must run first to
 * store the action, package and class. wakeup builds an intent from them, calls the listener, then
 * starts the service. setResult later reports the outcome to the same listener. Before each
 * wakeup, the HiCall enable flag is read from a content provider and logged.
 */
package com.huawei.caas.hiconnector.server;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.utils.HwLogUtil;

class AppWaker {
    private static final String MEETIME_COL_ENABLE = "hiCall_enable";
    private static final String TABLE_OF_MEETIME_STATUS = "caas_hicall_status";
    private static final String TAG = "AppWaker";
    private static final String URI_AUTH_MEETIME = "content://com.huawei.meetime.hicall";

    /**
     * Optional observer; while it is null, wakeup and setResult make no callbacks.
     */
    private IfWakeupLisenter mListener = null;
    private String mWakeupAction = null;
    private String mWakupClass = null;
    private String mWakupPackage = null;

    AppWaker() {
    }

    /**
     * Each call overwrites all three targets; a null or empty action makes later wakeup calls
     * return without starting anything.
     */
    public void setTarget(String action, String packageName, String className) {
        this.mWakupClass = className;
        this.mWakupPackage = packageName;
        HwWorkMode.setRemotePackage(packageName);
        this.mWakeupAction = action;
    }

    public void wakeup(Context context) {
        if (context == null || TextUtils.isEmpty(this.mWakeupAction)) {
            HwLogUtil.w(TAG, "no context or action " + this.mWakeupAction);
            return;
        }
        checkIfHiCallEnabled(context);
        Intent intent = new Intent(this.mWakeupAction);
        String wakeupPackage = this.mWakupPackage;
        // With no package the intent stays implicit and resolves by action only. With a package
        // but no class it is limited to that package. With both it names a single component.
        if (TextUtils.isEmpty(wakeupPackage)) {
            HwLogUtil.w(TAG, "Security rish(No package assigned)");
        } else if (TextUtils.isEmpty(this.mWakupClass)) {
            intent.setPackage(wakeupPackage);
        } else {
            intent.setClassName(wakeupPackage, this.mWakupClass);
        }
        if (this.mListener != null) {
            this.mListener.onPreWakeup(this.mWakupPackage);
        }
        try {
            // Resource use is requested only for a package other than this app's own; a null
            // package skips the request.
            if (!(this.mWakupPackage == null || this.mWakupPackage.equals(context.getPackageName()))) {
                HwCaasUtil.applyForResourceUse(this.mWakupPackage, 1, "user-MTM:cpu-wake up service");
            }
            context.startForegroundService(intent);
            HwLogUtil.w(TAG, "wakeup app");
        } catch (IllegalArgumentException e) {
            HwLogUtil.w(TAG, "wakeup app fail IllegalArgumentException " + e.getMessage());
        }
    }

    public String getAction() {
        return this.mWakeupAction;
    }

    public String getWakeupPackage() {
        return this.mWakupPackage;
    }

    /**
     * Reads the enable column of row _id 1 in the caas_hicall_status table. It returns 0 when the
     * cursor is null or empty or any exception is thrown. Try-with-resources closes the cursor on
     * every path.
     */
    private int checkIfHiCallEnabled(Context context) {
        Uri enableUri = Uri.parse(URI_AUTH_MEETIME).buildUpon().appendPath(TABLE_OF_MEETIME_STATUS).build();
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(enableUri, new String[]{MEETIME_COL_ENABLE}, "_id = ?", new String[]{"1"}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int enable = cursor.getInt(cursor.getColumnIndex(MEETIME_COL_ENABLE));
                HwLogUtil.i(TAG, "query HiCall enable state = " + enable);
                return enable;
            }
            return 0;
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException | IllegalStateException e) {
            HwLogUtil.e(TAG, "query HiCall fail");
            return 0;
        } catch (Exception e2) {
            HwLogUtil.e(TAG, "query HiCall fail exception");
            return 0;
        }
    }

    public void setWakeupListener(IfWakeupLisenter listener) {
        this.mListener = listener;
    }

    /**
     * Reports the package stored at call time, so a setTarget call between wakeup and this call
     * changes which package is reported.
     */
    public void setResult(boolean result) {
        IfWakeupLisenter listener = this.mListener;
        if (listener != null) {
            listener.onPostWakeup(this.mWakupPackage, result);
        }
    }
}
