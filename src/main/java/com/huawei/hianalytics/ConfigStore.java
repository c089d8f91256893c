/*
 * Static helpers for the analytics SDK: preference reads and writes, parameter and map checks,
 * per-tag config lookups, device and process identifiers, the EVENT table migration and the public
 * key expiry check. Preference access always goes through getSpName, which builds the file name,
 * and getSharedPrefs, which returns null on failure, so each reader falls back to its default.
 * Several getters keep their result in the DeviceIdCache held by AnalyticsManager and treat an
 * empty field there as not yet loaded. Config lookups go from tag to ServiceInstance to
 * ConfigEntry, and each getter yields "" when a link is missing.
 */
package com.huawei.hianalytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.huawei.hianalytics.core.common.EnvUtils;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.DBUtil;
import com.huawei.hianalytics.core.storage.DaoManager;
import com.huawei.hianalytics.core.storage.Event;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * This class is utils shared object.
 */
public class ConfigStore {
    /**
     * Alias handed to AesGcmKS.decrypt when getUuid finds a stored uuid longer than 32 chars.
     */
    private static final String UUID_KEY_ALIAS = "HiAnalytics_Sdk_Uuid_Sp_Key";
    private static final String TAG_PUBLIC_KEY = "GetPublicKey";

    /**
     * Preferences file holding the public key interval and last fetch time that isPublicKeyExpired
     * reads.
     */
    private static final String SP_PRIVACY = "Privacy_MY";
    private static final String KEY_PUBLIC_KEY_INTERVAL = "public_key_time_interval";

    private static final String TAG_DEVICE_ID = "DeviceIdUtils";

    /**
     * Live event table name; migrateEventTable appends TEMP_SUFFIX to it for the copy it reads
     * from.
     */
    private static final String TABLE_EVENT = "EVENT";

    /**
     * Prefix that getSpName puts in front of every preferences file name built here.
     */
    private static final String SP_PREFIX = "hianalytics_";

    private static final String TAG_MIGRATION = "MigrationHelper";

    private static final String TAG_UTILS = "HAUtils";

    /**
     * Preferences file and key under which getUuid stores the device uuid in plain form.
     */
    private static final String SP_GLOBAL = "global_v2";
    private static final String KEY_UUID = "uuid";

    /**
     * When non-empty, getCurrentProcessName returns this value and skips the platform lookup.
     */
    public static String processName;
    private static final String TAG_PARAM_CHECK = "ParamCheckUtils";
    private static final String TAG_SP = "SharedPreUtils";

    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * Returns defValue whenever the file name or key is empty or preferences cannot be opened, so
     * callers always get their default on failure.
     */
    public static String getString(String spName, String key, String defValue) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(spName)) {
            SharedPreferences sh = getSharedPreferencesByName(spName);
            return sh != null ? sh.getString(key, defValue) : defValue;
        }
        HiLog.e(TAG_SP, "spName is empty,or spKey is empty");
        return defValue;
    }

    /**
     * commit writes synchronously, so the value is stored when this returns. An empty name or key,
     * or no app context from EnvUtils, makes the call a no-op apart from the log.
     */
    public static void putString(String spName, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e(TAG_SP, "spName is empty, or spKey is empty");
            return;
        }

        SharedPreferences sh = getSharedPreferencesByName(spName);
        if (sh != null) {
            SharedPreferences.Editor ed = sh.edit();
            ed.putString(key, value);
            ed.commit();
        }
    }

    /**
     * Same as the other putString but opens the file through the given context instead of
     * EnvUtils.getAppContext(); the name still goes through getSpName, so both variants reach the
     * same file for the same suffix.
     */
    public static  void putString(Context context, String spName, String key, String value) {
        if (context == null) {
            HiLog.e(TAG_SP, "SharedPreferences putString : context is null");
            return;
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e(TAG_SP, "spName is empty,or spKey is empty");
            return;
        }

        SharedPreferences sh = getSharedPrefs(context, getSpName(context, spName));
        if (sh != null) {
            SharedPreferences.Editor ed = sh.edit();
            ed.putString(key, value);
            ed.commit();
        }
    }

    /**
     * Returns value only when it is non-empty and fully matches regex; otherwise the fallback
     * defValue is returned.
     */
    public static String checkStrParameter(String paramName, String value, String regex, String defValue) {
        if (TextUtils.isEmpty(value)) {
            HiLog.w(TAG_PARAM_CHECK, "checkStrParameter() Parameter verification failure! Parameter:" + paramName);
            return defValue;
        } else if (checkStringRegex(paramName, value, regex)) {
            return value;
        } else {
            return defValue;
        }
    }

    /**
     * True only for a non-empty string of at most length chars. Example: with length 256 a
     * 256-char channel passes and a 257-char one fails.
     */
    public static boolean checkStringLength(String parmName, String parmStr, int length) {
        if (TextUtils.isEmpty(parmStr)) {
            HiLog.w(TAG_PARAM_CHECK, "checkString() Parameter is empty : " + parmName);
            return false;
        } else if (parmStr.length() <= length) {
            return true;
        } else {
            HiLog.w(TAG_PARAM_CHECK, "checkString() Failure of parameter length check! Parameter:" + parmName);
            return false;
        }
    }

    /**
     * regex is compiled on every call and must match the whole of value, not just a part of it.
     */
    public static boolean checkStringRegex(String paramName, String value, String regex) {
        if (TextUtils.isEmpty(value)) {
            HiLog.w(TAG_PARAM_CHECK, "checkString() Parameter is null! Parameter:" + paramName);
            return false;
        } else if (Pattern.compile(regex).matcher(value).matches()) {
            return true;
        } else {
            HiLog.w(TAG_PARAM_CHECK, "checkString() Parameter verification failure! Parameter:" + paramName);
            return false;
        }
    }

    /**
     * Rejects a null or empty map, a one-entry map whose only key is "constants" or "_constants"
     * with a non-null value, and a map over 2048 entries or whose toString form is over 204800
     * chars. Example: {"_constants":"x"} fails, but {"_constants":"x","a":"b"} passes, because the
     * reserved-key test only runs when size is 1.
     */
    public static boolean checkMap(Map<String, String> mapValue) {
        if (mapValue == null || mapValue.size() == 0) {
            HiLog.w(TAG_PARAM_CHECK, "onEvent() mapValue has not data.so,The data will be empty");
            return false;
        } else if (mapValue.size() == 1 && (mapValue.get("constants") != null || mapValue.get("_constants") != null)) {
            HiLog.w(TAG_PARAM_CHECK, "checkMap() the key can't be constants or _constants");
            return false;
        } else {
            try {
                // Any exception thrown while measuring the map is treated as a failed check by the
                // catch below.
                if (mapValue.size() <= 2048 && mapValue.toString().length() <= 204800) {
                    return true;
                }
                HiLog.w(TAG_PARAM_CHECK, "checkMap Map data is too big! size: %d , length: %d", Integer.valueOf(mapValue.size()), Integer.valueOf(mapValue.toString().length()));
                return false;
            } catch (Exception e) {
                HiLog.w(TAG_PARAM_CHECK, "checkMap() failed. case : " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * Same fallback rules as getString: defValue on an empty name or key, or when the file cannot
     * be opened.
     */
    public static boolean getBoolean(String spName, String key, boolean defValue) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(spName)) {
            SharedPreferences sh = getSharedPreferencesByName(spName);
            return sh == null ? defValue : sh.getBoolean(key, defValue);
        } else {
            HiLog.e(TAG_SP, "spName is empty,or spKey is empty");
            return defValue;
        }
    }

    /**
     * Goes from the files directory up to the sibling shared_prefs directory to reach the XML
     * behind getSpName's name; File.length() gives 0 when the file does not exist.
     */
    public static long getSpFileLength(Context context, String spName) {
        return new File(context.getFilesDir(), "../shared_prefs/" + getSpName(context, spName) + ".xml").length();
    }

    public static boolean deleteSpFile(Context context, String spName) {
        // Same path as getSpFileLength, so both act on the file that getSpName names for this
        // suffix.
        File file = new File(context.getFilesDir(), "../shared_prefs/" + getSpName(context, spName) + ".xml");
        if (file.exists() && file.delete()) {
            HiLog.w(TAG_SP, "delete sp file");
        }
        return file.exists() && file.delete();
    }

    public static void putLong(String spName, String key, long value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e(TAG_SP, "spName is empty,or spKey is empty");
            return;
        }

        SharedPreferences sh = getSharedPreferencesByName(spName);
        if (sh != null) {
            SharedPreferences.Editor ed = sh.edit();
            ed.putLong(key, value);
            ed.commit();
        }
    }

    public static long getLong(String spName, String key, long defValue) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(spName)) {
            HiLog.e(TAG_SP, "spName is empty,or spKey is empty");
            return defValue;
        }

        SharedPreferences sh = getSharedPreferencesByName(spName);
        return sh != null ? sh.getLong(key, defValue) : defValue;
    }

    /**
     * Returns null when the map is empty or has more than maxSize entries; otherwise a new
     * insertion-ordered map that keeps only entries whose key is non-empty, at most maxKeyLength
     * long and, when prefix is non-empty, starts with prefix, and whose value is non-empty and at
     * most maxValueLength long. Example: maxSize 2, prefix "x_" and {"x_a":"1","b":"2"} give
     * {"x_a":"1"}, while three entries give null.
     */
    public static LinkedHashMap<String, String> filterMap(Map<String, String> map, int maxSize, long maxKeyLength, long maxValueLength, String prefix) {
        if (map == null || map.size() == 0) {
            HiLog.w(TAG_PARAM_CHECK, "checkMap():headers is empty");
            return null;
        }

        if (map.size() > maxSize) {
            HiLog.w(TAG_PARAM_CHECK, "checkMap(): map size is too big");
            return null;
        }

        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (!TextUtils.isEmpty(key) && key.length() <= maxKeyLength)
            {
                // An empty prefix turns this test off, so every key that passed the length test
                // goes on to the value test.
                if (!TextUtils.isEmpty(prefix) && !key.startsWith(prefix))
                {
                    HiLog.w(TAG_PARAM_CHECK, "checkMap() key is not starts with x_");
                } else
                {
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value) || value.length() > maxValueLength) {
                        HiLog.w(TAG_PARAM_CHECK, "checkMap():value check failure");
                    } else  {
                        linkedHashMap.put(key, entry.getValue());
                    }
                }
            } else {
                HiLog.w(TAG_PARAM_CHECK, "checkMap():key check failure");
            }
        }
        return linkedHashMap;
    }

    /**
     * Lookup order: the config entry's channel for tag and type, then the cached
     * DeviceIdCache.channel, then the CHANNEL manifest meta-data, else "Unknown". Whatever the
     * manifest step settles on is cached, so later calls skip the package manager, and a config
     * channel always wins over the cache.
     */
    public static String getChannel(Context context, String tag, String type) {
        ConfigEntry cacheEntry = getConfig(tag, type);
        String value = cacheEntry != null ? cacheEntry.channel : "";
        if (TextUtils.isEmpty(value)) {
            DeviceIdCache helper = AnalyticsManager.getInstance().getHelper();
            if (TextUtils.isEmpty(helper.channel)) {
                // Kept when the meta-data is absent, over 256 chars or the package lookup fails;
                // it passes the length check below and is cached like any real channel.
                value = "Unknown";
                try {
                    // GET_META_DATA is needed for metaData to be populated.
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        Object obj = applicationInfo.metaData.get("CHANNEL");
                        if (obj != null) {
                            String metaChannel = obj.toString();
                            if (metaChannel.length() <= 256) {
                                value = metaChannel;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    HiLog.e(TAG_DEVICE_ID, "getChannel(): The packageName is not correct!");
                }
                if (checkStringLength("channel", value, 256)) {
                    helper.channel = value;
                } else {
                    // Reached only when value is empty, such as a CHANNEL meta-data entry whose
                    // string form is ""; the cache then stays empty and the next call repeats the
                    // manifest lookup.
                    helper.channel = "";
                }
            }
            return helper.channel;
        }
        return value;
    }

    /**
     * Tries the static processName, then Application.getProcessName() on API 28 and later, then
     * ActivityThread.currentProcessName() by reflection, and finally the package name. Nothing is
     * cached here, so each call without processName repeats the lookup.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            HiLog.e(TAG_UTILS, "getProcessName context is null.");
            return "";
        } else if (!TextUtils.isEmpty(processName)) {
            return processName;
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return Application.getProcessName();
                }
                try {
                    // invoke is given a null receiver because currentProcessName is called as a
                    // static method; any reflective failure falls back to the package name.
                    return (String) Class.forName("android.app.ActivityThread").getMethod("currentProcessName", new Class[0]).invoke(null, new Object[0]);
                } catch (Throwable unused) {
                    return context.getPackageName();
                }
            } catch (Exception e) {
                HiLog.e(TAG_UTILS, "HiAnalyticsUtils getProcessName e : " + e.getMessage());
                return context.getPackageName();
            }
        }
    }

    /**
     * "" when the tag is unknown or the type has no config entry.
     */
    public static String getConfigValue(String tag, String type) {
        ConfigEntry cacheEntry = getConfig(tag, type);
        return cacheEntry != null ? cacheEntry.value : "";
    }

    /**
     * Null when AnalyticsManager has no instance for tag or when type is neither "oper" nor
     * "maint", since ServiceInstance.getConfig returns null for any other type.
     */
    public static ConfigEntry getConfig(String tag, String type) {
        ServiceInstance serviceInstance = AnalyticsManager.getInstance().getEntry(tag);
        return serviceInstance != null ? serviceInstance.getConfig(type) : null;
    }

    /**
     * The tag's oaid for this event type; "" when the tag or type has no config.
     */
    public static String getOaid(String tag, String type) {
        ConfigEntry configEntry = getConfig(tag, type);
        return configEntry != null ? configEntry.oaid : "";
    }

    /**
     * The app id events are stored under: the package name, "" without a context.
     */
    public static String getAppId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * Builds "hianalytics_" + suffix + "_" + appSuffix, using the package name when
     * DeviceIdCache.appSuffix is empty. Example: suffix "global_v2" with package "com.example.app"
     * gives "hianalytics_global_v2_com.example.app".
     */
    public static String getSpName(Context context, String suffix) {
        String appSuffix = AnalyticsManager.getInstance().getHelper().appSuffix;
        if (TextUtils.isEmpty(appSuffix)) {
            appSuffix = context.getPackageName();
        }

        return SP_PREFIX + suffix + "_" + appSuffix;
    }

    /**
     * Null when EnvUtils holds no app context or the file cannot be opened, which is why every
     * getter above checks for null before reading.
     */
    public static SharedPreferences getSharedPreferencesByName(String spName) {
        Context appContext = EnvUtils.getAppContext();
        if (appContext == null) {
            HiLog.e(TAG_SP, "getSPName : context is null");
            return null;
        }

        return getSharedPrefs(appContext, getSpName(appContext, spName));
    }

    /**
     * Calls getUDID() by reflection on one of two vendor build classes chosen by
     * DeviceUtil.isHonorDevice(). Any exception is logged and leaves udid at "", so callers get ""
     * when the class or method is not there.
     */
    public static String getUdid() {
        String udid = "";
        Class<?> buildExClass = null;
        Method method = null;
        try {
            if(DeviceUtil.isHonorDevice()) {
                buildExClass = Class.forName("com.hihonor.android.os.Build");
                method = buildExClass.getMethod("getUDID");
            } else {
                buildExClass = Class.forName("com.huawei.android.os.BuildEx");
                method = buildExClass.getMethod("getUDID");
            }

            // A null receiver only works for a static method; any other outcome throws and lands
            // in one of the catches below.
            udid = (String) method.invoke(null);
            HiLog.sw(TAG_DEVICE_ID, "getUDID success.");
        } catch (ClassNotFoundException e) {
            HiLog.sw(TAG_DEVICE_ID, "getUDID method invoke failed");
        } catch (AndroidRuntimeException e) {
            HiLog.e(TAG_DEVICE_ID, "getUDID getudid failed, RuntimeException is AndroidRuntimeException");
        } catch (NoSuchMethodException e) {
            HiLog.e(TAG_DEVICE_ID, "getUDID method invoke failed : NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HiLog.e(TAG_DEVICE_ID, "getUDID method invoke failed : Illegal AccessException");
        } catch (IllegalArgumentException e) {
            HiLog.e(TAG_DEVICE_ID, "getUDID method invoke failed : Illegal ArgumentException");
        } catch (InvocationTargetException e) {
            HiLog.e(TAG_DEVICE_ID, "getUDID method invoke failed : InvocationTargetException");
        } catch (Exception e) {
            HiLog.e(TAG_DEVICE_ID, "getUDID method invoke failed : " + e.getMessage());
        }
        return udid;
    }

    /**
     * Synchronized on the class, so concurrent first calls through this method cannot each create
     * and store a different id. Order: the cached DeviceIdCache.uuid, then the value stored in the
     * global_v2 file, then a fresh random id that is cached and stored. Whatever value is found is
     * cached, so later calls return it without reading preferences.
     */
    public static synchronized String getUuid(Context context) {
        String uuid = AnalyticsManager.getInstance().getHelper().uuid;
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
            if (context == null) {
                HiLog.e(TAG_SP, "SharedPreferences getString : context is null");
            } else if (TextUtils.isEmpty(KEY_UUID) || TextUtils.isEmpty(SP_GLOBAL)) {
                HiLog.e(TAG_SP, "spName is empty,or spKey is empty");
            } else {
                SharedPreferences sharedPrefs = getSharedPrefs(context, getSpName(context, SP_GLOBAL));
                if (sharedPrefs != null) {
                    uuid = sharedPrefs.getString(KEY_UUID, "");
                }
            }

            // a stored value longer than 32 chars is the encrypted form; migrate it to plain text
            if (!TextUtils.isEmpty(uuid) && uuid.length() > 32) {
                // If decrypt returns empty, the long stored value is kept and cached as the uuid,
                // and the file is left unchanged.
                String decrypt = AesGcmKS.decrypt(UUID_KEY_ALIAS, uuid);
                if (!TextUtils.isEmpty(decrypt)) {
                    putString(context, SP_GLOBAL, KEY_UUID, decrypt);
                    uuid = decrypt;
                }
            }

            if (TextUtils.isEmpty(uuid)) {
                // A 36-char UUID string minus its four dashes gives 32 chars, so ids made here
                // never exceed 32 and are never taken as encrypted above.
                uuid = UUID.randomUUID().toString().replace("-", "");
                AnalyticsManager.getInstance().getHelper().uuid = uuid;
                putString(context, SP_GLOBAL, KEY_UUID, uuid);
            } else {
                AnalyticsManager.getInstance().getHelper().uuid = uuid;
            }
        }
        return uuid;
    }

    /**
     * A failure to open returns null and all callers must handle that.
     */
    public static SharedPreferences getSharedPrefs(Context context, String spName) {
        SharedPreferences sharedPreferences = null;

        try {
            // MODE_PRIVATE limits the file to this app; any exception from opening it is logged
            // and turns into a null result.
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            HiLog.e(TAG_SP, "getSharedPreferences IllegalStateException e : " + e.getMessage());
        } catch (Exception e) {
            HiLog.e(TAG_SP, "getSharedPreferences Exception e : " + e.getMessage());
        }
        return sharedPreferences;
    }

    /**
     * Rebuilds EVENT to the current Event.PROPERTIES schema while keeping its rows: the old table
     * goes to EVENT_TEMP via DBUtil.rename, a new EVENT table is created, rows are copied with one
     * INSERT ... SELECT, then EVENT_TEMP is dropped. Columns the old table has are copied as they
     * are; a missing column gets a constant for its type: 1 for int or long, '' for String, 0 for
     * boolean. A property of any other type is left out of the insert.
     */
    public static void migrateEventTable(SQLiteDatabase db) {
        HiLog.d(TAG_MIGRATION, "【Generate temp table】start");
        DBUtil.rename(db, TABLE_EVENT, TABLE_EVENT + TEMP_SUFFIX);
        HiLog.d(TAG_MIGRATION, "【Generate temp table】complete");

        DaoManager.getInstance().createEventTable(db);
        HiLog.d(TAG_MIGRATION, "【Restore data】start");
        String tablName = TABLE_EVENT + TEMP_SUFFIX;
        HiLog.si(TAG_MIGRATION, "restoreData run");
        String columnName;
        ArrayList<String> insertList = new ArrayList<String>();
        ArrayList<String> selectList = new ArrayList<String>();
        List<String> columns = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // limit 1 because only the column names are needed. If the query throws, columns stays
            // empty and every property falls back to its constant, so the old row values are not
            // copied.
            cursor = db.rawQuery("SELECT * FROM " + tablName + " limit 1", null);
            if (cursor != null) {
                columns = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
            }

        } catch (Exception e) {
            HiLog.e(TAG_MIGRATION, "getColumns error msg = " + e.getMessage(), "tableName:" + tablName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        String type;
        // Example: old columns A and B, with PROPERTIES listing A, B and a String C, give INSERT
        // INTO EVENT (A,B,C) SELECT A,B,'' as C FROM EVENT_TEMP; insertList and selectList always
        // grow together, so their positions line up.
        for (int i = 0; i < Event.PROPERTIES.length; i++) {
            columnName = Event.PROPERTIES[i].columnName;
            if (columns.contains(columnName)) {
                insertList.add(columnName);
                selectList.add(columnName);
            } else {
                type = "";
                Class<?> clazz = Event.PROPERTIES[i].type;
                if (clazz != null) {
                    if (clazz.equals(String.class)) {
                        type = "TEXT";
                    } else if (clazz.equals(Long.class) || clazz.equals(Integer.class) || clazz.equals(long.class) || clazz.equals(int.class)) {
                        type = "INTEGER";
                    } else if (clazz.equals(Boolean.class) || clazz.equals(boolean.class)) {
                        type = "BOOLEAN";
                    }
                }

                // An empty type, from a null or other class, hits default and the column is not
                // named in the insert at all.
                switch (type) {
                    case "INTEGER":
                        selectList.add("1 as " + columnName);
                        insertList.add(columnName);
                        break;
                    case "TEXT":
                        selectList.add("'' as " + columnName);
                        insertList.add(columnName);
                        break;
                    case "BOOLEAN":
                        selectList.add("0 as " + columnName);
                        insertList.add(columnName);
                        break;
                    default:
                        break;
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(TABLE_EVENT).append(" (")
            .append(TextUtils.join(",", insertList)).append(") ")
            .append("SELECT ").append(TextUtils.join(",", selectList)).append(" FROM ").append(tablName).append(";");
        String sql = sb.toString();
        HiLog.i(TAG_MIGRATION, sql);
        DBUtil.exec(db, sql);
        // The drop must come after the copy, since the SELECT reads from this temp table.
        DBUtil.dropTable(db, tablName);
        HiLog.si(TAG_MIGRATION, "restoreData run success");
        HiLog.d(TAG_MIGRATION, "【Restore data】complete");
    }

    /**
     * Loads the interval and last fetch time from Privacy_MY into DeviceIdCache on first use, then
     * reports expired when either is missing or not a number, or when more than interval has
     * passed since the last fetch, measured against currentTimeMillis. Example: last 1000 and
     * interval 500 give true at 1600 (600 > 500) and false at 1400.
     */
    public static boolean isPublicKeyExpired() {
        String publicKeyInterval = AnalyticsManager.getInstance().getHelper().publicKeyInterval;
        if (TextUtils.isEmpty(publicKeyInterval)) {
            publicKeyInterval = getString(SP_PRIVACY, KEY_PUBLIC_KEY_INTERVAL, "");
            AnalyticsManager.getInstance().getHelper().publicKeyInterval = publicKeyInterval;
        }

        String publicKeyTime = AnalyticsManager.getInstance().getHelper().publicKeyTime;
        if (TextUtils.isEmpty(publicKeyTime)) {
            publicKeyTime = getString(SP_PRIVACY, "public_key_time_last", "");
            AnalyticsManager.getInstance().getHelper().publicKeyTime = publicKeyTime;
        }

        try {
            if (!TextUtils.isEmpty(publicKeyInterval) && !TextUtils.isEmpty(publicKeyTime)) {
                // The interval is parsed as an int, so a value above Integer.MAX_VALUE, about 24.8
                // days in milliseconds, throws NumberFormatException and is reported as expired.
                int timeInterval = Integer.parseInt(publicKeyInterval);
                long lastPublicKey = Long.parseLong(publicKeyTime);
                return System.currentTimeMillis() - lastPublicKey > ((long) timeInterval);
            }
            return true;
        } catch (NumberFormatException e) {
            HiLog.sw(TAG_PUBLIC_KEY, "checkCachePubKey NumberFormatException :" + e.getMessage());
            return true;
        }
    }
}
