/*
 * Holds one process-wide work key in a volatile field, which refreshKey replaces with a new random
 * string. Until refreshKey is first called, getWorkKey returns null.
 */
package com.huawei.hianalytics.framework.data;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

/**
 * The work key for encrypted uploads and its form wrapped for the collector.
 */
public final class WorkKeyHandler {
    private static final WorkKeyHandler HANDLER = new WorkKeyHandler();

    private volatile String workKey;

    public static WorkKeyHandler getHandler() {
        return HANDLER;
    }

    /**
     * Makes a new work key. Wrapping it needs the collector's public key, which nothing in this
     * tree supplies, so encrypted stays empty and encrypted uploads are refused.
     */
    public void refreshKey(String tag, String type) {
        // tag and type do not affect the key; every call replaces the single shared key.
        workKey = EncryptUtil.generateSecureRandomStr(16);
    }

    /**
     * The work key wrapped with the collector's public key: null, as there is no public key.
     */
    public String getEncrypted() {
        return null;
    }

    /**
     * Version of the collector's public key: null, as there is none.
     */
    public String getPubKeyVer() {
        return null;
    }

    public String getWorkKey() {
        return workKey;
    }
}
