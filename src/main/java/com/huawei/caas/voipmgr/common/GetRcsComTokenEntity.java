/*
 * Holds the inputs for requesting an RCS communication token: the device fields inherited from
 * BaseRcsEntity plus a device certificate, an attestation certificate, an app signature and a
 * challenge value. isValid looks only at the inherited deviceId and deviceType, so the four added
 * fields may be null or empty and the entity still counts as valid. toString starts with the
 * parent's text and then each added field.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * GetRcsComToken entity
 */
public class GetRcsComTokenEntity extends BaseRcsEntity {

    /**
     * device certificate
     */
    private String deviceCertificate;

    /**
     * attestation certificate
     */
    private String attestationCertificate;

    /**
     * app signature
     */
    private String appSignature;

    /**
     * challenge value
     */
    private String challengeValue;

    public void setDeviceCertificate(String deviceCertificate) {
        this.deviceCertificate = deviceCertificate;
    }

    public String getDeviceCertificate() {
        return deviceCertificate;
    }

    public void setAttestationCertificate(String attestationCertificate) {
        this.attestationCertificate = attestationCertificate;
    }

    public String getAttestationCertificate() {
        return attestationCertificate;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public void setChallengeValue(String challengeValue) {
        this.challengeValue = challengeValue;
    }

    public String getChallengeValue() {
        return challengeValue;
    }

    @Override
    public boolean isValid() {
        // Only RegexUtils.isDeviceIdValid on deviceId and RegexUtils.isDeviceType on deviceType
        // decide the result. The parent's isValid is not called.
        return RegexUtils.isDeviceIdValid(deviceId)
                && RegexUtils.isDeviceType(deviceType, true);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GetRcsComTokenEntity{");
        // The parent text is followed directly by the first label with no separator, so the exact
        // output depends on how BaseRcsEntity.toString ends.
        builder.append(super.toString());
        // Each certificate, the signature and the challenge go through MoreStrings.toSafeString
        // rather than being appended as raw strings.
        builder.append("deviceCertificate = ").append(MoreStrings.toSafeString(deviceCertificate));
        builder.append("attestationCertificate = ").append(MoreStrings.toSafeString(attestationCertificate));
        builder.append("appSignature = ").append(MoreStrings.toSafeString(appSignature));
        builder.append("challengeValue = ").append(MoreStrings.toSafeString(challengeValue));
        builder.append('}');
        return builder.toString();
    }
}
