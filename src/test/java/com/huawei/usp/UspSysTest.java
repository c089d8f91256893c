package com.huawei.usp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.huawei.standin.ShadowUspSys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UspSysTest {
    @Test
    public void messageToNativeModuleAndItsAnswerBack() {
        int instId = UspSys.instanceAlloc();
        UspMessage[] got = new UspMessage[1];
        ShadowUspSys.register(152, req -> {
            UspMessage rsp = new UspMessage(req.getInstId(), 152, req.getSrcPid(), 0, req.getSrcResId(), 9);
            rsp.addBundle(1, 2, req.getBundle(4));
            return ShadowUspSys.toJava(rsp);
        });
        UspSys.registerCallBack(152, UspSys.instanceSolutionGet(instId), msg -> {
            got[0] = msg;
            return 0;
        });
        UspMessage req = new UspMessage(instId, 152, 7, 0, 1);
        UspBundle bundle = new UspBundle();
        bundle.addUint(5, 6);
        bundle.addByteArray(3, new byte[] {1, 2});
        req.addBundle(4, bundle);
        assertEquals(0, req.send());
        assertEquals(152, got[0].getSrcPid());
        assertEquals(200, got[0].getDstPid());
        assertEquals(7, got[0].getDstResId());
        assertEquals(6, got[0].getBundle(1, 2).getUint(5, 0));
        assertArrayEquals(new byte[] {1, 2}, got[0].getBundle(1, 2).getByteArray(3));
    }
}
