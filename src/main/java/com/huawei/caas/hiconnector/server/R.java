package com.huawei.caas.hiconnector.server;

/**
 * This class auto-generated, do not remove it.
 */
public final class R {
    private R() {
    }

    /**
     * This class auto-generated, do not remove it.
     */
    public static final class array {
        public static final int country = 0x7f010001;

        public static final int language = 0x7f010004;

        private array() {
        }
    }
}
