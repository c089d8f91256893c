package com.huawei.caas.common;

/**
 * 显示类型枚举
 */
public enum DisplayTypeEnum {
    /**
     * 旋转屏模式
     */
    ROTATE(0),

    /**
     * 固定横屏模式
     */
    FIX_LANDSCAPE(1),

    /**
     * 固定竖屏模式
     */
    FIX_PORTRAIT(2),

    /**
     * 自适应模式
     */
    ADAPTER(3);

    private final int displayTypeValue;

    /**
     * DisplayTypeEnum 构造函数
     *
     * @param value 显示类型值
     */
    DisplayTypeEnum(int value) {
        displayTypeValue = value;
    }

    /**
     * 返回显示类型值
     *
     * @return value
     */
    public int value() {
        return displayTypeValue;
    }

    /**
     * 获取显示类型enum
     *
     * @param displayTypeValue 显示类型值
     * @return 对应显示类型enum
     */
    public static DisplayTypeEnum getDisplayTypeEnum(int displayTypeValue) {
        // Unlike DeviceTypeEnum, an unmatched value returns null, so callers must check the
        // result.
        for (DisplayTypeEnum item : DisplayTypeEnum.values()) {
            if (item.displayTypeValue == displayTypeValue) {
                return item;
            }
        }
        return null;
    }
}
