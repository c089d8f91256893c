package com.huawei.caas.common.utils;

import java.util.List;

/**
 * For Hide IP or IPV6 etc ...
 */
public class MoreStrings {
    public static final boolean IS_DEBUG_MODE = false;
    private static final int IPV4_TOTAL_FIELD_SIZE = 4;
    private static final int IPV4_UNMASK_FIELD_SIZE = 2;

    private MoreStrings() {
    }

    /**
     * Convert number to safetly string
     *
     * @param num Input number
     * @return Converted string
     */
    public static String toSafeString(long num) {
        return toSafeString(Long.toHexString(num));
    }

    /**
     * Convert number to safetly string
     *
     * @param num Input number
     * @return Converted string
     */
    public static String toSafeString(int num) {
        return toSafeString(Integer.toHexString(num));
    }

    /**
     * Convert string to safetly string
     *
     * @param num Input string
     * @return Converted string
     */
    public static String toSafeString(String num) {
        // Hex digits from the numeric overloads are all replaced, so only the length of the value
        // is kept.
        if (IS_DEBUG_MODE || num == null) {
            return num;
        }

        StringBuilder builder = new StringBuilder();
        int len = num.length();

        for (int i = 0; i < len; i++) {
            char ch = num.charAt(i);
            if ((ch == '-') || (ch == '@') || (ch == '.')) {
                builder.append(ch);  // Not information, why hide it?
            } else {
                builder.append('x');  // All information th character, hide it
            }
        }

        return builder.toString();
    }

    /**
     * Convert IP to safetly string
     *
     * @param ip Input ip
     * @return Converted ip
     */
    public static String toSafeIp(String ip) {
        if (IS_DEBUG_MODE) {
            return ip;
        }
        if (ip == null) {
            return "";
        }

        String[] strArr = ip.split("\\.");
        // Anything that does not split into exactly four dot-separated fields, such as an IPv6
        // address, falls back to partial masking of the whole string.
        if (strArr == null || strArr.length != IPV4_TOTAL_FIELD_SIZE) {
            return toSafeAddr(ip);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < IPV4_TOTAL_FIELD_SIZE; i++) {
            if (i < IPV4_UNMASK_FIELD_SIZE) {
                builder.append(strArr[i]);
            } else {
                for (int n = 0; n < strArr[i].length(); n++) {
                    builder.append("x");
                }
            }
            if (i < (IPV4_TOTAL_FIELD_SIZE - 1)) {
                builder.append(".");
            }
        }

        return builder.toString();
    }

    /**
     * Convert address information to safe string
     *
     * @param address Input address
     * @return Converted string
     */
    public static String toSafeAddr(String address) {
        if (IS_DEBUG_MODE) {
            return address;
        }
        if (address == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int len = address.length();

        for (int i = 0; i < len; i++) {
            char ch = address.charAt(i);
            if ((ch == ':') || (ch == ' ') || (ch == '/') || (ch == '-') || (ch == '@') || (ch == '.')) {
                builder.append(ch);   // Not information, why hide it
            } else if (i % 3 == 2) {  // Hide every third character
                builder.append('x');
            } else {
                builder.append(ch);
            }
        }

        return builder.toString();
    }

    public static String maskListString(List<String> addresses) {
        // A null or empty list gives null rather than an empty string.
        if ((addresses == null) || addresses.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (String addr : addresses) {
            // Every entry, the last included, is followed by ", ", so the result always ends with
            // that separator.
            sb.append(maskPhoneNumber(addr)).append(", ");
        }
        return sb.toString();
    }

    /**
     * Express masked phone number string
     *
     * @param phoneNum Input phone number
     * @return Masked phone number
     */
    public static String maskPhoneNumber(String phoneNum) {
        if (phoneNum == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        int len = phoneNum.length();
        // Inputs shorter than seven characters yield an empty string rather than the input, so
        // nothing of a short number is shown.
        if (len < 7) {
            return builder.toString();
        }
        for (int idx = 0; idx < len; idx++) {
            char ch = phoneNum.charAt(idx);
            // Only indexes 3 through len-4 are starred, so the first three and last three
            // characters stay visible; for example "13812345678" (11 characters) becomes
            // "138*****678".
            if (idx > 2 && idx < len - 2 - 1) {
                builder.append("*");
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
}
