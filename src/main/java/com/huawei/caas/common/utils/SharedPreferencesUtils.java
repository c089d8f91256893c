/*
 * Persists the SDK's account, token, key and server-policy settings in two Android
 * SharedPreferences files: a main file and a second file for the RCS values. Each setting has
 * static getters and setters. Every access goes through getSharedPreferences, which on API 26 and
 * above first moves the file into device-protected storage. Some values, such as the phone number,
 * app id, RTN token and the ECDH and RSA keys, are encrypted with CaasSecurityManager on write and
 * decrypted on read, and updateEncryptedData re-encrypts stored secrets once with the current key.
 * Server policy arrives through the saveTrs*Policy methods and is mirrored between storage and
 * CaasConfig. getTrsPolicy reads it back as a TrsPolicyModel and converts older encrypted numeric
 * entries into plain ints along the way.
 */
package com.huawei.caas.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.Constant;
import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.model.TrsPolicyModel;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.voipmgr.common.RtxKeepAliveTimeEntity;
import com.huawei.usp.UspCfg;

import java.util.List;

/**
 * Holds only static members, and the private constructor prevents instances. The only mutable
 * static state is the RTX policy listener; everything else lives in the two preference files.
 */
public class SharedPreferencesUtils {
    private static final int INVALID_VALUE = -1;

    public static final String KEY_ACCOUNT_ID = "account_id";

    public static final String KEY_APP_ID = "app_id";

    public static final String KEY_BEIDOU_CONFIG = "beidouConfig";

    /**
     * Written by saveRtxKeepAliveTime from the two-party value of the first parsed entry.
     * loadTrsConfigToCfg pushes it into CaasConfig as the call keep-alive setting.
     */
    private static final String KEY_CALL_KEEP_ALIVE_TIME = "call_keep_Alive_time";

    public static final String KEY_CAPA_CLIENT = "capability_client";

    public static final String KEY_CAPA_CLOUD = "capability_cloud";

    public static final String KEY_CAP_DISCOVERY_PERIOD = "capability_discovery_period";

    public static final String KEY_CFG_CALL_OPT_CAPABILITY = "capabilitySetSwitch";

    public static final String KEY_CFG_DUAL_LINK_CAPABILITY = "trs_cfg_dualLink";

    private static final String KEY_CFG_LONG_TIME_OFFLINE_PERIOD = "long_time_offline_period";

    private static final String KEY_CLOUD_SIGN_PUB_KEY_MAP = "cloud_signature_pub_key_map";

    private static final String KEY_CLOUD_SIGN_PUB_KEY_VER = "cloud_signature_pub_key_ver";

    public static final String KEY_COM_ID = "communication_id";

    public static final String KEY_COM_TOKEN = "communication_token";

    public static final String KEY_COM_TOKEN_EXP = "communication_token_exp";

    private static final String KEY_CONN_TIME_OUT = "conn_time_out";

    public static final String KEY_COUNTRY_ISO = "country_iso";

    public static final String KEY_COUNTRY_WHITELIST = "country_whitelist";

    public static final String KEY_CTR_EXPIRE = "connector_exp_time";

    /**
     * Holds an encrypted string form of the value kept as an int under KEY_CTR_EXPIRE.
     * getTrsPolicy, through saveConnectorExpire, decrypts it, stores the int under the plain key
     * and deletes this entry. The other *_ENCRYPT keys pair with their plain keys in the same way.
     */
    public static final String KEY_CTR_EXPIRE_ENCRYPT = "connector_expire";

    public static final String KEY_CTR_GRPNUM = "connector_grp_num";

    public static final String KEY_CTR_GRPNUM_ENCRYPT = "connector_grpnum";

    public static final String KEY_CTR_IP = "connector_ip";

    public static final String KEY_CTR_KEY = "connector_key";

    public static final String KEY_CTR_PORT = "connector_port";

    public static final String KEY_CTR_REQ_INTERVAL = "connector_reconnect_interval";

    public static final String KEY_CTR_REQ_INTERVAL_ENCRYPT = "connector_req_interval";

    public static final String KEY_CTR_RETRY_TIMES = "connector_retry_max_times";

    public static final String KEY_CTR_RETRY_TIMES_ENCRYPT = "connector_retry_times";

    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_DEVICE_TYPE = "device_type";

    public static final String KEY_EMERGENCY_CALL_CFG = "emergency_call_cfg";

    public static final String KEY_EMERGENCY_CALL_CFG_VER = "emergency_call_cfg_ver";

    public static final String KEY_ENCRYPT_ECDH_KEY_VERSION = "encrypt_ecdh_key_version";

    public static final String KEY_ENCRYPT_ECDH_PRIVATE_KEY = "encrypt_ecdh_private_key";

    public static final String KEY_ENCRYPT_ECDH_PUBLIC_KEY = "encrypt_ecdh_public_key";

    private static final String KEY_ENCRYPT_RSA_PRV_KEY = "encrypt_rsa_prv_key";

    private static final String KEY_ENCRYPT_RSA_PUB_KEY = "encrypt_rsa_pub_key";

    public static final String KEY_GENERATE_DEVICE_ID = "generateDeviceId";

    public static final String KEY_HEART_BEAT_KEEP_CYCLE_CONFIG = "heartBeatKeepCycleConfig";

    /**
     * Stamp written at the very end of updateEncryptedData. While it equals KEY_STORE_NEW_KEY_VER,
     * the re-encryption pass returns at once, so the pass runs to completion at most once per
     * stored data set.
     */
    private static final String KEY_KEY_STORE_VER = "key_store_version";

    public static final String KEY_LAST_ACCOUNT_ID = "last_account_id";

    private static final String KEY_LOCAL_SAME_VIBRATION = "local_same_vibration";

    public static final String KEY_MAX_CALL_DURATION = "max_call_duration";

    private static final String KEY_MAX_CLOUD_SIGN_PUB_KEY_VER = "max_cloud_signature_pub_key_ver";

    public static final String KEY_MAX_PARTICIPANTS_NUM = "max_participants_num";

    public static final String KEY_MEETIME_CONFIG_VERSION = "meetime_config_version";

    public static final String KEY_MEETIME_MESSAGE_CONFIG = "meetime_message_config";

    private static final String KEY_MP_CALL_KEEP_ALIVE_TIME = "mp_call_keep_Alive_time";

    public static final String KEY_MTS_AES_KEY = "mts_aes_key";

    public static final String KEY_MTS_AES_KEY_GENERATE_TIME = "mts_aes_key_generate_time";

    public static final String KEY_NOTIFIED_POP_GUIDE_FLAG = "notified_pop_guide_flag";

    public static final String KEY_NUMBER_VERIFY_PERIOD = "number_verify_period";

    public static final String KEY_ONLINE_STATUS_QUERY_PERIOD = "online_status_query_period";

    private static final String KEY_P2P_WAIT_RSP_MAX_TIME = "p2p_wait_rsp_max_time";

    private static final String KEY_PHONE_NUMBER = "phone_number";

    private static final String KEY_PROFILE = "profile";

    public static final String KEY_QUERY_PERIOD_BY_CONTACTS = "query_period_by_contacts";

    public static final String KEY_QUERY_PERIOD_BY_RECENT_CONTACTS = "query_period_by_recent_contacts";

    public static final String KEY_RCS_ACCOUNT_ID = "rcs_account_id";

    public static final String KEY_RCS_COM_ID = "rcs_communication_id";

    public static final String KEY_RCS_COM_TOKEN = "rcs_communication_token";

    public static final String KEY_RCS_COM_TOKEN_EXP = "rcs_communication_token_exp";

    public static final String KEY_RCS_CONFIG_VERSION = "rcs_config_version";

    public static final String KEY_RCS_DEVICE_ID = "rcs_device_id";

    public static final String KEY_RCS_DEVICE_TYPE = "rcs_device_type";

    public static final String KEY_RCS_MESSAGE_CONFIG = "rcs_message_config";

    public static final String KEY_RED_PCK_SETTINGS = "redPacketSettings";

    private static final String KEY_RTC_KEEP_ALIVE_TIME = "rtx_keep_alive_time_in_second";

    public static final String KEY_RTN_TOKEN = "rtn_token";

    public static final String KEY_RTN_TOKEN_EXP = "rtn_token_exp";

    public static final String KEY_RTN_TOKEN_EXP_TIME = "rtn_token_exp_time";

    public static final String KEY_RTX_POLICY = "rtx_policy";

    public static final String KEY_SAFE_MODE_CHECK_LOGIC = "safe_mode_check_logic";

    public static final String KEY_SAULT_VALUE = "sault_value";

    private static final String KEY_SDK_ABILITY = "sdk_ability";

    public static final String KEY_SHORT_DEVICE_ID = "short_device_id";

    /**
     * saveShortDeviceId keeps exactly this many leading characters and ignores any id shorter than
     * this.
     */
    public static final int KEY_SHORT_DEVICE_ID_LENGTH = 10;

    private static final String KEY_SIGNATURE_BY_CLOUD = "signature_by_cloud";

    private static final String KEY_SIGNATURE_CREATE_TIME = "signature_create_time";

    private static final String KEY_SIGNATURE_PRI_KEY = "signature_pri_key";

    private static final String KEY_SIGNATURE_PUB_KEY = "signature_pub_key";

    private static final String KEY_SKIP_RSA_GENERATE = "skip_rsa_generate_key";

    /**
     * Target value for KEY_KEY_STORE_VER. A missing stamp reads as 0 through getInt, so data that
     * has never been migrated is always treated as needing the pass.
     */
    private static final int KEY_STORE_NEW_KEY_VER = 1;

    public static final String KEY_SUPPORT_CALL_SERVICE = "support_call_service";

    public static final String KEY_SUPPORT_EARLY_JOIN = "support_early_join";

    private static final String KEY_SUPPORT_FULL_SAMPLING_RATE = "full_sampling_rate";

    public static final String KEY_SUPPORT_MESSAGE_SERVICE = "support_message_service";

    private static final String KEY_SUPPORT_P2P_RELAY = "support_p2p_relay";

    public static final String KEY_SUPPORT_QUIC = "support_quic";

    public static final String KEY_SUPPORT_SAFE_MODE = "is_support_safe_mode";

    public static final String KEY_SUPPORT_UPLOAD_ALL_CONTACTS = "support_upload_all_contacts";

    private static final String KEY_TEMPERATURE_CONTROL = "temperature_control";

    public static final String KEY_TRS_ACCESS = "trs_access";

    public static final String KEY_TRS_REQ_INTERVAL = "trs_req_interval";

    public static final String KEY_TRS_REQ_INTERVAL_ENCRYPT = "trs_request_interval";

    public static final String KEY_TRS_REQ_MAX_TIMES = "trs_req_max_times";

    public static final String KEY_TRS_REQ_MAX_TIMES_ENCRYPT = "trs_request_max_times";

    public static final String KEY_TRS_TIMER_EXP = "trs_timer_exp_time";

    public static final String KEY_TRS_TIMER_EXP_ENCRYPT = "trs_timer_expiry";

    private static final String KEY_TUN_CREATE_PRE = "tun_create_pre";

    public static final String KEY_WSS_URL = "wss_url";

    /**
     * Main preference file. Every method without Rcs in its name reads or writes here, and clear()
     * wipes only this file.
     */
    private static final String SP_NAME = "sdk_preference";

    /**
     * Separate preference file for the RCS values. It is reached only through the *Rcs methods, so
     * clear() leaves it intact and clearRcs() is needed to wipe it.
     */
    private static final String SP_RCS_NAME = "sdk_rcs_preference";

    public static final String SWITCH_ON = "1";

    /**
     * Marker that saveTemperatureControl stores, in both preferences and CaasConfig, when the
     * policy has no temperature-control JSON, so an empty policy can be told apart from a value
     * that was never written.
     */
    public static final String VALUE_NO_DATA = "no data";

    public static final String VALUE_OFF = "off";

    public static final String VALUE_ON = "on";

    /**
     * Single static listener slot. setRtxPolicyListener replaces any earlier listener, and
     * saveTrsRoutePolicy calls it after writing new route values.
     */
    private static RtxPolicyListener sRtxPolicyListener;

    private SharedPreferencesUtils() {
    }

    /**
     * The warning is logged even when context is null and nothing is cleared. Only the main file
     * is wiped; RCS values need clearRcs.
     */
    public static void clear(Context context) {
        HwLogUtil.w(SP_NAME, "clear!!!");
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context, SP_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() followed by commit() wipes every key in the main file synchronously, including
        // account ids, tokens and the key-store stamp, so a later updateEncryptedData call will
        // run again.
        editor.clear();
        editor.commit();
    }

    /**
     * Unlike the String put and getString, this does not fall back to the engine context, so a
     * null context makes the removal a no-op.
     */
    public static void remove(Context context, String key) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, 0).edit().remove(key).commit();
    }

    public static void put(Context context, String key, String value) {
        Context context2 = context;
        // Only this String overload and getString substitute HwCaasEngine.getContext() for a null
        // context. The boolean, int and long overloads silently skip the write instead. Callers
        // that may pass null, such as saveAppId and the account-id setters, rely on this fallback.
        if (context2 == null) {
            context2 = HwCaasEngine.getContext();
        }
        Context contextTemp = context2;
        if (contextTemp == null) {
            return;
        }
        // commit() writes synchronously before returning; its boolean result is not checked, so a
        // failed write is not reported to the caller.
        getSharedPreferences(contextTemp, SP_NAME, 0).edit().putString(key, value).commit();
    }

    public static void put(Context context, String key, boolean value) {
        // No engine-context fallback here: a null context drops the write. The int and long
        // overloads below behave the same way.
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, 0).edit().putBoolean(key, value).commit();
    }

    public static void put(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, 0).edit().putInt(key, value).commit();
    }

    public static void put(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, 0).edit().putLong(key, value).commit();
    }

    /**
     * Returns null only when both the given and the engine context are null. A key that was never
     * written returns the empty string, so callers that test with TextUtils.isEmpty treat both
     * cases alike.
     */
    public static String getString(Context context, String key) {
        Context context2 = context;
        if (context2 == null) {
            context2 = HwCaasEngine.getContext();
        }
        Context contextTemp = context2;
        if (contextTemp == null) {
            return null;
        }
        // SharedPreferences throws ClassCastException when a key holds a value of another type, so
        // each key must be read with the same type it was written with. For example, a key written
        // as an int through put(context, key, int) cannot be read with getString.
        return getSharedPreferences(contextTemp, SP_NAME, 0).getString(key, "");
    }

    /**
     * A missing key and a stored 0 both read as 0. Use the three-argument form with a sentinel
     * when the two must be told apart.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * A null context returns the caller's default, so getSupportQuic yields -1 both for a missing
     * key and for a missing context.
     */
    public static int getInt(Context context, String key, int valueDefault) {
        if (context == null) {
            return valueDefault;
        }
        return getSharedPreferences(context, SP_NAME, 0).getInt(key, valueDefault);
    }

    public static boolean getBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        return getSharedPreferences(context, SP_NAME, 0).getBoolean(key, false);
    }

    public static long getLong(Context context, String key) {
        if (context == null) {
            return 0;
        }
        return getSharedPreferences(context, SP_NAME, 0).getLong(key, 0);
    }

    /**
     * The counterpart of clear() for the RCS file. It wipes RCS account, com-id, token and config
     * entries but leaves the main file untouched.
     */
    public static void clearRcs(Context context) {
        HwLogUtil.w(SP_RCS_NAME, "clear!!!");
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context, SP_RCS_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static void removeRcs(Context context, String key) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, 0).edit().remove(key).commit();
    }

    /**
     * None of the RCS writers fall back to the engine context; a null context drops the write.
     */
    public static void putRcs(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, 0).edit().putString(key, value).commit();
    }

    public static void putRcs(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, 0).edit().putBoolean(key, value).commit();
    }

    public static void putRcs(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, 0).edit().putInt(key, value).commit();
    }

    public static void putRcs(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_RCS_NAME, 0).edit().putLong(key, value).commit();
    }

    /**
     * Returns null for a null context and "" for a missing key, the same contract as getString
     * except that there is no engine-context fallback.
     */
    public static String getRcsString(Context context, String key) {
        if (context == null) {
            return null;
        }
        return getSharedPreferences(context, SP_RCS_NAME, 0).getString(key, "");
    }

    public static int getRcsInt(Context context, String key) {
        if (context == null) {
            return 0;
        }
        return getSharedPreferences(context, SP_RCS_NAME, 0).getInt(key, 0);
    }

    public static boolean getRcsBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        return getSharedPreferences(context, SP_RCS_NAME, 0).getBoolean(key, false);
    }

    public static long getRcsLong(Context context, String key) {
        if (context == null) {
            return 0;
        }
        return getSharedPreferences(context, SP_RCS_NAME, 0).getLong(key, 0);
    }

    /**
     * The number is stored only in encrypted form, and only through this method. The early null
     * check means the engine-context fallback inside put is never used here.
     */
    public static void savePhoneNumber(Context context, String phoneNumber) {
        if (context == null) {
            return;
        }
        put(context, KEY_PHONE_NUMBER, CaasSecurityManager.encrypt(phoneNumber));
    }

    /**
     * A null context gives "" here instead of reaching getString's engine-context fallback.
     * Otherwise the stored cipher text, or "" when the key is missing, is handed to decrypt.
     */
    public static String getPhoneNumber(Context context) {
        if (context == null) {
            return "";
        }
        return CaasSecurityManager.decrypt(getString(context, KEY_PHONE_NUMBER));
    }

    public static void saveLocalSameVibration(Context context, boolean same) {
        if (context == null) {
            return;
        }
        put(context, KEY_LOCAL_SAME_VIBRATION, same);
    }

    /**
     * Returns a tri-state value: null when the context is null or the key was never written,
     * otherwise the stored boolean. The contains check is needed because getBoolean alone would
     * report a missing key as false.
     */
    public static Boolean getLocalSameVibration(Context context) {
        if (context == null) {
            return null;
        }
        if (!containsSp(context, KEY_LOCAL_SAME_VIBRATION)) {
            return null;
        }
        return Boolean.valueOf(getBoolean(context, KEY_LOCAL_SAME_VIBRATION));
    }

    public static void clearPhoneNumber(Context context) {
        if (context == null) {
            return;
        }
        remove(context, KEY_PHONE_NUMBER);
    }

    public static void saveAccountId(Context context, String accountId) {
        put(context, KEY_ACCOUNT_ID, accountId);
    }

    public static String getAccountId(Context context) {
        return getString(context, KEY_ACCOUNT_ID);
    }

    public static void saveLastAccountId(Context context, String accountId) {
        put(context, KEY_LAST_ACCOUNT_ID, accountId);
    }

    public static String getLastAccountId(Context context) {
        return getString(context, KEY_LAST_ACCOUNT_ID);
    }

    public static void saveRcsAccountId(Context context, String accountId) {
        putRcs(context, KEY_RCS_ACCOUNT_ID, accountId);
    }

    public static String getRcsAccountId(Context context) {
        return getRcsString(context, KEY_RCS_ACCOUNT_ID);
    }

    public static void saveRcsComId(Context context, String comId) {
        putRcs(context, KEY_RCS_COM_ID, comId);
    }

    public static String getRcsComId(Context context) {
        return getRcsString(context, KEY_RCS_COM_ID);
    }

    public static void saveComId(Context context, String comId) {
        put(context, KEY_COM_ID, comId);
    }

    public static String getComId(Context context) {
        return getString(context, KEY_COM_ID);
    }

    /**
     * An empty or null token is still written, which clears the stored value. The warning only
     * records that this happened.
     */
    public static void saveRcsComToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            HwLogUtil.w(SP_RCS_NAME, "clear com token!!!");
        }
        putRcs(context, KEY_RCS_COM_TOKEN, token);
    }

    public static String getRcsComToken(Context context) {
        return getRcsString(context, KEY_RCS_COM_TOKEN);
    }

    public static void saveRcsComTokenExpiry(Context context, long expiry) {
        putRcs(context, KEY_RCS_COM_TOKEN_EXP, expiry);
    }

    public static long getRcsComTokenExpiry(Context context) {
        return getRcsLong(context, KEY_RCS_COM_TOKEN_EXP);
    }

    /**
     * An empty token is written as-is, overwriting the previous one. clearComToken relies on this
     * to blank the token.
     */
    public static void saveComToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            HwLogUtil.w(SP_NAME, "clear com token!!!");
        }
        put(context, KEY_COM_TOKEN, token);
    }

    public static String getComToken(Context context) {
        return getString(context, KEY_COM_TOKEN);
    }

    /**
     * Resets the expiry to 0 before blanking the token, so a reader that checks expiry first sees
     * the token as expired. Both keys are kept, holding 0 and "" rather than being removed.
     */
    public static void clearComToken(Context context) {
        saveComTokenExpiry(context, 0);
        saveComToken(context, "");
    }

    public static void saveComTokenExpiry(Context context, long expiry) {
        put(context, KEY_COM_TOKEN_EXP, expiry);
    }

    public static long getComTokenExpiry(Context context) {
        return getLong(context, KEY_COM_TOKEN_EXP);
    }

    public static void saveTrsAccess(Context context, int access) {
        put(context, KEY_TRS_ACCESS, access);
    }

    public static int getTrsAccess(Context context) {
        return getInt(context, KEY_TRS_ACCESS);
    }

    /**
     * Returns the route-policy string written by saveTrsRoutePolicy, or "" if no route policy has
     * been saved.
     */
    public static String getRtxPolicy(Context context) {
        return getString(context, KEY_RTX_POLICY);
    }

    /**
     * A null model is ignored and the listener is not called. Each field is written with its own
     * commit, so a reader on another thread may briefly see a mix of old and new route values.
     */
    public static void saveTrsRoutePolicy(Context context, TrsPolicyModel trsPolicyModel) {
        if (trsPolicyModel == null) {
            return;
        }
        put(context, KEY_CTR_IP, trsPolicyModel.getConnectorIp());
        put(context, KEY_CTR_PORT, trsPolicyModel.getConnectorPort());
        put(context, KEY_CTR_KEY, trsPolicyModel.getConnectorKey());
        put(context, KEY_CTR_GRPNUM, trsPolicyModel.getConnectorKeyGrpNum());
        put(context, KEY_CTR_EXPIRE, trsPolicyModel.getConnectorExpire());
        put(context, KEY_CTR_REQ_INTERVAL, trsPolicyModel.getConnectorRecInterval());
        put(context, KEY_CTR_RETRY_TIMES, trsPolicyModel.getConnectorRecCount());
        put(context, KEY_TRS_REQ_INTERVAL, trsPolicyModel.getTrsRecInterval());
        put(context, KEY_TRS_REQ_MAX_TIMES, trsPolicyModel.getTrsRecCount());
        put(context, KEY_TRS_TIMER_EXP, trsPolicyModel.getTrsTimerExpire());
        put(context, KEY_RTX_POLICY, trsPolicyModel.getRtxPolicy());
        put(context, KEY_WSS_URL, trsPolicyModel.getWssUrl());
        // The listener is called only after every route key, including KEY_RTX_POLICY, has been
        // written, so a listener that calls getRtxPolicy sees the new value.
        if (sRtxPolicyListener != null) {
            sRtxPolicyListener.onRtxPolicyChanged();
        }
    }

    /**
     * Stores the service-level policy fields, lets the parsed message config write its own
     * entries, resets cached settings when the config version changes, and finally copies the
     * current CaasConfig values into storage through persistTrsConfigToSp.
     */
    public static void saveTrsMeetimePolicy(Context context, TrsPolicyModel trsPolicyModel) {
        if (trsPolicyModel == null) {
            return;
        }
        put(context, KEY_MAX_CALL_DURATION, trsPolicyModel.getMaxCallDuration());
        put(context, KEY_COUNTRY_WHITELIST, trsPolicyModel.getCountryWhitelist());
        put(context, KEY_CAP_DISCOVERY_PERIOD, trsPolicyModel.getCapDiscoveryPeriod());
        String meetimeMessageConfig = trsPolicyModel.getMeetimeMessageConfig();
        // The raw JSON is stored even when parsing fails, so getMeetimeMessageConfig returns
        // exactly what the server sent. Only a successfully parsed entity runs saveConfigToSp.
        put(context, KEY_MEETIME_MESSAGE_CONFIG, meetimeMessageConfig);
        MeetimeMessageConfig entity = GsonUtils.parseObject(meetimeMessageConfig, MeetimeMessageConfig.class);
        if (entity != null) {
            entity.saveConfigToSp(context);
        }
        // The old version must be read before KEY_MEETIME_CONFIG_VERSION is overwritten below;
        // reversing the order would make the two values always equal. For example, if old is "3"
        // and new is "4", the red-packet and Beidou entries are removed. On a first run the old
        // value is "" and any non-empty new version also triggers the removal.
        String oldMeetimeCfgVersion = getMeetimeConfigVersion(context);
        String newMeetimeCfgVersion = trsPolicyModel.getMeetimeCfgVersion();
        if (!TextUtils.equals(oldMeetimeCfgVersion, newMeetimeCfgVersion)) {
            remove(context, KEY_RED_PCK_SETTINGS);
            remove(context, KEY_BEIDOU_CONFIG);
            HwLogUtil.w(SP_NAME, "MTCfgVersion changed(" + oldMeetimeCfgVersion + " -> " + newMeetimeCfgVersion + ")");
        }
        // The new version is written whether or not it changed, so the next policy update compares
        // against this value.
        put(context, KEY_MEETIME_CONFIG_VERSION, newMeetimeCfgVersion);
        put(context, KEY_SUPPORT_SAFE_MODE, trsPolicyModel.getSupportSafeMode());
        put(context, KEY_SAFE_MODE_CHECK_LOGIC, trsPolicyModel.getSafeModeCheckLogic());
        put(context, KEY_SUPPORT_CALL_SERVICE, trsPolicyModel.getSupportCallService());
        put(context, KEY_SUPPORT_MESSAGE_SERVICE, trsPolicyModel.getSupportMsgService());
        put(context, KEY_QUERY_PERIOD_BY_RECENT_CONTACTS, trsPolicyModel.getQueryPeriodByRecentContacts());
        put(context, KEY_QUERY_PERIOD_BY_CONTACTS, trsPolicyModel.getQueryPeriodByContacts());
        put(context, KEY_SUPPORT_UPLOAD_ALL_CONTACTS, trsPolicyModel.getSupportUploadAllContacts());
        put(context, KEY_NUMBER_VERIFY_PERIOD, trsPolicyModel.getNumberVerifyPeriod());
        put(context, KEY_MAX_PARTICIPANTS_NUM, trsPolicyModel.getMaxParticipantsNum());
        put(context, KEY_CFG_CALL_OPT_CAPABILITY, trsPolicyModel.getCallOptCapability());
        put(context, KEY_CFG_DUAL_LINK_CAPABILITY, trsPolicyModel.getDualLinkCapability());
        // Runs last so the values copied from CaasConfig are stored together with the policy saved
        // above.
        persistTrsConfigToSp(context);
    }

    /**
     * Copies the current CaasConfig TRS values into preferences so loadTrsConfigToCfg can restore
     * them after a restart. Temperature control and RTX keep-alive go through helpers that add
     * their own handling.
     */
    private static void persistTrsConfigToSp(Context context) {
        put(context, KEY_SUPPORT_FULL_SAMPLING_RATE,
                CaasConfig.getIntTrsConfig(CaasConfig.JEN_UHISIGN_CFG_SUPPORT_FULL_SAMPLINGRATE));
        put(context, KEY_CFG_LONG_TIME_OFFLINE_PERIOD,
                CaasConfig.getIntTrsConfig(CaasConfig.JEN_UHISIGN_CFG_LONG_TIME_OFFLINE_PERIOD));
        put(context, KEY_HEART_BEAT_KEEP_CYCLE_CONFIG,
                CaasConfig.getStringTrsConfig(CaasConfig.JEN_UHISIGN_CFG_HEART_BEAT_CYCLE));
        saveTemperatureControl(context, CaasConfig.getStringTrsConfig(CaasConfig.JEN_UHISIGN_CFG_TEMPERATURE_CONTROL));
        saveRtxKeepAliveTime(context, CaasConfig.getStringTrsConfig(CaasConfig.JEN_UHISIGN_CFG_RTX_KEEPALIVE_TIME));
        put(context, KEY_SUPPORT_QUIC, CaasConfig.getIntTrsConfig(CaasConfig.JEN_UHISIGN_CFG_SUPPORT_QUIC));
        // Reads two values from the UspCfg built with id 22 for the initial instance. Each value
        // is stored only when it is greater than 0, so a 0 leaves whatever was stored earlier in
        // place.
        UspCfg mtServiceCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 22);
        int isSupportP2pRelay = mtServiceCfg.getUint(9);
        if (isSupportP2pRelay > 0) {
            putSupportP2pRelay(context, isSupportP2pRelay);
        }
        int p2pWaitRspMaxTime = mtServiceCfg.getUint(10);
        if (p2pWaitRspMaxTime > 0) {
            putP2pWaitRspMaxTime(context, p2pWaitRspMaxTime);
        }
    }

    /**
     * The reverse of persistTrsConfigToSp. It pushes stored values back into CaasConfig, for
     * example at start-up, but it restores neither the multi-party keep-alive nor the two values
     * read from UspCfg.
     */
    public static void loadTrsConfigToCfg(Context context) {
        CaasConfig.setIntTrsConfig(CaasConfig.JEN_UHISIGN_CFG_SUPPORT_FULL_SAMPLINGRATE,
                getInt(context, KEY_SUPPORT_FULL_SAMPLING_RATE));
        CaasConfig.setIntTrsConfig(CaasConfig.JEN_UHISIGN_CFG_LONG_TIME_OFFLINE_PERIOD,
                getInt(context, KEY_CFG_LONG_TIME_OFFLINE_PERIOD));
        CaasConfig.setStringTrsConfig(CaasConfig.JEN_UHISIGN_CFG_HEART_BEAT_CYCLE,
                getString(context, KEY_HEART_BEAT_KEEP_CYCLE_CONFIG));
        // After an empty policy this pushes VALUE_NO_DATA, not "", because saveTemperatureControl
        // stored that marker.
        CaasConfig.setStringTrsConfig(CaasConfig.JEN_UHISIGN_CFG_TEMPERATURE_CONTROL,
                getString(context, KEY_TEMPERATURE_CONTROL));
        CaasConfig.setIntTrsConfig(CaasConfig.JEN_UHISIGN_CFG_CALL_KEEPALIVE_TIME, getCallKeepAliveTime(context));
        // Passes -1 into CaasConfig when QUIC support was never stored, because getSupportQuic
        // uses -1 as its default.
        CaasConfig.setIntTrsConfig(CaasConfig.JEN_UHISIGN_CFG_SUPPORT_QUIC, getSupportQuic(context));
    }

    /**
     * Same pattern as the message-config handling in saveTrsMeetimePolicy, but written to the RCS
     * file. The raw JSON is always stored, parsed entries are saved only when parsing succeeds,
     * and the RCS config version is then overwritten without any comparison.
     */
    public static void saveTrsRcsPolicy(Context context, TrsPolicyModel trsPolicyModel) {
        if (trsPolicyModel == null) {
            return;
        }
        String rcsMsgConfig = trsPolicyModel.getRcsMessageConfig();
        putRcs(context, KEY_RCS_MESSAGE_CONFIG, rcsMsgConfig);
        RcsMessageConfig rcsMessageConfig = GsonUtils.parseObject(rcsMsgConfig, RcsMessageConfig.class);
        if (rcsMessageConfig != null) {
            rcsMessageConfig.saveConfigToSp(context);
        }
        putRcs(context, KEY_RCS_CONFIG_VERSION, trsPolicyModel.getRcsCfgVersion());
    }

    /**
     * Builds a model from both preference files. It is not read-only: the save* helpers it calls
     * may rewrite the seven numeric connector and TRS keys as plain ints and delete their
     * encrypted twins, so the first call after such entries exist changes storage.
     */
    public static TrsPolicyModel getTrsPolicy(Context context) {
        TrsPolicyModel trsPolicyModel = new TrsPolicyModel();
        trsPolicyModel.setConnectorIp(getString(context, KEY_CTR_IP));
        trsPolicyModel.setConnectorPort(getString(context, KEY_CTR_PORT));
        trsPolicyModel.setConnectorKey(getString(context, KEY_CTR_KEY));
        trsPolicyModel.setMaxCallDuration(getInt(context, KEY_MAX_CALL_DURATION));
        trsPolicyModel.setCountryWhitelist(getString(context, KEY_COUNTRY_WHITELIST));
        trsPolicyModel.setMeetimeMessageConfig(getString(context, KEY_MEETIME_MESSAGE_CONFIG));
        // The two message-config fields and their versions come from different files: the RCS ones
        // through getRcsString, the others through getString.
        trsPolicyModel.setRcsMessageConfig(getRcsString(context, KEY_RCS_MESSAGE_CONFIG));
        trsPolicyModel.setMeetimeCfgVersion(getString(context, KEY_MEETIME_CONFIG_VERSION));
        trsPolicyModel.setRcsCfgVersion(getRcsString(context, KEY_RCS_CONFIG_VERSION));
        trsPolicyModel.setRtxPolicy(getString(context, KEY_RTX_POLICY));
        saveConnectorKeyGrpNum(context, trsPolicyModel);
        saveConnectorExpire(context, trsPolicyModel);
        saveConnectorRecInterval(context, trsPolicyModel);
        saveConnectorRecCount(context, trsPolicyModel);
        saveTrsRecInterval(context, trsPolicyModel);
        saveTrsRecCount(context, trsPolicyModel);
        saveTrsTimerExpire(context, trsPolicyModel);
        trsPolicyModel.setSupportSafeMode(getInt(context, KEY_SUPPORT_SAFE_MODE));
        trsPolicyModel.setSafeModeCheckLogic(getInt(context, KEY_SAFE_MODE_CHECK_LOGIC));
        trsPolicyModel.setSupportCallService(getString(context, KEY_SUPPORT_CALL_SERVICE));
        trsPolicyModel.setSupportMsgService(getString(context, KEY_SUPPORT_MESSAGE_SERVICE));
        trsPolicyModel.setEmergencyCallCfgVersion(getInt(context, KEY_EMERGENCY_CALL_CFG_VER));
        trsPolicyModel.setMaxParticipantsNum(getInt(context, KEY_MAX_PARTICIPANTS_NUM));
        trsPolicyModel.setCallOptCapability(getString(context, KEY_CFG_CALL_OPT_CAPABILITY));
        trsPolicyModel.setDualLinkCapability(getString(context, KEY_CFG_DUAL_LINK_CAPABILITY));
        // Leaves -1 in the model when QUIC support was never stored, unlike the other int fields,
        // which default to 0.
        trsPolicyModel.setSupportQuic(getSupportQuic(context));
        trsPolicyModel.setWssUrl(getString(context, KEY_WSS_URL));
        trsPolicyModel.setSupportUploadAllContacts(getInt(context, KEY_SUPPORT_UPLOAD_ALL_CONTACTS));
        return trsPolicyModel;
    }

    /**
     * Encrypts before storing. There is no null check here, so a null context falls back to the
     * engine context inside put.
     */
    public static void saveAppId(Context context, String appId) {
        put(context, KEY_APP_ID, CaasSecurityManager.encrypt(appId));
    }

    public static String getAppId(Context context) {
        return CaasSecurityManager.decrypt(getString(context, KEY_APP_ID));
    }

    /**
     * The token is encrypted before storage.
     * updateRtnTokenWithNewKey reuses this method for re-encryption.
     */
    public static void saveRtnToken(Context context, String token) {
        put(context, KEY_RTN_TOKEN, CaasSecurityManager.encrypt(token));
    }

    public static String getRtnToken(Context context) {
        return CaasSecurityManager.decrypt(getString(context, KEY_RTN_TOKEN));
    }

    public static void saveRtnTokenExp(Context context, long expiry) {
        put(context, KEY_RTN_TOKEN_EXP, expiry);
    }

    public static long getRtnTokenExp(Context context) {
        return getLong(context, KEY_RTN_TOKEN_EXP);
    }

    public static void saveRtnTokenExpTime(Context context, long timestamp) {
        put(context, KEY_RTN_TOKEN_EXP_TIME, timestamp);
    }

    public static long getRtnTokenExpTime(Context context) {
        return getLong(context, KEY_RTN_TOKEN_EXP_TIME);
    }

    public static int getMaxParticipantsNum(Context context) {
        return getInt(context, KEY_MAX_PARTICIPANTS_NUM);
    }

    /**
     * Removes the token together with both expiry fields, so no expiry can outlive its token. The
     * failure path of updateRtnTokenWithNewKey reuses this method.
     */
    public static void removeRtnToken(Context context) {
        remove(context, KEY_RTN_TOKEN);
        remove(context, KEY_RTN_TOKEN_EXP);
        remove(context, KEY_RTN_TOKEN_EXP_TIME);
    }

    public static void removeComId(Context context) {
        remove(context, KEY_COM_ID);
    }

    /**
     * The same steps are used by all seven connector and TRS helpers below. If the encrypted key
     * decrypts to a numeric string, the value is parsed, set on the model, stored as a plain int
     * and the encrypted key is deleted. Otherwise the plain int key is read, defaulting to 0.
     */
    private static void saveConnectorKeyGrpNum(Context context, TrsPolicyModel trsPolicyModel) {
        String connectorKeyGrpNum = CaasSecurityManager.decrypt(getString(context, KEY_CTR_GRPNUM_ENCRYPT));
        if (RegexUtils.isNumeric(connectorKeyGrpNum)) {
            try {
                int grpNum = Integer.parseInt(connectorKeyGrpNum);
                trsPolicyModel.setConnectorKeyGrpNum(grpNum);
                // The int is written before the encrypted entry is removed, so an interruption
                // between the two steps leaves the value recoverable from one of the keys.
                put(context, KEY_CTR_GRPNUM, grpNum);
                remove(context, KEY_CTR_GRPNUM_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveConnectorKeyGrpNum NumberFormatException");
            }
        } else {
            trsPolicyModel.setConnectorKeyGrpNum(getInt(context, KEY_CTR_GRPNUM));
        }
    }

    /**
     * Same migration steps as saveConnectorKeyGrpNum, applied to the connector expiry keys.
     */
    private static void saveConnectorExpire(Context context, TrsPolicyModel trsPolicyModel) {
        String connectorExpire = CaasSecurityManager.decrypt(getString(context, KEY_CTR_EXPIRE_ENCRYPT));
        if (RegexUtils.isNumeric(connectorExpire)) {
            try {
                int expire = Integer.parseInt(connectorExpire);
                trsPolicyModel.setConnectorExpire(expire);
                put(context, KEY_CTR_EXPIRE, expire);
                remove(context, KEY_CTR_EXPIRE_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveConnectorExpire NumberFormatException");
            }
        } else {
            trsPolicyModel.setConnectorExpire(getInt(context, KEY_CTR_EXPIRE));
        }
    }

    /**
     * Used where a missing key must be told apart from a stored default value. It checks only the
     * main file.
     */
    private static boolean containsSp(Context context, String key) {
        if (context == null) {
            return false;
        }
        return getSharedPreferences(context, SP_NAME, 0).contains(key);
    }

    /**
     * Same migration steps as saveConnectorKeyGrpNum, applied to the connector reconnect-interval
     * keys.
     */
    private static void saveConnectorRecInterval(Context context, TrsPolicyModel trsPolicyModel) {
        String connectorRecInterval = CaasSecurityManager.decrypt(getString(context, KEY_CTR_REQ_INTERVAL_ENCRYPT));
        if (RegexUtils.isNumeric(connectorRecInterval)) {
            try {
                int interval = Integer.parseInt(connectorRecInterval);
                trsPolicyModel.setConnectorRecInterval(interval);
                put(context, KEY_CTR_REQ_INTERVAL, interval);
                remove(context, KEY_CTR_REQ_INTERVAL_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveConnectorRecInterval NumberFormatException");
            }
        } else {
            trsPolicyModel.setConnectorRecInterval(getInt(context, KEY_CTR_REQ_INTERVAL));
        }
    }

    /**
     * Same migration steps as saveConnectorKeyGrpNum, applied to the connector retry-count keys.
     */
    private static void saveConnectorRecCount(Context context, TrsPolicyModel trsPolicyModel) {
        String connectorRecCount = CaasSecurityManager.decrypt(getString(context, KEY_CTR_RETRY_TIMES_ENCRYPT));
        if (RegexUtils.isNumeric(connectorRecCount)) {
            try {
                int count = Integer.parseInt(connectorRecCount);
                trsPolicyModel.setConnectorRecCount(count);
                put(context, KEY_CTR_RETRY_TIMES, count);
                remove(context, KEY_CTR_RETRY_TIMES_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveConnectorRecCount NumberFormatException");
            }
        } else {
            trsPolicyModel.setConnectorRecCount(getInt(context, KEY_CTR_RETRY_TIMES));
        }
    }

    /**
     * Same migration steps as saveConnectorKeyGrpNum, applied to the TRS request-interval keys.
     */
    private static void saveTrsRecInterval(Context context, TrsPolicyModel trsPolicyModel) {
        String trsRecInterval = CaasSecurityManager.decrypt(getString(context, KEY_TRS_REQ_INTERVAL_ENCRYPT));
        if (RegexUtils.isNumeric(trsRecInterval)) {
            try {
                int interval = Integer.parseInt(trsRecInterval);
                trsPolicyModel.setTrsRecInterval(interval);
                put(context, KEY_TRS_REQ_INTERVAL, interval);
                remove(context, KEY_TRS_REQ_INTERVAL_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveTrsRecInterval NumberFormatException");
            }
        } else {
            trsPolicyModel.setTrsRecInterval(getInt(context, KEY_TRS_REQ_INTERVAL));
        }
    }

    /**
     * Same migration steps as saveConnectorKeyGrpNum, applied to the TRS request max-times keys.
     */
    private static void saveTrsRecCount(Context context, TrsPolicyModel trsPolicyModel) {
        String trsRecCount = CaasSecurityManager.decrypt(getString(context, KEY_TRS_REQ_MAX_TIMES_ENCRYPT));
        if (RegexUtils.isNumeric(trsRecCount)) {
            try {
                int count = Integer.parseInt(trsRecCount);
                trsPolicyModel.setTrsRecCount(count);
                put(context, KEY_TRS_REQ_MAX_TIMES, count);
                remove(context, KEY_TRS_REQ_MAX_TIMES_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveTrsRecCount NumberFormatException");
            }
        } else {
            trsPolicyModel.setTrsRecCount(getInt(context, KEY_TRS_REQ_MAX_TIMES));
        }
    }

    /**
     * Same migration steps as saveConnectorKeyGrpNum, applied to the TRS timer-expiry keys.
     */
    private static void saveTrsTimerExpire(Context context, TrsPolicyModel trsPolicyModel) {
        String timerExpire = CaasSecurityManager.decrypt(getString(context, KEY_TRS_TIMER_EXP_ENCRYPT));
        if (RegexUtils.isNumeric(timerExpire)) {
            try {
                int expire = Integer.parseInt(timerExpire);
                trsPolicyModel.setTrsTimerExpire(expire);
                put(context, KEY_TRS_TIMER_EXP, expire);
                remove(context, KEY_TRS_TIMER_EXP_ENCRYPT);
            } catch (NumberFormatException e) {
                HwLogUtil.e(SP_RCS_NAME, "saveTrsTimerExpire NumberFormatException");
            }
        } else {
            trsPolicyModel.setTrsTimerExpire(getInt(context, KEY_TRS_TIMER_EXP));
        }
    }

    /**
     * Re-encrypts stored secrets with the current key. It processes eight string keys and then the
     * three tokens, each of which also clears its expiry when the token cannot be recovered.
     */
    public static void updateEncryptedData(Context context) {
        if (getInt(context, KEY_KEY_STORE_VER) == KEY_STORE_NEW_KEY_VER) {
            return;
        }
        update(context, KEY_ACCOUNT_ID);
        update(context, KEY_COM_ID);
        update(context, KEY_RCS_ACCOUNT_ID);
        update(context, KEY_RCS_COM_ID);
        update(context, KEY_CTR_IP);
        update(context, KEY_CTR_PORT);
        update(context, KEY_CTR_KEY);
        update(context, KEY_APP_ID);
        updateComTokenWithNewKey(context);
        updateRcsComTokenWithNewKey(context);
        updateRtnTokenWithNewKey(context);
        // The stamp is written last, so if the process stops part-way the whole pass runs again
        // next time. Entries already converted then decrypt with the current key and are left
        // alone.
        put(context, KEY_KEY_STORE_VER, KEY_STORE_NEW_KEY_VER);
    }

    /**
     * Returns early for a missing or empty value. A value that already decrypts to a non-empty
     * string with the current key is left untouched. Otherwise the old key is tried, then the key
     * store, and the first non-empty plain text is re-encrypted with the current key. If neither
     * works, the entry is removed.
     */
    private static void update(Context context, String keyName) {
        String original = getString(context, keyName);
        if (TextUtils.isEmpty(original)) {
            return;
        }
        // An empty result from decrypt is what marks the stored text as unreadable with the
        // current key; only then are the fallback decryptions attempted.
        if (TextUtils.isEmpty(CaasSecurityManager.decrypt(original))) {
            String plain = CaasSecurityManager.decryptWithOldKey(original);
            if (!TextUtils.isEmpty(plain)) {
                put(context, keyName, CaasSecurityManager.encrypt(plain));
                return;
            }
            String plainKeyStore = CaasSecurityManager.decryptWithKeyStore(original);
            if (!TextUtils.isEmpty(plainKeyStore)) {
                put(context, keyName, CaasSecurityManager.encrypt(plainKeyStore));
            } else {
                // Removal is the last resort, reached only when the current key, the old key and
                // the key store all yield empty plain text for a non-empty stored value.
                remove(context, keyName);
            }
        }
    }

    /**
     * Mirrors update() for the RCS com token in the RCS file. getRcsString returns null for a null
     * context, and TextUtils.isEmpty treats that as empty, so the method returns at once.
     */
    private static void updateRcsComTokenWithNewKey(Context context) {
        String originalToken = getRcsString(context, KEY_RCS_COM_TOKEN);
        if (TextUtils.isEmpty(originalToken)) {
            return;
        }
        if (TextUtils.isEmpty(CaasSecurityManager.decrypt(originalToken))) {
            String plainToken = CaasSecurityManager.decryptWithOldKey(originalToken);
            if (!TextUtils.isEmpty(plainToken)) {
                putRcs(context, KEY_RCS_COM_TOKEN, CaasSecurityManager.encrypt(plainToken));
                return;
            }
            String plainTokenKeyStore = CaasSecurityManager.decryptWithKeyStore(originalToken);
            if (!TextUtils.isEmpty(plainTokenKeyStore)) {
                putRcs(context, KEY_RCS_COM_TOKEN, CaasSecurityManager.encrypt(plainTokenKeyStore));
            } else {
                // The expiry is removed together with the unreadable token so that no expiry
                // remains for a token that no longer exists.
                removeRcs(context, KEY_RCS_COM_TOKEN);
                removeRcs(context, KEY_RCS_COM_TOKEN_EXP);
            }
        }
    }

    /**
     * Mirrors update() for the main com token and, on final failure, also removes
     * KEY_COM_TOKEN_EXP.
     */
    private static void updateComTokenWithNewKey(Context context) {
        String originalToken = getString(context, KEY_COM_TOKEN);
        if (TextUtils.isEmpty(originalToken)) {
            return;
        }
        if (TextUtils.isEmpty(CaasSecurityManager.decrypt(originalToken))) {
            String plainToken = CaasSecurityManager.decryptWithOldKey(originalToken);
            if (!TextUtils.isEmpty(plainToken)) {
                put(context, KEY_COM_TOKEN, CaasSecurityManager.encrypt(plainToken));
                return;
            }
            String plainTokenKeyStore = CaasSecurityManager.decryptWithKeyStore(originalToken);
            if (!TextUtils.isEmpty(plainTokenKeyStore)) {
                put(context, KEY_COM_TOKEN, CaasSecurityManager.encrypt(plainTokenKeyStore));
            } else {
                remove(context, KEY_COM_TOKEN);
                remove(context, KEY_COM_TOKEN_EXP);
            }
        }
    }

    /**
     * Goes through saveRtnToken so re-encryption uses the same path as a normal save. On final
     * failure it calls removeRtnToken, which clears the token and both expiry fields.
     */
    private static void updateRtnTokenWithNewKey(Context context) {
        String originalToken = getString(context, KEY_RTN_TOKEN);
        if (TextUtils.isEmpty(originalToken)) {
            return;
        }
        if (TextUtils.isEmpty(CaasSecurityManager.decrypt(originalToken))) {
            String plainToken = CaasSecurityManager.decryptWithOldKey(originalToken);
            if (!TextUtils.isEmpty(plainToken)) {
                saveRtnToken(context, plainToken);
                return;
            }
            String plainTokenKeyStore = CaasSecurityManager.decryptWithKeyStore(originalToken);
            if (!TextUtils.isEmpty(plainTokenKeyStore)) {
                saveRtnToken(context, plainTokenKeyStore);
            } else {
                removeRtnToken(context);
            }
        }
    }

    public static void savePopGuideFlag(Context context, boolean flag) {
        put(context, KEY_NOTIFIED_POP_GUIDE_FLAG, flag);
    }

    public static boolean getPopGuideFlag(Context context) {
        return getBoolean(context, KEY_NOTIFIED_POP_GUIDE_FLAG);
    }

    public static String getLocalGenerateDeviceId(Context context) {
        return getString(context, KEY_GENERATE_DEVICE_ID);
    }

    public static void setGenerateDeviceId(Context context, String deviceId) {
        put(context, KEY_GENERATE_DEVICE_ID, deviceId);
    }

    public static int getDeviceType(Context context) {
        return getInt(context, KEY_DEVICE_TYPE);
    }

    public static void saveDeviceType(Context context, int deviceType) {
        put(context, KEY_DEVICE_TYPE, deviceType);
    }

    public static int getRcsDeviceType(Context context) {
        return getRcsInt(context, KEY_RCS_DEVICE_TYPE);
    }

    public static void saveRcsDeviceType(Context context, int deviceType) {
        putRcs(context, KEY_RCS_DEVICE_TYPE, deviceType);
    }

    public static String getDeviceId(Context context) {
        return getString(context, KEY_DEVICE_ID);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        put(context, KEY_DEVICE_ID, deviceId);
    }

    public static String getRcsDeviceId(Context context) {
        return getRcsString(context, KEY_RCS_DEVICE_ID);
    }

    public static void saveRcsDeviceId(Context context, String deviceId) {
        putRcs(context, KEY_RCS_DEVICE_ID, deviceId);
    }

    public static String getShortDeviceId(Context context) {
        return getString(context, KEY_SHORT_DEVICE_ID);
    }

    /**
     * Stores only the first ten characters. For example, "ABCDEFGHIJKL" is stored as "ABCDEFGHIJ".
     * A null id, or an id shorter than ten characters such as a nine-character one, is ignored and
     * the previous value stays.
     */
    public static void saveShortDeviceId(Context context, String deviceId) {
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= KEY_SHORT_DEVICE_ID_LENGTH) {
            put(context, KEY_SHORT_DEVICE_ID, deviceId.substring(0, KEY_SHORT_DEVICE_ID_LENGTH));
        }
    }

    public static String getTemperatureControl(Context context) {
        return getString(context, KEY_TEMPERATURE_CONTROL);
    }

    /**
     * An empty or null JSON is replaced by VALUE_NO_DATA. It is also written straight into
     * CaasConfig so that the live configuration matches what loadTrsConfigToCfg would restore.
     */
    private static void saveTemperatureControl(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            put(context, KEY_TEMPERATURE_CONTROL, VALUE_NO_DATA);
            CaasConfig.setStringTrsConfig(CaasConfig.JEN_UHISIGN_CFG_TEMPERATURE_CONTROL, VALUE_NO_DATA);
            return;
        }
        put(context, KEY_TEMPERATURE_CONTROL, json);
    }

    /**
     * Parses the string as a JSON array and uses only its first element. A null result or an empty
     * array leaves stored and live values unchanged.
     */
    public static void saveRtxKeepAliveTime(Context context, String rtxKeepAliveTime) {
        List<RtxKeepAliveTimeEntity> rtxKeepAliveTimeEntityList = GsonUtils.parseArray(rtxKeepAliveTime, RtxKeepAliveTimeEntity.class);
        if (rtxKeepAliveTimeEntityList != null && rtxKeepAliveTimeEntityList.size() > 0) {
            RtxKeepAliveTimeEntity rtxKeepAliveTimeEntity = rtxKeepAliveTimeEntityList.get(0);
            int callKeepAliveTime = rtxKeepAliveTimeEntity.getTwoPartyCall();
            int mpCallKeepAliveTime = rtxKeepAliveTimeEntity.getMultiPartyCall();
            // Both values are written through HwCaasEngine.getContext(), not through the context
            // argument, which this method never uses.
            putCallKeepAliveTime(HwCaasEngine.getContext(), callKeepAliveTime);
            putMpCallKeepAliveTime(HwCaasEngine.getContext(), mpCallKeepAliveTime);
            // Pushes the same two values into the UspCfg built with id 84, at index 73 for the
            // two-party value and 74 for the multi-party value. For example, a first entry with
            // two-party 30 and multi-party 60 stores 30 and 60 and sets both indexes.
            UspCfg voipServiceCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 84);
            voipServiceCfg.setUint(73, callKeepAliveTime);
            voipServiceCfg.setUint(74, mpCallKeepAliveTime);
            HwLogUtil.i(SP_NAME, "parseCallKeepAliveTime callKeepAliveTime: " + callKeepAliveTime + ", mpCallKeepAliveTime: " + mpCallKeepAliveTime);
        }
    }

    public static void saveCountryIso(Context context, String value) {
        put(context, KEY_COUNTRY_ISO, value);
    }

    public static String getCountryIso(Context context) {
        return getString(context, KEY_COUNTRY_ISO);
    }

    public static int getCapabilityDiscoveryPeriod(Context context) {
        return getInt(context, KEY_CAP_DISCOVERY_PERIOD);
    }

    public static void saveCapabilityDiscoveryPeriod(Context context, int value) {
        put(context, KEY_CAP_DISCOVERY_PERIOD, value);
    }

    /**
     * Every read and write of either file goes through here. On API 26 and above the file is moved
     * into device-protected storage, which is readable before the user first unlocks the device,
     * and is opened from there. The mode argument is always 0 at the call sites in this class.
     */
    private static SharedPreferences getSharedPreferences(Context context, String sharedPrefsName, int mode) {
        Context contextTemp = context;
        if (Build.VERSION.SDK_INT >= 26) {
            Context deviceProtectedStorageContext = contextTemp.createDeviceProtectedStorageContext();
            contextTemp = deviceProtectedStorageContext;
            // The move is attempted on every call. If it reports failure, the file is opened from
            // the context passed in, not from device-protected storage, so data may be read from a
            // different location than on a successful call.
            if (!deviceProtectedStorageContext.moveSharedPreferencesFrom(context, sharedPrefsName)) {
                HwLogUtil.e(sharedPrefsName, "Failed to migrate shared preferences");
                return context.getSharedPreferences(sharedPrefsName, mode);
            }
        }
        return contextTemp.getSharedPreferences(sharedPrefsName, mode);
    }

    public static String getMeetimeMessageConfig(Context context) {
        return getString(context, KEY_MEETIME_MESSAGE_CONFIG);
    }

    public static String getRcsMessageConfig(Context context) {
        return getRcsString(context, KEY_RCS_MESSAGE_CONFIG);
    }

    /**
     * saveTrsMeetimePolicy reads this before storing the new version, to decide whether the cached
     * red-packet and Beidou settings must be dropped.
     */
    public static String getMeetimeConfigVersion(Context context) {
        return getString(context, KEY_MEETIME_CONFIG_VERSION);
    }

    public static String getRcsConfigVersion(Context context) {
        return getRcsString(context, KEY_RCS_CONFIG_VERSION);
    }

    public static String getSupportCallService(Context context) {
        return getString(context, KEY_SUPPORT_CALL_SERVICE);
    }

    public static String getSupportMsgService(Context context) {
        return getString(context, KEY_SUPPORT_MESSAGE_SERVICE);
    }

    /**
     * Both ECDH keys are stored encrypted; their getters return whatever decrypt yields for the
     * stored text, including for "" when nothing was saved.
     */
    public static void saveEcdhPublicKey(Context context, String key) {
        put(context, KEY_ENCRYPT_ECDH_PUBLIC_KEY, CaasSecurityManager.encrypt(key));
    }

    public static String getEcdhPublicKey(Context context) {
        return CaasSecurityManager.decrypt(getString(context, KEY_ENCRYPT_ECDH_PUBLIC_KEY));
    }

    public static void saveEcdhPrivateKey(Context context, String key) {
        put(context, KEY_ENCRYPT_ECDH_PRIVATE_KEY, CaasSecurityManager.encrypt(key));
    }

    public static String getEcdhPrivateKey(Context context) {
        return CaasSecurityManager.decrypt(getString(context, KEY_ENCRYPT_ECDH_PRIVATE_KEY));
    }

    public static void saveEcdhKeyVersion(Context context, int keyVersion) {
        put(context, KEY_ENCRYPT_ECDH_KEY_VERSION, keyVersion);
    }

    public static int getEcdhKeyVersion(Context context) {
        return getInt(context, KEY_ENCRYPT_ECDH_KEY_VERSION);
    }

    /**
     * Key and generation time are stored as given, in two separate commits; getMtsAesKeyTime
     * returns 0 if no time was saved.
     */
    public static void saveMtsAesKey(Context context, String aesKey, long aesKeyGenerateTime) {
        put(context, KEY_MTS_AES_KEY, aesKey);
        put(context, KEY_MTS_AES_KEY_GENERATE_TIME, aesKeyGenerateTime);
    }

    public static long getMtsAesKeyTime(Context context) {
        return getLong(context, KEY_MTS_AES_KEY_GENERATE_TIME);
    }

    public static String getMtsAesKey(Context context) {
        return getString(context, KEY_MTS_AES_KEY);
    }

    public static void saveCapabilityCloud(Context context, String stringData) {
        put(context, KEY_CAPA_CLOUD, stringData);
    }

    public static String getCapabilityCloud(Context context) {
        return getString(context, KEY_CAPA_CLOUD);
    }

    public static void saveCapabilityClient(Context context, String stringData) {
        put(context, KEY_CAPA_CLIENT, stringData);
    }

    public static String getCapablityClient(Context context) {
        return getString(context, KEY_CAPA_CLIENT);
    }

    public static void removeCapablityCloud(Context context) {
        remove(context, KEY_CAPA_CLOUD);
    }

    public static void removeCapabilityClient(Context context) {
        remove(context, KEY_CAPA_CLIENT);
    }

    /**
     * The same key is also written by saveTrsMeetimePolicy, so a later policy update overwrites a
     * value set here. The same holds for the contacts query period and the number-verify period
     * setters below.
     */
    public static void saveQueryPeriodByRecentContacts(Context context, int value) {
        put(context, KEY_QUERY_PERIOD_BY_RECENT_CONTACTS, value);
    }

    public static int getQueryPeriodByRecentContacts(Context context) {
        return getInt(context, KEY_QUERY_PERIOD_BY_RECENT_CONTACTS);
    }

    public static void saveQueryPeriodByContacts(Context context, int value) {
        put(context, KEY_QUERY_PERIOD_BY_CONTACTS, value);
    }

    public static void saveNumberVerifyPeriod(Context context, int value) {
        put(context, KEY_NUMBER_VERIFY_PERIOD, value);
    }

    public static int getQueryPeriodByContacts(Context context) {
        return getInt(context, KEY_QUERY_PERIOD_BY_CONTACTS);
    }

    public static int getNumberVerifyPeriod(Context context) {
        return getInt(context, KEY_NUMBER_VERIFY_PERIOD);
    }

    public static void saveSupportUploadAllContacts(Context context, int value) {
        put(context, KEY_SUPPORT_UPLOAD_ALL_CONTACTS, value);
    }

    /**
     * Uses -1 as the default so that a missing key is distinct from a stored 0. getTrsPolicy, by
     * contrast, reads this key through the 0 default.
     */
    public static int getSupportUploadAllContacts(Context context) {
        return getInt(context, KEY_SUPPORT_UPLOAD_ALL_CONTACTS, -1);
    }

    public static void saveOnlineStatusQueryPeriod(Context context, int value) {
        put(context, KEY_ONLINE_STATUS_QUERY_PERIOD, value);
    }

    public static int getOnlineStatusQueryPeriod(Context context) {
        return getInt(context, KEY_ONLINE_STATUS_QUERY_PERIOD);
    }

    public static int getEmergencyCallCfgVersion(Context context) {
        return getInt(context, KEY_EMERGENCY_CALL_CFG_VER);
    }

    /**
     * A result of -1 means QUIC support was never stored, or the context was null.
     */
    public static int getSupportQuic(Context context) {
        return getInt(context, KEY_SUPPORT_QUIC, -1);
    }

    public static String getSupportEarlyJoin(Context context) {
        return getString(context, KEY_SUPPORT_EARLY_JOIN);
    }

    public static void saveSupportEarlyJoin(Context context, String value) {
        put(context, KEY_SUPPORT_EARLY_JOIN, value);
    }

    public static String getCallOptCapability(Context context) {
        return getString(context, KEY_CFG_CALL_OPT_CAPABILITY);
    }

    public static String getDualLinkCapability(Context context) {
        return getString(context, KEY_CFG_DUAL_LINK_CAPABILITY);
    }

    /**
     * saveTrsMeetimePolicy removes this entry whenever the received config version differs from
     * the stored one.
     */
    public static void saveBeidouConfig(Context context, String config) {
        put(context, KEY_BEIDOU_CONFIG, config);
    }

    public static String getBeidouConfig(Context context) {
        return getString(context, KEY_BEIDOU_CONFIG);
    }

    /**
     * Cleared together with the Beidou config when the config version changes in
     * saveTrsMeetimePolicy.
     */
    public static void saveRedPacketSettings(Context context, String config) {
        put(context, KEY_RED_PCK_SETTINGS, config);
    }

    public static String getRedPacketSettings(Context context) {
        return getString(context, KEY_RED_PCK_SETTINGS);
    }

    /**
     * getTrsPolicy copies this version into the model; no TRS policy save method writes it.
     */
    public static void saveEmergencyCallCfgVersion(Context context, int cfgVersion) {
        put(context, KEY_EMERGENCY_CALL_CFG_VER, cfgVersion);
    }

    public static void saveEmergencyCallCfg(Context context, String cfg) {
        put(context, KEY_EMERGENCY_CALL_CFG, cfg);
    }

    public static String getEmergencyCallCfg(Context context) {
        return getString(context, KEY_EMERGENCY_CALL_CFG);
    }

    public static void removeEmergencyCallCfg(Context context) {
        remove(context, KEY_EMERGENCY_CALL_CFG);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications from saveTrsRoutePolicy.
     */
    public static void setRtxPolicyListener(RtxPolicyListener listener) {
        sRtxPolicyListener = listener;
    }

    public static int getSdkAbility(Context context) {
        return getInt(context, KEY_SDK_ABILITY);
    }

    /**
     * Always stores Constant.SdkAbility.SDK_ABILITY_ALL; there is no way to store any other value
     * through this class.
     */
    public static void saveSdkAbility(Context context) {
        put(context, KEY_SDK_ABILITY, Constant.SdkAbility.SDK_ABILITY_ALL);
    }

    public static String getProfile(Context context) {
        return getString(context, KEY_PROFILE);
    }

    public static void saveProfile(Context context, String profile) {
        put(context, KEY_PROFILE, profile);
    }

    public static long getSignatureKeyCreateTime(Context context) {
        return getLong(context, KEY_SIGNATURE_CREATE_TIME);
    }

    public static void setSignatureKeyCreateTime(Context context, long signatureCreateTime) {
        put(context, KEY_SIGNATURE_CREATE_TIME, signatureCreateTime);
    }

    /**
     * The signature keys, the cloud signature value and the cloud key map are stored and returned
     * exactly as passed, without the CaasSecurityManager step used for the RSA and ECDH keys.
     */
    public static String getSignaturePubKey(Context context) {
        return getString(context, KEY_SIGNATURE_PUB_KEY);
    }

    public static String getSignaturePriKey(Context context) {
        return getString(context, KEY_SIGNATURE_PRI_KEY);
    }

    public static void setSignaturePubKey(Context context, String signaturePubKey) {
        put(context, KEY_SIGNATURE_PUB_KEY, signaturePubKey);
    }

    public static void setSignaturePriKey(Context context, String signaturePriKey) {
        put(context, KEY_SIGNATURE_PRI_KEY, signaturePriKey);
    }

    public static String getSignatureByCloud(Context context) {
        return getString(context, KEY_SIGNATURE_BY_CLOUD);
    }

    public static void setSignatureByCloud(Context context, String signatureByCloud) {
        put(context, KEY_SIGNATURE_BY_CLOUD, signatureByCloud);
    }

    public static String getCloudPubKeyMap(Context context) {
        return getString(context, KEY_CLOUD_SIGN_PUB_KEY_MAP);
    }

    public static void setCloudPubKeyMap(Context context, String cloudPubKeyMap) {
        put(context, KEY_CLOUD_SIGN_PUB_KEY_MAP, cloudPubKeyMap);
    }

    public static int getCloudPubKeyVer(Context context) {
        return getInt(context, KEY_CLOUD_SIGN_PUB_KEY_VER);
    }

    public static void setCloudPubKeyVer(Context context, int cloudPubKeyVer) {
        put(context, KEY_CLOUD_SIGN_PUB_KEY_VER, cloudPubKeyVer);
    }

    public static int getMaxCloudPubKeyVer(Context context) {
        return getInt(context, KEY_MAX_CLOUD_SIGN_PUB_KEY_VER);
    }

    public static void setMaxCloudPubKeyVer(Context context, int cloudPubKeyVer) {
        put(context, KEY_MAX_CLOUD_SIGN_PUB_KEY_VER, cloudPubKeyVer);
    }

    public static void setSkipRsaGenerateKey(Context context, int prkStatus) {
        put(context, KEY_SKIP_RSA_GENERATE, prkStatus);
    }

    public static int getSkipRsaGenerateKey(Context context) {
        return getInt(context, KEY_SKIP_RSA_GENERATE);
    }

    /**
     * Both RSA keys are encrypted before storage and decrypted by their getters.
     */
    public static void saveRsaPublicKey(Context context, String rsaPublicKey) {
        put(context, KEY_ENCRYPT_RSA_PUB_KEY, CaasSecurityManager.encrypt(rsaPublicKey));
    }

    public static void saveRsaPrivateKey(Context context, String rsaPrivateKey) {
        put(context, KEY_ENCRYPT_RSA_PRV_KEY, CaasSecurityManager.encrypt(rsaPrivateKey));
    }

    public static String getRsaPublicKey(Context context) {
        return CaasSecurityManager.decrypt(getString(context, KEY_ENCRYPT_RSA_PUB_KEY));
    }

    public static String getRsaPrivateKey(Context context) {
        return CaasSecurityManager.decrypt(getString(context, KEY_ENCRYPT_RSA_PRV_KEY));
    }

    public static int getConnTimeOut(Context context) {
        return getInt(context, KEY_CONN_TIME_OUT);
    }

    public static void putConnTimeout(Context context, int connTimeOut) {
        put(context, KEY_CONN_TIME_OUT, connTimeOut);
    }

    /**
     * Written by saveRtxKeepAliveTime and read by loadTrsConfigToCfg. It returns 0 when no
     * keep-alive array has ever been parsed.
     */
    public static int getCallKeepAliveTime(Context context) {
        return getInt(context, KEY_CALL_KEEP_ALIVE_TIME);
    }

    public static void putCallKeepAliveTime(Context context, int callKeepAliveTime) {
        put(context, KEY_CALL_KEEP_ALIVE_TIME, callKeepAliveTime);
    }

    public static int getMpCallKeepAliveTime(Context context) {
        return getInt(context, KEY_MP_CALL_KEEP_ALIVE_TIME);
    }

    public static void putMpCallKeepAliveTime(Context context, int callKeepAliveTime) {
        put(context, KEY_MP_CALL_KEEP_ALIVE_TIME, callKeepAliveTime);
    }

    /**
     * persistTrsConfigToSp calls this only with values greater than 0, so the stored relay flag
     * and the wait time below are never reset to 0 by that path.
     */
    public static void putSupportP2pRelay(Context context, int isSupportP2pRelay) {
        put(context, KEY_SUPPORT_P2P_RELAY, isSupportP2pRelay);
    }

    public static int getSupportP2pRelay(Context context) {
        return getInt(context, KEY_SUPPORT_P2P_RELAY);
    }

    public static void putP2pWaitRspMaxTime(Context context, int p2pWaitRspMaxTime) {
        put(context, KEY_P2P_WAIT_RSP_MAX_TIME, p2pWaitRspMaxTime);
    }

    public static int getP2pWaitRspMaxTime(Context context) {
        return getInt(context, KEY_P2P_WAIT_RSP_MAX_TIME);
    }

    public static String getTunCreatePreFlag(Context context) {
        return getString(context, KEY_TUN_CREATE_PRE);
    }

    public static void saveTunCreatePreFlag(Context context, String tunCreatePre) {
        put(context, KEY_TUN_CREATE_PRE, tunCreatePre);
    }

    /**
     * Callback fired by saveTrsRoutePolicy once all route-policy keys, including the RTX policy
     * string, have been committed.
     */
    public interface RtxPolicyListener {
        void onRtxPolicyChanged();
    }
}
