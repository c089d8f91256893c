package com.huawei.usp;

/**
 * The HiSign natives used outside the sign-in flow: the feature config and the root key factor.
 */
public class UspHisign
{
    /**
     * Loads the feature config file into the instance's config.
     */
    public static native int initFeatureConfig(String featureCfgPath, String decisionCfgPath,
        String reserved, int instId);

    /**
     * Builds the root key factor the instance's encryption depends on.
     */
    public static native int buildRootFactor(int instId);
}
