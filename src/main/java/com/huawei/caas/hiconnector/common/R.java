package com.huawei.caas.hiconnector.common;

/**
 * Helper class used to supply application resources with identifiers.
 *
 */
public final class R {
    private R() {
    }

    /**
     * Helper class used to supply array resources with identifiers.
     *
     */
    public static final class array {
        /**
         * Country code.
         */
        public static final int country = 2130771969;

        /**
         * Language code.
         */
        public static final int language = 2130771972;

        private array() {
        }
    }

}
