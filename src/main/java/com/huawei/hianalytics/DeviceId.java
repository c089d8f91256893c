/*
 * An immutable pairing of a device id with its kind; both final fields are set once.
 */
package com.huawei.hianalytics;

/**
 * One device id and its kind.
 */
public class DeviceId {
    public final DeviceIdType idType;

    public final String id;

    public DeviceId(DeviceIdType idType, String id) {
        this.idType = idType;
        this.id = id;
    }
}
