/*
 * setUp sets the manufacturer, registers an IAwareSdkService binder and binds a proxy
 * IStatisticalService that records reports. It then creates TemperatureService through
 * CaasServiceApi by class name, turns thermal reporting on, calls onOpenCamera and adds a listener
 * that records levels. Tests push a level through the IAwareSdkEx callback binder, then move the
 * paused main looper's clock to see when listeners get it. Going by the asserts, a rise reaches
 * listeners after 10 s and a fall after 120 s, while the statistics report is made at once.
 */
package com.huawei.hicaas.hwfeature.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import com.huawei.android.iaware.IAwareSdkEx;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.dfx.api.IStatisticalService;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.hwfeature.temperature.TemperatureStrategyConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Thermal levels from the IAware stand-in through TemperatureService, started as the HWFEATURE
 * feature starts it, on a Huawei device whose IAware service is up.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureServiceTest {
    /**
     * Levels the thermal listener received, in order.
     */
    private final List<Integer> seen = new ArrayList<>();
    /**
     * The third argument of every call on the statistics proxy.
     */
    private final List<Object> reported = new ArrayList<>();
    private ITemperatureService service;

    @Before
    public void setUp() {
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowServiceManager.addBinderService("IAwareSdkService", IInterface.class, () -> null);
        ServiceFactory.bindService(IStatisticalService.class, (IStatisticalService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IStatisticalService.class},
                (proxy, method, args) -> reported.add(args[2])));
        CaasServiceApi.instanceService(TemperatureService.class.getName());
        service = ServiceFactory.get(ITemperatureService.class);
        service.setThermalReportFlag(true);
        service.onOpenCamera();
        service.addThermalChangeListener(seen::add);
    }

    @Test
    public void iAwareEventReachesListenersAfterUpDelay() throws Exception {
        deliver(3);
        // Recorded before the looper is advanced at all.
        assertEquals(Collections.singletonMap("tl", 3), reported.get(reported.size() - 1));
        // Nine seconds in, the listener still has not seen 3; the tenth second delivers it.
        idle(9);
        assertFalse(seen.contains(3));
        idle(1);
        assertEquals(3, (int) seen.get(seen.size() - 1));
    }

    @Test
    public void lowerLevelAppliesAfterDownDelay() throws Exception {
        deliver(2);
        // Lets level 2 settle before the lower level arrives.
        idle(120);
        deliver(1);
        // 119 s after the fall the listener still shows 2; one more second brings 1.
        idle(119);
        assertEquals(2, (int) seen.get(seen.size() - 1));
        idle(1);
        assertEquals(1, (int) seen.get(seen.size() - 1));
    }

    @Test
    public void strategyForKnownAndUnknownDevice() {
        ShadowBuild.setBoard("EML");
        // A board with an entry gives its strategy; an unlisted board gives null.
        assertEquals(43000, TemperatureStrategyConfig.getTemperatureStrategyConfig().getThresholdLevel2());
        ShadowBuild.setBoard("XYZ");
        assertNull(TemperatureStrategyConfig.getTemperatureStrategyConfig());
    }

    private static void deliver(int level) throws Exception {
        Parcel data = Parcel.obtain();
        // Laid out as the callback's transaction 1 reads it: the interface token, then the level.
        // No reply parcel is passed.
        data.writeInterfaceToken("com.huawei.iaware.sdk.ThermalCallback");
        data.writeInt(level);
        IAwareSdkEx.getCallback().transact(1, data, null, 0);
        data.recycle();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by whole seconds and runs what became due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
