/*
 * Request for a full-resolution image file, named by a resource type, a thumbnail file name and an
 * account id. It does not extend BaseEntity, so isValid holds the only checks: all three fields
 * must match their RegexUtils patterns. toString lists only the resource type and thumbnail name.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 该实体类用于保存全分辨率图片文件请求的实体类
 *
 */
public class GetFullResEntity {
    /**
     * All three fields start as empty strings rather than null, so an unset field reaches isValid
     * and toString as "".
     */
    private String resourceType = "";

    private String thumbnailFileName = "";

    private String hwAccountId = "";

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        this.thumbnailFileName = thumbnailFileName;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    /**
     * 校验资源类型、缩略图文件名和账号ID的合法性
     *
     * @return 合法返回为true,非法返回false;
     */
    public boolean isValid() {
        // && short-circuits left to right: an invalid resource type stops the check before the
        // file name or account id is examined.
        if (RegexUtils.isResourceType(resourceType, true) && RegexUtils.isThumbnailFileName(thumbnailFileName, true)
            && RegexUtils.isAccountId(hwAccountId, true)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // The builder starts with the class label, so the appends that follow only add fields and
        // the closing brace.
        StringBuilder stringBuilder = new StringBuilder("GetFullResEntity{");
        stringBuilder.append("resourceType = ").append(MoreStrings.toSafeString(resourceType));
        stringBuilder.append(", thumbnailFileName = ").append(MoreStrings.toSafeString(thumbnailFileName));
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
