package com.huawei.caas.common;

/** Global Constants */
public class Constant {
    private Constant() {}

    /** 状态 */
    public static class WorkState {

        /** status online. */
        public static final int STATE_CODE_WORK_STATE_ONLINE = 0;

        /** status airplane on. */
        public static final int STATE_CODE_WORK_STATE_AIRPLANE_ON = 1;

        /** status poweroff. */
        public static final int STATE_CODE_WORK_STATE_POWEROFF = 2;

        /**
         * status offline for too long.
         */
        public static final int STATE_CODE_OFFLINE_TOO_LONG = 3;

        /**
         * client status(airplane on and poweroff) event
         */
        public static final int CLIENT_STATUS_OFF = 1001;

        /**
         * device reboot, lock the profile working thread
         */
        public static final int DEVICE_REBOOT_LOCK = 1002;

        private WorkState() {}
    }

    //SDK能力位
    public static class SdkAbility {
        // 端到端能力
        private static final int SDK_ABILITY_E2E = (1 << 0);

        // 连接agora桥接能力
        private static final int SDK_ABILITY_AGORA = (1 << 1);

        // 支持720X1280帧模式能力码流(默认为640x480码流,一般应用会话场景本端可以发送该码流)
        private static final int SDK_ABILITY_SUPPORT_1V1_FRAME_MODE = (1 << 2);

        // 连接hrtsa bridge service能力
        private static final int SDK_ABILITY_HRTSA = (1 << 3);

        // 连接agora多方桥接能力
        private static final int SDK_ABILITY_AGORA_MP = (1 << 4);

        // 支持提前加入agora能力
        private static final int SDK_ABILITY_EARLY_JOIN = (1 << 6);

        // 连接hrtsa bridge service多方桥接能力
        private static final int SDK_ABILITY_HRTSA_MP = (1 << 5);

        // 所有能力位
        public static final int SDK_ABILITY_ALL = SDK_ABILITY_E2E
            + SDK_ABILITY_AGORA
            + SDK_ABILITY_SUPPORT_1V1_FRAME_MODE
            + SDK_ABILITY_HRTSA
            + SDK_ABILITY_AGORA_MP
            + SDK_ABILITY_HRTSA_MP
            + SDK_ABILITY_EARLY_JOIN;

        private SdkAbility() {}
    }
}
