/*
 * Implements ITemperatureService by delegation: camera events, thermal control and listeners go to
 * the ThermalDetect singleton, while collecting and reporting statistics goes to static
 * StatisticalThermalDetect methods. The constructor hands ThermalDetect initialisation to
 * ThreadExecutor, then registers this instance with ServiceFactory; the constructor itself does
 * not wait on that task.
 */
package com.huawei.hicaas.hwfeature.core;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.caas.common.utils.ThreadExecutor;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.hwfeature.statistical.StatisticalThermalDetect;
import com.huawei.hicaas.hwfeature.temperature.ThermalDetect;

public class TemperatureService implements ITemperatureService {
    public TemperatureService() {
        ThreadExecutor.getInstance().execute(new Runnable() {
            public void run() {
                ThermalDetect.getInstance().init();
            }
        });
        ServiceFactory.bindService(ITemperatureService.class, this);
    }

    @Override
    public void endThermalControl() {
        ThermalDetect.getInstance().onCloseCamera();
    }

    @Override
    public void onOpenCamera() {
        ThermalDetect.getInstance().onOpenCamera();
    }

    @Override
    public void startCollectInformation() {
        StatisticalThermalDetect.callStartActive();
    }

    @Override
    public void endCollectAndReport(int reason) {
        // The reason is passed through unchanged to the statistics report; it pairs with
        // startCollectInformation, which begins the collection.
        StatisticalThermalDetect.reportThermalLevelDuration(reason);
    }

    @Override
    public int getThermalLevel() {
        // The level comes straight from ThermalDetect on each call, with no caching here.
        return ThermalDetect.getInstance().getThermalLevel();
    }

    @Override
    public void enableThermalControl() {
        ThermalDetect.getInstance().enableThermalControl();
    }

    @Override
    public void disableThermalControl() {
        ThermalDetect.getInstance().disableThermalControl();
    }

    @Override
    public void setThermalReportFlag(boolean isReportThermalInfo) {
        StatisticalThermalDetect.setThermalReportFlag(isReportThermalInfo);
    }

    @Override
    public void addThermalChangeListener(ITemperatureService.ThermalChangeListener listener) {
        ThermalDetect.getInstance().addThermalChangeListener(listener);
    }

    @Override
    public void removeThermalChangeListener(ITemperatureService.ThermalChangeListener listener) {
        ThermalDetect.getInstance().removeThermalChangeListener(listener);
    }

    @Override
    public boolean isThermalControlEnabled() {
        return ThermalDetect.getInstance().isEnabled();
    }
}
