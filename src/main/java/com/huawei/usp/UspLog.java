/*
 * Logging front end over native code: e, w, i and d each pass the tag and text to the native
 * println with one level bit, and unmark first ORs a high flag bit into the caller's level.
 */
package com.huawei.usp;

public class UspLog {
	 public static final int JEN_LOG_FILTER_MARK   = 0x00;
	 public static final int JEN_LOG_LEVEL_ERROR   = 0x01;
	 public static final int JEN_LOG_LEVEL_WARN= 0x02;
	 public static final int JEN_LOG_LEVEL_INFO= 0x04;
	 public static final int JEN_LOG_LEVEL_DEBUG   = 0x08;
	                    
	 private static final int JEN_LOG_LEVEL_UNMARK = 0x01000000;

	public static int e(String tag, String format) {
		return UspLog.println(tag, JEN_LOG_LEVEL_ERROR, format);
	}
	public static int w(String tag, String format) {
		return UspLog.println(tag, JEN_LOG_LEVEL_WARN, format);
	}
	public static int i(String tag, String format) {
		return UspLog.println(tag, JEN_LOG_LEVEL_INFO, format);
	}
	public static int d(String tag, String format) {
		return UspLog.println(tag, JEN_LOG_LEVEL_DEBUG, format);
	}
	public static int unmark(String tag, String format, int level) {
		// For example, level 0x04 becomes 0x01000004; the level values are single low bits, so the
		// flag never overlaps them.
		int realLevel = level | JEN_LOG_LEVEL_UNMARK;
		return UspLog.println(tag, realLevel, format);
	}
	public static native int setLogLevel(int level);
	public static native int setLogMaskFlag(int level);
	public static native int flush();
	public static native int println(String tag, int level, String format);
	public static native int addFilter(String tag, int index, int level, int out, int onOff);
}
