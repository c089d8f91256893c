/*
 * Gives Java access to a native configuration store addressed by instance id, config id and key,
 * with an array index for the array variants. The static natives take every id explicitly. An
 * instance fixes instId and cfgId at construction, and each of its methods forwards its arguments
 * to the static native of the same name. The constants name the key, mode and group numbers that
 * callers pass. Values repeat across prefix groups, for example JEN_UREG_CFG_USRNAME and
 * JEN_UDNS_CFG_SERVER_ADDR are both 0, so a bare number does not tell which constant was meant.
 */
package com.huawei.usp;

public class UspCfg {
    /**
     * The JEN_UCALL_CFG_ values are 10 and 51 to 54, not a contiguous run.
     */
    public static final int JEN_UCALL_CFG_AUDIO_SRTP = 10;
    public static final int JEN_UCALL_CFG_VIDEO_MODE = 51;
    public static final int JEN_UCALL_CFG_SPTAVPF = 52;
    public static final int JEN_UCALL_CFG_MAXBR_MODE = 53;
    public static final int JEN_UCALL_CFG_PLAY_SOUND_WITHOUT_100REL = 54;
    /**
     * JEN_UBASE_CFG_ values are not in declaration order; COUNTRY_CODE is declared last but is 0.
     */
    public static final int JEN_UBASE_CFG_AREA_CODE = 1;
    public static final int JEN_UBASE_CFG_COLLECTLOG_PATH = 14;
    public static final int JEN_UBASE_CFG_UE_CELL_PHONE_MODEL = 17;
    public static final int JEN_UBASE_CFG_UE_OS_VERSION = 18;
    public static final int JEN_UBASE_CFG_COUNTRY_CODE = 0;
    /**
     * The 13 JEN_UREG_CFG_ constants are distinct and cover 0 to 10 plus 49 and 50, declared out
     * of value order.
     */
    public static final int JEN_UREG_CFG_PASSWORD = 1;
    public static final int JEN_UREG_CFG_NICKNAME = 4;
    public static final int JEN_UREG_CFG_REG_IP = 9;
    public static final int JEN_UREG_CFG_REG_IP_COUNT = 50;
    public static final int JEN_UREG_CFG_LOCAL_PORT = 8;
    public static final int JEN_UREG_CFG_AUTHNAME = 2;
    public static final int JEN_UREG_CFG_USRNAME = 0;
    public static final int JEN_UREG_CFG_DOMAIN = 3;
    public static final int JEN_UREG_CFG_TRANS_TYPE = 5;
    public static final int JEN_UREG_CFG_PRIVATE_IP = 6;
    public static final int JEN_UREG_CFG_VIRTUAL_IP = 7;
    public static final int JEN_UREG_CFG_REG_PORT = 10;
    public static final int JEN_UREG_CFG_DNS_TYPE = 49;
    /**
     * JEN_UDNS_CFG_ keys are 0, 1, 6 and 7.
     */
    public static final int JEN_UDNS_CFG_SERVER_ADDR = 0;
    public static final int JEN_UDNS_CFG_SERVER_PORT = 1;
    public static final int JEN_UDNS_CFG_THIRD_QUERY_WAITTIME = 6;
    public static final int JEN_UDNS_CFG_QUERY_TIME_LEN = 7;
    /**
     * These request and response numbers run 0 to 4 and do not match UspDns's JEN_UDNS_RR_
     * numbering, where the NAPTR request is 1 rather than 0.
     */
    public static final int JEN_UDNS_NAPTR_REQ = 0;
    public static final int JEN_UDNS_SRV_REQ = 1;
    public static final int JEN_UDNS_A_REQ = 2;
    public static final int JEN_UDNS_SRVA_REQ = 3;
    public static final int JEN_UDNS_RSP = 4;
    /**
     * Two constants from further prefix groups sit here, with values 1 and 5.
     */
    public static final int JEN_ULGN_CFG_NETDELAYRPT_TIME = 1;
    public static final int JEN_UNDS_CFG_USE_THIRD_QUERY = 5;
    /**
     * JUCFG_ values are distinct within their group but not contiguous. The group continues
     * further down with UPORTAL, MME, MQTT and the block from DMA onwards.
     */
    public static final int JUCFG_BASE = 1;
    public static final int JUCFG_LGN = 2;
    public static final int JUCFG_REG = 3;
    public static final int JUCFG_CALL = 4;
    public static final int JUCFG_IM = 5;
    public static final int JUCFG_SOCK = 8;
    public static final int JUCFG_DNS = 36;
    public static final int JUCFG_ICE = 11;
    public static final int JUCFG_BIND = 12;
    public static final int JUCFG_ROOM = 14;
    public static final int JUCFG_HIACT = 15;
    public static final int JUCFG_HISIGN = 16;
    public static final int JUCFG_HIRICH = 17;
    public static final int JUCFG_HICALL = 18;
    public static final int JUCFG_HITUN = 19;
    public static final int JUCFG_HIIMSYNC = 20;
    public static final int JUCFG_HIIMSEND = 21;
    public static final int JUCFG_HIP2P = 22;
    public static final int JUCFG_HIDEC = 23;
    public static final int JUCFG_LWDM = 38;
    public static final int JUCFG_STG = 34;
    /**
     * JEN_UICE_CFG_ uses 0, 1, 3 and 4, skipping 2.
     */
    public static final int JEN_UICE_CFG_SERVER_ADDR = 0;
    public static final int JEN_UICE_CFG_SERVER_PORT = 1;
    public static final int JEN_UICE_CFG_TURN_USERNAME = 3;
    public static final int JEN_UICE_CFG_TURN_PASSWORD = 4;
    /**
     * A two-value pair, 0 and 1.
     */
    public static final int JEN_UTLS_VERY_NONE = 0;
    public static final int JEN_UTLS_VERY_REQUIRE = 1;
    public static final int JUCFG_UPORTAL = 33;
    /**
     * The 37 JEN_UHISIGN_CFG_ constants run consecutively from 0 to 36 in declaration order, each
     * value used once.
     */
    public static final int JEN_UHISIGN_CFG_COM_ID = 0;
    public static final int JEN_UHISIGN_CFG_ACCOUNT = 1;
    public static final int JEN_UHISIGN_CFG_DEVICE_ID = 2;
    public static final int JEN_UHISIGN_CFG_PROFILE = 3;
    public static final int JEN_UHISIGN_CFG_ACCESS_TOKEN = 4;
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
    /**
     * JEN_UMME_CFG_ keys are 0, 1, 5, 10, 11 and 12, with the group number JUCFG_MME declared
     * among them.
     */
    public static final int JEN_UMME_CFG_PAUSE_MODE = 0;
    public static final int JEN_UMME_CFG_HME_LOGPATH = 1;
    public static final int JEN_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;
    public static final int JUCFG_MME = 40;
    public static final int JEN_UMME_CFG_ALOGLEVEL = 10;
    public static final int JEN_UMME_CFG_VLOGLEVEL = 11;
    public static final int JEN_UMME_CFG_CONF_MAX_ENCLEVEL = 12;
    /**
     * The JEN_UMQTT_CFG_ keys that follow start at 1, not 0, and run to 8.
     */
    public static final int JUCFG_MQTT = 52;
    public static final int JEN_UMQTT_CFG_ADDR = 1;
    public static final int JEN_UMQTT_CFG_PORT = 2;
    public static final int JEN_UMQTT_CFG_CID = 3;
    public static final int JEN_UMQTT_CFG_TOPIC = 4;
    public static final int JEN_UMQTT_CFG_TCP_TLS = 5;
    public static final int JEN_UMQTT_CFG_USERNAME = 6;
    public static final int JEN_UMQTT_CFG_PWD = 7;
    public static final int JEN_UMQTT_CFG_MSGTOPIC = 8;
    /**
     * JEN_USOCK_CFG_ keys are 5 and then 16 to 19.
     */
    public static final int JEN_USOCK_CFG_TRUST_CA_FILE = 5;
    public static final int JEN_USOCK_CFG_TLS_CIPHERS = 16;
    public static final int JEN_USOCK_CFG_TLS_MODE = 17;
    public static final int JEN_USOCK_CFG_TLS_VERIFY_MODE = 18;
    public static final int JEN_USOCK_CFG_TLS_VERIFY_DOMAIN_AND_IP = 19;
    public static final int JUCFG_DMA = 31;
    public static final int JUCFG_MATRIX = 51;
    public static final int JUCFG_SIP = 30;
    public static final int JUCFG_OMP = 29;
    public static final int JUCFG_CAMCALL = 43;
    public static final int JUCFG_HICNTOR = 91;
    public static final int JUCFG_HICHAN = 92;
    public static final int JUCFG_IODEV = 49;
    public static final int JUCFG_OVFIMAGE = 55;
    public static final int JUCFG_OVFRECORD = 54;
    public static final int JUCFG_HWPUSH = 48;
    public static final int JUCFG_ONVIF = 53;
    public static final int JUCFG_PRESENCE = 61;
    public static final int JUCFG_MQTA = 45;
    public static final int JUCFG_IOCMREG = 57;
    /**
     * Each mode constant's value equals its trailing digit.
     */
    public static final int JEN_UTLS_METHOD_CFG_MODE0 = 0;
    public static final int JEN_UTLS_METHOD_CFG_MODE1 = 1;
    public static final int JEN_UTLS_METHOD_CFG_MODE2 = 2;
    public static final int JEN_UTLS_METHOD_CFG_MODE3 = 3;
    /**
     * Both ids are assigned only in the constructor, so every instance call targets the same
     * instance and config.
     */
    private int mCfgId;
    private int mInstId;

    /**
     * The array variants take the index right after the key and pass it on as given, with no range
     * check in Java.
     */
    public static native int arraySetString(int instId, int cfgId, int key, int idx, String value);

    public static native int arraySetUint(int instId, int cfgId, int key, int idx, int value);

    public static native int arraySetUllong(int instId, int cfgId, int key, int idx, long value);

    public static native String getString(int instId, int cfgId, int key);

    public static native int getUint(int instId, int cfgId, int key);

    public static native long getUllong(int instId, int cfgId, int key);

    /**
     * The policy is a Java char, a 16-bit UTF-16 unit, not an int.
     */
    public static native int setPolicy(int instId, int cfgId, int tag, char policy);

    public static native int setString(int instId, int cfgId, int key, String value);

    public static native int setUint(int instId, int cfgId, int key, int value);

    public static native int setUllong(int instId, int cfgId, int key, long value);

    /**
     * This class offers no byte-array setter to pair with this getter.
     */
    public static native byte[] getDecByteArray(int instId, int cfgId, int key);

    /**
     * Takes only a file path, no instance or config id, and has no instance wrapper.
     */
    public static native int exportFile(String filePath);

    public static native int arrayGetUint(int instId, int cfgId, int key, int idx);

    public static native long arrayGetUllong(int instId, int cfgId, int key, int idx);

    public static native String arrayGetString(int instId, int cfgId, int key, int idx);

    /**
     * Only stores the ids; it makes no native call and does no checks.
     */
    public UspCfg(int instId, int cfgId) {
        mInstId = instId;
        mCfgId = cfgId;
    }

    /**
     * The instance and static methods share names but differ in arity, so these calls resolve to
     * the static natives and do not recurse.
     */
    public int setPolicy(int tag, char policy) {
        return setPolicy(mInstId, mCfgId, tag, policy);
    }

    public int setUint(int key, int value) {
        return setUint(mInstId, mCfgId, key, value);
    }

    public int setUllong(int key, long value) {
        return setUllong(mInstId, mCfgId, key, value);
    }

    public int setString(int key, String value) {
        return setString(mInstId, mCfgId, key, value);
    }

    /**
     * The native result is returned as is; no Java-side default applies when a key is unset.
     */
    public int getUint(int key) {
        return getUint(mInstId, mCfgId, key);
    }

    public long getUllong(int key) {
        return getUllong(mInstId, mCfgId, key);
    }

    public String getString(int key) {
        return getString(mInstId, mCfgId, key);
    }

    public byte[] getDecByteArray(int key) {
        return getDecByteArray(mInstId, mCfgId, key);
    }

    /**
     * The index is forwarded unchanged, leaving any bounds handling to the native side.
     */
    public int arraySetUint(int key, int idx, int value) {
        return arraySetUint(mInstId, mCfgId, key, idx, value);
    }

    public int arraySetUllong(int key, int idx, long value) {
        return arraySetUllong(mInstId, mCfgId, key, idx, value);
    }

    public int arraySetString(int key, int idx, String value) {
        return arraySetString(mInstId, mCfgId, key, idx, value);
    }

    public int arrayGetUint(int key, int idx) {
        return arrayGetUint(mInstId, mCfgId, key, idx);
    }

    public long arrayGetUllong(int key, int idx) {
        return arrayGetUllong(mInstId, mCfgId, key, idx);
    }

    public String arrayGetString(int key, int idx) {
        return arrayGetString(mInstId, mCfgId, key, idx);
    }
}
