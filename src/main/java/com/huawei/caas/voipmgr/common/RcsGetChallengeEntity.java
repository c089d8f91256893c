/*
 * Holds one challenge value string, set and read through plain accessors with no checks.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * RCS GetChallenge real response Entity
 * 
 */
public class RcsGetChallengeEntity {
    /**
     * challenge Value
     */
    private String challengeValue;

    public String getChallengeValue() {
        return challengeValue;
    }

    public void setChallengeValue(String challengeValue) {
        this.challengeValue = challengeValue;
    }

    /**
     * The value goes through MoreStrings.toSafeString instead of being appended raw, unlike what
     * the getter returns.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("RcsGetChallengeEntity{");
        stringBuilder.append("challengeValue = ").append(MoreStrings.toSafeString(challengeValue));
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
