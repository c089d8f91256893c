/*
 * Picks a thermal zone type and two temperature thresholds for the current device, looking them up
 * by board code first and then by platform. It also finds the sysfs thermal_zone directory whose
 * type file names that zone type. The static map is filled once when the class loads.
 * getTemperatureStrategyConfig returns a shared entry, on which the caller uses
 * getTemperaturePathByType to find the temperature file. The threshold getters return values
 * scaled by 1000, matching the millidegree Celsius units of Linux thermal temp files. isEnable
 * depends only on the platform string and does not consult the map.
 */
package com.huawei.hicaas.hwfeature.temperature;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.CompatibleUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Per-device thermal zone type and two temperature thresholds in whole degrees. Lookup is by board
 * code first, then by platform name.
 */
public class TemperatureStrategyConfig {
    private static final String PRODUCT_VENICE = "VCE";
    private static final String PRODUCT_EMILY = "EML";
    private static final String PRODUCT_CHARLOTTE = "CLT";
    private static final String PRODUCT_NEO = "NEO";
    private static final String PRODUCT_BLA = "BLA";
    private static final String PRODUCT_COLUMBIA = "COL";
    private static final String PRODUCT_BERKELEY = "BKL";
    private static final String PRODUCT_ALP = "ALP";
    private static final String PRODUCT_CORNELL = "COR";
    private static final String PRODUCT_PARIS = "PAR";
    private static final String PRODUCT_RAVEL = "RVL";
    /**
     * Used only by isEnable; it is not a key in temperatureConfigMap.
     */
    private static final String CHIPSET_970 = "kirin970";
    private static final String CHIPSET_HI3660 = "hi3660";
    private static final String CHIPSET_HI3650 = "hi3650";
    private static final String CHIPSET_HI6250 = "hi6250";
    private static final String CHIPSET_DEFAULT = "default";
    private static final String TAG = TemperatureStrategyConfig.class.getSimpleName();

    private static final int THRESHOLD_38 = 38;
    private static final int THRESHOLD_40 = 40;
    private static final int THRESHOLD_41 = 41;
    private static final int THRESHOLD_42 = 42;
    private static final int THRESHOLD_43 = 43;
    private static final int THRESHOLD_44 = 44;
    private static final int THRESHOLD_45 = 45;
    private static final String THERMAL_PATH = "/sys/devices/virtual/thermal/";
    private static final String THERMAL_PREFIX = "thermal_zone";
    private static final String TYPE_SUFFIX = "/type";
    private static final String THERMAL_SUFFIX = "/temp";
    private static final String THERMAL_TYPE_SHELL_BACK = "shell_back";
    private static final String THERMAL_TYPE_SYSTEM_H = "system_h";
    private static final int TEMPERATURE_MULTIPLE = 1000;

    /**
     * Filled once in the static block and only read after that. Keys are upper-case board codes or
     * platform names.
     */
    private static Map<String, TemperatureStrategyConfig> temperatureConfigMap = new HashMap<>();
    /**
     * Stored in whole degrees; the getters scale it to millidegrees.
     */
    private int thresholdLevel1;
    private int thresholdLevel2;
    /**
     * Matched as a substring of each zone's type file.
     */
    private String thermalZoneType;

    static {
        temperatureConfigMap.put(PRODUCT_VENICE,
                new TemperatureStrategyConfig(THERMAL_TYPE_SHELL_BACK, THRESHOLD_38, THRESHOLD_41));
        temperatureConfigMap.put(PRODUCT_NEO,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
        temperatureConfigMap.put(PRODUCT_EMILY,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
        temperatureConfigMap.put(PRODUCT_CHARLOTTE,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
        temperatureConfigMap.put(PRODUCT_BLA,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
        temperatureConfigMap.put(PRODUCT_ALP,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
        temperatureConfigMap.put(PRODUCT_CORNELL,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
        temperatureConfigMap.put(PRODUCT_COLUMBIA,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_42, THRESHOLD_45));
        temperatureConfigMap.put(PRODUCT_BERKELEY,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_42, THRESHOLD_45));
        temperatureConfigMap.put(PRODUCT_PARIS,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_42, THRESHOLD_45));
        temperatureConfigMap.put(PRODUCT_RAVEL,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_41, THRESHOLD_44));
        temperatureConfigMap.put(CHIPSET_HI3660,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
        temperatureConfigMap.put(CHIPSET_HI3650,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
        temperatureConfigMap.put(CHIPSET_HI6250,
                new TemperatureStrategyConfig(THERMAL_TYPE_SYSTEM_H, THRESHOLD_40, THRESHOLD_43));
    }

    public TemperatureStrategyConfig(String thermalZoneType, int thresholdLevel1, int thresholdLevel2) {
        this.thermalZoneType = thermalZoneType;
        this.thresholdLevel1 = thresholdLevel1;
        this.thresholdLevel2 = thresholdLevel2;
    }

    /**
     * True only for an exact, case-sensitive platform match with "kirin970".
     */
    public static boolean isEnable() {
        String chipSet = CompatibleUtil.getPlatform();
        if (CHIPSET_970.equals(chipSet)) {
            return true;
        }
        return false;
    }

    /**
     * Board wins when both board and platform match. No entry is stored under CHIPSET_DEFAULT, so
     * with no match this returns null and callers must handle it.
     */
    public static TemperatureStrategyConfig getTemperatureStrategyConfig() {
        String chipSet = CompatibleUtil.getPlatform();
        // The board code is upper-cased to match the map keys, while the platform string is looked
        // up exactly as returned.
        String productName = getProductName();
        if (temperatureConfigMap.containsKey(productName)) {
            return temperatureConfigMap.get(productName);
        }
        if (temperatureConfigMap.containsKey(chipSet)) {
            return temperatureConfigMap.get(chipSet);
        }
        return temperatureConfigMap.get(CHIPSET_DEFAULT);
    }

    /**
     * Get product name
     *
     * @return product name
     */
    private static String getProductName() {
        // Locale.ENGLISH keeps the case mapping independent of the user's locale, so for example
        // "i" always becomes "I" and board keys still match.
        return Build.BOARD.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns the full temp file path of the first matching zone, or an empty string when the
     * directory cannot be listed or no zone's type matches.
     */
    public String getTemperaturePathByType() {
        File tempPath = new File(THERMAL_PATH);
        // only keep thermal_zoneN entries
        File[] files = tempPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                }
                String regex = THERMAL_PREFIX + "[0-9]+";
                // Pattern.matches requires the whole name to match, so thermal_zone12 is kept and
                // thermal_zone_x or cooling_device0 are dropped.
                if (!Pattern.matches(regex, file.getName())) {
                    return false;
                }
                return true;
            }
        });

        // listFiles returns null when the directory is missing or unreadable.
        if (files == null) {
            Log.e(TAG, "getTemperaturePathByType files is null");
            return "";
        }

        int index = 0;
        boolean isFound = false;
        // The loop probes thermal_zone0 up to thermal_zoneN-1, where N is the number of matching
        // entries, and does not use the listed names: with three entries it checks zones 0, 1 and
        // 2.
        for (index = 0; index < files.length; index++) {
            if (isThermalTypePath(index, thermalZoneType)) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            Log.e(TAG, "do not found thermal zone type:" + thermalZoneType);
            return "";
        }

        // For example, if thermal_zone5/type contains "system_h", this returns
        // /sys/devices/virtual/thermal/thermal_zone5/temp.
        return THERMAL_PATH + THERMAL_PREFIX + index + THERMAL_SUFFIX;
    }

    private boolean isThermalTypePath(int index, String type) {
        String zoneTypeContent = getThermalZoneFileContent(THERMAL_PATH + THERMAL_PREFIX + index + TYPE_SUFFIX);

        // A substring match in either the given case or lower case; the "Unknow" result for an
        // unreadable file contains neither configured type, so it never matches.
        if (zoneTypeContent.contains(type) || zoneTypeContent.contains(type.toLowerCase(Locale.ENGLISH))) {
            return true;
        }
        return false;
    }

    public int getThresholdLevel1() {
        // For example, 40 degrees becomes 40000.
        return thresholdLevel1 * TEMPERATURE_MULTIPLE;
    }

    public int getThresholdLevel2() {
        return thresholdLevel2 * TEMPERATURE_MULTIPLE;
    }

    /**
     * Returns only the first line of the file, or "Unknow" when the file is missing, empty, has an
     * empty first line, or cannot be read, so callers cannot tell these cases apart.
     */
    public static String getThermalZoneFileContent(final String filePath) {
        String res = "Unknow";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                Log.e(TAG, "file do not exists path:" + filePath + " is filed");
                return res;
            }

            // Reads the file as UTF-8.
            List<String> contents = Files.readAllLines(file.toPath());
            if (contents != null && contents.size() > 0) {
                if (TextUtils.isEmpty(contents.get(0))) {
                    return res;
                }
                return contents.get(0);
            } else {
                Log.e(TAG, "file content is error");
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "[Exception] path:" + filePath + " is filed" + e.getMessage());
        }
        return res;
    }
}
