/*
 * Drives the engine's Java side the way the native layer would: fromNative builds a message and
 * hands it to toJava, then all loopers are run and the results are checked. The results are
 * started services, alarms, preferences, config values, logs, or events sent to the agent. The
 * agent is a HiConnectorService bound through Host, and its callback puts each event into
 * agentEvents, which tests read with a timeout. The engine started with the application is shared
 * by every test, so each test undoes the state it changes; for example, message 3 with state 2
 * arms the keep-alive and state 0 later ends it.
 */
package com.huawei.caas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.caas.capability.HiCallCapabilityEnum;
import com.huawei.caas.capability.HiCallCapabilityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.hiconnector.HiConnectorCallback;
import com.huawei.caas.hiconnector.HiConnectorService;
import com.huawei.caas.hiconnector.HiConnectorUtil;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.common.core.InitHelper;
import com.huawei.hwvoipservice.Host;
import com.huawei.standin.ShadowUspHiConnector;
import com.huawei.standin.ShadowUspSys;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspDns;
import com.huawei.usp.UspMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each element is an array of the event name and its Bundle, filled by the callback registered
     * in bindAgent. Tests poll it with a timeout rather than reading it directly.
     */
    private final BlockingQueue<Object[]> agentEvents = new LinkedBlockingQueue<>();

    @Before
    public void startEngine() {
        // Clears what the HiConnector side has received so each test sees only its own messages.
        // The engine itself is already running.
        ShadowUspHiConnector.RECEIVED.clear();
    }

    @Test
    public void agentLinksAndNativeMessagesReachTheirHandlers() throws Exception {
        HiConnectorService service = bindAgent();
        // The first agent event after registering is the channel info notify. Taking it here keeps
        // it out of the later checks.
        assertEquals(HiConnectorUtil.EVENT_NOTIFY_CHANNEL_INFO, agentEvents.poll(5, TimeUnit.SECONDS)[0]);
        Bundle target = new Bundle();
        target.putString(HiConnectorUtil.KEY_ACTION, "com.example.WAKE_UP");
        target.putString(HiConnectorUtil.KEY_PACKAGE, "com.example");
        // Tells the engine which service, by action and package, to start for a wake-up.
        service.sendEvent(HiConnectorUtil.EVT_SET_WAKEUP_SERVICE, target);
        Bundle shown = new Bundle();
        shown.putBoolean(HiConnectorUtil.KEY_STATE, true);
        service.sendEvent(HiConnectorUtil.EVT_SET_ACTIVITY_STAT, shown);
        // Settling first makes sure both events are handled before the native message arrives.
        settle();
        // Native message 1 must then start the wake-up service set above, and the config value
        // read next must be 1 after the shown state was sent.
        fromNative(1, 0);
        Intent wakeUp = shadowOf(app).getNextStartedService();
        assertEquals("com.example.WAKE_UP", wakeUp.getAction());
        assertEquals(1, UspCfg.getUint(HwCaasEngine.getInitialInstanceId(), 91, 40));
    }

    @Test
    public void keepAliveArmedAtLoginBeatsOnEachAlarm() throws Exception {
        // The count is read first so beats from earlier tests are not included.
        int beats = ShadowUspSys.KEEP_ALIVES.get();
        fromNative(3, 2);
        AlarmManager alarms = (AlarmManager) engineContext().getSystemService(Context.ALARM_SERVICE);
        // State 2 arms an alarm at once.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The KEEPALIVE broadcast is the intent the alarm sends, so sending it here acts as the
        // alarm firing.
        app.sendBroadcast(new Intent(app.getPackageName() + ".KEEPALIVE").setPackage(app.getPackageName()));
        settle();
        // Between arming and one delivered broadcast the count must rise by exactly 2.
        assertEquals(beats + 2, ShadowUspSys.KEEP_ALIVES.get());
        // State 0 ends the login so no alarm is left for later tests.
        fromNative(3, 0);
    }

    @Test
    public void keepAliveStopsAfterConfiguredIdleCycles() {
        ReflectionHelpers.setStaticField(KeepAliveService.class, "sMaxHbtCycle", -2);
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 16, 17, Build.MODEL);
        // Stores a keep cycle of 3 for the model just written to config, which the loop below
        // expects to be honoured.
        SharedPreferencesUtils.put(engineContext(), SharedPreferencesUtils.KEY_HEART_BEAT_KEEP_CYCLE_CONFIG,
            "[{\"heartBeatKeepCycle\":3}]");
        fromNative(3, 2);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Each pass moves the clock 5 minutes, then fires the broadcast. Passes with cycles 3, 2
        // and 1 expect a next alarm; the fourth pass, with cycles 0, expects none.
        for (int cycles = 3; cycles >= 0; cycles--) {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
            app.sendBroadcast(new Intent(app.getPackageName() + ".KEEPALIVE").setPackage(app.getPackageName()));
            settle();
            assertEquals(cycles > 0, alarms.getNextScheduledAlarm() != null);
        }
        fromNative(3, 0);
    }

    @Test
    public void loginOffStopsKeepAliveAndClearsPreferences() throws Exception {
        // The sequence is message 4, then login armed with 3/2, auto-login stored, login ended
        // with 3/0, and finally message 5. After it, neither an alarm nor the auto-login flag may
        // remain.
        fromNative(4, 0);
        fromNative(3, 2);
        SharedPreferencesUtils.put(engineContext(), HiConnectorUtil.KEY_AUTO_LOGIN, true);
        fromNative(3, 0);
        fromNative(5, 0);
        AlarmManager alarms = (AlarmManager) engineContext().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(SharedPreferencesUtils.getBoolean(engineContext(), HiConnectorUtil.KEY_AUTO_LOGIN));
        // The state listener's log line is the only visible record that it was told the enable
        // state changed to -1.
        assertTrue(ShadowLog.getLogsForTag("CaasKit:CntorStateListener").stream()
            .anyMatch(l -> l.msg.startsWith("onEnableStateChanged(-1,")));
    }

    @Test
    public void wifiChangeReachesConfigAndNative() throws Exception {
        fromNative(4, 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network must report Wi-Fi transport before the broadcast so the engine reads
        // the change as Wi-Fi.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Cleared after message 4 so the poll below sees only what the Wi-Fi change sends.
        ShadowUspHiConnector.RECEIVED.clear();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        settle();
        // The main looper is run 300 ms forward and then settled again, so work the engine posts
        // with a delay up to that time runs before the asserts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(1, UspCfg.getUint(HwCaasEngine.getInitialInstanceId(), 16, 35));
        assertEquals(1, ShadowUspHiConnector.RECEIVED.poll(5, TimeUnit.SECONDS).getUint(5, 0));
        fromNative(5, 0);
    }

    @Test
    public void dnsQueryAnsweredWithAddresses() throws Exception {
        UspMessage answer = queryDns("localhost");
        // The answer came through the handler queryDns registered for 9, and its destination
        // resource id must be the 7 the query carried.
        assertEquals(7, answer.getDstResId());
        assertTrue(answer.getUint(UspDns.JEN_UDNS_IE_INETADDRS_NUM, 0) > 0);
        assertEquals("127.0.0.1", answer.getString(UspDns.JEN_UDNS_IE_INETADDRS, 0));
    }

    @Test
    public void failedDnsLookupAnswersWithoutAddresses() throws Exception {
        // The unclosed bracket makes the name invalid for lookup. The answer must still arrive,
        // with a count of 0 and no address string.
        UspMessage answer = queryDns("[no-such-host");
        // A default of -1 makes a missing count fail the check instead of passing as 0.
        assertEquals(0, answer.getUint(UspDns.JEN_UDNS_IE_INETADDRS_NUM, -1));
        assertNull(answer.getString(UspDns.JEN_UDNS_IE_INETADDRS, 0));
    }

    @Test
    public void traceReportReachesTheAgent() throws Exception {
        bindAgent();
        CaasTraceManager traces = CaasTraceManager.getInstance();
        CaasTrace trace = traces.createTrace(CaasTrace.TagEnum.CALL, CaasTracePoint.buildOpenTracePoint());
        traces.point(trace, CaasTracePoint.build(CaasTracePoint.TypeEnum.SEND, "invite"));
        traces.endTrace(trace, CaasTracePoint.buildCloseTracePoint());
        settle();
        Object[] event;
        // Other agent events, such as the channel info notify, may come first, so the loop skips
        // them. If a 5 second poll returns null, reading event[0] throws and the test fails.
        do {
            event = agentEvents.poll(5, TimeUnit.SECONDS);
        } while (!HiConnectorUtil.EVENT_REPORT_TRACE.equals(event[0]));
        Bundle report = (Bundle) event[1];
        assertEquals(trace.getTraceId(), report.getString("traceId"));
        // The point built with tag "invite" must appear in the trace JSON handed to the agent.
        assertTrue(report.getString("traceJsonStr").contains("\"tag\":\"invite\""));
    }

    @Test
    public void capabilitiesReadFromShippedFeatureConfig() {
        // No setup is done here, so P2P must be on in the feature config the engine loaded at
        // start.
        assertEquals(HiCallCapabilityManager.SWITCH_ON,
            HiCallCapabilityManager.getInstance().getHiCallCapabilityStatus(HiCallCapabilityEnum.P2P));
    }

    @Test
    public void dfxDebugReportTimesWrittenToConfig() {
        // The properties are set before init runs again, so init reads them and must write 60 and
        // 10 into the config.
        ShadowSystemProperties.override("ro.hwvoip.dbg_caas_stt_interval", "60");
        ShadowSystemProperties.override("ro.hwvoip.dbg_caas_stt_randscope", "10");
        InitHelper.getInstance().init(app);
        assertEquals(60, UspCfg.getUint(HwCaasEngine.getInitialInstanceId(), 91, 42));
        assertEquals(10, UspCfg.getUint(HwCaasEngine.getInitialInstanceId(), 91, 43));
    }

    private HiConnectorService bindAgent() throws Exception {
        // Host.bind returns the binder behind the action, and asInterface wraps it as the service.
        HiConnectorService service = HiConnectorService.Stub.asInterface(
            Host.bind(HiConnectorUtil.ACTION_FOR_CAASLINK_SERVICE));
        // Only onEvent is recorded; sync events are ignored by these tests.
        service.registerCallback(new HiConnectorCallback.Stub() {
            @Override
            public void onEvent(String event, Bundle bundle) {
                agentEvents.add(new Object[] {event, bundle});
            }

            @Override
            public void onSyncEvent(String event, Bundle bundle) {
            }
        });
        return service;
    }

    private UspMessage queryDns(String domain) throws Exception {
        BlockingQueue<UspMessage> answers = new LinkedBlockingQueue<>();
        // Catches the answer by registering for 9. The handler returns 0 when the message is
        // queued, and 1 otherwise.
        ShadowUspSys.register(9, msg -> answers.add(msg) ? 0 : 1);
        UspMessage query = new UspMessage(HwCaasEngine.getInitialInstanceId(), 9, 200, 7, 0,
            UspDns.JEN_UDNS_RR_THIRD_QUERY);
        query.addString(UspDns.JEN_UDNS_IE_DOMAINNAME, domain);
        ShadowUspSys.toJava(query);
        settle();
        // Null when no answer arrives within 5 seconds.
        return answers.poll(5, TimeUnit.SECONDS);
    }

    private void fromNative(int msgId, int state) {
        // Every native message is built for the initial instance with 176, 200 and id msgId, and
        // carries state as uint 5. settle then runs whatever the message posted.
        UspMessage msg = new UspMessage(HwCaasEngine.getInitialInstanceId(), 176, 200, 0, 0, msgId);
        msg.addUint(5, state);
        ShadowUspSys.toJava(msg);
        settle();
    }

    private static Context engineContext() {
        return HwCaasEngine.getContext();
    }

    private static void settle() {
        // Three rounds over all loopers, so work that one looper posts to another looper already
        // idled in the same round still runs.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }
}
