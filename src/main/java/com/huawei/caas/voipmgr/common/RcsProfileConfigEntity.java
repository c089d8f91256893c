/*
 * Carries one optional setting, supportMessageService, that is nested into a registration request
 * as its profile.
 */
package com.huawei.caas.voipmgr.common;

/**
 * This class is define for set profile information request struct.
 *
 */
public class RcsProfileConfigEntity {
    private Long supportMessageService;

    public Long getSupportMessageService() {
        return supportMessageService;
    }

    public void setSupportMessageService(Long supportMessageService) {
        this.supportMessageService = supportMessageService;
    }

    @Override
    public String toString() {
        final StringBuilder sbInfo = new StringBuilder("RcsProfileConfigEntity{");
        // StringBuilder.append(Object) prints a null Long as the text "null", so an unset value
        // still shows up in the log line.
        sbInfo.append(", supportMessageService = ")
            .append(supportMessageService);
        sbInfo.append('}');
        return sbInfo.toString();
    }
}
