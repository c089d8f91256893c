package com.huawei.usp;

/**
 * Host side of UspSys: supplies where the native libraries are loaded from and decides on which
 * thread each message is driven.
 */
public interface UspSysInterface
{
    /**
     * Hands a message on to be driven through UspSys.driveMsg.
     *
     * @param what message direction, one of UspSys.JUSP_DIR_*
     * @param object the UspMessage, or the native handle as a Long
     * @return 0 when taken, 1 otherwise
     */
    int sendMessage(int what, Object object);

    /**
     * Directory of the native libraries; null or "" loads them from the system library path.
     *
     * @return library directory
     */
    String getLibPath();

    /**
     * Libraries not to load, each written as "L_<name>.".
     *
     * @return ignore list, or null
     */
    String getLibIgnore();

    /**
     * Loads the host's own libraries before uspbase is loaded.
     */
    void loadThirdLibrary();
}
