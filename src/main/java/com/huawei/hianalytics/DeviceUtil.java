/*
 * Static helpers for device and environment checks: reading system properties by reflection,
 * testing a permission together with its app op, testing network connectivity, and reading the app
 * version and JVM debug properties. Property reads flow from isEmuiDevice through
 * getSystemProperty and getSystemPropertyFromClass to invokeStaticMethod, where a missing class or
 * method or an exception thrown by the invoked method is logged and turned into the caller's
 * default. isEmuiDevice caches its property in the DeviceIdCache from AnalyticsManager, and
 * isDebugApp records its result in the static debugMode field.
 */
package com.huawei.hianalytics;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /**
     * isDebugApp overwrites this on each call that has a non-null context.
     */
    public static boolean debugMode;

    /**
     * Requires Build.MANUFACTURER to match the literal exactly, case included, and API level 31
     * (S) or higher; getSystemProperty uses it to choose the vendor property class.
     */
    public static boolean isHonorDevice() {
        return "HONOR".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * @return App version:"" is not exist
     */
    public static String getAppVersion(Context context) {
        // Returns an empty string for a null context, an unknown package name or any runtime
        // failure while reading package info.
        String version = "";
        if (context == null) {
            return version;
        }
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            HiLog.e(TAG, "getVersion(): The package name is not correct!");
        } catch (RuntimeException e) {
            HiLog.e(TAG, "get app version RuntimeException e: " + e.getMessage());
        }
        return version;
    }

    /**
     * @param context the context
     * @param permission the PermissionName
     * @return true, the Permission name is enable;or false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // Outside a binder call these return this process's own pid and uid, so the check then
        // covers the app itself.
        int pid = Binder.getCallingPid();
        int uid = Binder.getCallingUid();

        String appOp = null;
        int grantResult = context.checkPermission(permission, pid, uid);
        if (grantResult == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below API 23 no app op is looked up, so a granted runtime permission alone
                // returns true.
                appOp = AppOpsManager.permissionToOp(permission);
            } else {
                appOp = null;
            }
            if (appOp == null) {
                return true; // no app op for this permission
            } else {
                String packageName = context.getPackageName();
                // Without a package name, the first package registered for the uid is used; none
                // registered means false.
                if (packageName == null) {
                    String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
                    if (packageNames == null) {
                        return false;
                    } else if (packageNames.length <= 0) {
                        return false;
                    }
                    packageName = packageNames[0];
                }
                int noteProxyOp;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                    if (appOpsManager == null) {
                        return false;
                    } else {
                        // Only MODE_ALLOWED counts as granted; ignored, errored or default modes
                        // all return false.
                        noteProxyOp = appOpsManager.noteProxyOpNoThrow(appOp, packageName);
                    }
                } else {
                    noteProxyOp = AppOpsManager.MODE_ALLOWED;
                }
                if (noteProxyOp == AppOpsManager.MODE_ALLOWED) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * @param context the context
     * @return true, the network is enable;or false;
     */
    public static boolean isNetworkConnected(Context context) {
        // The permission check includes the app-op test, so a revoked op also reports no network.
        if (!hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            HiLog.sw(TAG, "not have network state mobile_p permission!");
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up any listed transport or a validated capability counts as
                // connected; a null capabilities object falls through to false.
                NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (nc != null) {
                    // transport 7 is the test transport
                    return nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            || nc.hasTransport(7)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            || nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            } else {
                // Older releases rely on the active NetworkInfo's isConnected.
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Throwable throwable) {
            HiLog.e(TAG, "cannot get network state, ensure permission "
                    + "android.permission.ACCESS_NETWORK_STATE in the manifest: "
                    + throwable.getMessage());
        }
        return false;
    }

    public static boolean isEmuiDevice() {
        DeviceIdCache cache = AnalyticsManager.getInstance().getHelper();
        // Only a non-empty property value is cached, so on devices without it the property is read
        // again on every call.
        if (TextUtils.isEmpty(cache.emuiVersion)) {
            cache.emuiVersion = getSystemProperty("ro.build.version.emui", "");
        }
        return !TextUtils.isEmpty(cache.emuiVersion);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // android.os.SystemProperties is tried first; only an empty result falls back to the
        // vendor class chosen by isHonorDevice. With a non-empty default, a first lookup returning
        // that default ends the search.
        String value = getSystemPropertyFromClass("android.os.SystemProperties", key, defaultValue);
        if (TextUtils.isEmpty(value)) {
            if (isHonorDevice()) {
                value = getSystemPropertyFromClass("com.hihonor.android.os.SystemPropertiesEx", key, defaultValue);
            } else {
                value = getSystemPropertyFromClass("com.huawei.android.os.SystemPropertiesEx", key, defaultValue);
            }
        }
        return value;
    }

    public static String getSystemPropertyFromClass(String classPath, String key, String defaultVal) {
        Class[] paramsType = {String.class, String.class};
        Object[] params = {key, defaultVal};
        Object objValue = null;
        try {
            Class<?> cls = Class.forName(classPath);
            // Calls the class's static get(String, String); invokeStaticMethod returns null on
            // lookup or invocation errors, which becomes defaultVal.
            objValue = DeviceUtil.invokeStaticMethod(cls, "get", paramsType, params);
        } catch (ClassNotFoundException e) {
            HiLog.e(TAG, "invokeStaticFun() Not found class!");
        } catch (DeviceUtil.InvocationException e) {
            HiLog.e(TAG, "invokeStaticFun(): Static function call Exception ");
        }
        return objValue != null ? (String) objValue : defaultVal;
    }

    /**
     * params must match paramsType: both null is allowed for a no-argument method, otherwise the
     * lengths must agree, e.g. lengths 2 and 1 throw with paramsType len:2 should equal
     * params.len:1. Lookup and invocation errors are logged and give null.
     */
    public static Object invokeStaticMethod(Class<?> cls, String methodName, Class[] paramsType, Object[] params) throws InvocationException {
        if (paramsType == null) {
            if (params != null) {
                throw new InvocationException("paramsType is null, but params is not null");
            }
        } else if (params == null) {
            throw new InvocationException("paramsType or params should be same");
        } else if (paramsType.length != params.length) {
            throw new InvocationException("paramsType len:" + paramsType.length + " should equal params.len:" + params.length);
        }

        try {
            Method method = cls.getMethod(methodName, paramsType);
            try {
                // A null receiver is what makes this a static call.
                return method.invoke(null, params);
            } catch (IllegalAccessException e) {
                HiLog.e(TAG, "invokeStaticFun(): method invoke Exception!");
            } catch (IllegalArgumentException e) {
                HiLog.e(TAG, "invokeStaticFun(): Illegal Argument!");
            } catch (InvocationTargetException e) {
                HiLog.e(TAG, "invokeStaticFun(): Invocation Target Exception!");
            }
        } catch (NoSuchMethodException e) {
            HiLog.e(TAG, "invokeStaticFun(): cls.getMethod(),No Such Method !");
        }
        return null;
    }

    public static boolean isDebugApp(Context context) {
        if (context == null) {
            return false;
        }
        // An unset property makes System.getProperty return null, so the comparison is false for
        // any non-null package name.
        debugMode = TextUtils.equals(context.getPackageName(), System.getProperty("debug.huawei.hianalytics.app"));
        return debugMode;
    }

    public static String getDebugUrl() {
        // Returns the property as set, or an empty string when it is unset or empty.
        String debugUrl = System.getProperty("debug.huawei.hianalytics.app.url");
        if (!TextUtils.isEmpty(debugUrl)) {
            return debugUrl;
        }
        HiLog.si(TAG, "hianalytics debugMode url is empty.");
        return "";
    }

    /**
     * Checked exception thrown by invokeStaticMethod when the argument arrays do not match.
     */
    public static class InvocationException extends Exception {
        public InvocationException(String message) {
            super(message);
        }
    }
}
