/*
 * Logs through HwLogUtil under short names. Debug output is held back by a process-wide volatile
 * flag that enableLog sets. The format-taking w and e, and sw, run msg through String.format and
 * then pass the text to HwLogUtil's two-argument methods. When a format fails or there are no
 * args, msg is logged as it is, so formatting itself never throws.
 */
package com.huawei.hianalytics.core.log;

import com.huawei.caas.common.utils.HwLogUtil;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The analytics library's log names on the app's HwLogUtil: i, w and e are HwLogUtil's; this adds
 * the forms with format arguments, the si/sw lines, and keeps debug lines off until enableLog.
 */
public class HiLog extends HwLogUtil {
    /**
     * Volatile so that a switch made on one thread is seen by log calls on other threads; nothing
     * in this class sets it back to false.
     */
    private static volatile boolean debugEnabled = false;

    /**
     * Lets debug lines through from now on.
     */
    public static void enableLog() {
        debugEnabled = true;
    }

    /**
     * Debug line, written only after enableLog.
     */
    public static void d(String tag, String msg) {
        if (debugEnabled) {
            HwLogUtil.d(tag, msg);
        }
    }

    /**
     * Info line that is always written.
     */
    public static void si(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * Warning line that is always written; msg is a format when args are given.
     */
    public static void sw(String tag, String msg, Object... args) {
        w(tag, format(msg, args));
    }

    /**
     * Warning line; msg is a format for args.
     */
    public static void w(String tag, String msg, Object... args) {
        // The two-argument call resolves to HwLogUtil's w(String, String), because Java picks a
        // non-varargs overload before a varargs one, so this method does not call itself.
        w(tag, format(msg, args));
    }

    /**
     * Error line; msg is a format for args.
     */
    public static void e(String tag, String msg, Object... args) {
        // Same overload choice as in w, here resolving to HwLogUtil's two-argument e.
        e(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        // With no args, msg is taken literally: in w(tag, "100%") the '%' is never parsed.
        if (msg == null || args == null || args.length == 0) {
            return msg;
        }
        try {
            // Locale.ROOT keeps numbers written by %d from following the device language.
            return String.format(Locale.ROOT, msg, args);
        } catch (IllegalFormatException ex) {
            // A message that carries a stray '%' is written as it is.
            return msg;
        }
    }
}
