/*
 * Every test starts from setUp, which points the SDK at a fresh HiCallServer and records account
 * and device in UspCfg and in encrypted preferences. It then registers the device through
 * getOwnVoIP and obtains a communication token with getComToken, and later requests depend on that
 * order. Requests go out through VoipExample.call, which hands a callback to one HwVoipManager
 * method and returns the Answer. parse turns that Answer into the entity chosen by its type
 * number, as the casts show. Assertions then read either the SDK's own state (preferences, UspCfg,
 * files) or the server's maps (accounts, tokens, rcsDevices, requests, files) to confirm each
 * effect.
 */
package com.huawei.caas.voipmgr;

import static com.huawei.caas.voipmgr.VoipExample.ACCESS_TOKEN;
import static com.huawei.caas.voipmgr.VoipExample.ACCOUNT;
import static com.huawei.caas.voipmgr.VoipExample.call;
import static com.huawei.caas.voipmgr.VoipExample.registration;
import static com.huawei.caas.voipmgr.VoipExample.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.task.SdkRetryConfig;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.VoipExample.Answer;
import com.huawei.caas.voipmgr.common.BaseEntity;
import com.huawei.caas.voipmgr.common.BaseRcsEntity;
import com.huawei.caas.voipmgr.common.CallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryRspEntity;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.caas.voipmgr.common.GetConfigEntity;
import com.huawei.caas.voipmgr.common.GetRcsComTokenEntity;
import com.huawei.caas.voipmgr.common.GetRcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.GetRegionUrlEntity;
import com.huawei.caas.voipmgr.common.GetToneResEntity;
import com.huawei.caas.voipmgr.common.InterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyRcsProfileEntity;
import com.huawei.caas.voipmgr.common.PrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryRcsProfileEntity;
import com.huawei.caas.voipmgr.common.RcsDeregistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.RcsPrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.RcsProfileQueryEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityQueryEntity;
import com.huawei.caas.voipmgr.common.RegionUrlEntity;
import com.huawei.caas.voipmgr.common.ReqRcsSmsCodeEntity;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.standin.HiCallServer;
import com.huawei.usp.UspCfg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.function.Function;

/**
 * Groups e to h of the VoIP REST client through the whole chain (RCS, config, tone resources, E2E
 * keys), each after a device has registered and holds a communication token.
 */
@RunWith(RobolectricTestRunner.class)
public class HwVoipManagerGroupsTest {
    private static final String PHONE = "+447911123456";
    /** The resource and emergency requests take 42 to 64 of [0-9a-z]. */
    private static final String DEVICE = "0123456789abcdef".repeat(3);

    /**
     * A new server per test, closed in tearDown, so no accounts, tokens or recorded requests carry
     * over between tests.
     */
    private HiCallServer server;
    private HwVoipManager voip;
    private Context context;
    private int instId;

    @Before
    public void setUp() throws Exception {
        server = new HiCallServer();
        VoipExample.start(server.port());
        voip = HwVoipManager.getInstance();
        context = HwCaasEngine.getContext();
        instId = HwCaasEngine.getInitialInstanceId();
        HwVoipManager.setDeviceId(DEVICE);
        // What the login side keeps: account and device type in the TRS config, the login in the preferences.
        UspCfg.setString(instId, 16, 1, ACCOUNT);
        UspCfg.setUint(instId, 16, 12, 1);
        SharedPreferencesUtils.saveAccountId(context, CaasSecurityManager.encrypt(ACCOUNT));
        SharedPreferencesUtils.saveDeviceId(context, CaasSecurityManager.encrypt(DEVICE));
        SharedPreferencesUtils.saveDeviceType(context, 1);
        // Registration must come before the token request, because the token request carries the
        // deviceComId the server assigned here, read back by comId().
        assertTrue(call(cb -> voip.getOwnVoIP(ACCESS_TOKEN, registration(ACCOUNT, DEVICE, PHONE), cb)).success);
        GetComTokenEntity token = of(new GetComTokenEntity());
        token.setLocalComId(comId());
        assertTrue(call(cb -> voip.getComToken("auth-code", token, cb)).success);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Fills any BaseEntity request with the fixed ACCOUNT and DEVICE through VoipExample.of.
     */
    private static <T extends BaseEntity> T of(T entity) {
        return VoipExample.of(entity, ACCOUNT, DEVICE);
    }

    /**
     * RCS requests extend BaseRcsEntity rather than BaseEntity, so of cannot fill them. This sets
     * phone, device and device type 1, matching the device type saved in setUp.
     */
    private static <T extends BaseRcsEntity> T rcs(T entity) {
        entity.setPhoneNumber(PHONE);
        entity.setDeviceId(DEVICE);
        entity.setDeviceType(1);
        return entity;
    }

    /**
     * Reads the deviceComId the server holds for DEVICE under ACCOUNT since the registration in
     * setUp.
     */
    private String comId() {
        return server.accounts.get(ACCOUNT).devices.get(DEVICE).get("deviceComId").getAsString();
    }

    /**
     * Waits for the callback, then runs code and body through HwVoipManager.parseResponse; callers
     * cast the result to the entity their type number yields.
     */
    private static Object parse(int type, Function<IResponseCallback, Integer> request) throws Exception {
        Answer answer = call(request);
        return HwVoipManager.parseResponse(type, answer.code, answer.body).getResponseResult();
    }

    private static void ok(Function<IResponseCallback, Integer> request) throws Exception {
        assertTrue(call(request).success);
    }

    /**
     * Each RCS step feeds the next: the challenge value goes into the token request, the server's
     * SMS code into registration, and the registered deviceComId is what the capability query must
     * return.
     */
    @Test
    public void rcsDeviceRegistersWithItsOwnTokenAndLeaves() throws Exception {
        GetRcsComTokenEntity tokenRequest = rcs(new GetRcsComTokenEntity());
        tokenRequest.setChallengeValue(((RcsGetChallengeEntity) parse(18,
            cb -> voip.requestRcsGetChallenge(rcs(new GetRcsGetChallengeEntity()), cb))).getChallengeValue());
        ok(cb -> voip.getRcsComToken(tokenRequest, cb));
        String token = context.createDeviceProtectedStorageContext().getSharedPreferences("sdk_rcs_preference", 0)
            .getString("rcs_communication_token", "");
        // The RCS token is kept encrypted in its own preference file; decrypting it gives the key
        // under which the server recorded a token of kind rcs.
        assertEquals("rcs", server.tokens.get(CaasSecurityManager.decrypt(token)).get("kind").getAsString());
        ok(cb -> voip.requestRcsSmsCode(rcs(new ReqRcsSmsCodeEntity()), cb));
        RcsRegistrationRequestEntity registration = rcs(new RcsRegistrationRequestEntity());
        registration.setDeviceModel("example-phone");
        registration.setSmsCode(server.smsCodes.get(PHONE));
        String comId = ((RcsRegistrationEntity) parse(10, cb -> voip.doRcsRegistration(registration, cb))).getDeviceComId();
        ModifyRcsProfileEntity profile = rcs(new ModifyRcsProfileEntity());
        profile.setNickName("Ann");
        ok(cb -> voip.modifyRcsProfile(profile, cb));
        assertEquals("Ann", ((RcsProfileQueryEntity) parse(11,
            cb -> voip.queryRcsProfile(rcs(new QueryRcsProfileEntity()), cb))).getNickName());
        RcsRemoteCapabilityQueryEntity capability = rcs(new RcsRemoteCapabilityQueryEntity());
        capability.setPhoneNumberList(List.of(PHONE));
        // The capability query for the device's own number must report the same deviceComId that
        // registration returned.
        assertEquals(comId, ((RcsRemoteCapabilityEntity) ((List<?>) parse(12,
            cb -> voip.queryRcsRemoteCapability(capability, cb))).get(0)).getDeviceComId());
        RcsPrivacyStatementEntity privacy = rcs(new RcsPrivacyStatementEntity());
        privacy.setPrivacyStatementVersion("1.0");
        privacy.setPrivacyStatementUpdateTime(1L);
        ok(cb -> voip.updateRcsPrivacyStatementInfo(privacy, cb));
        assertEquals("1.0", server.rcsDevices.get(DEVICE).getAsJsonObject("privacy").get("privacyStatementVersion")
            .getAsString());
        ok(cb -> voip.doRcsDeregistration(rcs(new RcsDeregistrationRequestEntity()), cb));
        // Deregistration removes the device from the server entirely rather than marking it.
        assertTrue(server.rcsDevices.isEmpty());
    }

    @Test
    public void configSwitchesRegionPrivacyEmergencyAndCommonRequest() throws Exception {
        GetConfigEntity config = of(new GetConfigEntity());
        config.setComId(comId());
        ok(cb -> voip.getConfigSetInfo(null, config, cb));
        // One getConfigSetInfo call spreads the answer over both SharedPreferencesUtils values and
        // UspCfg entries, so both stores are checked.
        assertEquals(86400, SharedPreferencesUtils.getCapabilityDiscoveryPeriod(context));
        assertEquals(6, SharedPreferencesUtils.getConnTimeOut(context));
        assertEquals(6, UspCfg.getUint(instId, 15, 7));
        assertEquals(3, UspCfg.getUint(instId, 22, 10));
        assertEquals(1, SharedPreferencesUtils.getSupportP2pRelay(context));
        ConfigQueryEntity query = of(new ConfigQueryEntity());
        query.setConfigVer(1);
        // Asking with version 1 must report version 2.
        assertEquals(2, ((ConfigQueryRspEntity) parse(20, cb -> voip.configQuery(null, query, cb))).getConfigVer());
        ModifyInterWorkingSwitchEntity interworking = of(new ModifyInterWorkingSwitchEntity());
        interworking.setSupportInterWorking(true);
        ok(cb -> voip.modifyInterWorkingSwitch(null, interworking, cb));
        assertTrue(((InterWorkingSwitchEntity) parse(22,
            cb -> voip.queryInterWorkingSwitch(null, of(new QueryInterWorkingSwitchEntity()), cb))).isSupportInterworking());
        ModifyCallLogSwitchEntity callLog = of(new ModifyCallLogSwitchEntity());
        callLog.setSupportCallLog(true);
        ok(cb -> voip.modifyCallLogSwitch(null, callLog, cb));
        assertTrue(((CallLogSwitchEntity) parse(23,
            cb -> voip.queryCallLogSwitch(null, of(new QueryCallLogSwitchEntity()), cb))).isSupportCallLog());
        // Built without of: only account and device are set on the region request.
        GetRegionUrlEntity region = new GetRegionUrlEntity();
        region.setAccountId(ACCOUNT);
        region.setDeviceId(DEVICE);
        assertEquals("CN", ((RegionUrlEntity) parse(8, cb -> voip.getRegionUrl(null, region, cb))).getCountryIso());
        PrivacyStatementEntity privacy = of(new PrivacyStatementEntity());
        privacy.setPrivacyStatementUpdateTime("2024-01-01");
        privacy.setPrivacyInfo("{\"agreed\":true}");
        ok(cb -> voip.updatePrivacyStatementInfo(null, privacy, cb));
        // Right after these calls the emergency list is not yet stored, so the area first reads as
        // unsupported. Only once until sees a non-empty getEmergencyCallCfg does it read as
        // supported.
        assertFalse(voip.isEmergencyHicallSupportArea("110105"));
        until(() -> !SharedPreferencesUtils.getEmergencyCallCfg(context).isEmpty());
        assertTrue(voip.isEmergencyHicallSupportArea("110105"));
        // The echo route returns the request body. The {"n":7} sent, with two retries allowed,
        // therefore comes back under data with n equal to 7.
        server.route("/user/echo", in -> in);
        SdkRetryConfig retry = new SdkRetryConfig();
        retry.setRetryTimes(2);
        retry.setTimeInterval(200);
        Answer answer = call(cb -> voip.userCommonRequest(null, "/user/echo", "{\"n\":7}", "POST", cb, retry));
        assertEquals(7, GsonUtils.parseObject((String) answer.body).getAsJsonObject("data").get("n").getAsInt());
    }

    @Test
    public void userCommonRequestIsSentAgainEachIntervalUntilItsRetriesRunOut() throws Exception {
        // The server holds requests to this path unanswered, so no attempt succeeds and the call
        // ends with code -1.
        server.held.add("/user/slow");
        SdkRetryConfig retry = new SdkRetryConfig();
        retry.setRetryTimes(2);
        retry.setTimeInterval(200);
        long start = SystemClock.uptimeMillis();
        Answer answer = call(cb -> voip.userCommonRequest(null, "/user/slow", "{}", "POST", cb, retry));
        assertEquals(-1, answer.code);
        // Each interval counts as run 5 ms early.
        assertTrue(SystemClock.uptimeMillis() - start >= 3 * (200 - 5));
        // A retry count of 2 means two sends after the first, three in all, each one interval
        // apart.
        assertEquals(3, server.requests.stream().filter("/user/slow"::equals).count());
    }

    /**
     * Matching is traced per code. 440305 has its own entry with sp 1, so it is true. 440306 has
     * none and falls back to city 440300 with sp 0, so it is false. 310115 falls back to city
     * 310100 with sp 1, so it is true. 120101 finds no county, city or province entry, so it is
     * false.
     */
    @Test
    public void emergencyAreaMatchesByCountyThenCityThenProvince() {
        SharedPreferencesUtils.saveEmergencyCallCfg(context, "[{\"gc\":\"440305\",\"sp\":1},{\"gc\":\"440300\",\"sp\":0},"
            + "{\"gc\":\"310100\",\"sp\":1},{\"gc\":\"110000\",\"sp\":1}]");
        assertTrue(voip.isEmergencyHicallSupportArea("440305"));
        assertFalse(voip.isEmergencyHicallSupportArea("440306"));
        assertTrue(voip.isEmergencyHicallSupportArea("310115"));
        assertFalse(voip.isEmergencyHicallSupportArea("120101"));
    }

    @Test
    public void toneFilesDownloadedUnderTheLanguageFolder() throws Exception {
        // Every file name the SDK will ask for is published under the en/ folder, with its own
        // name as content so each file can be checked.
        for (JsonElement name : JsonParser.parseString(new GetToneResEntity().getFileNameJsonArray()).getAsJsonArray()) {
            server.files.put("en/" + name.getAsString(), name.getAsString().getBytes(StandardCharsets.UTF_8));
        }
        // getToneRes returns 0 at once and downloads in the background; until waits for
        // checkToneResExist.
        assertEquals(0, voip.getToneRes("en"));
        until(() -> ResourceFileUtil.checkToneResExist(context));
        assertArrayEquals("0001_busy.ogg".getBytes(StandardCharsets.UTF_8),
            Files.readAllBytes(new File(context.getFilesDir(), "HuaweiToneResource/en/0001_busy.ogg").toPath()));
    }

    @Test
    public void downloadOfLengthZeroIsRefused() throws Exception {
        server.files.put("en/0001_busy.ogg", new byte[0]);
        assertEquals(0, voip.getToneRes("en"));
        // The empty file is asked for twice, and still no local file may appear.
        until(() -> server.requests.stream().filter("/files/en/0001_busy.ogg"::equals).count() == 2);
        assertFalse(new File(context.getFilesDir(), "HuaweiToneResource/en/0001_busy.ogg").exists());
    }

    @Test
    public void keyPairStoredSentAndRenewed() throws Exception {
        String key = SharedPreferencesUtils.getEcdhPublicKey(context);
        // generatePublic throws unless the stored preference holds a Base64 X.509 EC public key.
        KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
        assertEquals(key, UspCfg.getString(instId, 15, 4));
        // The same key must appear in the preferences, in UspCfg, and in the profile the server
        // keeps for this device.
        assertEquals(key, serverProfile().getPubKey());
        boolean[] renewed = {false};
        assertEquals(0, voip.updateEcdhEncryptInfo(new HwVoipManager.ResultCallback() {
            @Override
            public void onFail(int code, String reason) {
            }

            @Override
            public void onSuccess() {
                renewed[0] = true;
            }
        }));
        // updateEcdhEncryptInfo returns 0 before the work is done; the result comes through the
        // callback, so the test waits for onSuccess.
        until(() -> renewed[0]);
        assertNotEquals(key, SharedPreferencesUtils.getEcdhPublicKey(context));
        // Renewal replaces the local key and sends the new one to the server profile.
        assertEquals(SharedPreferencesUtils.getEcdhPublicKey(context), serverProfile().getPubKey());
    }

    private ProfileEntity serverProfile() {
        String profile = server.accounts.get(ACCOUNT).devices.get(DEVICE).get("profile").getAsString();
        return GsonUtils.parseObject(profile, ProfileEntity.class);
    }

    @Test
    public void lostKeyIsNoticed() {
        int[] lost = {0};
        voip.addVoipEventListener(() -> lost[0]++);
        // With setUp's stored state intact, the check must not report a loss.
        voip.checkEncryptInfo();
        assertEquals(0, lost[0]);
        SharedPreferencesUtils.clear(context);
        // After the preferences are cleared, the same check must notify the listener exactly once.
        voip.checkEncryptInfo();
        assertEquals(1, lost[0]);
    }
}
