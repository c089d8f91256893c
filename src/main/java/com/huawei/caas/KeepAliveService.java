/*
 * Drives a repeating wake-up alarm that calls UspSys.keepAlive once per heartbeat interval,
 * through a broadcast receiver registered at run time. Callers block or unblock the schedule with
 * bits in sKeepAliveFlag: stopKeepAlive sets a bit and tears down the receiver and alarm, and
 * startKeepAlive clears a bit and starts only when no bit other than FLAG_HEARTBEAT_PROXY is left.
 * Each alarm runs doHeartBeat, which arms the next alarm only while checkIsActive sees recent
 * activity. When a per-model cycle count is configured, the chain stops after that many idle
 * heartbeats, and setActiveFlag restarts it when activity bits are set.
 */
package com.huawei.caas;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.common.HeartKeepCycleConfigEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiBase;
import com.huawei.usp.UspSys;

import java.util.List;
import java.util.Locale;

/***********************
 * <p>
 * KeepAlive Alarm Manager
 * <p>
 * 通过闹钟按心跳间隔进行保活调度；心跳代理时使用长间隔KEEP_ALIVE_LONG_INTERVAL；
 * 配置了心跳周期数时，连续多个周期无活动则停止调度，活动恢复时重新触发调度。
 * </p>
 **************************/
public class KeepAliveService {
    /**
     * FLAG_LOGIN (1 << 0)
     */
        public static final int FLAG_LOGIN = 1 << 0;
    /**
     * FLAG_APP (1 << 2)
     */
        public static final int FLAG_APP = 1 << 2;
    /**
     * FLAG_HEARTBEAT_PROXY (1 << 3)
     */
        public static final int FLAG_HEARTBEAT_PROXY = 1 << 3;
    /**
     * FLAG_WORK_MODE (1 << 4)
     */
        public static final int FLAG_WORK_MODE = 1 << 4;
    /**
     * Configured cycle counts of at least 3 clear active bit 65536 when the config is loaded;
     * lower values, including -1 for no config, set it.
     */
    private static final int HEART_BEAT_KEEP_CYCLE = 3;
    private static final long KEEP_ALIVE_LONG_INTERVAL = 30 * 60 * 1000L; // 30 minutes
    /**
     * Marks the cycle config as not yet loaded; checkHbtCycleCfg replaces it once, and later calls
     * skip the lookup.
     */
    private static final int HBT_DEFAULT_CYCLE = -2;
    private static final String TAG = "KeepAliveService";
    private static final String BROADCAST_KEEPALIVE = ".KEEPALIVE";
    private static final String CAASKIT_PERMISION = ".permission.caaskit";
    /**
     * Read once at class load; any non-zero value overrides the stored cycle config.
     */
    private static final int DEBUG_ALIVE_CYCLE = CompatibleUtil.getSystemProperty("ro.hwvoip.debug_alive_cycle", 0);

    private static KeepAliveReceiver sKeepAliveReceiver;
    private static long keepAliveInterval = 4 * 60 * 1000L; // 4 minutes
    /**
     * Starts with FLAG_LOGIN set, so the schedule stays blocked until a caller clears that bit
     * through startKeepAlive.
     */
    private static volatile int sKeepAliveFlag = FLAG_LOGIN;
    private static volatile boolean sIsStarted = false;
    /**
     * One cached alarm intent shared by setAlarm, resetAlarm and getPendingIntent, so each new
     * alarm replaces and cancels the same one.
     */
    private static volatile PendingIntent sPendingIntent;

    /* 如果配置了心跳配置，则用配置的，用于下发保活周期设置调度 */
    private static final String SP_KEY_HEARTBEAT_FLAG = "stop_heartbeat_flag";
    /**
     * Zero or below turns idle tracking off, so every heartbeat re-arms the alarm.
     */
    private static int sMaxHbtCycle = HBT_DEFAULT_CYCLE;
    /**
     * Heartbeats still allowed without new activity; refilled to sMaxHbtCycle on activity and
     * decremented on each idle heartbeat.
     */
    private static volatile int sActiveCycle = 0;
    /**
     * UspHiBase boot time of the last heartbeat that kept the chain alive, compared with the last
     * active time to detect activity between beats.
     */
    private static long mLastHbtTime = 0;

    private KeepAliveService() {
    }

    private static class KeepAliveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each alarm broadcast runs one heartbeat, which also arms the next alarm.
            doHeartBeat(context, "ReceiveAlarm");
        }
    }

    /**
     * 设置keepAlive间隔时间
     *
     * @param interval
     *            keep-alive时间间隔，单位秒
     */
    public static void setKeepAlive(long interval) {
        HwLogUtil.i(TAG, "setKeepAlive interval(s):" + interval);
        // Converts seconds to milliseconds and caps the result, e.g. 2400 s gives 2,400,000 ms,
        // cut to 1,800,000; only alarms armed after this call use the new value.
        keepAliveInterval = interval * 1000L;
        if (keepAliveInterval > KEEP_ALIVE_LONG_INTERVAL) {
            keepAliveInterval = KEEP_ALIVE_LONG_INTERVAL;
        }
    }

    /**
     * 动态获取心跳间隔时间
     *
     * @return 心跳间隔时间（ms）
     */
    private static long getIntervalTime() {
        // While the proxy bit is set, the configured interval is ignored in favour of 30 minutes.
        return ((sKeepAliveFlag & KeepAliveService.FLAG_HEARTBEAT_PROXY) > 0) ? KEEP_ALIVE_LONG_INTERVAL
                : keepAliveInterval;
    }

    private static final int MILI_IN_ONE_SECOND = 1000;
    private static void checkHbtCycleCfg(Context ctx) {
        // If the base layer is not ready, the value stays at the not-loaded marker and the next
        // startKeepAlive call tries again.
        if (!UspHiBase.isInited()) {
            return;
        }
        if (sMaxHbtCycle != HBT_DEFAULT_CYCLE) {
            return;
        }

        // Setting or clearing bit 65536 goes through setActiveFlag, which may also start a
        // heartbeat at once, e.g. a count of 5 clears the bit and -1 sets it.
        sMaxHbtCycle = getHbtCycleConfig(ctx);

        if (sMaxHbtCycle >= HEART_BEAT_KEEP_CYCLE) {
            setActiveFlag(false, 65536);
        } else {
            setActiveFlag(true, 65536);
        }
    }

    private static int getHbtCycleConfig(Context ctx) {
        if (DEBUG_ALIVE_CYCLE != 0) {
            return DEBUG_ALIVE_CYCLE;
        }
        String cgfxml = SharedPreferencesUtils.getString(ctx, "heartBeatKeepCycleConfig");
        if (TextUtils.isEmpty(cgfxml)) {
            // No stored config gives -1, which turns idle tracking off.
            return -1;
        }
       return parseHbtCycle(cgfxml);
     }

    private static synchronized void startKeepAlive(Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "startKeepAlive context is null.");
            return;
        }

        // Set even when the receiver already exists; only the first registration arms an alarm,
        // which first fires one interval from now.
        sIsStarted = true;

        if (null == sKeepAliveReceiver) {
            long interval = getIntervalTime();
            HwLogUtil.i(TAG, "startKeepAlive interval(ms):" + interval);
            sKeepAliveReceiver = new KeepAliveReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(context.getPackageName() + BROADCAST_KEEPALIVE);
            String commonReceiverPermission = context.getPackageName()
                    + CAASKIT_PERMISION;
            // Broadcasts are accepted only from senders holding the package's caaskit permission.
            context.registerReceiver(sKeepAliveReceiver, filter, commonReceiverPermission, null);

            setAlarm(context, (SystemClock.elapsedRealtime() + interval), true);
        } else {
            HwLogUtil.i(TAG, "startKeepAlive fail flag = " + sKeepAliveFlag);
        }

        // A keep-alive is sent at once, whether or not a new alarm was armed.
        UspSys.keepAlive();
    }

    /**
     * 开启保活心跳
     *
     * @param flag
     *            开启保活的不同类型；
     */
    public static synchronized void startKeepAlive(Context context, int flag) {
        HwLogUtil.i(TAG, "startKeepAlive by " + flag);

        // Clears only the caller's bit, e.g. LOGIN|WORK_MODE (0b10001) started by FLAG_WORK_MODE
        // leaves 0b00001, so FLAG_LOGIN still blocks the start.
        sKeepAliveFlag = (~flag) & sKeepAliveFlag;

        // The proxy bit is ignored here because it only changes the interval, not whether
        // keep-alive may run.
        int otherAlive = sKeepAliveFlag & ~FLAG_HEARTBEAT_PROXY;

        // Loaded before the start decision so the cycle count applies from the first heartbeat.
        checkHbtCycleCfg(context);

        if (sIsStarted) {
            HwLogUtil.i(TAG, "KeepAliveService already started");
        } else if (otherAlive == 0) {
            startKeepAlive(context);
        } else {
            HwLogUtil.i(TAG, "startKeepAlive failed, others stopped keepAliveService flag = " + sKeepAliveFlag);
        }
    }

    /**
     * 终止保活心跳
     *
     * @param flag
     *            停止保活的不同类型；
     */
    public static synchronized void stopKeepAlive(Context context, int flag) {
        HwLogUtil.i(TAG, "stopKeepAlive by " + flag);

        sKeepAliveFlag |= flag;

        // FLAG_HEARTBEAT_PROXY only switches later alarms to the long interval and leaves a
        // running schedule in place; any other bit tears it down.
        if (FLAG_HEARTBEAT_PROXY == flag) {
            return;
        }

        if (sIsStarted) {
            stopKeepAlive(context);
        } else {
            HwLogUtil.i(TAG, "KeepAliveService already stopped");
        }
    }

    public static void updateActiveTime() {
        // With no positive cycle count, checkIsActive ignores activity, so there is nothing to
        // record.
        if (sMaxHbtCycle <= 0) {
            return;
        }

        /* 相当于改一下，uobj改动时候会更新系统活动状态 */
        UspHiBase.setActiveState(UspHiBase.getActiveState());
    }

    private static synchronized void stopKeepAlive(Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "stopKeepAlive context is null.");
            return;
        }

        // Cleared even when no receiver exists, so the next allowed start registers a fresh
        // receiver and arms a new alarm.
        sIsStarted = false;

        if (null != sKeepAliveReceiver) {
            HwLogUtil.d(TAG, "stopKeepAlive");
            // The pending alarm is cancelled before the receiver is unregistered and dropped.
            resetAlarm(context);
            context.unregisterReceiver(sKeepAliveReceiver);
            sKeepAliveReceiver = null;
        }
   }

    /**
     * UspHiBase is not consulted; alarmtime must be on the SystemClock.elapsedRealtime base,
     * because every branch uses ELAPSED_REALTIME_WAKEUP. Exact alarms that may fire in idle are
     * used on M and later, exact alarms on KitKat and later, and inexact ones before that.
     */
    private static void setAlarm(Context context, long alarmtime,
            boolean isReset) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        sPendingIntent = getPendingIntent(context);
        HwLogUtil.i(TAG, "setAlarm alarmtime:" + alarmtime + " isReset: " + isReset);
        // Cancelling first leaves a single outstanding alarm for this intent.
        if (isReset) {
            am.cancel(sPendingIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmtime, sPendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmtime, sPendingIntent);
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmtime, sPendingIntent);
        }
    }

    private static void resetAlarm(Context context) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (sPendingIntent != null) {
            am.cancel(sPendingIntent);
        }
    }

    private static synchronized PendingIntent getPendingIntent(Context context) {
        if (sPendingIntent == null) {
            String action = context.getPackageName() + BROADCAST_KEEPALIVE;
            Intent intent = new Intent(action);
            // The explicit package limits delivery to this app; request code 0 and no flags.
            intent.setPackage(context.getPackageName());
            HwLogUtil.i(TAG, "PendingIntent action: " + action);
            sPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }
        return sPendingIntent;
    }

    /**
     * With a count of 3, activity since the last beat refills it to 3 and records the boot time;
     * three idle beats take it to 2, 1 and 0, and the third returns false, ending the chain. A
     * last active time of 0 counts as active.
     */
    private static boolean checkIsActive() {
        if (sMaxHbtCycle <= 0) {
            return true;
        }

        long curTime = UspHiBase.getBootTime();

        long lastActiveTime = UspHiBase.getLastActiveTime();
        if (lastActiveTime == 0 || lastActiveTime >= mLastHbtTime) {
            sActiveCycle = sMaxHbtCycle;
        } else {
            sActiveCycle--;
        }

        if (sActiveCycle > 0) {
            mLastHbtTime = curTime;
        }

        return sActiveCycle > 0;
    }

    private static void doHeartBeat(Context context, String catalog) {
        long interval = getIntervalTime();
        // Sent before the activity check, so even the final beat of a chain still sends a
        // keep-alive.
        UspSys.keepAlive();

        if (!checkIsActive()) {
            HwLogUtil.i(TAG, "KeepAliveReceiver will be ActiveCycle = "
                    + sActiveCycle + " hbtTime = " + mLastHbtTime);
            return;
        }

        // The next alarm is timed from now, not from the previous target time.
        setAlarm(context, (SystemClock.elapsedRealtime() + interval), true);
        HwLogUtil.i(TAG, "doHbt scenary=" + catalog + ", interval = " + interval
                + " ActiveCycle = " + sActiveCycle + " hbtTime = " + mLastHbtTime);
    }

    /**
     * Sets or clears one bit in the UspHiBase active mask and returns the new mask. With idle
     * tracking on, a stopped chain (sActiveCycle at or below 0) is refilled and a heartbeat runs
     * at once whenever any bit remains set, even if this call cleared a bit.
     */
    private static int setActiveFlag(boolean isOn, int flag) {
        int curState =  UspHiBase.getActiveState();
        if (isOn) {
            curState |= flag;
        } else {
            curState &= ~flag;
        }

        UspHiBase.setActiveState(curState);

        if (sMaxHbtCycle <= 0) {
            return curState;
        }

        /* 从静默到活跃，触发一次keep-alive调度 */
        if (curState != 0 && sActiveCycle <= 0) {
            sActiveCycle = sMaxHbtCycle;

            doHeartBeat(HwCaasEngine.getContext(),
                "ActFlag(" + flag + ") " + (isOn ? "on" : "off"));
        }

        return curState;
    }

    public static int setActivtyShown(boolean isShown) {
        // Bit 1 is used for an activity being shown, 2 for calling and 8 for messaging; bit 65536
        // comes from the cycle config.
        return setActiveFlag(isShown, 1);
    }

    public static int setInMessaging(boolean isInMsging) {
        return setActiveFlag(isInMsging, 8);
    }

    public static int setInCalling(boolean isInCalling) {
        return setActiveFlag(isInCalling, 2);
    }

    private static String getLocalDeviceModel() {
        String deviceMdoel = UspCfg.getString(UspSys.getInitialInstanceId(), 16,
                CaasConfig.JEN_UHISIGN_CFG_DEVICE_MODEL);
        if (null == deviceMdoel) {
            return "";
        }
        // Keeps only the leading ASCII letters and upper-cases them, e.g. "xy12-Q" gives "XY"; a
        // null model or a non-letter first character gives "".
        char[] upstr = deviceMdoel.toCharArray();
        StringBuffer sbCur = new StringBuffer();
        for (int i = 0; i < upstr.length; i++) {
            if ((upstr[i] >= 'a' && upstr[i] <= 'z')
                    || (upstr[i] >= 'A' && upstr[i] <= 'Z')) {
                sbCur.append(upstr[i]);
            } else {
                break;
            }
        }
        return sbCur.toString().toUpperCase(Locale.ROOT);
    }

    private static String[] getModelList(String deviceMode) {
        if (TextUtils.isEmpty(deviceMode)) {
            return new String[0];
        } else {
            // Items are kept as split, without trimming; an empty model list gives an empty array,
            // which getHeartbtCycle treats as matching any device.
            return deviceMode.split(",");
        }
    }

    private static int getHeartbtCycle(String model, String hbtCfg) {
        if (hbtCfg == null) {
            return -1;
        } else {
            List<HeartKeepCycleConfigEntity> cfgList = GsonUtils.parseArray(hbtCfg, HeartKeepCycleConfigEntity.class);
            if ((cfgList == null) || (cfgList.size() == 0)) {
                return -1;
            } else if (TextUtils.isEmpty(model)) {
                return -1;
            } else {
                // Entries are tried in order: the first non-null entry with no model list matches
                // any device; otherwise the first entry whose list holds a prefix of the model
                // wins, e.g. model "XYZ" matches a listed "XY". The comparison is case-sensitive
                // against the upper-cased model.
                for (HeartKeepCycleConfigEntity entity : cfgList) {
                    if (entity == null) {
                        continue;
                    }
                    String[] mlist = getModelList(entity.getDeviceMdoel());
                    if (mlist.length <= 0) {
                        return entity.getHeartBeatKeepCycle();
                    } else {
                        for (String dm : mlist) {
                            if (model.startsWith(dm)) {
                                return entity.getHeartBeatKeepCycle();
                            }
                        }
                    }
                }
            }
        }

        // Also returned for a null config, an empty or unparsable list, an empty model, or no
        // match.
        return -1;
    }

    /**
     * <pre>
     * 按本机型号从心跳周期配置中查找心跳保活周期数
     * </pre>
     *
     * @param cgfxml 心跳周期配置（JSON数组）
     * @return 匹配的心跳周期数，无匹配时返回-1
     */
    public static int parseHbtCycle(String cgfxml) {
        String model = getLocalDeviceModel();
        int ret = getHeartbtCycle(model, cgfxml);
        HwLogUtil.i(TAG, "KeepAliveReceiver model(" + model + ") from -> " + ret);
        return ret;
    }
}
