package com.huawei.hwvoipservice;

import static com.huawei.caas.voipmgr.VoipExample.ACCESS_TOKEN;
import static com.huawei.caas.voipmgr.VoipExample.ACCOUNT;
import static com.huawei.caas.voipmgr.VoipExample.DEVICE;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.VoipExample;
import com.huawei.caasservice.thirdparty.HwCaasServiceAidl;
import com.huawei.caasservice.thirdparty.IHwCaasHideNumber;
import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.standin.HiCallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Starts the app in its host: Robolectric creates HwPhoneApplication from the manifest, then each
 * exported service is bound by its action and called once. Run with
 * {@code mvn -q test -Dtest=StartApp}; surefire's own run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        print("application", RuntimeEnvironment.getApplication().getClass().getName());
        print("agent enabled", AgentServiceManager.getInstance().isEnableAgent());
        print("HwCaasService hasCaaSContacts",
            HwCaasServiceAidl.Stub.asInterface(Host.bind("com.huawei.caasservice.HwCaasService"))
                .hasCaaSContacts(0));
        print("HwHideNumberService queryCallAbility",
            IHwCaasHideNumber.Stub.asInterface(Host.bind("com.huawei.caasservice.HwHideNumberService"))
                .queryCallAbility("13800000000", 0));
        print("HiCallService isSupportHiCallCapability",
            IHwVoipManager.Stub.asInterface(Host.bind(AgentServiceManager.HI_CALL_SERVICE_ACTION))
                .isSupportHiCallCapability());
        print("CallTransferService startTransfer",
            IHiCallTransferManager.Stub.asInterface(Host.bind(AgentServiceManager.CALL_TRANSFER_ACTION))
                .startTransfer(new HashMap<>()));
        try (HiCallServer server = new HiCallServer()) {
            VoipExample.start(server.port());
            print("VoIP register device", VoipExample.call(cb -> HwVoipManager.getInstance()
                .getOwnVoIP(ACCESS_TOKEN, VoipExample.registration(ACCOUNT, DEVICE, "+8613800138000"), cb)));
            print("VoIP own devices", VoipExample.call(cb -> HwVoipManager.getInstance()
                .getOwnDevices(ACCESS_TOKEN, VoipExample.account(ACCOUNT), cb)));
        }
    }

    private static void print(String what, Object answer) {
        System.out.println("[start] " + what + ": " + answer);
    }
}
