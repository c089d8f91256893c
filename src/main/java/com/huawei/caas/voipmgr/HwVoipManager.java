/*
 * Wraps the cloud requests of a VoIP client behind one process-wide instance that init creates and
 * destroy clears, so getInstance returns null outside that window. Most public request methods
 * follow one path: they validate their entity, take a cookie from CaasCookieManager and build a
 * UspMessage through createMsg or createRcsMsg, using the stored comToken or the given access
 * token. They then register the caller's IResponseCallback in RestfulRspCallback under that cookie
 * and send, returning 1 on local failure. Responses arrive at those callbacks, and parseResponse
 * turns their JSON into entity classes chosen by the REQUEST_ ids. The class also keeps ECDH key
 * material in step between UspCfg and shared preferences, and caches client, cloud and merged
 * capability profiles.
 */
package com.huawei.caas.voipmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.IRestfulStateListener;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.task.SdkRetryConfig;
import com.huawei.caas.common.task.SdkRetryTask;
import com.huawei.caas.common.task.SdkRetryTaskController;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxPolicyEntity;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.CallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.CloudCapabilityEntity;
import com.huawei.caas.voipmgr.common.CloudProfileEntity;
import com.huawei.caas.voipmgr.common.ComInfoQueryEntity;
import com.huawei.caas.voipmgr.common.ComInfoQueryRspEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryRspEntity;
import com.huawei.caas.voipmgr.common.ConfigSetEntity;
import com.huawei.caas.voipmgr.common.DelVoIPEntity;
import com.huawei.caas.voipmgr.common.DeleteDeviceByAccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.DeviceOfflineInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceOfflineInfoQueryEntity;
import com.huawei.caas.voipmgr.common.GeoCodeEntity;
import com.huawei.caas.voipmgr.common.GetCapabiltyEntity;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.caas.voipmgr.common.GetConfigEntity;
import com.huawei.caas.voipmgr.common.GetDeviceDeleteEntity;
import com.huawei.caas.voipmgr.common.GetDeviceLogoutEntity;
import com.huawei.caas.voipmgr.common.GetFullResEntity;
import com.huawei.caas.voipmgr.common.GetFullResV2Entity;
import com.huawei.caas.voipmgr.common.GetRcsComTokenEntity;
import com.huawei.caas.voipmgr.common.GetRcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.GetRegionUrlEntity;
import com.huawei.caas.voipmgr.common.GetRemoteCapaEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.GetRtnTokenEntity;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.GetSupportAreasListEntity;
import com.huawei.caas.voipmgr.common.GetThirdPartyCallIndexEntity;
import com.huawei.caas.voipmgr.common.GetThumbNailEntity;
import com.huawei.caas.voipmgr.common.GetToneResEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.InterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.InvitedContactNumberEntity;
import com.huawei.caas.voipmgr.common.MigrateVoIPEntity;
import com.huawei.caas.voipmgr.common.ModifyCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyContactNumEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ModifyDeviceNotesEntity;
import com.huawei.caas.voipmgr.common.ModifyInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyProfilePictureEntity;
import com.huawei.caas.voipmgr.common.ModifyRcsProfileEntity;
import com.huawei.caas.voipmgr.common.NewVoIPInfoEntity;
import com.huawei.caas.voipmgr.common.PrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.ProfilePictureEntity;
import com.huawei.caas.voipmgr.common.QueryCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryRcsProfileEntity;
import com.huawei.caas.voipmgr.common.QuicCfgParam;
import com.huawei.caas.voipmgr.common.RcsComTokenEntity;
import com.huawei.caas.voipmgr.common.RcsDeregistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.RcsPrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.RcsProfileQueryEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityQueryEntity;
import com.huawei.caas.voipmgr.common.RegionUrlEntity;
import com.huawei.caas.voipmgr.common.RemoteDevCapaEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.ReqRcsSmsCodeEntity;
import com.huawei.caas.voipmgr.common.ReqSmsCodeEntity;
import com.huawei.caas.voipmgr.common.SupportAreasEntity;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import com.huawei.caas.voipmgr.common.ThirdPartyCallIndexEntity;
import com.huawei.caas.voipmgr.common.VerifyPhoneNumberEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;
import com.huawei.caas.voipmgr.resource.FullResV2JsonBean;
import com.huawei.caas.voipmgr.resource.ResourceDownloader;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiAct;
import com.huawei.usp.UspHiBase;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.base.ContextUtils;

/**
 * The constructor is private, so the only instance is the one stored in sInstance by either init
 * overload. Instance fields such as mClient, mDebugAbility and the listener set live and die with
 * that instance. The static fields sDeviceId, sDeviceType and sIsDownloadToneRes survive destroy
 * and a later init, so values set before a destroy are still seen by the next instance.
 */
public class HwVoipManager {
    /**
     * parseResponse uses HTTP_REQUEST_FAIL as the numeric code when the body's statusCode string
     * cannot be parsed. HTTP_REQUEST_SUCESS is the business code that must be present before the
     * JSON data is turned into a typed entity. The synthetic success body built by
     * buildHttpSuccessResponseAndCallback also carries it.
     */
    public static final int HTTP_REQUEST_FAIL = 202;
    public static final int HTTP_REQUEST_SUCESS = 20000;

    /**
     * getRtxToken uses this when no comToken can be used. It hands over a ClientCallback, and the
     * client answers later through onGetComToken with an auth code and request entity. addIClient
     * must have been called before that path runs, because mClient is dereferenced there without a
     * null check.
     */
    public interface IClient {
        void getComTokenInfo(IClientCallback callback);
    }

    /**
     * onComTokenUpdated is optional and has an empty default; notifyComTokenUpdated calls it on
     * every registered listener. onUserEcdhInfoLost must be implemented; checkEncryptInfo calls it
     * when isE2eEcdhInfoIsValid reports missing key material.
     */
    public interface IVoipEventListener {
        default void onComTokenUpdated() {
        }

        void onUserEcdhInfoLost();
    }

    /**
     * Result sink for updateEcdhEncryptInfo(ResultCallback). onFail receives either the status
     * code of a failed request, 1 when modifyPublicKey could not start, or 0 when no complex
     * profile could be found after fetching the device list.
     */
    public interface ResultCallback {
        void onFail(int errorCode, String message);

        void onSuccess();
    }

    /**
     * Bit masks tested against mDebugAbility: 1 for quality debug, 2 for virtual video debug and 4
     * for short-link HTTP. A debug ability of 5 therefore enables quality and HTTP debugging but
     * not virtual video.
     */
    private static final long CAAS_VIRTURAL_VIDEO_DEBUG_ENABLE = 2;
    private static final int FAIL = 1;
    private static final String LOG_TAG = "HwVoipManager";
    private static final String MANUFACTURER_HW = "HUAWEI";
    /**
     * The REQUEST_ ids are not message types. They are keys that callers pass to parseResponse so
     * that handleRequestId knows which entity class to build from a successful body. The numbers
     * that createMsg receives as message types are a separate set passed inline by each request
     * method.
     */
    public static final int REQUEST_COFNIG_QUERY = 20;
    public static final int REQUEST_COMINFO_QUERY = 21;
    public static final int REQUEST_DELETE_DEVICE_BY_ACCOUNTID = 15;
    public static final int REQUEST_DEVICE_OFFLINE_INFO_QUERY = 27;
    public static final int REQUEST_GET_CAPASET_INFO = 13;
    public static final int REQUEST_GET_CONFIG_SET_INFO = 17;
    public static final int REQUEST_GET_OWN_DEVICES = 4;
    public static final int REQUEST_GET_OWN_VOIP = 1;
    public static final int REQUEST_GET_PROFILE_PIC = 7;
    public static final int REQUEST_GET_RCS_COMTOKEN = 9;
    public static final int REQUEST_GET_RCS_PROFILE_QUERY = 11;
    public static final int REQUEST_GET_RCS_REMOTE_CAPABILITY_QUERY = 12;
    public static final int REQUEST_GET_REGION_URL = 8;
    public static final int REQUEST_GET_REMOTE_CAPA = 3;
    public static final int REQUEST_GET_REMOTE_DEV_INFO = 2;
    public static final int REQUEST_GET_REMOTE_DEV_INFO_V3 = 14;
    public static final int REQUEST_GET_SUPPORT_AREAS_LIST = 19;
    public static final int REQUEST_GET_THIRD_PARTY_CALL_INDEX = 16;
    public static final int REQUEST_MIGRATE_OWN_VOIP = 5;
    public static final int REQUEST_MODIFY_CALL_LOG_SWITCH = 25;
    public static final int REQUEST_MODIFY_DEVICE_INFO = 6;
    public static final int REQUEST_MODIFY_INTER_WORKING_SWITCH = 24;
    public static final int REQUEST_QUERY_CALL_LOG_SWITCH = 23;
    public static final int REQUEST_QUERY_INTER_WORKING_SWITCH = 22;
    public static final int REQUEST_RCS_GET_CHALLENGE = 18;
    public static final int REQUEST_RCS_REGISTRATION = 10;
    public static final int SUPPORT_UPLOAD_ALL_CONTACTS_INVALID_VALUE = -1;
    public static final int USER_COMMON_REQUEST = 26;
    /**
     * Written only while holding the class lock in init and destroy. It is volatile so that a
     * reader outside the lock sees the latest reference.
     */
    private static volatile HwVoipManager sInstance = null;
    private IClient mClient;
    private IResponseCallback mResponseCallback;
    private GetRtxTokenEntity mRtxTokenEntity;
    /**
     * Static switch checked first by getToneRes. When it is false, no tone resource request is
     * made and the default tone is kept. It is changed only through setIsDownloadToneResForLocale.
     */
    private static boolean sIsDownloadToneRes = true;
    /**
     * Set once by enableHashAppName and never cleared. setBasicAppInfo reads it to decide whether
     * the package name sent in the config gets a numeric hash suffix.
     */
    private boolean isHashAppNameEnable;
    private static final long CAAS_QUALITY_DEBUG_ENABLE = 1;
    private static final long CAAS_CLOUD_SHORT_LINK_HTTP_ENABLE = 4;
    private static final int SUCCESS = 0;
    private static final int RESPONSE_OK = 200;
    private static final int ACTIVATE_DEVICE = 1;
    private static final int NO_ACTIVATE_DEVICE = 0;
    private static final int INVALID_VALUE = -1;
    /**
     * UspHiAct.objAlloc returns this value when it cannot allocate a message object for a cookie.
     * Each request path treats it as a local failure and returns without sending.
     */
    private static final int INVALID_UOBJ_ID = 0;
    private static final String ACCOUNT_LIST = "accountList";
    private static final int AREA_SUPPORT = 1;
    /**
     * Geocodes are treated as six-character county codes. The city-level form keeps the first four
     * characters and the province-level form keeps the first two, with the rest replaced by zeros
     * in isGeocodeMatch.
     */
    private static final int GEOCODE_LENGTH_COUNTY_LEVEL = 6;
    private static final int GEOCODE_PREFIX_LENGTH_CITY_LEVEL = 4;
    private static final int GEOCODE_PREFIX_LENGTH_PROVINCIAL_LEVEL = 2;
    /**
     * The device type from the entity-based init. While it is UNKNOWN, setCfgCacheProfile and
     * setRegisterPhoneNumberIso match a device list entry on device id alone. Once it is set, the
     * type must match too.
     */
    private static int sDeviceType = DeviceTypeEnum.UNKNOWN.value();
    /**
     * This device's id, set by setDeviceId from either init overload or directly. It selects this
     * device's entry from device lists and fills device ids in tone, third-party call index and
     * support-area requests.
     */
    private static String sDeviceId = null;
    private static final int MAX_KEY_VERSION = 20;
    private static final int INIT_KEY_VERSION = 1;
    private static String sProfile = null;
    private static final int INVALID_PERIOD = 0;
    /**
     * Status code used for failures produced inside this class rather than by a server response:
     * the synthetic failure body, a failed comToken handover in ClientCallback, and an exhausted
     * retry.
     */
    private static final int COMM_FAILED = -1;
    /**
     * Business status code written as a string into the JSON body that
     * buildHttpFailResponseAndCallback hands to onRequestFailure.
     */
    private static final int BUSINESS_REQUEST_FAIL = 20100;
    /**
     * When false, addE2eEcdhInfo clears the key fields of the profile unless the caller forces a
     * refresh. It is changed only through setIsSupportE2e.
     */
    private boolean mIsSupportE2e = true;
    /**
     * Bit set that the three is...DebugEnabled methods read. It starts at 0, so all debug features
     * stay off until setDebugAbility is called.
     */
    private long mDebugAbility = 0;
    /**
     * A set view over a ConcurrentHashMap. Its iterators are weakly consistent, so
     * checkEncryptInfo and notifyComTokenUpdated can walk it while other threads add or remove
     * listeners without a ConcurrentModificationException.
     */
    private Set<IVoipEventListener> mVoipEventListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * A null client is ignored, so an earlier client is not cleared by passing null. A later
     * non-null client replaces the earlier one.
     */
    public void addIClient(IClient client) {
        if (client == null) {
            return;
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "addIClient.. client = %s", client));
        this.mClient = client;
    }

    /**
     * A null listener is ignored. A listener that is already present is not added again, so each
     * listener is notified once per event.
     */
    public void addVoipEventListener(IVoipEventListener listener) {
        if (listener == null) {
            return;
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "IVoipEventListener.. listener = %s", listener));
        if (!this.mVoipEventListeners.contains(listener)) {
            this.mVoipEventListeners.add(listener);
        }
    }

    public void removeVoipEventListener(IVoipEventListener listener) {
        if (listener != null) {
            this.mVoipEventListeners.remove(listener);
        }
    }

    /**
     * The first successful call creates the instance and stores the device id. If UspHiAct.initial
     * fails, no instance is created and null is returned. On every call, including calls after the
     * instance exists, loadEcdhKeyInfo copies the stored keys into the config. Unlike the entity
     * overload, this one never sets sDeviceType or loads the stored connection settings. appId,
     * trsUrl and packageName are not used.
     */
    @Deprecated
    public static HwVoipManager init(String appId, String deviceId, String trsUrl, String packageName) {
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "create HwVoipManager.");
                CaasTraceManager.getInstance();
                if (UspHiAct.initial() != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiAct initial failed.");
                    return null;
                }
                sInstance = new HwVoipManager();
                setDeviceId(deviceId);
            }
            loadEcdhKeyInfo();
            return sInstance;
        }
    }

    /**
     * Returns null for a null parameter entity or when UspHiAct.initial fails on first creation.
     * The device id and device type are taken only when the instance is first created. Later calls
     * leave them unchanged but still reload the ECDH keys and the stored timeout and P2P settings.
     */
    public static HwVoipManager init(HwVoipManagerParaEntity hwVoipManagerParaEntity) {
        if (hwVoipManagerParaEntity == null) {
            HwLogUtil.e(LOG_TAG, "hwVoipManagerParaEntity is null.");
            return null;
        }
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "create HwVoipManager.");
                CaasTraceManager.getInstance();
                if (UspHiAct.initial() != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiAct initial failed.");
                    return null;
                }
                sInstance = new HwVoipManager();
                setDeviceId(hwVoipManagerParaEntity.getDeviceId());
                sDeviceType = hwVoipManagerParaEntity.getDeviceType();
            }
            loadEcdhKeyInfo();
            loadSpInCfg();
            return sInstance;
        }
    }

    /**
     * Returns null before any successful init and after destroy, so callers have to check the
     * result. Static helpers such as parseResponse also return null in that state.
     */
    public static synchronized HwVoipManager getInstance() {
        if (sInstance == null) {
            Log.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * Deactivates the native layer and removes the response callback registered by the constructor
     * before dropping the instance. Cookies and callbacks already registered in RestfulRspCallback
     * are not touched here.
     */
    public static synchronized void destroy() {
        HwLogUtil.i(LOG_TAG, "destroy HwVoipManager");
        UspHiAct.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Registering the HwVoipMgrCallBack with UspHiAct under the engine's solution id is what lets
     * responses to the messages sent below reach the callbacks stored in RestfulRspCallback.
     */
    private HwVoipManager() {
        setCallBack();
    }

    /**
     * Builds a message authorised only by the stored RCS comToken; there is no access-token
     * fallback. It returns null when the token has expired according to canUseRcsComToken,
     * decrypts to an empty string, or objAlloc fails. In that case the caller must free the cookie
     * it already took.
     */
    private UspMessage createRcsMsg(int rspId, int msgType) {
        String rcsComToken;
        HwLogUtil.i(LOG_TAG, "createRcsMsg start:");
        if (canUseRcsComToken()) {
            rcsComToken = CaasSecurityManager.decrypt(SharedPreferencesUtils.getRcsComToken(HwCaasEngine.getContext()));
        } else {
            rcsComToken = null;
        }
        if (TextUtils.isEmpty(rcsComToken)) {
            HwLogUtil.e(LOG_TAG, "createRcsMsg: comToken is null, return error.");
            return null;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uid = UspHiAct.objAlloc(instanceId, rspId);
        if (uid == INVALID_UOBJ_ID) {
            return null;
        }
        UspMessage msg = new UspMessage(instanceId, 150, 0, uid, msgType);
        if (!TextUtils.isEmpty(rcsComToken)) {
            msg.addString(25, rcsComToken);
        }
        HwLogUtil.i(LOG_TAG, "createRcsMsg End:");
        return msg;
    }

    /**
     * Same as the four-argument form with an empty scenario id, which is still written into the
     * message.
     */
    private UspMessage createMsg(int rspId, int msgType, String accessToken) {
        return createMsg(rspId, msgType, accessToken, "");
    }

    /**
     * Returns null when there is neither a usable comToken nor an access token, or when no message
     * object can be allocated. The stored comToken is considered only if canUseComToken says it
     * has not expired. An expired comToken plus an empty access token therefore gives null, and
     * the calling request returns 1.
     */
    private UspMessage createMsg(int rspId, int msgType, String accessToken, String scenarioId) {
        String comToken;
        if (canUseComToken()) {
            comToken = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComToken(HwCaasEngine.getContext()));
        } else {
            comToken = null;
        }
        // Both sources are missing here, so the log names the message type and scenario and says
        // which token was absent. No message object has been allocated yet, so nothing needs
        // releasing.
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(comToken)) {
            StringBuilder filedLog = new StringBuilder(64);
            filedLog.append("createMsg get error, msgtype = ").append(msgType);
            filedLog.append(" scenarioId = ").append(scenarioId);
            if (TextUtils.isEmpty(accessToken)) {
                filedLog.append(" no accessToken");
            }
            if (TextUtils.isEmpty(comToken)) {
                filedLog.append(" no comToken");
            }
            HwLogUtil.e(LOG_TAG, filedLog.toString());
            return null;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        // objAlloc binds the new message object to rspId. That link lets the response carrying
        // this uid be routed back to the callback the caller registers under the same cookie.
        int uid = UspHiAct.objAlloc(instanceId, rspId);
        if (uid == INVALID_UOBJ_ID) {
            return null;
        }
        UspMessage msg = new UspMessage(instanceId, 150, 0, uid, msgType);
        // A valid comToken takes precedence over the access token
        if (!TextUtils.isEmpty(comToken)) {
            msg.addString(25, comToken);
        } else {
            msg.addString(5, accessToken);
        }
        // The scenario id is added even when it is empty.
        msg.addString(40, scenarioId);
        return msg;
    }

    /**
     * The pattern shared by most request methods below: validate the entity and return 1 if it is
     * invalid, take a cookie, create the message, add fields, register the callback under the
     * cookie and return the result of send. When message creation fails, the cookie is freed
     * before returning 1, so no cookie is left without a callback.
     */
    public int getThumbnailURL(String accessToken, GetThumbNailEntity getThumbNailEntity, IResponseCallback responseCallback) {
        if (getThumbNailEntity == null || !getThumbNailEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getThumbnailURL GetThumbNailEntity is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getThumbnailURL");
        UspMessage msg = createMsg(rspId, 10, accessToken);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(26, getThumbNailEntity.getResourceType());
        msg.addUint(27, getThumbNailEntity.getVersionId());
        msg.addString(9, getThumbNailEntity.getHwAccountId());
        // The callback is stored before send so that a response arriving on another thread right
        // after sending already finds its handler.
        RestfulRspCallback.addCallback(rspId, responseCallback);
        return msg.send();
    }

    /**
     * Same flow as getThumbnailURL with message type 11. It sends the thumbnail file name instead
     * of a version id.
     */
    public int getFullResURL(String accessToken, GetFullResEntity getFullResEntity, IResponseCallback responseCallback) {
        if (getFullResEntity == null || !getFullResEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getFullResURL GetFullResEntity is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getFullResURL");
        UspMessage msg = createMsg(rspId, 11, accessToken);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(26, getFullResEntity.getResourceType());
        msg.addString(28, getFullResEntity.getThumbnailFileName());
        msg.addString(9, getFullResEntity.getHwAccountId());
        RestfulRspCallback.addCallback(rspId, responseCallback);
        return msg.send();
    }

    /**
     * Returns 0 without sending anything when tone download is disabled, the language is null, or
     * the language is not in ResourceFileUtil.TONE_SUPPORT_LANGUAGE. Otherwise the account id
     * comes from the UspCfg account config and the device id from sDeviceId. Because no access
     * token is passed later, the request depends on a usable comToken.
     */
    public int getToneRes(String language) {
        HwLogUtil.i(LOG_TAG, "getToneRes language: " + language);
        if (!sIsDownloadToneRes || language == null || !ResourceFileUtil.TONE_SUPPORT_LANGUAGE.contains(language)) {
            HwLogUtil.d(LOG_TAG, "use default tone");
            return 0;
        }
        GetToneResEntity getToneResEntity = new GetToneResEntity();
        getToneResEntity.setHwAccountId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1));
        getToneResEntity.setDeviceId(sDeviceId);
        getToneResEntity.setOsLanguage(language);
        return getToneResUrl(getToneResEntity);
    }

    /**
     * Copies the tone entity into a GetFullResV2Entity. Only account id, device id and language
     * were set by getToneRes, so the other fields carry whatever defaults GetToneResEntity
     * supplies. The language is captured by the callback so downloaded files land under that
     * language's folder.
     */
    private int getToneResUrl(final GetToneResEntity getToneResEntity) {
        GetFullResV2Entity getFullResV2Entity = new GetFullResV2Entity();
        getFullResV2Entity.setHwAccountId(getToneResEntity.getHwAccountId());
        getFullResV2Entity.setDeviceId(getToneResEntity.getDeviceId());
        getFullResV2Entity.setDeviceType(getToneResEntity.getDeviceType());
        getFullResV2Entity.setCountryCode(getToneResEntity.getCountryCode());
        getFullResV2Entity.setOsLanguage(getToneResEntity.getOsLanguage());
        getFullResV2Entity.setDeviceModel(getToneResEntity.getDeviceModel());
        getFullResV2Entity.setResourceType(getToneResEntity.getResourceType());
        getFullResV2Entity.setFileNameJsonArray(getToneResEntity.getFileNameJsonArray());
        return getFullResUrlV2(getFullResV2Entity, new IResponseCallback() {
            // Files are downloaded only for an HTTP 200 with a non-null body. Any other success
            // status is logged and dropped.
            @Override
            public void onRequestSuccess(int statusCode, Object jsonBody) {
                HwLogUtil.d(HwVoipManager.LOG_TAG, "queryOriginalResUrlV2 Success! statusCode:" + statusCode);
                if (jsonBody != null && statusCode == HwVoipManager.RESPONSE_OK) {
                    HwVoipManager.this.queryOriginalResUrlV2Success((String) jsonBody, getToneResEntity.getOsLanguage());
                }
            }

            // A failure is only logged. getToneRes has already returned, so the caller is not
            // told.
            @Override
            public void onRequestFailure(int statusCode, Object msg) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "queryOriginalResUrl Failure! statusCode: " + statusCode);
            }
        });
    }

    /**
     * Sends without an access token, so the request needs a usable comToken.
     */
    public int getFullResUrlV2(GetFullResV2Entity getFullResV2Entity, IResponseCallback responseCallback) {
        return getFullResUrlV2(null, getFullResV2Entity, responseCallback);
    }

    /**
     * Message type 19. The device type is sent as its enum value, so isValid on the entity has to
     * guarantee it is present. Invalid entities are rejected before a cookie is taken, so nothing
     * needs freeing on that path.
     */
    public int getFullResUrlV2(String accessToken, GetFullResV2Entity getFullResV2Entity, IResponseCallback responseCallback) {
        if (getFullResV2Entity == null || !getFullResV2Entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getFullResUrlV2 GetFullResEntity is invalid! " + getFullResV2Entity);
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getFullResUrlV2 start");
        UspMessage msg = createMsg(rspId, 19, accessToken);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            HwLogUtil.e(LOG_TAG, "getFullResUrlV2 createMsg failed");
            return 1;
        }
        msg.addString(9, getFullResV2Entity.getHwAccountId());
        msg.addString(10, getFullResV2Entity.getDeviceId());
        msg.addUint(11, getFullResV2Entity.getDeviceType().value());
        msg.addString(24, getFullResV2Entity.getCountryCode());
        msg.addString(31, getFullResV2Entity.getOsLanguage());
        msg.addString(12, getFullResV2Entity.getDeviceModel());
        msg.addString(26, getFullResV2Entity.getResourceType());
        msg.addString(32, getFullResV2Entity.getFileNameJsonArray());
        RestfulRspCallback.addCallback(rspId, responseCallback);
        return msg.send();
    }

    /**
     * Each data entry is downloaded only if it has a URL, a method and a file name that passes
     * ResourceFileUtil.isValidName. That check matters because the file name becomes part of the
     * local path. Entries failing any check are skipped, and the rest are still processed.
     */
    private void queryOriginalResUrlV2Success(String jsonData, String currentAppLanguage) {
        HwLogUtil.i(LOG_TAG, "queryOriginalResUrlSuccess");
        FullResV2JsonBean fullResV2JsonBean = GsonUtils.parseObject(jsonData, FullResV2JsonBean.class);
        if (!(fullResV2JsonBean == null || fullResV2JsonBean.getData() == null)) {
            for (FullResV2JsonBean.Data data : fullResV2JsonBean.getData()) {
                if (!(data == null || data.getResourceInfo() == null || data.getResourceInfo().getUrl() == null || data.getResourceInfo().getMethod() == null || data.getFileName() == null || !ResourceFileUtil.isValidName(data.getFileName()))) {
                    String url = data.getResourceInfo().getUrl();
                    String method = data.getResourceInfo().getMethod();
                    String fileName = data.getFileName();
                    ResourceDownloader.getInstance().downloadOriginalResFile(url, method, "/HuaweiToneResource/" + currentAppLanguage + "/" + fileName);
                }
            }
        }
    }

    /**
     * Decides whether the profile carries a public key. If E2E support is off and no refresh is
     * forced, safe mode is off. If the stored keys are invalid or a refresh is forced, a new key
     * pair is generated and safe mode follows makePubKeyVersion. If the keys are valid and nothing
     * is forced, the existing keys are reused. For example, support on with valid keys gives safe
     * mode true without generating anything, while a genEcdhKeyPair error leaves safe mode false.
     */
    private void addE2eEcdhInfo(ProfileEntity profileEntity, boolean forceFresh) {
        boolean isNeedSafeMode = false;
        if (profileEntity == null) {
            HwLogUtil.w(LOG_TAG, "addE2eEcdhInfo fail, profileEntity is null");
            return;
        }
        if (!this.mIsSupportE2e && !forceFresh) {
            isNeedSafeMode = false;
        } else if (!isE2eEcdhInfoIsValid() || forceFresh) {
            if (UspHiAct.genEcdhKeyPair(HwCaasEngine.getInitialInstanceId()) != 0) {
                HwLogUtil.e(LOG_TAG, "addE2eEcdhInfo genEcdhKeyPair is err!");
            } else {
                isNeedSafeMode = makePubKeyVersion();
            }
        } else {
            isNeedSafeMode = true;
        }
        HwLogUtil.i(LOG_TAG, "addE2eEcdhInfo is supportE2e: " + this.mIsSupportE2e + ", safeMode: " + isNeedSafeMode);
        setEcdhInfoToProfile(profileEntity, isNeedSafeMode);
    }

    /**
     * Reads the newly generated public key from config item 4 and stores the absolute value of its
     * string hash as the key version in item 6. A missing key returns false, so the caller sends
     * the profile without safe mode. The new values exist only in the config until saveEcdhInfo
     * copies them to shared preferences.
     */
    private boolean makePubKeyVersion() {
        UspCfg ecdhCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] pubKey = ecdhCfg.getDecByteArray(4);
        if (pubKey == null) {
            HwLogUtil.w(LOG_TAG, "addE2eEcdhInfo fail, pubKey is null");
            return false;
        }
        // The key version is derived from the hash of the new public key
        int version = Math.abs(new String(pubKey, StandardCharsets.UTF_8).hashCode());
        ecdhCfg.setUint(6, version);
        HwLogUtil.i(LOG_TAG, "addE2eEcdhInfo generate new key pair, new version:" + version);
        return true;
    }

    /**
     * When the entity carries a profile, that same object is updated with the RTX feature bits and
     * the E2E key fields. assembleRegisterMsg serialises it afterwards, so those changes reach the
     * request. The profile JSON, phone number and fault event are also stored under the cookie for
     * use when the response is handled.
     */
    public int getOwnVoIP(String accessToken, GetVoIPEntity getVoIPEntity, IResponseCallback responseCallback) {
        if (getVoIPEntity == null || !getVoIPEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getOwnVoIp GetVoIPEntity is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getOwnVoIP");
        ProfileEntity profileEntity = getVoIPEntity.getProfile();
        if (profileEntity != null) {
            profileEntity.setSupportCallFeature(getCallServiceIncludeRtx(profileEntity));
        } else {
            profileEntity = new ProfileEntity();
            HwLogUtil.w(LOG_TAG, "getOwnVoIP profileEntity is null");
        }
        // This must run before assembleRegisterMsg, because that call serialises the profile into
        // the message.
        addE2eEcdhInfo(profileEntity, false);
        UspMessage msg = createMsg(rspId, 0, accessToken, getVoIPEntity.getScenario());
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        assembleRegisterMsg(msg, getVoIPEntity);
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addPhoneNumber(rspId, getVoIPEntity.getPhoneNumber());
        RestfulRspCallback.addFaultEvent(rspId, 150, 0);
        RestfulRspCallback.addProfile(rspId, GsonUtils.parseJsonString(profileEntity));
        return msg.send();
    }

    /**
     * Registers with the same field layout as getOwnVoIP but under message type 49. It adds
     * neither the feature bits nor the E2E key fields, and it stores no phone number or profile
     * under the cookie.
     */
    public int registerVoipForOther(String accessToken, GetVoIPEntity getVoIPEntity, IResponseCallback responseCallback) {
        if (getVoIPEntity == null || !getVoIPEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "registerVoipForOther GetVoIPEntity is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "registerVoipForOther");
        UspMessage msg = createMsg(rspId, 49, accessToken, getVoIPEntity.getScenario());
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        assembleRegisterMsg(msg, getVoIPEntity);
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 113);
        return msg.send();
    }

    /**
     * The profile and policy are sent as JSON strings built by GsonUtils. The activation flag
     * becomes 1 or 0. Field ids are fixed by the message format, so a new field needs a new id
     * rather than reuse of one listed here.
     */
    private void assembleRegisterMsg(UspMessage msg, GetVoIPEntity getVoIPEntity) {
        msg.addString(6, getVoIPEntity.getUserId());
        msg.addString(7, getVoIPEntity.getUserName());
        msg.addString(8, getVoIPEntity.getNickName());
        msg.addString(9, getVoIPEntity.getAccountId());
        msg.addString(10, getVoIPEntity.getDeviceId());
        msg.addString(21, getVoIPEntity.getOldDeviceId());
        msg.addUint(11, getVoIPEntity.getDeviceType());
        msg.addString(12, getVoIPEntity.getDeviceModel());
        msg.addString(14, getVoIPEntity.getPhoneNumber());
        msg.addString(13, GsonUtils.parseJsonString(getVoIPEntity.getProfile()));
        msg.addString(15, getVoIPEntity.getSmsCode());
        msg.addString(20, GsonUtils.parseJsonString(getVoIPEntity.getPolicy()));
        msg.addUint(33, getVoIPEntity.isActivateDevice() ? ACTIVATE_DEVICE : NO_ACTIVATE_DEVICE);
    }

    /**
     * Authorised only by the RCS comToken from createRcsMsg. The device type is unboxed with
     * intValue, so the entity's isValid must ensure it is not null.
     */
    public int doRcsRegistration(RcsRegistrationRequestEntity requestEntity, IResponseCallback responseCallback) {
        if (requestEntity == null || !requestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsReg RcsRegistrationRequestEntity is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "RcsRegistration");
        UspMessage msg = createRcsMsg(rspId, 26);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "RcsRegistration adding msg body:");
        msg.addString(14, requestEntity.getPhoneNumber());
        msg.addString(8, requestEntity.getNickName());
        msg.addString(10, requestEntity.getDeviceId());
        msg.addString(21, requestEntity.getOldDeviceId());
        msg.addUint(11, requestEntity.getDeviceType().intValue());
        msg.addString(12, requestEntity.getDeviceModel());
        msg.addString(13, GsonUtils.parseJsonString(requestEntity.getProfile()));
        msg.addString(15, requestEntity.getSmsCode());
        msg.addString(30, GsonUtils.parseJsonString(requestEntity.getRcsCarrierConfig()));
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 56);
        return msg.send();
    }

    /**
     * Uses message type 31 with only phone number, device id and device type. The RCS comToken
     * rules in createRcsMsg apply.
     */
    public int doRcsDeregistration(RcsDeregistrationRequestEntity deregEntity, IResponseCallback responseCallback) {
        if (deregEntity == null || !deregEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsDereg RcsDeregistrationRequestEntity is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "RcsDeregistration");
        UspMessage msg = createRcsMsg(rspId, 31);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "RcsDeRregistration adding msg body:");
        msg.addString(14, deregEntity.getPhoneNumber());
        msg.addString(10, deregEntity.getDeviceId());
        msg.addUint(11, deregEntity.getDeviceType().intValue());
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 78);
        return msg.send();
    }

    /**
     * Message type 8. The profile goes out as the entity's own profile string, not a re-serialised
     * object, and neither feature bits nor key fields are added.
     */
    public int migrateOwnVoIP(String accessToken, MigrateVoIPEntity migrateVoIPEntity, IResponseCallback responseCallback) {
        if (migrateVoIPEntity == null || !migrateVoIPEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "migrateOwnVoIP MigrateVoIPEntity is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "migrateOwnVoIP");
        UspMessage msg = createMsg(rspId, 8, accessToken);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(9, migrateVoIPEntity.getAccountId());
        msg.addString(21, migrateVoIPEntity.getOldDeviceId());
        msg.addUint(11, migrateVoIPEntity.getDeviceType());
        msg.addString(16, migrateVoIPEntity.getDeviceComId());
        msg.addString(22, migrateVoIPEntity.getNewDeviceId());
        msg.addString(23, migrateVoIPEntity.getNewDeviceModel());
        msg.addString(13, migrateVoIPEntity.getProfileStr());
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 8);
        return msg.send();
    }

    /**
     * The whole entity is sent as JSON under message type 37, with fault type 87 recorded for the
     * response.
     */
    public int verifyPhoneNumber(String accessToken, VerifyPhoneNumberEntity verifyEntity, IResponseCallback responseCallback) {
        if (verifyEntity == null || !verifyEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "verifyPhoneNumber VerifyPhoneNumberEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "verifyPhoneNumber");
        return requestByJSONBody(accessToken, verifyEntity, responseCallback, 37, 87);
    }

    /**
     * Before sending, the entity's language is replaced with the current locale as language plus
     * "_" plus country. For example, language "en" with country "GB" gives "en_GB", and "fr" with
     * no country gives "fr". When the locale or its language is empty, the entity's existing
     * language is left unchanged.
     */
    public int requestSmsCode(String accessToken, ReqSmsCodeEntity reqSmsCodeEntity, IResponseCallback responseCallback) {
        if (reqSmsCodeEntity == null || !reqSmsCodeEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "requestSmsCode ReqSmsCodeEntity is invalid");
            return 1;
        }
        Locale currentLocale;
        // API level 24 added the locale list. Earlier levels only have the single deprecated
        // locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            currentLocale = HwCaasEngine.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = HwCaasEngine.getContext().getResources().getConfiguration().locale;
        }
        if (!(currentLocale == null || TextUtils.isEmpty(currentLocale.getLanguage()))) {
            String localeInfo = currentLocale.getLanguage();
            if (!TextUtils.isEmpty(currentLocale.getCountry())) {
                localeInfo = localeInfo + "_" + currentLocale.getCountry();
            }
            reqSmsCodeEntity.setLanguage(localeInfo);
        }
        HwLogUtil.i(LOG_TAG, "requestSmsCode");
        return requestByJSONBody(accessToken, reqSmsCodeEntity, responseCallback, 1, 1);
    }

    /**
     * Sent under the RCS comToken as a JSON body, message type 23 with fault type 53.
     */
    public int requestRcsSmsCode(ReqRcsSmsCodeEntity reqRcsSmsCodeEntity, IResponseCallback responseCallback) {
        if (reqRcsSmsCodeEntity == null || !reqRcsSmsCodeEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "requestRcsSmsCode ReqRcsSmsCodeEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "requestRcsSmsCode");
        return requestRcsByJSONBody(reqRcsSmsCodeEntity, responseCallback, 23, 53);
    }

    /**
     * RCS JSON request, message type 24 with fault type 54.
     */
    public int modifyRcsProfile(ModifyRcsProfileEntity modifyRcsProfileEntity, IResponseCallback responseCallback) {
        if (modifyRcsProfileEntity == null || !modifyRcsProfileEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyRcsProfile ModifyRcsProfileEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyRcsProfile");
        return requestRcsByJSONBody(modifyRcsProfileEntity, responseCallback, 24, 54);
    }

    /**
     * RCS JSON request, message type 25 with fault type 55.
     */
    public int queryRcsProfile(QueryRcsProfileEntity queryRcsProfileEntity, IResponseCallback responseCallback) {
        if (queryRcsProfileEntity == null || !queryRcsProfileEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryRcsProfile QueryRcsProfileEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryRcsProfile");
        return requestRcsByJSONBody(queryRcsProfileEntity, responseCallback, 25, 55);
    }

    /**
     * RCS JSON request, message type 27 with fault type 58. The matching parse id
     * REQUEST_GET_RCS_REMOTE_CAPABILITY_QUERY reads the list under "rcsCapabilityList".
     */
    public int queryRcsRemoteCapability(RcsRemoteCapabilityQueryEntity queryEntity, IResponseCallback responseCallback) {
        if (queryEntity == null || !queryEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryRcsRemoteCapability RcsRemoteCapabilityQueryEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryRcsRemoteCapability");
        return requestRcsByJSONBody(queryEntity, responseCallback, 27, 58);
    }

    /**
     * The new phone number is added only when it is non-empty and passes
     * RegexUtils.isPhoneNumberValid. An invalid new number is silently left out and the request is
     * still sent with the other fields.
     */
    public int modifyContactNum(String accessToken, ModifyContactNumEntity modifyContactNum, IResponseCallback responseCallback) {
        if (modifyContactNum == null || !modifyContactNum.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyContactNum ModifyContactNumEntity is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "modifyContactNum");
        UspMessage msg = createMsg(rspId, 2, accessToken, modifyContactNum.getScenario());
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(9, modifyContactNum.getAccountId());
        msg.addString(10, modifyContactNum.getDeviceId());
        msg.addUint(17, modifyContactNum.getOperationType());
        msg.addString(18, modifyContactNum.getPhoneNumber());
        if (!TextUtils.isEmpty(modifyContactNum.getNewPhoneNumber()) && RegexUtils.isPhoneNumberValid(modifyContactNum.getNewPhoneNumber(), true)) {
            msg.addString(19, modifyContactNum.getNewPhoneNumber());
        }
        msg.addString(15, modifyContactNum.getSmsCode());
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 2);
        return msg.send();
    }

    /**
     * The profile's feature bits are rebuilt in two steps: first the RTX result, then the local
     * ability ORed on top of that first result. The scenario "Caas:update_public_key" forces a new
     * key pair. Any other scenario, including null, reuses valid keys. The whole entity, profile
     * included, is sent as one JSON string, so it must be serialised after these changes.
     */
    public int modifyDeviceInfo(String accessToken, ModifyDevInfoEntity modifyDevInfo, IResponseCallback responseCallback) {
        if (modifyDevInfo == null || !modifyDevInfo.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceInfo req para is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyDeviceInfo");
        ProfileEntity profileEntity = modifyDevInfo.getProfile();
        if (profileEntity != null) {
            profileEntity.setSupportCallFeature(getCallServiceIncludeRtx(profileEntity));
            profileEntity.setSupportCallFeature(getCallServiceIncludeLocalAbility(profileEntity));
            // modifyPublicKey uses exactly this scenario string, so changing either copy breaks
            // the forced key refresh.
            if (modifyDevInfo.getScenario() == null || !modifyDevInfo.getScenario().equals("Caas:update_public_key")) {
                addE2eEcdhInfo(profileEntity, false);
            } else {
                addE2eEcdhInfo(profileEntity, true);
            }
            modifyDevInfo.setProfile(profileEntity);
        }
        String scenarioId = modifyDevInfo.getScenario();
        String modifyDevInfoJson = GsonUtils.parseJsonString(modifyDevInfo);
        // Serialisation fails before any cookie is taken, so returning 1 here leaks nothing.
        if (modifyDevInfoJson == null) {
            return 1;
        }
        int rspId = CaasCookieManager.next();
        UspMessage msg = createMsg(rspId, 3, accessToken, scenarioId);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(3, modifyDevInfoJson);
        RestfulRspCallback.addCallback(rspId, responseCallback);
        // Records that a message of type 3 is in flight, in addition to the callback stored under
        // the cookie.
        RestfulRspCallback.addRequestingMsg(3);
        RestfulRspCallback.addFaultEvent(rspId, 150, 3);
        RestfulRspCallback.addProfile(rspId, GsonUtils.parseJsonString(profileEntity));
        int ret = msg.send();
        if (ret == 1) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceInfo fail!!!");
        }
        return ret;
    }

    /**
     * Reads the RTX policy JSON array from shared preferences and passes the parsed list to
     * RtxEngineManager. If there is no context, no stored policy, or a list that parses as empty,
     * the engine's current policy is left unchanged.
     */
    public void setTrsRtxPolicy() {
        HwLogUtil.i(LOG_TAG, "setTrsRtxPolicy");
        Context context = HwCaasEngine.getContext();
        if (context == null) {
            HwLogUtil.e(LOG_TAG, "setTrsRtxPolicy, context null.");
            return;
        }
        String policy = SharedPreferencesUtils.getRtxPolicy(context);
        if (TextUtils.isEmpty(policy)) {
            HwLogUtil.w(LOG_TAG, "setTrsRtxPolicy, the rtxPolicy is empty.");
            return;
        }
        List<RtxPolicyEntity> trsRtxPolicyList = GsonUtils.parseArray(policy, RtxPolicyEntity.class);
        if (trsRtxPolicyList == null || trsRtxPolicyList.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setTrsRtxPolicy, the entity list is empty.");
        } else {
            RtxEngineManager.getInstance().setTrsRtxPolicy(trsRtxPolicyList);
        }
    }

    /**
     * Refreshes the RTX policy first so updateComplexRtxAbility works from stored settings, then
     * forces three fixed bits on. For example, if updateComplexRtxAbility returns 0x1, the result
     * is 0x1 | 0x80 | 0x800 | 0x20000 = 0x20881.
     */
    private long getCallServiceIncludeRtx(ProfileEntity profileEntity) {
        long supportCallFeature = profileEntity.getSupportCallFeature();
        setTrsRtxPolicy();
        return RtxEngineManager.getInstance().updateComplexRtxAbility(supportCallFeature) | 0x80L | 0x800L | 0x20000L;
    }

    /**
     * Adds the early-join bit when RtxEngineManager reports it enabled, keeping every bit already
     * in the profile.
     */
    private long getCallServiceIncludeLocalAbility(ProfileEntity profileEntity) {
        return getLocalAbility() | profileEntity.getSupportCallFeature();
    }

    private long getLocalAbility() {
        return RtxEngineManager.getInstance().isEarlyJoinEnabled() ? SupportCallFeature.SUPPORT_EARLY_JOIN : 0;
    }

    /**
     * Only a null entity is rejected; there is no isValid check. Account id and device id are sent
     * as they are under message type 4.
     */
    public int delOwnVoIP(String accessToken, DelVoIPEntity delEntity, IResponseCallback responseCallback) {
        if (delEntity == null) {
            HwLogUtil.e(LOG_TAG, "delOwnVoIP delVoIP is null");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "delOwnVoIP");
        UspMessage msg = createMsg(rspId, 4, accessToken);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(9, delEntity.getAccountId());
        msg.addString(10, delEntity.getDeviceId());
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 4);
        return msg.send();
    }

    /**
     * Builds the message directly instead of through createMsg, because the request that obtains
     * an RCS comToken cannot require one. The stored RCS token is cleared just before sending, so
     * canUseRcsComToken reports false until a new token is saved.
     */
    public int getRcsComToken(GetRcsComTokenEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsComToken requestPara is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRcsComToken");
        String requestParaJsonStr = GsonUtils.parseJsonString(requestPara);
        if (requestParaJsonStr == null) {
            return 1;
        }
        int rspId = CaasCookieManager.next();
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uid = UspHiAct.objAlloc(instanceId, rspId);
        if (uid == INVALID_UOBJ_ID) {
            return 1;
        }
        clearRcsComToken();
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 57);
        UspMessage msg = new UspMessage(instanceId, 150, 0, uid, 22);
        msg.addString(3, requestParaJsonStr);
        return msg.send();
    }

    /**
     * Rejects an empty auth code or an invalid entity. The stored comToken is cleared just before
     * sending, so requests made in the meantime fall back to an access token or fail in createMsg.
     * The message carries the auth code, the entity JSON and the entity's scenario.
     */
    public int getComToken(String authCode, GetComTokenEntity requestPara, IResponseCallback responseCallback) {
        if (TextUtils.isEmpty(authCode)) {
            HwLogUtil.e(LOG_TAG, "getComToken: authCode is invalid, return error.");
            return 1;
        } else if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getComToken requestPara is invalid");
            return 1;
        } else {
            HwLogUtil.i(LOG_TAG, "getComToken");
            String requestParaJsonStr = GsonUtils.parseJsonString(requestPara);
            if (requestParaJsonStr == null) {
                return 1;
            }
            int rspId = CaasCookieManager.next();
            int instanceId = HwCaasEngine.getInitialInstanceId();
            int uid = UspHiAct.objAlloc(instanceId, rspId);
            if (uid == INVALID_UOBJ_ID) {
                return 1;
            }
            SharedPreferencesUtils.clearComToken(HwCaasEngine.getContext());
            RestfulRspCallback.addCallback(rspId, responseCallback);
            RestfulRspCallback.addFaultEvent(rspId, 150, 11);
            UspMessage msg = new UspMessage(instanceId, 150, 0, uid, 13);
            msg.addString(29, authCode);
            msg.addString(3, requestParaJsonStr);
            msg.addString(40, requestPara.getScenario());
            return msg.send();
        }
    }

    /**
     * With a usable comToken, the RTX token request is sent at once under message type 39. Without
     * one, the entity and callback are kept in fields and 0 is returned immediately. Only one such
     * pending pair is held, so a second call before the token arrives replaces the first caller's
     * entity and callback.
     */
    public int getRtxToken(GetRtxTokenEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRtxToken, requestPara is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRtxToken, enter.");
        String comToken = null;
        if (canUseComToken()) {
            comToken = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComToken(HwCaasEngine.getContext()));
        }
        if (TextUtils.isEmpty(comToken)) {
            // Fetch a new comToken first; the request is resent from ClientCallback
            HwLogUtil.i(LOG_TAG, "comToken is null, need to get new ComTokenInfo.");
            this.mResponseCallback = responseCallback;
            this.mRtxTokenEntity = requestPara;
            this.mClient.getComTokenInfo(new ClientCallback());
            return 0;
        }
        int rspId = CaasCookieManager.next();
        // An empty access token is passed because the comToken was just found usable.
        UspMessage msg = createMsg(rspId, 39, "");
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 89);
        msg.addString(9, requestPara.getAccountId());
        msg.addString(10, requestPara.getDeviceId());
        msg.addUint(11, requestPara.getDeviceType());
        msg.addString(34, requestPara.getChannelName());
        msg.addUint(35, requestPara.getRtxType());
        msg.addUint(36, requestPara.getValueType());
        msg.addUint(37, requestPara.getGenerateType());
        msg.addString(38, GsonUtils.parseJsonString(requestPara.getUserIdList()));
        return msg.send();
    }

    /**
     * The stored RTN token is removed only after the message is created and just before sending. A
     * request that fails locally therefore leaves the previous token in place.
     */
    public int getRtnToken(String accessToken, GetRtnTokenEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRtnToken requestPara is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRtnToken");
        int rspId = CaasCookieManager.next();
        UspMessage msg = createMsg(rspId, 16, accessToken);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        SharedPreferencesUtils.removeRtnToken(HwCaasEngine.getContext());
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 16);
        msg.addString(9, requestPara.getAccountId());
        msg.addString(10, requestPara.getDeviceId());
        msg.addUint(11, requestPara.getDeviceType());
        msg.addString(16, requestPara.getLocalComId());
        return msg.send();
    }

    /**
     * Sent as a JSON body under message type 12 with fault type 10, without a scenario.
     */
    public int getRemoteCapability(String accessToken, GetRemoteCapaEntity remoteCapaEntity, IResponseCallback responseCallback) {
        if (remoteCapaEntity == null || !remoteCapaEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRemoteCapability GetRemoteCapaEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRemoteCapability");
        return requestByJSONBody(accessToken, remoteCapaEntity, responseCallback, 12, 10);
    }

    /**
     * Message type 6 with the entity's scenario. Its response is parsed with
     * REQUEST_GET_REMOTE_DEV_INFO, which reads the list under "accountList".
     */
    public int getRemoteDeviceInfo(String accessToken, GetRemoteDevInfoEntity getRemoteDevInfo, IResponseCallback responseCallback) {
        if (getRemoteDevInfo == null || !getRemoteDevInfo.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfo GetRemoteDevInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRemoteDeviceInfo");
        int retValue = requestByJSONBody(accessToken, getRemoteDevInfo, responseCallback, 6, 6, getRemoteDevInfo.getScenario());
        if (retValue == 1) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfo fail!!!");
        }
        return retValue;
    }

    /**
     * The V3 form uses message type 29 and fault type 76. Its response parse id
     * REQUEST_GET_REMOTE_DEV_INFO_V3 also reads "accountList", into RemoteDevInfoEntityV3 items.
     */
    public int getRemoteDeviceInfo(String accessToken, GetRemoteDevInfoEntityV3 getRemoteDevInfo, IResponseCallback responseCallback) {
        if (getRemoteDevInfo == null || !getRemoteDevInfo.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfoV3 GetRemoteDevInfoEntityV3 is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRemoteDeviceInfoV3");
        int retValue = requestByJSONBody(accessToken, getRemoteDevInfo, responseCallback, 29, 76, getRemoteDevInfo.getScenario());
        if (retValue == 1) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfoV3 fail!!!");
        }
        return retValue;
    }

    /**
     * Overrides caller-supplied identity with local values: the account id from the UspCfg account
     * config, and the device id from sDeviceId. The configured device type is used only when
     * DeviceTypeEnum recognises it. Otherwise the entity's own device type is kept.
     */
    public int getThirdPartyCallIndex(String accessToken, GetThirdPartyCallIndexEntity getThirdPartyCallIndexEntity, IResponseCallback responseCallback) {
        if (getThirdPartyCallIndexEntity == null || !getThirdPartyCallIndexEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getThirdPartyCallIndex GetThirdPartyCallIndexEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getThirdPartyCallIndex");
        getThirdPartyCallIndexEntity.setAccountId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1));
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        if (DeviceTypeEnum.getDeviceTypeEnum(deviceType) != DeviceTypeEnum.UNKNOWN) {
            getThirdPartyCallIndexEntity.setDeviceType(deviceType);
        }
        getThirdPartyCallIndexEntity.setDeviceId(sDeviceId);
        return requestByJSONBody(accessToken, getThirdPartyCallIndexEntity, responseCallback, 33, 80);
    }

    /**
     * Resumes a getRtxToken call that had no comToken, using the entity and callback stored in
     * mRtxTokenEntity and mResponseCallback. It reads those fields when the client answers, not
     * when the callback was created, so a later getRtxToken call changes what is resumed.
     */
    class ClientCallback implements IClientCallback {
        ClientCallback() {
        }

        @Override
        public void onGetComToken(GetComTokenEntity getComTokenEntity, String authCode) {
            if (getComTokenEntity == null || TextUtils.isEmpty(authCode)) {
                HwVoipManager.this.mResponseCallback.onRequestFailure(HwVoipManager.COMM_FAILED, null);
            } else {
                HwVoipManager.this.getComToken(authCode, getComTokenEntity, new IResponseCallback() {
                    // On HTTP 200, getRtxToken is called again so the request is sent with the new
                    // comToken. It only takes the direct path if that token has been stored as
                    // usable by then. Otherwise it goes back to the client. Any other status is
                    // passed to the waiting caller as a failure.
                    @Override
                    public void onRequestSuccess(int statusCode, Object jsonBody) {
                        HwLogUtil.d(HwVoipManager.LOG_TAG, "getComToken Success! statusCode:" + statusCode);
                        if (statusCode == HwVoipManager.RESPONSE_OK) {
                            HwVoipManager.this.getRtxToken(HwVoipManager.this.mRtxTokenEntity, HwVoipManager.this.mResponseCallback);
                            return;
                        }
                        HwVoipManager.this.mResponseCallback.onRequestFailure(statusCode, jsonBody);
                    }

                    // A failed comToken request ends the pending RTX token request with the same
                    // status and message.
                    @Override
                    public void onRequestFailure(int statusCode, Object msg) {
                        HwLogUtil.e(HwVoipManager.LOG_TAG, "getComToken is invalid");
                        HwVoipManager.this.mResponseCallback.onRequestFailure(statusCode, msg);
                    }
                });
            }
        }
    }

    /**
     * Implemented by ClientCallback. The default method does nothing, so a plain implementation of
     * this interface would drop the auth code.
     */
    public interface IClientCallback {
        default void onGetComToken(GetComTokenEntity getComTokenEntity, String authCode) {
        }
    }

    /**
     * Same as the scenario form with an empty scenario id.
     */
    private int requestByJSONBody(String accessToken, Object requestBody, IResponseCallback responseCallback, int cmdId, int faultType) {
        return requestByJSONBody(accessToken, requestBody, responseCallback, cmdId, faultType, "");
    }

    /**
     * Serialises the request object with GsonUtils. A null result returns 1 before a cookie is
     * taken. Otherwise the JSON goes to the internal sender with no URI.
     */
    private int requestByJSONBody(String accessToken, Object requestBody, IResponseCallback responseCallback, int cmdId, int faultType, String scenarioId) {
        String requestBodyJsonStr = GsonUtils.parseJsonString(requestBody);
        if (requestBodyJsonStr == null) {
            return 1;
        }
        return requestByJSONBodyInternal(accessToken, requestBodyJsonStr, responseCallback, cmdId, faultType, null, scenarioId);
    }

    /**
     * Convenience form with an empty scenario id. userCommonRequest uses it to pass a URI.
     */
    private int requestByJSONBodyInternal(String accessToken, String requestBody, IResponseCallback responseCallback, int cmdId, int faultType, String uri) {
        return requestByJSONBodyInternal(accessToken, requestBody, responseCallback, cmdId, faultType, uri, "");
    }

    /**
     * Shared sender for every JSON-body request. The body always goes in field 3, the URI in field
     * 39 only when non-null, and the fault event is recorded under the same cookie as the
     * callback.
     */
    private int requestByJSONBodyInternal(String accessToken, String requestBody, IResponseCallback responseCallback, int cmdId, int faultType, String uri, String scenarioId) {
        int rspId = CaasCookieManager.next();
        UspMessage msg = createMsg(rspId, cmdId, accessToken, scenarioId);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(3, requestBody);
        if (uri != null) {
            msg.addString(39, uri);
        }
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, faultType);
        return msg.send();
    }

    /**
     * Logs the app and SDK versions with dots turned into dashes and "android" replaced by "*".
     * For example, an app version "1.2.3" is logged as "1-2-3".
     */
    private void printSdkVer() {
        String appVer = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 16);
        if (!TextUtils.isEmpty(appVer)) {
            appVer = appVer.replace('.', '-');
        }
        HwLogUtil.i(LOG_TAG, "appVer: " + appVer + ", sdkVer: " + HwCaasEngine.getVersion().replace('.', '-').replace("android", "*"));
    }

    /**
     * RCS counterpart of requestByJSONBody. It serialises first and returns 1 on failure, then
     * builds the message with createRcsMsg and frees the cookie if that returns null.
     */
    private int requestRcsByJSONBody(Object requestBody, IResponseCallback responseCallback, int cmdId, int faultType) {
        String requestBodyJsonStr = GsonUtils.parseJsonString(requestBody);
        if (requestBodyJsonStr == null) {
            return 1;
        }
        int rspId = CaasCookieManager.next();
        UspMessage msg = createRcsMsg(rspId, cmdId);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(3, requestBodyJsonStr);
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, faultType);
        return msg.send();
    }

    /**
     * Message type 7 with the entity's scenario. getComplexCapability,
     * processWithoutComplexCapCache and updateEcdhEncryptInfo all call this to get the device list
     * when no cached profile exists.
     */
    public int getOwnDevices(String accessToken, AccountIdEntity accountIdEntity, IResponseCallback responseCallback) {
        if (accountIdEntity == null || !accountIdEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getOwnDevices AccountIdEntity is invalid, request: " + accountIdEntity);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getOwnDevices");
        int retValue = requestByJSONBody(accessToken, accountIdEntity, responseCallback, 7, 7, accountIdEntity.getScenario());
        if (retValue == 1) {
            HwLogUtil.e(LOG_TAG, "getOwnDevices fail!!!");
        }
        return retValue;
    }

    /**
     * JSON body request, message type 9 with fault type 9.
     */
    public int modifyDeviceNotes(String accessToken, ModifyDeviceNotesEntity modifyDeviceNotesEntity, IResponseCallback responseCallback) {
        if (modifyDeviceNotesEntity == null || !modifyDeviceNotesEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceNotes ModifyDeviceNotesEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyDeviceNotes");
        return requestByJSONBody(accessToken, modifyDeviceNotesEntity, responseCallback, 9, 9);
    }

    /**
     * JSON body request, message type 17 with fault type 14.
     */
    public int modifyProfilePicture(String accessToken, ModifyProfilePictureEntity modifyProfilePictureEntity, IResponseCallback responseCallback) {
        if (modifyProfilePictureEntity == null || !modifyProfilePictureEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyProfilePicture: ModifyProfilePictureEntity is invalid.");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyProfilePicture");
        return requestByJSONBody(accessToken, modifyProfilePictureEntity, responseCallback, 17, 14);
    }

    /**
     * The results are combined with the non-short-circuit |, so all four writes always run. The
     * method returns 0 only if every write returned 0. Any non-zero code shows up as non-zero bits
     * in the result.
     */
    public int setServerCfg(int port, String ip, boolean isAddressIp) {
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(instanceId, 15);
        return uspCfg.setString(0, ip) | uspCfg.setUint(1, port) | uspCfg.setUint(2, isAddressIp ? 1 : 0) | UspCfg.setUint(instanceId, 8, 17, 2);
    }

    /**
     * System debug properties take priority. If debugQuicConfig reports debug mode, 0 is returned
     * before the parameter is checked. Otherwise the stored support flag decides: 0 or a negative
     * (unset) value clears all QUIC settings and returns 0. A positive value applies the
     * parameter, and native libraries are loaded only when HiQuic is enabled.
     */
    public int setQuicServerCfg(QuicCfgParam quicCfgParam) {
        HwLogUtil.i(LOG_TAG, "setQuicServerCfg: " + quicCfgParam);
        if (debugQuicConfig()) {
            return 0;
        }
        if (quicCfgParam == null || !quicCfgParam.isValid()) {
            HwLogUtil.e(LOG_TAG, "setQuicServerCfg param is invalid.");
            return 1;
        }
        int trsConfig = SharedPreferencesUtils.getSupportQuic(HwCaasEngine.getContext());
        if (trsConfig == 0) {
            HwLogUtil.i(LOG_TAG, "setQuicServerCfg trs config disable quic.");
            disableQuicCfg();
            return 0;
        } else if (trsConfig < 0) {
            HwLogUtil.i(LOG_TAG, "setQuicServerCfg trs not config, default not support quic.");
            disableQuicCfg();
            return 0;
        } else {
            HwLogUtil.i(LOG_TAG, "setQuicServerCfg trs config support quic.");
            UspHiBase.saveIntCfg((short) 401, quicCfgParam.isEnableHiQuic() ? 1 : 0);
            UspHiBase.saveIntCfg((short) 402, quicCfgParam.isEnableQuic() ? 1 : 0);
            UspHiBase.saveIntCfg((short) 403, quicCfgParam.isEnableHttp2() ? 1 : 0);
            UspHiBase.saveIntCfg((short) 405, quicCfgParam.getPort());
            UspHiBase.saveStrCfg((short) 404, quicCfgParam.getServerUrl());
            if (quicCfgParam.isEnableHiQuic()) {
                return loadQuicSdk();
            }
            return 0;
        }
    }

    /**
     * Loads the three native libraries in order, then initialises the application context. If any
     * library is missing, the QUIC settings are cleared so the native layer is not left configured
     * for a transport it cannot load, and 1 is returned.
     */
    private int loadQuicSdk() {
        try {
            UspSys.loadLibrary("network-api");
            UspSys.loadLibrary("network-hwhttp");
            UspSys.loadLibrary("usphiquic");
            ContextUtils.initApplicationContext(HwCaasEngine.getContext());
            HwLogUtil.i(LOG_TAG, "load quic library success.");
            return 0;
        } catch (UnsatisfiedLinkError e) {
            HwLogUtil.e(LOG_TAG, "load quic so failed, disable quic cfg.");
            disableQuicCfg();
            return 1;
        }
    }

    /**
     * Resets config keys 401 to 405 to 0 or an empty URL. It undoes both the applied parameter and
     * any debug values.
     */
    private void disableQuicCfg() {
        UspHiBase.saveIntCfg((short) 401, 0);
        UspHiBase.saveIntCfg((short) 402, 0);
        UspHiBase.saveIntCfg((short) 403, 0);
        UspHiBase.saveIntCfg((short) 405, 0);
        UspHiBase.saveStrCfg((short) 404, "");
    }

    /**
     * Each debug property is applied on its own when set: -1 means unset for the flags, empty for
     * the URL, and port only when positive. Only the HiQuic property decides debug mode. For
     * example, enablequic=1 with enablehiquic unset writes key 402 but returns false, so
     * setQuicServerCfg carries on and may overwrite it.
     */
    private boolean debugQuicConfig() {
        boolean isDebugMode = true;
        int enableHiQuic = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enablehiquic", -1);
        int enableQuic = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enablequic", -1);
        int enableHttp2 = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enablehttp2", -1);
        String hiQuicUrl = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.quic.url", "");
        int hiQuicPort = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.quic.port", -1);
        if (enableHiQuic != -1) {
            HwLogUtil.i(LOG_TAG, "Debug enableHiQuic: " + enableHiQuic);
            UspHiBase.saveIntCfg((short) 401, enableHiQuic);
        }
        if (enableQuic != -1) {
            HwLogUtil.i(LOG_TAG, "Debug enableQuic: " + enableQuic);
            UspHiBase.saveIntCfg((short) 402, enableQuic);
        }
        if (enableHttp2 != -1) {
            HwLogUtil.i(LOG_TAG, "Debug enableHttp2: " + enableHttp2);
            UspHiBase.saveIntCfg((short) 403, enableHttp2);
        }
        if (!TextUtils.isEmpty(hiQuicUrl)) {
            HwLogUtil.i(LOG_TAG, "Debug url: " + hiQuicUrl);
            UspHiBase.saveStrCfg((short) 404, hiQuicUrl);
        }
        if (hiQuicPort > 0) {
            HwLogUtil.i(LOG_TAG, "Debug port: " + hiQuicPort);
            UspHiBase.saveIntCfg((short) 405, hiQuicPort);
        }
        if (enableHiQuic == -1) {
            isDebugMode = false;
        }
        if (isDebugMode) {
            loadQuicSdk();
        }
        return isDebugMode;
    }

    /**
     * Debug properties override both values. Reporting is switched on with 1 unless the enable
     * property is set. The interval comes from the property when it is set, and from the argument
     * otherwise.
     */
    public void enableStatisticsReport(int reportInterval) {
        HwLogUtil.i(LOG_TAG, "enableStatisticsReport, reportInterval: " + reportInterval);
        int enableReport = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enableStatisticsReport", -1);
        int interval = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.statisticsReportInterval", -1);
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 15);
        if (enableReport != -1) {
            HwLogUtil.i(LOG_TAG, "debug enableStatisticsReport, enableReport: " + enableReport);
            cfg.setUint(10, enableReport);
        } else {
            cfg.setUint(10, 1);
        }
        if (interval != -1) {
            HwLogUtil.i(LOG_TAG, "debug enableStatisticsReport, interval: " + interval);
            cfg.setUint(11, interval);
            return;
        }
        cfg.setUint(11, reportInterval);
    }

    /**
     * Returns 1 for an empty app version before writing anything. When emuiVersion is empty, the
     * OS version is filled from HwCaasUtil only if Build.MANUFACTURER equals MANUFACTURER_HW
     * ignoring case; otherwise config key 20 is left unchanged. rspId, playToken and capabilities
     * are not used.
     */
    public int setBasicAppInfo(String rspId, String appVer, String playToken, String capabilities, String emuiVersion) {
        if (TextUtils.isEmpty(appVer)) {
            HwLogUtil.e(LOG_TAG, "app version is null");
            return 1;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(instanceId, 16);
        if (TextUtils.isEmpty(emuiVersion)) {
            String manufacturer = Build.MANUFACTURER;
            HwLogUtil.d(LOG_TAG, "MANUFACTURER: " + manufacturer);
            if (MANUFACTURER_HW.equalsIgnoreCase(manufacturer)) {
                uspCfg.setString(20, HwCaasUtil.getOsVersion());
            }
        } else {
            HwLogUtil.i(LOG_TAG, "emuiVersion: " + emuiVersion);
            uspCfg.setString(20, emuiVersion);
        }
        String appName = HwCaasUtil.getPackageName(HwCaasEngine.getContext());
        // With hashing enabled, the absolute value of the name's hashCode is appended as decimal
        // digits, giving the package name followed directly by those digits.
        if (this.isHashAppNameEnable && !TextUtils.isEmpty(appName)) {
            appName = appName + Integer.valueOf(Math.abs(appName.hashCode()));
        }
        String osVersionInner = "";
        // On the isHarmonySystem path the value starts with a fixed non-empty prefix, so the
        // Android fallback below applies only on other systems.
        if (CompatibleUtil.isHarmonySystem()) {
            osVersionInner = "Harmony " + CompatibleUtil.getSystemProperty("hw_sc.build.platform.version", "");
        }
        if (TextUtils.isEmpty(osVersionInner)) {
            osVersionInner = "Android " + Build.VERSION.RELEASE;
        }
        HwLogUtil.i(LOG_TAG, "osVersionInner:" + osVersionInner);
        // As in setServerCfg, the | operator runs all five writes and returns the OR of their
        // codes.
        int ret = uspCfg.setString(17, Build.MODEL) | uspCfg.setString(16, appVer) | uspCfg.setString(15, appName) | uspCfg.setString(56, osVersionInner) | uspCfg.setString(25, HwCaasEngine.getVersion());
        printSdkVer();
        return ret;
    }

    /**
     * Replaces the whole bit set; bits are not merged with earlier values.
     */
    public void setDebugAbility(long debugAbility) {
        HwLogUtil.d(LOG_TAG, "setDebugAbility: " + debugAbility);
        this.mDebugAbility = debugAbility;
    }

    /**
     * True when bit 1 is set. For example, a debug ability of 5 gives true.
     */
    public boolean isQualityDebugEnabled() {
        return (this.mDebugAbility & CAAS_QUALITY_DEBUG_ENABLE) != 0;
    }

    /**
     * True when bit 2 is set. For example, a debug ability of 5 gives false and 6 gives true.
     */
    public boolean isVirtualVideoDebugEnabled() {
        return (this.mDebugAbility & CAAS_VIRTURAL_VIDEO_DEBUG_ENABLE) != 0;
    }

    /**
     * True when bit 4 is set. For example, a debug ability of 5 gives true.
     */
    public boolean isHttpDebugEnabled() {
        return (this.mDebugAbility & CAAS_CLOUD_SHORT_LINK_HTTP_ENABLE) != 0;
    }

    /**
     * One-way switch. It must be called before setBasicAppInfo to change the app name written
     * there.
     */
    public void enableHashAppName() {
        this.isHashAppNameEnable = true;
    }

    public boolean isHashAppNameEnable() {
        return this.isHashAppNameEnable;
    }

    /**
     * Creates a new response listener each time and registers it for the engine's solution id. The
     * private constructor is the only caller.
     */
    private static void setCallBack() {
        HwVoipMgrCallBack voipMgrListener = new HwVoipMgrCallBack();
        UspHiAct.setCallback(HwCaasEngine.getSolutionId(), voipMgrListener);
    }

    private static void unsetCallBack() {
        UspHiAct.unsetCallback(HwCaasEngine.getSolutionId());
    }

    /**
     * Forwards the listener to RestfulRspCallback, which keeps it. This instance keeps no
     * reference.
     */
    public void registerRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.addRestfulStateListener(listener);
    }

    public void unregisterRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.removeRestfulStateListener(listener);
    }

    /**
     * Used by getComplexCapability when no cached profile exists. It passes on the profile object,
     * not a JSON string, of the device in the list whose id and type match the original capability
     * request. A null parse, a wrong result type, an empty list or no matching device all become a
     * synthetic failure through buildHttpFailResponseAndCallback.
     */
    private class GetOwnDevicesResponseCallback implements IResponseCallback {
        private IResponseCallback callback;
        private GetCapabiltyEntity request;

        GetOwnDevicesResponseCallback(GetCapabiltyEntity request, IResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onRequestSuccess(int statusCode, Object jsonBody) {
            // The status code of the transport callback is ignored for the decision. Only the
            // parsed body's typed result counts.
            ParsedResponse parsedResponse = HwVoipManager.parseResponse(HwVoipManager.REQUEST_GET_OWN_DEVICES, statusCode, jsonBody);
            if (parsedResponse == null) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, parseResponse is null");
                HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but parseResponse is null.", this.callback);
            } else if (!(parsedResponse.getResponseResult() instanceof DevInfoEntity)) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, DevInfoEntity is wrong");
                HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but ResponseResult is wrong.", this.callback);
            } else {
                List<DeviceEntity> deviceList = ((DevInfoEntity) parsedResponse.getResponseResult()).getDeviceList();
                if (deviceList == null || deviceList.size() == 0) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, deviceList is empty");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but deviceList is empty.", this.callback);
                    return;
                }
                Iterator<DeviceEntity> it = deviceList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    DeviceEntity deviceEntity = it.next();
                    // The request's device id is the receiver of equals, so the request must carry
                    // a non-null id.
                    if (this.request.getDeviceId().equals(deviceEntity.getDeviceId()) && this.request.getDeviceType() == deviceEntity.getDeviceType()) {
                        this.callback.onRequestSuccess(statusCode, deviceEntity.getProfile());
                        return;
                    }
                }
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, device not matched.");
                HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but device not matched.", this.callback);
            }
        }

        /**
         * Transport failures are passed to the original caller unchanged.
         */
        @Override
        public void onRequestFailure(int statusCode, Object msg) {
            HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices onRequestFailure, status code:" + statusCode);
            this.callback.onRequestFailure(statusCode, msg);
        }
    }

    /**
     * Returns null when the manager is not initialised, the body is not a String, or the JSON does
     * not parse. The statusCode argument is only logged; the decision uses the statusCode string
     * inside the body. "20000" with non-null data goes to handleRequestId. "abc" fails to parse as
     * a number, is stored as 202 and returned untyped. Other codes also come back untyped so the
     * caller can read the message.
     */
    public static ParsedResponse parseResponse(int requestId, int statusCode, Object jsonBody) {
        ParsedResponse parsedResponse;
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                Log.w(LOG_TAG, "HwVoipManager not init");
                return null;
            }
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "parseResponse - requestId: %d, statusCode: %d", Integer.valueOf(requestId), Integer.valueOf(statusCode)));
        if (!(jsonBody instanceof String)) {
            HwLogUtil.e(LOG_TAG, "parseResponse response is not a string");
            return null;
        }
        ParsedResponse result = GsonUtils.parseObject((String) jsonBody, ParsedResponse.class);
        if (result == null) {
            HwLogUtil.e(LOG_TAG, "parseResponse result is null");
            return null;
        }
        String codeString = result.getStatusCode();
        int code = HTTP_REQUEST_FAIL;
        try {
            code = Integer.valueOf(codeString).intValue();
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "parseResponse code is not number format " + codeString);
        }
        result.setNumbericStatusCode(code);
        if (code != HTTP_REQUEST_SUCESS || result.getJsonData() == null) {
            HwLogUtil.i(LOG_TAG, "parseResponse: voip operation[" + requestId + "] failed statusCode = " + codeString);
            parsedResponse = result;
        } else {
            parsedResponse = handleRequestId(requestId, result);
        }
        return parsedResponse;
    }

    /**
     * Attaches a typed response result according to the request id. The two remote device ids and
     * the RCS capability id read a list under a named key, and the profile picture id parses the
     * whole data as a list. Every other listed id parses one object. An unlisted id returns the
     * result with no typed result set.
     */
    private static ParsedResponse handleRequestId(int requestId, ParsedResponse result) {
        switch (requestId) {
            case REQUEST_GET_OWN_VOIP:
                return parseEntity(null, VoIPInfoEntity.class, result);
            case REQUEST_GET_REMOTE_DEV_INFO:
                return parseEntity(ACCOUNT_LIST, RemoteDevInfoEntity.class, result);
            case REQUEST_GET_REMOTE_CAPA:
                return parseEntity(null, RemoteDevCapaEntity.class, result);
            case REQUEST_GET_OWN_DEVICES:
                return parseEntity(null, DevInfoEntity.class, result);
            case REQUEST_MIGRATE_OWN_VOIP:
                return parseEntity(null, NewVoIPInfoEntity.class, result);
            case REQUEST_GET_PROFILE_PIC:
                return parseEntity(ProfilePictureEntity.class, result);
            case REQUEST_GET_REGION_URL:
                return parseEntity(null, RegionUrlEntity.class, result);
            case REQUEST_GET_RCS_COMTOKEN:
                return parseEntity(null, RcsComTokenEntity.class, result);
            case REQUEST_RCS_REGISTRATION:
                return parseEntity(null, RcsRegistrationEntity.class, result);
            case REQUEST_GET_RCS_PROFILE_QUERY:
                return parseEntity(null, RcsProfileQueryEntity.class, result);
            case REQUEST_GET_RCS_REMOTE_CAPABILITY_QUERY:
                return parseEntity("rcsCapabilityList", RcsRemoteCapabilityEntity.class, result);
            case REQUEST_GET_CAPASET_INFO:
                return parseEntity(null, CloudCapabilityEntity.class, result);
            case REQUEST_GET_REMOTE_DEV_INFO_V3:
                return parseEntity(ACCOUNT_LIST, RemoteDevInfoEntityV3.class, result);
            case REQUEST_GET_THIRD_PARTY_CALL_INDEX:
                return parseEntity(null, ThirdPartyCallIndexEntity.class, result);
            case REQUEST_GET_CONFIG_SET_INFO:
                return parseEntity(null, ConfigSetEntity.class, result);
            case REQUEST_RCS_GET_CHALLENGE:
                return parseEntity(null, RcsGetChallengeEntity.class, result);
            case REQUEST_GET_SUPPORT_AREAS_LIST:
                return parseEntity(null, SupportAreasEntity.class, result);
            case REQUEST_COFNIG_QUERY:
                return parseEntity(null, ConfigQueryRspEntity.class, result);
            case REQUEST_COMINFO_QUERY:
                return parseEntity(null, ComInfoQueryRspEntity.class, result);
            case REQUEST_QUERY_INTER_WORKING_SWITCH:
                return parseEntity(null, InterWorkingSwitchEntity.class, result);
            case REQUEST_QUERY_CALL_LOG_SWITCH:
                return parseEntity(null, CallLogSwitchEntity.class, result);
            case REQUEST_DEVICE_OFFLINE_INFO_QUERY:
                return parseEntity(null, DeviceOfflineInfoEntity.class, result);
            default:
                return result;
        }
    }

    /**
     * Finds this device in the list by sDeviceId, also matching sDeviceType unless that is
     * UNKNOWN, and caches that device's profile string. Only the first match is used. With no
     * match or an empty list, the cache is left unchanged.
     */
    static void setCfgCacheProfile(DevInfoEntity devInfoEntity) {
        List<DeviceEntity> deviceList = devInfoEntity.getDeviceList();
        if (deviceList != null && deviceList.size() != 0) {
            Iterator<DeviceEntity> it = deviceList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                DeviceEntity deviceEntity = it.next();
                if (deviceEntity.getDeviceId() != null && deviceEntity.getDeviceId().equals(sDeviceId) && (sDeviceType == DeviceTypeEnum.UNKNOWN.value() || deviceEntity.getDeviceType() == sDeviceType)) {
                    setCfgCacheProfile(deviceEntity.getProfileStr());
                    return;
                }
            }
        }
    }

    /**
     * Writes the profile to config group 15 item 3 and to shared preferences. That config item is
     * the complex profile cache read by getComplexProfileFromCache, so a write here changes the
     * later paths taken by getComplexCapability and updateComplexCapability.
     */
    static void setCfgCacheProfile(String profileStr) {
        HwLogUtil.i(LOG_TAG, "setCfgCacheProfile");
        new UspCfg(UspSys.getInitialInstanceId(), 15).setString(3, profileStr);
        SharedPreferencesUtils.saveProfile(HwCaasEngine.getContext(), profileStr);
    }

    /**
     * With a null or empty key, the data is parsed as one instance of clazz. With a key, the value
     * under that key is converted back to a string and parsed as a list of clazz. If the key is
     * missing, no result is set.
     */
    private static ParsedResponse parseEntity(String jsonKey, Class clazz, ParsedResponse result) {
        String responseJsonStr = GsonUtils.parseJsonString(result.getJsonData());
        if (jsonKey == null || jsonKey.isEmpty()) {
            result.setResponseResult(GsonUtils.parseObject(responseJsonStr, clazz));
        }
        JsonObject obj = GsonUtils.parseObject(responseJsonStr);
        if (!(obj == null || obj.get(jsonKey) == null)) {
            String responseStr = obj.get(jsonKey).toString();
            if (responseStr != null) {
                result.setResponseResult(GsonUtils.parseArray(responseStr, clazz));
            }
        }
        return result;
    }

    /**
     * Parses the whole data as a JSON array of clazz. If serialising the data gives null, no
     * result is set.
     */
    private static ParsedResponse parseEntity(Class clazz, ParsedResponse result) {
        String arrayJsonStr = GsonUtils.parseJsonString(result.getJsonData());
        if (arrayJsonStr != null) {
            result.setResponseResult(GsonUtils.parseArray(arrayJsonStr, clazz));
        }
        return result;
    }

    /**
     * Takes the phone number of the device matching sDeviceId and, unless it is UNKNOWN,
     * sDeviceType, then stores its country code through PhoneNumberUtils. When no device matches,
     * a null number is passed through. A null entity or empty list returns without storing
     * anything.
     */
    static void setRegisterPhoneNumberIso(DevInfoEntity devInfoEntity) {
        if (devInfoEntity == null) {
            HwLogUtil.e(LOG_TAG, "setRegisterPhoneNumberIso: devInfoEntity is null, return.");
            return;
        }
        HwLogUtil.i(LOG_TAG, "setRegisterPhoneNumberIso");
        List<DeviceEntity> deviceList = devInfoEntity.getDeviceList();
        String phoneNumber = null;
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }
        for (DeviceEntity deviceEntity : deviceList) {
            if (sDeviceId != null && sDeviceId.equals(deviceEntity.getDeviceId()) && (sDeviceType == DeviceTypeEnum.UNKNOWN.value() || deviceEntity.getDeviceType() == sDeviceType)) {
                phoneNumber = deviceEntity.getPhoneNumber();
                break;
            }
        }
        PhoneNumberUtils.setRegisterNumberCountryIso(PhoneNumberUtils.getCountryIsoFromNumber(phoneNumber));
    }

    /**
     * Builds a JSON body whose statusCode is "20100" and whose message is msg, then delivers it
     * through onRequestFailure with status COMM_FAILED. A null callback is skipped.
     */
    private void buildHttpFailResponseAndCallback(String msg, IResponseCallback responseCallback) {
        ParsedResponse result = new ParsedResponse();
        result.setStatusCode(String.valueOf(BUSINESS_REQUEST_FAIL));
        result.setMessage(msg);
        if (responseCallback != null) {
            responseCallback.onRequestFailure(COMM_FAILED, GsonUtils.parseJsonString(result));
        }
    }

    /**
     * Builds a JSON body with statusCode "20000" and delivers it through onRequestSuccess with
     * 200. The capability paths use it when no update needs to be sent, so callers see the same
     * shape as a real success.
     */
    private void buildHttpSuccessResponseAndCallback(String msg, IResponseCallback responseCallback) {
        ParsedResponse result = new ParsedResponse();
        result.setStatusCode(String.valueOf(HTTP_REQUEST_SUCESS));
        result.setMessage(msg);
        if (responseCallback != null) {
            responseCallback.onRequestSuccess(RESPONSE_OK, GsonUtils.parseJsonString(result));
        }
    }

    /**
     * The stored expiry is an absolute time in milliseconds. Expiry 10,000 with the clock at 9,000
     * leaves 1,000, so the token is usable. At exactly 10,000 the difference is 0 and it is not.
     */
    private boolean canUseComToken() {
        long timeOfExpiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext()) - Calendar.getInstance().getTimeInMillis();
        if (timeOfExpiry > 0) {
            return true;
        }
        String formatString = "can't use ComToken. expiry: " + timeOfExpiry;
        HwLogUtil.w(LOG_TAG, formatString, true);
        return false;
    }

    /**
     * Same millisecond expiry rule as canUseComToken, applied to the RCS comToken's own expiry.
     */
    private boolean canUseRcsComToken() {
        long timeOfExpiry = SharedPreferencesUtils.getRcsComTokenExpiry(HwCaasEngine.getContext()) - Calendar.getInstance().getTimeInMillis();
        if (timeOfExpiry > 0) {
            return true;
        }
        String formatString = "can't use rcsComToken. expiry: " + timeOfExpiry;
        HwLogUtil.w(LOG_TAG, formatString, true);
        return false;
    }

    /**
     * Setting the expiry to 0 makes canUseRcsComToken fail even before the token text is emptied.
     */
    private void clearRcsComToken() {
        HwLogUtil.d(LOG_TAG, "clearRcsComToken is started: ");
        SharedPreferencesUtils.saveRcsComTokenExpiry(HwCaasEngine.getContext(), 0L);
        SharedPreferencesUtils.saveRcsComToken(HwCaasEngine.getContext(), "");
    }

    /**
     * Returns the raw stored millisecond expiry without comparing it to the clock.
     */
    public long getComTokenExpiryTime() {
        return SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
    }

    /**
     * Needs a non-empty app id, a non-empty RTN token and an expiry still in the future. For
     * example, an expiry of 1,000 with the clock at 999,500 ms becomes 999 seconds, which leaves 1
     * and counts as valid. At 1,000,000 ms it leaves 0 and does not.
     */
    public static boolean isAppIdAndRtcTokenValid() {
        String appId = SharedPreferencesUtils.getAppId(HwCaasEngine.getContext());
        String rtcToken = SharedPreferencesUtils.getRtnToken(HwCaasEngine.getContext());
        long rtcTokenExp = SharedPreferencesUtils.getRtnTokenExp(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(rtcToken)) {
            return false;
        }
        // The token expiry is stored in seconds
        if (rtcTokenExp == 0 || rtcTokenExp - (Calendar.getInstance().getTimeInMillis() / 1000) <= 0) {
            HwLogUtil.d(LOG_TAG, "isAppIdAndRtcTokenValid is false for rtnToken expires");
            return false;
        }
        return true;
    }

    /**
     * Checks only that a stored app id exists, without any token.
     */
    public static boolean isAppIdValid() {
        return !TextUtils.isEmpty(SharedPreferencesUtils.getAppId(HwCaasEngine.getContext()));
    }

    /**
     * JSON body request, message type 14 with fault type 12.
     */
    public int deleteDeviceInfo(String accessToken, GetDeviceDeleteEntity deleteEntity, IResponseCallback responseCallback) {
        if (deleteEntity == null || !deleteEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "deleteDeviceInfo GetDeviceDeleteEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "deleteDeviceInfo");
        return requestByJSONBody(accessToken, deleteEntity, responseCallback, 14, 12);
    }

    /**
     * JSON body request, message type 38 with fault type 88.
     */
    public int logoutDevice(String accessToken, GetDeviceLogoutEntity logoutEntity, IResponseCallback responseCallback) {
        if (logoutEntity == null || !logoutEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "logoutDevice GetDeviceLogoutEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "logoutDevice");
        return requestByJSONBody(accessToken, logoutEntity, responseCallback, 38, 88);
    }

    /**
     * JSON body request, message type 15 with fault type 13.
     */
    public int uploadInvitedContactNumber(String accessToken, InvitedContactNumberEntity invitedContactNumberEntity, IResponseCallback responseCallback) {
        if (invitedContactNumberEntity == null || !invitedContactNumberEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "uploadInvitedContactNumber InvitedContactNumberEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "uploadInvitedContactNumber");
        return requestByJSONBody(accessToken, invitedContactNumberEntity, responseCallback, 15, 13);
    }

    /**
     * Looks up the string array resource named "country" in this package and reads it from the
     * package's own resources through the PackageManager. A missing context, missing resources or
     * an unknown package name returns null.
     */
    public String[] getSupportCountries() {
        Context context = HwCaasEngine.getContext();
        if (context == null) {
            HwLogUtil.e(LOG_TAG, "context null");
            return null;
        } else if (context.getResources() == null) {
            HwLogUtil.e(LOG_TAG, "context.getResources null");
            return null;
        } else if (context.getPackageManager() == null) {
            HwLogUtil.e(LOG_TAG, "context getPackageManager null");
            return null;
        } else {
            try {
                int countryListId = context.getResources().getIdentifier("country", "array", context.getPackageName());
                Resources resources = context.getPackageManager().getResourcesForApplication(context.getPackageName());
                if (resources != null) {
                    return resources.getStringArray(countryListId);
                }
                HwLogUtil.e(LOG_TAG, "context resources null");
                return null;
            } catch (PackageManager.NameNotFoundException e) {
                HwLogUtil.e(LOG_TAG, "NameNotFoundException");
                return null;
            }
        }
    }

    /**
     * JSON body request, message type 20 with fault type 17.
     */
    public int updatePrivacyStatementInfo(String accessToken, PrivacyStatementEntity privacyEntity, IResponseCallback responseCallback) {
        if (privacyEntity == null || !privacyEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "privacyEntity ProtocolPrivacyEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "updatePrivacyStatementInfo");
        return requestByJSONBody(accessToken, privacyEntity, responseCallback, 20, 17);
    }

    /**
     * RCS JSON body request, message type 30 with fault type 77.
     */
    public int updateRcsPrivacyStatementInfo(RcsPrivacyStatementEntity privacyEntity, IResponseCallback responseCallback) {
        if (privacyEntity == null || !privacyEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "rcsPrivacyStatementEntity RcsPrivacyStatementEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "updateRcsPrivacyStatementInfo");
        return requestRcsByJSONBody(privacyEntity, responseCallback, 30, 77);
    }

    /**
     * Sends only account id and device id under message type 21, with fault type 18.
     */
    public int getRegionUrl(String accessToken, GetRegionUrlEntity getRegionUrlEntity, IResponseCallback responseCallback) {
        if (getRegionUrlEntity == null || !getRegionUrlEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRegionUrl request para is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRegionUrl");
        int rspId = CaasCookieManager.next();
        UspMessage msg = createMsg(rspId, 21, accessToken);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        msg.addString(9, getRegionUrlEntity.getAccountId());
        msg.addString(10, getRegionUrlEntity.getDeviceId());
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 18);
        return msg.send();
    }

    /**
     * JSON body request, message type 28 with fault type 75. The processWithoutLocalCloudCap path
     * parses the response with REQUEST_GET_CAPASET_INFO into a CloudCapabilityEntity.
     */
    public int getCapabilitySetInfo(String accessToken, GetCapabiltyEntity request, IResponseCallback responseCallback) {
        if (request == null || !request.isValid()) {
            HwLogUtil.e(LOG_TAG, "CloudProfileEntity request is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getCapabilitySetInfo");
        return requestByJSONBody(accessToken, request, responseCallback, 28, 75, request.getScenario());
    }

    /**
     * Tries three sources in order. If both stored client and cloud capabilities exist, it merges
     * them. Otherwise it uses the cached complex profile. Otherwise it asks the server through
     * getOwnDevices. The first two call the callback synchronously before returning the profile.
     * The server path returns null at once and answers later. If the merge input fails to parse,
     * the first path passes null to the callback.
     */
    public ProfileEntity getComplexCapability(String accessToken, GetCapabiltyEntity request, IResponseCallback responseCallback) {
        if (responseCallback == null) {
            HwLogUtil.e(LOG_TAG, "getComplexCapability: callback is null, return");
            return null;
        } else if (request == null || !request.isValid()) {
            HwLogUtil.e(LOG_TAG, "getComplexCapability: request is invalid, return");
            return null;
        } else {
            HwLogUtil.i(LOG_TAG, "getComplexCapability..");
            // Both stored capability strings must be non-empty for the local merge; an empty cloud
            // string makes shouldGetCloudCapFromServer true.
            if (isLocalClientCapExist() && !shouldGetCloudCapFromServer()) {
                HwLogUtil.i(LOG_TAG, "getComplexCapability by local cloud cap and local client cap.");
                ProfileEntity complexProfileEntity = compareClientCapWithCloudCap(GsonUtils.parseObject(SharedPreferencesUtils.getCapablityClient(HwCaasEngine.getContext()), ProfileEntity.class), GsonUtils.parseObject(SharedPreferencesUtils.getCapabilityCloud(HwCaasEngine.getContext()), CloudProfileEntity.class));
                responseCallback.onRequestSuccess(RESPONSE_OK, complexProfileEntity);
                return complexProfileEntity;
            }
            HwLogUtil.i(LOG_TAG, "getComplexCapability: getComplexCap from cache or serversince local cap is null.");
            ProfileEntity profileEntity = getComplexProfileFromCache();
            if (profileEntity == null) {
                AccountIdEntity accountIdEntity = new AccountIdEntity();
                accountIdEntity.setAccountId(request.getAccountId());
                accountIdEntity.setDeviceType(request.getDeviceType());
                accountIdEntity.setScenario("");
                HwLogUtil.i(LOG_TAG, "getComplexCapability by getOwnDevice..");
                // A local failure to start the device query is reported through the callback as
                // well as by returning null. The caller therefore always hears back once.
                if (getOwnDevices(accessToken, accountIdEntity, new GetOwnDevicesResponseCallback(request, responseCallback)) != 0) {
                    buildHttpFailResponseAndCallback("call getOwnDevice call failed.", responseCallback);
                }
            } else {
                responseCallback.onRequestSuccess(RESPONSE_OK, profileEntity);
            }
            return profileEntity;
        }
    }

    /**
     * Requires a valid entity with a profile. With no stored cloud capability, or forceServer set,
     * the cloud capability is fetched first. Otherwise processWithLocalCloudCap checks the stored
     * client capability and may decide no update is needed.
     */
    public int updateComplexCapability(boolean forceServer, String accessToken, ModifyDevInfoEntity modifyDevInfo, IResponseCallback responseCallback) {
        if (modifyDevInfo == null || !modifyDevInfo.isValid() || modifyDevInfo.getProfile() == null) {
            HwLogUtil.e(LOG_TAG, "updateComplexCapability ModifyDevInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "updateComplexCapability: profileEntity of app is " + modifyDevInfo.getProfile());
        if (shouldGetCloudCapFromServer() || forceServer) {
            return processWithoutLocalCloudCap(accessToken, modifyDevInfo, responseCallback);
        }
        return processWithLocalCloudCap(accessToken, modifyDevInfo, responseCallback);
    }

    /**
     * JSON body request, message type 32 with fault type 79.
     */
    public int deleteDeviceByAccountId(String accessToken, DeleteDeviceByAccountIdEntity deleteDeviceByAccountIdEntity, IResponseCallback responseCallback) {
        if (deleteDeviceByAccountIdEntity == null || !deleteDeviceByAccountIdEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "DeleteDeviceByAccountIdEntity request is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "deleteDeviceByAccountId");
        return requestByJSONBody(accessToken, deleteDeviceByAccountIdEntity, responseCallback, 32, 79);
    }

    /**
     * Like getRcsComToken, it builds the message directly with no token, under message type 35. A
     * null callback is rejected here, unlike most requests.
     */
    public int requestRcsGetChallenge(GetRcsGetChallengeEntity rcsGetChallengeEntity, IResponseCallback responseCallback) {
        if (rcsGetChallengeEntity == null) {
            HwLogUtil.e(LOG_TAG, "getComToken request is invalid");
            return 1;
        } else if (responseCallback == null) {
            HwLogUtil.e(LOG_TAG, "requestRcsGetChallenge callback is invalid");
            return 1;
        } else {
            HwLogUtil.i(LOG_TAG, "requestRcsGetChallenge");
            String requestParaJsonStr = GsonUtils.parseJsonString(rcsGetChallengeEntity);
            if (requestParaJsonStr == null) {
                return 1;
            }
            int rspId = CaasCookieManager.next();
            int instanceId = HwCaasEngine.getInitialInstanceId();
            int uid = UspHiAct.objAlloc(instanceId, rspId);
            if (uid == INVALID_UOBJ_ID) {
                return 1;
            }
            RestfulRspCallback.addCallback(rspId, responseCallback);
            RestfulRspCallback.addFaultEvent(rspId, 150, 84);
            UspMessage msg = new UspMessage(instanceId, 150, 0, uid, 35);
            msg.addString(3, requestParaJsonStr);
            return msg.send();
        }
    }

    /**
     * Fetches the cloud capability, then saves it and the app's client profile. The client profile
     * is saved before merging, so the stored client capability stays unmerged. The merge changes
     * the entity's profile in place, so modifyDeviceInfo then sends the merged flags. If
     * modifyDeviceInfo fails locally, a synthetic failure reaches the callback.
     */
    private int processWithoutLocalCloudCap(String accessToken, ModifyDevInfoEntity modifyDevInfoEntity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "processWithoutLocalCloudCap: get cloud cap from server..");
        GetCapabiltyEntity getCapabiltyEntity = new GetCapabiltyEntity();
        getCapabiltyEntity.setAccountId(modifyDevInfoEntity.getAccountId());
        getCapabiltyEntity.setDeviceId(modifyDevInfoEntity.getDeviceId());
        getCapabiltyEntity.setDeviceModel(Build.MODEL);
        getCapabiltyEntity.setDeviceType(modifyDevInfoEntity.getDeviceType());
        getCapabiltyEntity.setScenario(modifyDevInfoEntity.getScenario());
        return getCapabilitySetInfo(accessToken, getCapabiltyEntity, new IResponseCallback() {
            // Only a parsed CloudCapabilityEntity moves on to saving and updating. A null parse or
            // any other type ends with a synthetic failure.
            @Override
            public void onRequestSuccess(int statusCode, Object jsonData) {
                ParsedResponse result = parseResponse(REQUEST_GET_CAPASET_INFO, statusCode, jsonData);
                if (result == null) {
                    HwLogUtil.e(LOG_TAG, "getCapabilitySetInfo fail, parseResponse is null.");
                    buildHttpFailResponseAndCallback("getCapabilitySetInfo success, but parseResponse is null.", responseCallback);
                } else if (!(result.getResponseResult() instanceof CloudCapabilityEntity)) {
                    HwLogUtil.e(LOG_TAG, "getCapabilitySetInfo: CloudCapabilityEntity wrong, " + result.getResponseResult());
                    buildHttpFailResponseAndCallback("getCapabilitySetInfo success, but ResponseResult is wrong.", responseCallback);
                } else {
                    CloudCapabilityEntity cloudCaps = (CloudCapabilityEntity) result.getResponseResult();
                    SharedPreferencesUtils.saveCapabilityCloud(HwCaasEngine.getContext(), cloudCaps.getProfile());
                    SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(), GsonUtils.parseJsonString(modifyDevInfoEntity.getProfile()));
                    compareClientCapWithCloudCap(modifyDevInfoEntity.getProfile(), GsonUtils.parseObject(cloudCaps.getProfile(), CloudProfileEntity.class));
                    if (modifyDeviceInfo(accessToken, modifyDevInfoEntity, responseCallback) != 0) {
                        HwLogUtil.e(LOG_TAG, "getCapabilitySetInfo: modifyDeviceInfo fail");
                        buildHttpFailResponseAndCallback("modifyDeviceInfo call failed.", responseCallback);
                    }
                }
            }

            // A failed capability query ends the update with the server's status. Nothing is
            // saved.
            @Override
            public void onRequestFailure(int statusCode, Object msg) {
                HwLogUtil.e(LOG_TAG, "getCapabilitySetInfo onRequestFailure, status code:" + statusCode);
                if (responseCallback != null) {
                    responseCallback.onRequestFailure(statusCode, msg);
                }
            }
        });
    }

    /**
     * Chooses by whether a client capability string has been stored. The cloud capability is
     * already known to be stored here.
     */
    private int processWithLocalCloudCap(String accessToken, ModifyDevInfoEntity modifyDevInfoEntity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "processWithLocalCloudCap: get cloud cap from local..");
        if (!isLocalClientCapExist()) {
            return processWithoutLocalClientCap(accessToken, modifyDevInfoEntity, responseCallback);
        }
        return processWithLocalClientCap(accessToken, modifyDevInfoEntity, responseCallback);
    }

    /**
     * Compares the app's profile with the stored client profile, both unmerged, and also checks
     * for an ECDH key change. If either differs, the new profile is saved, merged in place with
     * the stored cloud capability and sent. Otherwise a synthetic success is returned without a
     * request. A local send failure returns its code without calling the callback.
     */
    private int processWithLocalClientCap(String accessToken, ModifyDevInfoEntity modifyDevInfoEntity, IResponseCallback responseCallback) {
        ProfileEntity localClientCap = getClientCapFromLocal();
        if (localClientCap != null) {
            HwLogUtil.i(LOG_TAG, "processWithLocalClientCap:localClientCap = " + localClientCap.toString());
        }
        if (shouldModifyProfileToServer(modifyDevInfoEntity.getProfile(), localClientCap)) {
            HwLogUtil.i(LOG_TAG, "processWithLocalClientCap: modify profile to server..");
            SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(), GsonUtils.parseJsonString(modifyDevInfoEntity.getProfile()));
            compareClientCapWithCloudCap(modifyDevInfoEntity.getProfile(), getCloudCapFromLocal());
            int result = modifyDeviceInfo(accessToken, modifyDevInfoEntity, responseCallback);
            if (result != 0) {
                HwLogUtil.e(LOG_TAG, "processWithLocalClientCap: modifyDeviceInfo fail");
                return result;
            }
        } else {
            HwLogUtil.i(LOG_TAG, "No update complex capabilities required!!!!!!");
            buildHttpSuccessResponseAndCallback("result is success", responseCallback);
        }
        return 0;
    }

    /**
     * The client capability is stored first, so a later call takes the processWithLocalClientCap
     * path. The next step depends on whether a merged profile is cached.
     */
    private int processWithoutLocalClientCap(String accessToken, ModifyDevInfoEntity modifyDevInfoEntity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "processWithoutLocalClientCap..");
        SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(), GsonUtils.parseJsonString(modifyDevInfoEntity.getProfile()));
        ProfileEntity localComplexCap = getComplexProfileFromCache();
        if (localComplexCap == null) {
            return processWithoutComplexCapCache(accessToken, modifyDevInfoEntity, responseCallback);
        }
        return processWithComplexCapCache(accessToken, modifyDevInfoEntity, localComplexCap, responseCallback);
    }

    /**
     * Merges the app profile in place with the stored cloud capability and compares the result
     * with the cached merged profile. If the stored cloud capability does not parse, the merge
     * gives null. shouldModifyProfileToServer then returns false, so a success is reported without
     * sending.
     */
    private int processWithComplexCapCache(String accessToken, ModifyDevInfoEntity modifyDevInfoEntity, ProfileEntity localComplexCap, IResponseCallback responseCallback) {
        boolean modify = shouldModifyProfileToServer(compareClientCapWithCloudCap(modifyDevInfoEntity.getProfile(), getCloudCapFromLocal()), localComplexCap);
        if (modify) {
            HwLogUtil.i(LOG_TAG, "processWithComplexCapCache: modify profile to server..");
            int ret = modifyDeviceInfo(accessToken, modifyDevInfoEntity, responseCallback);
            if (ret != 0) {
                HwLogUtil.e(LOG_TAG, "processWithComplexCapCache: modifyDeviceInfo fail");
                return ret;
            }
        } else {
            HwLogUtil.i(LOG_TAG, "No update complex capabilities required!!!!!!");
            buildHttpSuccessResponseAndCallback("result is success", responseCallback);
        }
        return 0;
    }

    /**
     * Fetches the device list with the "Caas:update_complex_capability" scenario. The matching
     * device's server-side profile is then used in place of the missing cache. The return value
     * only tells whether the query was sent.
     */
    private int processWithoutComplexCapCache(String accessToken, ModifyDevInfoEntity modifyDevInfoEntity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "processWithoutComplexCapCache:GetOwnDevice..");
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(modifyDevInfoEntity.getAccountId());
        accountIdEntity.setDeviceType(modifyDevInfoEntity.getDeviceType());
        accountIdEntity.setScenario("Caas:update_complex_capability");
        int result = getOwnDevices(accessToken, accountIdEntity, new IResponseCallback() {
            // Parsing and selection match GetOwnDevicesResponseCallback. The matched device's
            // profile then goes to processWithComplexCapCache as the reference.
            @Override
            public void onRequestSuccess(int statusCode, Object jsonData) {
                ParsedResponse result = HwVoipManager.parseResponse(HwVoipManager.REQUEST_GET_OWN_DEVICES, statusCode, jsonData);
                if (result == null) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, parseResponse is null");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but parseResponse is null.", responseCallback);
                } else if (!(result.getResponseResult() instanceof DevInfoEntity)) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, DevInfoEntity is wrong");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but ResponseResult is wrong.", responseCallback);
                } else {
                    List<DeviceEntity> deviceList = ((DevInfoEntity) result.getResponseResult()).getDeviceList();
                    if (deviceList == null || deviceList.size() == 0) {
                        HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, deviceList is empty");
                        HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but deviceList is empty.", responseCallback);
                        return;
                    }
                    Iterator<DeviceEntity> it = deviceList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        DeviceEntity device = it.next();
                        // Only the device with the same id and type is considered. If none
                        // matches, a failure is reported through the callback.
                        if (modifyDevInfoEntity.getDeviceId().equals(device.getDeviceId()) && modifyDevInfoEntity.getDeviceType() == device.getDeviceType()) {
                            HwVoipManager.this.processWithComplexCapCache(accessToken, modifyDevInfoEntity, device.getProfile(), responseCallback);
                            return;
                        }
                    }
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, device not matched.");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but device not matched.", responseCallback);
                }
            }

            // A failed device query is passed on to the caller unchanged when a callback was
            // given.
            @Override
            public void onRequestFailure(int statusCode, Object msg) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices onRequestFailure, status code:" + statusCode);
                if (responseCallback != null) {
                    responseCallback.onRequestFailure(statusCode, msg);
                }
            }
        });
        if (result != 0) {
            HwLogUtil.e(LOG_TAG, "processWithoutComplexCapCache: getOwnDevices fail");
        }
        return result;
    }

    /**
     * True when no cloud capability string is stored. A stored string that does not parse still
     * counts as present.
     */
    private boolean shouldGetCloudCapFromServer() {
        String localCloudCap = SharedPreferencesUtils.getCapabilityCloud(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(localCloudCap)) {
            return true;
        }
        return false;
    }

    /**
     * Also logs the stored client capability string in full.
     */
    private boolean isLocalClientCapExist() {
        String localClientCap = SharedPreferencesUtils.getCapablityClient(HwCaasEngine.getContext());
        HwLogUtil.i(LOG_TAG, "isLocalClientCapExist: clientCap = " + localClientCap);
        return !TextUtils.isEmpty(localClientCap);
    }

    /**
     * Returns null for an empty stored string. A non-empty string goes to GsonUtils, whose result
     * is returned as is.
     */
    private CloudProfileEntity getCloudCapFromLocal() {
        String localCloudCap = SharedPreferencesUtils.getCapabilityCloud(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(localCloudCap)) {
            return null;
        }
        return GsonUtils.parseObject(localCloudCap, CloudProfileEntity.class);
    }

    /**
     * Client counterpart of getCloudCapFromLocal, parsing into ProfileEntity.
     */
    private ProfileEntity getClientCapFromLocal() {
        String localClientCap = SharedPreferencesUtils.getCapablityClient(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(localClientCap)) {
            return null;
        }
        return GsonUtils.parseObject(localClientCap, ProfileEntity.class);
    }

    /**
     * Reads the merged profile cached in config group 15 item 3, which setCfgCacheProfile writes.
     * An empty value returns null, which several callers take as a cue to query the server.
     */
    private ProfileEntity getComplexProfileFromCache() {
        HwLogUtil.i(LOG_TAG, "getComplexProfileFromCache..");
        String profileCachedStr = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        if (TextUtils.isEmpty(profileCachedStr)) {
            return null;
        }
        return GsonUtils.parseObject(profileCachedStr, ProfileEntity.class);
    }

    /**
     * ANDs six support flags of the client profile with the cloud profile and writes them back
     * into the same client object, which is returned. Other fields are untouched. For example,
     * client audio true with cloud audio false becomes false, while both video flags true stay
     * true. Either argument null returns null and changes nothing.
     */
    private ProfileEntity compareClientCapWithCloudCap(ProfileEntity localClientCap, CloudProfileEntity cloudProfileEntity) {
        if (localClientCap == null || cloudProfileEntity == null) {
            HwLogUtil.e(LOG_TAG, "compareClientCapWithCloudCap: clientCap or cloudCap is null");
            return null;
        }
        localClientCap.setSupportAudio(localClientCap.isSupportAudio() && cloudProfileEntity.isSupportAudio());
        localClientCap.setSupportVideo(localClientCap.isSupportVideo() && cloudProfileEntity.isSupportVideo());
        localClientCap.setSupportSendMessage(localClientCap.isSupportSendMessage() && cloudProfileEntity.isSupportSendMessage());
        localClientCap.setSupportRecvMessage(localClientCap.isSupportRecvMessage() && cloudProfileEntity.isSupportRecvMessage());
        localClientCap.setSupportGroupMessage(localClientCap.isSupportGroupMessage() && cloudProfileEntity.isSupportGroupMessage());
        localClientCap.setSupportMultiTerminalMessage(localClientCap.isSupportMultiTerminalMessage() && cloudProfileEntity.isSupportMultiTerminalMessage());
        return localClientCap;
    }

    /**
     * A null profile counts as unchanged. Missing or invalid stored key material counts as
     * changed. Otherwise the config's public key and version must both equal the profile's, so a
     * profile with the right key but version 0 counts as changed.
     */
    private boolean ecdhKeyIsChanged(ProfileEntity profile) {
        if (profile == null) {
            return false;
        }
        if (!isE2eEcdhInfoIsValid()) {
            return true;
        }
        UspCfg ecdhCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] pubKey = ecdhCfg.getDecByteArray(4);
        if (pubKey == null || pubKey.length <= 0) {
            return true;
        }
        String cfgPubKey = new String(pubKey, StandardCharsets.UTF_8);
        int cfgKeyVersion = ecdhCfg.getUint(6);
        String profPubKey = profile.getPubKey();
        if (TextUtils.isEmpty(cfgPubKey) || TextUtils.isEmpty(profPubKey) || cfgKeyVersion != profile.getPubKeyVersion() || !cfgPubKey.equals(profPubKey)) {
            HwLogUtil.i(LOG_TAG, "ecdhKeyIsChanged ecdh info is not equals!");
            return true;
        }
        return false;
    }

    /**
     * Returns true when both profiles exist and differ by ProfileEntity.equals, or when the app
     * profile's key differs from the configured one. A null first argument returns false in both
     * checks.
     */
    private boolean shouldModifyProfileToServer(ProfileEntity appClientCap, ProfileEntity localClientCap) {
        if (appClientCap != null && localClientCap != null && !appClientCap.equals(localClientCap)) {
            return true;
        }
        if (ecdhKeyIsChanged(appClientCap)) {
            HwLogUtil.i(LOG_TAG, "shouldModifyProfileToServer pubKey is not equals!");
            return true;
        }
        return false;
    }

    /**
     * Copies the stored key pair and version from shared preferences into config group 15 items 4
     * to 6. Missing values are only logged and are still written. The config therefore always
     * mirrors preferences after init, even when that means empty keys.
     */
    static void loadEcdhKeyInfo() {
        String pubKey = SharedPreferencesUtils.getEcdhPublicKey(HwCaasEngine.getContext());
        String prvKey = SharedPreferencesUtils.getEcdhPrivateKey(HwCaasEngine.getContext());
        int keyVersion = SharedPreferencesUtils.getEcdhKeyVersion(HwCaasEngine.getContext());
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "loadEcdhKeyInfo keyVersion: %s, pubKey: %s, prvKey: %s", Integer.valueOf(keyVersion), MoreStrings.maskPhoneNumber(pubKey), MoreStrings.maskPhoneNumber(prvKey)));
        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(prvKey) || keyVersion == 0) {
            HwLogUtil.e(LOG_TAG, "load ecdh encrypt info err!");
        } else {
            HwLogUtil.i(LOG_TAG, "load ecdh encrypt info success!");
        }
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        uspCfg.setString(4, pubKey);
        uspCfg.setString(5, prvKey);
        uspCfg.setUint(6, keyVersion);
    }

    /**
     * Reverse of loadEcdhKeyInfo, copying config values into shared preferences. Nothing is
     * written unless both keys are non-empty and the version is non-zero, so a half-generated pair
     * cannot overwrite a saved one.
     */
    static void saveEcdhInfo() {
        UspCfg ecdhCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] pubKey = ecdhCfg.getDecByteArray(4);
        byte[] prvKey = ecdhCfg.getDecByteArray(5);
        int keyVersion = ecdhCfg.getUint(6);
        if (pubKey == null || pubKey.length <= 0 || prvKey == null || prvKey.length <= 0) {
            HwLogUtil.e(LOG_TAG, "saveEcdhInfo err!");
        } else if (keyVersion == 0) {
            HwLogUtil.e(LOG_TAG, "saveEcdhInfo fail, keyVersion: " + keyVersion);
        } else {
            SharedPreferencesUtils.saveEcdhKeyVersion(HwCaasEngine.getContext(), keyVersion);
            SharedPreferencesUtils.saveEcdhPublicKey(HwCaasEngine.getContext(), new String(pubKey, StandardCharsets.UTF_8));
            SharedPreferencesUtils.saveEcdhPrivateKey(HwCaasEngine.getContext(), new String(prvKey, StandardCharsets.UTF_8));
            HwLogUtil.i(LOG_TAG, "saveEcdhInfo success!");
        }
    }

    /**
     * With safe mode off, or with either configured key missing, the profile's key fields are
     * cleared and safe mode turned off. Only the public key and version are copied into the
     * profile; the private key is read only to check it exists.
     */
    private void setEcdhInfoToProfile(ProfileEntity profileEntity, boolean safeMode) {
        if (!safeMode) {
            profileEntity.setSupportSafeMode(false);
            profileEntity.setPubKeyVersion(0);
            profileEntity.setPubKey(null);
            return;
        }
        UspCfg ecdhCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] pubKey = ecdhCfg.getDecByteArray(4);
        byte[] prvKey = ecdhCfg.getDecByteArray(5);
        int keyVersion = ecdhCfg.getUint(6);
        if (pubKey == null || pubKey.length <= 0 || prvKey == null || prvKey.length <= 0) {
            HwLogUtil.e(LOG_TAG, "setEcdhInfoToProfile encrypt info is null!");
            profileEntity.setSupportSafeMode(false);
            profileEntity.setPubKeyVersion(0);
            profileEntity.setPubKey(null);
            return;
        }
        profileEntity.setPubKey(new String(pubKey, StandardCharsets.UTF_8));
        profileEntity.setPubKeyVersion(keyVersion);
        profileEntity.setSupportSafeMode(true);
    }

    /**
     * Valid only when both keys exist in the config and in shared preferences. The two copies are
     * not compared with each other, and the version is not checked.
     */
    public boolean isE2eEcdhInfoIsValid() {
        boolean isValid = true;
        UspCfg ecdhCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] pubKey = ecdhCfg.getDecByteArray(4);
        byte[] prvKey = ecdhCfg.getDecByteArray(5);
        if (pubKey == null || pubKey.length <= 0 || prvKey == null || prvKey.length <= 0) {
            HwLogUtil.e(LOG_TAG, "ecdhInfoIsValid: uspCfg key info is Null");
            isValid = false;
        }
        String savePubKey = SharedPreferencesUtils.getEcdhPublicKey(HwCaasEngine.getContext());
        String savePrvKey = SharedPreferencesUtils.getEcdhPrivateKey(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(savePubKey) || TextUtils.isEmpty(savePrvKey)) {
            HwLogUtil.e(LOG_TAG, "ecdhInfoIsValid: SharedPreferencesUtils key info is Null");
            isValid = false;
        }
        HwLogUtil.i(LOG_TAG, "ecdhInfoIsValid: " + isValid);
        return isValid;
    }

    /**
     * Each registered listener is told once when key material is missing. Nothing happens while
     * the keys are valid.
     */
    public void checkEncryptInfo() {
        if (isE2eEcdhInfoIsValid()) {
            return;
        }
        HwLogUtil.w(LOG_TAG, "notify User ecdh encrypt infomation lost.");
        Iterator<IVoipEventListener> it = this.mVoipEventListeners.iterator();
        while (it.hasNext()) {
            it.next().onUserEcdhInfoLost();
        }
    }

    /**
     * Without a cached profile, it fetches the device list and returns that query's result.
     * modifyPublicKey runs later only if the cache has been filled by the time the response
     * arrives. The result of that later call is not reported. With a cached profile, it calls
     * modifyPublicKey at once.
     */
    @Deprecated
    public int updateEcdhEncryptInfo() {
        HwLogUtil.i(LOG_TAG, "update ecdh encrypt information.");
        if (getComplexProfileFromCache() == null) {
            AccountIdEntity accountIdEntity = getAccountIdEntity();
            accountIdEntity.setScenario("Caas:update_profile_ecdh");
            return getOwnDevices("", accountIdEntity, new IResponseCallback() {
                // Re-reads the cache instead of using the response body, so the update depends on
                // the cache having been filled while the response was handled.
                @Override
                public void onRequestSuccess(int statusCode, Object object) {
                    if (HwVoipManager.this.getComplexProfileFromCache() != null) {
                        HwVoipManager.this.modifyPublicKey(null);
                    } else {
                        HwLogUtil.w(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo fail, can't get complex profile");
                    }
                }

                @Override
                public void onRequestFailure(int statusCode, Object object) {
                    HwLogUtil.w(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo fail, getOwnDevices fail");
                }
            });
        }
        return modifyPublicKey(null);
    }

    /**
     * Same flow as the deprecated form, but every outcome is reported when a callback is given.
     * The failure code is 1 when modifyPublicKey cannot start, 0 when the cache is still empty
     * after the query, and the query's status when the device query fails.
     */
    public int updateEcdhEncryptInfo(final ResultCallback callback) {
        HwLogUtil.i(LOG_TAG, "update ecdh encrypt information.");
        if (getComplexProfileFromCache() == null) {
            AccountIdEntity accountIdEntity = getAccountIdEntity();
            accountIdEntity.setScenario("Caas:update_profile_ecdh");
            return getOwnDevices("", accountIdEntity, new IResponseCallback() {
                // When modifyPublicKey starts successfully, its own response callback later
                // reports success or failure, so nothing more is sent from here.
                @Override
                public void onRequestSuccess(int statusCode, Object object) {
                    if (HwVoipManager.this.getComplexProfileFromCache() != null) {
                        int result = HwVoipManager.this.modifyPublicKey(callback);
                        if (result == 1) {
                            if (callback != null) {
                                callback.onFail(result, "modifyPublicKey fail");
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    HwLogUtil.w(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo fail, can't get complex profile");
                    if (callback != null) {
                        callback.onFail(0, "getComplexProfileFromCache is null");
                    }
                }

                // A failed device query ends the update. onFail receives the query's status code.
                @Override
                public void onRequestFailure(int statusCode, Object object) {
                    HwLogUtil.w(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo fail, getOwnDevices fail");
                    if (callback != null) {
                        callback.onFail(statusCode, "getOwnDevices fail");
                    }
                }
            });
        }
        return modifyPublicKey(callback);
    }

    /**
     * The device type is used as stored, and the account id is decrypted first. The caller sets
     * the scenario.
     */
    private AccountIdEntity getAccountIdEntity() {
        String accountId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext()));
        int deviceType = SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext());
        AccountIdEntity accountIdEntity = new AccountIdEntity();
        accountIdEntity.setAccountId(accountId);
        accountIdEntity.setDeviceType(deviceType);
        return accountIdEntity;
    }

    /**
     * Rebuilds the device update from stored identity and the cached profile. The
     * "Caas:update_public_key" scenario makes modifyDeviceInfo generate a new key pair before
     * sending. No access token is passed, so a usable comToken is required. A cached profile that
     * is null leaves validity to ModifyDevInfoEntity.isValid.
     */
    private int modifyPublicKey(final ResultCallback callback) {
        ModifyDevInfoEntity modifyDevInfoEntity = new ModifyDevInfoEntity();
        modifyDevInfoEntity.setAccountId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        modifyDevInfoEntity.setDeviceType(SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext()));
        modifyDevInfoEntity.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        modifyDevInfoEntity.setProfile(getComplexProfileFromCache());
        modifyDevInfoEntity.setScenario("Caas:update_public_key");
        int status = modifyDeviceInfo(null, modifyDevInfoEntity, new IResponseCallback() {
            // Success of the device update is the success of the key update.
            @Override
            public void onRequestSuccess(int statusCode, Object object) {
                HwLogUtil.i(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo, success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // The status code of the failed device update is passed on with a fixed message.
            @Override
            public void onRequestFailure(int statusCode, Object object) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo failed, statusCode: " + statusCode);
                if (callback != null) {
                    callback.onFail(statusCode, "modifyDeviceInfo fail");
                }
            }
        });
        if (status == 1) {
            HwLogUtil.e(LOG_TAG, "updateEcdhEncryptInfo fail!");
        }
        return status;
    }

    /**
     * Affects later addE2eEcdhInfo calls only; profiles already built keep their key fields.
     */
    public void setIsSupportE2e(boolean isSupportE2e) {
        this.mIsSupportE2e = isSupportE2e;
    }

    /**
     * An empty id is ignored, so an earlier id stays in use. A non-empty id replaces sDeviceId and
     * is saved to shared preferences.
     */
    public static void setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            HwLogUtil.w(LOG_TAG, "setDeviceId fail, device id is empty!");
            return;
        }
        sDeviceId = deviceId;
        SharedPreferencesUtils.saveShortDeviceId(HwCaasEngine.getContext(), sDeviceId);
    }

    /**
     * Static, so it can be set before init and survives destroy.
     */
    public static void setIsDownloadToneResForLocale(boolean isDownloadToneRes) {
        sIsDownloadToneRes = isDownloadToneRes;
    }

    /**
     * Message type 34 with fault type 83. Besides the entity's ids and scenario, it sends the
     * ro.board.platform property in lower case, or "unknown" when that property is unset.
     */
    public int getConfigSetInfo(String accessToken, GetConfigEntity configEntity, IResponseCallback responseCallback) {
        if (configEntity == null || !configEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getConfigSetInfo parameter is invalid");
            return 1;
        }
        int rspId = CaasCookieManager.next();
        UspMessage msg = createMsg(rspId, 34, accessToken);
        if (msg == null) {
            CaasCookieManager.freeCookie(rspId);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getConfigSetInfo from cloud");
        msg.addString(10, configEntity.getDeviceId());
        msg.addString(9, configEntity.getAccountId());
        msg.addString(16, configEntity.getComId());
        msg.addString(40, configEntity.getScenario());
        msg.addString(41, CompatibleUtil.getSystemProperty("ro.board.platform", "unknown").toLowerCase(Locale.ENGLISH));
        RestfulRspCallback.addCallback(rspId, responseCallback);
        RestfulRspCallback.addFaultEvent(rspId, 150, 83);
        return msg.send();
    }

    /**
     * An empty URI or body, or a null retry config, returns 1. A retry task is scheduled only when
     * both the interval and the retry count are positive. The callback is recorded in the retry
     * map in every case before the first send. A response removes that entry, which stops later
     * resends.
     */
    public int userCommonRequest(String accessToken, String uri, String jsonBody, String method, IResponseCallback responseCallback, SdkRetryConfig sdkRetryCfg) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(jsonBody) || sdkRetryCfg == null) {
            HwLogUtil.e(LOG_TAG, "userCommonRequest input err");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "userCommonRequest: " + method);
        long timeInterval = sdkRetryCfg.getTimeInterval();
        int retryTimes = sdkRetryCfg.getRetryTimes();
        if (timeInterval > 0 && retryTimes > 0) {
            HwLogUtil.i(LOG_TAG, " userCommonRequestRetry config timeInterval = " + timeInterval + "retryTimes:" + retryTimes);
            userCommonAddRetryTask(accessToken, uri, jsonBody, responseCallback, timeInterval, retryTimes);
        }
        RestfulRspCallback.addRetryCallbackMap(responseCallback);
        return requestByJSONBodyInternal(accessToken, jsonBody, responseCallback, 48, 105, uri);
    }

    /**
     * The retry task gets its own cookie from CaasCookieManager, separate from the request
     * cookies. The task ends when it sees the request was answered or when its retries are
     * exhausted.
     */
    private void userCommonAddRetryTask(String accessToken, String uri, String jsonBody, IResponseCallback responseCallback, long timeInterval, int retryTimes) {
        final int retryTaskId = CaasCookieManager.next();
        SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(timeInterval, retryTimes, retryTaskId, SdkRetryTask.WATI_ACK_TASK) {
            // Each timeout resends the same body while the callback is still in the retry map.
            // Once a response has removed it, the task is cancelled and its cookie freed.
            @Override
            public void doTimeout() {
                // The callback stays registered until a response arrives
                if (RestfulRspCallback.isRetryCallbackMapExist(responseCallback)) {
                    HwLogUtil.i(HwVoipManager.LOG_TAG, " userCommonRequest request timeout Retry send." + "taskId = " + retryTaskId);
                    retrySend(retryTaskId, accessToken, uri, jsonBody, responseCallback);
                    return;
                }
                HwLogUtil.d(HwVoipManager.LOG_TAG, " userCommonRequest request have Received response.taskId = " + retryTaskId);
                SdkRetryTaskController.getInstance().removeRetryTask(retryTaskId);
                CaasCookieManager.freeCookie(retryTaskId);
            }

            // Frees the task and, only if no response has arrived, removes the callback from the
            // retry map. The callback then gets onRequestFailure with COMM_FAILED as both status
            // and body.
            @Override
            public void doRetryExhausted() {
                HwLogUtil.i(HwVoipManager.LOG_TAG, " userCommonRequest when RetryExhausted.taskId = " + retryTaskId);
                SdkRetryTaskController.getInstance().removeRetryTask(retryTaskId);
                CaasCookieManager.freeCookie(retryTaskId);
                if (RestfulRspCallback.isRetryCallbackMapExist(responseCallback)) {
                    RestfulRspCallback.removeRetryCallbackMap(responseCallback);
                    if (responseCallback != null) {
                        responseCallback.onRequestFailure(HwVoipManager.COMM_FAILED, HwVoipManager.COMM_FAILED);
                    }
                }
            }

            // Resends through the shared JSON sender with the same message type, fault type and
            // URI as userCommonRequest. Each resend takes a fresh request cookie there.
            private void retrySend(int retryTaskId, String accessToken, String uri, String jsonBody, IResponseCallback responseCallback) {
                Log.i(HwVoipManager.LOG_TAG, "Retry send request. taskId " + retryTaskId);
                HwVoipManager.this.requestByJSONBodyInternal(accessToken, jsonBody, responseCallback, 48, 105, uri, "");
            }
        }, timeInterval);
    }

    /**
     * JSON body request, message type 36 with fault type 86. updateEmergencyCallCfg is the only
     * caller.
     */
    private int getSupportAreasList(String accessToken, GetSupportAreasListEntity request, IResponseCallback responseCallback) {
        if (request == null || !request.isValid()) {
            HwLogUtil.e(LOG_TAG, "getSupportAreasList GetSupportAreasListEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getSupportAreasList");
        return requestByJSONBody(accessToken, request, responseCallback, 36, 86);
    }

    /**
     * Builds the area request from the configured account id and device type and from sDeviceId,
     * with a null geocode list, and sends it without an access token. On HTTP 200 with business
     * code 20000 and a SupportAreasEntity result, the geocode list JSON is saved for
     * isEmergencyHicallSupportArea.
     */
    public int updateEmergencyCallCfg() {
        GetSupportAreasListEntity request = new GetSupportAreasListEntity();
        String accountId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        request.setAccountId(accountId);
        request.setDeviceId(sDeviceId);
        request.setDeviceType(deviceType);
        request.setGeoCodeList(null);
        return getSupportAreasList(null, request, new IResponseCallback() {
            // Any other transport status is ignored without logging a failure. A non-20000
            // business code or an unexpected type leaves the saved config unchanged.
            @Override
            public void onRequestSuccess(int statusCode, Object object) {
                HwLogUtil.i(HwVoipManager.LOG_TAG, "getSupportAreasList onRequestSuccess, statusCode:" + statusCode);
                if (statusCode == HwVoipManager.RESPONSE_OK) {
                    ParsedResponse result = HwVoipManager.parseResponse(HwVoipManager.REQUEST_GET_SUPPORT_AREAS_LIST, statusCode, object);
                    if (result == null) {
                        HwLogUtil.e(HwVoipManager.LOG_TAG, "getSupportAreasList, response is null.");
                        return;
                    } else if (result.getNumbericStatusCode() != HwVoipManager.HTTP_REQUEST_SUCESS) {
                        HwLogUtil.e(HwVoipManager.LOG_TAG, "getSupportAreasList fail, msg = " + result.getMessage() + " , status code: " + result.getStatusCode());
                        return;
                    } else {
                        Object entity = result.getResponseResult();
                        if (entity instanceof SupportAreasEntity) {
                            SharedPreferencesUtils.saveEmergencyCallCfg(HwCaasEngine.getContext(), GsonUtils.parseJsonString(((SupportAreasEntity) entity).getGeoCodeList()));
                        } else {
                            HwLogUtil.e(HwVoipManager.LOG_TAG, "getSupportAreasList parseResponse type error");
                        }
                    }
                }
            }

            // A failure is only logged. The previously saved list, if any, stays in use.
            @Override
            public void onRequestFailure(int statusCode, Object object) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getSupportAreasList Failure! statusCode: " + statusCode);
            }
        });
    }

    /**
     * With no saved list, it resets the saved version to 0, starts an asynchronous refresh and
     * returns false for this call. Otherwise the first entry that matches decides the result. For
     * example, if the city-level entry comes first with isSupport 0, the answer is false even when
     * a later county entry would be supported.
     */
    public boolean isEmergencyHicallSupportArea(String geocode) {
        if (TextUtils.isEmpty(geocode)) {
            HwLogUtil.e(LOG_TAG, "Invalid geocode");
            return false;
        }
        String emergencyCallJson = SharedPreferencesUtils.getEmergencyCallCfg(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(emergencyCallJson)) {
            HwLogUtil.e(LOG_TAG, "geocode list not saved");
            SharedPreferencesUtils.saveEmergencyCallCfgVersion(HwCaasEngine.getContext(), 0);
            updateEmergencyCallCfg();
            return false;
        }
        List<GeoCodeEntity> geoCodeList = GsonUtils.parseArray(emergencyCallJson, GeoCodeEntity.class);
        if (geoCodeList == null) {
            HwLogUtil.e(LOG_TAG, "parse geocode list failed");
            return false;
        }
        boolean isAreaSupport = false;
        Iterator<GeoCodeEntity> it = geoCodeList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            GeoCodeEntity geoCodeEntity = it.next();
            String geocodeStr = geoCodeEntity.getGeocode();
            int iSsupport = geoCodeEntity.getIsSupport();
            // The first matching entry decides the result
            if (isGeocodeMatch(geocode, geocodeStr)) {
                if (iSsupport == AREA_SUPPORT) {
                    isAreaSupport = true;
                }
                break;
            }
        }
        return isAreaSupport;
    }

    // Matches the exact county code, then the city level (last two digits zeroed), then the province level (last four digits zeroed)
    private static boolean isGeocodeMatch(String geocode, String geocodePriority) {
        // Both strings must pass RegexUtils.isGeocode; a malformed value never matches.
        if (!RegexUtils.isGeocode(geocode, true) || !RegexUtils.isGeocode(geocodePriority, true)) {
            return false;
        }
        if (geocode.equals(geocodePriority)) {
            return true;
        }
        // For example, "110105" becomes "110100" at city level here and "110000" at province level
        // below, so the stored list can support a whole city or province with one entry.
        StringBuilder cityLevelCode = new StringBuilder(geocode);
        char[] cityReplace = new char[2];
        Arrays.fill(cityReplace, '0');
        cityLevelCode.replace(GEOCODE_PREFIX_LENGTH_CITY_LEVEL, GEOCODE_LENGTH_COUNTY_LEVEL, new String(cityReplace));
        if (cityLevelCode.toString().equals(geocodePriority)) {
            return true;
        }
        StringBuilder provinceLevelCode = new StringBuilder(geocode);
        char[] provReplace = new char[4];
        Arrays.fill(provReplace, '0');
        provinceLevelCode.replace(GEOCODE_PREFIX_LENGTH_PROVINCIAL_LEVEL, GEOCODE_LENGTH_COUNTY_LEVEL, new String(provReplace));
        return provinceLevelCode.toString().equals(geocodePriority);
    }

    /**
     * JSON body request, message type 40 with fault type 96, sent with the entity's scenario.
     */
    public int configQuery(String accessToken, ConfigQueryEntity configQueryEntity, IResponseCallback responseCallback) {
        if (configQueryEntity == null || !configQueryEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "ConfigQuery parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "configQuery");
        return requestByJSONBody(accessToken, configQueryEntity, responseCallback, 40, 96, configQueryEntity.getScenario());
    }

    /**
     * Package-private. Calls onComTokenUpdated once on each registered listener, in the set's
     * iteration order.
     */
    void notifyComTokenUpdated() {
        Iterator<IVoipEventListener> it = this.mVoipEventListeners.iterator();
        while (it.hasNext()) {
            it.next().onComTokenUpdated();
        }
    }

    /**
     * JSON body request, message type 44 with fault type 101.
     */
    public int queryInterWorkingSwitch(String accessToken, QueryInterWorkingSwitchEntity queryInterWorkingSwitchEntity, IResponseCallback responseCallback) {
        if (queryInterWorkingSwitchEntity == null || !queryInterWorkingSwitchEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "QueryInterWorkingSwitch parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryInterWorkingSwitch");
        return requestByJSONBody(accessToken, queryInterWorkingSwitchEntity, responseCallback, 44, 101);
    }

    /**
     * JSON body request, message type 45 with fault type 102.
     */
    public int modifyInterWorkingSwitch(String accessToken, ModifyInterWorkingSwitchEntity modifyInterWorkingSwitchEntity, IResponseCallback responseCallback) {
        if (modifyInterWorkingSwitchEntity == null || !modifyInterWorkingSwitchEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyInterWorkingSwitch parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyInterWorkingSwitch");
        return requestByJSONBody(accessToken, modifyInterWorkingSwitchEntity, responseCallback, 45, 102);
    }

    /**
     * JSON body request, message type 46 with fault type 103.
     */
    public int queryCallLogSwitch(String accessToken, QueryCallLogSwitchEntity queryCallLogSwitchEntity, IResponseCallback responseCallback) {
        if (queryCallLogSwitchEntity == null || !queryCallLogSwitchEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryCallLogSwitch parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryCallLogSwitch");
        return requestByJSONBody(accessToken, queryCallLogSwitchEntity, responseCallback, 46, 103);
    }

    /**
     * JSON body request, message type 47 with fault type 104.
     */
    public int modifyCallLogSwitch(String accessToken, ModifyCallLogSwitchEntity modifyCallLogSwitchEntity, IResponseCallback responseCallback) {
        if (modifyCallLogSwitchEntity == null || !modifyCallLogSwitchEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyCallLogSwitch parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyCallLogSwitch");
        return requestByJSONBody(accessToken, modifyCallLogSwitchEntity, responseCallback, 47, 104);
    }

    /**
     * JSON body request, message type 41 with fault type 100.
     */
    public int comInfoQuery(String accessToken, ComInfoQueryEntity comInfoQueryEntity, IResponseCallback responseCallback) {
        if (comInfoQueryEntity == null || !comInfoQueryEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "comInfoQuery parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "comInfoQuery");
        return requestByJSONBody(accessToken, comInfoQueryEntity, responseCallback, 41, 100);
    }

    /**
     * JSON body request, message type 50 with fault type 114.
     */
    public int queryDeviceOfflineInfo(String accessToken, DeviceOfflineInfoQueryEntity deviceOfflineInfoQuery, IResponseCallback responseCallback) {
        if (deviceOfflineInfoQuery == null || !deviceOfflineInfoQuery.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryDeviceOfflineInfo parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryDeviceOfflineInfo");
        return requestByJSONBody(accessToken, deviceOfflineInfoQuery, responseCallback, 50, 114);
    }

    /**
     * Copies the stored connection timeout, P2P relay flag and P2P response wait time into config.
     * Only positive values are written. A stored 0 or negative value leaves the current config
     * value as it is.
     */
    private static void loadSpInCfg() {
        int connTimeout = SharedPreferencesUtils.getConnTimeOut(HwCaasEngine.getContext());
        int supportP2pRelay = SharedPreferencesUtils.getSupportP2pRelay(HwCaasEngine.getContext());
        int p2pWaitRspTime = SharedPreferencesUtils.getP2pWaitRspMaxTime(HwCaasEngine.getContext());
        HwLogUtil.i(LOG_TAG, "load sp in cfg connTimeout " + connTimeout + ", supportP2pRelay:" + supportP2pRelay + ", p2pWaitRspMaxTime:" + p2pWaitRspTime);
        if (connTimeout > 0) {
            new UspCfg(HwCaasEngine.getInitialInstanceId(), 15).setUint(7, connTimeout);
        }
        UspCfg mediaCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 22);
        if (supportP2pRelay > 0) {
            mediaCfg.setUint(9, supportP2pRelay);
        }
        if (p2pWaitRspTime > 0) {
            mediaCfg.setUint(10, p2pWaitRspTime);
        }
    }
}
