package com.huawei.caas.voipmgr.common;

/**
 * 按账号删除设备请求实体: it carries only the base entity's account, device type, device id and
 * scenario.
 */
public class DeleteDeviceByAccountIdEntity extends BaseEntity {
}
