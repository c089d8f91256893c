/*
 * Polls a thermal-zone temperature file while the camera is open and maps each reading to level 0,
 * 1 or 2. It passes the first valid level, and any level that differs from mThermalLevel, to the
 * inherited reportThermalData. init loads thresholds and the file path from
 * TemperatureStrategyConfig and sets isSupportTemperatureCheck, which gates every later entry
 * point. onOpenCamera starts a daemon Timer that reads at once and then every 5 s, and
 * onCloseCamera stops it and resets mThermalLevel to 0. A reading of "Unknow" or non-numeric text
 * stops the timer from inside its own task, so polling resumes only on the next onOpenCamera.
 */
package com.huawei.hicaas.hwfeature.temperature;

import android.text.TextUtils;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ThermalZoneDetect extends ThermalDetect {
    private static final long GET_TEMPERATURE_TIME_PERIOD = 5000; // 5s

    /**
     * Readings below this are taken as whole degrees, and they trigger division of large
     * thresholds by TEMPERATURE_MULTIPLE.
     */
    private static final int MAX_TEMPERATURE = 100;// degree

    private static final int TEMPERATURE_LEVEL_0 = 0;

    private static final int TEMPERATURE_LEVEL_1 = 1;

    private static final int TEMPERATURE_LEVEL_2 = 2;

    /**
     * Returned for unreadable content. It is never reported, and it stops polling.
     */
    private static final int TEMPERATURE_LEVEL_INVAILD = -1;

    private static final int TEMPERATURE_MULTIPLE = 1000;

    public static final String TEMPERATURE_UNKNOW = "Unknow";

    private static final String TAG = ThermalZoneDetect.class.getSimpleName();

    /**
     * These come from the config, but getThermalLevelByRange may overwrite them in place with
     * values divided by TEMPERATURE_MULTIPLE.
     */
    private int thresholdLevel1;

    private int thresholdLevel2;

    // collect thermal zone temperature timer
    private Timer timer;

    private TimerTask getThermalLevelTask;

    private String temperaturePath;

    private boolean isSupportTemperatureCheck;

    protected ThermalZoneDetect() {
    }

    @Override
    public void init() {
        Log.i(TAG, "init");
        TemperatureStrategyConfig temperatureStrategyConfig = TemperatureStrategyConfig
                .getTemperatureStrategyConfig();
        if (temperatureStrategyConfig == null) {
            Log.e(TAG, "temperatureStrategyConfig is null");
            // With the flag false, onOpenCamera, onCloseCamera and checkIAwareSdkService only log,
            // and super.init is skipped.
            isSupportTemperatureCheck = false;
            return;
        }
        thresholdLevel1 = temperatureStrategyConfig.getThresholdLevel1();
        thresholdLevel2 = temperatureStrategyConfig.getThresholdLevel2();

        temperaturePath = temperatureStrategyConfig.getTemperaturePathByType();
        if (TextUtils.isEmpty(temperaturePath)) {
            Log.e(TAG, "temperaturePath is not found");
            isSupportTemperatureCheck = false;
            return;
        }
        isSupportTemperatureCheck = true;
        super.init();
    }

    @Override
    protected void checkIAwareSdkService() {
        Log.i(TAG, "checkIAwareSdkService");
        if (!isSupportTemperatureCheck) {
            Log.e(TAG, "Support Temperature Check is false");
            return;
        }
        Log.i(TAG, "checkIAwareSdkService do not need run");
    }

    @Override
    public void onOpenCamera() {
        Log.i(TAG, "onOpenCamera");
        if (!isSupportTemperatureCheck) {
            Log.e(TAG, "Support Temperature Check is false");
            return;
        }
        onStartGetThermalLevelTimer();
    }

    @Override
    public void onCloseCamera() {
        Log.i(TAG, "onCloseCamera");
        if (!isSupportTemperatureCheck) {
            Log.e(TAG, "SupportTemperatureCheck is false");
            return;
        }
        onStopGetThermalLevelTimer();
        // Reset without a report. The next task's first valid reading is reported whatever this
        // value is.
        mThermalLevel = TEMPERATURE_LEVEL_0;
    }

    private int getThermalLevelByThermalZoneFile() {
        String temperatureContent = TemperatureStrategyConfig
                .getThermalZoneFileContent(temperaturePath);
        int level = getThermalLevelByRange(temperatureContent);
        if (level == TEMPERATURE_LEVEL_INVAILD) {
            Log.i(TAG, "stop the timer");
            // This runs on the timer thread, so the timer cancels itself. The current run still
            // finishes and returns the invalid level, which run does not report.
            onStopGetThermalLevelTimer();
        }
        return level;
    }

    private int getThermalLevelByRange(String temperatureContent) {
        if (TEMPERATURE_UNKNOW.equals(temperatureContent)) {
            Log.i(TAG, "temperature is unknow");
            return TEMPERATURE_LEVEL_INVAILD;
        }
        try {
            // parseLong throws NumberFormatException for null, empty or non-digit text, such as a
            // trailing newline, and that lands in the catch below.
            long temperature = Long.parseLong(temperatureContent);
            // deal with threshold incompatibility
            if (temperature < MAX_TEMPERATURE) {
                // Example: config thresholds 45000 and 50000 with a reading of "47" become 45 and
                // 50, so 47 gives level 1. The fields keep the divided values for later readings,
                // and a threshold of exactly 1000 is not divided.
                if (thresholdLevel1 > TEMPERATURE_MULTIPLE) {
                    thresholdLevel1 = thresholdLevel1 / TEMPERATURE_MULTIPLE;
                }
                if (thresholdLevel2 > TEMPERATURE_MULTIPLE) {
                    thresholdLevel2 = thresholdLevel2 / TEMPERATURE_MULTIPLE;
                }
            }
            // Level 2 is tested first, so a reading at or above both thresholds gives 2. Anything
            // below thresholdLevel1 falls through to level 0.
            if (temperature >= thresholdLevel2) {
                return TEMPERATURE_LEVEL_2;
            } else if (temperature >= thresholdLevel1) {
                return TEMPERATURE_LEVEL_1;
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException for " + temperatureContent);
            return TEMPERATURE_LEVEL_INVAILD;
        }
        return TEMPERATURE_LEVEL_0;
    }

    private void onStartGetThermalLevelTimer() {
        Log.i(TAG, "onStartGetThermalLevelTimer");
        if (timer == null) {
            // A daemon thread, so it does not keep the process alive. It is reused across starts
            // until a stop clears it.
            timer = new Timer(true);
        }
        // Cancelling the old task keeps repeated onOpenCamera calls from leaving two periodic
        // reads on one timer.
        if (getThermalLevelTask != null) {
            getThermalLevelTask.cancel();
        }
        getThermalLevelTask = new TimerTask() {
            private boolean isFirstReading = true;

            @Override
            public void run() {
                int level = getThermalLevelByThermalZoneFile();
                Log.i(TAG, "getThermalLevelByThermalZoneFile level : "
                        + level + " prelevel: " + mThermalLevel);
                // Only the first valid reading and a real change are reported. Invalid readings
                // never overwrite the last reported level.
                if ((isFirstReading || mThermalLevel != level) && level != TEMPERATURE_LEVEL_INVAILD) {
                    isFirstReading = false;
                    reportThermalData(level);
                }
            }
        };
        // A delay of 0 gives an immediate first reading, then one every
        // GET_TEMPERATURE_TIME_PERIOD ms.
        timer.schedule(getThermalLevelTask, 0, GET_TEMPERATURE_TIME_PERIOD);
    }

    private void onStopGetThermalLevelTimer() {
        Log.i(TAG, "onStopGetThermalLevelTimer");
        if (timer != null) {
            timer.cancel();
        }
        if (getThermalLevelTask != null) {
            getThermalLevelTask.cancel();
        }
        // A cancelled Timer cannot schedule again, so clearing it makes the next start build a
        // fresh one.
        timer = null;
        getThermalLevelTask = null;
    }
}
