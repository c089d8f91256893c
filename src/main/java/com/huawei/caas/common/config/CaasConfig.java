/*
 * Defines the integer keys that name configuration items, in several numbered groups, plus static
 * helpers that read and write configuration values through a UspCfg handle. Each helper builds a
 * new UspCfg from HwCaasEngine.getInitialInstanceId() and the fixed argument 16, does one get or
 * set with the caller's key, and keeps nothing afterwards, so calls need no order and share no
 * state in this class. getCfgCallFeatureFlag reads the value stored under
 * JEN_UHISIGN_CFG_SUPPORT_CALL_SERVICE and masks it with one of the CFG_CALL_FEATRUE bit
 * constants.
 */
package com.huawei.caas.common.config;

import com.huawei.caas.HwCaasEngine;
import com.huawei.usp.UspCfg;

/**
 * Holds only constants and static methods, and the private constructor below stops anyone from
 * creating an instance.
 */
public class CaasConfig {
    /**
     * Each key in this group is one more than the key before it, so the group runs 0, 1, 2, 3.
     */
    public static final int JEN_UHIACT_CFG_SERVERADDR = 0;
    public static final int JEN_UHIACT_CFG_SERVERPORT = JEN_UHIACT_CFG_SERVERADDR + 1;
    public static final int JEN_UHIACT_CFG_HTTPTYPE = JEN_UHIACT_CFG_SERVERPORT + 1;
    public static final int JEN_UHIACT_CFG_PROFILE = JEN_UHIACT_CFG_HTTPTYPE + 1;

    /**
     * The JEN_UHISIGN keys reuse the values 0 to 3 from the group above, so the same number names
     * a different item depending on which group the caller means. The numbering then jumps from 3
     * to 5.
     */
    public static final int JEN_UHISIGN_CFG_COM_ID = JEN_UHIACT_CFG_SERVERADDR;
    public static final int JEN_UHISIGN_CFG_ACCOUNT = JEN_UHIACT_CFG_SERVERPORT;
    public static final int JEN_UHISIGN_CFG_DEVICE_ID = JEN_UHIACT_CFG_HTTPTYPE;
    public static final int JEN_UHISIGN_CFG_PROFILE = JEN_UHIACT_CFG_PROFILE;
    public static final int JEN_UHISIGN_CFG_PUSH_TOKEN = 5;
    public static final int JEN_UHISIGN_CFG_PHONE_NUM = 6;
    public static final int JEN_UHISIGN_CFG_DOMAIN = 7;
    public static final int JEN_UHISIGN_CFG_PORT = 8;
    public static final int JEN_UHISIGN_CFG_HB_WAIT_TIME = 9;
    public static final int JEN_UHISIGN_CFG_HB_EXPIRE = 10;
    public static final int JEN_UHISIGN_CFG_LINK_ID = 11;
    public static final int JEN_UHISIGN_CFG_DEVICE_TYPE = 12;
    public static final int JEN_UHISIGN_CFG_SYNC_EVENT = 13;
    public static final int JEN_UHISIGN_CFG_HTTPTYPE = 14;
    public static final int JEN_UHISIGN_CFG_APP_NAME = 15;
    public static final int JEN_UHISIGN_CFG_APP_VER = 16;
    public static final int JEN_UHISIGN_CFG_DEVICE_MODEL = 17;
    public static final int JEN_UHISIGN_CFG_REGION_ID = 18;
    public static final int JEN_UHISIGN_CFG_MCC_MNC = 19;
    public static final int JEN_UHISIGN_CFG_EMUI_VER = 20;
    public static final int JEN_UHISIGN_CFG_ROM_VER = 21;
    public static final int JEN_UHISIGN_CFG_EXT_INFO = 22;
    public static final int JEN_UHISIGN_CFG_CLIENT_VER = 23;
    public static final int JEN_UHISIGN_CFG_PROTOCOL_VER = 24;
    public static final int JEN_UHISIGN_CFG_CAASSDK_VER = 25;
    public static final int JEN_UHISIGN_CFG_COUNTRY_CODE = 26;

    /**
     * Keys from here to 107 are spelled out one by one rather than chained, so inserting a key
     * means renumbering the ones after it by hand.
     */
    public static final int JEN_UHISIGN_CFG_AUTH_CODE = 27;
    public static final int JEN_UHISIGN_CFG_COMTOKEN = 28;
    public static final int JEN_UHISIGN_CFG_COMTOKEN_EXP = 29;
    public static final int JEN_UHISIGN_CFG_TRACE_ID = 30;
    public static final int JEN_UHISIGN_CFG_WIFI_IPV4ADDR = 31;
    public static final int JEN_UHISIGN_CFG_WIFI_IPV6ADDR = 32;
    public static final int JEN_UHISIGN_CFG_CELLULAR_IPV4ADDR = 33;
    public static final int JEN_UHISIGN_CFG_CELLULAR_IPV6ADDR = 34;
    public static final int JEN_UHISIGN_CFG_WIFI_CONNECT_FLAG = 35;
    public static final int JEN_UHISIGN_CFG_CELLULAR_CONNECT_FLAG = 36;
    public static final int JEN_UHISIGN_CFG_RELOGIN_COUNT = 37;
    public static final int JEN_UHISIGN_CFG_CONSEC_RELOGIN_COUNT = 38;
    public static final int JEN_UHISIGN_CFG_CALL_STATE = 39;
    public static final int JEN_UHISIGN_CFG_CTR_IP = 40;
    public static final int JEN_UHISIGN_CFG_CTR_PORT = 41;
    public static final int JEN_UHISIGN_CFG_CTR_KEY = 42;
    public static final int JEN_UHISIGN_CFG_CTR_GRPNUM = 43;
    public static final int JEN_UHISIGN_CFG_CTR_EXPIR = 44;
    public static final int JEN_UHISIGN_CFG_CTR_TRYNUM = 45;
    public static final int JEN_UHISIGN_CFG_CTR_REQ_INTERVAL = 46;
    public static final int JEN_UHISIGN_CFG_TRS_REQ_INTERVAL = 47;
    public static final int JEN_UHISIGN_CFG_TRS_REQ_MAX_TIME = 48;
    public static final int JEN_UHISIGN_CFG_TRS_ACCESS = 49;
    public static final int JEN_UHISIGN_CFG_TRS_UPDATE_TIME = 50;
    public static final int JEN_UHISIGN_CFG_CELLULAR_NET_CLASS = 51;
    public static final int JEN_UHISIGN_CFG_METERED_HINT = 52;
    public static final int JEN_UHISIGN_CFG_LOCAL_MCC_MNC = 53;
    public static final int JEN_UHISIGN_CFG_MAX_CALL_DURATION = 54;
    public static final int JEN_UHISIGN_CFG_ROOT_KEY_FACTORY = 55;
    public static final int JEN_UHISIGN_CFG_OS_VER = 56;
    public static final int JEN_UHISIGN_CFG_RTN_APPKEY = 57;
    public static final int JEN_UHISIGN_CFG_RTN_TOKEN = 58;
    public static final int JEN_UHISIGN_CFG_RTN_TOKEN_EXPIRES = 59;
    public static final int JEN_UHISIGN_CFG_COUNTRY_ISO = 60;
    public static final int JEN_UHISIGN_CFG_COUNTRY_SOURCE = 61;
    public static final int JEN_UHISIGN_CFG_RTN_TOKEN_TIMESTMP = 62;
    public static final int JEN_UHISIGN_CFG_COUNTRY_WHITELIST = 63;
    public static final int JEN_UHISIGN_CFG_P2P = 64;
    public static final int JEN_UHISIGN_CFG_MESSAGE = 65;
    public static final int JEN_UHISIGN_CFG_CALL_TRANSFER = 66;

    public static final int JEN_UHISIGN_CFG_LOW_LIGHT_EFFECT = 67;
    public static final int JEN_UHISIGN_CFG_SUPER_RESOL_EFFECT = 68;
    public static final int JEN_UHISIGN_CFG_BEAUTY = 69;
   public static final int JEN_UHISIGN_CFG_TRS_PERSIST = 70;
    public static final int JEN_UHISIGN_CFG_WIFI_NIC_NAME = 71;
    public static final int JEN_UHISIGN_CFG_CELLULAR_NIC_NAME = 72;
    public static final int JEN_UHISIGN_CFG_SDK_VERSION_STATE = 73;
    public static final int JEN_UHISIGN_CFG_CAP_DISCOVERY_PERIOD = 74;
    public static final int JEN_UHISIGN_CFG_MEETIME_MESSAGE_CONFIG = 75;

    public static final int JEN_UHISIGN_CFG_RCS_MESSAGE_CONFIG = 76;
    public static final int JEN_UHISIGN_CFG_RCSCOMTOKEN = 77;
    public static final int JEN_UHISIGN_CFG_RCSCOMTOKEN_EXP = 78;
    public static final int JEN_UHISIGN_CFG_RCS_COM_ID = 79;
    public static final int JEN_UHISIGN_CFG_RCS_ACCOUNT = 80;
    public static final int JEN_UHISIGN_CFG_RCS_SYNC_EVENT = 81;
    public static final int JEN_UHISIGN_CFG_RCS_LOGIN_ID = 82;
    public static final int JEN_UHISIGN_CFG_MEE_LOGIN_ID = 83;
    public static final int JEN_UHISIGN_CFG_RCS_RELOGIN_COUNT = 84;
    public static final int JEN_UHISIGN_CFG_RCS_CONSEC_RELOGIN_COUNT = 85;
    public static final int JEN_UHISIGN_CFG_RCS_PUSH_TOKEN = 86;
    public static final int JEN_UHISIGN_CFG_RCS_DEVICE_TYPE = 87;
    public static final int JEN_UHISIGN_CFG_SUP_SAFE_MODE = 88;
    public static final int JEN_UHISIGN_CFG_SAFE_MODE_CHECK_LOGIC = 89;
    public static final int JEN_UHISIGN_CFG_MEETIME_CONFIG_VER = 90;
    public static final int JEN_UHISIGN_CFG_RCS_CONFIG_VER = 91;
    public static final int JEN_UHISIGN_CFG_SUPPORT_CALL_SERVICE = 92;
    public static final int JEN_UHISIGN_CFG_SUPPORT_MSG_SERVICE = 93;

    public static final int JEN_UHISIGN_CFG_RECENT_CONTACT_QUERY_PERIOD = 94;
    public static final int JEN_UHISIGN_CFG_CONTACT_QUERY_PERIOD = 95;
    public static final int JEN_UHISIGN_CFG_SUPPORT_UPLOAD_ALL_CONTACTS = 96;
    public static final int JEN_UHISIGN_CFG_BOOTTIME_HB_REQ = 97;
    public static final int JEN_UHISIGN_CFG_BOOTTIME_HB_RSP = 98;
    public static final int JEN_UHISIGN_CFG_SERVER_INIT_TIME = 99;
    public static final int JEN_UHISIGN_CFG_EMERGENCY_CALL_CFG_VER = 100;
    public static final int JEN_UHISIGN_CFG_RTX_POLICY = 101;

    public static final int JEN_UHISIGN_CFG_LOGIN_VERSION = 102;
    public static final int JEN_UHISIGN_CFG_LOGIN_MODE = 103;
    public static final int JEN_UHISIGN_CFG_NUMBER_VERIFY_PERIOD = 104;
    public static final int JEN_UHISIGN_CFG_MAX_PARTICIPANTS_NUM = 105;
    public static final int JEN_UHISIGN_CFG_LOGIN_CONFIG = 106;
    public static final int JEN_UHISIGN_CFG_SUPPORT_FULL_SAMPLINGRATE = 107;
    /**
     * The numbering jumps from 107 to 114 here, and later skips 117, 124, 126, 127 and 131. Loops
     * or arithmetic that assume consecutive keys would touch numbers that no constant names.
     */
    public static final int JEN_UHISIGN_CFG_SKIP_RSA_GENERATE_KEY = 114;
    public static final int JEN_UHISIGN_CFG_RSA_PUBKEY = 115;

    public static final int JEN_UHISIGN_CFG_RSA_PRVKEY = 116;
    public static final int JEN_UHISIGN_CFG_CLIENT_PUBLIC_KEY = 118;
    public static final int JEN_UHISIGN_CFG_CLIENT_PRIVATE_KEY = 119;
    public static final int JEN_UHISIGN_CFG_MSG_CLOUD_PUB_KEY = 120;
    public static final int JEN_UHISIGN_CFG_MSG_CLOUD_PUB_KEY_VER = 121;

    public static final int JEN_UHISIGN_CFG_CLOUD_SIGNATURE = 122;
    public static final int JEN_UHISIGN_CFG_CLOUD_PUBKEY_MAX_VER = 123;
    public static final int JEN_UHISIGN_CFG_MINOR_NIC_NAME = 125;
    public static final int JEN_UHISIGN_CFG_CALL_OPT_CAPABILITY = 128;
    public static final int JEN_UHISIGN_CFG_DUAL_LINK_CAPABILITY = 129;

    public static final int JEN_UHISIGN_CFG_WORK_STATE = 130;
    public static final int JEN_UHISIGN_CFG_LONG_TIME_OFFLINE_PERIOD = 132;
    public static final int JEN_UHISIGN_CFG_HEART_BEAT_CYCLE = 133;
    public static final int JEN_UHISIGN_CFG_TEMPERATURE_CONTROL = 134;

    public static final int JEN_UHISIGN_CFG_BOARD_PLATFORM = 135;
    public static final int JEN_UHISIGN_CFG_RTX_KEEPALIVE_TIME = 136;
    public static final int JEN_UHISIGN_CFG_CALL_KEEPALIVE_TIME = 137;
    /**
     * This constant is spelled JEN_HISIGN, not JEN_UHISIGN, but its value 138 continues the same
     * run as the keys around it.
     */
    public static final int JEN_HISIGN_CFG_ALG_CAP = 138;
    public static final int JEN_UHISIGN_CFG_SUPPORT_QUIC = 139;
    public static final int JEN_UHISIGN_CFG_WSS_URL = 140;
    public static final int JEN_UHISIGN_CFG_MT_SCENARIO = 141;
    public static final int JEN_UHISIGN_CFG_CAAS_SCENARIO = 142;
    public static final int JEN_UHISIGN_CFG_FORBIDDEN_SDK_LOGIN = 143;
    public static final int JEN_UHISIGN_CFG_CONFIG_SET_INFO_FORCE_UPDATE = 144;

    /**
     * The JEN_UHICNTOR keys overlap the JEN_UHISIGN values. 0 equals JEN_UHISIGN_CFG_COM_ID, and
     * 40 to 43 equal the CTR keys, so the number alone does not tell the groups apart.
     */
    public static final int JEN_UHICNTOR_CFG_COM_ID = 0;
    public static final int JEN_UHICNTOR_CFG_FOREGROUND_STATE = 40;
    public static final int JEN_UHICNTOR_CFG_STT_ENABLE_STATE = 41;
    public static final int JEN_UHICNTOR_CFG_REPORT_INTEVAL = 42;
    public static final int JEN_UHICNTOR_CFG_RANDOM_SCOPE = 43;
    public static final int JEN_UHICNTOR_CFG_FLAG_ISLOGOUT = 128;

    /**
     * These keys are declared as short, in the range 401 to 406. They widen to int without change
     * when passed to the int-key helpers below.
     */
    public static final short JEN_UHIBASE_CFG_ENABLE_HIQUIC = 401;
    public static final short JEN_UHIBASE_CFG_ENABLE_QUIC = 402;
    public static final short JEN_UHIBASE_CFG_ENABLE_HTTP2 = 403;
    public static final short JEN_UHIBASE_CFG_QUIC_URL = 404;
    public static final short JEN_UHIBASE_CFG_QUIC_PORT = 405;
    public static final short JEN_UHIBASE_CFG_ENABLE_WBS = 406;

    /**
     * These keys are chained from 0, the same way as the first group, giving 0 to 3.
     */
    public static final int JEN_UHIDEC_CFG_SERVERADDR = 0;
    public static final int JEN_UHIDEC_CFG_SERVERPORT = JEN_UHIDEC_CFG_SERVERADDR + 1;
    public static final int JEN_UHIDEC_CFG_WORKMODE = JEN_UHIDEC_CFG_SERVERPORT + 1;
    public static final int JEN_UHIDEC_CFG_MP_LOC_SWITCH = JEN_UHIDEC_CFG_WORKMODE + 1;

    /**
     * These keys are numbered from 0, so the AES key item is 1.
     */
    public static final int JEN_UHICHAN_CFG_FILE_DESCRIPTOR = 0;
    public static final int JEN_UHICHAN_CFG_AES_KEY = JEN_UHICHAN_CFG_FILE_DESCRIPTOR + 1;

    /**
     * Private and empty, so the class is only ever used through its static members.
     */
    private CaasConfig() {
    }

    /**
     * Reads an unsigned-int item through a new UspCfg and returns it as a Java int. The key is
     * passed on unchanged, and nothing here checks which group it belongs to.
     */
    public static int getIntTrsConfig(int key) {
        UspCfg tmp = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        return tmp.getUint(key);
    }

    /**
     * Writes value under key through a new UspCfg. Because every helper builds its handle from the
     * same instance id and 16, a later getIntTrsConfig with the same key goes to the same place.
     */
    public static void setIntTrsConfig(int key, int value) {
        UspCfg tmp = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        tmp.setUint(key, value);
    }

    /**
     * Reads a string item through a new UspCfg. Whatever getString gives for an unset key is
     * returned as is.
     */
    public static String getStringTrsConfig(int key) {
        UspCfg tmp = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        return tmp.getString(key);
    }

    /**
     * Stores value under key through a new UspCfg, matching getStringTrsConfig.
     */
    public static void setStringTrsConfig(int key, String value) {
        UspCfg tmp = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        tmp.setString(key, value);
    }
/**
 * Each feature flag is a single bit, from 0x100 up to 0x1000. Flags can be combined with | into
 * one mask, and they do not overlap the low byte 0x00 to 0xFF.
 */
public static final int CFG_CALL_FEATRUE_FORBID_HIGH_PRIORITY_AUDIO = 0x00000100;
    public static final int CFG_CALL_FEATRUE_FORBID_MODEM_LINKAGE = 0x00000200;
    public static final int CFG_CALL_FEATRUE_FORBID_TUNNEL_CREATE_PRE = 0x00000400;
    public static final int CFG_CALL_FEATRUE_FORBID_SIGNIN_WITH_SYNC = 0x00000800;
    public static final int CFG_CALL_FEATRUE_FORBID_CAR_SR = 0x00001000;
    /**
     * Returns the bits of mask that are also set in the stored call-service word, not a boolean.
     * For example, if the stored word is 0x00000900, a mask of
     * CFG_CALL_FEATRUE_FORBID_SIGNIN_WITH_SYNC (0x800) returns 0x800 and a mask of
     * CFG_CALL_FEATRUE_FORBID_CAR_SR (0x1000) returns 0. Callers should test the result against 0
     * rather than against 1.
     */
    public static int getCfgCallFeatureFlag(int mask) {
        UspCfg tmp = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        // The key is fixed to JEN_UHISIGN_CFG_SUPPORT_CALL_SERVICE (92), so the feature bits live
        // in the same word that setIntTrsConfig writes for that key. With a mask of 0, the result
        // is always 0.
        return mask & tmp.getUint(JEN_UHISIGN_CFG_SUPPORT_CALL_SERVICE);
    }
}
