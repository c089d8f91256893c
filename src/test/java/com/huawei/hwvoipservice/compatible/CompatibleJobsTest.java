package com.huawei.hwvoipservice.compatible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.diagnosis.LogCollectReceiver;
import com.huawei.usp.UspLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The compatible parts as Android reaches them once the app has started: a service started by its
 * action, the providers through the ContentResolver, broadcasts to the manifest and the registered
 * receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class CompatibleJobsTest {
    private static final Uri MIGRATE = Uri.parse("content://com.huawei.hwvoipservice.component/dataMigrate");

    private static final String SAVING = "HICALL-hicall_saving_mobile_data_mode";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void transferCompleteOfHiCallSpClearsTheCaasPreferences() throws Exception {
        CaasSharedPreferencesUtil.put(app, "k", true, false);
        startTransferComplete(3);
        assertFalse(CaasSharedPreferencesUtil.getBoolean(app, "k", false));
    }

    @Test
    public void transferCompleteOfAnotherTypeClearsNothing() throws Exception {
        CaasSharedPreferencesUtil.put(app, "k", true, false);
        startTransferComplete(1);
        assertTrue(CaasSharedPreferencesUtil.getBoolean(app, "k", false));
    }

    @Test
    public void dataMigrateExportsRowsAndDisableComponentIsStored() {
        Map<String, Integer> rows = migrateRows();
        assertTrue(rows.containsKey(SAVING));
        assertTrue(rows.containsKey("notified_pop_guide_flag"));
        assertTrue(app.getContentResolver().call(MIGRATE, "disable_component", null, null).getBoolean("isSuccess"));
        assertFalse(CaasCommonUtil.isWorkingComponent(app));
    }

    @Test
    public void unknownProviderMethodStoresNothing() {
        assertTrue(app.getContentResolver().call(MIGRATE, "no_such_method", null, null).getBoolean("isSuccess"));
        assertTrue(CaasCommonUtil.isWorkingComponent(app));
    }

    @Test
    public void savingModeMovedFromLegacyFileIsTheValueExported() {
        app.getSharedPreferences("hwvoip_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("hicall_saving_mobile_data_mode", true).commit();
        MoveSpUtils.moveSpToNewSp(app);
        assertEquals(Integer.valueOf(1), migrateRows().get(SAVING));
    }

    @Test
    public void hiCallStatusQueryIsForwardedToTheAgentAuthority() {
        ShadowContentResolver.registerProviderInternal("com.huawei.meetime.hicall", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                return new MatrixCursor(new String[] {uri.getPath()});
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        assertEquals("/status", app.getContentResolver().query(
                Uri.parse("content://com.huawei.hwvoipservice.hicall/status"), null, null, null, null).getColumnName(0));
    }

    @Test
    @Config(shadows = ShadowUspLog.class)
    public void logCollectSwitchIsSaved() throws Exception {
        assertEquals(1, logCollect(1));
        int onLevel = ShadowUspLog.level;
        assertEquals(0, logCollect(0));
        assertTrue(ShadowUspLog.level < onLevel);
    }

    @Test
    public void agentAppFullyRemovedTurnsHiCallAndPrivacyOff() {
        CaasCommonUtil.setHiCallState(true);
        CaasCommonUtil.setHiCallPrivacyState(true);
        assertTrue(CaasCommonUtil.getHiCallState() && CaasCommonUtil.getHiCallPrivacyState());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.huawei.meetime")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CaasCommonUtil.getHiCallState());
        assertFalse(CaasCommonUtil.getHiCallPrivacyState());
        CaasCommonUtil.setHiCallState(true);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.huawei.homevision.videocall")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CaasCommonUtil.getHiCallState());
    }

    private void startTransferComplete(int type) throws Exception {
        Intent intent = new Intent("com.huawei.hwvoipservice.compatible.TRANS_COMPLETE").setPackage(app.getPackageName())
                .putExtra("transfer_data_type", type);
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        Robolectric.buildIntentService(Class.forName(name).asSubclass(IntentService.class), intent).create()
                .startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private Map<String, Integer> migrateRows() {
        Map<String, Integer> rows = new HashMap<>();
        try (Cursor cursor = app.getContentResolver().query(MIGRATE, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(cursor.getColumnIndexOrThrow("data_key")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("data_value")));
            }
        }
        return rows;
    }

    private int logCollect(int operation) throws InterruptedException {
        app.sendBroadcast(new Intent(LogCollectReceiver.ACTION_LOG_COLLECT).putExtra("switch", operation));
        shadowOf(Looper.getMainLooper()).idle();
        // Saved through the context the app holds (each test makes a new Application; the holder keeps the first).
        Context de = ContextHolder.getInstance().getContext().createDeviceProtectedStorageContext();
        for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(de)
                .getInt(LogCollectReceiver.DIANOSIS_STATE, -1) != operation; i++) {
            Thread.sleep(20);
        }
        return PreferenceManager.getDefaultSharedPreferences(de).getInt(LogCollectReceiver.DIANOSIS_STATE, -1);
    }

    /** Keeps the level that the SDK log was last set to. */
    @Implements(value = UspLog.class, isInAndroidSdk = false)
    public static class ShadowUspLog {
        static volatile int level;

        @Implementation
        protected static int setLogLevel(int logLevel) {
            level = logLevel;
            return 0;
        }
    }
}
