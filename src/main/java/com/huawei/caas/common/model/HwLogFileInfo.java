/*
 * Holds log-file settings: how many files to keep, the size of each, a cache count and a
 * directory. The no-argument constructor reads count and size from system properties through
 * CompatibleUtil, supplying defaults. The other constructor replaces a zero or negative count or
 * size with 20 files and 512 * 1024 = 524288 bytes.
 */
package com.huawei.caas.common.model;

import com.huawei.caas.common.utils.CompatibleUtil;

/**
 * Log file information.
 */
public class HwLogFileInfo {
    private static final int DEFAULT_FILE_COUNT = 20;

    private static final int DEFAULT_FILE_SIZE = 512 * 1024;

    private static final int DEFAULT_CACHE_SIZE = 10;

    private static final String DEFAULT_FILE_DIR = "/mnt/sdcard/hrslog";

    /* 日志保存条数 */
    private int mFileCount;

    /* 文件大小 */
    private int mFileSize;

    /* 日志缓存条数 */
    private int mCacheSize;

    /* 日志保存路径 */
    private String mFileDir;

    public HwLogFileInfo() {
        this(CompatibleUtil.getSystemProperty("ro.hwvoip.debug_caas_logcount", DEFAULT_FILE_COUNT),
                CompatibleUtil.getSystemProperty("ro.hwvoip.debug_caas_logsize",
                        DEFAULT_FILE_SIZE), DEFAULT_CACHE_SIZE, DEFAULT_FILE_DIR);
    }

    public HwLogFileInfo(int fileCount, int fileSize, int cacheSize, String fileDir) {
        if (fileCount <= 0) {
            mFileCount = DEFAULT_FILE_COUNT;
        } else {
            mFileCount = fileCount;
        }
        if (fileSize <= 0) {
            mFileSize = DEFAULT_FILE_SIZE;
        } else {
            mFileSize = fileSize;
        }
        // Cache size and directory are stored unchecked, so a null directory or a negative cache
        // size passes through.
        mCacheSize = cacheSize;
        mFileDir = fileDir;
    }

    public int getFileCount() {
        return mFileCount;
    }

    /**
     * The setters skip the constructor's checks, so setFileCount(0) or setFileSize(-1) stores that
     * value.
     */
    public void setFileCount(int fileCount) {
        mFileCount = fileCount;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int fileSize) {
        mFileSize = fileSize;
    }

    public String getFileDir() {
        return mFileDir;
    }

    public void setFileDir(String fileDir) {
        mFileDir = fileDir;
    }

    public int getCacheSize() {
        return mCacheSize;
    }

    public void setCacheSize(int cacheSize) {
        mCacheSize = cacheSize;
    }
}
