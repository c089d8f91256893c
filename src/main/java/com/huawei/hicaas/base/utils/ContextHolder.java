package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class ContextHolder {
    private static final String TAG = ContextHolder.class.getSimpleName();

    private static final ContextHolder INSTANCE = new ContextHolder();

    /**
     * Held weakly, so the context can be collected later; getContext may then return null without
     * logging.
     */
    private WeakReference<Context> mContext;

    private ContextHolder() {

    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, "you init context with null!");
            return;
        }

        // A later init with a different context is ignored while the first one is still reachable.
        if (mContext == null || mContext.get() == null) {
            mContext = new WeakReference<>(context);
        }
    }

    public Context getContext() {
        if (mContext != null) {
            return mContext.get();
        }

        Log.e(TAG, "you should init first");
        return null;
    }
}
