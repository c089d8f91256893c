/*
 * Holds the account id, device type, account and device-notes versions, a force-country-ISO-check
 * flag and two scenario values, each with a plain getter and setter. isValid checks only the
 * account id and device type through RegexUtils. toString leaves out both scenario fields.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * account id entity
 *
 */
public class AccountIdEntity {
    private String accountId;
    /**
     * The Integer fields stay null until they are set, and toString then prints "null" for them.
     */
    private Integer deviceType;
    private Integer accountVer;
    private Integer deviceNotesVer;
    /**
     * Defaults to false, so a new entity does not force the country ISO check until the setter is
     * called.
     */
    private boolean isForceCheckCountryIso;

    /**
     * the triggered scenario
     */
    private int triggeredScenario;

    /**
     * the client scenario
     */
    private String scenario;

    /**
     * set the account ID
     *
     * @param accountId user's account id
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * check whether the entity is valid
     *
     * @return true is valid
     **/
    public boolean isValid() {
        // Only accountId and deviceType affect the result; versions, the flag and both scenarios
        // are ignored. The second argument is false here, while BaseEntity.isValid passes true to
        // the same two checks.
        if (RegexUtils.isAccountId(accountId, false) && RegexUtils.isDeviceType(deviceType, false)) {
            return true;
        }
        return false;
    }

    public int getTriggeredScenario() {
        return triggeredScenario;
    }

    public void setTriggeredScenario(int triggeredScenario) {
        this.triggeredScenario = triggeredScenario;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * The accessor names differ from the field names: getAccountVersion and setAccountVersion read
     * and write accountVer.
     */
    public Integer getAccountVersion() {
        return accountVer;
    }

    public void setAccountVersion(Integer accountVer) {
        this.accountVer = accountVer;
    }

    public Integer getDeviceNotesVersion() {
        return deviceNotesVer;
    }

    public void setDeviceNotesVersion(Integer deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    public boolean getIsForceCheckCountryIso() {
        return isForceCheckCountryIso;
    }

    public void setIsForceCheckCountryIso(boolean isForceCheckCountryIso) {
        this.isForceCheckCountryIso = isForceCheckCountryIso;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AccountIdEntity{");
        // Only the account id goes through MoreStrings.toSafeString; the type, versions and flag
        // are appended as they are.
        sb.append("accountId = ").append(MoreStrings.toSafeString(accountId));
        sb.append(", devType = ").append(deviceType);
        sb.append(", accountVer = ").append(accountVer);
        sb.append(", deviceNotesVer = ").append(deviceNotesVer);
        sb.append(", isForceCheckCountryIso = ").append(isForceCheckCountryIso);
        sb.append('}');
        return sb.toString();
    }
}
