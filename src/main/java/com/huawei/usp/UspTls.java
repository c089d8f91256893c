/*
 * Loads the platform's crypto and TLS native libraries plus usptls, then runs native load, and
 * exposes native AES encryption and decryption. isInit records whether initial has run since the
 * last deactivate.
 */
package com.huawei.usp;

public class UspTls
{
    private static boolean isInit=false;

    public static boolean isInit()
    {
        return isInit;
    }

    private static native int load();

    private static native int unLoad();

    public static native byte[] aesEncrypt(byte[] key, byte[] iv, byte[] input);

    public static native byte[] aesDecrypt(byte[] key, byte[] iv, byte[] input);

    public static int initial()
    {
        // getOsPlatform is a native UspSys method, so the library behind it must already be
        // loaded. Android loads no crypto libraries here, and Windows uses the lib-prefixed names.
        switch (UspSys.getOsPlatform())
        {
            case UspSys.J_UGP_ANDROID:
                break;
            case UspSys.J_UGP_WINDOWS:
                UspSys.loadLibrary("libcrypto");
                UspSys.loadLibrary("libssl");
                break;
            default:
                UspSys.loadLibrary("crypto");
                UspSys.loadLibrary("ssl");
                break;
        }
        UspSys.loadLibrary("usptls");
        int result = load();
        // Set whatever load returned, so it reports that initial ran, not that loading succeeded.
        isInit = true;
        return result;
    }

    public static int deactivate()
    {
        int result = unLoad();
        isInit = false;
        return result;
    }
}
