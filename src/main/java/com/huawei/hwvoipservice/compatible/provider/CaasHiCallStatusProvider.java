/*
 * Forwards a legacy HiCall content provider to the MeeTime app. Each query, insert, update and
 * delete URI on com.huawei.hwvoipservice.hicall is rewritten to the same URI on
 * com.huawei.meetime.hicall and run through this provider's ContentResolver. Cursors, URIs and row
 * counts therefore come straight from MeeTime, and call goes to MeeTime's root URI.
 */
package com.huawei.hwvoipservice.compatible.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class CaasHiCallStatusProvider extends ContentProvider {

    private static final String TAG = "CaasHiCallStatusProvider";

    private static final String AUTHORITIES_VOIP = "com.huawei.hwvoipservice.hicall";

    private static final String AUTHORITIES_MEETIME = "com.huawei.meetime.hicall";

    @Override
    public boolean onCreate() {
        Log.d(TAG, "CaasHiCallStatusProvider onCreate start");
        return true;
    }


    private static Uri getMeeTimeUri() {
        return Uri.parse("content://" + AUTHORITIES_MEETIME);
    }

    private Uri getImplemented(Uri source) {
        if (source != null && AUTHORITIES_VOIP.equals(source.getAuthority())) {
            return Uri.parse(
                    source.toString().replaceFirst(AUTHORITIES_VOIP, AUTHORITIES_MEETIME));
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
            String selection, String[] selectionArgs,
            String sortOrder) {
        Log.i(TAG, "query transfered");
        return getContext().getContentResolver()
                .query(getImplemented(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, and this request is not forwarded to MeeTime.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.i(TAG, "insert transfered");
        return getContext().getContentResolver().insert(getImplemented(uri), values);
    }

    @Override
    public int delete(Uri uri, String selection,
            String[] selectionArgs) {
        Log.i(TAG, "delete transfered");
        return getContext().getContentResolver().delete(getImplemented(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        Log.i(TAG, "update transfered");
        return getContext().getContentResolver().update(getImplemented(uri), values, selection,
                selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Log.i(TAG, "call transfered");
        // The incoming method, arg and extras are passed on unchanged, and only the target URI is
        // fixed.
        return getContext().getContentResolver().call(getMeeTimeUri(), method, arg, extras);
    }
}
