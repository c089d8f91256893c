/*
 * RCS profile query request adding no fields; all data comes from BaseRcsEntity.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RCS QueryRcsProfile Entity
 */
public class QueryRcsProfileEntity extends BaseRcsEntity {
    @Override
    public String toString() {
        return "QueryRcsProfileEntity{" + super.toString() + '}';
    }
}
