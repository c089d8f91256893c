package com.huawei.caas.voipmgr.common;

/**
 * Interworking call log sync requested Entity
 */
public class QueryCallLogSwitchEntity extends BaseEntity {
}
