/*
 * Each test starts from a fresh HiCallServer with VoipExample.start pointed at its port and
 * nothing registered. register and comToken build the account and token state that a test needs.
 * Answers are checked at three levels: the callback result, the entity from
 * HwVoipManager.parseResponse, and the state left in preferences, UspCfg and the server's maps.
 * Several tests change server settings first (token lifetime, device limit, cleared tokens) to
 * drive the client down its expiry, failure and size-limit paths.
 */
package com.huawei.caas.voipmgr;

import static com.huawei.caas.voipmgr.VoipExample.ACCESS_TOKEN;
import static com.huawei.caas.voipmgr.VoipExample.ACCOUNT;
import static com.huawei.caas.voipmgr.VoipExample.DEVICE;
import static com.huawei.caas.voipmgr.VoipExample.account;
import static com.huawei.caas.voipmgr.VoipExample.call;
import static com.huawei.caas.voipmgr.VoipExample.of;
import static com.huawei.caas.voipmgr.VoipExample.registration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.voipmgr.VoipExample.Answer;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.caas.voipmgr.common.GetDeviceLogoutEntity;
import com.huawei.caas.voipmgr.common.GetRemoteCapaEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.GetRtnTokenEntity;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.RemoteDevCapaEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.ReqSmsCodeEntity;
import com.huawei.caas.voipmgr.common.RtxTokenEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.inf.IAppStateListener;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.hwfeature.core.TemperatureService;
import com.huawei.standin.HiCallServer;
import com.huawei.usp.UspCfg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The VoIP REST client through the whole chain: the public call, the HiAct stand-in, RestManager
 * and RestTask over HTTP to the HiCall server stand-in, and HwVoipMgrCallBack back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class HwVoipManagerTest {
    private static final String PHONE = "+447911123456";
    private static final String OTHER_ACCOUNT = "b".repeat(64);
    private static final String OTHER_PHONE = "+8613900139000";

    private HiCallServer server;
    private HwVoipManager voip;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new HiCallServer();
        VoipExample.start(server.port());
        voip = HwVoipManager.getInstance();
        context = HwCaasEngine.getContext();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the Answer without asserting, so tests can check rejected registrations too.
     */
    private Answer register(GetVoIPEntity registration) throws InterruptedException {
        return call(cb -> voip.getOwnVoIP(ACCESS_TOKEN, registration, cb));
    }

    /**
     * Registers first, because the token request needs the deviceComId the server just assigned.
     */
    private Answer comToken() throws InterruptedException {
        register(registration(ACCOUNT, DEVICE, PHONE));
        GetComTokenEntity request = of(new GetComTokenEntity(), ACCOUNT, DEVICE);
        request.setLocalComId(server.accounts.get(ACCOUNT).devices.get(DEVICE).get("deviceComId").getAsString());
        return call(cb -> voip.getComToken("auth-code", request, cb));
    }

    @Test
    public void initPointsTheSdkAtTheServerAndStartsFeatures() {
        int instId = HwCaasEngine.getInitialInstanceId();
        // start wrote the server host and port into UspCfg.
        assertEquals("127.0.0.1", UspCfg.getString(instId, 15, 0));
        assertEquals(server.port(), UspCfg.getUint(instId, 15, 1));
        CaasServiceApi.initService();
        assertTrue(ServiceFactory.get(ITemperatureService.class) instanceof TemperatureService);
        HwLoginApi.onTrsConfig("{\"videoCapture\":\"720p\"}");
        assertEquals("720p", CaasSharedPreferencesUtil.getVideoCaptureTrsConfig(ContextHolder.getInstance().getContext()));
        boolean[] ha = {false};
        // This change happens before the listener exists. The listener must see only the later
        // true, which proves it receives changes made after it is added.
        CaasServiceApi.onHaStateChanged(false);
        CaasServiceApi.addListener(new IAppStateListener() {
            @Override
            public void onHiCallStateChanged(boolean isHiCallEnable) {
            }

            @Override
            public void onHiCallPrivacyStateChanged(boolean isHiCallPrivacyAgreed) {
            }

            @Override
            public void onHaStateChanged(boolean isHaEnabled) {
                ha[0] = isHaEnabled;
            }
        });
        CaasServiceApi.onHaStateChanged(true);
        assertTrue(ha[0]);
    }

    @Test
    public void accountRegisteredWithSmsCodeAndStored() throws Exception {
        ReqSmsCodeEntity sms = of(new ReqSmsCodeEntity(), ACCOUNT, DEVICE);
        sms.setPhoneNumber(PHONE);
        assertTrue(call(cb -> voip.requestSmsCode(ACCESS_TOKEN, sms, cb)).success);
        GetVoIPEntity registration = registration(ACCOUNT, DEVICE, PHONE);
        registration.setSmsCode(server.smsCodes.get(PHONE));
        Answer answer = register(registration);
        // Type 1 yields a VoIPInfoEntity whose deviceComId must match the server's record.
        VoIPInfoEntity info = (VoIPInfoEntity) HwVoipManager.parseResponse(1, answer.code, answer.body).getResponseResult();
        assertEquals(server.accounts.get(ACCOUNT).devices.get(DEVICE).get("deviceComId").getAsString(), info.getDeviceComId());
        assertEquals(PHONE, SharedPreferencesUtils.getPhoneNumber(context));
        String stored = context.createDeviceProtectedStorageContext().getSharedPreferences("sdk_preference", 0)
            .getString("phone_number", "");
        // The getter returns the plain number while the raw preference holds a different, encoded
        // string.
        assertNotEquals(PHONE, stored);
        assertTrue(UspCfg.getString(HwCaasEngine.getInitialInstanceId(), 15, 3).contains("supportCallFeature"));
    }

    @Test
    public void ownDevicesListedAndTheirNumberRegionKept() throws Exception {
        register(registration(ACCOUNT, DEVICE, PHONE));
        Answer answer = call(cb -> voip.getOwnDevices(ACCESS_TOKEN, account(ACCOUNT), cb));
        DevInfoEntity info = (DevInfoEntity) HwVoipManager.parseResponse(4, answer.code, answer.body).getResponseResult();
        assertEquals(PHONE, info.getDeviceList().get(0).getPhoneNumber());
        // The country code 44 is taken from the registered number. A national 07911123456 then
        // loses its leading 0 and gains +44, giving PHONE.
        assertEquals(44, PhoneNumberUtils.getCountryCode());
        assertEquals(PHONE, PhoneNumberUtils.formatPhoneNumberWithCountryCode("07911123456"));
        GetDeviceLogoutEntity logout = of(new GetDeviceLogoutEntity(), ACCOUNT, DEVICE);
        logout.setLogoutDeviceId(DEVICE);
        logout.setLogoutDeviceType(1);
        assertTrue(call(cb -> voip.logoutDevice(ACCESS_TOKEN, logout, cb)).success);
        // Logout leaves the device listed but with deviceStatus false.
        assertFalse(server.accounts.get(ACCOUNT).devices.get(DEVICE).get("deviceStatus").getAsBoolean());
    }

    @Test
    public void complexCapabilityOfAnUnlistedDeviceFails() throws Exception {
        register(registration(ACCOUNT, DEVICE, PHONE));
        // Cloud capabilities stored, no cached profile.
        SharedPreferencesUtils.saveCapabilityCloud(context, "{}");
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 15, 3, "");
        // This device id is not among the account's devices, and with no cached profile the update
        // must fail.
        ModifyDevInfoEntity modify = of(new ModifyDevInfoEntity(), ACCOUNT, "unlisted-device-0123456789");
        modify.setProfile(new ProfileEntity());
        assertEquals(Boolean.FALSE, call(cb -> voip.updateComplexCapability(false, ACCESS_TOKEN, modify, cb)).success);
    }

    @Test
    public void remoteDevicesAndCapabilityFromOtherAccounts() throws Exception {
        GetVoIPEntity other = registration(OTHER_ACCOUNT, "other-device-0123456789", OTHER_PHONE);
        ProfileEntity profile = new ProfileEntity();
        // Only OTHER_ACCOUNT registers in this test; ACCOUNT queries it by number with the access
        // token alone.
        profile.setSupportCallFeature(0x20);
        other.setProfile(profile);
        register(other);
        GetRemoteDevInfoEntity query = of(new GetRemoteDevInfoEntity(), ACCOUNT, DEVICE);
        query.setPhoneNumbers(List.of(OTHER_PHONE));
        Answer answer = call(cb -> voip.getRemoteDeviceInfo(ACCESS_TOKEN, query, cb));
        List<?> accounts = (List<?>) HwVoipManager.parseResponse(2, answer.code, answer.body).getResponseResult();
        assertEquals(OTHER_ACCOUNT, ((RemoteDevInfoEntity) accounts.get(0)).getAccountId());
        GetRemoteCapaEntity capaQuery = of(new GetRemoteCapaEntity(), ACCOUNT, DEVICE);
        capaQuery.setPhoneNumbers(List.of(OTHER_PHONE, PHONE));
        answer = call(cb -> voip.getRemoteCapability(ACCESS_TOKEN, capaQuery, cb));
        RemoteDevCapaEntity capa = (RemoteDevCapaEntity) HwVoipManager.parseResponse(3, answer.code, answer.body)
            .getResponseResult();
        // PHONE has no registered device here, so of the two numbers asked for, only OTHER_PHONE
        // comes back in both lists.
        assertEquals(List.of(OTHER_PHONE), capa.getPhoneNumberCapList());
        assertEquals(List.of(OTHER_PHONE), capa.getMultiCallAbilityList());
    }

    @Test
    public void tokensIssuedStoredAndUsed() throws Exception {
        int[] updated = {0};
        voip.addVoipEventListener(new HwVoipManager.IVoipEventListener() {
            @Override
            public void onComTokenUpdated() {
                updated[0]++;
            }

            @Override
            public void onUserEcdhInfoLost() {
            }
        });
        assertTrue(comToken().success);
        // The stored token is encrypted; decrypted, it is the key under which the server issued a
        // token of kind com, and it is also copied into UspCfg.
        String token = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComToken(context));
        assertEquals("com", server.tokens.get(token).get("kind").getAsString());
        assertEquals(token, UspCfg.getString(HwCaasEngine.getInitialInstanceId(), 16, 28));
        // One successful getComToken notifies listeners exactly once.
        assertEquals(1, updated[0]);
        GetRtnTokenEntity rtn = of(new GetRtnTokenEntity(), ACCOUNT, DEVICE);
        rtn.setLocalComId("com-id");
        assertTrue(call(cb -> voip.getRtnToken(null, rtn, cb)).success);
        // A successful getRtnToken makes isAppIdAndRtcTokenValid true.
        assertTrue(HwVoipManager.isAppIdAndRtcTokenValid());
        GetRtxTokenEntity rtx = of(new GetRtxTokenEntity(), ACCOUNT, DEVICE);
        rtx.setChannelName("room");
        rtx.setUserIdList(List.of("u1", "u2"));
        Answer answer = call(cb -> voip.getRtxToken(rtx, cb));
        Object data = HwVoipManager.parseResponse(39, answer.code, answer.body).getJsonData();
        RtxTokenEntity rtxToken = GsonUtils.parseObject(GsonUtils.parseJsonString(data), RtxTokenEntity.class);
        // Two user ids give two RTX tokens.
        assertEquals(2, rtxToken.getRtxTokenList().size());
    }

    @Test
    public void comTokenCountsAsExpiredAnHourEarly() throws Exception {
        // A lifetime of 3600 s is exactly one hour.
        server.settings.addProperty("tokenLifetime", 3600);
        assertTrue(comToken().success);
        int sent = server.requests.size();
        // Because expiry is counted an hour early, the fresh token already counts as expired. The
        // call without an access token returns 1 and sends nothing, so the request count is
        // unchanged.
        assertEquals(1, voip.getOwnDevices(null, account(ACCOUNT), null));
        assertEquals(sent, server.requests.size());
    }

    @Test
    public void answerOver2MiBFails() throws Exception {
        GetVoIPEntity registration = registration(ACCOUNT, DEVICE, PHONE);
        // A nickname of 2,097,152 characters alone reaches 2 MiB, so the device list that echoes
        // it back exceeds the limit.
        registration.setNickName("n".repeat(2 * 1024 * 1024));
        assertTrue(register(registration).success);
        Answer answer = call(cb -> voip.getOwnDevices(ACCESS_TOKEN, account(ACCOUNT), cb));
        assertEquals(-1, answer.code);
        assertEquals("response data exceed 2M!", answer.body);
    }

    @Test
    public void invalidEntityReturns1AndSendsNothing() {
        // Validation runs before sending: an invalid account id returns 1 synchronously, so the
        // null callback is never used.
        assertEquals(1, voip.getOwnVoIP(ACCESS_TOKEN, registration("no-account", DEVICE, PHONE), null));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void businessFailureReachesOnRequestFailure() throws Exception {
        // With a limit of one device, the second registration is refused.
        server.settings.addProperty("maxDevices", 1);
        register(registration(ACCOUNT, DEVICE, PHONE));
        Answer answer = register(registration(ACCOUNT, "second-device-0123456789", PHONE));
        assertFalse(answer.success);
        // The server's business code, 20403, reaches the callback and also appears as the parsed
        // status code.
        assertEquals(20403, answer.code);
        assertEquals("20403", HwVoipManager.parseResponse(1, answer.code, answer.body).getStatusCode());
    }

    @Test
    public void unauthorizedReachesRestfulStateListeners() throws Exception {
        boolean[] failed = {false};
        voip.registerRestfulStateListener(() -> failed[0] = true);
        comToken();
        // Clearing the server's tokens makes the stored com token unknown, so the next request is
        // answered with 401.
        server.tokens.clear();
        Answer answer = call(cb -> voip.getOwnDevices(null, account(ACCOUNT), cb));
        // The restful state listener runs on the main looper, so the looper is drained before the
        // flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(401, answer.code);
        assertTrue(failed[0]);
    }
}
