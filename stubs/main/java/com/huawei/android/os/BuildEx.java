/*
 * Stand-in for the device ROM's com.huawei.android.os.BuildEx, which is not available off the
 * device.
 */
package com.huawei.android.os;

/**
 * EMUI_SDK_INT is fixed at 27 in this stub, unlike the device class, where it is the level of the
 * installed ROM, so every check against it here sees level 27.
 */
public class BuildEx {
    /**
     * Version information of the device ROM.
     */
    public static class VERSION {
        /**
         * ROM sdk level of this stand-in device, the first level with HiTrace.
         */
        public static final int EMUI_SDK_INT = 27;
    }
}
