/*
 * Carries three log limits to the native init as plain public fields: file count, file size and
 * cache size. The constructor only copies them.
 */
package com.huawei.usp;

/**
 * Log settings handed to the native init; the native code reads the fields by name, so they keep
 * these names and types.
 */
public class UspLogCfg
{
    public int fileCnt;
    public int fileSize;
    public int cacheSize;

    public UspLogCfg(int fileCnt, int fileSize, int cacheSize)
    {
        this.fileCnt = fileCnt;
        this.fileSize = fileSize;
        this.cacheSize = cacheSize;
    }
}
