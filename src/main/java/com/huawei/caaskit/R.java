package com.huawei.caaskit;

/**
 * R.java.
 */
public final class R {
    private R() {
    }

    /**
     * Array class.
     */
    public static final class array {
        /**
         * country.
         */
        public static final int country = 2130771969;

        /**
         * language.
         */
        public static final int language = 2130771972;

        private array() {
        }
    }
}
