package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.caas.ResourceApplier;
import com.huawei.hicaas.base.factory.ServiceFactory;

public class ResourceUtils {
    private static final String TAG = "ResourceUtils";

    /**
     * 61 * 1000 = 61,000 ms (61 s); 30 * 60 * 1000 = 1,800,000 ms (30 min).
     */
    public static final long APPLY_DEFAULT_TIME = 61 * 1000;
    public static final long APPLY_LONG_TIME = 30 * 60 * 1000;

    public static final int RES_TYPE_CPU = 1;
    public static final int RES_TYPE_NETWORK = 2;

    /**
     * Types are bit flags, so ALL = 1 | 2 = 3.
     */
    public static final int RES_TYPE_ALL = RES_TYPE_CPU | RES_TYPE_NETWORK;

    private static ResourceApplier sResApplier;

    private static ResourceApplier getResApplier() {
        // Only a successful lookup is cached; after a null from ServiceFactory the next call tries
        // again.
        if (sResApplier == null) {
            if ((sResApplier = ServiceFactory.get(ResourceApplier.class)) == null) {
                HwLogUtil.w(TAG, "getResApplier fail");
            }
        }
        return sResApplier;
    }

    public static String getSelfModuleName() {
        Context context = ContextHolder.getInstance().getContext();
        // Empty when no context is held; applyResource and unapplyResource then return without
        // calling the service.
        return context == null ? "" : context.getPackageName();
    }

    public static boolean isDeviceInSleepMode() {
        try {
            ResourceApplier applier = getResApplier();
            // False when the service is unavailable or the call fails, so an unknown state reads
            // as not sleeping.
            return applier != null && applier.isDeviceInSleepMode();
        } catch (RemoteException e) {
            HwLogUtil.e(TAG, "isDeviceInSleepMode RemoteException " + e.getMessage());
            return false;
        }
    }

    public static boolean applyNetwork(String module, long timeoutInMs, String reason) {
        return applyResource(module, RES_TYPE_NETWORK, timeoutInMs, reason);
    }

    public static void unapplyNetwork(String module, String reason) {
        unapplyResource(module, RES_TYPE_NETWORK, reason);
    }

    public static boolean applyBothNetwork(long timeoutInMs, String reason) {
        return applyBothResource(RES_TYPE_NETWORK, timeoutInMs, reason);
    }

    public static void unapplyBothNetwork(String reason) {
        unapplyBothResource(RES_TYPE_NETWORK, reason);
    }

    /**
     * Applies for this package first, then for the remote package when one exists and differs.
     * Both attempts run whatever the first result is, and the result is true only if every attempt
     * succeeded.
     */
    public static boolean applyBothResource(int resType, long timeoutInMs, String reason) {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        boolean applyResult;
        String myModuleName = context.getPackageName();
        applyResult = applyResource(myModuleName, resType, timeoutInMs, reason);
        String remoteModuleName = CaasCommonUtil.getRemotePackage();
        if (remoteModuleName != null && !remoteModuleName.equals(myModuleName)) {
            // The remote call is on the left of &&, so it still runs when the local apply failed.
            applyResult = applyResource(remoteModuleName, resType, timeoutInMs, reason) && applyResult;
        }
        return applyResult;
    }

    public static void unapplyBothResource(int resType, String reason) {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        String myModuleName = context.getPackageName();
        // Mirrors applyBothResource: this package first, then the remote one when it differs.
        unapplyResource(myModuleName, resType, reason);
        String remoteModuleName = CaasCommonUtil.getRemotePackage();
        if (remoteModuleName != null && !remoteModuleName.equals(myModuleName)) {
            unapplyResource(remoteModuleName, resType, reason);
        }
    }

    public static boolean applyResource(int resType, String reason) {
        return applyResource(getSelfModuleName(), resType, APPLY_DEFAULT_TIME, reason);
    }

    public static boolean applyResource(String module, int resType, String reason) {
        return applyResource(module, resType, APPLY_DEFAULT_TIME, reason);
    }

    public static boolean applyResource(String module, int resType, long timeoutInMs, String reason) {
        ResourceApplier applier = getResApplier();
        // A missing service or empty module name returns false without calling the service.
        if (applier == null || TextUtils.isEmpty(module)) {
            return false;
        }
        try {
            return applier.applyForResourceUse(module, resType, timeoutInMs, reason);
        } catch (RemoteException e) {
            HwLogUtil.e(TAG, "applyForResourceUse RemoteException " + e.getMessage());
            return false;
        }
    }

    public static void unapplyResource(int resType, String reason) {
        unapplyResource(getSelfModuleName(), resType, reason);
    }

    public static void unapplyResource(String module, int resType, String reason) {
        ResourceApplier applier = getResApplier();
        if (applier == null || TextUtils.isEmpty(module)) {
            return;
        }
        try {
            applier.unapplyForResourceUse(module, resType, reason);
        } catch (RemoteException e) {
            HwLogUtil.e(TAG, "applyForResourceUse RemoteException " + e.getMessage());
        }
    }
}
