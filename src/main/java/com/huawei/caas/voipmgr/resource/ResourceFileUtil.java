/*
 * Resolves resource file names to paths inside the app's private files directory, refusing any
 * that resolve outside it, and checks whether the tone set for the current locale language is
 * present. It also offers small checks for non-empty JSON arrays and for names free of path-unsafe
 * characters. The supported tone languages are read once, when the class initializes, from a
 * string-array resource named by the constants near the end.
 */
package com.huawei.caas.voipmgr.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class ResourceFileUtil {
    /**
     * File names the tone check expects under the per-language tone directory; both MPC constants
     * name the same file, and checkToneResExist checks neither.
     */
    public static final String TONE_BUSY_FILE_NAME = "0001_busy.ogg";

    public static final String TONE_NO_RESPONE_FILE_NAME = "0080_no_response.ogg";

    public static final String TONE_UNREACHABLE_FILE_NAME = "0020_unreachable.ogg";

    public static final String TONE_WAITING_FILE_NAME = "3_waiting.ogg";

    public static final String TONE_PEER_HICALL_DISABLE_FILE_NAME = "1_peer_hicall_disable.ogg";

    public static final String TONE_REMOTE_POWER_OFF = "power_off.ogg";

    public static final String TONE_OFFLINE_TOO_LONG = "offline_too_long.ogg";

    public static final String TONE_MPC_ADD_NEW_PARTY = "mpc_join.ogg";

    public static final String TONE_MPC_ACTIVE = "mpc_join.ogg";

    public static final String FILE_PATH_SEPARATION = "/";

    public static final String TONE_RES_FILE_PATH = "/HuaweiToneResource/";

    private static final String TAG = ResourceFileUtil.class.getSimpleName();

    /**
     * Filled by an instance initializer of an anonymous HashSet subclass during class
     * initialization, so if the engine context is missing at that moment the set starts empty. The
     * resource name constants further down are compile-time constants, so they can be used here
     * although they are declared later.
     */
    public static final Set<String> TONE_SUPPORT_LANGUAGE = new HashSet<String>() {
        {
            String[] supportLanguages = ResourceFileUtil.getSupportLanguages();
            if (supportLanguages != null) {
                addAll(Arrays.asList(supportLanguages));
            }
        }
    };

    private ResourceFileUtil() {}

    public static File getOriginalResourceFile(Context context, String originalResFileName) {
        if (context == null) {
            HwLogUtil.e(TAG, "getOriginalResourceFile context is null.");
            return null;
        }

        if (originalResFileName == null) {
            HwLogUtil.e(TAG, "getOriginalResourceFile originalResFileName is null.");
            return null;
        }

        String originalPathPrefix;
        try {
            originalPathPrefix = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "file path not exist.");
            return null;
        }

        // A separator is inserted only when neither the prefix ends with one nor the name starts
        // with one; prefix /d/files and name tones/a.ogg give /d/files/tones/a.ogg.
        String originalFullPath;
        if (originalPathPrefix.endsWith(FILE_PATH_SEPARATION)
            || originalResFileName.startsWith(FILE_PATH_SEPARATION)) {
            originalFullPath = originalPathPrefix + originalResFileName;
        } else {
            originalFullPath = originalPathPrefix + FILE_PATH_SEPARATION + originalResFileName;
        }
        File originalFile = new File(originalFullPath);
        String basePath = originalPathPrefix.endsWith(FILE_PATH_SEPARATION)
            ? originalPathPrefix : originalPathPrefix + FILE_PATH_SEPARATION;
        try {
            // Containment is tested on the canonical path, so .. segments and symbolic links are
            // resolved first, and a name like ../x ends up outside and returns null. The trailing
            // separator on basePath keeps a sibling such as /d/files2 from matching /d/files, and
            // the File returned is the joined, non-canonical one.
            if (!originalFile.getCanonicalPath().startsWith(basePath)) {
                HwLogUtil.e(TAG, "getOriginalResourceFile path is outside files dir.");
                return null;
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "getOriginalResourceFile canonical path error.");
            return null;
        }
        return originalFile;
    }

    public static boolean checkToneResExist(Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "checkToneResExist context is null.");
            return false;
        }

        // The language comes from the configuration locale, for example en, and names the
        // subdirectory under TONE_RES_FILE_PATH; it is not checked against TONE_SUPPORT_LANGUAGE
        // here.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String originalPathPrefix;

        try {
            originalPathPrefix = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "file path not exist.");
            return false;
        }

        StringBuilder filePath =
            new StringBuilder(originalPathPrefix).append(TONE_RES_FILE_PATH).append(language)
                .append(FILE_PATH_SEPARATION);

        // Seven files must all exist; the first missing one returns false.
        if (!new File(filePath.toString() + TONE_BUSY_FILE_NAME).exists()) {
            return false;
        }

        if (!new File(filePath.toString() + TONE_NO_RESPONE_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(filePath.toString() + TONE_UNREACHABLE_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(filePath.toString() + TONE_WAITING_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(filePath.toString() + TONE_PEER_HICALL_DISABLE_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(filePath.toString() + TONE_REMOTE_POWER_OFF).exists()) {
            return false;
        }
        if (!new File(filePath.toString() + TONE_OFFLINE_TOO_LONG).exists()) {
            return false;
        }
        return true;
    }

    public static boolean isJsonArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        int len;
        try {
            JSONArray jsonArray = new JSONArray(json);
            len = jsonArray.length();
        } catch (JSONException e) {
            HwLogUtil.e(TAG, "isJsonArray - JSONException");
            return false;
        }

        // The whole text must parse as an array: an object, malformed text or an empty array such
        // as [] all give false.
        if (len == 0) {
            return false;
        }

        return true;
    }

    private static final String TONG_RESOURCE_TYPE = "array";

    private static final String TONG_RESOURCE_NAME = "language";

    private static String[] getSupportLanguages() {
        Context context = HwCaasEngine.getContext();
        if (context == null) {
            HwLogUtil.e(TAG, "context null");
            return null;
        }
        if (context.getResources() == null) {
            HwLogUtil.e(TAG, "context.getResources null");
            return null;
        }
        if (context.getPackageManager() == null) {
            HwLogUtil.e(TAG, "context getPackageManager null");
            return null;
        }
        String[] languages = null;
        try {
            // getIdentifier gives 0 when no array named language exists in this package.
            int resourceId = context.getResources()
                .getIdentifier(TONG_RESOURCE_NAME, TONG_RESOURCE_TYPE, context.getPackageName());
            // The array is read through the package manager's Resources for this same package
            // name.
            Resources resource =
                context.getPackageManager().getResourcesForApplication(context.getPackageName());
            if (resource == null) {
                HwLogUtil.e(TAG, "context resources null");
                return null;
            }
            languages = resource.getStringArray(resourceId);
        } catch (PackageManager.NameNotFoundException e) {
            HwLogUtil.e(TAG, "NameNotFoundException");
        }
        return languages;
    }

    /**
     * True only if the whole name is one or more characters long and contains none of backslash,
     * slash, colon, asterisk, question mark, double quote, angle brackets, vertical bar, carriage
     * return or line feed.
     */
    public static boolean isValidName(String name) {
        String illegal = "\\\\/:*?\"<>|\r\n";
        Pattern pattern = Pattern.compile("([^" + illegal + "]+$)");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }
}
