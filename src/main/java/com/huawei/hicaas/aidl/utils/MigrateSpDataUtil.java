/*
 * Moves a fixed set of SharedPreferences values between two cooperating apps through a content
 * provider. The exporting side flattens selected entries into a MatrixCursor whose rows hold store
 * name, storage position, key, type code and value. The importing side queries the peer's
 * provider, writes each row into the named store in credential- or device-protected storage, and
 * may then start a service in the peer to report completion. Both sides rely on the same
 * MigrateDataColumn layout and DataType codes. Preference instances are cached by name in a shared
 * map, and clearing runs on a lazily created background thread.
 */
package com.huawei.hicaas.aidl.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.OperationCanceledException;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MigrateSpDataUtil {

    private static final String TAG = MigrateSpDataUtil.class.getSimpleName();

    /**
     * Booleans travel through the cursor as these integers; saveData treats only 1 as true, so any
     * other stored int reads back as false.
     */
    private static final int TRUE = 1;

    private static final int FALSE = 0;

    private static final String SP_NAME_MSG_SEQ = "HiImMsgConfig";

    private static final String SP_NAME_HWVOIP_SHAREDPREFERENCE_NEW = "hwvoip_sharedpreference_new";

    private static final String SP_NAME_CAAS_PREFENENCE = "caas_preference";

    private static final String SP_NAME_SDK_PREFERENCE = "sdk_preference";

    private static final String ACTION_TRANS_SP_COMPLETE_VOIP = "com.huawei.hwvoipservice.compatible.TRANS_COMPLETE";

    private static final String TRANSFER_DATA_TYPE = "transfer_data_type";

    private static final String DATA_MEG_SEQ_PREFIX = "msgSeq_";

    private static final String DATA_HICALL_SAVING_MOBILE_DATA = "HICALL-hicall_saving_mobile_data_mode";

    private static final String DATA_HICALL_NOTIFIED_POP_GUIDE_FLAG = "notified_pop_guide_flag";

    private static final int TRANSFER_DATA_TYPE_HICALL_SP = 3;

    /**
     * Position codes stored in the sp_position column: 0 opens the store from the given context
     * (credential-encrypted storage), 1 opens it from a device-protected storage context.
     */
    private static final int POSITION_CE = 0;

    private static final int POSITION_DE = 1;

    private static volatile Handler sHandler;

    /**
     * Cache keyed by store name only, so the position passed on the first request for a name
     * decides which storage that name is bound to for the rest of the process.
     */
    private static Map<String, SharedPreferences> sInstanceMap = new ConcurrentHashMap<>();

    private MigrateSpDataUtil() {
    }

    /**
     * Creates the handler thread on first use and then reuses it; clearHiCallSpData is the only
     * caller here.
     */
    public static Handler getBgHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("CapabilitySyncHandler");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    /**
     * get all sp data to migrate
     * @return all sp data
     */
    public static MatrixCursor getMigrateSpData(Context context) {
        if (context == null) {
            Log.e(TAG, "getMigrateSpData fail, context is invalid.");
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(MigrateDataColumn.CURSOR_COLUMN);
        Log.i(TAG, "get migrate sp data run.");
        fillCursorData(SP_NAME_MSG_SEQ, POSITION_CE, getMsgSeqData(context), cursor);
        fillCursorData(SP_NAME_CAAS_PREFENENCE, POSITION_DE, getCaasPreferenceData(context), cursor);
        fillCursorData(SP_NAME_SDK_PREFERENCE, POSITION_DE, getSdkPreferenceData(context), cursor);
        return cursor;
    }

    /**
     * clear hicall sp data after migrate done
     */
    public static void clearHiCallSpData(Context context) {
        if (context == null) {
            Log.e(TAG, "clear sp fail, context is invalid.");
            return;
        }
        // The clearing runs on the background thread and apply() writes asynchronously, so the
        // stores may still hold data when this method returns. The fourth store is cleared here
        // even though getMigrateSpData never exports it.
        getBgHandler().post(() -> {
            Log.i(TAG, "migrate sp done, clear local sp data.");
            getSharedPreferences(context, SP_NAME_MSG_SEQ, POSITION_CE).edit().clear().apply();
            getSharedPreferences(context, SP_NAME_CAAS_PREFENENCE, POSITION_DE).edit().clear().apply();
            getSharedPreferences(context, SP_NAME_HWVOIP_SHAREDPREFERENCE_NEW, POSITION_DE).edit().clear().apply();
            getSharedPreferences(context, SP_NAME_SDK_PREFERENCE, POSITION_DE).edit().clear().apply();
        });
    }

    /**
     * migrate sp data from the peer provider into local sp
     *
     * @param context Context
     * @return migrate result
     */
    public static boolean migrateSpData(Context context) {
        if (context == null) {
            Log.e(TAG, "migrate sp fail, context is invalid.");
            return false;
        }
        // Credential-encrypted storage cannot be read or written before the user unlocks, and the
        // message-sequence store lives there, so the import is refused while locked.
        if (!isUserUnlocked(context)) {
            Log.e(TAG, "lock state, can not migrate sp data.");
            return false;
        }

        Uri providerUri = getProviderUri(context);
        ContentResolver contentResolver = context.getContentResolver();
        // Columns are read by fixed index, so this relies on the provider returning them in the
        // CURSOR_COLUMN order.
        try (Cursor cursor = contentResolver.query(providerUri, MigrateDataColumn.CURSOR_COLUMN, null, null, null)) {
            // An empty or null result is logged but not treated as failure: control still reaches
            // the completion notice below.
            if (cursor == null || cursor.getCount() <= 0) {
                Log.w(TAG, "not get any sp data");
            } else {
                while (cursor.moveToNext()) {
                    saveData(context, cursor);
                }
            }
        } catch (SQLiteException | OperationCanceledException | IllegalArgumentException | SecurityException | IllegalStateException exception) {
            Log.e(TAG, "migrate sp fail.");
            return false;
        }
        return notifyMigrateSpDataDone(context);
    }

    /**
     * Forwards a named call with its extras to the peer's provider. Failures are only logged and
     * the provider's returned Bundle is discarded, so callers learn nothing about the outcome.
     */
    public static void callMeeTimeMethod(Context context, String method, Bundle extras) {
        Log.i(TAG, "callMeeTimeMethod, method=" + method);
        if (context == null || TextUtils.isEmpty(method)) {
            Log.e(TAG, "callMeeTimeMethod fail, context or method is invalid.");
            return;
        }
        Uri providerUri = getProviderUri(context);
        try {
            context.getContentResolver().call(providerUri, method, null, extras);
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "callMeeTimeMethod fail, IllegalArgumentException.");
        } catch (SecurityException exception) {
            Log.e(TAG, "callMeeTimeMethod fail, SecurityException.");
        } catch (Exception exception) {
            Log.e(TAG, "callMeeTimeMethod fail, Exception.");
        }
    }

    // Uri of the data migration provider exposed by the other app
    private static Uri getProviderUri(Context context) {
        String currentPackage = context.getPackageName();
        Log.i(TAG, "current package is: " + currentPackage);
        String authority;
        String uriPath;
        if ("com.huawei.hwvoipservice".equals(currentPackage)) {
            authority = "com.huawei.meetime.dataMigration";
            uriPath = "data_migration";
        } else {
            authority = "com.huawei.hwvoipservice.component";
            uriPath = "dataMigrate";
        }
        return Uri.parse("content://" + authority).buildUpon().appendPath(uriPath).build();
    }

    /**
     * Synchronized so that two threads asking for the same name cannot both create and store an
     * instance; the lookup walks the map entries and matches on the key.
     */
    private static synchronized SharedPreferences getSharedPreferences(final Context context, String spName,
                                                                      int position) {
        for (Map.Entry<String, SharedPreferences> entry : sInstanceMap.entrySet()) {
            if (spName.equals(entry.getKey())) {
                return entry.getValue();
            }
        }

        Context activeContext = context;
        if (position == POSITION_DE) {
            activeContext = context.createDeviceProtectedStorageContext();
        }
        SharedPreferences sp = activeContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sInstanceMap.put(spName, sp);
        return sp;
    }

    /**
     * Writes one cursor row per supported entry. The type column is the enum ordinal, which equals
     * each constant's value, so getDataType on the importing side maps it back. For example, a
     * true boolean under key k in caas_preference becomes ("caas_preference", 1, k, 4, 1).
     */
    private static void fillCursorData(String spName, int spPosition, Map<String, ?> dataMap, MatrixCursor cursor) {
        if (dataMap == null || dataMap.isEmpty()) {
            Log.w(TAG, spName + " no data to migrate");
            return;
        }
        for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
            Object dataValue = entry.getValue();
            DataType type = getDataTypeByValue(dataValue);
            // Values of any other type, such as the string sets that getAll can return, are
            // skipped instead of failing the whole export.
            if (type == DataType.TYPE_OTHER) {
                Log.w(TAG, "unsupported type: sp=" + spName + " name=" + entry.getKey());
                continue;
            }
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(spName);
            row.add(spPosition);
            row.add(entry.getKey());
            row.add(type.ordinal());
            if (type == DataType.TYPE_BOOLEAN) {
                row.add(((boolean) dataValue) ? TRUE : FALSE);
            } else {
                row.add(dataValue);
            }
        }
    }

    private static void saveData(Context context, Cursor cursor) {
        String spName = cursor.getString(MigrateDataColumn.SP_NAME_INDEX);
        int spPosition = cursor.getInt(MigrateDataColumn.SP_POSITION_INDEX);
        String key = cursor.getString(MigrateDataColumn.KEY_INDEX);
        int metaType = cursor.getInt(MigrateDataColumn.TYPE_INDEX);
        // Rows without a store name or key cannot be addressed, so they are dropped before any
        // store is opened.
        if (TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            Log.e(TAG, "data error, ignore");
            return;
        }
        String modifiedKey = key;
        // For message-sequence keys only the part after the prefix is passed through
        // MoreStrings.maskPhoneNumber, and only for logging; the stored key stays unmodified.
        if (modifiedKey.startsWith(DATA_MEG_SEQ_PREFIX)) {
            modifiedKey = MoreStrings.maskPhoneNumber(modifiedKey.substring(DATA_MEG_SEQ_PREFIX.length()));
        }
        Log.i(TAG, "name=" + spName + " pos=" + spPosition + " key=" + modifiedKey + " type=" + metaType);

        // A row's position opens the store in the matching storage area unless that name is
        // already cached.
        SharedPreferences sharedPreferences = getSharedPreferences(context, spName, spPosition);
        DataType dataType = DataType.getDataType(metaType);
        boolean isSuccess;
        // Each row uses its own commit(), so a failed write affects just that key and the loop
        // over the remaining rows continues.
        switch (dataType) {
            case TYPE_INTEGER:
                int intVal = cursor.getInt(MigrateDataColumn.VALUE_INDEX);
                isSuccess = sharedPreferences.edit().putInt(key, intVal).commit();
                break;
            case TYPE_LONG:
                long longVal = cursor.getLong(MigrateDataColumn.VALUE_INDEX);
                isSuccess = sharedPreferences.edit().putLong(key, longVal).commit();
                break;
            case TYPE_FLOAT:
                float floatVal = cursor.getFloat(MigrateDataColumn.VALUE_INDEX);
                isSuccess = sharedPreferences.edit().putFloat(key, floatVal).commit();
                break;
            case TYPE_STRING:
                String val = cursor.getString(MigrateDataColumn.VALUE_INDEX);
                isSuccess = sharedPreferences.edit().putString(key, val).commit();
                break;
            case TYPE_BOOLEAN:
                boolean boolVal = cursor.getInt(MigrateDataColumn.VALUE_INDEX) == TRUE;
                isSuccess = sharedPreferences.edit().putBoolean(key, boolVal).commit();
                break;
            // TYPE_OTHER and any unknown type code arrive here and are only logged as a failed
            // write.
            default:
                isSuccess = false;
                break;
        }
        if (!isSuccess) {
            Log.e(TAG, "migrate sp fail, name=" + spName + " pos=" + spPosition + " key=" + modifiedKey
                    + " type=" + metaType);
        }
    }

    /**
     * Only the importing app with the checked package name starts the peer's service with transfer
     * type 3; in any other package nothing is sent and true is returned.
     */
    private static boolean notifyMigrateSpDataDone(Context context) {
        boolean isSuccess = true;
        if ("com.huawei.meetime".equals(context.getPackageName())) {
            Log.i(TAG, "notifyMigrateSpDataDone");
            Intent intent = new Intent(ACTION_TRANS_SP_COMPLETE_VOIP);
            intent.setPackage("com.huawei.hwvoipservice");
            intent.putExtra(TRANSFER_DATA_TYPE, TRANSFER_DATA_TYPE_HICALL_SP);
            try {
                context.startService(intent);
            } catch (SecurityException | IllegalStateException exception) {
                isSuccess = false;
                Log.e(TAG, "start service exception");
            }
        }
        return isSuccess;
    }

    /**
     * Order matters only for readability; the boxed types are disjoint, and null falls through to
     * TYPE_OTHER.
     */
    private static DataType getDataTypeByValue(Object val) {
        if (val instanceof Integer) {
            return DataType.TYPE_INTEGER;
        } else if (val instanceof Long) {
            return DataType.TYPE_LONG;
        } else if (val instanceof Float) {
            return DataType.TYPE_FLOAT;
        } else if (val instanceof String) {
            return DataType.TYPE_STRING;
        } else if (val instanceof Boolean) {
            return DataType.TYPE_BOOLEAN;
        } else {
            return DataType.TYPE_OTHER;
        }
    }

    /**
     * A missing or non-UserManager system service counts as locked, so the import is refused
     * instead of risking reads of encrypted storage.
     */
    private static boolean isUserUnlocked(Context context) {
        boolean isUnlocked = false;
        if (context == null) {
            Log.i(TAG, "isUserUnlocked: param is invalid");
            return false;
        }
        UserManager userManager = null;
        Object manager = context.getSystemService(Context.USER_SERVICE);
        if (manager instanceof UserManager) {
            userManager = (UserManager) manager;
        }
        if (userManager != null && userManager.isUserUnlocked()) {
            isUnlocked = true;
        }
        return isUnlocked;
    }

    /**
     * Keeps only entries whose key has the message-sequence prefix and whose value is a Long;
     * other values under that prefix are dropped silently.
     */
    private static Map<String, Long> getMsgSeqData(Context context) {
        Map<String, ?> allPreferences = getSharedPreferences(context, SP_NAME_MSG_SEQ, POSITION_CE).getAll();
        Map<String, Long> msgSeqMap = new HashMap<>();
        for (Map.Entry<String, ?> entry : allPreferences.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(DATA_MEG_SEQ_PREFIX)) {
                continue;
            }
            Object value = allPreferences.get(key);
            if (value instanceof Long) {
                msgSeqMap.put(key, (Long) value);
            }
        }
        return msgSeqMap;
    }

    private static boolean getEnableSavingMobileDataMode() {
        return getBoolean(DATA_HICALL_SAVING_MOBILE_DATA, false);
    }

    /**
     * Reads through the context held by ContextHolder, not the one passed to the export methods.
     */
    private static boolean getBoolean(String key, boolean defValue) {
        return CaasSharedPreferencesUtil.getBoolean(ContextHolder.getInstance().getContext(), key, defValue);
    }

    /**
     * Always yields one entry, using false when the flag was never set, so the exporting side
     * sends this key even if it was never stored.
     */
    private static Map<String, Boolean> getCaasPreferenceData(Context context) {
        Map<String, Boolean> cPrefMap = new HashMap<>();
        cPrefMap.put(DATA_HICALL_SAVING_MOBILE_DATA, getEnableSavingMobileDataMode());
        return cPrefMap;
    }

    /**
     * Also always yields exactly one entry, holding whatever value
     * SharedPreferencesUtils.getPopGuideFlag returns for this context.
     */
    private static Map<String, Boolean> getSdkPreferenceData(Context context) {
        Map<String, Boolean> spPrefMap = new HashMap<>();
        spPrefMap.put(DATA_HICALL_NOTIFIED_POP_GUIDE_FLAG, SharedPreferencesUtils.getPopGuideFlag(context));
        return spPrefMap;
    }

    /**
     * The numeric values double as the type codes in the cursor's data_type column and match
     * declaration order, so reordering or inserting constants would change the wire format that
     * both apps must share.
     */
    private enum DataType {
        TYPE_INTEGER(0),
        TYPE_LONG(1),
        TYPE_FLOAT(2),
        TYPE_STRING(3),
        TYPE_BOOLEAN(4),
        TYPE_OTHER(5);

        private final int value;

        DataType(int type) {
            value = type;
        }

        /**
         * Linear search over the six constants; a code with no match, such as 9, yields
         * TYPE_OTHER.
         */
        static DataType getDataType(int type) {
            for (DataType dataType : DataType.values()) {
                if (dataType.value == type) {
                    return dataType;
                }
            }
            return TYPE_OTHER;
        }
    }

    /**
     * Shared by both directions: the export builds rows in this column order and the import reads
     * by these indices, so the array and the index constants must change together.
     */
    private static class MigrateDataColumn {
        private static final String[] CURSOR_COLUMN = new String[] {
            "sp_name", "sp_position",
            "data_key", "data_type",
            "data_value"
        };

        private static final int SP_NAME_INDEX = 0;

        private static final int SP_POSITION_INDEX = 1;

        private static final int KEY_INDEX = 2;

        private static final int TYPE_INDEX = 3;

        private static final int VALUE_INDEX = 4;
    }
}
