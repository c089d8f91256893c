package com.huawei.caas.voipmgr.common;

/**
 * 联系人电话号码增删改枚举值
 */
public enum OperationTypeEnum {
    /**
     * The constant order fixes the ordinals compared against operationType: ADD is 0, MODIFY is 1
     * and DELETE is 2. Reordering the constants changes which operation requires the flag.
     */
    ADD, // 添加
    MODIFY, // 更新
    DELETE // 删除
}
