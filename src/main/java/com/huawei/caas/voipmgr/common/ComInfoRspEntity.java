package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Specifies the communication information query response object.
 *
 */
public class ComInfoRspEntity {
    /**
     * the queried item
     */
    private String queryItem;

    /**
     * the communication information json
     */
    private String comInfoJson;

    /**
     * get queryItem
     *
     * @return queryItem of the response.
     */
    public String getQueryItem() {
        return queryItem;
    }

    /**
     * set queryItem
     *
     * @param queryItem the queryItem of the response
     */
    public void setQueryItem(String queryItem) {
        this.queryItem = queryItem;
    }

    /**
     * get comInfoJson
     *
     * @return the comInfoJson
     */
    public String getComInfoJson() {
        return comInfoJson;
    }

    /**
     * set comInfoJson
     *
     * @param comInfoJson the communication information json
     */
    public void setComInfoJson(String comInfoJson) {
        this.comInfoJson = comInfoJson;
    }

    /**
     * queryItem is masked like a phone number, and the JSON payload goes through toSafeString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ComInfoRspEntity").append("{");
        sb.append("queryItem = ").append(MoreStrings.maskPhoneNumber(queryItem));
        sb.append(", comInfoJson= ").append(MoreStrings.toSafeString(comInfoJson));
        sb.append("}");
        return sb.toString();
    }
}
