/*
 * Maps screen-share video status codes, 0 for paused and 1 for resumed, to enum constants;
 * getShareVideoStatusEnum scans the constants and returns null for any other code.
 */
package com.huawei.caas.common;

public enum ShareVideoStatusEnum {
    /**
     * 暂停
     */
    SCREEN_VIDEO_SHARE_PAUSED(0),

    /**
     * 恢复
     */
    SCREEN_VIDEO_SHARE_RESUMED(1);

    private final int shareVideoStatus;

    ShareVideoStatusEnum(int status) {
        this.shareVideoStatus = status;
    }

    public int value() {
        return this.shareVideoStatus;
    }

    public static ShareVideoStatusEnum getShareVideoStatusEnum(int shareVideoStatus) {
        for (ShareVideoStatusEnum type : ShareVideoStatusEnum.values()) {
            if (type.shareVideoStatus == shareVideoStatus) {
                return type;
            }
        }
        return null;
    }
}
