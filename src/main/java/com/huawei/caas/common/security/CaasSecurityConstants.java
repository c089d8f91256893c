/*
 * Shared constants for the security package: algorithm and keystore type names, key aliases, a
 * cipher transformation, signature algorithm names, key lengths in bits and a separator string.
 */
package com.huawei.caas.common.security;

public class CaasSecurityConstants {
    public final static String TYPE_RSA = "RSA";

    public final static String TYPE_DSA = "DSA";

    public final static String TYPE_BKS = "BKS";

    public final static String TYPE_AES = "AES";

    public final static String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";

    public final static String CAAS_KEY_NAME_DECRYPT = "com_huawei_caas_key_decrypt";

    public final static String CAAS_KEY_NAME_DEFAULT = "com_huawei_caas_key";

    public final static String CAAS_KEY_NAME_NEWDEFAULT = "com_huawei_caas_newkey";

    /**
     * Written in the standard algorithm/mode/padding form used to request a Cipher.
     */
    public final static String CAAS_KEY_PATTERN_AES_CBC_PKCS7 = "AES/CBC/PKCS7Padding";

    public static final String SIGNATURE_SHA256_WITH_RSA = "SHA256withRSA";

    public static final String SIGNATURE_SHA512_WITH_RSA = "SHA512withRSA";

    /**
     * Key sizes in bits, 128 and 256.
     */
    public static final int KEY_LENGTH_ONETWOEIGHT = 128;

    public static final int KEY_LENGTH_TWOFIVESIX = 256;

    public static final String STRING_SEPERATOR = "|";
}
