/*
 * Device and platform checks that read system properties and build data through reflection, so no
 * vendor class is linked at compile time. Each getSystemProperty overload picks one of two
 * SystemPropertiesEx class names from the manufacturer check and calls that class's typed getter.
 * It falls back to the caller's default on a missing class or method, a call that throws, or a
 * result of the wrong type. The board platform is read once at class load and then served from a
 * static field; getService and isSupportIAware go through CapabilityId and ReflectUtil.
 */
package com.huawei.caas.common.utils;

import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.base.capability.CapabilityId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CompatibleUtil {
    private static final String TAG = CompatibleUtil.class.getSimpleName();
    private static final String IAWARE_SDK_SERVICE_NAME = "IAwareSdkService";
    /**
     * Lower-case board names matched against BOARD_PLATFORM, which is lower-cased with an English
     * locale so the match does not depend on the device locale.
     */
    private static final List<String> QUALCOMM_HIGH_LEVEL_PLATFORM = Arrays.asList("lahaina", "taro");
    /**
     * Set during class loading, so the manufacturer check and reflective lookup run once; when the
     * lookup fails the value is "unknown".
     */
    private static final String BOARD_PLATFORM = getSystemProperty("ro.board.platform", "unknown")
            .toLowerCase(Locale.ENGLISH);

    private CompatibleUtil() {
    }

    public static boolean isHwDevice() {
        // Case-insensitive compare of the build manufacturer; together with isHwDevice this
        // decides which class names the other methods reflect on.
        return Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    public static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("honor");
    }

    public static boolean isFoldScreen() {
        // The property key depends on the manufacturer; any non-empty value counts as a fold
        // screen, and an unreadable property counts as not.
        return !TextUtils.isEmpty(getSystemProperty(
                isHonorDevice() ? "msc.config.fold_disp" : "ro.config.hw_fold_disp", ""));
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String result = defaultValue;
        String className = isHonorDevice() ? "com.hihonor.android.os.SystemPropertiesEx"
                : "com.huawei.android.os.SystemPropertiesEx";
        try {
            Class<?> clazz = Class.forName(className);
            Method methodGet = clazz.getMethod("get", String.class, String.class);
            // The getter is static, so the receiver is null; the default is handed to it as well
            // as kept locally for the failure paths.
            Object obj = methodGet.invoke(null, key, defaultValue);
            if (obj instanceof String) {
                result = (String) obj;
            } else {
                // A non-String result, including null, leaves result at the default.
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, wrong type", key));
            }
        } catch (ClassNotFoundException | InvocationTargetException
                | NoSuchMethodException | IllegalAccessException e) {
            // Only the exception's class name is logged, not its message.
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", key, e.getClass().getSimpleName()));
        }
        return result;
    }

    /**
     * Same pattern as the String overload but through getInt; an int argument such as 0 selects
     * this overload.
     */
    public static int getSystemProperty(String key, int defaultValue) {
        int result = defaultValue;
        String className = isHonorDevice() ? "com.hihonor.android.os.SystemPropertiesEx"
                : "com.huawei.android.os.SystemPropertiesEx";
        try {
            Class<?> clazz = Class.forName(className);
            Method methodGet = clazz.getMethod("getInt", String.class, int.class);
            Object obj = methodGet.invoke(null, key, defaultValue);
            if (obj instanceof Integer) {
                result = (int) obj;
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, wrong type", key));
            }
        } catch (ClassNotFoundException | InvocationTargetException
                | NoSuchMethodException | IllegalAccessException e) {
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", key, e.getClass().getSimpleName()));
        }
        return result;
    }

    public static boolean getSystemProperty(String key, boolean defaultValue) {
        boolean result = defaultValue;
        String className = isHonorDevice() ? "com.hihonor.android.os.SystemPropertiesEx"
                : "com.huawei.android.os.SystemPropertiesEx";
        try {
            Class<?> clazz = Class.forName(className);
            Method methodGet = clazz.getMethod("getBoolean", String.class, boolean.class);
            Object obj = methodGet.invoke(null, key, defaultValue);
            if (obj instanceof Boolean) {
                result = (boolean) obj;
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, wrong type", key));
            }
        } catch (ClassNotFoundException | InvocationTargetException
                | NoSuchMethodException | IllegalAccessException e) {
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", key, e.getClass().getSimpleName()));
        }
        return result;
    }

    /**
     * A long argument such as 0L selects this overload; a plain 0 would pick the int one instead.
     */
    public static long getSystemProperty(String key, long defaultValue) {
        long result = defaultValue;
        String className = isHonorDevice() ? "com.hihonor.android.os.SystemPropertiesEx"
                : "com.huawei.android.os.SystemPropertiesEx";
        try {
            Class<?> clazz = Class.forName(className);
            Method methodGet = clazz.getMethod("getLong", String.class, long.class);
            Object obj = methodGet.invoke(null, key, defaultValue);
            if (obj instanceof Long) {
                result = (long) obj;
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, wrong type", key));
            }
        } catch (ClassNotFoundException | InvocationTargetException
                | NoSuchMethodException | IllegalAccessException e) {
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", key, e.getClass().getSimpleName()));
        }
        return result;
    }

    public static String getUDID() {
        String className = isHonorDevice() ? "com.hihonor.android.os.Build"
                : "com.huawei.android.os.BuildEx";
        return ReflectUtil.invokeStaticMethod(className, "getUDID", String.class, "");
    }

    public static String getPlatform() {
        return BOARD_PLATFORM;
    }

    public static boolean isQualcommHighLevelPlatform() {
        // Exact membership test, so a board name that only starts with a listed name does not
        // match.
        return !TextUtils.isEmpty(BOARD_PLATFORM) && QUALCOMM_HIGH_LEVEL_PLATFORM.contains(BOARD_PLATFORM);
    }

    public static boolean isHarmonySystem() {
        // Calling equals on the constant keeps a null result from throwing and treats it as false.
        return "harmony".equals(ReflectUtil.invokeStaticMethod("com.huawei.system.BuildEx", "getOsBrand", String.class, ""));
    }

    /**
     * A Huawei device running the Huawei system, whose BuildEx class is present.
     */
    public static boolean isHwSystem() {
        return isHwDevice() && CapabilityId.isSupportCapability(CapabilityId.BUILD_EX);
    }

    /**
     * The IAware sdk class is present and its service is up.
     */
    public static boolean isSupportIAware() {
        return CapabilityId.isSupportCapability(CapabilityId.IAWARE_SDK_EX)
                && getService(IAWARE_SDK_SERVICE_NAME) != null;
    }

    /**
     * Looks the system service up through the vendor ServiceManagerEx; null when it is missing.
     */
    public static IBinder getService(String serviceName) {
        String className = CapabilityId.getClassName(CapabilityId.SERVICE_MANAGER_EX);
        return ReflectUtil.invokeStaticMethod(className, "getService", new Class<?>[]{String.class},
                new Object[]{serviceName}, IBinder.class, null);
    }
}
