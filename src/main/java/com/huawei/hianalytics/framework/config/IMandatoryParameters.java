/*
 * App-wide values held in ConfigCenter.mandatoryParameters: the app version, the model, the debug
 * switch and the hooks for renewing the local key.
 */
package com.huawei.hianalytics.framework.config;

/**
 * App-wide values the library's user provides.
 */
public interface IMandatoryParameters {
    String getAppVer();

    String getModel();

    /**
     * True when uploads go straight to the debug collector.
     */
    boolean checkDebugModeEnabled();

    /**
     * True when the local key is to be renewed once no event is stored.
     */
    boolean isFlashKey();

    /**
     * Takes a new local key.
     */
    void refreshKey(String key, int type);
}
