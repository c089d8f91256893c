/*
 * Provides a singleton that receives thermal levels from the iAware SDK through a binder callback
 * and passes them to registered listeners on the main thread, with debouncing. Each reported level
 * is stored at once and passed to StatisticalThermalDetect. Listeners get it only after 10 s when
 * the level rises or stays the same, or after 2 min when it falls. A newer report cancels a
 * pending one. If the SDK service dies, registration is cleared and a re-check is scheduled after
 * 25 s. Without iAware support, getInstance builds a ThermalZoneDetect instead and later registers
 * that same object with iAware once the service appears.
 */
package com.huawei.hicaas.hwfeature.temperature;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.hwfeature.statistical.StatisticalThermalDetect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 温度检测类
 */
public class ThermalDetect {
    /**
     * Read once at class load. When set, listeners are never notified and doThermalControl does
     * nothing, but levels are still stored and sent to statistics.
     */
    private static final boolean IS_DEBUG_THERMAL_CONTROL_OFF = CompatibleUtil.getSystemProperty(
            "hw_mc.hwvoip.debug_thermal_control_off", false);

    private static final String TAG = ThermalDetect.class.getSimpleName();
    /**
     * service name for Huawei Iaware sdk
     */
    private static final String IAWARE_SDK_SERVICE_NAME = "IAwareSdkService";

    /**
     * Message code for Handler.
     */
    private static final int MESSAGE_CHECK_THERMAL_SERVICE = 1;
    private static final int BOOT_COMPLETE_DELAY_TIME = 25000; // 25s
    private static final int MESSAGE_THERMAL_CHANGED = 2;
    private static final int MESSAGE_THERMAL_UP_DELAYED_TIME = 10000; // 10s
    private static final int MESSAGE_THERMAL_DOWN_DELAYED_TIME = 120000; // 2min

    /**
     * Singleton instance for ThermalDetect.
     */
    private static volatile ThermalDetect sInstance;
    /**
     * Static so that getInstance can check it; set in registerIAwareThermal and cleared in
     * binderDied.
     */
    private static boolean sIsIAwareRegistered = false;
    /**
     * Callback for thermal level update.
     */
    private ThermalCallback mThermalCallback;
    /**
     * Holds the latest reported level even while control is disabled or the notification is still
     * pending.
     */
    protected int mThermalLevel = 0;
    /**
     * Runs on the main looper, so service re-checks and listener notifications happen on the main
     * thread, not on the binder thread that delivers levels.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CHECK_THERMAL_SERVICE:
                    checkIAwareSdkService();
                    break;
                case MESSAGE_THERMAL_CHANGED:
                    doThermalControl(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    private List<ITemperatureService.ThermalChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * While false, levels are still recorded but no listener notification is sent;
     * disableThermalControl first sends 0 to every listener.
     */
    private volatile boolean isEnabled = true;

    protected ThermalDetect() {
    }

    public void init() {
        checkIAwareSdkService();
    }

    /**
     * Get instance for ThermalDetect.
     *
     * @return ThermalDetect instance.
     */
    public static synchronized ThermalDetect getInstance() {
        if (sInstance == null) {
            if (!CompatibleUtil.isSupportIAware()) {
                Log.i(TAG, "IAware service not support, use ThermalZoneDetect.");
                sInstance = new ThermalZoneDetect();
            } else {
                sInstance = new ThermalDetect();
            }
        } else {
            // The existing ThermalZoneDetect object is registered with iAware in place rather than
            // replaced. The sIsIAwareRegistered check stops this from repeating on later calls.
            if (CompatibleUtil.isSupportIAware() && sInstance instanceof ThermalZoneDetect &&
                    !sIsIAwareRegistered && CompatibleUtil.getService(IAWARE_SDK_SERVICE_NAME) != null) {
                Log.i(TAG, "IAware service delay init, need to registerIAwareThermal and stop xml timer.");
                sInstance.onCloseCamera();
                sInstance.registerIAwareThermal();
            }
        }
        return sInstance;
    }

    /**
     * Called from init, from onOpenCamera, and 25 s after the SDK service dies; it registers only
     * when the service can be looked up at that moment.
     */
    protected void checkIAwareSdkService() {
        if (sIsIAwareRegistered) {
            Log.w(TAG, "IAware already registered.");
            return;
        }
        if (CompatibleUtil.getService(IAWARE_SDK_SERVICE_NAME) != null) {
            Log.i(TAG, "IAwareSdkService on");
            registerIAwareThermal();
        } else {
            Log.i(TAG, "IAwareSdkService off");
        }
    }

    private void registerIAwareThermal() {
        // One callback object is kept and reused; linkToSdkService returns early if it is already
        // linked to a live service.
        if (mThermalCallback == null) {
            mThermalCallback = new ThermalCallback();
        }
        mThermalCallback.linkToSdkService();
        IAwareSdkAdapter.registerCallback(mThermalCallback);
        sIsIAwareRegistered = true;
    }

    public void enableThermalControl() {
        Log.i(TAG, "enableThermalControl");
        isEnabled = true;
        // needDelay is false, so listeners get the stored level on the next main-loop turn without
        // the debounce delay.
        reportThermalData(mThermalLevel, false);
    }

    public void disableThermalControl() {
        Log.i(TAG, "disableThermalControl, reset thermal level to 0.");
        // Sends 0 synchronously before the flag is cleared, because onThermalChanged does not
        // check the flag but doThermalControl does. mThermalLevel is left unchanged so
        // enableThermalControl can restore it, and a still-pending message is dropped by the flag
        // check in doThermalControl.
        onThermalChanged(0);
        isEnabled = false;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    private void onThermalChanged(int level) {
        Log.i(TAG, "onThermalChanged callbacks to listeners.");
        if (IS_DEBUG_THERMAL_CONTROL_OFF) {
            return;
        }

        for (ITemperatureService.ThermalChangeListener listener : mListeners) {
            listener.onThermalChange(level);
        }
    }

    /**
     * Acts as the Binder given to the SDK and as the death recipient of the SDK service.
     */
    private class ThermalCallback extends Binder implements IBinder.DeathRecipient {
        private static final int TRANSACTION_ASYNC_THERMAL_REPORT_CALLBACK = 1;
        private IBinder sdkService;

        private ThermalCallback() {
        }

        private void linkToSdkService() {
            if (sdkService != null) {
                return;
            }

            try {
                sdkService = CompatibleUtil.getService(IAWARE_SDK_SERVICE_NAME);
                if (sdkService != null) {
                    sdkService.linkToDeath(this, 0);
                } else {
                    Log.e(TAG, "failed to get " + IAWARE_SDK_SERVICE_NAME + ".");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException: " + e.getMessage());
            }
        }

        @Override
        public void binderDied() {
            // Clearing the reference lets the next linkToSdkService call fetch and link the
            // restarted service instead of returning early.
            sdkService = null;
            Log.i(TAG, "IAwareSdkService died.");
            sIsIAwareRegistered = false;
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_THERMAL_SERVICE, BOOT_COMPLETE_DELAY_TIME);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_ASYNC_THERMAL_REPORT_CALLBACK:
                    String interfaceStr = "com.huawei.iaware.sdk.ThermalCallback";
                    if (CompatibleUtil.isHonorDevice()) {
                        interfaceStr = "com.hihonor.iaware.sdk.ThermalCallback";
                    }
                    // enforceInterface throws SecurityException when the caller's interface token
                    // differs from the vendor-specific one chosen above.
                    data.enforceInterface(interfaceStr);
                    int level = data.readInt();
                    Log.i(TAG, "THERMAL_REPORT_CALLBACK level : " + level + "prelevel: " + mThermalLevel);
                    // Negative levels are ignored, but the call still gets a normal reply.
                    if (level >= 0) {
                        reportThermalData(level);
                    }
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Every level from the SDK goes through the debounced path.
     */
    protected void reportThermalData(int level) {
        reportThermalData(level, true);
    }

    private void reportThermalData(int level, boolean needDelay) {
        // The level is stored before the enabled check, so re-enabling replays the latest level.
        int preLevel = mThermalLevel;
        mThermalLevel = level;
        if (!isEnabled) {
            Log.w(TAG, "reportThermalData ignore, isEnabled false. current thermal level " + mThermalLevel);
            return;
        }
        int delayed = 0;
        if (needDelay) {
            // For example, going from 2 to 1 waits 120000 ms, going from 1 to 3 waits 10000 ms,
            // and an unchanged level also waits 10000 ms.
            delayed = preLevel > level ? MESSAGE_THERMAL_DOWN_DELAYED_TIME :
                    MESSAGE_THERMAL_UP_DELAYED_TIME;
        }
        Log.i(TAG, "Thermal notify level : " + level + ", delay: " + delayed);
        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_THERMAL_CHANGED;
        msg.arg1 = level;
        // Only the newest level survives. For example, 0 to 2 at t=0 and then 2 to 1 at t=5 s
        // cancels the first message, so listeners get 1 at t=125 s and never see 2.
        mHandler.removeMessages(MESSAGE_THERMAL_CHANGED);
        mHandler.sendMessageDelayed(msg, delayed);
        // Runs for every report, even while a notification is pending; StatisticalThermalDetect
        // ignores repeated levels.
        StatisticalThermalDetect.reportThermalLevel(level);
    }

    protected void doThermalControl(int level) {
        if (IS_DEBUG_THERMAL_CONTROL_OFF) {
            Log.d(TAG, "Thermal control ignored by IS_DEBUG_THERMAL_CONTROL_OFF prop enabled.");
            return;
        }
        // Checked again because control may have been disabled while the delayed message was
        // waiting.
        if (!isEnabled) {
            Log.w(TAG, "doThermalControl ignore, isEnabled false. current thermal level " + mThermalLevel);
            return;
        }
        Log.i(TAG, "doThermalControl: " + level);
        onThermalChanged(level);
        IGPVideoService gpVideoService = ServiceFactory.get(IGPVideoService.class);
        // Only beta builds of the video service get the level.
        if (gpVideoService != null && gpVideoService.isBeta()) {
            gpVideoService.sendData("THERMAL_DETECT_LEVEL", level, true);
        }
    }

    /**
     * Duplicates are ignored. A newly added listener is sent the current level at once (0 while
     * control is disabled), unless the debug property is set.
     */
    public void addThermalChangeListener(ITemperatureService.ThermalChangeListener listener) {
        if (listener != null) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
                if (!IS_DEBUG_THERMAL_CONTROL_OFF) {
                    listener.onThermalChange(isEnabled ? mThermalLevel : 0);
                }
            }
        }
    }

    public void removeThermalChangeListener(ITemperatureService.ThermalChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Re-checks iAware registration, then re-sends the current level through the debounced path,
     * which waits 10 s because the level is unchanged.
     */
    public void onOpenCamera() {
        checkIAwareSdkService();
        reportThermalData(mThermalLevel);
    }

    public int getThermalLevel() {
        return mThermalLevel;
    }

    /**
     * Does nothing in this class; getInstance calls it on a ThermalZoneDetect instance before
     * switching that instance to iAware.
     */
    public void onCloseCamera() {
    }
}
