package com.huawei.hicaas.base.utils;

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

public class ReflectUtil {

    private static final String TAG;

    /**
     * Maps each primitive type to its wrapper, so isGenericMethodExist can compare primitive
     * arguments with reference parameters.
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVE_MAP;


    static {
        TAG = ReflectUtil.class.getSimpleName();
        PRIMITIVE_MAP = new HashMap<>();

        // From API 28, reflection on hidden platform members is restricted. This looks up
        // VMRuntime through Class's own forName and getDeclaredMethod, then passes the prefix "L"
        // to setHiddenApiExemptions. A failure is only logged. Later lookups of a blocked member
        // then throw NoSuchMethodException or NoSuchFieldException, and the methods below return
        // null or the default value.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Method forName = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
                Method getRuntimeMethod = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
                Method setHiddenApiExemptionsMethod = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                        "setHiddenApiExemptions", new Class[]{String[].class});
                Object vmRuntimeObject = getRuntimeMethod.invoke(null);
                setHiddenApiExemptionsMethod.invoke(vmRuntimeObject, new Object[]{new String[]{"L"}});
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
     * 判断类文件是否存在
     *
     * @param className 需要反射调用的类名（全路径）
     * @return 类文件是否存在
     */
    public static boolean isClassExist(String className) {
        try {
            // initialize=false loads the class without running its static initializer. The other
            // lookups here use Class.forName(name), which does run it.
            Class<?> classes = Class.forName(className, false, ReflectUtil.class.getClassLoader());
            return classes != null;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class not found: " + className);
            return false;
        }
    }

    /**
     * 方法判断类中是否存在指定公有方法
     *
     * @param invokeInterface 需要反射调用的类名
     * @param invokeMethod    需要反射调用的方法名
     * @param parameterType   方法参数的在执行方法中的类型
     */
    public static boolean isMethodExist(String invokeInterface, String invokeMethod, Class<?>[] parameterType) {
        if (TextUtils.isEmpty(invokeInterface) ||
                TextUtils.isEmpty(invokeMethod)) {
            return false;
        }

        try {
            // A Class is an Object, so this goes to the overload below and checks the public
            // methods of that class.
            return isMethodExist(invokeMethod, parameterType, Class.forName(invokeInterface));
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException: " + invokeInterface);
            return false;
        }
    }

    /**
     * 方法判断obj中是否存在指定公有方法
     *
     * @param invokeMethod  需要反射调用的方法名
     * @param parameterType 方法参数的在执行方法中的类型
     * @param object        需要反射调用的类
     */
    public static boolean isMethodExist(String invokeMethod, Class<?>[] parameterType, Object object) {
        if (object == null || TextUtils.isEmpty(invokeMethod)) {
            return false;
        }

        Class<?> classes = null;
        try {
            // A Class argument is inspected itself, not as an instance of Class.
            classes = object instanceof Class<?> ? (Class<?>) object : object.getClass();

            // getMethod sees public methods only, inherited ones included. Parameter types must
            // match exactly, and a null array counts as no parameters.
            return classes.getMethod(invokeMethod, parameterType) != null;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "method not exist: " + classes + '#' + invokeMethod + Arrays.toString(parameterType));
            return false;
        }
    }

    /**
     *  判断obj中是否存在指定泛型方法
     *
     * @param invokeMethod  需要反射调用的方法名
     * @param parameterType 方法参数的在执行方法中的类型
     * @param object        需要反射调用的类
     */
    public static boolean isGenericMethodExist(String invokeMethod, Class<?>[] parameterType, Object object) {
        if (object == null || TextUtils.isEmpty(invokeMethod) || parameterType == null) {
            return false;
        }

        Class<?> classes = object instanceof Class<?> ? (Class<?>) object : object.getClass();

        // Accepts the first public method with this name and arity whose parameters each accept
        // the given type. E.g. int.class against a Number parameter is boxed to Integer and
        // matches; Integer.class against an int parameter does not.
        Method[] methods = classes.getMethods();
        for (Method method : methods) {
            if (invokeMethod.equals(method.getName())) {
                Class<?>[] formalParameters = method.getParameterTypes();
                if (formalParameters.length != parameterType.length) {
                    continue;
                }

                boolean isTypeEquals = true;
                for (int i = 0; i < parameterType.length; i++) {
                    Class<?> type = parameterType[i];
                    Class<?> formalType = formalParameters[i];

                    if (type.equals(formalType)) {
                        continue;
                    }
                    // box primitive types before checking assignability
                    if (type.isPrimitive()) {
                        type = PRIMITIVE_MAP.get(type);
                    }

                    // given type is assignable to formalType, accept this parameter
                    if (formalType.isAssignableFrom(type)) {
                        continue;
                    }

                    isTypeEquals = false;
                    break;
                }
                if (isTypeEquals) {
                    return true;
                }
            }
        }
        Log.e(TAG, "method not exist: " + classes + '#' + invokeMethod + Arrays.toString(parameterType));
        return false;
    }

    /**
     * 方法反射调用方法（兼容私有方法）
     *
     * @param invokeMethod      需要反射调用的方法名
     * @param parameterType     执行函数的在执行方法中的类型(如果无参数传入时可用 Class<?>[0])
     * @param invokeParam       执行方法的参数(无参数传入时可用 object[0])
     * @param returnClassType   转换方法的类型
     * @param classObject       需要反射调用的类
     */
    public static <T> T invokeMethod(String invokeMethod, Class<?>[] parameterType, Object[] invokeParam,
                                     Class<T> returnClassType, Object classObject) {
        if (classObject == null) {
            return null;
        }

        try {
            Class<?> classes = null;
            Object object = null;

            if (classObject instanceof Class<?>) {
                classes = (Class<?>) classObject;
            } else {
                classes = classObject.getClass();
                object = classObject;
            }

            // findMethod looks on this exact class first, then at inherited public methods, and
            // setAccessible lets private ones be called. With a Class argument the
            // receiver is null, so only static methods work.
            Method method = findMethod(classes, invokeMethod, parameterType);
            method.setAccessible(true);
            // A reflective failure, or an exception thrown by the target, yields null; so does a
            // method that returns null or is void. Argument count or type mismatches raise
            // IllegalArgumentException, which this catch does not cover.
            return (T) method.invoke(object, invokeParam);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                ClassCastException e) {
            Log.e(TAG, "invokeMethod：" + invokeMethod + ", exception: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 方法反射调用方法（兼容私有方法）
     *
     * @param invokeMethod      需要反射调用的方法名
     * @param parameterType     执行函数的在执行方法中的类型(如果无参数传入时可用 Class<?>[0])
     * @param invokeParam       执行方法的参数(无参数传入时可用 object[0])
     * @param classObject       需要反射调用的类
     */
    public static void invokeMethod(String invokeMethod, Class<?>[] parameterType, Object[] invokeParam,
                                     Object classObject) {
        if (classObject == null) {
            Log.e(TAG, String.format(Locale.ROOT, "invoke method %s fail, object is null",
                    invokeMethod));
            return;
        }

        try {
            Class<?> classes = null;
            Object object = null;

            if (classObject instanceof Class<?>) {
                classes = (Class<?>) classObject;
            } else {
                classes = classObject.getClass();
                object = classObject;
            }

            Method method = findMethod(classes, invokeMethod, parameterType);
            method.setAccessible(true);
            // Failures are only logged, so the caller cannot tell whether the call ran.
            method.invoke(object, invokeParam);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                ClassCastException e) {
            Log.e(TAG, String.format(Locale.ROOT, "invoke method %s fail, %s", invokeMethod,
                    e.getClass().getSimpleName()));
        }
    }

    /**
     * 方法反射调用无参方法（兼容私有方法）
     *
     * @param invokeMethod      需要反射调用的方法名
     * @param returnClassType   转换方法的类型
     * @param classObject       需要反射调用的类
     */
    public static <T> T invokeMethod(String invokeMethod, Class<T> returnClassType,
                                     Object classObject) {
        return invokeMethod(invokeMethod, new Class<?>[0], new Object[0], returnClassType,
                classObject);
    }

    /**
     * 同invokeStaticMethod(String, String, Class[], Object[], Class<T>, T)方法
     */
    public static <T> T invokeStaticMethod(String invokeInterface, String invokeMethod,
                                           Class<T> returnClassType, T defaultValue) {
        return invokeStaticMethod(invokeInterface, invokeMethod, new Class<?>[0], new Object[0],
                returnClassType, defaultValue);
    }

    /**
     * 方法反射调用方法（兼容私有方法）
     *
     * @param invokeInterface 需要反射调用的类名
     * @param invokeMethod    需要反射调用的方法名
     * @param parameterType   执行方法在执行方法中的类型(如果无参数传入时可用 Class<?>[0])
     * @param invokeParam     执行方法的参数(无参数传入时可用 object[0])
     * @param returnClassType 转换方法的数据类型
     * @param defaultValue    默认值。如果反射调用有任何异常，或者实际调用的返回值为空，则返回本值
     */
    public static <T> T invokeStaticMethod(String invokeInterface, String invokeMethod, Class<?>[] parameterType,
                                           Object[] invokeParam, Class<T> returnClassType, T defaultValue) {
        try {
            // Class.forName runs the static initializer of the class before the call. The static
            // method must be declared on that class itself, not inherited.
            Object object = invokeMethod(invokeMethod, parameterType, invokeParam, returnClassType, Class.forName(invokeInterface));
            return object != null ? (T) object : defaultValue;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "invokeStaticMethod ClassNotFoundException: " + invokeInterface + '#' + invokeMethod);
            return defaultValue;
        }
    }

    /**
     * Uses the declared constructor with exactly these parameter types, private ones included. A
     * reflective failure or an exception from the constructor itself returns null.
     */
    public static <T> T invokeConstructor(
            String invokeInterface, Class<?>[] parameterType, Object[] invokeParam) {
        try {
            Constructor<?> cons = Class.forName(invokeInterface).getDeclaredConstructor(parameterType);
            cons.setAccessible(true);
            return (T) cons.newInstance(invokeParam);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InstantiationException | InvocationTargetException | ClassCastException e) {
            Log.e(TAG, "invokeConstructor: " + invokeInterface + ", exception: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 反射获取类字段
     *
     * @param fieldName   字段名
     * @param returnClass 字段的数据类型
     * @param classObject 对象类
     * @return 字段值
     */
    public static <T> T getField(String fieldName, Class<T> returnClass, Object classObject) {
        Object object;
        Class<?> classes;

        if (classObject == null) {
            return null;
        }

        try {
            if (classObject instanceof Class<?>) {
                classes = (Class<?>) classObject;
                object = null;
            } else {
                classes = classObject.getClass();
                object = classObject;
            }

            // Only fields declared on this exact class are found, not inherited ones. A Class
            // argument reads a static field with a null receiver.
            Field field = classes.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            Log.e(TAG, "getField exception: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 反射获取类字段
     *
     * @param interfaceName 类名
     * @param fieldName     字段名
     * @param returnClass   字段的数据类型
     * @param defaultValue  默认值。如果反射调用有任何异常，或者实际调用的返回值为空，则返回本值
     * @return 字段值
     */
    public static <T> T getStaticField(String interfaceName, String fieldName,
                                       Class<T> returnClass, T defaultValue) {
        Object object;

        try {
            // Class.forName here runs the static initializer of the class before the field is
            // read.
            object = getField(fieldName, returnClass, Class.forName(interfaceName));
            return object != null ? (T) object : defaultValue;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getStaticField " + interfaceName + '#' + fieldName + ", exception: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    private static Method findMethod(Class<?> classes, String invokeMethod, Class<?>[] parameterType)
            throws NoSuchMethodException {
        try {
            return classes.getDeclaredMethod(invokeMethod, parameterType);
        } catch (NoSuchMethodException e) {
            return classes.getMethod(invokeMethod, parameterType);
        }
    }
}
