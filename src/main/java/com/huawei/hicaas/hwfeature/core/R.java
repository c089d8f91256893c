package com.huawei.hicaas.hwfeature.core;

public final class R {
    private R() {
    }
    public static final class string {
        private string() {
        }
        public static final int app_name = 2131034112;
        public static final int debug_server = 2131034113;
        public static final int release_server = 2131034119;
        public static final int server_config = 2131034120;
        public static final int test_server = 2131034121;
        public static final int voip_server_address = 2131034122;
    }
    public static final class array {
        private array() {
        }
        public static final int country = 2130771969;
        public static final int language = 2130771972;
    }
    public static final class integer {
        private integer() {
        }
        public static final int voip_server_port = 2130968576;
    }
}
