package com.huawei.caas.common.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reflect recognition interface
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    private static final Map<Class<?>, Class<?>> PRIMITIVE_MAP = new HashMap<>();

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Method forName = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class,
                    Class[].class);
                Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
                Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
                Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions",
                    new Class[]{String[].class});
                setHiddenApiExemptions.invoke(getRuntime.invoke(null), (Object) new String[]{"L"});
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "reflect bootstrap failed:" + e.getClass().getSimpleName());
            }
        }

        PRIMITIVE_MAP.put(boolean.class, Boolean.class);
        PRIMITIVE_MAP.put(byte.class, Byte.class);
        PRIMITIVE_MAP.put(short.class, Short.class);
        PRIMITIVE_MAP.put(char.class, Character.class);
        PRIMITIVE_MAP.put(int.class, Integer.class);
        PRIMITIVE_MAP.put(long.class, Long.class);
        PRIMITIVE_MAP.put(float.class, Float.class);
        PRIMITIVE_MAP.put(double.class, Double.class);
    }

    private ReflectUtil() {
    }

    /**
     * used to judge if the specified class is exist or not
     * @param classPath class path
     * @return true exist, false not
     */
    public static boolean isClassExist(String classPath) {
        try {
            return Class.forName(classPath, false, ReflectUtil.class.getClassLoader()) != null;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class not found: " + classPath);
            return false;
        }
    }

    /**
     * used to judge if the specified method is exist or not
     * @param className className
     * @param methodName method name
     * @param parameterTypes parameter types
     * @return true exist, false not
     */
    public static boolean isMethodExist(String className, String methodName, Class<?>[] parameterTypes) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            return false;
        }

        try {
            Class<?> cls = Class.forName(className);
            return isMethodExist(methodName, parameterTypes, cls);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException: " + className);
            return false;
        }
    }

    /**
     * used to judge if the specified method is exist or not
     * @param methodName method name
     * @param parameterTypes parameter types
     * @param object the method generation object
     * @return true exist, false not
     */
    public static boolean isMethodExist(String methodName, Class<?>[] parameterTypes, Object object) {
        if (object == null || TextUtils.isEmpty(methodName)) {
            return false;
        }
        Class<?> cls = null;

        try {
            cls = object instanceof Class<?> ? (Class<?>) object : object.getClass(); // 匹配反射类对象
            return cls.getMethod(methodName, parameterTypes) != null;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "method not exist: " + cls + "#" + methodName + Arrays.toString(parameterTypes));
            return false;
        }
    }

    /**
     * used to judge if a public method whose parameter types accept the given types (boxing allowed) is exist
     * @param methodName method name
     * @param parameterTypes parameter types
     * @param object the method generation object
     * @return true exist, false not
     */
    public static boolean isGenericMethodExist(String methodName, Class<?>[] parameterTypes, Object object) {
        if (object == null || TextUtils.isEmpty(methodName) || parameterTypes == null) {
            return false;
        }
        Class<?> cls = null;
        boolean isMatched;

        cls = object instanceof Class<?> ? (Class<?>) object : object.getClass(); // 匹配反射类对象
        for (Method method : cls.getMethods()) {
            if (!methodName.equals(method.getName())) {
                continue; // 方法名不满足
            }
            Class<?>[] methodParamTypes = method.getParameterTypes();
            if (methodParamTypes.length != parameterTypes.length) {
                continue; // 形参个数不相等
            }
            isMatched = true; // 开始比较参数类型，默认匹配
            for (int i = 0; i < parameterTypes.length; i++) {
                Class<?> argument = parameterTypes[i];
                Class<?> actualParameter = methodParamTypes[i];

                if (argument.equals(actualParameter)) {
                    continue; // 参数类型完全匹配，不需要后续检验，继续比较后一个参数
                }
                if (argument.isPrimitive()) { // 只有入参为基本类型，才可从PRIMITIVE_MAP获取实参对应的装箱类型
                    argument = PRIMITIVE_MAP.get(argument);
                }
                if (actualParameter.isAssignableFrom(argument)) {
                    continue; // 参数类型经装箱后匹配成功（即入参类可赋值给实参类），继续比较后一个参数
                }
                isMatched = false; // 形参类型不满足，匹配失败
                break;
            }
            if (isMatched) { // 找到对应的方法（形参都一致），返回成功，否则继续
                return true;
            }
        }
        Log.e(TAG, "method not exist: " + cls + "#" + methodName + Arrays.toString(parameterTypes));

        return false;
    }

    /**
     * used to invoke the specified method
     * @param methodName method name
     * @param parameterTypes parameter types
     * @param parameters parameters
     * @param returnType return type
     * @param object the method generation object
     * @param <T> the object type
     * @return the object if success, otherwise null
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(String methodName, Class<?>[] parameterTypes, Object[] parameters,
                                     Class<T> returnType, Object object) {
        if (object == null) { // 参数无效
            return null;
        }
        Object targetObject = null; // 目标对象
        Class<?> targetClass = null; // 目标对象的Class
        if (object instanceof Class<?>) { // object是类对象则为静态方法调用
            targetClass = (Class<?>) object;
        } else { // 其他对象则为实例方法调用
            targetObject = object;
            targetClass = object.getClass();
        }

        try {
            Method method = findMethod(targetClass, methodName, parameterTypes);
            method.setAccessible(true); // 授权使private/protect方法可访问
            return (T) method.invoke(targetObject, parameters);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
            Log.e(TAG, "invokeMethod：" + methodName + ", exception: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * used to invoke the specified method
     *
     * @param methodName method name
     * @param parameterTypes parameter types
     * @param parameters parameters
     * @param object the method generation object
     */
    public static void invokeMethod(String methodName, Class<?>[] parameterTypes, Object[] parameters, Object object) {
        if (object == null) { // 参数无效
            Log.e(TAG, String.format(Locale.ROOT, "invoke method %s fail, object is null", methodName));
            return;
        }
        Object targetObject = null; // 目标对象
        Class<?> targetClass = null; // 目标对象的Class
        if (object instanceof Class<?>) { // object是类对象则为静态方法调用
            targetClass = (Class<?>) object;
        } else { // 其他对象则为实例方法调用
            targetObject = object;
            targetClass = object.getClass();
        }

        try {
            Method method = findMethod(targetClass, methodName, parameterTypes);
            method.setAccessible(true); // 授权使private/protect方法可访问
            method.invoke(targetObject, parameters);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
            Log.e(TAG,
                String.format(Locale.ROOT, "invoke method %s fail, %s", methodName, e.getClass().getSimpleName()));
        }
    }

    /**
     * invokeMethod without params
     *
     * @param methodName method name
     * @param returnType return type
     * @param object the method generation object
     * @param <T> the object type
     * @return the object if success, otherwise null
     */
    public static <T> T invokeMethod(String methodName, Class<T> returnType, Object object) {
        return invokeMethod(methodName, new Class<?>[]{}, new Object[]{}, returnType, object);
    }

    /**
     * invokeStaticMethod with className
     *
     * @param className class name
     * @param methodName method name
     * @param returnType return type
     * @param defaultValue default value to return
     * @param <T> the object type
     * @return the object if success, otherwise defaultValue
     */
    public static <T> T invokeStaticMethod(String className, String methodName, Class<T> returnType, T defaultValue) {
        return invokeStaticMethod(className, methodName, new Class<?>[]{}, new Object[]{}, returnType, defaultValue);
    }

    /**
     * invokeStaticMethod with className
     *
     * @param className class name
     * @param methodName method name
     * @param parameterTypes parameter types
     * @param parameters parameters
     * @param returnType return type
     * @param defaultValue default value to return
     * @param <T> the object type
     * @return the object if success, otherwise defaultValue
     */
    public static <T> T invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes,
        Object[] parameters, Class<T> returnType, T defaultValue) {
        try {
            T result = invokeMethod(methodName, parameterTypes, parameters, returnType, Class.forName(className));
            return result != null ? result : defaultValue;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "invokeStaticMethod ClassNotFoundException: " + className + "#" + methodName);
            return defaultValue;
        }
    }

    /**
     * used to invoke the specified constructor
     *
     * @param constructorName constructor name
     * @param parameterTypes parameter types
     * @param parameters parameters
     * @param <T> the object type
     * @return the object if success, otherwise null
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeConstructor(String constructorName, Class<?>[] parameterTypes, Object[] parameters) {
        try {
            Constructor<?> constructor = Class.forName(constructorName).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true); // 授权使private/protect构造方法可访问
            return (T) constructor.newInstance(parameters);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException
            | InvocationTargetException | ClassCastException e) {
            Log.e(TAG, "invokeConstructor: " + constructorName + ", exception: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * used to get field object
     * @param field field
     * @param fieldType field type
     * @param object the field generation object
     * @param <T> the object type
     * @return the object if success, otherwise null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getField(String field, Class<T> fieldType, Object object) {
        if (object == null) { // 参数无效
            return null;
        }
        Object targetObject = null; // 目标对象
        Class<?> targetClass = null; // 目标对象的Class
        if (object instanceof Class<?>) { // object是类对象则为静态字段访问
            targetClass = (Class<?>) object;
        } else { // 其他对象则为实例字段访问
            targetObject = object;
            targetClass = object.getClass();
        }

        try {
            Field targetField = targetClass.getDeclaredField(field);
            targetField.setAccessible(true); // 授权使private/protect字段可访问
            return (T) targetField.get(targetObject);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            Log.e(TAG, "getField exception: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * getStaticField with className
     *
     * @param className class name
     * @param field field
     * @param fieldType field type
     * @param defaultValue default value to return
     * @param <T> the object type
     * @return the object if success, otherwise defaultValue
     */
    public static <T> T getStaticField(String className, String field, Class<T> fieldType, T defaultValue) {
        try {
            T result = getField(field, fieldType, Class.forName(className));
            return result != null ? result : defaultValue;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getStaticField " + className + "#" + field + ", exception: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    private static Method findMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes)
        throws NoSuchMethodException {
        try {
            return cls.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return cls.getMethod(methodName, parameterTypes);
        }
    }
}
