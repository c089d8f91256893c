package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * the base Entity for storing the account's request attributes
 */
public abstract class BaseEntity {
    /**
     * account id
     */
    protected String accountId;

    /**
     * device type
     */
    protected Integer deviceType;

    /**
     * device id
     */
    protected String deviceId;

    /**
     * the client scenario
     */
    protected String scenario;

    /**
     * get request scenario
     *
     * @return request scenario
     */
    public final String getScenario() {
        return scenario;
    }

    /**
     * set request scenario
     *
     * @param scenario request scenario
     */
    public final void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * set the account ID
     *
     * @param accountId user's account id
     */
    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * get account's ID
     *
     * @return user's account id
     **/
    public final String getAccountId() {
        return this.accountId;
    }

    /**
     * set the device type
     *
     * @param deviceType device type
     **/
    public final void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * get the device type
     *
     * @return device Type, or the unknown type if not set
     **/
    public final int getDeviceType() {
        if (this.deviceType == null) {
            return DeviceTypeEnum.UNKNOWN.value();
        }
        return this.deviceType;
    }

    /**
     * set the device id
     *
     * @param deviceId device id to be set
     **/
    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * get device's id
     *
     * @return device id
     **/
    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * check whether the entity is valid
     *
     * @return true is valid
     **/
    public boolean isValid() {
        // All three checks must pass; the raw, possibly null deviceType field is checked here, not
        // the defaulted getter value.
        if (RegexUtils.isDeviceType(deviceType, true) && RegexUtils.isAccountId(accountId, true)
                && RegexUtils.isDeviceIdValid(deviceId)) {
            return true;
        }
        return false;
    }

    /**
     * Account id and device id are masked before logging; scenario is not printed here, so
     * subclasses append it themselves where it is needed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        sb.append(", devType = ").append(deviceType);
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        return sb.toString();
    }
}
