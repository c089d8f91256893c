/*
 * Dynamic-proxy handler that logs each call and forwards it to a wrapped target. When no target
 * was given, it answers with the return type's default value instead. Exceptions thrown inside the
 * target reach the caller unwrapped rather than as InvocationTargetException.
 */
package com.huawei.hicaas.base.proxy;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiInvocationHandler<T> implements InvocationHandler {
    private static final String TAG = HiInvocationHandler.class.getSimpleName();

    private T obj;

    public HiInvocationHandler(T obj) {
        this.obj = obj;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        Log.i(TAG, obj == null ? "" : obj.getClass().getSimpleName() +
                "#" + method.getName() + " invoked");
        if (obj == null) {
            // return default value
            Log.e(TAG, "proxied object is null");
            // With no target, void and object return types get null and primitive types get their
            // zero value, so the proxy never has to unbox null for a primitive return.
            return defaultValue(method.getReturnType());
        }
        // Exceptions from the target are rethrown as the original exception.
        try {
            return method.invoke(obj, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private Object defaultValue(Class<?> clz) {
        if (clz == void.class) {
            return null;
        }

        if (clz.isPrimitive()) {
            return Array.get(Array.newInstance(clz, 1), 0);
        }

        return null;
    }
}
