/*
 * Binds the app's services by intent action through Host and calls each one as a client would.
 * With no agent app installed, the services answer locally. One test installs an agent with a
 * different signature and checks that calls are not forwarded to it. The last test replays the
 * state that registered clients left behind into a Binder that records each transaction. Every
 * test starts with the agent manager singleton cleared and the caas service bound anew.
 */
package com.huawei.hwvoipservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Process;

import com.huawei.caasservice.HwCaasService;
import com.huawei.caasservice.agent.AgentCaasServiceManager;
import com.huawei.caasservice.thirdparty.HwCaasCallback;
import com.huawei.caasservice.thirdparty.HwCaasServiceAidl;
import com.huawei.caasservice.thirdparty.IHwCaasHideNumber;
import com.huawei.hicaas.base.agent.AgentServiceManager;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.utils.SharedPreferencesUtils;
import com.huawei.hip2p.IP2pService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderServicesTest {
    /**
     * Intent action of the caas service, also given to the agent's intent filter.
     */
    private static final String CAAS = AgentCaasServiceManager.CAAS_SERVICE_ACTION;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Does nothing; the tests only pass its binder along.
     */
    private final HwCaasCallback.Stub callback = new HwCaasCallback.Stub() {
        @Override
        public void caasAbilityCallback(int caasAbility) {
        }

        @Override
        public void callStateCallback(int appState) {
        }
    };

    private HwCaasServiceAidl caas;

    @Before
    public void bindCaas() throws Exception {
        // The agent manager is a process singleton; each test has a new application.
        ReflectionHelpers.setStaticField(AgentCaasServiceManager.class, "sInstance", null);
        // The reset comes first so nothing made during this bind sees an earlier test's manager
        // instance.
        caas = HwCaasServiceAidl.Stub.asInterface(Host.bind(CAAS));
    }

    @Test
    public void caasServiceTakesCallbackLocally() throws Exception {
        // With no agent, both calls are handled locally and return true.
        assertTrue(caas.registerCallback(callback));
        assertTrue(caas.removeCallback());
    }

    @Test
    public void hideNumberServiceAnswersLocally() throws Exception {
        // -1 for this number, with no agent to ask.
        assertEquals(-1, IHwCaasHideNumber.Stub.asInterface(Host.bind(AgentCaasServiceManager.HIDE_NUMBER_ACTION))
                .queryCallAbility("13800000000", 0));
    }

    @Test
    public void hiCallServiceReadsHiCallState() throws Exception {
        // ContextHolder has to hold the app before its context is passed to
        // SharedPreferencesUtils.
        ContextHolder.getInstance().init(app);
        SharedPreferencesUtils.putHiCallEnableState(ContextHolder.getInstance().getContext(), true);
        assertTrue(IHwVoipManager.Stub.asInterface(Host.bind(AgentServiceManager.HI_CALL_SERVICE_ACTION))
                .isSupportHiCallCapability());
    }

    @Test
    public void p2pServiceAnswersThroughCallback() throws Exception {
        IP2pService p2p = IP2pService.Stub.asInterface(Host.bind(AgentServiceManager.P2P_SERVICE_ACTION));
        P2pRecorder recorder = new P2pRecorder();
        p2p.registerCallback(recorder);
        p2p.start("peer");
        // Exactly one answer, already recorded when start returns: result -1 with a message.
        assertEquals(List.of("onStartResponse peer -1 no p2p link on the local path"), recorder.answers);
    }

    @Test
    public void callTransferServiceAnswersLocally() throws Exception {
        assertEquals(-1, IHiCallTransferManager.Stub.asInterface(Host.bind(AgentServiceManager.CALL_TRANSFER_ACTION))
                .startTransfer(new HashMap<>()));
    }

    @Test
    public void withUidFromAnotherAppIsRefused() {
        // The caller claims uid myUid + 1 and then names myUid + 2, a uid that is neither its own
        // nor the app's.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        assertThrows(SecurityException.class, () -> caas.setContactViewStyleWithUid(Process.myUid() + 2, 1));
    }

    @Test
    public void agentSignedWithAnotherCertificateIsNotUsed() throws Exception {
        installAgent();
        // Bound again so the service sees the agent that is now installed.
        caas = HwCaasServiceAidl.Stub.asInterface(Host.bind(CAAS));
        // The manager counts the agent as enabled, yet the call returns false and no connection to
        // the agent is bound.
        assertTrue(AgentCaasServiceManager.getInstance(app).isEnableAgent());
        assertFalse(caas.setContactViewStyle(1));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void backupIsReplayedToAgent() throws Exception {
        Bundle appInfo = new Bundle();
        appInfo.putString("name", "client");
        // A client that registered first, in the same hash bin, and sent no app info yet.
        ShadowBinder.setCallingUid(Process.myUid() + 16);
        caas.registerCallback(callback);
        ShadowBinder.setCallingUid(Process.myUid());
        // Back to the app's own uid, which registers, sends app info and sets style 3.
        caas.registerCallback(callback);
        caas.sendAppInfoToService(appInfo);
        caas.setContactViewStyle(3);
        installAgent();
        List<String> got = new ArrayList<>();
        // A plain Binder takes the replay as raw transactions, decoded below.
        HwCaasService.getService().sendBackupDataToMeetime(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Codes 18, 21 and 22: registerCallbackWithUid, sendAppInfoToServiceWithUid and
                // setContactViewStyleWithUid.
                data.enforceInterface("com.huawei.caasservice.thirdparty.HwCaasServiceAidl");
                int uid = data.readInt();
                // Code 18 yields whether a callback binder was sent. Code 21 yields the name from
                // the Bundle, or null when its presence flag is not 1. Any other code yields an
                // int.
                Object arg = code == 18 ? data.readStrongBinder() != null
                        : code == 21 ? data.readInt() == 1 ? Bundle.CREATOR.createFromParcel(data).getString("name") : null
                        : data.readInt();
                got.add(code + " " + (uid == Process.myUid()) + " " + arg);
                // Answers each transaction with no exception and a result of 1.
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            }
        });
        // The other client's registration comes first, with a uid that is not ours. It has no 21
        // or 22 because it sent no app info or style. Ours follows with all three.
        assertEquals(List.of("18 false true", "18 true true", "21 true client", "22 true 3"), got);
    }

    /**
     * Installs the agent app with a higher caasversion, signed with another certificate.
     */
    private void installAgent() {
        PackageInfo agent = new PackageInfo();
        agent.packageName = AgentCaasServiceManager.MEETIME_PACKAGE_NAME;
        agent.applicationInfo = new ApplicationInfo();
        agent.applicationInfo.packageName = agent.packageName;
        agent.applicationInfo.metaData = new Bundle();
        // A caasversion of 2 in the agent's metadata.
        agent.applicationInfo.metaData.putInt("com.huawei.meetime.arch.caasversion", 2);
        agent.signingInfo = new SigningInfo();
        shadowOf(agent.signingInfo).setSignatures(new Signature[] {new Signature("0102")});
        shadowOf(app.getPackageManager()).installPackage(agent);
        ComponentName service = new ComponentName(agent.packageName, "AgentService");
        // Declares the agent's service and lets the CAAS action resolve to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(CAAS));
    }
}
