/*
 * Request for configuration. It adds a comId to the inherited accountId and deviceId. isValid
 * replaces the BaseEntity check instead of extending it, and accepts only when all three ids match
 * their RegexUtils patterns.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 获取配置信息请求实体
 *
 */
public class GetConfigEntity extends BaseEntity {
    private String comId;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    @Override
    public boolean isValid() {
        // super.isValid is not called, so only these three checks apply. The false given to
        // isAccountId differs from the true used in GetFullResEntity; its meaning rests in
        // RegexUtils.
        return RegexUtils.isAccountId(accountId, false) && RegexUtils.isDeviceIdValid(deviceId)
            && RegexUtils.isDeviceComId(comId);
    }

    @Override
    public String toString() {
        // Lists the inherited deviceId, accountId and scenario directly, without super.toString.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("RegionUrlEntity");
        stringBuilder.append("{");
        stringBuilder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        stringBuilder.append(", accountId = ").append(MoreStrings.toSafeString(accountId));
        stringBuilder.append(", comId = ").append(MoreStrings.toSafeString(comId));
        stringBuilder.append(", scenario = ").append(MoreStrings.toSafeString(scenario));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
