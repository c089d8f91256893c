/*
 * Stand-in for the configuration store of the native library libuspbase (the natives of
 * com.huawei.usp.UspCfg): values kept in memory per instance, config module and key. Stored
 * strings come back as they were set, also as the "decrypted" byte array.
 */
package com.huawei.standin;

import com.huawei.usp.UspCfg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(value = UspCfg.class, isInAndroidSdk = false)
public class ShadowUspCfg {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    @Implementation
    protected static int setString(int instId, int cfgId, int key, String value) {
        return set(instId, cfgId, key, value);
    }

    @Implementation
    protected static String getString(int instId, int cfgId, int key) {
        return (String) VALUES.get(key(instId, cfgId, key));
    }

    @Implementation
    protected static byte[] getDecByteArray(int instId, int cfgId, int key) {
        String value = getString(instId, cfgId, key);
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected static int setUint(int instId, int cfgId, int key, int value) {
        return set(instId, cfgId, key, value);
    }

    @Implementation
    protected static int getUint(int instId, int cfgId, int key) {
        return (Integer) VALUES.getOrDefault(key(instId, cfgId, key), 0);
    }

    private static int set(int instId, int cfgId, int key, Object value) {
        if (value == null) {
            VALUES.remove(key(instId, cfgId, key));
        } else {
            VALUES.put(key(instId, cfgId, key), value);
        }
        return 0;
    }

    private static String key(int instId, int cfgId, int key) {
        return instId + "/" + cfgId + "/" + key;
    }
}
