/*
 * Hands out a SecureRandom. It prefers the platform's strong instance on API 26 and later, and
 * falls back to the default constructor when the level is lower or no strong algorithm is
 * available.
 */
package com.huawei.caas.common.security;

import android.os.Build;

import com.huawei.caas.common.utils.HwLogUtil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Get SecureRandom instance per separate Android ApiLevel
 */
public class SecureRandomFactory {
    private static final String TAG = SecureRandomFactory.class.getSimpleName();

    /**
     * Private, so the class is used only through its static method.
     */
    private SecureRandomFactory() {
    }

    public static SecureRandom getSecureRandom() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            HwLogUtil.i(TAG, "Android ApiLevel less than 26, use SecureRandom empty constructor");
            return new SecureRandom();
        }
        try {
            return SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(TAG, "SecureRandom getInstanceStrong NoSuchAlgorithmException");
            return new SecureRandom();
        }
    }
}
