/*
 * Maps each numeric capability id to a fully qualified class name and records, once at class load,
 * whether each such class can be found on the device. The static fields build CAPABILITY_MAP first
 * and then run initLocalCapabilities, which fills the map (choosing four of the names by
 * CompatibleUtil.isHonorDevice()) and probes every entry through ReflectUtil.isClassExist into the
 * LOCAL_CAPABILITIES bit set. The public methods only read these two shared structures, so their
 * answers stay fixed for the life of the process.
 */
package com.huawei.hicaas.base.capability;

import android.util.SparseArray;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ReflectUtil;

import java.util.BitSet;

/**
 * 能力值—className映射关系表
 */
public class CapabilityId {
    /**
     * service manager capability id
     */
    public static final int SERVICE_MANAGER_EX = 2;

    /**
     * System properties capability id
     */
    public static final int SYSTEM_PROPERTIES_EX = 1;

    /**
     * build ex capability id
     */
    public static final int BUILD_EX = 3;

    /**
     * hievent ex capability id
     */
    public static final int HIEVENT_EX = 4;

    /**
     * pc util ex capability id
     */
    public static final int PC_UTILS_EX = 5;

    /**
     * wifi manager ex capability id
     */
    public static final int WIFI_MANAGER_EX = 6;

    /**
     * surface ex capability id
     */
    public static final int SURFACE_EX = 15;

    /**
     * iaware sdk ex capability id
     */
    public static final int IAWARE_SDK_EX = 13;

    /**
     * HwFoldScreenManagerEx capability id
     */
    public static final int HW_FOLD_SCREEN_MANAGER_EX = 7;

    /**
     * NoExtAPIException capability id
     */
    public static final int NO_EXT_API_EXCEPTION = 8;
    /**
     * EmcomManagerEx capability id
     */
    public static final int EMCOM_MANAGER_EX = 9;

    /**
     * HiViewEx capability id
     */
    public static final int HI_VIEW_EX = 10;

    /**
     * HuaweiPowerKit capability id
     */
    public static final int HUAWEI_POWER_KIT = 11;

    /**
     * PowerKitConnection capability id
     */
    public static final int POWER_KIT_CONNECTION = 12;

    /**
     * FoldDisplayModeListener capability id
     */
    public static final int FOLD_DISPLAY_MODE_LISTENER = 14;

    /**
     * HiAnalyticsConfig capability id
     */
    public static final int HI_ANALYTICS_CONFIG = 16;

    /**
     * HiAnalyticsInstance capability id
     */
    public static final int HI_ANALYTICS_INSTANCE = 17;

    /**
     * BdReporter capability id
     */
    public static final int BD_REPORTER = 18;

    /**
     * IMonitorEx capability id
     */
    public static final int IMONITOR_EX = 19;

    /**
     * Class names used when isHonorDevice() is false; the four matching names further down are
     * used when it is true.
     */
    private static final String HW_SERVICE_MANAGER_EX_CAPABILITY = "com.huawei.android.os.ServiceManagerEx";

    private static final String HW_SURFACE_EX_CAPABILITY = "android.view.SurfaceEx";

    private static final String HW_IAWARE_SDK_EX_CAPABILITY = "com.huawei.android.iaware.IAwareSdkEx";

    private static final String HW_PC_UTILS_EX_CAPABILITY = "com.huawei.android.util.HwPCUtilsEx";

    private static final String HONOR_SERVICE_MANAGER_EX_CAPABILITY = "com.hihonor.android.os.ServiceManagerEx";

    private static final String HONOR_SURFACE_EX_CAPABILITY = "com.hihonor.android.view.SurfaceEx";

    private static final String HONOR_IAWARE_SDK_EX_CAPABILITY = "com.hihonor.android.iaware.IAwareSdkEx";

    private static final String HONOR_PC_UTILS_EX_CAPABILITY = "com.hihonor.android.util.HwPCUtilsEx";

    private static final String HIEVENT_EX_CAPABILITY = "com.huawei.android.app.HiEventEx";

    private static final String BUILD_EX_CAPABILITY = "com.huawei.android.os.BuildEx";

    private static final String WIFI_MANAGER_EX_CAPABILITY = "com.huawei.android.net.wifi.WifiManagerEx";

    private static final String HW_FOLD_SCREEN_MANAGER_EX_CAPABILITY = "com.huawei.android.fsm.HwFoldScreenManagerEx";

    private static final String NO_EXT_API_EXCEPTION_CAPABILITY = "com.huawei.android.util.NoExtAPIException";

    private static final String EMCOM_MANAGER_EX_CAPABILITY = "com.huawei.android.emcom.EmcomManagerEx";

    private static final String HI_VIEW_EX_CAPABILITY = "com.huawei.android.app.HiViewEx";

    private static final String HUAWEI_POWER_KIT_CAPABILITY = "com.huawei.android.powerkit.HuaweiPowerKit";

    private static final String POWER_KIT_CONNECTION_CAPABILITY = "com.huawei.android.powerkit.PowerKitConnection";

    private static final String FOLD_DISPLAY_MODE_LISTENER_CAPABILITY =
            "com.huawei.android.fsm.HwFoldScreenManagerEx$FoldDisplayModeListener";

    private static final String HI_ANALYTICS_CONFIG_CAPABILITY = "com.huawei.hianalytics.process.HiAnalyticsConfig";

    private static final String HI_ANALYTICS_INSTANCE_CAPABILITY =
            "com.huawei.hianalytics.process.HiAnalyticsInstance";

    private static final String BD_REPORTER_CAPABILITY = "com.huawei.bd.Reporter";

    private static final String IMONITOR_EX_CAPABILITY = "com.huawei.android.util.IMonitorEx";

    /**
     * Keyed by capability id and filled only inside initLocalCapabilities. It must stay declared
     * above LOCAL_CAPABILITIES because static fields initialize in textual order; with the two
     * swapped, initLocalCapabilities would run while this map is still null and throw
     * NullPointerException.
     */
    private static final SparseArray<String> CAPABILITY_MAP = new SparseArray<String>();

    /**
     * Bit n is true when the class mapped to id n was found at class load; bits for ids with no
     * map entry, including bit 0, stay false.
     */
    private static final BitSet LOCAL_CAPABILITIES = initLocalCapabilities();

    private CapabilityId() {
    }

    private static BitSet initLocalCapabilities() {
        // Only SERVICE_MANAGER_EX, SURFACE_EX, IAWARE_SDK_EX and PC_UTILS_EX get a
        // device-dependent class name; every other id maps to the same name on all devices.
        if (CompatibleUtil.isHonorDevice()) {
            CAPABILITY_MAP.append(SERVICE_MANAGER_EX, HONOR_SERVICE_MANAGER_EX_CAPABILITY);
            CAPABILITY_MAP.append(SURFACE_EX, HONOR_SURFACE_EX_CAPABILITY);
            CAPABILITY_MAP.append(IAWARE_SDK_EX, HONOR_IAWARE_SDK_EX_CAPABILITY);
            CAPABILITY_MAP.append(PC_UTILS_EX, HONOR_PC_UTILS_EX_CAPABILITY);
        } else {
            CAPABILITY_MAP.append(SERVICE_MANAGER_EX, HW_SERVICE_MANAGER_EX_CAPABILITY);
            CAPABILITY_MAP.append(SURFACE_EX, HW_SURFACE_EX_CAPABILITY);
            CAPABILITY_MAP.append(IAWARE_SDK_EX, HW_IAWARE_SDK_EX_CAPABILITY);
            CAPABILITY_MAP.append(PC_UTILS_EX, HW_PC_UTILS_EX_CAPABILITY);
        }
        // Keys arrive out of ascending order (15 before 13, 4 before 3); SparseArray.append falls
        // back to a sorted insert in that case, so keyAt below still walks the ids in ascending
        // order.
        CAPABILITY_MAP.append(HIEVENT_EX, HIEVENT_EX_CAPABILITY);
        CAPABILITY_MAP.append(BUILD_EX, BUILD_EX_CAPABILITY);
        CAPABILITY_MAP.append(WIFI_MANAGER_EX, WIFI_MANAGER_EX_CAPABILITY);
        CAPABILITY_MAP.append(HW_FOLD_SCREEN_MANAGER_EX, HW_FOLD_SCREEN_MANAGER_EX_CAPABILITY);
        CAPABILITY_MAP.append(NO_EXT_API_EXCEPTION, NO_EXT_API_EXCEPTION_CAPABILITY);
        CAPABILITY_MAP.append(EMCOM_MANAGER_EX, EMCOM_MANAGER_EX_CAPABILITY);
        CAPABILITY_MAP.append(HI_VIEW_EX, HI_VIEW_EX_CAPABILITY);
        CAPABILITY_MAP.append(HUAWEI_POWER_KIT, HUAWEI_POWER_KIT_CAPABILITY);
        CAPABILITY_MAP.append(POWER_KIT_CONNECTION, POWER_KIT_CONNECTION_CAPABILITY);
        CAPABILITY_MAP.append(FOLD_DISPLAY_MODE_LISTENER, FOLD_DISPLAY_MODE_LISTENER_CAPABILITY);
        CAPABILITY_MAP.append(HI_ANALYTICS_CONFIG, HI_ANALYTICS_CONFIG_CAPABILITY);
        CAPABILITY_MAP.append(HI_ANALYTICS_INSTANCE, HI_ANALYTICS_INSTANCE_CAPABILITY);
        CAPABILITY_MAP.append(BD_REPORTER, BD_REPORTER_CAPABILITY);
        CAPABILITY_MAP.append(IMONITOR_EX, IMONITOR_EX_CAPABILITY);

        BitSet localBitSet = new BitSet();
        // Walks every mapped id, so bits are decided exactly for the ids in CAPABILITY_MAP; with
        // 18 entries that is 18 reflection lookups during class initialization.
        for (int index = 0; index < CAPABILITY_MAP.size(); index++) {
            int capabilityId = CAPABILITY_MAP.keyAt(index);
            boolean isSupport = ReflectUtil.isClassExist(CAPABILITY_MAP.get(capabilityId));
            // A false result leaves the bit at its default; for example, if BuildEx cannot be
            // found, bit 3 stays false and isSupportCapability(BUILD_EX) returns false.
            localBitSet.set(capabilityId, isSupport);
        }
        return localBitSet;
    }

    /**
     * 获取设备上的本地能力位图
     *
     * @return 设备上的本地能力位图
     */
    public static BitSet getLocalCapabilities() {
        // Returns the shared bit set itself, so a caller that flips a bit changes what
        // isSupportCapability reports to every later caller.
        return LOCAL_CAPABILITIES;
    }

    /**
     * 获取属性key-value表
     *
     * @return key-value表
     */
    public static SparseArray<String> getCapabilityMap() {
        // Returns the live map; an entry a caller adds becomes visible to getClassName, but
        // LOCAL_CAPABILITIES is not recomputed, so that id still reads as unsupported.
        return CAPABILITY_MAP;
    }

    /**
     * 根据能力属性key获取对应的class name
     *
     * @param key 属性key
     * @return 能力属性key对应的class name
     */
    public static String getClassName(int key) {
        // Returns null for an id that has no entry.
        return CAPABILITY_MAP.get(key);
    }

    /**
     * 判断设备是否支持能力属性key对应的类
     *
     * @param keyList 属性key
     */
    public static boolean isSupportCapability(int... keyList) {
        // Every key must be supported, and the loop stops at the first clear bit:
        // isSupportCapability(BUILD_EX, WIFI_MANAGER_EX) with bit 3 false returns false without
        // reading bit 6. A negative key makes BitSet.get throw IndexOutOfBoundsException.
        for (int key : keyList) {
            if (!LOCAL_CAPABILITIES.get(key)) {
                return false;
            }
        }
        // Also reached with an empty argument list, which therefore returns true.
        return true;
    }
}
