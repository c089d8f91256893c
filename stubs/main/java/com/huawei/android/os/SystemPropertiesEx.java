/*
 * Stand-in for the device ROM's com.huawei.android.os.SystemPropertiesEx, which is not available
 * off the device: reads the host's system properties.
 */
package com.huawei.android.os;

import android.os.SystemProperties;

public class SystemPropertiesEx {
    /**
     * The property's value.
     *
     * @param key property name
     * @param def value when the property is not set
     * @return the value
     */
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    /**
     * The property's value as an int.
     *
     * @param key property name
     * @param def value when the property is not set or not a number
     * @return the value
     */
    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    /**
     * The property's value as a boolean.
     *
     * @param key property name
     * @param def value when the property is not set
     * @return the value
     */
    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
