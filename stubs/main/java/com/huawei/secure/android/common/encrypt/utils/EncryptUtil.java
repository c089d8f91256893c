/*
 * Stand-in for the security library's com.huawei.secure.android.common.encrypt.utils.EncryptUtil:
 * secure random strings from the JDK.
 */
package com.huawei.secure.android.common.encrypt.utils;

import java.security.SecureRandom;

public final class EncryptUtil {
    private static final String HEX = "0123456789abcdef";

    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptUtil() {
    }

    /**
     * A string of length hex characters from SecureRandom; "" for a length below 1.
     */
    public static String generateSecureRandomStr(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(HEX.charAt(RANDOM.nextInt(HEX.length())));
        }
        return sb.toString();
    }
}
