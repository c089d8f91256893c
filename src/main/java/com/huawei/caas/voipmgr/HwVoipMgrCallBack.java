/*
 * Receives USP system messages as a UspSysCb. Each message is routed by its command number to a
 * handler that checks the response, parses its JSON body and saves tokens, phone numbers, device
 * settings or config values into shared preferences and USP config objects. The result then goes
 * to the waiting caller through RestfulRspCallback, keyed by the message's destination resource
 * id. Most handlers apply the same checks in order before parsing with GsonUtils: the state code
 * must be successful or 0, the error code must be 0, and the body must not be too long. Stored
 * token expiries are set one hour before the lifetime the server gives.
 */
package com.huawei.caas.voipmgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.common.CapabilitySetSwitch;
import com.huawei.caas.voipmgr.common.ComTokenEntity;
import com.huawei.caas.voipmgr.common.ConfigSetEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.RcsComTokenEntity;
import com.huawei.caas.voipmgr.common.RtnTokenEntity;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HwVoipMgrCallBack implements UspSysCb {
    /**
     * One hour in milliseconds, subtracted from each computed com token expiry so the stored time
     * falls before the real one.
     */
    private static final long EXPIRE_ADVANCE_TIME = 3600000;
    private static final String LOG_TAG = "HwVoipMgrCallBack";
    private static final long ONE_SECOND_INMILLIS = 1000;

    /**
     * Dispatches only callbacks registered in the retry map. Otherwise getCallback is called with
     * its result discarded, and 1 is returned without invoking anything. A registered callback is
     * removed from the retry map before doCallback, so a second message for the same instance
     * takes the first branch.
     */
    private int onRecvUserCommonMsg(int errorCode, int rspCode, String rspData, int instanceId) {
        IResponseCallback callback = RestfulRspCallback.getCallbackNofree(instanceId);
        if (!RestfulRspCallback.isRetryCallbackMapExist(callback)) {
            RestfulRspCallback.getCallback(instanceId);
            return 1;
        }
        RestfulRspCallback.removeRetryCallbackMap(callback);
        return RestfulRspCallback.doCallback(instanceId, errorCode, rspCode, rspData);
    }

    /**
     * A state code that is successful or 0 saves the RCS token and hands the caller null instead
     * of the body, so the token is not passed on. Any other state code passes the raw body to the
     * caller unparsed.
     */
    private int onRecvGetRcsComTokenMsg(int errorCode, int rspCode, String rspData, int instanceId) {
        if (RestfulRspCallback.isSuccessful(rspCode) || rspCode == 0) {
            onGetRcsComToken(errorCode, rspCode, rspData);
            return RestfulRspCallback.doCallback(instanceId, errorCode, rspCode, null);
        }
        HwLogUtil.e(LOG_TAG, "onGetRcsComToken failure, errorCode:" + rspCode);
        return RestfulRspCallback.doCallback(instanceId, errorCode, rspCode, rspData);
    }

    /**
     * Reads the error code, state code, fault text and body from the message, runs the shared
     * response and fault processing, then dispatches on the command number. A null message returns
     * 1 and nothing else runs.
     */
    @Override // com.huawei.usp.UspSysCb
    public int onRecvMsg(UspMessage message) {
        if (message == null) {
            HwLogUtil.e(LOG_TAG, "received message is null");
            return 1;
        }
        // Field 1 defaults to -1 and field 0 to 0 when absent; these become errorCode and rspCode
        // for every handler below.
        int errorCode = message.getUint(1, -1);
        String faultInfo = message.getString(2);
        int rspCode = message.getUint(0, 0);
        String rspData = message.getString(3);
        int instanceId = message.getDstResId();
        int cmd = message.getMsg();
        HwLogUtil.i(LOG_TAG, "recMsg[" + cmd + "] rspCode :" + errorCode + ", stateCode :" + rspCode);
        // Both processing calls run for every non-null message before dispatch, including command
        // numbers that have no handler of their own.
        RestfulRspCallback.processResponseCode(instanceId, message.getSrcPid(), cmd, errorCode, rspCode);
        RestfulRspCallback.processReportFault(instanceId, errorCode, rspCode, faultInfo, rspData);
        // Commands 13, 16, 22 and 48 return from inside their branch. Commands 0, 3, 7 and 34, and
        // any other number, fall through to the shared doCallback at the end.
        if (!(cmd == 0 || cmd == 3)) {
            if (cmd != 7) {
                if (cmd == 13) {
                    onGetComToken(errorCode, rspCode, rspData);
                    // The token is kept locally, and the caller's callback receives null rather
                    // than the response body.
                    return RestfulRspCallback.doCallback(instanceId, errorCode, rspCode, null);
                } else if (cmd == 16) {
                    onGetRtnToken(errorCode, rspCode, rspData);
                    return RestfulRspCallback.doCallback(instanceId, errorCode, rspCode, null);
                } else if (cmd == 22) {
                    return onRecvGetRcsComTokenMsg(errorCode, rspCode, rspData, instanceId);
                } else {
                    if (cmd != 34) {
                        if (cmd == 48) {
                            return onRecvUserCommonMsg(errorCode, rspCode, rspData, instanceId);
                        }
                        HwLogUtil.d(LOG_TAG, "default callback msgType " + cmd);
                    } else {
                        onGetConfigInfo(errorCode, rspCode, rspData);
                    }
                }
            } else {
                onGetAccountInfo(errorCode, rspCode, rspData);
            }
        } else {
            // Commands 0 and 3 share this path. Phone number and ECDH handling runs first, then
            // the pending profile for the instance is applied or dropped.
            onSavePhoneNumber(instanceId, errorCode, rspCode, rspData);
            updateCfgProfile(instanceId, errorCode, rspCode, rspData);
            // Command 3 clears its requesting-message entry, while command 0 instead runs the
            // registration success handling.
            if (cmd == 3) {
                RestfulRspCallback.removeRequestingMsg(cmd);
            } else {
                onRegisterCallback(errorCode, rspCode, rspData);
            }
        }
        // Passes the raw response body, so callers of commands 0, 3, 7 and 34 get the same data
        // this class parsed.
        return RestfulRspCallback.doCallback(instanceId, errorCode, rspCode, rspData);
    }

    /**
     * Applies the profile stored for this instance only when the error code is 0, the state code
     * is successful, the body is within size and reports business success, and the profile is
     * non-empty.
     */
    private static void updateCfgProfile(int instanceId, int errorCode, int rspCode, String rspData) {
        // Removed before the error check, so the profile is discarded for this instance even when
        // the response failed.
        String profile = RestfulRspCallback.removeProfile(instanceId);
        if (errorCode != 0) {
            return;
        }
        if (RestfulRspCallback.isSuccessful(rspCode) && !RestfulRspCallback.isTooManyChar(rspData) && RestfulRspCallback.isBussinessSuccessful(rspData) && !TextUtils.isEmpty(profile)) {
            HwVoipManager.setCfgCacheProfile(profile);
            SharedPreferencesUtils.saveSdkAbility(HwCaasEngine.getContext());
            HwLogUtil.i(LOG_TAG, "update config profile");
        }
    }

    /**
     * After a fully successful registration response, resets the skip-RSA-key-generation setting
     * to 0; any failure leaves it unchanged.
     */
    private static void onRegisterCallback(int errorCode, int rspCode, String rspData) {
        if (errorCode != 0) {
            return;
        }
        if (RestfulRspCallback.isSuccessful(rspCode) && !RestfulRspCallback.isTooManyChar(rspData) && RestfulRspCallback.isBussinessSuccessful(rspData)) {
            HwLogUtil.i(LOG_TAG, "onRegister success");
            SharedPreferencesUtils.setSkipRsaGenerateKey(HwCaasEngine.getContext(), 0);
        }
    }

    /**
     * Checks the state code first (successful or 0), then requires errorCode 0, then rejects
     * bodies that are too long. Each rejection is logged separately.
     */
    private static boolean isGetTokenRspSuccessful(int errorCode, int stateCode, String rspData) {
        if (RestfulRspCallback.isSuccessful(stateCode) || stateCode == 0) {
            if (errorCode != 0) {
                HwLogUtil.e(LOG_TAG, "checkGetTokenRsp failure, rspCode:" + errorCode);
                return false;
            } else if (!RestfulRspCallback.isTooManyChar(rspData)) {
                return true;
            } else {
                HwLogUtil.w(LOG_TAG, "checkGetTokenRsp - response data exceed max");
                return false;
            }
        } else {
            HwLogUtil.e(LOG_TAG, "checkGetTokenRsp failure, errorCode:" + stateCode);
            return false;
        }
    }

    /**
     * Same three checks as isGetTokenRspSuccessful, written out inline; a failure only logs and
     * saves nothing.
     */
    private static void onGetAccountInfo(int errorCode, int rspCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onGetAccountInfo");
        if (!RestfulRspCallback.isSuccessful(rspCode) && rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo failure, errorCode:" + rspCode);
        } else if (errorCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetAccountInfo failure, rspCode:" + errorCode);
        } else if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "onGetAccountInfo - response data exceed max");
        } else {
            ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
            if (parsedResponse == null) {
                HwLogUtil.e(LOG_TAG, "onGetAccountInfo - response is null.");
                return;
            }
            // The inner JSON data of the response envelope is turned back into a string and parsed
            // a second time into the device info.
            DevInfoEntity devInfoEntity = GsonUtils.parseObject(GsonUtils.parseJsonString(parsedResponse.getJsonData()), DevInfoEntity.class);
            if (devInfoEntity == null) {
                HwLogUtil.e(LOG_TAG, "onGetAccountInfo - devInfoEntity is null");
                return;
            }
            HwVoipManager.setRegisterPhoneNumberIso(devInfoEntity);
            HwVoipManager.setCfgCacheProfile(devInfoEntity);
            // Its boolean result is not used here, so a list with no matching device only logs a
            // warning.
            onSaveLocalInfo(devInfoEntity.getDeviceList());
        }
    }

    /**
     * Saves the com token, the RTN app key and token, and their expiries, then notifies listeners.
     * Any failed check or parse returns before anything is saved.
     */
    private static void onGetComToken(int errorCode, int rspCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onGetComToken");
        if (!isGetTokenRspSuccessful(errorCode, rspCode, rspData)) {
            HwLogUtil.e(LOG_TAG, "onGetComToken failed");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - response is null.");
            return;
        }
        ComTokenEntity comTokenEntity = GsonUtils.parseObject(GsonUtils.parseJsonString(parsedResponse.getJsonData()), ComTokenEntity.class);
        if (comTokenEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - comTokenEntity is null");
            return;
        }
        // The expiry is passed to a long parameter, so a null value would fail on unboxing; this
        // check stops that.
        if (comTokenEntity.getComTokenExpires() == null) {
            HwLogUtil.e(LOG_TAG, "onGetComToken - comTokenExpires is null");
            return;
        }
        // Saving happens before notifyComTokenUpdated, so listeners can read the new values. The
        // skip-RSA setting is reset only after a complete save.
        saveComToken(comTokenEntity.getComToken(), comTokenEntity.getComTokenExpires());
        saveAppIdAndRtnToken(comTokenEntity.getRtnAppKey(), comTokenEntity.getRtnToken(), comTokenEntity.getRtnTokenExpires());
        HwVoipManager.getInstance().notifyComTokenUpdated();
        SharedPreferencesUtils.setSkipRsaGenerateKey(HwCaasEngine.getContext(), 0);
    }

    /**
     * Mirrors onGetComToken's checks but stores only the RCS com token. There is no RTN data,
     * notification or skip-RSA reset.
     */
    private static void onGetRcsComToken(int errorCode, int rspCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onGetRcsComToken");
        if (!RestfulRspCallback.isSuccessful(rspCode) && rspCode != 0) {
            HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT, "onGetRcsComToken failure, errorCode: %d", Integer.valueOf(rspCode)));
        } else if (errorCode != 0) {
            HwLogUtil.e(LOG_TAG, String.format(Locale.ROOT, "onGetRcsComToken failure, rspCode: %d", Integer.valueOf(errorCode)));
        } else if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "onGetRcsComToken - response data exceed max");
        } else {
            ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
            if (parsedResponse == null) {
                HwLogUtil.e(LOG_TAG, "onGetRcsComToken - response is null.");
                return;
            }
            RcsComTokenEntity comTokenEntity = GsonUtils.parseObject(GsonUtils.parseJsonString(parsedResponse.getJsonData()), RcsComTokenEntity.class);
            if (comTokenEntity == null) {
                HwLogUtil.e(LOG_TAG, "onGetRcsComToken - comTokenEntity is null");
                return;
            }
            if (comTokenEntity.getComTokenExpires() == null) {
                HwLogUtil.e(LOG_TAG, "onGetRcsComToken - comTokenExpires is null");
                return;
            }
            saveRcsComToken(comTokenEntity.getComToken(), comTokenEntity.getComTokenExpires());
        }
    }

    /**
     * Saves only the RTN app key, token and expiry; the com token is left untouched.
     */
    private static void onGetRtnToken(int errorCode, int rspCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onGetRtnToken");
        if (!isGetTokenRspSuccessful(errorCode, rspCode, rspData)) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken failed");
            return;
        }
        ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
        if (parsedResponse == null) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken - response is null.");
            return;
        }
        RtnTokenEntity rtnTokenEntity = GsonUtils.parseObject(GsonUtils.parseJsonString(parsedResponse.getJsonData()), RtnTokenEntity.class);
        if (rtnTokenEntity == null) {
            HwLogUtil.e(LOG_TAG, "onGetRtnToken - RtnTokenEntity is null");
            return;
        }
        saveAppIdAndRtnToken(rtnTokenEntity.getRtnAppKey(), rtnTokenEntity.getRtnToken(), rtnTokenEntity.getRtnTokenExpires());
    }

    /**
     * Returns true once a phone number is saved. A first pass looks for this device, and a second
     * pass falls back to any handset app entry.
     */
    private static boolean onSaveLocalInfo(List<DeviceEntity> deviceList) {
        if (deviceList == null || deviceList.size() <= 0) {
            HwLogUtil.d(LOG_TAG, "onSaveLocalInfo deviceLists is null or size is 0");
            return false;
        }
        // Compared against the first 10 characters of each device id, so ids shorter than 10 are
        // skipped.
        String shortDeviceId = SharedPreferencesUtils.getShortDeviceId(HwCaasEngine.getContext());
        for (DeviceEntity device : deviceList) {
            String deviceId = "";
            if (device != null) {
                deviceId = device.getDeviceId();
            }
            // Matches when the id prefix equals the stored short id, the entry has a phone number
            // and its type equals the stored device type. For example, stored "ABCDEFGHIJ" matches
            // id "ABCDEFGHIJ1234". The first match wins.
            if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 10 && TextUtils.equals(shortDeviceId, deviceId.substring(0, 10)) && !(device == null || TextUtils.isEmpty(device.getPhoneNumber()) || device.getDeviceType() != SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext()))) {
                boolean isSameVibrate = device.getPolicy().isSameVibration();
                SharedPreferencesUtils.saveLocalSameVibration(HwCaasEngine.getContext(), isSameVibrate);
                SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), device.getPhoneNumber());
                return true;
            }
        }
        // Fall back to the phone number of the handset app device
        for (DeviceEntity device : deviceList) {
            if (device.getDeviceType() == DeviceTypeEnum.HANDSET_APP.value()) {
                SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), device.getPhoneNumber());
                return true;
            }
        }
        HwLogUtil.w(LOG_TAG, "onSaveLocalInfo not match device");
        return false;
    }

    /**
     * Every failure path reloads the stored ECDH key info; ECDH info is saved only when the body
     * parses and its status code is "20000".
     */
    private static void onSavePhoneNumber(int instanceId, int errorCode, int rspCode, String rspData) {
        HwLogUtil.i(LOG_TAG, "onSavePhoneNumber");
        if (!RestfulRspCallback.isSuccessful(rspCode) && rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onSavePhoneNumber failure, errorCode:" + rspCode);
            HwVoipManager.loadEcdhKeyInfo();
        } else if (errorCode != 0) {
            HwLogUtil.e(LOG_TAG, "onSavePhoneNumber failure, rspCode:" + errorCode);
            HwVoipManager.loadEcdhKeyInfo();
        } else if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "onSavePhoneNumber - response data exceed max");
            HwVoipManager.loadEcdhKeyInfo();
        } else {
            ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
            if (parsedResponse == null) {
                HwLogUtil.e(LOG_TAG, "onSavePhoneNumber - response is null.");
                HwVoipManager.loadEcdhKeyInfo();
                return;
            }
            // The phone number remembered for this instance is saved before the status code check,
            // so it is kept even when the status code then fails.
            String phoneNum = RestfulRspCallback.getPhoneNumber(instanceId);
            if (!TextUtils.isEmpty(phoneNum)) {
                SharedPreferencesUtils.savePhoneNumber(HwCaasEngine.getContext(), phoneNum);
            }
            if (!"20000".equals(parsedResponse.getStatusCode())) {
                HwLogUtil.e(LOG_TAG, "response statuscode failed.");
                HwVoipManager.loadEcdhKeyInfo();
                return;
            }
            HwVoipManager.saveEcdhInfo();
        }
    }

    /**
     * Does nothing when the token is empty or the lifetime in seconds is not positive. Otherwise
     * it writes the token into USP config and stores it encrypted with its expiry.
     */
    private static void saveComToken(String token, long time) {
        if (TextUtils.isEmpty(token) || time <= 0) {
            HwLogUtil.e(LOG_TAG, "comtoken is invalid, return.");
            return;
        }
        // The token and lifetime go into fields 28 and 29 of the config object; the lifetime is
        // narrowed to int.
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        cfg.setString(28, token);
        cfg.setUint(29, (int) time);
        SharedPreferencesUtils.saveComToken(HwCaasEngine.getContext(), CaasSecurityManager.encrypt(token));
        // Expiry in ms is now plus lifetime minus one hour. For example, lifetime 7200 s at now =
        // 5,000,000 ms gives 5,000,000 + 7,200,000 - 3,600,000 = 8,600,000.
        SharedPreferencesUtils.saveComTokenExpiry(HwCaasEngine.getContext(), ((time * ONE_SECOND_INMILLIS) + Calendar.getInstance().getTimeInMillis()) - EXPIRE_ADVANCE_TIME);
    }

    /**
     * Same steps and expiry arithmetic as saveComToken, but using RCS preference keys and config
     * fields 77 and 78.
     */
    private static void saveRcsComToken(String token, long time) {
        HwLogUtil.e(LOG_TAG, "saveRcsComToken");
        if (TextUtils.isEmpty(token) || time <= 0) {
            HwLogUtil.e(LOG_TAG, "comtoken is invalid, return.");
            return;
        }
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        cfg.setString(77, token);
        cfg.setUint(78, (int) time);
        SharedPreferencesUtils.saveRcsComToken(HwCaasEngine.getContext(), CaasSecurityManager.encrypt(token));
        SharedPreferencesUtils.saveRcsComTokenExpiry(HwCaasEngine.getContext(), ((time * ONE_SECOND_INMILLIS) + Calendar.getInstance().getTimeInMillis()) - EXPIRE_ADVANCE_TIME);
    }

    /**
     * Each of the three values is stored only when non-empty, so a missing one leaves the
     * previously saved value in place.
     */
    private static void saveAppIdAndRtnToken(String rtnKey, String rtnToken, String rtnTokenExp) {
        if (!TextUtils.isEmpty(rtnKey)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : app id");
            SharedPreferencesUtils.saveAppId(HwCaasEngine.getContext(), rtnKey);
        }
        if (!TextUtils.isEmpty(rtnToken)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : rtn token");
            SharedPreferencesUtils.saveRtnToken(HwCaasEngine.getContext(), rtnToken);
        }
        if (!TextUtils.isEmpty(rtnTokenExp)) {
            HwLogUtil.d(LOG_TAG, "onGetRtnToken : rtn token exp");
            // The decoded text is expected as "latestAuthTime,expSeconds", for example
            // "1700000000,7200".
            byte[] rtnTokenExpByte = Base64.decode(rtnTokenExp, Base64.NO_WRAP);
            String rtnTokenExpToStr = new String(rtnTokenExpByte, StandardCharsets.UTF_8);
            // Only the first comma splits the text. Without a comma nothing about the expiry is
            // saved, although the key and token may already have been stored.
            int loc = rtnTokenExpToStr.indexOf(",");
            if (loc == -1) {
                HwLogUtil.e(LOG_TAG, "onGetRtnToken : resolve fail");
                return;
            }
            String latestAuthTime = rtnTokenExpToStr.substring(0, loc);
            String expTime = rtnTokenExpToStr.substring(loc + 1);
            long lastExpTimeTmp = 0;
            long expTimeTmp = 0;
            // If the first parse fails, both values stay 0. If only the second fails, the auth
            // time is kept and the lifetime is 0, so the saved expiry becomes now minus one hour.
            try {
                lastExpTimeTmp = Long.parseLong(latestAuthTime);
                expTimeTmp = Long.parseLong(expTime);
            } catch (NumberFormatException e) {
                HwLogUtil.e(LOG_TAG, "saveAppIdAndRtnToken NumberFormatException");
            }
            // Works in seconds, unlike saveComToken. For example, now = 1,000,000 s with lifetime
            // 7200 gives endTime 1,007,200, and 1,003,600 is saved after subtracting 3600.
            long endTime = (Calendar.getInstance().getTimeInMillis() / ONE_SECOND_INMILLIS) + expTimeTmp;
            SharedPreferencesUtils.saveRtnTokenExp(HwCaasEngine.getContext(), endTime - 3600);
            // The first number is stored as parsed, with no offset applied.
            SharedPreferencesUtils.saveRtnTokenExpTime(HwCaasEngine.getContext(), lastExpTimeTmp);
        }
    }

    /**
     * After the usual three checks and the two-step parse, saves each config period and setting,
     * then the connection timeout and P2P relay values.
     */
    private void onGetConfigInfo(int errorCode, int rspCode, String rspData) {
        if (!RestfulRspCallback.isSuccessful(rspCode) && rspCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo failure, errorCode:" + rspCode);
        } else if (errorCode != 0) {
            HwLogUtil.e(LOG_TAG, "onGetConfigInfo failure, rspCode:" + errorCode);
        } else if (RestfulRspCallback.isTooManyChar(rspData)) {
            HwLogUtil.w(LOG_TAG, "onGetConfigInfo - response data exceed max");
        } else {
            ParsedResponse parsedResponse = GsonUtils.parseObject(rspData, ParsedResponse.class);
            if (parsedResponse == null) {
                HwLogUtil.e(LOG_TAG, "onGetConfigInfo - response is null.");
                return;
            }
            ConfigSetEntity configEntity = GsonUtils.parseObject(GsonUtils.parseJsonString(parsedResponse.getJsonData()), ConfigSetEntity.class);
            if (configEntity == null) {
                HwLogUtil.e(LOG_TAG, "onGetConfigInfo - configEntity is null");
                return;
            }
            Context context = HwCaasEngine.getContext();
            SharedPreferencesUtils.saveCapabilityDiscoveryPeriod(context, configEntity.getCapabilityDiscoveryPeriod());
            SharedPreferencesUtils.saveQueryPeriodByRecentContacts(context, configEntity.getQueryPeriodByRecentContacts());
            SharedPreferencesUtils.saveQueryPeriodByContacts(context, configEntity.getQueryPeriodByContacts());
            SharedPreferencesUtils.saveSupportUploadAllContacts(context, configEntity.getSupportUploadAllContacts());
            SharedPreferencesUtils.saveNumberVerifyPeriod(context, configEntity.getNumberVerifyPeriod());
            SharedPreferencesUtils.saveOnlineStatusQueryPeriod(context, configEntity.getOnlineStatusQueryPeriod());
            SharedPreferencesUtils.saveBeidouConfig(context, configEntity.getBeidouConfig());
            SharedPreferencesUtils.saveRedPacketSettings(context, configEntity.getRedPacketSettings());
            // The capability switch arrives as its own JSON string and is parsed a third time.
            // Without it, or without RPMS config, the timeout step is skipped.
            CapabilitySetSwitch capabilitySetSwitch = GsonUtils.parseObject(configEntity.getCapabilitySetSwitch(), CapabilitySetSwitch.class);
            if (!(capabilitySetSwitch == null || capabilitySetSwitch.getRpmsConfig() == null)) {
                int connTimeout = capabilitySetSwitch.getRpmsConfig().getConnTimeout();
                HwLogUtil.i(LOG_TAG, "getConfigInfo success connTimeout " + connTimeout);
                // A timeout of 0 or less is logged but neither stored nor written to config field
                // 7.
                if (connTimeout > 0) {
                    SharedPreferencesUtils.putConnTimeout(context, connTimeout);
                    UspCfg connTimeoutCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 15);
                    connTimeoutCfg.setUint(7, connTimeout);
                }
            }
            setP2pRelayConfigInfo(configEntity, context);
            HwLogUtil.i(LOG_TAG, "onGetConfigInfo success..");
        }
    }

    /**
     * Each value is written to config and preferences only when positive. A value of 0 or less
     * leaves any earlier stored value as it was.
     */
    private void setP2pRelayConfigInfo(ConfigSetEntity configEntity, Context context) {
        int supportP2pRelay = configEntity.getSupportP2pRelay();
        int p2pWaitRspMaxTime = configEntity.getP2pWaitRspMaxTime();
        UspCfg p2pRelayCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 22);
        if (configEntity.getSupportP2pRelay() > 0) {
            p2pRelayCfg.setUint(9, supportP2pRelay);
            SharedPreferencesUtils.putSupportP2pRelay(context, supportP2pRelay);
            HwLogUtil.i(LOG_TAG, "onGetConfigInfo supportP2pRelay: " + supportP2pRelay);
        }
        if (configEntity.getP2pWaitRspMaxTime() > 0) {
            p2pRelayCfg.setUint(10, p2pWaitRspMaxTime);
            SharedPreferencesUtils.putP2pWaitRspMaxTime(context, p2pWaitRspMaxTime);
            HwLogUtil.i(LOG_TAG, "onGetConfigInfo P2pWaitRspMaxTime:" + p2pWaitRspMaxTime);
        }
    }
}
