/*
 * Exposes a content provider under the com.huawei.hwvoipservice.component authority that serves
 * migration data and answers component requests. query supports only the dataMigrate path and
 * returns the cursor built by MigrateSpDataUtil. insert, update, delete and getType do nothing.
 * call accepts any method name, always reports success to the caller, and afterwards notifies
 * MeeTime on a background handler.
 */
package com.huawei.hwvoipservice.compatible.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hicaas.aidl.utils.MigrateSpDataUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;

public class CaasComponentProvider extends ContentProvider {

    private static final String TAG = CaasComponentProvider.class.getSimpleName();

    private static final String RESULT = "isSuccess";

    private static final String AUTHORITY = "com.huawei.hwvoipservice.component";

    private static final String ENABLE_COMPONENT = "enable_component";

    private static final String DISABLE_COMPONENT = "disable_component";

    private static final int CAAS_DATA_MIGRATE = 1000;

    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());

    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "dataMigrate", CAAS_DATA_MIGRATE);
    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate start");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // A null URI, or any path other than dataMigrate, throws IllegalArgumentException instead
        // of returning null.
        if (uri == null) {
            throw new IllegalArgumentException("Invalid URI");
        }

        switch (sUriMatcher.match(uri)) {
            case CAAS_DATA_MIGRATE:
                return MigrateSpDataUtil.getMigrateSpData(getContext());
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        final String callingPackage = getCallingPackage();
        // Only disable_component changes state, by setting the disable flag. Any other method
        // name, including enable_component, goes straight to the success reply.
        if (DISABLE_COMPONENT.equals(method)) {
            CaasSharedPreferencesUtil.setComponentDisable(getContext(), true);
        }
        Log.i(TAG, "legcacy interface and derpectated @" + callingPackage + " method:" + method
                + " result:" + true);
        // Posting lets call return its bundle before MeeTime's onDisableResult callback runs. The
        // result passed to MeeTime is always true.
        MigrateSpDataUtil.getBgHandler().post(() -> notifyVoipDisabled(true));
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESULT, true);
        return bundle;
    }

    /**
     * Wraps the flag under the isSuccess key and calls MeeTime's onDisableResult method with it.
     */
    private void notifyVoipDisabled(boolean isLogoutSuccess) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESULT, isLogoutSuccess);
        MigrateSpDataUtil.callMeeTimeMethod(getContext(), "onDisableResult", bundle);
    }
}
