/*
 * Contract for thermal monitoring: camera-driven thermal control, enabling and querying that
 * control, collecting and reporting thermal statistics, and notifying registered listeners when
 * the level changes.
 */
package com.huawei.hicaas.hwfeature.api;

public interface ITemperatureService {
    int MAX_THERMAL_CONTROL_LEVEL = 4;

    void startCollectInformation();

    void endCollectAndReport(int reason);

    void onOpenCamera();

    void endThermalControl();

    int getThermalLevel();

    void enableThermalControl();

    void disableThermalControl();

    void setThermalReportFlag(boolean isReportThermalInfo);

    void addThermalChangeListener(ThermalChangeListener listener);

    void removeThermalChangeListener(ThermalChangeListener listener);

    boolean isThermalControlEnabled();

    interface ThermalChangeListener {
        void onThermalChange(int level);
    }
}
