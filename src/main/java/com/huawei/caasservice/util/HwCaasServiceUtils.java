/*
 * Two helpers for the binder services. One loads an implementation class by name and always hands
 * back a proxy of its interface. The other decides whether the current binder caller may act for a
 * given uid and throws SecurityException if not.
 */
package com.huawei.caasservice.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.huawei.caasservice.agent.AgentCaasServiceManager;
import com.huawei.hicaas.base.proxy.HiInvocationHandler;
import com.huawei.hicaas.base.utils.HwLogUtil;

import java.lang.reflect.Proxy;

/**
 * Helpers shared by the CaaS binder services.
 */
public final class HwCaasServiceUtils {
    private static final String TAG = "HwCaasServiceUtils";

    private HwCaasServiceUtils() {
    }

    /**
     * Builds the named implementation through its (Context) constructor and wraps it in a
     * HiInvocationHandler proxy, so an absent or unusable class answers every call with the
     * return type's default value instead of leaving the caller with null.
     *
     * @param interfaceClass interface the implementation serves
     * @param implClassName fully qualified name of the implementation class
     * @param context context handed to the implementation
     * @param <T> interface type
     * @return proxy of the interface, never null
     */
    public static <T> T newProxyInstance(Class<T> interfaceClass, String implClassName, Context context) {
        // Stays null if loading fails; the handler then receives null, and the proxy is still
        // returned.
        T instance = null;
        try {
            // Needs a constructor taking exactly one Context. A missing class or constructor, a
            // constructor that throws, or a class that does not implement the interface all end in
            // the catch below.
            instance = interfaceClass.cast(
                    Class.forName(implClassName).getDeclaredConstructor(Context.class).newInstance(context));
        } catch (ReflectiveOperationException | ClassCastException e) {
            HwLogUtil.e(TAG, "newProxyInstance fail for " + implClassName + ", " + e.getMessage());
        }
        return interfaceClass.cast(Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                new Class[] {interfaceClass}, new HiInvocationHandler<T>(instance)));
    }

    /**
     * Checks that the binder caller may act for appUid: a caller acting for itself, this process,
     * or the agent app signed with the named certificate, which forwards calls on a client's behalf.
     *
     * @param appUid uid the call is made for
     * @param context context used to look up the caller's packages
     * @throws SecurityException if the caller may not act for appUid
     */
    public static void checkCallingUid(int appUid, Context context) {
        int callingUid = Binder.getCallingUid();
        // A call not made through binder reports this process's uid, so in-process calls pass
        // here.
        if (callingUid == appUid || callingUid == Process.myUid()) {
            return;
        }
        PackageManager pm = context == null ? null : context.getPackageManager();
        // A null context or package manager leaves packages null, which goes straight to refusal.
        String[] packages = pm == null ? null : pm.getPackagesForUid(callingUid);
        if (packages != null) {
            for (String pkg : packages) {
                // The caller passes only if one of its packages has the agent package name and
                // also carries the expected signature; the name alone is not enough.
                if (AgentCaasServiceManager.MEETIME_PACKAGE_NAME.equals(pkg) && AgentCaasServiceManager
                        .checkApkSignature(context, pkg, AgentCaasServiceManager.SHA_MEETIME_SIGNATURE)) {
                    return;
                }
            }
        }
        HwLogUtil.e(TAG, "checkCallingUid refused, caller " + callingUid + " for " + appUid);
        throw new SecurityException("caller " + callingUid + " may not act for uid " + appUid);
    }
}
