package com.huawei.hicaas.base.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    private static final int VALIDE_LENGTH_LOWER_LIMITE = 2;

    private static final int CHNAGE_BYTE_TO_CORRECT_INT = 0xFF;

    private static final String TAG = EncryptUtil.class.getSimpleName();

    private EncryptUtil() {
    }

    public static String encrypt(String strSrc) {
        return encrypt(strSrc, false);
    }

    /**
     * Old format appends the signed decimal value of each digest byte instead of hex.
     */
    public static String encrypt(String strSrc, boolean useOldFormat) {
        // Returns null for null or empty input, and also when SHA-256 is unavailable.
        if (TextUtils.isEmpty(strSrc)) {
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(strSrc.getBytes(StandardCharsets.UTF_8));
            // digest() resets the digest, so only one call may happen; each branch makes that
            // single call.
            return useOldFormat ? getOldString(messageDigest.digest()) : getString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Get string from byte array by appending the signed decimal value of each byte.
     *
     * @param digest
     *            byte source data
     * @return String string value
     */
    private static String getOldString(byte[] digest) {
        StringBuilder ret = new StringBuilder();
        for (byte temp : digest) {
            // Negative bytes print with a minus sign, so the length varies, e.g. bytes {-1, 10}
            // give "-110".
            ret.append(temp);
        }
        return ret.toString();
    }

    /**
     * Get hex string from byte array, this method adds a zero before single-digit
     * hex values.
     *
     * @param digest
     *            byte source data
     * @return String string value
     */
    private static String getString(byte[] digest) {
        StringBuilder ret = new StringBuilder();
        for (byte element : digest) {
            String hex;
            // Masking turns a sign-extended negative into 0..255, e.g. byte -1 becomes 255, "ff";
            // byte 10 gives "a", padded to "0a". The output is always 64 hex characters.
            hex = Integer.toHexString(CHNAGE_BYTE_TO_CORRECT_INT & element);
            if (hex.length() < VALIDE_LENGTH_LOWER_LIMITE) {
                ret.append(0);
            }
            ret.append(hex);
        }
        return ret.toString();
    }
}
