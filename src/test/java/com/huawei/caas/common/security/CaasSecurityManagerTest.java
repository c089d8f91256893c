/*
 * Checks what VoipExample.start does with secrets left in device-protected preferences under the
 * key alias com_huawei_caas_key_decrypt, after AndroidKeyStoreStandIn.install() makes the
 * AndroidKeyStore provider available. In the first test, a value encrypted with that key survives
 * start and reads back through CaasSecurityManager.decrypt, while the token entries in both
 * preference files are removed together with their expiry times. In the second test, values whose
 * stored form cannot be read are deleted. Each test fills the keystore, then the preferences, and
 * only then calls start, because start acts on whatever it finds there.
 */
package com.huawei.caas.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.util.Base64;

import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.VoipExample;
import com.huawei.standin.AndroidKeyStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CaasSecurityManagerTest {
    @Test
    public void storedSecretsMoveToTheNewKeyWhenTheEngineStarts() throws Exception {
        AndroidKeyStoreStandIn.install();
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        SecretKey oldKey = new SecretKeySpec(new byte[16], "AES");
        store.setKeyEntry("com_huawei_caas_key_decrypt", oldKey, null, null);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, oldKey);
        String iv = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
        String text = Base64.encodeToString(cipher.doFinal("account-1".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext()
            .getSharedPreferences("sdk_preference", 0);
        // The stored form is the IV length, a bar, the Base64 IV, then the Base64 cipher text. A
        // 16-byte CBC IV encodes to 24 characters, so this value reads "24|", then the IV, then
        // the text.
        prefs.edit().putString("account_id", iv.length() + "|" + iv + text)
            .putString("communication_token", "4|none").putLong("communication_token_exp", 1L)
            .remove("key_store_version").commit();
        SharedPreferences rcs = RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext()
            .getSharedPreferences("sdk_rcs_preference", 0);
        rcs.edit().putString("rcs_communication_token", "4|none").putLong("rcs_communication_token_exp", 1L).commit();
        // start takes a server port, but no server runs in this class; every check here reads
        // local storage only.
        VoipExample.start(1);
        assertEquals("account-1", CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(RuntimeEnvironment.getApplication())));
        assertFalse(prefs.contains("communication_token") || prefs.contains("communication_token_exp"));
        assertFalse(rcs.contains("rcs_communication_token") || rcs.contains("rcs_communication_token_exp"));
    }

    @Test
    public void unreadableStoredSecretsAreDroppedWhenTheEngineStarts() throws Exception {
        AndroidKeyStoreStandIn.install();
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        store.setKeyEntry("com_huawei_caas_key_decrypt", new SecretKeySpec(new byte[16], "AES"), null, null);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext()
            .getSharedPreferences("sdk_preference", 0);
        // A length prefix longer than the text, and an IV that is not Base64.
        prefs.edit().putString("account_id", "30|short").putString("communication_token", "4|ab=cTEXT")
            .putLong("communication_token_exp", 1L).remove("key_store_version").commit();
        VoipExample.start(1);
        // Both malformed entries must be gone, each with its own kind of fault.
        assertFalse(prefs.contains("account_id") || prefs.contains("communication_token"));
    }
}
