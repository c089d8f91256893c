package com.huawei.caas.hiconnector.server;

/**
 * Wake up interface definition
 */
public interface IfWakeupLisenter {
    /**
     * Callback function for starting wakeup, which is called at the start of wakeup
     *
     * @param target The keyword according to which the wake-up module wake up
     */
    void onPreWakeup(String target);

    /**
     * Drop wake-up callback, the wake-up module is called to return wake-up results
     *
     * @param target   The keyword according to which the wake-up module wake up
     * @param isWakeUp Whether the wake-up word hit
     */
    void onPostWakeup(String target, boolean isWakeUp);
}
