/*
 * Resolves a tag to its registered config, storage policy and storage through ConfigCenter,
 * returning null for tags never added there. It also decides whether a type may be reported again
 * after a failure. For the upload path it holds helpers for local content encryption under a
 * keystore alias, GZIP compression and storing an event whose upload did not succeed. It also has
 * the field lookups used for JSON mapping.
 */
package com.huawei.hianalytics.framework;

import com.huawei.hianalytics.EventDbController;
import com.huawei.hianalytics.core.common.EnvUtils;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.DaoManager;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.core.storage.IStorageHandler;
import com.huawei.hianalytics.framework.config.ICallback;
import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Lookups of a tag's registered parts, and the field reflection JsonUtils uses.
 */
public final class ReflectionUtils {
    /**
     * Keystore alias of the key that encrypts event content for local storage.
     */
    public static final String EVENT_KEY_ALIAS = "HiAnalytics_Sdk_Event_Key";

    private static final String TAG = "ReflectionUtils";

    /**
     * After a failed report, the type waits this long since its last report before the next.
     */
    private static final long RETRY_INTERVAL_MS = 30 * 1000L;

    private ReflectionUtils() {
    }

    /**
     * The tag's record, or null for a tag that was never added to ConfigCenter.
     */
    public static FrameworkConfigInfo getFrameworkConfigInfo(String tag) {
        // Checks for null first, because ConcurrentHashMap.get throws NullPointerException on a
        // null key.
        return tag == null ? null : ConfigCenter.instance.configs.get(tag);
    }

    public static ICollectorConfig getConfig(String tag) {
        return ConfigCenter.instance.getCollectorConfig(tag);
    }

    public static IStoragePolicy getStoragePolicy(String tag) {
        FrameworkConfigInfo info = getFrameworkConfigInfo(tag);
        return info == null ? null : info.storagePolicy;
    }

    /**
     * The SQLite storage, opened on first use; null for an unknown tag or when the database can't
     * be opened.
     */
    public static IStorageHandler getStorageHandler(String tag) {
        if (getFrameworkConfigInfo(tag) == null) {
            return null;
        }
        try {
            // The returned controller is not used. If this call throws IllegalStateException or
            // IllegalArgumentException the tag gets no storage; any other exception reaches the
            // caller.
            EventDbController.getInstance(EnvUtils.getAppContext());
        } catch (IllegalStateException | IllegalArgumentException e) {
            HiLog.e(TAG, "storage not available: " + e.getMessage());
            return null;
        }
        return DaoManager.getInstance();
    }

    /**
     * False for an unknown tag, and for a type whose last report failed until RETRY_INTERVAL_MS
     * has passed since its last report.
     */
    public static boolean isReportAllowed(String tag, String type) {
        FrameworkConfigInfo info = getFrameworkConfigInfo(tag);
        if (info == null) {
            return false;
        }
        Long last = info.frequencies.get(type);
        // A type with no failure, or with no recorded report time, is allowed at once. Example:
        // failed, last = 100000, now = 120000 gives 20000 < 30000, so false; at now = 130000 it is
        // allowed.
        return !info.failedTypes.contains(type) || last == null
            || System.currentTimeMillis() - last >= RETRY_INTERVAL_MS;
    }

    /**
     * Content encrypted for local storage under the keystore key EVENT_KEY_ALIAS.
     *
     * @param mandatoryParameters the app's parameters; the key is the keystore's, not theirs
     */
    public static String encryptContent(String content, IMandatoryParameters mandatoryParameters) {
        return AesGcmKS.encrypt(EVENT_KEY_ALIAS, content);
    }

    /**
     * Stores an event whose upload did not succeed and tells the callback.
     *
     * @param notSent true when no upload was made for the event, false when the upload failed
     */
    public static void saveEvent(boolean notSent, ICallback callback, IStorageHandler storageHandler, Event event,
        int resultCode) {
        // With DaoManager the insert sets event.id before onResult sees the event.
        storageHandler.insert(event);
        HiLog.i(TAG, "event kept, notSent: " + notSent + ", code: " + resultCode);
        if (callback != null) {
            // resultCode is passed on as given; notSent only reaches the log.
            callback.onResult(resultCode, event);
        }
    }

    /**
     * GZIP of data; empty when it can't be compressed.
     */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the GZIP stream before toByteArray, and closing is what writes
        // the trailer. Empty input still gives a valid GZIP header and trailer. A null array
        // throws NullPointerException, which is not caught here.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data);
        } catch (IOException e) {
            HiLog.e(TAG, "compress failed");
            // Callers get an empty array rather than null and must treat length 0 as failure.
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    /**
     * Declared fields of cls and of its superclasses up to Object.
     */
    public static Field[] getAllFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // Subclass fields come first, then each superclass's in turn, and Object's fields are
        // never included. An interface or a primitive class gives only its own declared fields,
        // because its superclass is null.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields.toArray(new Field[0]);
    }

    /**
     * Element class of a List field or value class of a Map field; null for other fields.
     */
    public static Class getMemberClass(Field field) {
        Type type = field.getGenericType();
        // A raw List or Map field has no type arguments and gives null.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        // For Map<K, V> the last argument, V, is taken; for List<E>, or any other parameterized
        // type, args[0] is taken. Example: Map<String, List<Foo>> gives List<Foo>, which the next
        // step reduces to List.class.
        Type member = Map.class.isAssignableFrom(field.getType()) ? args[args.length - 1] : args[0];
        if (member instanceof ParameterizedType) {
            member = ((ParameterizedType) member).getRawType();
        }
        // A wildcard such as List<? extends Foo>, or a type variable, is not a Class, so null is
        // returned.
        return member instanceof Class ? (Class) member : null;
    }
}
