package com.huawei.caas.voipmgr.common;

/**
 * Voip error code
 */
public class VoipErrorCode {
    /**
     * http request fail
     */
    public static final int HTTP_REQUEST_FAIL = 202;

    /**
     * http request sucess
     */
    public static final int HTTP_REQUEST_SUCESS = 200;

    /**
     * http unauthorized
     */
    public static final int HTTP_REQUEST_UNAUTHORIZED = 401;

    /**
     * register device count reach limit
     */
    public static final String REGISTER_DEVICE_COUNT_REACH_LIMIT = "20403";

    /**
     * account register country restricted
     */
    public static final String ACCOUNT_REGISTER_COUNTRY_RESTRICTED = "20410";

    /**
     * account register country iso not authorized
     */
    public static final String ACCOUNT_REGISTER_COUNTRY_ISO_NO_AUTH = "20411";

    /**
     * voip request response success
     */
    public static final String VOIP_REQUEST_RESPONSE_SUCCESS = "20000";

    /**
     * Holds constants only and cannot be instantiated.
     */
    private VoipErrorCode() {
    }
}
