/*
 * Extends the remote device info request with communication versions, a query type and a list of
 * remote account ids. queryType starts as the name of QueryTypeEnum.PHONENUMBER until setQueryType
 * replaces it. isValid adds one rule to the parent's: comVersions must be non-null. toString
 * builds its own field list from the inherited protected fields instead of calling the parent's
 * toString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * Entity of GetRemoteDevInfoV3
 */
public class GetRemoteDevInfoEntityV3 extends GetRemoteDevInfoEntity {

    /**
     * List comVersions
     */
    private List<Integer> comVersions;

    /**
     * query type
     *
     * @see QueryTypeEnum
     */
    private String queryType = QueryTypeEnum.PHONENUMBER.getName();

    /**
     * List callee account id
     */
    private List<String> remoteAccountIds;

    public List<Integer> getComVersions() {
        return comVersions;
    }

    /**
     * Stored by reference. An empty list still satisfies isValid; only null fails.
     */
    public void setComVersions(List<Integer> comVersions) {
        this.comVersions = comVersions;
    }

    /**
     * Any string is accepted; nothing in this class compares it with QueryTypeEnum.
     */
    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getQueryType() {
        return queryType;
    }

    public List<String> getRemoteAccountIds() {
        return remoteAccountIds;
    }

    public void setRemoteAccountIds(List<String> remoteAccountIds) {
        this.remoteAccountIds = remoteAccountIds;
    }

    @Override
    public boolean isValid() {
        // Example: a valid account id and device type with comVersions null gives false. Setting
        // comVersions to an empty list makes it true.
        return super.isValid() && comVersions != null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GetRemoteDevInfoEntityV3{");
        builder.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        String phonenums = null;
        if (phoneNumbers != null) {
            phonenums = phoneNumbers.toString();
        }
        builder.append(", phoneNumbers = ")
                .append(MoreStrings.toSafeString(phonenums));
        builder.append(", deviceType = ").append(deviceType);
        builder.append(", deviceId = ").append(MoreStrings.toSafeString(deviceId));
        builder.append(", comVersions = ").append(comVersions);
        builder.append(", triggeredScenario = ").append(triggeredScenario);
        builder.append(", queryType = ").append(queryType);
        // Remote account ids are logged only as a count, which is null when the list was never
        // set.
        Integer remoteAccountIdCount = remoteAccountIds == null ? null : remoteAccountIds.size();
        builder.append(", remoteAccountIds = ").append(remoteAccountIdCount);
        builder.append('}');
        return builder.toString();
    }
}
