/*
 * Loads the uspprotocol native library, runs its init, and returns the native result; deactivate
 * runs the native destroy. initial must come first, because the native methods bind only once the
 * library is loaded.
 */
package com.huawei.usp;

/**
 * A thin wrapper over the native uspprotocol library, started right after UspSys.
 */
public class UspProtocol
{
    public static int initial()
    {
        // The library must be loaded before the native init, or init fails to link.
        UspSys.loadLibrary("uspprotocol");
        return init();
    }

    public static int deactivate()
    {
        return destroy();
    }

    private static native int init();

    private static native int destroy();
}
