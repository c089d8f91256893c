/*
 * Static helpers shared by the kit: a cached app base path, trace-id generation, package and OS
 * version lookup, SDK version comparison, and forwarding of resource requests to a
 * ResourceApplier. Apply and release calls do nothing until setsResourceApplier has supplied an
 * applier. applyResource and isScreenOn read HwCaasEngine's static context, so they depend on the
 * engine having been constructed.
 */
package com.huawei.caas;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * CaasUtil
 */
public final class HwCaasUtil {
    private static final String TAG = "HwCaasUtil";

    /**
     * Null until setsResourceApplier is called; while it is null, apply and release calls log and
     * return.
     */
    private static ResourceApplier sResourceApplier;

    /**
     * Cached parent of the files directory. Once non-empty it is returned on every later call,
     * whatever context is passed.
     */
    private static volatile String sAppPath;

    /**
     * VoIP service package name
     */
    public static final String VOIP_PACKAGE_NAME = "com.huawei.hwvoipservice";

    /**
     * getAppPath
     *
     * @param context Context
     * @return String
     */
    public static String getAppPath(Context context) {
        if (!TextUtils.isEmpty(sAppPath)) {
            return sAppPath;
        }

        if (null == context) {
            Log.e(TAG, "context is null.");
            return null;
        }

        if (context.getFilesDir() == null) {
            Log.e(TAG, "contex file dir is null.");
            return null;
        }

        String appPath = null;
        try {
            appPath = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "IOException error");
        }

        if (appPath == null) {
            Log.e(TAG, "get app absolute path is null.");
            return null;
        }

        // Keeps everything before the last slash, so "/x/app/files" becomes "/x/app". A path whose
        // only slash is at index 0 is kept whole.
        if (appPath.lastIndexOf("/") > 0) {
            sAppPath = appPath.substring(0, appPath.lastIndexOf("/"));
        } else {
            sAppPath = appPath;
        }
        return sAppPath;
    }

    /**
     * nextTraceIdHigh
     *
     * @return long
     */
    public static long nextTraceIdHigh() {
        Random random = ThreadLocalRandom.current();
        return nextTraceIdHigh(random);
    }

    static long nextTraceIdHigh(Random rand) {
        // The upper 32 bits hold the low 32 bits of the Unix seconds, and the lower 32 bits hold a
        // random int. The mask on nextInt is needed because a negative int would otherwise
        // sign-extend over the seconds. For example, seconds 0x10 and nextInt -1 give
        // 0x00000010ffffffff.
        long seconds = (System.currentTimeMillis() / 1000L) & 0xffffffffL;
        long random = rand.nextInt() & 0xffffffffL;
        long traceId = (seconds << 32) | random;
        Log.d(TAG, "generate traceId: " + Long.toHexString(traceId));
        return traceId;
    }

    /**
     * getPackageName
     *
     * @param context Context
     * @return String
     */
    public static String getPackageName(Context context) {
        // Returns "" when the context or package manager is null, or when the package is not
        // found.
        String packageName = "";
        if (null != context) {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                try {
                    PackageInfo packageInfo = packageManager
                            .getPackageInfo(context.getPackageName(), 0);
                    if (null != packageInfo) {
                        packageName = packageInfo.packageName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "getPackageName NameNotFoundException");
                }
            }
        }
        return packageName;
    }

    /**
     * get os version
     *
     * @return String
     */
    public static String getOsVersion() {
        final String seperate = "_";
        String osVersion =
                CompatibleUtil.getSystemProperty("ro.build.version.emui", "");
        if (TextUtils.isEmpty(osVersion)) {
            osVersion =
                    Build.MANUFACTURER;
        } else {
            // Keeps only the text after the first underscore when something follows it, so
            // "ABC_10.1" becomes "10.1" while "ABC_" stays as it is. An empty property falls back
            // to Build.MANUFACTURER.
            int index = osVersion.indexOf(seperate);
            if (index != -1 && index < osVersion.length() - 1) {
                osVersion = osVersion.substring(index + 1);
            }
        }
        return osVersion;
    }

    /**
     * set resourceApplier
     *
     * @param resourceApplier ResourceApplier
     */
    public static void setsResourceApplier(ResourceApplier resourceApplier) {
        HwCaasUtil.sResourceApplier = resourceApplier;
    }

    /**
     * get ResourceApplier
     *
     * @return ResourceApplier
     */
    public static ResourceApplier getsResourceApplier() {
        return sResourceApplier;
    }

    /**
     * check if screen is on
     *
     * @return boolean
     */
    public static boolean isScreenOn() {
        Context context = HwCaasEngine.getContext();
        // Returns false when the engine has no context or the service is not a PowerManager.
        boolean screenOn = false;
        if (context == null) {
            return screenOn;
        }
        Object obj = context.getSystemService(Context.POWER_SERVICE);
        if (obj instanceof PowerManager) {
            screenOn = ((PowerManager) obj).isInteractive();
        }
        return screenOn;
    }

    /**
     * called by UspHiBase
     *
     * @param resourceType   int
     * @param resourceParam String
     * @see com.huawei.usp.UspHiBase
     */
    public static void applyResource(int resourceType, String resourceParam) {
        // No resource is requested while the screen is interactive. Requests go out under the
        // app's own package name only when the screen is off.
        if (isScreenOn()) {
            HwLogUtil.i(TAG, "screen is ON, do not need applyResource.");
            return;
        }

        if (HwCaasEngine.getContext() == null) {
            HwLogUtil.e(TAG, "context is null.");
            return;
        }

        String appName = HwCaasEngine.getContext().getPackageName();
        applyForResourceUse(appName, resourceType, resourceParam);
    }

    /**
     * applyForResourceUse
     *
     * @param appName        String
     * @param resourceType   int
     * @param resourceParam String
     */
    public static void applyForResourceUse(String appName, int resourceType, String resourceParam) {
        if (sResourceApplier == null) {
            HwLogUtil.e(TAG, "apply: no resource applier available");
            return;
        }
        try {
            // Each request uses the applier's default duration; a RemoteException is logged and
            // not rethrown.
            sResourceApplier.applyForResourceUse(appName, resourceType, ResourceApplier.APPLY_DEFAULT_TIME,
                    resourceParam);
        } catch (RemoteException e) {
            HwLogUtil.e(TAG, "applyForResourceUse RemoteException " + e.getMessage());
        }
    }

    /**
     * release all resource by package name
     *
     * @param appName String
     * @param appWs String
     */
    public static void releaseAllResource(String appName, String appWs) {
        if (sResourceApplier == null) {
            HwLogUtil.e(TAG, "unapply: no resource applier available");
            return;
        }

        // The three releases share one try block, so a RemoteException on the CPU or network
        // release skips the releases after it.
        try {
            sResourceApplier.unapplyForResourceUse(appName, ResourceApplier.RES_TYPE_CPU, null);
            sResourceApplier.unapplyForResourceUse(appName, ResourceApplier.RES_TYPE_NETWORK, null);
            sResourceApplier.unapplyForResourceUse(appName, ResourceApplier.RES_TYPE_ALL, null);
            HwLogUtil.i(TAG, "releaseAllResource");
        } catch (RemoteException e) {
            HwLogUtil.e(TAG, "applyForResourceUse RemoteException " + e.getMessage());
        }
    }

    /**
     * compareSdkVersion
     *
     * @param sdkVersion     String
     * @param compareVersion String
     * @return int
     */
    public static int compareSdkVersion(String sdkVersion, String compareVersion) {
        // Returns -1 for empty input, when sdkVersion has no digit, or when sdkVersion has fewer
        // parts than compareVersion. That is the same value a lower version gives.
        if (TextUtils.isEmpty(sdkVersion) || TextUtils.isEmpty(compareVersion)) {
            return -1;
        }
        int spotIndex = -1;
        for (int i = 0; i < sdkVersion.length(); ++i) {
            if (Character.isDigit(sdkVersion.charAt(i))) {
                spotIndex = i;
                break;
            }
        }
        // Text before the first digit is dropped. For example, "V2.1.3" becomes "2.1.3".
        String actualSdkVersion = (spotIndex != -1) ? sdkVersion.substring(spotIndex) : "";
        if (TextUtils.isEmpty(actualSdkVersion)) {
            return -1;
        }
        // Each side becomes a base-1000 number. For example, "2.1.3" against "2.1" gives 2001003
        // and 2001 × 1000 = 2001000, so the result is 1.
        String[] vector1 = actualSdkVersion.split("\\.");
        String[] vector2 = compareVersion.split("\\.");
        final int size = vector2.length;
        if (vector1.length < size) {
            return -1;
        }
        double allVersion1 = getVersionValue(vector1);
        // Scaling by 1000 for each missing part lines the shorter version up with the longer one,
        // treating the absent trailing parts as 0.
        double allVersion2 = getVersionValue(vector2) * Math.pow(1000, vector1.length - size);
        return Double.compare(allVersion1, allVersion2);
    }

    /**
     * Each part weighs 1000 times the part after it, so the order is exact only while every part
     * is below 1000. A part that does not parse as an integer adds 0.
     */
    private static double getVersionValue(String[] vector) {
        double sum = 0;
        for (int i = 0; i < vector.length; i++) {
            try {
                sum += Integer.valueOf(vector[i]) * Math.pow(1000, (vector.length - 1) - i);
            } catch (NumberFormatException e) {
                HwLogUtil.e(TAG, "compareSdkVersion sdkVersion has NumberFormatException");
            }
        }
        return sum;
    }
}
