/*
 * Holds a single account id with no getters or setters; toString is its only method and shows the
 * id only in masked form.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * An account that shares the device listed in DeviceEntity.
 */
public class ShareAccountIdEntity {
    /**
     * id of the sharing account
     */
    private String accountId;

    /**
     * The account id is masked before logging, as in BaseEntity.
     */
    @Override
    public String toString() {
        return "ShareAccountIdEntity{accountId = " + MoreStrings.maskPhoneNumber(accountId) + '}';
    }
}
