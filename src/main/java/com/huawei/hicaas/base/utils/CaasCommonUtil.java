/*
 * Holds process-wide settings and states behind static accessors. Device type, app name and id,
 * the HiCall login flag and the analytics flag live in volatile fields, so a write on one thread
 * is seen by later reads on others, and all of them reset when the process starts. The HiCall
 * enable and privacy states instead go through the hicaas.common.core preference helper, using the
 * context held by ContextHolder. Version data comes from the package manager or DeviceUtil, and
 * the device id is decrypted from the CaaS engine's own preferences.
 */
package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.hianalytics.DeviceUtil;
import com.huawei.hicaas.common.core.utils.SharedPreferencesUtils;

/**
 * Settings handed to CaasServiceApi.init and the HiCall, login, privacy and HA states. The HiCall
 * and privacy states live in the hicaas.common.core preference file, so they outlast a restart.
 */
public final class CaasCommonUtil {
    private static final String TAG = CaasCommonUtil.class.getSimpleName();

    /**
     * Starts at UNKNOWN's value, so getDeviceType reports UNKNOWN until setDeviceType runs.
     */
    private static volatile int sDeviceType = DeviceTypeEnum.UNKNOWN.value();

    /**
     * Volatile like its neighbours, so a value set on one thread is visible to readers on another
     * without locking.
     */
    private static volatile String sAppName;

    private static volatile String sAppId;

    /**
     * Kept only in memory, unlike the HiCall enable state, so it is false again after every
     * process start.
     */
    private static volatile boolean sHiCallLoginState;

    /**
     * Memory only: false after each process start until setHAEnabled runs.
     */
    private static volatile boolean sHAEnabled;

    private CaasCommonUtil() {
    }

    /**
     * Device type given to CaasServiceApi.init.
     */
    public static void setDeviceType(int deviceType) {
        sDeviceType = deviceType;
    }

    /**
     * Device type given to CaasServiceApi.init, UNKNOWN before.
     */
    public static int getDeviceType() {
        return sDeviceType;
    }

    /**
     * App name given to CaasServiceApi.init.
     */
    public static void setAppName(String appName) {
        sAppName = appName;
    }

    /**
     * App id given to CaasServiceApi.init.
     */
    public static void setAppId(String appId) {
        sAppId = appId;
    }

    /**
     * Version code of this package.
     *
     * @param context context
     * @return version code, 0 when the package can not be read
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package data. An unknown package name makes getPackageInfo
            // throw NameNotFoundException, which the catch turns into 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            HwLogUtil.e(TAG, "getVersionCode NameNotFoundException");
            // 0 is also a valid version code, so a caller cannot tell an unreadable package from
            // one whose version code is 0.
            return 0;
        }
    }

    /**
     * Version name of this package.
     *
     * @param context context
     * @return version name, "" when unknown
     */
    public static String getAppVersion(Context context) {
        return DeviceUtil.getAppVersion(context);
    }

    /**
     * Package of the other process of the dual-process work mode.
     *
     * @return package name, null when none
     */
    public static String getRemotePackage() {
        return HwWorkMode.getRemotePackage();
    }

    /**
     * Device id stored (encrypted) by the CaaS engine.
     *
     * @return decrypted device id, "" when none
     */
    public static String getDeviceId() {
        // Uses the engine's SharedPreferencesUtils, a different class from the one imported here,
        // which is why it is written by full name. The stored value is passed through
        // CaasSecurityManager.decrypt. ContextHolder must already hold a context.
        return CaasSecurityManager.decrypt(com.huawei.caas.common.utils.SharedPreferencesUtils.getDeviceId(
                ContextHolder.getInstance().getContext()));
    }

    /**
     * Whether the HiCall privacy statement is agreed, as stored by setHiCallPrivacyState.
     */
    public static boolean getHiCallPrivacyState() {
        return SharedPreferencesUtils.getPrivacyState(ContextHolder.getInstance().getContext());
    }

    /**
     * Stores whether the HiCall privacy statement is agreed.
     */
    public static void setHiCallPrivacyState(boolean isAgreed) {
        SharedPreferencesUtils.putPrivacyState(ContextHolder.getInstance().getContext(), isAgreed);
    }

    /**
     * Whether HiCall is enabled, as stored by setHiCallState.
     */
    public static boolean getHiCallState() {
        // HiCallServiceImpl.isSupportHiCallCapability reads this same preference, so the value
        // stored by setHiCallState is what the local HiCall service reports.
        return SharedPreferencesUtils.getHiCallEnableState(ContextHolder.getInstance().getContext());
    }

    /**
     * Stores whether HiCall is enabled.
     */
    public static void setHiCallState(boolean isEnable) {
        SharedPreferencesUtils.putHiCallEnableState(ContextHolder.getInstance().getContext(), isEnable);
    }

    /**
     * Keeps whether HiCall is logged in.
     */
    public static void setHiCallLoginState(boolean isLogin) {
        sHiCallLoginState = isLogin;
    }

    /**
     * Whether analytics reporting is enabled, false until set.
     */
    public static boolean getHAEnabled() {
        return sHAEnabled;
    }

    /**
     * Keeps whether analytics reporting is enabled.
     */
    public static void setHAEnabled(boolean isEnabled) {
        sHAEnabled = isEnabled;
    }

    /**
     * Whether this component still does the work, that is the agent app has not disabled it
     * through CaasComponentProvider.
     *
     * @param context context
     * @return true when not disabled
     */
    public static boolean isWorkingComponent(Context context) {
        // Inverts the stored disable flag, whose default is false. A component with nothing stored
        // therefore counts as working.
        return !CaasSharedPreferencesUtil.isComponentDisable(context);
    }
}
