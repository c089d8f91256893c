/*
 * Stand-in for the device ROM's com.huawei.android.powerkit.PowerKitConnection (PowerKit service
 * connection listener), which is not available off the device.
 */
package com.huawei.android.powerkit;

public interface PowerKitConnection {
    /**
     * Called once the PowerKit service is connected.
     */
    void onServiceConnected();

    /**
     * Called when the PowerKit service goes away.
     */
    void onServiceDisconnected();
}
