/*
 * Boots the application under Robolectric and then reaches each exported entry point once, as the
 * system would. The entry points are AIDL services bound by action and called through their stubs,
 * the thermal service before and after an IAware binder appears, and the two content providers
 * through the ContentResolver. It ends with the VoIP REST client run against a local HiCallServer.
 * Nothing is asserted: each answer goes through print, so the run shows what every entry point
 * returns instead of stopping at the first surprise. The steps share process-wide state, so their
 * order matters: the board and manufacturer set on ShadowBuild, the binder service added to
 * ShadowServiceManager, and the port handed to VoipExample.
 */
package com.huawei.hwvoipservice;

import static com.huawei.caas.voipmgr.VoipExample.ACCESS_TOKEN;
import static com.huawei.caas.voipmgr.VoipExample.ACCOUNT;
import static com.huawei.caas.voipmgr.VoipExample.DEVICE;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.IInterface;
import android.os.Parcel;

import com.huawei.android.iaware.IAwareSdkEx;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.hiconnector.HiConnectorService;
import com.huawei.caas.hiconnector.HiConnectorUtil;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.VoipExample;
import com.huawei.caas.voipmgr.common.GetRcsGetChallengeEntity;
import com.huawei.caasservice.thirdparty.HwCaasServiceAidl;
import com.huawei.caasservice.thirdparty.IHwCaasHideNumber;
import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.hwfeature.core.TemperatureService;
import com.huawei.hip2p.IP2pService;
import com.huawei.standin.HiCallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host: Robolectric creates HwPhoneApplication from the manifest, then each
 * exported service is bound by its action and called once. Run with
 * {@code mvn -q test -Dtest=StartApp}; surefire's own run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The class name shows which Application Robolectric built from the manifest before any
        // service is bound.
        print("application", RuntimeEnvironment.getApplication().getClass().getName());
        print("agent enabled", AgentServiceManager.getInstance().isEnableAgent());
        print("engine started", "instance " + HwCaasEngine.getInitialInstanceId() + ", solution "
            + HwCaasEngine.getSolutionId() + ", work mode " + HwWorkMode.getWorkMode());
        print("HwCaasService setContactViewStyle",
            HwCaasServiceAidl.Stub.asInterface(Host.bind("com.huawei.caasservice.HwCaasService"))
                .setContactViewStyle(1));
        print("HwHideNumberService queryCallAbility",
            IHwCaasHideNumber.Stub.asInterface(Host.bind("com.huawei.caasservice.HwHideNumberService"))
                .queryCallAbility("13800000000", 0));
        print("HiCallService isSupportHiCallCapability",
            IHwVoipManager.Stub.asInterface(Host.bind(AgentServiceManager.HI_CALL_SERVICE_ACTION))
                .isSupportHiCallCapability());
        // The P2P answer is not returned by the call but delivered to the registered callback, so
        // the recorder must be registered before getLocalDeviceInfo.
        IP2pService p2p = IP2pService.Stub.asInterface(Host.bind(AgentServiceManager.P2P_SERVICE_ACTION));
        P2pRecorder recorder = new P2pRecorder();
        p2p.registerCallback(recorder);
        p2p.getLocalDeviceInfo();
        // The recorder's answers are printed right after the call returns, so an answer delivered
        // later would not appear in the output.
        print("P2pService getLocalDeviceInfo", recorder.answers);
        print("CallTransferService startTransfer",
            IHiCallTransferManager.Stub.asInterface(Host.bind(AgentServiceManager.CALL_TRANSFER_ACTION))
                .startTransfer(new HashMap<>()));
        // Thermal (HWFEATURE) on a board with a strategy: no thermal zones here; then the device's
        // IAware comes up and reports.
        ShadowBuild.setBoard("EML");
        // The service is instanced only after the board is set, then fetched back from
        // ServiceFactory by its interface rather than constructed here.
        CaasServiceApi.instanceService(TemperatureService.class.getName());
        ITemperatureService thermal = ServiceFactory.get(ITemperatureService.class);
        thermal.onOpenCamera();
        print("TemperatureService level without IAware", thermal.getThermalLevel());
        // The manufacturer and the IAwareSdkService binder are both put in place before the second
        // onOpenCamera, so only that call runs with them present.
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowServiceManager.addBinderService("IAwareSdkService", IInterface.class, () -> null);
        thermal.onOpenCamera();
        List<Integer> levels = new ArrayList<>();
        // The listener is added before the event is sent so the reported level is caught;
        // levels::add keeps every level in arrival order.
        thermal.addThermalChangeListener(levels::add);
        // Built as a binder transaction: the interface token first, then the level 2 that the
        // print label names.
        Parcel event = Parcel.obtain();
        event.writeInterfaceToken("com.huawei.iaware.sdk.ThermalCallback");
        event.writeInt(2);
        // Sent with code 1, no reply parcel and flags 0, to the callback IAwareSdkEx holds.
        IAwareSdkEx.getCallback().transact(1, event, null, 0);
        // Anything the callback posted to the main thread runs here, within ten seconds, so the
        // listener has seen it before the list is printed.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        print("TemperatureService levels seen after IAware reports 2", levels);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        print("CaasComponentProvider dataMigrate rows", resolver.query(
            Uri.parse("content://com.huawei.hwvoipservice.component/dataMigrate"), null, null, null, null).getCount());
        // Prints the Cursor object itself (its toString, or null), not its rows.
        print("CaasHiCallStatusProvider query",
            resolver.query(Uri.parse("content://com.huawei.hwvoipservice.hicall/status"), null, null, null, null));
        print("HiConnectorService getLcsVersion",
            HiConnectorService.Stub.asInterface(Host.bind(HiConnectorUtil.ACTION_FOR_CAASLINK_SERVICE))
                .getLcsVersion());
        // Try-with-resources stops the server after the three calls; VoipExample is given its port
        // first so the client's requests reach it.
        try (HiCallServer server = new HiCallServer()) {
            VoipExample.start(server.port());
            // Registration comes before the device listing, which asks about the same ACCOUNT.
            print("VoIP register device", VoipExample.call(cb -> HwVoipManager.getInstance()
                .getOwnVoIP(ACCESS_TOKEN, VoipExample.registration(ACCOUNT, DEVICE, "+8613800138000"), cb)));
            print("VoIP own devices", VoipExample.call(cb -> HwVoipManager.getInstance()
                .getOwnDevices(ACCESS_TOKEN, VoipExample.account(ACCOUNT), cb)));
            // The challenge request carries only the device id.
            GetRcsGetChallengeEntity challenge = new GetRcsGetChallengeEntity();
            challenge.setDeviceId(DEVICE);
            print("VoIP RCS challenge", VoipExample.call(cb -> HwVoipManager.getInstance()
                .requestRcsGetChallenge(challenge, cb)));
        }
    }

    /**
     * Each line is prefixed with "[start]" so the answers can be picked out of Robolectric's log;
     * string concatenation prints a null answer as "null".
     */
    private static void print(String what, Object answer) {
        System.out.println("[start] " + what + ": " + answer);
    }
}
