package com.huawei.caas.utils;

import android.text.TextUtils;

import com.huawei.usp.UspLog;

/**
 * Caas sdk for log
 */
public final class HwLogUtil {
    /**
     * Filter arguments for the userId log mask, passed to UspLog as they stand.
     */
    private static final int LOG_MASK_START_INDEX = 5;
    private static final int LOG_MASK_MARK_LENGTH = 64;
    private static final int LOG_MASK_SPLIT_COMMA = 0x8000;
    private static final int USER_ID_PRINT_BITS = 4;
    private static final String TAG = "HIRTX";
    private static final String LOG_MASK_USER_ID = "userId";
    private static final String SPLIT_CHAR = ":";

    private HwLogUtil() {
    }

    /**
     * Set log mask
     */
    public static void setLogMask() {
        UspLog.addFilter(LOG_MASK_USER_ID, 0, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH,
                LOG_MASK_SPLIT_COMMA);
    }

    /**
     * debug log
     *
     * @param tag tag
     * @param logInfo log information
     */
    public static void d(String tag, String logInfo) {
        // All tags are prefixed, e.g. tag "UspHiTrace" is logged as "HIRTX:UspHiTrace".
        UspLog.d(TAG + SPLIT_CHAR + tag, logInfo);
    }

    /**
     * info log
     *
     * @param tag tag
     * @param logInfo log information
     */
    public static void i(String tag, String logInfo) {
        UspLog.i(TAG + SPLIT_CHAR + tag, logInfo);
    }

    /**
     * warning log
     *
     * @param tag  tag
     * @param logInfo log information
     */
    public static void w(String tag, String logInfo) {
        UspLog.w(TAG + SPLIT_CHAR + tag, logInfo);
    }

    /**
     * error log
     *
     * @param tag  tag
     * @param logInfo  log information
     */
    public static void e(String tag, String logInfo) {
        UspLog.e(TAG + SPLIT_CHAR + tag, logInfo);
    }

    /**
     * Get userId after shielding
     *
     * @param userId userId
     * @return String
     */
    public static String getMaskedUserId(String userId) {
        // Keeps only the last four characters, e.g. "abcdef12" becomes "ef12"; ids of four
        // characters or fewer, empty or null are shown as "****".
        String retUserId = "****";
        if (!TextUtils.isEmpty(userId) && userId.length() > USER_ID_PRINT_BITS) {
            retUserId = userId.substring(userId.length() - USER_ID_PRINT_BITS);
        }
        return retUserId;
    }
}
