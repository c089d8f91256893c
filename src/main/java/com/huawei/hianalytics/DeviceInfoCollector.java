/*
 * Builds the device section of a JSON payload for one appId/appKey pair: doCollector picks a
 * single device identifier, then adds the Android ID, OAID, UUID, upid values and global event
 * properties. Identifier choice prefers values already set on the ConfigStore entry (UDID, then
 * IMEI, then serial) and otherwise collects from the device as the request's collect flags allow,
 * with separate rules for devices isEmuiDevice accepts and those it does not. Collected UDID and
 * Android ID values are memoized in the DeviceIdCache returned by AnalyticsManager.getHelper, and
 * getUuid memoizes through the ConfigEntry.
 */
package com.huawei.hianalytics;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hianalytics.core.common.EnvUtils;
import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;
import com.huawei.secure.android.common.encrypt.hash.SHA;
import com.huawei.secure.android.common.encrypt.keystore.aes.AesGcmKS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * appId and appKey key the ConfigStore lookups and the AnalyticsManager entry lookup below; they
 * are public and mutable, so changing them points later calls at another entry.
 */
public class DeviceInfoCollector implements DeviceAttributeCollector {
    public String appId;
    public String appKey;

    public DeviceInfoCollector(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Fills deviceJson in place, or a new object when it is null, and returns it; a JSONException
     * stops filling but still returns whatever was put before it.
     */
    @Override
    public JSONObject doCollector(JSONObject deviceJson) {
        AppContextHolder holder = AppContextHolder.getInstance();
        AppContextHolder.DeviceIdRequest request = new AppContextHolder.DeviceIdRequest(appId, appKey);
        Context context = holder.appContext;
        // A UDID already set on the config entry wins over everything else; a missing entry or
        // null udid counts as empty and falls through to the IMEI and serial entries.
        ConfigEntry config = ConfigStore.getConfig(request.appId, request.appKey);
        String configUdid = config == null || config.udid == null ? "" : config.udid;
        DeviceId deviceId;
        if (!TextUtils.isEmpty(configUdid)) {
            deviceId = new DeviceId(DeviceIdType.UDID, configUdid);
        } else {
            config = ConfigStore.getConfig(request.appId, request.appKey);
            String configImei = config == null || config.imei == null ? "" : config.imei;
            if (!TextUtils.isEmpty(configImei)) {
                deviceId = new DeviceId(DeviceIdType.IM_EI, configImei);
            } else {
                boolean isEmui = DeviceUtil.isEmuiDevice();
                config = ConfigStore.getConfig(request.appId, request.appKey);
                String configSn = config == null || config.sn == null ? "" : config.sn;
                if (!TextUtils.isEmpty(configSn)) {
                    // A configured serial is reported as SN on devices isEmuiDevice accepts, but
                    // elsewhere only its SHA-256 hash is reported, typed as UDID.
                    deviceId = isEmui ? new DeviceId(DeviceIdType.SN, configSn)
                            : new DeviceId(DeviceIdType.UDID, SHA.sha256Encrypt(configSn));
                } else if (isEmui) {
                    HiLog.si("DeviceIdProcessor", "is emui device");
                    // flag bits: 1 = serial number, 2 = IMEI, 4 = UDID
                    int flags = request.getCollectFlags();
                    String id = "";
                    // Any nonzero flags value, for example 2 for IMEI only, tries the UDID first;
                    // an empty cached UDID is refilled from ConfigStore.getUdid, so an empty
                    // result is looked up again on the next call.
                    if (flags != 0) {
                        DeviceIdCache cache = AnalyticsManager.getInstance().getHelper();
                        if (TextUtils.isEmpty(cache.udid)) {
                            cache.udid = ConfigStore.getUdid();
                        }
                        id = cache.udid;
                    }
                    if (!TextUtils.isEmpty(id)) {
                        deviceId = new DeviceId(DeviceIdType.UDID, id);
                    } else if ((flags & 2) != 0 && !TextUtils.isEmpty(id = request.getImei(context))) {
                        deviceId = new DeviceId(DeviceIdType.IM_EI, id);
                    } else if ((flags & 1) != 0) {
                        // With bit 1 set the serial is used as returned, with no emptiness check.
                        deviceId = new DeviceId(DeviceIdType.SN, request.getSerialNumber(context));
                    } else {
                        // EMPTY carries an empty string and leaves imei, udid and sn all null
                        // below.
                        deviceId = new DeviceId(DeviceIdType.EMPTY, id);
                    }
                } else {
                    HiLog.si("DeviceIdProcessor", "is not emui device");
                    int flags = request.getCollectFlags();
                    // In this branch only bit 4 enables the UDID lookup, so flags of 3 skip
                    // straight to the serial and IMEI checks.
                    int udidFlag = flags & 4;
                    HiLog.si("DeviceIdProcessor", "getDeviceIdInnerForOthers, getUDID open: " + udidFlag);
                    String id = "";
                    if (udidFlag != 0) {
                        DeviceIdCache cache = AnalyticsManager.getInstance().getHelper();
                        if (TextUtils.isEmpty(cache.udid)) {
                            cache.udid = ConfigStore.getUdid();
                        }
                        id = cache.udid;
                    }
                    if (!TextUtils.isEmpty(id)) {
                        deviceId = new DeviceId(DeviceIdType.UDID, id);
                    } else if (udidFlag != 0 && (flags & 1) != 0
                            && !TextUtils.isEmpty(id = request.getSerialNumber(context))
                            && !id.equalsIgnoreCase("unknown")) {
                        deviceId = new DeviceId(DeviceIdType.UDID, SHA.sha256Encrypt(request.getSerialNumber(context)));
                    } else if ((flags & 1) != 0 && !TextUtils.isEmpty(id = request.getSerialNumber(context))) {
                        deviceId = new DeviceId(DeviceIdType.SN, id);
                    } else if ((flags & 2) != 0) {
                        // The IMEI is used as returned, empty included, when neither UDID nor
                        // serial applied.
                        deviceId = new DeviceId(DeviceIdType.IM_EI, request.getImei(context));
                    } else {
                        deviceId = new DeviceId(DeviceIdType.EMPTY, id);
                    }
                }
            }
        }
        String udid = null;
        String imei = null;
        String sn = null;
        // Copies the id into the one variable matching its type; EMPTY hits the default case and
        // leaves all three null.
        switch (deviceId.idType) {
            case IM_EI:
                imei = deviceId.id;
                break;
            case UDID:
                udid = deviceId.id;
                break;
            case SN:
                sn = deviceId.id;
                break;
            default:
                break;
        }

        if (deviceJson == null) {
            deviceJson = new JSONObject();
        }
        try {
            deviceJson.put("androidid", getAndroidId2());
            // JSONObject.put with a null value removes the key, so only the chosen identifier's
            // key stays, and any imei, udid or sn already in a passed-in object is dropped.
            deviceJson.put("imei", imei);
            deviceJson.put("udid", udid);
            deviceJson.put("sn", sn);
            ServiceInstance entry = AnalyticsManager.getInstance().getEntry(appId);
            String upIdBrand = "";
            // upid_brand is the entry's upId when non-empty, otherwise an empty string; a missing
            // entry also gives empty.
            if (!TextUtils.isEmpty(entry != null ? entry.upId : "")) {
                ServiceInstance currentEntry = AnalyticsManager.getInstance().getEntry(appId);
                upIdBrand = currentEntry != null ? currentEntry.upId : "";
            }
            deviceJson.put("upid_brand", upIdBrand);
            // A null or empty OAID is written as an empty string, so the oaid key is always
            // present.
            deviceJson.put("oaid", TextUtils.isEmpty(ConfigStore.getOaid(appId, appKey)) ? ""
                    : ConfigStore.getOaid(appId, appKey));
            ConfigEntry cacheEntry = ConfigStore.getConfig(appId, appKey);
            String upId = "";
            // upid comes from the config entry's busiId and stays empty when the entry is missing
            // or busiId is empty.
            if (!TextUtils.isEmpty(cacheEntry != null ? cacheEntry.busiId : "")) {
                ConfigEntry currentCache = ConfigStore.getConfig(appId, appKey);
                if (currentCache != null) {
                    upId = currentCache.busiId;
                }
            }
            deviceJson.put("upid", upId);
            deviceJson.put("uuid", getUuid());
            deviceJson.put("events_global_properties", getEventsGlobalProperties());
        } catch (JSONException e) {
            HiLog.e("HADC", "Can't encode event.device, TAG: %s, TYPE: %s", appId, appKey);
        }
        return deviceJson;
    }

    /**
     * Prefers the config entry's uuid; otherwise, only when memCacheUuidEnabled is set, tries the
     * in-memory copy, then the stored global_v2 value, then ConfigStore.getUuid. With no config
     * entry or the flag off it returns an empty string.
     */
    public final String getUuid() {
        // makes sure the holder is initialized
        AppContextHolder.getInstance();
        ConfigEntry cache = ConfigStore.getConfig(appId, appKey);
        String cacheUuid = cache != null ? cache.uuid : "";
        if (!TextUtils.isEmpty(cacheUuid)) {
            return cacheUuid;
        }
        String uuid = "";
        cache = ConfigStore.getConfig(appId, appKey);
        if (cache != null && cache.memCacheUuidEnabled) {
            cache = ConfigStore.getConfig(appId, appKey);
            uuid = cache != null ? cache.memCachedUuid : "";
            if (TextUtils.isEmpty(uuid)) {
                uuid = ConfigStore.getString("global_v2", appId, "");
                if (!TextUtils.isEmpty(uuid)) {
                    // Stored values longer than 32 characters are treated as encrypted: a
                    // non-empty decrypt result replaces the stored value with the plain text,
                    // while an empty result leaves uuid as the stored string.
                    if (uuid.length() > 32) {
                        String decrypt = AesGcmKS.decrypt("HiAnalytics_Sdk_Uuid_Sp_Key", uuid);
                        if (!TextUtils.isEmpty(decrypt)) {
                            ConfigStore.putString("global_v2", appId, decrypt);
                            uuid = decrypt;
                        }
                    }
                    // Caches whatever uuid now holds on the entry so later calls skip storage and
                    // decryption.
                    cache = ConfigStore.getConfig(appId, appKey);
                    if (cache != null) {
                        cache.memCachedUuid = uuid;
                    }
                }
            }
            if (TextUtils.isEmpty(uuid)) {
                // ConfigStore.getUuid also stores a newly generated uuid.
                uuid = ConfigStore.getUuid(EnvUtils.getAppContext());
            }
        }
        return uuid;
    }

    /**
     * Always returns a non-null, fresh object: an empty or malformed stored string yields a new
     * empty JSONObject, logged in the malformed case.
     */
    public final JSONObject getEventsGlobalProperties() {
        ConfigEntry cache = ConfigStore.getConfig(appId, appKey);
        String globalPropertyStr = cache != null ? cache.eventsGlobalProperties : "";
        if (!TextUtils.isEmpty(globalPropertyStr)) {
            try {
                return new JSONObject(globalPropertyStr);
            } catch (JSONException e) {
                HiLog.e("HADC", "EventsGlobalProperties toJsonObj(): JSON Exception has happen, e:"
                        + e.getMessage() + ", TAG: %s, TYPE: %s", appId, appKey);
            }
        }
        return new JSONObject();
    }

    /**
     * Returns the config entry's androidId when set; otherwise reads Settings.Secure android_id
     * only if androidIdEnabled is true, and returns an empty string when the flag is off or the
     * entry is missing.
     */
    public String getAndroidId2() {
        AppContextHolder holder = AppContextHolder.getInstance();
        Context context = holder.appContext;

        String androidId = "";
        ConfigEntry config = ConfigStore.getConfig(appId, appKey);
        String configAndroidId = config == null || config.androidId == null ? "" : config.androidId;
        if (!TextUtils.isEmpty(configAndroidId)) {
            config = ConfigStore.getConfig(appId, appKey);
            return config == null || config.androidId == null ? "" : config.androidId;
        }
        HiLog.i("HAIP", "getAndroidId(): to getConfigByType()");
        config = ConfigStore.getConfig(appId, appKey);
        if (config != null && config.androidIdEnabled) {
            // The value read is memoized in DeviceIdCache; a null context stores an empty string,
            // so the read is tried again on the next call.
            if (TextUtils.isEmpty(AnalyticsManager.getInstance().getHelper().androidId)) {
                String androidID =
                        context == null ? "" : Settings.Secure.getString(context.getContentResolver(), "android_id");
                AnalyticsManager.getInstance().getHelper().androidId = androidID;
            }
            androidId = AnalyticsManager.getInstance().getHelper().androidId;
        }
        return androidId;
    }
}
