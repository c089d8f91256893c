/*
 * Test helpers that drive the VoIP manager the way an app would. start writes the server address
 * and port into the device-protected preferences, destroys any engine left from an earlier start
 * and initialises the SDK again, so it has to run before any request. of, registration and account
 * build request entities. call passes a recording IResponseCallback to one request, then uses
 * until to advance the paused main looper until a callback has fired or the request's own return
 * code is nonzero. The Answer object is the only state that the callback and the waiting loop
 * share.
 */
package com.huawei.caas.voipmgr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.BaseEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.resource.ResourceDownloader;
import com.huawei.hicaas.base.feature.FeatureId;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.standin.AndroidKeyStoreStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The caller's part of the VoIP SDK, as an app using it does: starts the SDK with the HiCall
 * server settings in the preferences CaasServiceApi.init reads, makes a call and waits on the main
 * looper for the answer its IResponseCallback gets.
 */
public final class VoipExample {
    public static final String ACCESS_TOKEN = "token-of-the-account-system";
    /**
     * Sixty-four 'a' characters, for passing as the account id of a request.
     */
    public static final String ACCOUNT = "a".repeat(64);
    public static final String DEVICE = "example-device-0123456789";

    private VoipExample() {
    }

    /** What the IResponseCallback got; code 1 with neither when the call itself refused. */
    public static final class Answer {
        /**
         * Null until a callback runs; toString then prints "not sent".
         */
        public Boolean success;
        /**
         * Holds the callback's code, or the request's return value when no callback ran during
         * apply.
         */
        public int code;
        public Object body;

        @Override
        public String toString() {
            // For a success with code 200 and body {} this gives "success 200 {}".
            return (success == null ? "not sent" : success ? "success " : "failure ") + code + " " + body;
        }
    }

    /**
     * Starts the SDK as a fresh process would, pointed at a HiCall server on 127.0.0.1.
     */
    public static void start(int port) {
        Context app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        // commit writes synchronously, so both values are stored before CaasServiceApi.init reads
        // them a few lines below.
        app.createDeviceProtectedStorageContext().getSharedPreferences("caas_preference", 0).edit()
            .putString("HICALL-service_address", "127.0.0.1").putInt("HICALL-service_port", port).commit();
        // One host process runs every test: drop what an earlier start left behind.
        if (HwCaasEngine.getInstance() != null) {
            // The manager is destroyed before the engine it was started with.
            HwVoipManager.destroy();
            HwCaasEngine.getInstance().destroy();
            // Clears the static sInit flag and the cached resourceDownloader, so the init below
            // starts with both unset instead of with the values of the previous start.
            ReflectionHelpers.setStaticField(CaasServiceApi.class, "sInit", false);
            ReflectionHelpers.setStaticField(ResourceDownloader.class, "resourceDownloader", null);
        }
        // The app's start (InitHelper) holds the context before the SDK starts.
        ContextHolder.getInstance().init(app);
        CaasServiceApi.init(app, app.getPackageName(), DeviceTypeEnum.HANDSET_APP.value(),
            FeatureId.HICALL | FeatureId.HWFEATURE, "example");
        // Set after init on every start, so each start ends with DEVICE as the device id.
        HwVoipManager.setDeviceId(DEVICE);
    }

    /**
     * Sets the account, device and device type (1, a phone) of a request.
     */
    public static <T extends BaseEntity> T of(T entity, String account, String device) {
        entity.setAccountId(account);
        entity.setDeviceId(device);
        // A literal 1, where registration and account use DeviceTypeEnum.HANDSET_APP.value().
        entity.setDeviceType(1);
        return entity;
    }

    /**
     * Makes a call with a callback and waits for its answer.
     */
    public static Answer call(Function<IResponseCallback, Integer> request) throws InterruptedException {
        Answer answer = new Answer();
        // The request returns an int; the callback may run inside apply or later on the main
        // looper.
        int sent = request.apply(new IResponseCallback() {
            @Override
            public void onRequestFailure(int code, Object msg) {
                answer.code = code;
                answer.body = msg;
                answer.success = false;
            }

            @Override
            public void onRequestSuccess(int code, Object jsonData) {
                answer.code = code;
                answer.body = jsonData;
                answer.success = true;
            }
        });
        // A callback that already ran inside apply keeps its own code. Otherwise the return value
        // is kept, so a nonzero refusal ends the wait at once with success still null.
        if (answer.success == null) {
            answer.code = sent;
        }
        // A request that returns 0 and never calls back waits the full 15 s and comes back with
        // code 0 and success null.
        until(() -> answer.code != 0 || answer.success != null);
        return answer;
    }

    /**
     * Waits up to 15 s for a condition, the host's clock running on with real time meanwhile.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the deadline, so a condition that already holds returns
        // without idling. Otherwise each round advances the looper 5 ms and sleeps 5 ms, so 15000
        // ms allows at most about 3000 rounds.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;
            Thread.sleep(5)) {
            // Moves the paused main looper's clock on by 5 ms and runs every task that has become
            // due; this is how posted callbacks and delayed work fire here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /** Registration of a device of an account with a phone number. */
    public static GetVoIPEntity registration(String account, String device, String phoneNumber) {
        GetVoIPEntity entity = new GetVoIPEntity();
        entity.setAccountId(account);
        entity.setDeviceId(device);
        entity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        // The user id, model and empty profile are fixed; only the account, device and phone
        // number vary.
        entity.setUserId("1001");
        entity.setDeviceModel("example-phone");
        entity.setPhoneNumber(phoneNumber);
        entity.setProfile(new ProfileEntity());
        PolicyEntity policy = new PolicyEntity();
        // The only policy setting made; the others keep PolicyEntity's defaults.
        policy.setSameVibration(true);
        entity.setPolicy(policy);
        return entity;
    }

    /** The account whose devices to list. */
    public static AccountIdEntity account(String account) {
        AccountIdEntity entity = new AccountIdEntity();
        entity.setAccountId(account);
        // Only the account and the device type are set; no device id.
        entity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        return entity;
    }
}
