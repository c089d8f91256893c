/*
 * Drives the analytics library from the caller's side in three rounds. First comes a successful
 * upload of oper events. Next, maint events meet a 300-byte body limit while an event listener
 * prints what the library reports. Last comes an upload after the collector is closed. register
 * fills the shared singletons that store, report and stored reach through ReflectionUtils and
 * ReportFilterChain, so it must run first. Policy answers the report filters' questions,
 * CollectorConfig gives the upload URL and plain bodies, and Parameters gives the app version and
 * model.
 */
package com.huawei.hianalytics;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.huawei.hianalytics.core.storage.Event;
import com.huawei.hianalytics.framework.ConfigCenter;
import com.huawei.hianalytics.framework.FrameworkConfigInfo;
import com.huawei.hianalytics.framework.ReflectionUtils;
import com.huawei.hianalytics.framework.config.DeviceAttributeCollector;
import com.huawei.hianalytics.framework.config.EvtHeaderAttributeCollector;
import com.huawei.hianalytics.framework.config.ICollectorConfig;
import com.huawei.hianalytics.framework.config.IMandatoryParameters;
import com.huawei.hianalytics.framework.config.RomAttributeCollector;
import com.huawei.hianalytics.framework.datahandler.reporthandler.ReportFilterChain;
import com.huawei.hianalytics.framework.listener.HAEventManager;
import com.huawei.hianalytics.framework.policy.IStoragePolicy;
import com.huawei.standin.AnalyticsCollector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The caller's part of the analytics library, which its absent front end would do: registers a
 * tag with its collector config, storage policy and app parameters, stores events and asks for a
 * report. The rest (filter chain, ReportProcessor, SQLite storage, upload, deleting) is the
 * library's own. Run with {@code mvn -q test -Dtest=AnalyticsExample}; surefire's run leaves it
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {
    /**
     * Key under which the config, the service instance and every stored event are filed;
     * AnalyticsPipelineTest imports it.
     */
    static final String TAG = "hwvoip_example";

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out; // the library's own log lines
        // Opened before register because its URL goes into the collector config.
        AnalyticsCollector collector = new AnalyticsCollector();
        print("collector at " + collector.url());
        register(collector.url(), 1);
        // Three events of one type and id that differ only in mode; with minEvents 1 the storage
        // size check passes.
        for (String call : new String[] {"voip", "video", "voip"}) {
            store("oper", "call_start", "{\"mode\":\"" + call + "\"}");
        }
        print("stored oper events: " + stored("oper"));
        report("oper");
        for (AnalyticsCollector.Upload upload : collector.uploads) {
            print("collector got " + upload.path + " App-Id=" + upload.headers.getFirst("App-Id") + " Device-Type="
                + upload.headers.getFirst("Device-Type") + " body=" + upload.body);
        }
        // A successful upload deletes what it sent, so this is expected to print 0, as
        // AnalyticsPipelineTest asserts.
        print("stored oper events after the 200: " + stored("oper"));

        // The log text alone is 40 + 80 + … + 240 = 840 characters over the six events, far past
        // 300 bytes.
        collector.maxBodyBytes = 300;
        // Set before the report so the discard notice is printed; it stays set for the rest of
        // run.
        HAEventManager.getInstance().setEventListener((tag, id, value) -> print("listener " + id + ": " + value));
        for (int i = 1; i <= 6; i++) {
            store("maint", "err" + i, "{\"log\":\"" + "x".repeat(i * 40) + "\"}");
        }
        print("stored maint events: " + stored("maint") + ", collector now takes at most 300 bytes");
        report("maint");
        print("stored maint events after the 413: " + stored("maint"));

        // With nothing listening the upload fails. The count printed should be 1, the call_end
        // alone, since the first round's events were deleted.
        collector.close();
        store("oper", "call_end", "{\"mode\":\"voip\"}");
        report("oper");
        print("collector stopped; stored oper events after the failed upload: " + stored("oper"));
    }

    /**
     * Registers the tag: collector config with the collect URL, a policy that reports once
     * minEvents of a type are stored and the network is up, and the app's parameters.
     */
    static void register(String collectUrl, int minEvents) {
        Context context = RuntimeEnvironment.getApplication();
        // The host's part: Android grants this install-time permission of the manifest.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Set directly because store, Policy and Parameters all read the context from here.
        AppContextHolder.getInstance().appContext = context;
        // A single global value, not one per tag.
        ConfigCenter.instance.mandatoryParameters = new Parameters();
        FrameworkConfigInfo info = new FrameworkConfigInfo();
        // The package name serves as the app id.
        info.collectorConfig = new CollectorConfig(context.getPackageName(), collectUrl);
        info.storagePolicy = new Policy(minEvents);
        // A second register for TAG puts a new entry here; storageSizeFilterHoldsReport relies on
        // that to raise minEvents to 3.
        ConfigCenter.instance.configs.put(TAG, info);
        ServiceInstance instance = new ServiceInstance();
        instance.operConfig = new ConfigEntry();
        // Maint shares the very same ConfigEntry object. A change to operConfig, such as the sn
        // set in uploadCarriesDeviceInfo, therefore applies to maint as well.
        instance.operConfig.memCacheUuidEnabled = true;
        instance.maintConfig = instance.operConfig;
        AnalyticsManager.instanceMap.put(TAG, instance);
    }

    static void store(String type, String id, String content) {
        Event event = new Event();
        event.servicetag = TAG;
        event.evttype = type;
        event.evtid = id;
        // Event time as a decimal string of epoch milliseconds.
        event.evttime = String.valueOf(System.currentTimeMillis());
        event.content = content;
        event.appid = ConfigStore.getAppId(AppContextHolder.getInstance().appContext);
        event.evtexhashcode = "";
        // Goes straight to the storage handler, so no report filter runs when an event is stored.
        ReflectionUtils.getStorageHandler(TAG).insert(event);
    }

    static void report(String type) {
        // The tests assert on uploads and stored counts as soon as this returns, with no looper
        // idling, so filtering, upload and deletion all finish within this call.
        ReportFilterChain.getInstance().initialize();
        ReportFilterChain.getInstance().doFilter(TAG, type, ReportFilterChain.TriggerMode.QUANTITY);
    }

    static long stored(String type) {
        // Counts the stored events of one type under TAG.
        return ReflectionUtils.getStorageHandler(TAG).readEventSize(TAG, type);
    }

    private static void print(String line) {
        System.out.println("[analytics] " + line);
    }

    /**
     * Reports once minEvents of a type are stored and the device has a network; events older than
     * a week are not sent.
     */
    static final class Policy implements IStoragePolicy {
        private final int minEvents;

        Policy(int minEvents) {
            this.minEvents = minEvents;
        }

        @Override
        public boolean decide(PolicyType policyType, String type) {
            // Only the NETWORK question can be answered yes, and only while the app context
            // reports a connection; any other type gets false.
            return policyType == PolicyType.NETWORK
                && DeviceUtil.isNetworkConnected(AppContextHolder.getInstance().appContext);
        }

        @Override
        public boolean decide(PolicyType policyType, String type, long value) {
            if (policyType == PolicyType.STORAGESIZE) {
                // With minEvents 3 and two stored events this is 2 >= 3, which is false and holds
                // the report back.
                return value >= minEvents;
            }
            // 7 × 86400000 = 604800000 ms; a value taken as an epoch time more than that before
            // now gives true.
            return policyType == PolicyType.STORAGECYCLY && System.currentTimeMillis() - value > 7 * 86400000L;
        }
    }

    /**
     * Plain uploads to collectUrl; the device part is the library's DeviceInfoCollector.
     */
    static final class CollectorConfig implements ICollectorConfig {
        private final String appId;

        private final String collectUrl;

        CollectorConfig(String appId, String collectUrl) {
            this.appId = appId;
            this.collectUrl = collectUrl;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getPkgName() {
            // Same value as getAppId.
            return appId;
        }

        @Override
        public String getCollectUrl(String type) {
            // One URL for every type; the pipeline test sees oper uploads arrive at the path
            // /common/hmshioperqrt.
            return collectUrl;
        }

        @Override
        public boolean isUploadEncrypted(String type) {
            // No encryption for any type, so the collector receives bodies it can parse as plain
            // JSON.
            return false;
        }

        @Override
        public boolean isLocalEncrypted(String type) {
            return false;
        }

        @Override
        public DeviceAttributeCollector getDeviceAttribute(String type) {
            return new DeviceInfoCollector(TAG, type);
        }

        @Override
        public EvtHeaderAttributeCollector getEvtCustomHeader(String type, JSONObject attributes) {
            // Hands back the attributes it was given, unchanged.
            return () -> attributes;
        }

        @Override
        public RomAttributeCollector getRomAttribute(String type, String romKey) {
            return null;
        }

        @Override
        public Map<String, String> getHttpHeader(String type) {
            return null;
        }

        @Override
        public int getMetricPolicy(String type) {
            return 1;
        }
    }

    /**
     * The app's version and the device model; no debug mode, no flash key.
     */
    static final class Parameters implements IMandatoryParameters {
        @Override
        public String getAppVer() {
            // Reads the context that register stores in AppContextHolder.
            return DeviceUtil.getAppVersion(AppContextHolder.getInstance().appContext);
        }

        @Override
        public String getModel() {
            // The pipeline test finds this value in the upload's Device-Type header.
            return Build.MODEL;
        }

        @Override
        public boolean checkDebugModeEnabled() {
            return false;
        }

        @Override
        public boolean isFlashKey() {
            return false;
        }

        /**
         * Does nothing; no key is kept to refresh.
         */
        @Override
        public void refreshKey(String key, int type) {
        }
    }
}
