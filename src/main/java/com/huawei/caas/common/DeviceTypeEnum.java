/*
 * Names each known device type with its numeric code. Gson reads and writes a constant as the
 * decimal string of its code, while code converts between constant and int with value() and
 * getDeviceTypeEnum. App variants are told apart only by the constant name.
 */
package com.huawei.caas.common;

import com.google.gson.annotations.SerializedName;

/**
 * 设备类型枚举
 */
public enum DeviceTypeEnum {
    /**
     * 未知终端类型
     */
    @SerializedName("0")
    UNKNOWN(0),

    /**
     * 手机APP终端
     */
    @SerializedName("1")
    HANDSET_APP(1),

    /**
     * 手机终端
     */
    @SerializedName("2")
    HANDSET(2),

    /**
     * 音箱APP终端
     */
    @SerializedName("3")
    SPEAKER_APP(3),

    /**
     * 音箱终端
     */
    @SerializedName("4")
    SPEAKER(4),

    /**
     * 华为手表终端
     */
    @SerializedName("5")
    WATCH(5),

    /**
     * 手表APP终端
     */
    @SerializedName("6")
    WATCH_APP(6),

    /**
     * 智视终端
     */
    @SerializedName("7")
    TV(7),

    /**
     * 智视APP端
     */
    @SerializedName("8")
    TV_APP(8),

    /**
     * 平板终端
     */
    @SerializedName("9")
    PAD(9),

    /**
     * 摄像头终端
     */
    @SerializedName("10")
    CAMERA(10),

    /**
     * 摄像头终端APP端
     */
    @SerializedName("11")
    CAMERA_APP(11),

    /**
     * 第三方手表终端
     */
    @SerializedName("12")
    SMART_WATCH(12),

    /**
     * 移动电视终端
     */
    @SerializedName("13")
    MOBILE_TV(13),

    /**
     * 智能家居APP终端
     */
    @SerializedName("14")
    SMART_HOME_APP(14),

    /**
     * 车机终端
     */
    @SerializedName("17")
    CAR(17),

    /**
     * 机器人终端
     */
    @SerializedName("18")
    ROBOT(18),

    /**
     * 功勋APP客户端
     */
    @SerializedName("2000")
    EDU_APP(2000),

    /**
     * 家长APP客户端
     */
    @SerializedName("2001")
    PARENT_EDU_APP(2001),

    /**
     * 呼叫中心用户端
     */
    @SerializedName("4096")
    CALL_CENTER(4096),

    /**
     * 和善智能摄像头
     */
    @SerializedName("10000")
    HQ_CAMERA(10000),

    /**
     * 和善门铃
     */
    @SerializedName("10001")
    HQ_DOOR_BELL(10001),

    /**
     * 屏显终端
     */
    @SerializedName("10002")
    SCREEN_CASTER(10002),

    /**
     * 使能组件中心
     */
    @SerializedName("10003")
    ENABLERS(10003),

    /**
     * 干洗店中控面板
     */
    @SerializedName("10004")
    CENTER_CONTROL_PANEL(10004),

    /**
     * 跑步机
     */
    @SerializedName("10005")
    TREADMILL(10005),

    /**
     * 便携智慧屏
     */
    @SerializedName("10006")
    PORTABLE_SMART_SCREEN(10006),

    /**
     * 华为IdeaHub
     */
    @SerializedName("10007")
    HUAWEI_IDEA_HUB(10007),

    /**
     * 学习台灯
     */
    @SerializedName("10008")
    LEARN_TABLE_LAMP(10008);

    /**
     * Codes are unique but not contiguous: 15 and 16 are missing, and later codes jump to 2000,
     * 4096 and 10000.
     */
    private final int deviceTypeValue;

    /**
     * 构造设备类型枚举
     *
     * @param deviceTypeValue 设备类型值
     */
    DeviceTypeEnum(int deviceTypeValue) {
        this.deviceTypeValue = deviceTypeValue;
    }

    /**
     * 获取设备类型值
     *
     * @return value
     */
    public int value() {
        return deviceTypeValue;
    }

    /**
     * 是否App设备类型
     *
     * @return true or false
     */
    public boolean isAppDeviceType() {
        // Depends on the constant's name, not on its code. HANDSET_APP, EDU_APP and SMART_HOME_APP
        // return true, while HANDSET and CALL_CENTER return false, so renaming a constant changes
        // the result.
        return this.name().endsWith("_APP");
    }

    /**
     * 获取设备类型枚举
     *
     * @param deviceValue 设备类型值
     * @return 设备类型枚举
     */
    public static DeviceTypeEnum getDeviceTypeEnum(int deviceValue) {
        // Scans every constant in turn and returns the first whose code matches; no two constants
        // share a code, so at most one can match.
        for (DeviceTypeEnum item : DeviceTypeEnum.values()) {
            if (item.deviceTypeValue == deviceValue) {
                return item;
            }
        }
        // Any unlisted code, such as 15 or -1, falls back to UNKNOWN, which is also the result for
        // code 0, so callers cannot tell an unknown input from an explicit 0.
        return DeviceTypeEnum.UNKNOWN;
    }
}
