package com.huawei.caas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import com.huawei.android.powerkit.HuaweiPowerKit;
import com.huawei.standin.ShadowUspSys;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiBase;
import com.huawei.usp.UspKmc;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HwCaasEngineTest {
    @Test
    public void appStartStartsEngine() throws Exception {
        Context context = HwCaasEngine.getContext();
        int instId = HwCaasEngine.getInitialInstanceId();
        assertNotEquals(0, instId);
        assertEquals(UspSys.getInitialInstanceId(), instId);
        assertEquals(UspSys.instanceSolutionGet(instId), HwCaasEngine.getSolutionId());
        UspMessage restReq = new UspMessage(instId, 10, 200, 0, 0, 0);
        restReq.addString(5, "127.0.0.1");
        restReq.addUint(6, 0);
        assertEquals(0, ShadowUspSys.toJava(restReq));
        String cert = HwCaasUtil.getAppPath(context) + "/conf/rootcert.pem";
        assertEquals(cert, UspCfg.getString(instId, 8, 5));
        assertArrayEquals(context.getAssets().open("conf/rootcert.pem").readAllBytes(),
            Files.readAllBytes(new File(cert).toPath()));
        assertTrue(new File(HwCaasUtil.getAppPath(context) + "/conf/conf.json").exists());
        assertEquals(10, HwWorkMode.getWorkMode());
    }

    @Test
    public void destroyStopsKmcAlsoWithoutTls() {
        HwCaasEngine.getInstance().destroy();
        HwCaasEngine.init(HwCaasEngine.getContext(), false).destroy();
        assertFalse(UspKmc.isInit());
    }

    @Test
    public void nativeAppliesCpuOnlyWithScreenOff() {
        Context context = HwCaasEngine.getContext();
        Map<Integer, String> applied = HuaweiPowerKit.getInstance(context, null).getApplied();
        // The engine outlives each test: begin from a lit screen and nothing applied.
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(true);
        HwCaasUtil.releaseAllResource(context.getPackageName(), null);
        UspHiBase.applyResource(ResourceApplier.RES_TYPE_CPU, null);
        assertTrue(applied.isEmpty());
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(false);
        UspHiBase.applyResource(ResourceApplier.RES_TYPE_CPU, null);
        assertEquals(Map.of(1, context.getPackageName()), applied);
        HwCaasUtil.releaseAllResource(context.getPackageName(), null);
        assertTrue(applied.isEmpty());
    }
}
