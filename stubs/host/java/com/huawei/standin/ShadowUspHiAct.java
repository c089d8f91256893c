/*
 * Stand-in for the native HiAct library (libusphiact, the natives of com.huawei.usp.UspHiAct):
 * object ids for requests, and the module on pid 150 that hands each VoIP request on as a REST
 * request to pid 10 (the app's RestManager: plain HTTP, server address and port from the HiAct
 * config that HwVoipManager.setServerCfg writes) and turns the REST reply into the HiAct answer
 * that HwVoipMgrCallBack reads. A request type gets through once PATHS names its REST path; a
 * request that carries its own URI (the user common request) goes to that URI. genEcdhKeyPair
 * makes a real EC key pair (P-256) and keeps it in the HiAct config, Base64 of its X.509 and
 * PKCS#8 encodings, where HwVoipManager reads it.
 */
package com.huawei.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiAct;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspPid;
import com.huawei.usp.UspSys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(value = UspHiAct.class, isInAndroidSdk = false)
public class ShadowUspHiAct {
    /** REST message tags, as RestTask reads and writes them. */
    private static final int REST_SRC_PID = 1000;
    private static final int REST_SRC_OBJID = 1001;
    private static final int REST_OBJID = 1002;
    private static final int REST_URI = 3;
    private static final int REST_SERVER = 5;
    private static final int REST_TYPE_HTTP = 0;
    private static final int REST_TYPE = 6;
    private static final int REST_BODY = 11;
    private static final int REST_STATUS = 12;
    private static final int REST_PORT = 17;
    private static final int REST_HEADER = 118;
    private static final int REST_ERROR = 119;

    /** HiAct config (cfg id 15): server address and port. */
    private static final int CFG_HIACT = 15;
    private static final int CFG_SERVER_ADDR = 0;
    private static final int CFG_SERVER_PORT = 1;
    private static final int CFG_PUB_KEY = 4;
    private static final int CFG_PRV_KEY = 5;

    /** HiAct request and answer tags, as HwVoipManager and HwVoipMgrCallBack use them. */
    private static final int TAG_BODY = 3;
    private static final int TAG_URI = 39;
    private static final int ANS_STATE = 0;
    private static final int ANS_ERROR = 1;
    private static final int ANS_FAULT = 2;
    private static final int ANS_BODY = 3;
    private static final String SUCCESS = "20000";
    private static final int ABSENT = Integer.MIN_VALUE;

    /** Request tags that travel as headers: credentials and scenario. */
    private static final Map<Integer, String> HEADERS = Map.of(5, "accessToken", 25, "comToken", 29, "authCode",
        40, "scenario");

    /** Request tags HwVoipManager sets one by one, by the JSON name the server reads. */
    private static final Map<Integer, String> FIELDS = new HashMap<>();

    private static final Set<Integer> UINT_FIELDS = Set.of(11, 17, 33, 35, 36, 37);

    /** REST path of each HiAct request type. */
    static final Map<Integer, String> PATHS = new HashMap<>();

    /** Request rspId by the object id objAlloc gave for it. */
    private static final Map<Integer, Integer> RSP_IDS = new ConcurrentHashMap<>();

    static {
        String[] names = {"userId", "userName", "nickName", "accountId", "deviceId", "deviceType", "deviceModel",
            "profile", "phoneNumber", "smsCode", "deviceComId", "operationType", "contactNumber", "newContactNumber",
            "policy", "oldDeviceId", "newDeviceId", "newDeviceModel"};
        for (int i = 0; i < names.length; i++) {
            FIELDS.put(6 + i, names[i]);
        }
        String[] rtx = {"activateDevice", "channelName", "rtxType", "valueType", "generateType", "userIdList"};
        for (int i = 0; i < rtx.length; i++) {
            FIELDS.put(33 + i, rtx[i]);
        }
        String[] more = {"24 countryCode", "26 resourceType", "30 rcsCarrierConfig", "31 osLanguage",
            "32 fileNameJsonArray", "41 boardPlatform"};
        for (String field : more) {
            FIELDS.put(Integer.parseInt(field.split(" ")[0]), field.split(" ")[1]);
        }
        String[] paths = {"0 /account/register", "49 /account/register-other", "8 /account/migrate",
            "4 /account/delete", "2 /account/contact-number", "1 /account/sms-code", "37 /account/verify-number",
            "15 /account/invited-numbers", "7 /devices/list", "3 /devices/modify", "9 /devices/notes",
            "14 /devices/delete", "38 /devices/logout", "32 /devices/delete-by-account", "6 /remote/devices",
            "29 /remote/devices-v3", "12 /remote/capability", "28 /capability/set", "41 /communication/info",
            "50 /devices/offline-info", "13 /token/communication", "16 /token/rtn", "39 /token/rtx",
            "35 /rcs/challenge", "22 /rcs/token", "23 /rcs/sms-code", "26 /rcs/register", "31 /rcs/deregister",
            "24 /rcs/profile/modify", "25 /rcs/profile/query", "27 /rcs/capability", "30 /rcs/privacy",
            "34 /config/set", "40 /config/query", "44 /switch/interworking/query", "45 /switch/interworking/modify",
            "46 /switch/call-log/query", "47 /switch/call-log/modify", "21 /region-url", "20 /privacy",
            "36 /emergency/areas", "19 /resources/list"};
        for (String path : paths) {
            String[] typeAndPath = path.split(" ");
            PATHS.put(Integer.parseInt(typeAndPath[0]), typeAndPath[1]);
        }
    }

    @Implementation
    protected static int init() {
        ShadowUspSys.register(UspPid.JPID_HIACT, ShadowUspHiAct::onMsg);
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static int genEcdhKeyPair(int instId) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            Base64.Encoder base64 = Base64.getEncoder();
            UspCfg.setString(instId, CFG_HIACT, CFG_PUB_KEY, base64.encodeToString(pair.getPublic().getEncoded()));
            UspCfg.setString(instId, CFG_HIACT, CFG_PRV_KEY, base64.encodeToString(pair.getPrivate().getEncoded()));
            return UspSys.JUSP_OK;
        } catch (GeneralSecurityException e) {
            return UspSys.JUSP_ERR;
        }
    }

    @Implementation
    protected static int objAlloc(int instId, int rspId) {
        int objId = ShadowUspSys.allocObjId();
        RSP_IDS.put(objId, rspId);
        return objId;
    }

    private static int onMsg(UspMessage msg) {
        return msg.getSrcPid() == UspPid.JPID_REST ? answer(msg) : request(msg);
    }

    /** A VoIP request from Java, handed on to the REST module as a POST of its fields in JSON. */
    private static int request(UspMessage msg) {
        String path = msg.getString(TAG_URI) != null ? msg.getString(TAG_URI) : PATHS.get(msg.getMsg());
        if (path == null || !RSP_IDS.containsKey(msg.getDstResId())) {
            return UspSys.JUSP_ERR;
        }
        String json = msg.getString(TAG_BODY);
        JsonObject body = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<Integer, String> field : FIELDS.entrySet()) {
            int uint = msg.getUint(field.getKey(), ABSENT);
            if (UINT_FIELDS.contains(field.getKey()) && uint != ABSENT) {
                body.addProperty(field.getValue(), uint);
            } else if (msg.getString(field.getKey()) != null) {
                body.addProperty(field.getValue(), msg.getString(field.getKey()));
            }
        }
        int instId = msg.getInstId();
        UspMessage rest = new UspMessage(instId, UspPid.JPID_REST, UspPid.JPID_SA, 0, 0, msg.getMsg());
        int header = 0;
        for (Map.Entry<Integer, String> tag : HEADERS.entrySet()) {
            String value = msg.getString(tag.getKey());
            if (value != null && !value.isEmpty()) {
                rest.addString(REST_HEADER, header++, tag.getValue() + ": " + value);
            }
        }
        rest.addUint(REST_SRC_PID, UspPid.JPID_HIACT);
        rest.addUint(REST_SRC_OBJID, msg.getDstResId());
        rest.addUint(REST_OBJID, ShadowUspSys.allocObjId());
        rest.addString(REST_URI, path);
        rest.addString(REST_SERVER, UspCfg.getString(instId, CFG_HIACT, CFG_SERVER_ADDR));
        rest.addUint(REST_PORT, UspCfg.getUint(instId, CFG_HIACT, CFG_SERVER_PORT));
        rest.addUint(REST_TYPE, REST_TYPE_HTTP);
        rest.addByteArray(REST_BODY, body.toString().getBytes(StandardCharsets.UTF_8));
        return ShadowUspSys.toJava(rest);
    }

    /**
     * The REST reply, answered to the request's rspId: the HTTP state, the error (the REST error,
     * else the envelope's code when it is not a success) and the body.
     */
    private static int answer(UspMessage rsp) {
        Integer rspId = RSP_IDS.remove(rsp.getDstResId());
        if (rspId == null) {
            return UspSys.JUSP_ERR;
        }
        byte[] raw = rsp.getByteArray(REST_BODY);
        String body = raw == null ? "" : new String(raw, StandardCharsets.UTF_8);
        int error = rsp.getUint(REST_ERROR, 1);
        String fault = "";
        if (error == 0) {
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            String code = envelope.get("code").getAsString();
            if (!SUCCESS.equals(code)) {
                error = Integer.parseInt(code);
                fault = envelope.get("desc").getAsString();
            }
        }
        UspMessage answer = new UspMessage(rsp.getInstId(), UspPid.JPID_HIACT, UspPid.JPID_SA, 0, rspId, rsp.getMsg());
        answer.addUint(ANS_STATE, rsp.getUint(REST_STATUS, 0));
        answer.addUint(ANS_ERROR, error);
        answer.addString(ANS_FAULT, fault);
        answer.addString(ANS_BODY, body);
        return ShadowUspSys.toJava(answer);
    }
}
