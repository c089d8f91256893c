/*
 * Loads the usprest native library, runs its init, and returns the native result; deactivate runs
 * the native destroy. No native call here works until initial has loaded the library.
 */
package com.huawei.usp;

/**
 * A thin wrapper over the native usprest library, which sends its REST requests to pid 10
 * (UspPid.JPID_REST).
 */
public class UspRest
{
    public static int initial()
    {
        // The library must be loaded before the native init, or init fails to link.
        UspSys.loadLibrary("usprest");
        return init();
    }

    public static int deactivate()
    {
        return destroy();
    }

    private static native int init();

    private static native int destroy();
}
