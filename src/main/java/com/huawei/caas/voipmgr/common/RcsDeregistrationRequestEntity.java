/*
 * RCS deregistration request with no own fields; toString just wraps the BaseRcsEntity text.
 */
package com.huawei.caas.voipmgr.common;

/**
 * RCS Deregistration real request Entity
 * 
 */
public class RcsDeregistrationRequestEntity extends BaseRcsEntity{
    @Override
    public String toString() {
        return "RcsDeregistrationRequestEntity{" + super.toString() + '}';
    }
}
