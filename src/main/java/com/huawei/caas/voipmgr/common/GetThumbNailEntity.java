/*
 * Describes a thumbnail request by resource type, version id and account id, with empty-string and
 * zero defaults. isValid requires all three to pass RegexUtils checks. toString includes the
 * resource type and version but leaves out the account id.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * GetThumbNail
 */
public class GetThumbNailEntity {
    /**
     * resourceType
     */
    private String resourceType = "";

    /**
     * version id
     */
    private int versionId = 0;

    /**
     * account id
     */
    private String hwAccountId = "";

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    /**
     * Checks run in the order resource type, version id, account id and stop at the first failure.
     */
    public boolean isValid() {
        return RegexUtils.isResourceType(resourceType, true)
                && RegexUtils.isVersionId(versionId)
                && RegexUtils.isAccountId(hwAccountId, true);
    }

    @Override
    public String toString() {
        // hwAccountId is not part of the output; only the resource type, through toSafeString, and
        // the raw version number are printed.
        StringBuilder builder = new StringBuilder("GetThumbNailEntity{");
        builder.append("resourceType = ").append(MoreStrings.toSafeString(resourceType));
        builder.append(", versionId = ").append(versionId);
        builder.append('}');
        return builder.toString();
    }
}
