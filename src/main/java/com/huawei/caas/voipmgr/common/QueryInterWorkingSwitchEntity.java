package com.huawei.caas.voipmgr.common;

/**
 *  Query Inter Working Switch Entity for Request
 */
public class QueryInterWorkingSwitchEntity extends BaseEntity {
}
