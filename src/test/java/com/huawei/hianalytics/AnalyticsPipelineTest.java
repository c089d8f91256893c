/*
 * Each test starts from a fresh collector and database and a registration with minEvents 1. It
 * stores events straight into storage, runs a single report, and then checks what the collector
 * got and how many events remain stored. The cases cover deletion after a 200, keeping events
 * after a failed upload, and discarding and notifying on an oversized body. They also cover the
 * storage size and network filters holding a report back, and the device part of an upload.
 */
package com.huawei.hianalytics;

import static com.huawei.hianalytics.AnalyticsExample.TAG;
import static com.huawei.hianalytics.AnalyticsExample.report;
import static com.huawei.hianalytics.AnalyticsExample.store;
import static com.huawei.hianalytics.AnalyticsExample.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.Build;

import com.huawei.hianalytics.framework.listener.HAEventManager;
import com.huawei.secure.android.common.encrypt.hash.SHA;
import com.huawei.standin.AnalyticsCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics pipeline from stored events to the collector stand-in, with the tag registered as
 * AnalyticsExample does.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPipelineTest {
    private AnalyticsCollector collector;

    @Before
    public void setUp() throws Exception {
        // Each test has a new app data directory; the library's database singletons open it anew.
        DatabaseHelper.instance = null;
        EventDbController.instance = null;
        // A new collector for each test, closed again in tearDown.
        collector = new AnalyticsCollector();
        AnalyticsExample.register(collector.url(), 1);
    }

    @After
    public void tearDown() {
        collector.close();
    }

    @Test
    public void eventsReportedAndDeletedAfter200() throws Exception {
        store("oper", "a", "{}");
        store("oper", "b", "{}");
        report("oper");
        assertEquals(1, collector.uploads.size());
        assertEquals("/common/hmshioperqrt", collector.uploads.get(0).path);
        // Both events travel in one upload, under its events array.
        assertEquals(2, new JSONObject(collector.uploads.get(0).body).getJSONArray("events").length());
        assertEquals(0, stored("oper"));
    }

    @Test
    public void eventsKeptAfterFailedUpload() {
        // Closed before anything is stored, so the single report's upload fails.
        collector.close();
        store("oper", "a", "{}");
        report("oper");
        assertEquals(1, stored("oper"));
    }

    @Test
    public void eventsDiscardedAndListedOn413() {
        // One byte, so every upload body is too large.
        collector.maxBodyBytes = 1;
        List<String> discarded = new ArrayList<>();
        HAEventManager.getInstance().setEventListener((tag, id, value) -> discarded.add(id + "=" + value));
        for (int i = 1; i <= 6; i++) {
            // Payload length grows with i, from one x for e1 to six for e6.
            store("maint", "e" + i, "x".repeat(i));
        }
        report("maint");
        // The listener lives on a process singleton, so it is cleared before any assert can fail
        // and leave it set.
        HAEventManager.getInstance().setEventListener(null);
        assertEquals(0, stored("maint"));
        // The listener is told once, naming e6 down to e2 newest first and leaving out e1,
        // although all six have left storage.
        assertEquals(List.of("$discard_list=e6,e5,e4,e3,e2"), discarded);
    }

    @Test
    public void storageSizeFilterHoldsReport() {
        // Raises minEvents to 3 on the same TAG, so two stored events are too few to report.
        AnalyticsExample.register(collector.url(), 3);
        store("oper", "a", "{}");
        store("oper", "b", "{}");
        report("oper");
        assertTrue(collector.uploads.isEmpty());
        assertEquals(2, stored("oper"));
    }

    @Test
    public void networkFilterHoldsReport() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active default network, the Policy's NETWORK check is false.
        Shadows.shadowOf(connectivity).setDefaultNetworkActive(false);
        store("oper", "a", "{}");
        report("oper");
        assertTrue(collector.uploads.isEmpty());
        assertEquals(1, stored("oper"));
    }

    @Test
    public void uploadCarriesDeviceInfo() throws Exception {
        // Through the shared ConfigEntry, this sn also applies to maint.
        AnalyticsManager.getInstance().getEntry(TAG).operConfig.sn = "SN-1";
        store("oper", "a", "{}");
        report("oper");
        AnalyticsCollector.Upload upload = collector.uploads.get(0);
        assertEquals(Build.MODEL, upload.headers.getFirst("Device-Type"));
        JSONObject device = new JSONObject(upload.body).getJSONObject("device");
        // Not an EMUI device: a configured SN goes out only as its SHA-256, as the UDID.
        assertEquals(SHA.sha256Encrypt("SN-1"), device.getString("udid"));
        assertFalse(device.has("sn"));
        // The uuid is 32 characters long.
        assertEquals(32, device.getString("uuid").length());
    }
}
