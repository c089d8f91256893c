/*
 * Resolves service objects by interface name through two process-wide maps. bindService registers
 * a ready object under a class's name and get returns that same object. newInstance instead looks
 * up a fixed implementation class name for the interface, loads it by reflection and creates a
 * fresh instance on every call.
 */
package com.huawei.hicaas.base.factory;

import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {
    private static final String TAG = "ServiceFactory";

    /**
     * Keyed by Class.getName(); a second bindService for the same class replaces the earlier
     * object.
     */
    private static Map<String, Object> serviceMap = new ConcurrentHashMap<>();

    /**
     * Interface name to implementation class name; entries are added only in the static block
     * below.
     */
    private static Map<String, String> interfaceImplMap = new ConcurrentHashMap<>();

    static {
        interfaceImplMap.put("com.huawei.hip2p.core.P2pServiceInterface",
                "com.huawei.hip2p.core.P2pServiceImpl");
        interfaceImplMap.put("com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.ICallTransferService",
                "com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.CallTransferServiceImpl");
        interfaceImplMap.put("com.huawei.hicaas.common.core.IHiCallService",
                "com.huawei.hicaas.common.core.HiCallServiceImpl");
    }

    private ServiceFactory() {

    }

    public static <T> void bindService(Class<T> clazz, T service) {
        // ConcurrentHashMap rejects null values, so a null service is logged and dropped here
        // instead of throwing.
        if (clazz == null || service == null) {
            Log.e(TAG, "bind service error");
            return;
        }
        serviceMap.put(clazz.getName(), service);
    }

    public static <T> T get(Class<T> clazz) {
        // Null comes back both for a null class and for a class that was never bound.
        if (clazz == null) {
            return null;
        }
        Object result = serviceMap.get(clazz.getName());
        if (result != null) {
            return (T) result;
        }
        Log.e(TAG, "getService fail for " + clazz.getSimpleName());
        return null;
    }

    /**
     * get class instance
     *
     * @param interfaceClass interface class for which instance is generated
     * @param <T>            generic parameter
     * @return object instance, return null if exception happens
     */
    public static <T> T newInstance(Class<T> interfaceClass) {
        if (interfaceClass == null) {
            return null;
        }
        String className = interfaceImplMap.get(interfaceClass.getName());
        if (className == null) {
            Log.e(TAG, "no impl class set for interface: " + interfaceClass.getSimpleName());
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            // Refuses a loaded class that does not implement the interface, so the cast below
            // cannot fail; a mismatch returns null.
            if (!interfaceClass.isAssignableFrom(clazz)) {
                Log.e(TAG, String.format(Locale.ROOT, "%s can not assign to %s",
                        clazz.getSimpleName(), interfaceClass.getSimpleName()));
                return null;
            }
            // Class.newInstance needs an accessible no-argument constructor, otherwise
            // InstantiationException or IllegalAccessException lands in the catch; exceptions
            // thrown inside the constructor are not among those caught.
            return (T) clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException exception) {
            Log.e(TAG, "instance error, " + interfaceClass.getSimpleName() + ", " + exception.getMessage());
        }
        return null;
    }
}
