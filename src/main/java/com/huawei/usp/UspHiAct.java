/*
 * Loads the usphiact native library, starts it, and registers module callbacks through UspSys
 * under the HIACT pid. initial must run before any other native method here, because init,
 * destroy, objAlloc and genEcdhKeyPair only bind once the library has been loaded.
 */
package com.huawei.usp;

/**
 * A thin wrapper over the native usphiact library, which carries the VoIP account requests.
 * Callbacks are registered under pid 150, the same value as UspPid.JPID_HIACT.
 */
public class UspHiAct
{
    public static int initial()
    {
        // The library must be loaded before the native init, or init fails to link.
        UspSys.loadLibrary("usphiact");
        return init();
    }

    public static int deactivate()
    {
        return destroy();
    }

    public static int setCallback(int solutionId, UspSysCb cb)
    {
        return UspSys.registerCallBack(UspPid.JPID_HIACT, solutionId, cb);
    }

    public static int unsetCallback(int solutionId)
    {
        // Uses the same pid and takes the same solution id as setCallback, so passing the solution
        // id that was given to setCallback removes that registration.
        return UspSys.unregisterCallBack(UspPid.JPID_HIACT, solutionId);
    }

    private static native int init();

    private static native int destroy();

    /**
     * Returns the object id for one request, 0 on failure; its answer comes back with rspId.
     */
    public static native int objAlloc(int instId, int rspId);

    /**
     * Generates a new ECDH key pair into the instance's config; 0 on success.
     */
    public static native int genEcdhKeyPair(int instId);
}
