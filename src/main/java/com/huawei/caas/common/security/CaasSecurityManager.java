/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS7 padding, packing each result as one
 * text of the form <IV text length>|<Base64 IV><Base64 ciphertext>. getKey resolves three aliases
 * to keys: one held in the Android keystore that is loaded or generated on demand, an existing
 * keystore entry that is only read, and raw key bytes read through UspCfg. encrypt and decrypt
 * both use the loaded-or-generated key, so their outputs round-trip on one device.
 * decryptWithOldKey and decryptWithKeyStore read text in the same layout with the other two keys.
 * On the failures they catch, these methods log and return an empty string instead of throwing.
 */
package com.huawei.caas.common.security;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHisign;
import com.huawei.usp.UspSys;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only static methods and constants; each call fetches its key again instead of caching it.
 */
public class CaasSecurityManager {
    private static final String LOG_TAG = "CaasSecurityManager";
    /**
     * The value String.indexOf returns when no | is present.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Calls generateKey and ignores its result, so the new-key entry exists before any encrypt or
     * decrypt call. It then calls UspHisign.buildRootFactor with the initial instance id; context
     * is not read.
     */
    public static void init(Context context) {
        HwLogUtil.i(LOG_TAG, "init.");
        generateKey();
        UspHisign.buildRootFactor(UspSys.getInitialInstanceId());
    }

    /**
     * Returns the AES key under the new-key alias. It loads the key from the Android keystore if
     * present and otherwise generates it there, so later calls get the same stored key. The spec
     * allows only CBC with PKCS7 padding for encrypt and decrypt, so the cipher strings elsewhere
     * must match. Any exception is logged and null is returned, and callers treat null as failure.
     */
    private static SecretKey generateKey() {
        SecretKey secretKey = null;
        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded before it can be queried; it takes no
            // stream or password.
            store.load(null);
            Key key = store.getKey("com_huawei_caas_newkey", null);
            // A missing alias gives null and an entry of another type fails instanceof; either
            // case leaves secretKey null and leads to generation.
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            }
            if (secretKey == null) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder("com_huawei_caas_newkey",
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                secretKey = generator.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,InvalidAlgorithmParameterException");
        } catch (ProviderException e) {
            HwLogUtil.e(LOG_TAG, "encrpty, ProviderException");
        } catch (NullPointerException e) {
            HwLogUtil.e(LOG_TAG, "encrpty, NullPointerException");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "encrpty, Exception");
        }
        return secretKey;
    }

    /**
     * Maps an alias to a key, with one source per alias. The decrypt alias is only looked up in
     * the keystore and never created. The old-key alias is built from raw bytes read through
     * UspCfg. The new-key alias goes through generateKey. Unknown aliases, and lookup failures
     * caught here, give null.
     */
    private static SecretKey getKey(String keyAlias) {
        SecretKey key = null;

        if ("com_huawei_caas_key_decrypt".equals(keyAlias)) {
            try {
                KeyStore store = KeyStore.getInstance("AndroidKeyStore");
                store.load(null);
                Key srcKey = store.getKey(keyAlias, null);
                if (srcKey instanceof SecretKey) {
                    key = (SecretKey) srcKey;
                } else {
                    HwLogUtil.e(LOG_TAG, "KeyStore getKey failed!");
                }
            } catch (NoSuchAlgorithmException
                    | CertificateException
                    | KeyStoreException
                    | UnrecoverableKeyException
                    | IOException e) {
                HwLogUtil.e(LOG_TAG, "get KeyStore failed!");
            }
        } else if ("com_huawei_caas_key".equals(keyAlias)) {
            UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 0x10);

            byte[] byteKey = uspCfg.getDecByteArray(0x37);

            if (byteKey == null) {
                HwLogUtil.e(LOG_TAG, "caas key is null");
                return null;
            }
            // The bytes are used directly as the AES key, so their length must be a valid AES size
            // (16, 24 or 32). Otherwise cipher.init in decryptWithKey throws InvalidKeyException
            // and the result is empty.
            key = new SecretKeySpec(byteKey, KeyProperties.KEY_ALGORITHM_AES);
        } else if ("com_huawei_caas_newkey".equals(keyAlias)) {
            key = generateKey();
        } else {
            HwLogUtil.e(LOG_TAG, "no support, alias:" + keyAlias);
        }
        return key;
    }

    /**
     * Aes cbc encrypt with new Key
     *
     * @param src plain text bytes.
     * @return Base64 encrypted cipher text
     */
    public static String encrypt(byte[] src) {
        // Null or empty input returns an empty string without touching the key. That is the same
        // value returned on failure, so callers cannot tell the two cases apart by the result.
        if (src == null || src.length <= 0) {
            HwLogUtil.e(LOG_TAG, "encrypt bytes is null!");
            return "";
        }

        SecretKey key = getKey("com_huawei_caas_newkey");
        if (key == null) {
            return "";
        }
        String encryptedResult = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the provider picks a random one, which must be read back with
            // getIV after doFinal. A fresh IV per call means equal inputs give different outputs.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(src);
            // Base64.DEFAULT ends its output with a newline, so both encoded parts carry a
            // trailing newline into the result.
            encryptedResult = new String(Base64.encode(encrypted, Base64.DEFAULT), StandardCharsets.UTF_8);
            byte[] saltValue = cipher.getIV();
            String strSaltValue = new String(Base64.encode(saltValue, Base64.DEFAULT), StandardCharsets.UTF_8);
            // The header records the character length of the encoded IV, newline included, so
            // readers can cut the IV off before the ciphertext. A 16-byte CBC IV encodes to 24
            // characters plus the newline, so a result starts with 25| followed by those 25
            // characters and then the encoded ciphertext.
            encryptedResult = (new StringBuffer(String.valueOf(strSaltValue.length())))
                    .append("|")
                    .append(strSaltValue)
                    .append(encryptedResult).toString();
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,InvalidKeyException");
        } catch (IllegalBlockSizeException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLogUtil.e(LOG_TAG, "encrypt,BadPaddingException");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "encrypt, Exception");
        }
        return encryptedResult;
    }

    /**
     * Aes cbc encrypt with new Key
     *
     * @param src plain text string
     * @return Base64 encrypted cipher text
     */
    public static String encrypt(String src) {
        if (TextUtils.isEmpty(src)) {
            HwLogUtil.e(LOG_TAG, "encrypt plain text is null!");
            return "";
        }
        // Encodes the text as UTF-8, which matches the UTF-8 decode of the plaintext in
        // newdecrypt.
        return encrypt(src.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Aes cbc decrypt with new Key
     *
     * @param cipherText Base64 encoded cipherText
     * @return Plain text
     */
    public static String decrypt(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            HwLogUtil.e(LOG_TAG, "decrypt cipher text is null!");
            return "";
        }
        // newdecrypt uses the same alias as encrypt. If that key is missing, getKey generates a
        // new one, and text made under an earlier key cannot be read back with it.
        return newdecrypt(cipherText);
    }

    /**
     * Aes cbc decrypt with old Key
     *
     * @param cipherText Base64 encoded cipherText
     * @return Plain text
     */
    public static String decryptWithOldKey(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            HwLogUtil.e(LOG_TAG, "decrypt cipher text is null!");
            return "";
        }
        // Expects the same <len>|IV ciphertext layout that encrypt writes, but uses the key built
        // from UspCfg bytes. A null key is handled inside decryptWithKey.
        return decryptWithKey(cipherText, getKey("com_huawei_caas_key"));
    }

    /**
     * Aes cbc decrypt with key store
     *
     * @param cipherText Base64 encoded cipherText
     * @return Plain text
     */
    public static String decryptWithKeyStore(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            HwLogUtil.e(LOG_TAG, "keyStore decrypt cipher text is null!");
            return "";
        }
        HwLogUtil.d(LOG_TAG, "key store decrypt");
        // This alias is only read, never created; if the entry is absent getKey returns null and
        // the result is empty.
        return decryptWithKey(cipherText, getKey("com_huawei_caas_key_decrypt"));
    }

    /**
     * Shared parser and decryptor for the old-key and keystore paths. It reads the length before
     * the first |, cuts that many characters as the Base64 IV and decodes the rest as ciphertext.
     * A non-numeric or negative length, a length past the end of the text or malformed Base64 all
     * end in the catch block, giving an empty string.
     */
    private static String decryptWithKey(String cipherText, SecretKey key) {
        String strDec = "";
        try {
            if (key == null) {
                HwLogUtil.e(LOG_TAG, "decrypt key is null!");
                return strDec;
            }
            int headerLenEndIndex = cipherText.indexOf("|");
            if (headerLenEndIndex == INVALID_INDEX) {
                HwLogUtil.e(LOG_TAG, "decrypt get header len fail!");
                return strDec;
            }

            // For 25|<25 IV chars><ciphertext>, headerLenEndIndex is 2, the IV spans indexes 3 to
            // 27 and the ciphertext starts at 28.
            Integer saltLength = Integer.valueOf(cipherText.substring(0, headerLenEndIndex));
            String saltValue = cipherText.substring(headerLenEndIndex + 1,
                    headerLenEndIndex + 1 + saltLength.intValue());
            String value = cipherText.substring(headerLenEndIndex + 1 + saltLength.intValue());
            byte[] saltBytes = Base64.decode(saltValue, Base64.NO_WRAP);
            // An empty IV slice, as a header of 0 would give, is rejected here before it reaches
            // IvParameterSpec.
            if (TextUtils.isEmpty(saltValue) || saltBytes == null) {
                HwLogUtil.e(LOG_TAG, "decrypt salt value is null!");
                return strDec;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivParam = new IvParameterSpec(saltBytes);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParam);
            byte[] strBytes = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
            strDec = new String(strBytes, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidAlgorithmParameterException
                | BadPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | StringIndexOutOfBoundsException
                | IllegalArgumentException e) {
            HwLogUtil.e(LOG_TAG, "decrypt failed!");
        }
        return strDec;
    }

    /**
     * Decrypts text made by encrypt with the new-key alias. Unlike decryptWithKey, it splits the
     * text through splitIvAndText, decodes with Base64.DEFAULT and also catches any other
     * exception during decryption. Each failure path returns an empty string.
     */
    public static String newdecrypt(String cipherText) {
        SecretKey key = getKey("com_huawei_caas_newkey");
        if (key == null) {
            return "";
        }
        String saltValue;
        String value;
        try {
            String[] textArr = splitIvAndText(cipherText);
            saltValue = textArr[0];
            value = textArr[1];
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return "";
        }

        byte[] saltBytes;
        try {
            // The IV slice still holds the newline encrypt wrote; the Base64 decoder skips it.
            saltBytes = Base64.decode(saltValue.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(LOG_TAG, "decrypt salt value decode fail!");
            return "";
        }
        // Checked after decoding, so a 0| header, which leaves an empty IV slice, stops here
        // instead of reaching cipher.init.
        if (TextUtils.isEmpty(saltValue) || saltBytes == null) {
            HwLogUtil.e(LOG_TAG, "decrypt salt value is null!");
            return "";
        }

        String strDec = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivParam = new IvParameterSpec(saltBytes);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParam);
            byte[] strBytes = cipher.doFinal(Base64.decode(value.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
            strDec = new String(strBytes, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,InvalidAlgorithmParameterException");
        } catch (IllegalBlockSizeException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            HwLogUtil.e(LOG_TAG, "decrypt,BadPaddingException");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "decrypt, Exception");
        }
        return strDec;
    }

    /**
     * Splits "<n>|<rest>" into the first n characters of rest and the remainder. For "3|abcXYZ" it
     * returns {"abc", "XYZ"}. A negative or oversized n throws StringIndexOutOfBoundsException,
     * which newdecrypt catches and turns into "".
     */
    private static String[] splitIvAndText(String cipherText) throws IllegalArgumentException {
        if (TextUtils.isEmpty(cipherText)) {
            throw new IllegalArgumentException();
        }
        // The first | is the separator; Base64 output never contains |, so the encoded parts
        // cannot move it.
        int headerLenEndIndex = cipherText.indexOf("|");
        if (headerLenEndIndex == INVALID_INDEX) {
            HwLogUtil.e(LOG_TAG, "decrypt get header len fail!");
            throw new IllegalArgumentException();
        }
        String headerLenStr = cipherText.substring(0, headerLenEndIndex);
        int headerLen;
        try {
            headerLen = Integer.parseInt(headerLenStr);
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "decrypt parse header len fail!");
            throw new IllegalArgumentException();
        }
        String[] res = new String[2];
        // headerLen counts characters of the encoded IV, newline included, exactly as encrypt
        // wrote it.
        res[0] = cipherText.substring(headerLenEndIndex + 1, headerLenEndIndex + 1 + headerLen);
        res[1] = cipherText.substring(headerLenEndIndex + 1 + headerLen);
        return res;
    }
}
