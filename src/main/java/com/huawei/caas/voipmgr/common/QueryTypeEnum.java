/*
 * Query types, each carrying the fixed key string that getName returns, such as "phoneNumber" for
 * PHONENUMBER.
 */
package com.huawei.caas.voipmgr.common;

public enum QueryTypeEnum {
    DEVICEID("deviceId"),
    PHONENUMBER("phoneNumber"),
    DEVICECOMID("deviceComId"),
    PHONEHASH("phoneHash"),
    ACCOUNT_ID("accountId");

    private final String name;

    QueryTypeEnum(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }
}
