package com.huawei.hicaas.commmon.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.hicaas.commmon.core";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "dp";
    public static final String DP_FLAVOR = "dp";
}
