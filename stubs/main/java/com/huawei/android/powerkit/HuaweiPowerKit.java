/*
 * Stand-in for the device ROM's com.huawei.android.powerkit.HuaweiPowerKit (PowerKit service),
 * which is not available off the device. It connects at once and keeps the resources applied
 * and not yet released, so a run can see what the app holds; the user is never asleep here.
 */
package com.huawei.android.powerkit;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HuaweiPowerKit {
    private static final HuaweiPowerKit INSTANCE = new HuaweiPowerKit();

    private final Map<Integer, String> mApplied = new ConcurrentHashMap<>();

    private HuaweiPowerKit() {
    }

    /**
     * Returns the PowerKit client and reports the connection to the listener.
     *
     * @param context caller's context
     * @param connection listener told of the connection
     * @return the client
     */
    public static HuaweiPowerKit getInstance(Context context, PowerKitConnection connection) {
        if (connection != null) {
            connection.onServiceConnected();
        }
        return INSTANCE;
    }

    /**
     * Whether the user is asleep; never, here.
     *
     * @return false
     */
    public boolean isUserSleeping() {
        return false;
    }

    /**
     * Applies for a resource.
     *
     * @param module caller
     * @param resType PowerKit resource type
     * @param durationMillis how long
     * @param reason why
     * @return true
     */
    public boolean applyForResourceUse(String module, int resType, long durationMillis, String reason) {
        mApplied.put(resType, module);
        return true;
    }

    /**
     * Releases a resource.
     *
     * @param module caller
     * @param resType PowerKit resource type
     * @param reason why
     * @return true when it was held
     */
    public boolean unapplyForResourceUse(String module, int resType, String reason) {
        return mApplied.remove(resType) != null;
    }

    /**
     * Resources applied and not released: PowerKit resource type to the module that applied it.
     *
     * @return the held resources
     */
    public Map<Integer, String> getApplied() {
        return mApplied;
    }
}
