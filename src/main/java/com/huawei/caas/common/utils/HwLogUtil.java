/*
 * Routes the SDK's log calls to two sinks, both under the tag CaasKit:<module>: the Android log,
 * and the UspLog library once setUspLogInit has marked it ready. setLogMask registers a fixed set
 * of sensitive field keys with UspLog.addFilter, grouped by feature in eight private helpers,
 * while setLogLevel and setLogMaskFlag pass settings straight to UspLog. Each d, i, w and e
 * overload funnels into a three-argument form whose boolean decides whether the Android log also
 * gets the line. The four-argument forms first append a short call chain built by getTrace. The
 * log file info object is only stored here, for other code to read back.
 */
package com.huawei.caas.common.utils;

import android.os.Process;
import android.util.Log;

import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.usp.UspLog;

/**
 * HwLogUtil, 用于日志打印及脱敏处理。
 *
 */
public class HwLogUtil {
    /**
     * 调试开关。
     */
    public static final boolean DEBUG = CompatibleUtil.getSystemProperty("ro.hwvoip.debug", false);
    /**
     * Usplog等级：error。
     */
    public static final int CAAS_LOG_LEVEL_ERROR = 1;
    /**
     * Usplog等级：warn。
     */
    public static final int CAAS_LOG_LEVEL_WARN = 2;
    /**
     * Usplog等级：info。
     */
    public static final int CAAS_LOG_LEVEL_INFO = 4;
    /**
     * Usplog等级：debug。
     */
    public static final int CAAS_LOG_LEVEL_DEBUG = 8;
    /**
     * Usplog等级：trace。
     */
    public static final int CAAS_LOG_LEVEL_TRACE = 0x20;
    /**
     * Usplog flag：unmasked。
     */
    public static final int CAAS_LOG_FLAG_UNMARK = 0x1000004;
    /**
     * Usplog flag：mask。
     */
    public static final int MASK_FLG_ENABLE = 1;
    /**
     * Usplog flag：unmask。
     */
    public static final int MASK_FLG_DISABLE = 0;
    /**
     * Every line is tagged with this value, a colon and the caller's module, so module Call gives
     * CaasKit:Call; getTrace's own error line uses this value alone.
     */
    private static final String TAG = "CaasKit";
    private static final String SPLIT_CHAR = ":";
    /**
     * getTrace's default window is frames 4, 5 and 6 of the current thread's stack, because the
     * end index is exclusive.
     */
    private static final int DEFAULT_TRACE_BEGIN_INDEX = 4;
    private static final int DEFAULT_TRACE_END_INDEX = 7;
    /**
     * Keys written with backslash-quote in the literal, like this one, hold the key wrapped in a
     * backslash and a quote on each side, while keys such as fileId hold plain quotes; both forms
     * are passed unchanged as filter keys.
     */
    private static final String LOG_MASK_SIGN = "\\\"sign\\\"";
    private static final String LOG_MASK_MERC_ORDER_NO = "\\\"mercOrderNo\\\"";
    private static final String LOG_MASK_CARRIER_CODE = "\\\"strCarrierCode\\\"";
    private static final String LOG_MASK_TRADE_SUMMARY = "\\\"tradeSummary\\\"";
    private static final String LOG_MASK_PHONE_NUMBER_LIST = "\\\"phoneNumberList\\\"";
    private static final String LOG_MASK_FILE_ID = "\"fileId\"";
    private static final String LOG_MASK_FILE_NAME = "\"fileName\"";
    /**
     * The payload key is kept in both forms, escaped here and plain-quoted in the next constant,
     * and maskRedPacketSensitiveLogs registers both.
     */
    private static final String LOG_MASK_PAY_LOAD_CREATE = "\\\"payload\\\"";
    private static final String LOG_MASK_PAY_LOAD_QUERY = "\"payload\"";
    private static final String LOG_MASK_FROM_NAME = "\\\"fromName\\\"";
    private static final String LOG_MASK_LOCATION = "\"location\"";
    private static final String LOG_MASK_CARRIER_ID = "\"carrierId\"";
    private static final String LOG_MASK_EVENT_CONTENT = "\\\"eventContent\\\"";
    private static final String LOG_MASK_STATUS_TEXT = "\\\"mStatusText\\\"";
    private static final String LOG_MASK_REMARK = "\"remark\"";
    /**
     * From here on most keys are bare words without quotes; phoneNumber, phoneNumbers, content,
     * contents, groupName, groupDescription and notes keep the quotes, and the two phone keys also
     * end with the colon.
     */
    private static final String LOG_MASK_AUTH_CODE = "authCode";
    private static final String LOG_MASK_BACKUP_URLS = "backupUrls";
    private static final String LOG_MASK_USER_ID = "userId";
    private static final String LOG_MASK_CONTENT_SHA256 = "contentSha256";
    private static final String LOG_MASK_ORIGINAL_SHA256 = "originalContentSha256";
    private static final String LOG_MASK_MEDIA_ID = "mediaId";
    private static final String LOG_MASK_ORIGINAL_MEDIA_ID = "originMediaId";
    private static final String LOG_MASK_THUMB_MEDIA_ID = "thumbMediaId";
    private static final String LOG_MASK_AND = "and";
    private static final String LOG_MASK_URL_CONTENT_SHA256 = "x-amz-content-sha256";
    private static final String LOG_MASK_PHONE_NUMBER = "\"phoneNumber\":";
    private static final String LOG_MASK_PHONE_NUMBERS = "\"phoneNumbers\":";
    private static final String LOG_MASK_HOST = "Host";
    private static final String LOG_MASK_CALLER_DISPLAY_NAME = "callerDisplayName";
    private static final String LOG_MASK_CONTENT = "\"content\"";
    private static final String LOG_MASK_CONTENTS = "\"contents\"";
    private static final String LOG_MASK_TITLE = "title";
    private static final String LOG_MASK_NICK_NAME = "nickName";
    private static final String LOG_MASK_USER_NICK_NAME = "userNickName";
    private static final String LOG_MASK_GROUP_NAME = "\"groupName\"";
    private static final String LOG_MASK_GROUP_NICK_NAME = "groupNickName";
    private static final String LOG_MASK_GROUP_DESCRIPTION = "\"groupDescription\"";
    private static final String LOG_MASK_GROUP_NOTES = "\"notes\"";
    private static final String LOG_MASK_CHANNEL_NAME = "channelName";
    private static final String LOG_MASK_ROOM_NAME = "roomName";
    private static final String LOG_MASK_TOKEN = "token";
    private static final String LOG_MASK_ECDH_PUBLIC_KEY = "ecdhPublicKey";
    private static final String LOG_MASK_PUBLIC_KEY = "publicKey";
    private static final String LOG_MASK_RTN_APP_KEY = "rtnAppKey";
    private static final String LOG_MASK_AES_KEY = "aesKey";
    private static final String LOG_MASK_ENCRYPT_KEY = "encryptKey";
    private static final String LOG_MASK_COM_TOKEN = "comToken";
    private static final String LOG_MASK_LATITUDE = "latitude";
    private static final String LOG_MASK_LONGITUDE = "longitude";
    private static final String LOG_MASK_QR_CODE = "qrCode";
    private static final String LOG_MASK_AUTHORIZATION = "Authorization";
    private static final String LOG_MASK_APP_SIGNATURE = "appSignature";
    private static final String LOG_MASK_ATTESTATION_CERTIFICATE = "attestationCertificate";
    private static final String LOG_MASK_CHALLENGEVALUE = "challengeValue";
    private static final String LOG_MASK_URL = "url";
    private static final String LOG_MASK_STUN_PUB_KEY = "stunPubKey";
    private static final String LOG_MASK_STORAGE_INFO = "storageInfo";

    /**
     * Numeric arguments for UspLog.addFilter; the zero constant below is always passed in the
     * second slot and, for some keys, also as the third and as the last argument.
     */
    private static final int LOG_MASK_START_INDEX = 3;
    private static final int LOG_MASK_START_INDEX_5 = 5;
    private static final int LOG_MASK_START_INDEX_7 = 7;
    private static final int LOG_MASK_START_INDEX_20 = 20;
    private static final int LOG_MASK_NO_SPLIT = 0;
    /**
     * Passed as the last argument for most keys; the long free-text keys content, contents, notes,
     * phoneNumberList and eventContent pass zero there instead.
     */
    private static final int LOG_MASK_SPLIT_COMMA = 32768;
    private static final int LOG_MASK_MARK_LENGTH = 64;
    private static final int LOG_MASK_MARK_LENGTH_128 = 128;
    private static final int LOG_MASK_MARK_LENGTH_512 = 512;
    // 脱敏长度最大值
    private static final int LOG_MASK_MARK_LENGTH_HTTP_MAX = 1655;
    /**
     * Length 4 goes only with the and and strCarrierCode keys; 20 goes with the three media id
     * keys, Host, latitude and longitude.
     */
    private static final int LOG_MASK_AND_MARK_LENGTH = 4;
    private static final int LOG_MASK_SDK_AND_MASK_LENGTH = 20;

    /**
     * Volatile so that a call to setUspLogInit on one thread is seen by log calls on other
     * threads; while it is false, a line reaches only the Android log, and only when the print
     * flag is true.
     */
    private static volatile boolean hasInitUspLog = false;
    /**
     * Starts as a default instance and is only kept for getLogFileInfo to return; setLogFileInfo
     * accepts null, and the getter then returns null.
     */
    private static HwLogFileInfo sLogInfo = new HwLogFileInfo();

    /**
     * Set the flag of unified service plaform log as inited.
     *
     */
    public static void setUspLogInit() {
        // The flag is set before the message below so that this line also goes to UspLog; in the
        // other order it would reach only the Android log.
        hasInitUspLog = true;
        i(TAG, "Usp log inited pid=" + Process.myPid() + " uid=" + Process.myUid());
    }

    /**
     * 设置Usplog等级。
     * @param logLevel log等级
     *
     */
    public static int setLogLevel(int logLevel) {
        // Forwards the level and returns UspLog's result unchanged; the log methods below pass the
        // level constants 1, 2, 4 and 8 with each line.
        return UspLog.setLogLevel(logLevel);
    }

    /**
     * Set the information of log file.
     *
     * @param logInfo contains infomation about log path and behavior.
     */
    public static void setLogFileInfo(HwLogFileInfo logInfo) {
        // There is no copy and no null check: the caller's object is kept, so later changes to it
        // show through getLogFileInfo.
        sLogInfo = logInfo;
    }

    /**
     * Get the information of log file.
     *
     * @return logInfo contains infomation about log path and behavior.
     */
    public static HwLogFileInfo getLogFileInfo() {
        return sLogInfo;
    }

    /**
     * Set the log filter.
     *
     */
    public static void setLogMask() {
        // Each call registers every key again through UspLog.addFilter, and nothing here records
        // an earlier run, so calling it twice repeats every registration.
        maskCommonSensitiveInfo();

        maskUserInfo();

        maskFileInfo();

        maskRcsSensitiveLogs();

        maskStorySensitiveLogs();

        maskMsnSensitiveLogs();

        maskRedPacketSensitiveLogs();

        maskP2pSensitiveLogs();
    }

    /**
     * p2p敏感logs脱敏。
     *
     */
    private static void maskP2pSensitiveLogs() {
        // The stun public key uses start 3 with the largest length, the same pairing as qrCode and
        // storageInfo.
        UspLog.addFilter(LOG_MASK_STUN_PUB_KEY, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
    }

    /**
     * 通用敏感信息定义
     */
    private static void maskCommonSensitiveInfo() {
        // Keys shared by all features; the start arguments here are zero, 3, 5, 7 or 20, and only
        // Host uses 20.
        UspLog.addFilter(LOG_MASK_AUTH_CODE, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_BACKUP_URLS, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        // 用户userId信息为敏感信息
        UspLog.addFilter(LOG_MASK_USER_ID, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_5, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_CONTENT_SHA256, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_5, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_ORIGINAL_SHA256, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_5, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_MEDIA_ID, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_5, LOG_MASK_SDK_AND_MASK_LENGTH,
            LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_ORIGINAL_MEDIA_ID, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_5, LOG_MASK_SDK_AND_MASK_LENGTH,
            LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_THUMB_MEDIA_ID, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_5, LOG_MASK_SDK_AND_MASK_LENGTH,
            LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_AND, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_AND_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_URL_CONTENT_SHA256, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_5, LOG_MASK_MARK_LENGTH,
            LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_PHONE_NUMBER, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_128,
            LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_PHONE_NUMBERS, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_128,
            LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_HOST, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_20, LOG_MASK_SDK_AND_MASK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_CALLER_DISPLAY_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH,
            LOG_MASK_SPLIT_COMMA);
        // content and contents pass zero as the last argument, unlike most keys, and use the
        // largest length.
        UspLog.addFilter(LOG_MASK_CONTENT, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_NO_SPLIT);
        UspLog.addFilter(LOG_MASK_CONTENTS, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_NO_SPLIT);
        UspLog.addFilter(LOG_MASK_TITLE, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_LOCATION, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_GROUP_DESCRIPTION, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_128,
            LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_AUTHORIZATION, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_URL, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_STORAGE_INFO, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
    }

    /**
     * Messaging keys: nicknames, group name and notes, QR codes and coordinates; notes passes zero
     * as the last argument, the same as content.
     */
    private static void maskMsnSensitiveLogs() {
        UspLog.addFilter(LOG_MASK_NICK_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_USER_NICK_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_GROUP_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_GROUP_NICK_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_GROUP_NOTES, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_NO_SPLIT);
        UspLog.addFilter(LOG_MASK_QR_CODE, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_LATITUDE, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_SDK_AND_MASK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_LONGITUDE, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_SDK_AND_MASK_LENGTH, LOG_MASK_SPLIT_COMMA);
    }

    /**
     * Identity and key material: all five key and token entries use length 512, and all use start
     * 7 except ecdhPublicKey and publicKey, which pass zero.
     */
    private static void maskUserInfo() {
        UspLog.addFilter(LOG_MASK_FROM_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_PHONE_NUMBER_LIST, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_NO_SPLIT);
        UspLog.addFilter(LOG_MASK_ECDH_PUBLIC_KEY, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_512, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_PUBLIC_KEY, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_512, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_RTN_APP_KEY, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_512, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_AES_KEY, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_512, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_ENCRYPT_KEY, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_512, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_COM_TOKEN, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_512, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_TOKEN, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_512, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_CHANNEL_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_ROOM_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_EVENT_CONTENT, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_NO_SPLIT);
    }

    /**
     * Both file keys use the plain-quoted form; fileName passes zero where fileId passes start 5.
     */
    private static void maskFileInfo() {
        UspLog.addFilter(LOG_MASK_FILE_ID, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_5, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_FILE_NAME, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
    }

    /**
     * strCarrierCode is escaped and uses the short length 4, while carrierId is plain-quoted with
     * start 3 and length 128.
     */
    private static void maskRcsSensitiveLogs() {
        UspLog.addFilter(LOG_MASK_APP_SIGNATURE, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_ATTESTATION_CERTIFICATE, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH_128,
            LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_CARRIER_CODE, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_AND_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_CARRIER_ID, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_CHALLENGEVALUE, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_128, LOG_MASK_SPLIT_COMMA);
    }

    private static void maskStorySensitiveLogs() {
        // The only story key is the escaped mStatusText, registered with the largest length.
        UspLog.addFilter(LOG_MASK_STATUS_TEXT, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
    }

    /**
     * Payment fields all use the largest length; sign and mercOrderNo use start 7 and the other
     * four pass zero.
     */
    private static void maskRedPacketSensitiveLogs() {
        UspLog.addFilter(LOG_MASK_MERC_ORDER_NO, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_TRADE_SUMMARY, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_PAY_LOAD_CREATE, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_PAY_LOAD_QUERY, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_SIGN, LOG_MASK_NO_SPLIT, LOG_MASK_START_INDEX_7, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
        UspLog.addFilter(LOG_MASK_REMARK, LOG_MASK_NO_SPLIT, LOG_MASK_NO_SPLIT, LOG_MASK_MARK_LENGTH_HTTP_MAX, LOG_MASK_SPLIT_COMMA);
    }

    /**
     * Log debug info.
     *
     * @param module name
     * @param info content
     * @param isOnlyPrintInfo is only print info
     */
    public static void d(String module, String info, boolean isOnlyPrintInfo) {
        // The flag only decides whether the Android log also gets the line. The UspLog copy below
        // depends only on hasInitUspLog, so passing false before UspLog is ready writes the line
        // nowhere.
        if (isOnlyPrintInfo) {
            Log.d(TAG + SPLIT_CHAR + module, info);
        }
        if (hasInitUspLog) {
            // unmark gets the debug level 8; the i, w and e variants differ from this method only
            // in this level and in the android.util.Log method they call.
            UspLog.unmark(TAG + SPLIT_CHAR + module, info, HwLogUtil.CAAS_LOG_LEVEL_DEBUG);
        }
    }

    /**
     * Log debug info.
     *
     * @param module name
     * @param info content
     * @param addTrace add trace
     */
    public static void d(String module, String info, boolean isOnlyPrintInfo, boolean addTrace) {
        // With addTrace, the text becomes info, a comma and a space, then up to three frames, for
        // example "sent, Foo.bar <- Baz.run"; otherwise info passes through unchanged.
        d(module, addTrace ? info + ", " + getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX) : info, isOnlyPrintInfo);
    }

    /**
     * Log info info.
     *
     * @param module name
     * @param info content
     * @param isOnlyPrintInfo is only print info
     */
    public static void i(String module, String info, boolean isOnlyPrintInfo) {
        if (isOnlyPrintInfo) {
            Log.i(TAG + SPLIT_CHAR + module, info);
        }
        if (hasInitUspLog) {
            // Level 4, the info constant.
            UspLog.unmark(TAG + SPLIT_CHAR + module, info, HwLogUtil.CAAS_LOG_LEVEL_INFO);
        }
    }

    /**
     * Log info info.
     *
     * @param module name
     * @param info content
     * @param addTrace add trace
     */
    public static void i(String module, String info, boolean isOnlyPrintInfo, boolean addTrace) {
        i(module, addTrace ? info + ", " + getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX) : info, isOnlyPrintInfo);
    }

    /**
     * Log warn info.
     *
     * @param module name
     * @param info content
     * @param isOnlyPrintInfo is only print info
     */
    public static void w(String module, String info, boolean isOnlyPrintInfo) {
        if (isOnlyPrintInfo) {
            Log.w(TAG + SPLIT_CHAR + module, info);
        }
        if (hasInitUspLog) {
            // Level 2, the warn constant, paired with Android's warn level above.
            UspLog.unmark(TAG + SPLIT_CHAR + module, info, HwLogUtil.CAAS_LOG_LEVEL_WARN);
        }
    }

    /**
     * Log warn info.
     *
     * @param module name
     * @param info content
     * @param addTrace add trace
     */
    public static void w(String module, String info, boolean isOnlyPrintInfo, boolean addTrace) {
        w(module, addTrace ? info + ", " + getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX) : info, isOnlyPrintInfo);
    }

    /**
     * Log error info.
     *
     * @param module name
     * @param info content
     * @param isOnlyPrintInfo is only print info
     */
    public static void e(String module, String info, boolean isOnlyPrintInfo) {
        if (isOnlyPrintInfo) {
            Log.e(TAG + SPLIT_CHAR + module, info);
        }
        if (hasInitUspLog) {
            // Level 1, the smallest of the level constants, marks errors.
            UspLog.unmark(TAG + SPLIT_CHAR + module, info, HwLogUtil.CAAS_LOG_LEVEL_ERROR);
        }
    }

    /**
     * Log error info.
     *
     * @param module name
     * @param info content
     * @param addTrace add trace
     */
    public static void e(String module, String info, boolean isOnlyPrintInfo, boolean addTrace) {
        e(module, addTrace ? info + ", " + getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX) : info, isOnlyPrintInfo);
    }

    /**
     * Log debug info.
     *
     * @param module name
     * @param info content
     */
    public static void d(String module, String info) {
        // The short forms always pass true, so the Android log gets the line, and UspLog gets it
        // too once it is ready.
        d(module, info, true);
    }

    /**
     * Log info info.
     *
     * @param module name
     * @param info content
     */
    public static void i(String module, String info) {
        i(module, info, true);
    }

    /**
     * Log warn info.
     *
     * @param module name
     * @param info content
     */
    public static void w(String module, String info) {
        w(module, info, true);
    }

    /**
     * Log error info.
     *
     * @param module name
     * @param info content
     */
    public static void e(String module, String info) {
        e(module, info, true);
    }

    /**
     * 设置脱敏状态。
     * @param logMaskFlag 脱敏状态
     *
     */
    public static void setLogMaskFlag(int logMaskFlag) {
        // Passes the flag straight to UspLog; MASK_FLG_ENABLE (1) and MASK_FLG_DISABLE (0) are the
        // two values this class declares for it.
        UspLog.setLogMaskFlag(logMaskFlag);
    }

    /**
     * Get the trace info which between the first index and the last index.
     *
     * @param begin the first index
     * @param end the last index
     *
     * @return get trace info
     */
    public static String getTrace(int begin, int end) {
        // A negative begin, or an end below begin, logs to the Android log under the bare tag and
        // returns an empty string; begin equal to end passes this check and also returns an empty
        // string.
        if (begin < 0 || end < begin) {
            Log.e(TAG, "getTrace: invalid params, " + begin + "-" + end);
            return "";
        }

        // The array starts at the top of this thread's stack, so the indices count outward from
        // the current call.
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        // Clamping end to the array length keeps a short stack in bounds: end 7 with 6 frames
        // stops at index 5. If begin is at or past the length, the loop never runs and the result
        // is empty.
        int traceLength = Math.min(end, traceElements.length);
        StringBuilder trace = new StringBuilder();

        int index = begin;
        while (index < traceLength) {
            trace.append(getClassSimpleName(traceElements[index].getClassName()));
            trace.append(".");
            trace.append(traceElements[index].getMethodName());
            // The separator goes only between frames, so frames 4 to 6 give A.x <- B.y <- C.z with
            // no trailing arrow.
            if (++index != traceLength) {
                trace.append(" <- ");
            }
        }

        return trace.toString();
    }

    /**
     * Get the trace info between the default first index and last index.
     *
     * @return get trace info
     */
    public static String getTrace() {
        // This wrapper is itself a stack frame, so the fixed window 4 to 7 reaches one frame less
        // far up the call chain than when the addTrace overloads call the two-argument form
        // directly.
        return getTrace(DEFAULT_TRACE_BEGIN_INDEX, DEFAULT_TRACE_END_INDEX);
    }

    private static String getClassSimpleName(String className) {
        // A null class name gives an empty string, so the trace shows only the dot and the method
        // name for that frame.
        if (className == null) {
            return "";
        }
        int pos = className.lastIndexOf(".");
        // pos > 0 needs a dot after the first character: com.a.Outer$Inner gives Outer$Inner, and
        // a name with no dot, or only a leading dot, is returned whole.
        return pos > 0 ? className.substring(pos + 1) : className;
    }
}
