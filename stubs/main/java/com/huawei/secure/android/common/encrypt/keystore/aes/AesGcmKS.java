/*
 * Stand-in for the security library's com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS:
 * AES-256-GCM with the JDK under a key per alias. The device keystore is not available off the
 * device, so the keys live in this process only.
 */
package com.huawei.secure.android.common.encrypt.keystore.aes;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmKS {
    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private AesGcmKS() {
    }

    /**
     * Encrypts with the alias's key (made on first use); the result is hex of IV followed by
     * ciphertext, or "" on failure.
     */
    public static String encrypt(String alias, String plain) {
        if (alias == null || plain == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(alias), new GCMParameterSpec(TAG_BITS, iv));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return toHex(iv) + toHex(out);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * Reverses encrypt for the same alias; "" when the text is not hex, was made under another key
     * or fails authentication.
     */
    public static String decrypt(String alias, String cipherHex) {
        if (alias == null || cipherHex == null || cipherHex.length() <= IV_LENGTH * 2 || cipherHex.length() % 2 != 0) {
            return "";
        }
        try {
            byte[] all = new byte[cipherHex.length() / 2];
            for (int i = 0; i < all.length; i++) {
                all[i] = (byte) Integer.parseInt(cipherHex.substring(i * 2, i * 2 + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(TAG_BITS, all, 0, IV_LENGTH));
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | NumberFormatException e) {
            return "";
        }
    }

    private static SecretKey key(String alias) throws GeneralSecurityException {
        SecretKey key = KEYS.get(alias);
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            KEYS.putIfAbsent(alias, generator.generateKey());
            key = KEYS.get(alias);
        }
        return key;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
