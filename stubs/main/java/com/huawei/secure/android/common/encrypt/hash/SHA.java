/*
 * Stand-in for the security library's com.huawei.secure.android.common.encrypt.hash.SHA: SHA-256
 * done with the JDK.
 */
package com.huawei.secure.android.common.encrypt.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SHA {
    private SHA() {
    }

    /**
     * SHA-256 of the UTF-8 bytes as 64 lowercase hex characters; "" for null or empty input.
     */
    public static String sha256Encrypt(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
