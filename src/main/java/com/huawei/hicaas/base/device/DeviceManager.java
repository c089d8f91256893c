/*
 * Classifies the device as handset, tablet, watch or kid watch and caches the result in a
 * process-wide singleton. Two static flags read the ro.build.characteristics property once at
 * class load. The singleton's constructor then runs checkDeviceType, which checks system features
 * through the package manager, falls back to the tablet flag and stores one DeviceTypeEnum value
 * in mDeviceType. The instance methods compare against that stored value, while isSmartWatch and
 * isTablet read only the property flags.
 */
package com.huawei.hicaas.base.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.CompatibleUtil;

public class DeviceManager {

    public static final String KEY_BUILD_CHARACROR = "ro.build.characteristics";
    /**
     * default value
     */
    public static final String BUILD_VALUE_DEFAULT = "default";
    /**
     * value of pad
     **/
    public static final String BUILD_VALUE_PAD = "tablet";
    /**
     * Key of Feature Watch
     **/
    public static final String KEY_FEATURE_WATCH = "com.huawei.software.features.watch";
    /**
     * Key of Feature KidWatch
     **/
    public static final String KEY_FEATURE_KIDWATCH = "com.huawei.software.features.kidwatch";

    /**
     * When the property is unset the lookup yields "default", which matches neither "tablet" nor
     * "watch", so both flags stay false.
     */
    private static final boolean IS_TABLET = BUILD_VALUE_PAD
        .equals(CompatibleUtil.getSystemProperty(KEY_BUILD_CHARACROR, BUILD_VALUE_DEFAULT));

    private static final boolean IS_WATCH = "watch"
        .equals(CompatibleUtil.getSystemProperty(KEY_BUILD_CHARACROR, BUILD_VALUE_DEFAULT));

    private static final String TAG = DeviceManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DeviceManager sInstance;
    private Context mContext;
    /**
     * Stays UNKNOWN when the constructor received a null context.
     */
    private int mDeviceType = DeviceTypeEnum.UNKNOWN.value();

    private DeviceManager(Context ctx) {
        this.mContext = ctx;
        checkDeviceType();
    }

    /**
     * get instance
     *
     * @param ctx Context
     * @return DeviceManager
     */
    public static DeviceManager getInstance(Context ctx) {
        // Only the first call's context is kept; later calls return the same instance whatever
        // context they pass.
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager(ctx);
                }
            }
        }

        return sInstance;
    }

    /**
     * get device type
     *
     * @return device type
     */
    public int getDeviceType() {
        Log.i(TAG, "getDeviceType type " + mDeviceType);
        return mDeviceType;
    }

    public boolean isHandSet() {
        return mDeviceType == DeviceTypeEnum.HANDSET.value();
    }

    /**
     * is smart watch
     *
     * @return true or false
     */
    public static boolean isSmartWatch() {
        return IS_WATCH;
    }

    /**
     * True only when both the watch and kid-watch features are present (stored as WATCH); a device
     * with only the watch feature is typed SMART_WATCH and returns false here.
     */
    public boolean isKidWatch() {
        return mDeviceType == DeviceTypeEnum.WATCH.value();
    }

    /**
     * is pad
     *
     * @return true or false
     */
    public static boolean isTablet() {
        return IS_TABLET;
    }

    private void checkDeviceType() {
        if (mContext == null) {
            Log.e(TAG, "checkDeviceType fail, context is null");
            return;
        }

        PackageManager pm = mContext.getPackageManager();
        Boolean isWatchDevice = pm.hasSystemFeature(KEY_FEATURE_WATCH);
        Boolean isKidWatchDevice = pm.hasSystemFeature(KEY_FEATURE_KIDWATCH);

        // The watch feature is checked first; the kid-watch feature only matters when it is
        // present, and the tablet flag only when it is absent, so a tablet that reports the watch
        // feature is typed as a watch.
        if (isWatchDevice) {
            mDeviceType = isKidWatchDevice ? DeviceTypeEnum.WATCH.value()
                    : DeviceTypeEnum.SMART_WATCH.value();
        } else {
            mDeviceType = IS_TABLET ? DeviceTypeEnum.PAD.value() : DeviceTypeEnum.HANDSET.value();
        }
        Log.i(TAG, "checkDeviceType type " + mDeviceType);
    }
}
