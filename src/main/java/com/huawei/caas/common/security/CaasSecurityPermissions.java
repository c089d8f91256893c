package com.huawei.caas.common.security;

/**
 * Permission constants of the caas kit broadcast.
 */
public class CaasSecurityPermissions {
    /**
     * Permission of caas kit broadcast.
     */
    public static final String PERMISSION_CAASKIT_BROADCAST = "com.huawei.permission.caaskit.broadcast";
}
