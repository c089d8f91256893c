/*
 * Static entry of the login module. init and setConfig only log, and enableWbs writes the WBS
 * switch into the HiBase config. A single listener slot carries each TRS config from onTrsConfig
 * to whoever registered last.
 */
package com.huawei.caas.login;

import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspHiBase;

/**
 * Login module entry of the SDK, with what CaasServiceApi uses: settings, the WBS switch in the
 * HiBase config, and the listener that gets each TRS config the login module receives.
 */
public final class HwLoginApi {
    private static final String LOG_TAG = "HwLoginApi";

    /**
     * Volatile, so a listener set on one thread is seen by onTrsConfig on another without a lock.
     */
    private static volatile ITrsConfigListener sTrsConfigListener;

    private HwLoginApi() {
    }

    /**
     * Starts the login module.
     */
    public static void init() {
        HwLogUtil.i(LOG_TAG, "init");
    }

    /**
     * Takes one login setting (type 0: key 1 the server address, key 2 its port). Nothing in this
     * tree reads it back.
     *
     * @param cfgType setting group
     * @param key setting key within the group
     * @param value setting value
     */
    public static void setConfig(int cfgType, int key, String value) {
        HwLogUtil.i(LOG_TAG, "setConfig " + cfgType + ":" + key);
    }

    /**
     * Switches WBS on or off in the persisted HiBase config.
     *
     * @param enable true to enable WBS
     * @return result of the config write, 0 on success
     */
    public static int enableWbs(boolean enable) {
        HwLogUtil.i(LOG_TAG, "enableWbs " + enable);
        // true is stored as 1 and false as 0, and the result of saveIntCfg is returned unchanged.
        return UspHiBase.saveIntCfg(CaasConfig.JEN_UHIBASE_CFG_ENABLE_WBS, enable ? 1 : 0);
    }

    /**
     * Sets the listener that gets each TRS config; a later call replaces it.
     *
     * @param listener TRS config listener
     */
    public static void registerTrsConfigListener(ITrsConfigListener listener) {
        // Passing null clears the slot; onTrsConfig then logs and drops each config.
        sTrsConfigListener = listener;
    }

    /**
     * Hands a TRS config the login module received to the registered listener. This is the entry
     * the native login module calls; that module is not in this tree.
     *
     * @param trsConfig TRS config JSON
     */
    public static void onTrsConfig(String trsConfig) {
        // Read once into a local, so a listener cleared between the check and the call cannot
        // cause a NullPointerException.
        ITrsConfigListener listener = sTrsConfigListener;
        if (listener == null) {
            HwLogUtil.w(LOG_TAG, "onTrsConfig no listener");
            return;
        }
        // The listener runs on the caller's thread; a config that arrives while no listener is set
        // is lost, not queued.
        listener.onTrsConfig(trsConfig);
    }

    /**
     * Receives the TRS configs of the login module.
     */
    public interface ITrsConfigListener {
        /**
         * Called with one TRS config.
         *
         * @param trsConfig TRS config JSON
         */
        void onTrsConfig(String trsConfig);
    }
}
