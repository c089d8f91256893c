/*
 * Holds the account ID, device ID and free-text notes for a device-notes update, with plain
 * accessors and a check on the two IDs.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * ModifyDeviceNotesEntity
 */
public class ModifyDeviceNotesEntity {

    private String accountId;

    private String deviceComId;

    private String deviceNotes;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    /**
     * Only accountId and deviceComId are checked, left to right with short-circuit; deviceNotes
     * takes no part, so any value, null included, passes.
     */
    public boolean isValid() {
        return RegexUtils.isAccountId(accountId, true)
            && RegexUtils.isDeviceComId(deviceComId);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModifyDeviceNotesEntity{");
        // All three fields, the notes included, go through MoreStrings.toSafeString.
        sb.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        sb.append(", deviceComId = ").append(MoreStrings.toSafeString(deviceComId));
        sb.append(", deviceNotes = ").append(MoreStrings.toSafeString(deviceNotes));
        sb.append('}');
        return sb.toString();
    }
}
