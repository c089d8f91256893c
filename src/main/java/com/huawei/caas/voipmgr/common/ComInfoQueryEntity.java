package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * communication related information query object
 *
 */
public class ComInfoQueryEntity extends BaseEntity {
    /**
     * the id of communication to be queried
     */
    private List<String> comIdToQuery;

    /**
     * the types of information to query
     */
    private List<String> comInfoTypes;

    public List<String> getComIdToQuery() {
        return comIdToQuery;
    }

    public void setComIdToQuery(List<String> comIdToQuery) {
        this.comIdToQuery = comIdToQuery;
    }

    public List<String> getComInfoTypes() {
        return comInfoTypes;
    }

    public void setComInfoTypes(List<String> comInfoTypes) {
        this.comInfoTypes = comInfoTypes;
    }

    /**
     * check whether the entity is valid
     *
     * @return true if it is valid.
     **/
    @Override
    public boolean isValid() {
        // Both lists must be non-null before the base checks run. Empty lists still pass.
        if (comIdToQuery != null && comInfoTypes != null) {
            return super.isValid();
        }
        return false;
    }

    /**
     * Both lists are masked with maskListString so ids and types are not logged in clear text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ComInfoQueryEntity{");
        sb.append(super.toString());
        sb.append(", comIdToQuery = ").append(MoreStrings.maskListString(comIdToQuery));
        sb.append(", comInfoTypes = ").append(MoreStrings.maskListString(comInfoTypes));
        sb.append('}');
        return sb.toString();
    }
}
