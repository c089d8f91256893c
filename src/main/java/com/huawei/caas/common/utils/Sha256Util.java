/*
 * Hashes a string with SHA-256 over its UTF-8 bytes and renders the 32-byte digest as a
 * 64-character lowercase hex string. A null input, or a platform without SHA-256, yields null.
 */
package com.huawei.caas.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes SHA-256 hex digests of messages.
 *
 */
public class Sha256Util {
    private static final int BYTE = 0xFF;

    private static final int HEX_LENGTH = 2;

    private static final int STRING_BUFFER_LENGTH = 64;

    private Sha256Util() {
    }

    /**
     * Hashes message with SHA-256.
     *
     * @param str String
     * @return String
     */
    public static String encrypt(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            return getString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String getString(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder(STRING_BUFFER_LENGTH);
        for (byte b : data) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and hex "ff". A byte
            // of 10 gives "a", which the next check pads to "0a" so that each byte takes exactly
            // two characters.
            String shaStr = Integer.toHexString(b & BYTE);
            if (shaStr.length() < HEX_LENGTH) {
                stringBuilder.append(0);
            }
            stringBuilder.append(shaStr);
        }
        return stringBuilder.toString();
    }
}
