package com.huawei.caas.voipmgr.common;

/**
 * RCS GetChallenge request entity: it carries only the base entity's phone number, device id and
 * device type; the answer is RcsGetChallengeEntity.
 */
public class GetRcsGetChallengeEntity extends BaseRcsEntity {
}
