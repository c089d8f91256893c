/*
 * Maps integer room type codes to enum constants and back: value() returns a constant's code, and
 * getRoomTypeEnum scans all constants, returning null for a code that none carries.
 */
package com.huawei.caas.common;

public enum RoomTypeEnum {
    /**
     * P2P
     */
    ROOM_P2P(0),

    /**
     * public room
     */
    ROOM_PUBLIC(1),

    /**
     *  private room
     */
    ROOM_PRIVATE(2),

    /**
     *  live
     */
    ROOM_LIVE(3),

    /**
     *  both side
     */
    ROOM_BOTHSIDE(4),;

    private final int roomTypeValue;

    RoomTypeEnum(int value) {
        this.roomTypeValue = value;
    }

    public int value() {
        return this.roomTypeValue;
    }

    public static RoomTypeEnum getRoomTypeEnum(int roomType) {
        for (RoomTypeEnum type : RoomTypeEnum.values()) {
            if (type.roomTypeValue == roomType) {
                return type;
            }
        }
        return null;
    }
}
