/*
 * Checks that Robolectric starts the app as HwPhoneApplication and that, with no agent app
 * installed, AgentServiceManager reports its agent as not enabled.
 */
package com.huawei.hwvoipservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hicaas.base.agent.AgentServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwPhoneApplicationTest {
    @Test
    public void appStartsWithoutAgent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HwPhoneApplication);
        assertFalse(AgentServiceManager.getInstance().isEnableAgent());
    }
}
