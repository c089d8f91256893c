package com.huawei.caas.login;

import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspHiBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login module entry of the SDK: keeps the login settings, switches WBS in the HiBase config and
 * hands each TRS config the login module receives to the registered listener.
 */
public final class HwLoginApi {
    private static final String LOG_TAG = "HwLoginApi";

    /**
     * Login settings by "type:key", e.g. "0:1" the server address and "0:2" its port.
     */
    private static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();

    private static volatile ITrsConfigListener sTrsConfigListener;

    private HwLoginApi() {
    }

    /**
     * Starts the login module with no settings kept from an earlier start.
     */
    public static void init() {
        HwLogUtil.i(LOG_TAG, "init");
        CONFIGS.clear();
    }

    /**
     * Keeps one login setting.
     *
     * @param cfgType setting group
     * @param key setting key within the group
     * @param value setting value
     * @return 0 when kept, 1 when the value is null
     */
    public static int setConfig(int cfgType, int key, String value) {
        if (value == null) {
            HwLogUtil.e(LOG_TAG, "setConfig value null, key " + key);
            return 1;
        }
        CONFIGS.put(cfgType + ":" + key, value);
        return 0;
    }

    /**
     * Switches WBS on or off in the persisted HiBase config.
     *
     * @param enable true to enable WBS
     * @return result of the config write, 0 on success
     */
    public static int enableWbs(boolean enable) {
        HwLogUtil.i(LOG_TAG, "enableWbs " + enable);
        return UspHiBase.saveIntCfg(CaasConfig.JEN_UHIBASE_CFG_ENABLE_WBS, enable ? 1 : 0);
    }

    /**
     * Sets the listener that gets each TRS config; a later call replaces it.
     *
     * @param listener TRS config listener
     */
    public static void registerTrsConfigListener(ITrsConfigListener listener) {
        sTrsConfigListener = listener;
    }

    /**
     * Hands a TRS config the login module received to the registered listener.
     *
     * @param trsConfig TRS config JSON
     */
    public static void onTrsConfig(String trsConfig) {
        ITrsConfigListener listener = sTrsConfigListener;
        if (listener == null) {
            HwLogUtil.w(LOG_TAG, "onTrsConfig no listener");
            return;
        }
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
