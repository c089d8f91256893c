/*
 * Lists the id kinds as plain constants with no fields or methods.
 */
package com.huawei.hianalytics;

/**
 * Kind of device id an event carries; EMPTY when none may be collected.
 */
public enum DeviceIdType {
    UDID, IM_EI, SN, EMPTY
}
