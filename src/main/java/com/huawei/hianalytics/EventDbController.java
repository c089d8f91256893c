/*
 * Opens the event database once, passes its writable handle to DaoManager and sets a security
 * label on the database file. Per-process event counters are cached in two maps, one for "oper"
 * and one for "maint" events. loadCount seeds a counter from a database count and caches it.
 * getCounter returns the cached counter, or null when there is none, and empties both maps once
 * more than an hour has passed since lastResetTime. removeCount drops entries by process, by type
 * or all at once.
 */
package com.huawei.hianalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hianalytics.core.common.EnvUtils;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.DaoManager;
import com.huawei.hianalytics.util.HwSfpPolicyUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class EventDbController {
    public static EventDbController instance = null;

    public final ConcurrentHashMap<String, AtomicLong> operCounts = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, AtomicLong> maintCounts = new ConcurrentHashMap<>();

    public String appId = null;

    public long lastResetTime = 0;

    /**
     * Bad arguments throw IllegalArgumentException. Any failure while opening, initialising the
     * DAO or labelling is logged and rethrown as IllegalStateException, so no instance is created.
     * lastResetTime is set only after success, which starts the first hourly window.
     */
    public EventDbController(Context context, String dbName, int version) {
        if (context == null || TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("context is null,or dbName is empty");
        }

        try {
            SQLiteDatabase db =
                DatabaseHelper.getInstance(context, dbName, null, version).getWritableDatabase();
            DaoManager.getInstance().init(db);
            // S1 for device-protected storage, S2 otherwise
            String labelValue = "S2";
            // isDeviceProtectedStorage exists only from API 24, so the version check guards the
            // call, and older devices keep "S2".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.isDeviceProtectedStorage()) {
                labelValue = "S1";
            }
            HiLog.d("DBController", "DBController LABEL_VALUE :" + labelValue);
            HwSfpPolicyUtils.setSecurityLabel(context, dbName, labelValue, 0);
            lastResetTime = System.currentTimeMillis();
        } catch (SQLiteDatabaseLockedException e) {
            HiLog.w("DBController", "SQLiteDatabaseLockedException");
            throw new IllegalStateException("database init error.");
        } catch (Exception e) {
            HiLog.w("DBController", "Exception");
            throw new IllegalStateException("database init error.");
        }
    }

    /**
     * The database name and version are fixed, so the context matters only on the first call that
     * creates the instance.
     */
    public static EventDbController getInstance(Context context) {
        if(instance == null) {
            synchronized (EventDbController.class) {
                if(instance == null) {
                    instance = new EventDbController(context, "haformal_event.db", 5);
                }
            }
        }
        return instance;
    }

    public final AtomicLong getCounter(String processName, String eventType) {
        // cached counters are dropped once an hour
        if (System.currentTimeMillis() - lastResetTime > 60 * 60 * 1000) {
            operCounts.clear();
            maintCounts.clear();
            lastResetTime = System.currentTimeMillis();
        }

        ConcurrentHashMap<String, AtomicLong> counters;
        if ("oper".equals(eventType)) {
            counters = operCounts;
        } else if ("maint".equals(eventType)) {
            counters = maintCounts;
        } else {
            HiLog.w("DBController", "unknown event type: " + eventType);
            return null;
        }

        return counters.get(processName);
    }

    /**
     * An empty process name clears everything, whatever eventType is. An empty eventType removes
     * the process from both maps. Any other unrecognised type removes nothing.
     */
    public final void removeCount(String processName, String eventType) {
        if (TextUtils.isEmpty(processName)) {
            operCounts.clear();
            maintCounts.clear();
        } else if (TextUtils.isEmpty(eventType)) {
            operCounts.remove(processName);
            maintCounts.remove(processName);
        } else if ("oper".equals(eventType)) {
            operCounts.remove(processName);
        } else if ("maint".equals(eventType)) {
            maintCounts.remove(processName);
        }
    }

    /**
     * appId is fetched once and then reused. The new AtomicLong replaces any cached counter for
     * the process. For types other than "oper" or "maint" it is returned but not cached.
     */
    public final AtomicLong loadCount(String processName, String eventType) {
        if (appId == null) {
            appId = ConfigStore.getAppId(EnvUtils.getAppContext());
        }
        long initCount = DaoManager.getInstance().countBySubCount(processName, eventType, appId);

        AtomicLong count = new AtomicLong(initCount);
        if ("oper".equals(eventType)) {
            operCounts.put(processName, count);
        } else if ("maint".equals(eventType)) {
            maintCounts.put(processName, count);
        }

        return count;
    }
}
