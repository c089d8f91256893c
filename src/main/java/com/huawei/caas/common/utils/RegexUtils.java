package com.huawei.caas.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Regular expression check of the input.
 *
 */
public class RegexUtils {
    public static final int MIN_THUMBNAIL_VERSIONID = 0;

    private static final String TAG = "RegexUtils";

    private static final int MAX_CONTENT_LENGTH = 1000;

    private static final HashMap<String, Pattern> PATTERN_HASH_MAP = new HashMap<>(8);

    private static final String REGEX_NUMERIC = "^\\d+$";

    private static final boolean IS_RESTRICT_CHECK = false;

    /**
     * Charset used to measure message content in bytes in isValidContent; set once in the static
     * block below.
     */
    private static Charset sMsgCodingSet;

    static {
        // StandardCharsets only exists from API 19 (KITKAT); older devices look UTF-8 up by name
        // and fall back to the platform default if that lookup fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sMsgCodingSet = StandardCharsets.UTF_8;
        } else {
            Charset tempSet;
            try {
                tempSet = Charset.forName("utf-8");
            } catch (UnsupportedCharsetException errs) {
                tempSet = Charset.defaultCharset();
            }
            sMsgCodingSet = tempSet;
        }
    }

    public static boolean isNumeric(String content) {
        return match(REGEX_NUMERIC, content, true);
    }

    /**
     * Returns a cached compiled Pattern for the regex, compiling it on first use; access to the
     * map is serialized on the map itself.
     */
    private static Pattern getPattern(String regex) {
        synchronized (PATTERN_HASH_MAP) {
            Pattern pattern = PATTERN_HASH_MAP.get(regex);
            if (pattern == null) {
                pattern = Pattern.compile(regex);
            }
            // Re-putting an already cached pattern is harmless because the same instance is stored
            // again.
            PATTERN_HASH_MAP.put(regex, pattern);
            return pattern;
        }
    }

    /**
     * accountId
     *
     * @param accountId accountId
     * @param required required
     * @return boolean
     */
    public static boolean isAccountId(String accountId, boolean required) {
        final String regex = "^[0-9a-z]{64}$";
        boolean matchState = match(regex, accountId, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (accountId) validate fail.");
        }
        return matchState;
    }

    /**
     * The length is range of 42 to 64.
     *
     * @param deviceId deviceId
     * @param required required
     * @return boolean
     */
    public static boolean isDeviceId(String deviceId, boolean required) {
        final String regex = "^[0-9a-z]{42,64}$";
        boolean matchState = match(regex, deviceId, required);
        if (!matchState) {
            HwLogUtil.e(TAG, String.format(Locale.ROOT, "device id %s is invalid",
                    MoreStrings.maskPhoneNumber(deviceId)));
        }
        return matchState;
    }

    /**
     * isDeviceId
     *
     * @param deviceId deviceId
     * @return boolean
     */
    public static boolean isDeviceIdValid(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            HwLogUtil.e(TAG, "device id is empty.");
            return false;
        }
        return true;
    }

    /**
     * phoneNumber
     *
     * @param phoneNumber phoneNumber
     * @param required required
     * @return boolean
     */
    public static boolean isPhoneNumber(String phoneNumber, boolean required) {
        // Accepts a +86, 0086 or 86 prefix followed by an 11-digit number starting with 1, e.g.
        // "+8613812345678".
        final String regex = "^(\\+86|0086|86)1[0-9]{10}$";
        boolean matchState = match(regex, phoneNumber, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "isPhoneNumber Param (phoneNumber) validate fail.");
        }
        return matchState;
    }

    /**
     * phoneNumber
     *
     * @param phoneNumber phoneNumber
     * @param required required
     * @return boolean
     */
    public static boolean isPhoneNumberValid(String phoneNumber, boolean required) {
        // Optional leading '+' or digit, then at least one digit; "+1" passes, a lone "+" fails.
        final String regex = "^(\\+|[0-9])?[0-9]+$";
        boolean matchState = matchNumber(regex, phoneNumber, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "isPhoneNumberValid Param (phoneNumber) validate fail.");
        }
        return matchState;
    }

    /**
     * AccessToken
     *
     * @param accessToken accessToken
     * @return boolean
     */
    public static boolean isAccessToken(String accessToken) {
        // Between 64 and 1000 characters drawn from letters, digits, '=', '/' and '+'.
        final String regex = "^[0-9a-zA-Z=/+]{64,1000}$";
        boolean matchState = match(regex, accessToken, true);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (accessToken) validate fail.");
        }
        return matchState;
    }

    /**
     * smsCode
     *
     * @param smsCode smsCode
     * @param required required
     * @return boolean
     */
    public static boolean isSmsCode(String smsCode, boolean required) {
        final String regex = "^[0-9]{6}$";
        boolean matchState = match(regex, smsCode, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (smsCode) validate fail.");
        }
        return matchState;
    }

    /**
     * countryCode
     *
     * @param countryCode countryCode
     * @param required required
     * @return boolean
     */
    public static boolean isCountryCode(String countryCode, boolean required) {
        final String regex = "^[a-zA-Z]{2}$";
        boolean matchState = match(regex, countryCode, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (countryCode) validate fail.");
        }
        return matchState;
    }

    /**
     * userId
     *
     * @param userId userId
     * @param required required
     * @return boolean
     */
    public static boolean isUserId(String userId, boolean required) {
        // No trailing anchor, but matches() still demands the whole string, so only 1 to 30 digits
        // pass; "123abc" fails.
        final String regex = "^[0-9]{1,30}";
        boolean matchState = match(regex, userId, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (userId) validate fail.");
        }
        return matchState;
    }

    /**
     * deviceType
     *
     * @param deviceType deviceType
     * @param required required
     * @return boolean
     */
    public static boolean isDeviceType(Integer deviceType, boolean required) {
        if (deviceType == null) {
            return !required;
        }
        // Accepts 1 to Short.MAX_VALUE (32767); zero and negatives fail.
        return !(deviceType <= 0 || deviceType > Short.MAX_VALUE);
    }

    /**
     * deviceModel
     *
     * @param deviceModel deviceModel
     * @param required required
     * @return boolean
     */
    public static boolean isDeviceModel(String deviceModel, boolean required) {
        boolean result = true;
        // An empty model fails only when required; otherwise any value passes and no content is
        // checked.
        if (TextUtils.isEmpty(deviceModel) && required) {
            result = false;
        }
        if (!result) {
            HwLogUtil.e(TAG, "Param (deviceModel) validate fail.");
        }
        return result;
    }

    /**
     * profile
     *
     * @param profile profile
     * @param required required
     * @return boolean
     */
    public static boolean isProfile(String profile, boolean required) {
        // When not required, the profile is not inspected at all.
        if (!required) {
            return true;
        }

        if (TextUtils.isEmpty(profile)) {
            HwLogUtil.e(TAG, "Param (profile) validate fail.");
            return false;
        }
        return true;
    }

    /**
     * policy
     *
     * @param policy policy
     * @param required required
     * @return boolean
     */
    public static boolean isPolicy(String policy, boolean required) {
        // Must start with {" and end with }; the middle is 0 to 1018 characters, so at most 1022
        // in total. '.' does not match line breaks.
        final String regex = "^\\{\\\".{0,1018}\\}$";
        boolean matchState = match(regex, policy, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (policy) validate fail.");
        }
        return matchState;
    }

    /**
     * deviceComId
     *
     * @param deviceComId deviceComId
     * @return boolean
     */
    public static boolean isDeviceComId(String deviceComId) {
        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.e(TAG, "Param (deviceComId) validate fail.");
            return false;
        }
        return true;
    }

    /**
     * isPhoneNumbers
     *
     * @param phoneNumbers phoneNumbers
     * @param maxLength maxLength
     * @param required required
     * @return boolean
     */
    public static boolean isPhoneNumbers(List<String> phoneNumbers, int maxLength, boolean required) {
        // A null or empty list is judged by required alone; any other list fails only when it has
        // more than maxLength entries.
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            return !required;
        }

        return phoneNumbers.size() <= maxLength;
    }

    /**
     * checkPhoneNumberAndSize
     *
     * @param phoneNumbers phoneNumbers
     * @param maxLength maxLength
     * @return boolean
     */
    public static boolean checkPhoneNumberAndSize(List<String> phoneNumbers, int maxLength) {
        // Unlike isPhoneNumbers, null or empty always fails here.
        return phoneNumbers != null && !phoneNumbers.isEmpty() && phoneNumbers.size() <= maxLength;
    }

    /**
     * onlyCheckPhoneNumbersSize
     *
     * @param phoneNumbers phoneNumbers
     * @param maxLength maxLength
     * @return boolean
     */
    public static boolean onlyCheckPhoneNumbersSize(List<String> phoneNumbers, int maxLength) {
        // A null list passes; only the size is limited.
        return phoneNumbers == null || phoneNumbers.size() <= maxLength;
    }

    /**
     * deviceComIds
     *
     * @param deviceComIds deviceComIds
     * @return boolean
     */
    public static boolean isDeviceComIds(List<String> deviceComIds) {
        // An empty list passes, since no element fails.
        if (deviceComIds == null) {
            return false;
        }
        for (String deviceComId : deviceComIds) {
            if (!isDeviceComId(deviceComId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * deviceIds
     *
     * @param deviceIds deviceIds
     * @return boolean
     */
    public static boolean isDeviceIds(List<String> deviceIds) {
        if (deviceIds == null) {
            return false;
        }
        for (String deviceId : deviceIds) {
            if (!isDeviceIdValid(deviceId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * queryType
     *
     * @param queryType queryType
     * @param required required
     * @return boolean
     */
    public static boolean isQueryType(String queryType, boolean required) {
        // Alternation without anchors still needs a full match, so only the three exact words
        // pass.
        final String regex = "deviceId|phoneNumber|deviceComId";
        boolean matchState = match(regex, queryType, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (queryType) validate fail.");
        }
        return matchState;
    }

    /**
     * resourceType
     *
     * @param resourceType resourceType
     * @param required required
     * @return boolean
     */
    public static boolean isResourceType(String resourceType, boolean required) {
        if (TextUtils.isEmpty(resourceType)) {
            return !required;
        }
        return true;
    }

    /**
     * version
     *
     * @param version version
     * @param required required
     * @return boolean
     */
    public static boolean isVersionNumber(String version, boolean required) {
        final String regex = "\\d{1,3}(\\.\\d{1,3}){0,3}$";
        boolean matchState = match(regex, version, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (version) validate fail.");
        }
        return matchState;
    }

    /**
     * fileName
     *
     * @param fileName fileName
     * @param required required
     * @return boolean
     */
    public static boolean isThumbnailFileName(String fileName, boolean required) {
        if (fileName == null || fileName.isEmpty()) {
            return !required;
        }
        return true;
    }

    /**
     * profilePictureVer
     *
     * @param profilePictureVer profilePictureVer
     * @return boolean
     */
    public static boolean isProfilePictureVerValid(Integer profilePictureVer) {
        if (profilePictureVer == null || profilePictureVer < 0) {
            HwLogUtil.e(TAG, "Param (profilePictureVer) validate fail.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * isContactIdValid
     *
     * @param contactId contactId
     * @return boolean
     */
    public static boolean isContactIdValid(Long contactId) {
        if (contactId == null || contactId < 0) {
            HwLogUtil.e(TAG, "Param (contactId) validate fail.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * It indicates message.
     *
     * @param context contexts.
     * @param content content
     * @param required required
     * @return valid
     */
    public static boolean isValidContent(Context context, String content, boolean required) {
        if (content == null) {
            return !required;
        }
        // Byte limit: the stored "maxTextLength" preference when a context is given and the value
        // is positive, otherwise MAX_CONTENT_LENGTH (1000).
        int maxContentLength = MAX_CONTENT_LENGTH;
        if (context == null) {
            //  calc content according to default length.
        } else {
            maxContentLength = SharedPreferencesUtils.getInt(context, "maxTextLength");
            if (maxContentLength <= 0) {
                maxContentLength = MAX_CONTENT_LENGTH;
            }
        }
        // Counts encoded bytes, not characters, and the limit is exclusive: with 1000, a 999-byte
        // message passes and a 1000-byte one fails. A 3-byte UTF-8 character uses 3 of the budget.
        return content != null && content.getBytes(sMsgCodingSet).length < maxContentLength;
    }

    /**
     * It indicates list.
     *
     * @param list List
     * @param maxSize maxSize
     * @param <T> T
     * @return valid
     */
    public static <T> boolean isListValid(List<T> list, Integer maxSize) {
        // Null or empty always fails; a null maxSize means no upper limit.
        if (list == null || list.isEmpty()) {
            HwLogUtil.e(TAG, "Param (list) validate fail: list is null or empty.");
            return false;
        }

        if (maxSize != null && list.size() > maxSize) {
            HwLogUtil.e(TAG, "Param (list) validate fail:the number of list elements exceeds the maximum.");
            return false;
        }

        return true;
    }

    /**
     * isNonNegitiveNum
     *
     * @param number number
     * @param required boolean
     * @return boolean
     */
    public static boolean isNonNegitiveNum(long number, boolean required) {
        // With matches(), this accepts "0" or a number without a leading zero; String.valueOf of a
        // negative long starts with '-', so negatives fail.
        final String regex = "^[1-9]\\d*|0$";
        // The string from String.valueOf is never empty, so required has no effect here.
        boolean matchState = match(regex, String.valueOf(number), required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (isNonNegitiveNum) validate fail. " + number);
        }
        return matchState;
    }

    /**
     * isMediaId
     *
     * @param mediaId media Id
     * @param required boolean
     * @return boolean
     */
    public static boolean isMediaId(String mediaId, boolean required) {
        final String regex = "^[A-Za-z0-9]+$";
        boolean matchState = match(regex, mediaId, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (isMediaId) validate fail " + mediaId);
        }
        return matchState;
    }

    /**
     * Same rule as match, but compiles the regex on every call instead of using the cache.
     */
    private static boolean matchNumber(String regex, String string, boolean required) {
        if (string == null || string.length() == 0) {
            return !required;
        }
        // Never reached, since the empty case already returned above.
        if (string.isEmpty()) {
            return false;
        }
        return Pattern.compile(regex).matcher(string).matches();
    }

    /**
     * Null or empty input passes only when the value is not required; any other input must match
     * the whole regex.
     */
    private static boolean match(final String regex, final String string, boolean required) {
        if (string == null || string.isEmpty()) {
            return !required;
        }
        // Locks on the cached Pattern, so all matches against the same regex run one at a time.
        synchronized (getPattern(regex)) {
            return getPattern(regex).matcher(string).matches();
        }
    }

    /**
     * Reports invalid data.
     *
     * @param errorMessage The error message.
     */
    public static final void reportInvalidData(String errorMessage) {
        HwLogUtil.e(TAG, errorMessage);
    }

    /**
     * Reports invalid data.
     *
     * @param errorMessage The error message.
     * @param data to be dumpped.
     */
    public static final void reportInvalidData(String errorMessage, Object data) {
        // Logs "NUL" when data is null, since toString cannot be called.
        HwLogUtil.e(TAG, errorMessage + " data: " + ((data == null) ? "NUL" : data.toString()));
    }

    /**
     * geocode.
     *
     * @param geocode geocode
     * @param required required
     * @return boolean
     */
    public static boolean isGeocode(String geocode, boolean required) {
        final String regex = "^\\d{6}$";
        boolean matchState = match(regex, geocode, required);
        if (!matchState) {
            HwLogUtil.e(TAG, "Param (geocode) validate fail.");
        }
        return matchState;
    }

    /**
     * It indicates operationType.
     *
     * @param operationType operationType
     * @return valid
     */
    public static boolean isOperationType(int operationType) {
        // Only 0, 1 and 2 are accepted.
        return operationType >= 0 && operationType <= 2;
    }

    /**
     * It indicates isVersionId.
     *
     * @param versionId versionId
     * @return valid
     */
    public static boolean isVersionId(int versionId) {
        return versionId >= 0;
    }
}
