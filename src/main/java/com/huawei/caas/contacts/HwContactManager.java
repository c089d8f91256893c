/*
 * Keeps one lazily created manager under the class lock. init creates it, getInstance hands it out
 * and only logs when it is missing, and the server setter only logs the port.
 */
package com.huawei.caas.contacts;

import com.huawei.caas.common.utils.HwLogUtil;

/**
 * Contact manager of the SDK, with what CaasServiceApi uses: creating it and setting its server.
 */
public final class HwContactManager {
    private static final String LOG_TAG = "HwContactManager";

    /**
     * Written only inside init and read inside getInstance, both synchronized on the class, so
     * every thread sees the same instance.
     */
    private static HwContactManager sInstance;

    private HwContactManager() {
    }

    /**
     * Creates the manager on the first call; later calls keep the first one.
     *
     * @param userAgent client user agent
     * @param deviceId device id, null before privacy consent
     * @param version client version
     * @return the manager
     */
    public static synchronized HwContactManager init(String userAgent, String deviceId, String version) {
        // Only the first call creates the manager; later calls ignore their arguments, and only
        // the first version is logged.
        if (sInstance == null) {
            HwLogUtil.i(LOG_TAG, "create HwContactManager, version " + version);
            sInstance = new HwContactManager();
        }
        return sInstance;
    }

    /**
     * Gets the manager made by init.
     *
     * @return the manager, or null before init
     */
    public static synchronized HwContactManager getInstance() {
        if (sInstance == null) {
            // Callers must check for null, since init may not have run yet.
            HwLogUtil.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * Sets the contact server. Nothing in this tree reads it back.
     *
     * @param address server address
     * @param port server port
     * @param tlsPort server TLS port
     * @param pushPort server push port
     * @param addressType kind of address
     */
    public void setContactServerCfg(String address, int port, int tlsPort, int pushPort, int addressType) {
        HwLogUtil.i(LOG_TAG, "setContactServerCfg port " + port);
    }
}
