/*
 * Reports thermal-level changes to the statistics service and, during a call, adds up how many
 * whole seconds are spent at each level. When the call ends, it sends one duration event per
 * level. callStartActive arms the timing and starts the clock for the current level. Each accepted
 * level change in reportThermalLevel closes the previous level's interval.
 * reportThermalLevelDuration closes the last interval, reports every total and clears both maps.
 * All of this works on static state shared by the synchronized methods.
 */
package com.huawei.hicaas.hwfeature.statistical;

import android.content.Context;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.dfx.api.IStatisticalService;
import com.huawei.hicaas.dfx.model.StatisticalConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 热管控电信打点
 */
public class StatisticalThermalDetect {
    private static final String THERMAL_DETECT_LEVEL = "tl";
    private static final String THERMAL_CALL_TYPE = "ct";
    private static final String THERMAL_DETECT_LEVEL_DURATION = "tld";
    private static final short MILLI_UNIT = 1000;
    private static final int DURATION_MAP_SIZE = 3;
    /**
     * Gates calculateDuration: true from callStartActive until reportThermalLevelDuration, so
     * level changes outside a call are reported but not timed.
     */
    private static boolean isCallActive = false;
    private static Map<Integer, Long> sThermalLevelStartTimeMap = new ConcurrentHashMap<>();
    private static Map<Integer, Long> sThermalLevelDurationMap = new ConcurrentHashMap<>();
    /**
     * Starts at -1, meaning no level seen yet; the duration code treats a negative value as level
     * 0 and writes 0 back.
     */
    private static int sThermalLevel = -1;
    private static boolean sThermalReportFlag = false;
    private StatisticalThermalDetect(){
    }

    public static void setThermalReportFlag(boolean reportFlag) {
        sThermalReportFlag = reportFlag;
    }

    public static synchronized void reportThermalLevel(int thermalLevel) {
        IStatisticalService statisticalService = ServiceFactory.get(IStatisticalService.class);
        if (statisticalService == null) {
            return;
        }

        // While the flag is off, level changes are neither reported nor tracked, so sThermalLevel
        // keeps its old value.
        if (!sThermalReportFlag) {
            return;
        }

        // Repeated levels are dropped, so one event is sent per change rather than per callback.
        if (thermalLevel < 0 || sThermalLevel == thermalLevel) {
            return;
        }

        Map<String, Object> params = new HashMap<>(1);
        params.put(THERMAL_DETECT_LEVEL, thermalLevel);
        statisticalService.report(ContextHolder.getInstance().getContext(),
                StatisticalConstants.HWVOIP_THERMAL_LEVEL, params);
        // Runs before sThermalLevel is updated, so the interval that is closed belongs to the old
        // level and the new level gets a fresh start time.
        calculateDuration(thermalLevel);
        sThermalLevel = thermalLevel;
    }

    public static synchronized void reportThermalLevelDuration(int callType) {
        IStatisticalService statisticalService = ServiceFactory.get(IStatisticalService.class);
        if (statisticalService == null) {
            return;
        }

        // Passing the current level closes its still-open interval; the start time this records
        // for the same level is cleared just below.
        calculateDuration(sThermalLevel);
        Context context = ContextHolder.getInstance().getContext();
        for (Map.Entry<Integer, Long> entry : sThermalLevelDurationMap.entrySet()) {
            Map<String, Object> params = new HashMap<>(DURATION_MAP_SIZE);
            params.put(THERMAL_DETECT_LEVEL, entry.getKey());
            params.put(THERMAL_CALL_TYPE, callType);
            params.put(THERMAL_DETECT_LEVEL_DURATION, entry.getValue());
            statisticalService.report(context, StatisticalConstants.HWVOIP_THERMAL_LEVEL_DURATION, params);
        }
        isCallActive = false;
        sThermalLevelStartTimeMap.clear();
        sThermalLevelDurationMap.clear();
    }

    private static void calculateDuration(int thermalLevel) {
        if (isCallActive == false) {
            return;
        }

        // Counts the time before any level report under level 0, matching the start time put by
        // callStartActive.
        if (sThermalLevel < 0) {
            sThermalLevel = 0;
        }
        Long startTime = sThermalLevelStartTimeMap.get(sThermalLevel);
        sThermalLevelStartTimeMap.put(thermalLevel, System.currentTimeMillis());
        if (startTime == null) {
            startTime = 0L;
        }
        // Whole seconds, truncated per interval: for example, start 10000 ms and now 25500 ms add
        // 15 to the old level's total, and the 0.5 s remainder is lost.
        long duration = (System.currentTimeMillis() - startTime) / MILLI_UNIT;
        Long lastTotalDuration = sThermalLevelDurationMap.get(sThermalLevel);
        if (lastTotalDuration == null) {
            lastTotalDuration = 0L;
        }
        sThermalLevelDurationMap.put(sThermalLevel, lastTotalDuration + duration);
    }

    /**
     * Must be called at call start; it drops totals from any earlier call and starts timing the
     * current level, or 0 if none is known yet.
     */
    public static synchronized void callStartActive() {
        isCallActive = true;
        sThermalLevelStartTimeMap.clear();
        sThermalLevelDurationMap.clear();
        if (sThermalLevel < 0) {
            sThermalLevel = 0;
        }
        sThermalLevelStartTimeMap.put(sThermalLevel, System.currentTimeMillis());
    }
}
