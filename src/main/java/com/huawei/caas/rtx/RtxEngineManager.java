/*
 * Holds the latest TRS RTX policy in a singleton and masks call-feature bits with it. For each
 * known RTX type, its two-party and multi-party bits are kept only if some policy entry allows
 * them. Types absent from a non-empty policy lose their bits, and non-engine bits are untouched.
 * It also reads the early-join switch from shared preferences.
 */
package com.huawei.caas.rtx;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.model.RtxPolicyEntity;
import com.huawei.caas.voipmgr.common.SupportCallFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies the TRS RTX policy to the call features a device reports: an RTX engine bit of the
 * app's profile is kept only where the policy allows that engine for that kind of call.
 */
public class RtxEngineManager {
    private static final String LOG_TAG = "RtxEngineManager";

    private static final int ALLOWED = 1;

    /**
     * SupportCallFeature bits of each RTX type: {two-party, multi-party}. RTC has no multi-party
     * bit.
     */
    private static final Map<String, long[]> ENGINE_FLAGS = new HashMap<>();

    private static RtxEngineManager sInstance;

    /**
     * Replaced as a whole and never changed in place, so a reader sees either the old list or the
     * new one.
     */
    private volatile List<RtxPolicyEntity> mPolicies = Collections.emptyList();

    static {
        ENGINE_FLAGS.put("RTC", new long[] {SupportCallFeature.DMC_SUPPORT_RTC_FLAG, 0});
        ENGINE_FLAGS.put("AGORA", new long[] {SupportCallFeature.DMC_SUPPORT_AGORA_FLAG,
            SupportCallFeature.DMC_SUPPORT_AGORA_MP_FLAG});
        ENGINE_FLAGS.put("HRTSA", new long[] {SupportCallFeature.DMC_SUPPORT_HRTSA_FLAG,
            SupportCallFeature.DMC_SUPPORT_HRTSA_MP_FLAG});
    }

    private RtxEngineManager() {
    }

    /**
     * Gets the single manager.
     *
     * @return the manager
     */
    public static synchronized RtxEngineManager getInstance() {
        if (sInstance == null) {
            sInstance = new RtxEngineManager();
        }
        return sInstance;
    }

    /**
     * Replaces the policy with the one last saved from TRS.
     *
     * @param policies RTX policy entries
     */
    public void setTrsRtxPolicy(List<RtxPolicyEntity> policies) {
        // Copies the list, so later changes to the caller's list don't alter the policy.
        mPolicies = new ArrayList<>(policies);
        HwLogUtil.i(LOG_TAG, "setTrsRtxPolicy size " + policies.size());
    }

    /**
     * Clears the RTX engine bits the policy does not allow. With no policy set, the features stay
     * as they are.
     *
     * @param supportCallFeature call features of the app's profile
     * @return the features with the RTX engine bits the policy allows
     */
    public long updateComplexRtxAbility(long supportCallFeature) {
        List<RtxPolicyEntity> policies = mPolicies;
        if (policies.isEmpty()) {
            return supportCallFeature;
        }
        // Entries are OR-ed together, so if any entry for a type allows a call kind, that kind is
        // allowed; entries with unknown types are skipped.
        long allowed = 0;
        for (RtxPolicyEntity policy : policies) {
            long[] flags = ENGINE_FLAGS.get(policy.getRtxType());
            if (flags != null) {
                allowed |= (policy.getTwoPartyCall() == ALLOWED ? flags[0] : 0)
                    | (policy.getMultiPartyCall() == ALLOWED ? flags[1] : 0);
            }
        }
        // Mask of every known engine bit; the 0 in RTC's multi-party slot adds nothing.
        long engineBits = 0;
        for (long[] flags : ENGINE_FLAGS.values()) {
            engineBits |= flags[0] | flags[1];
        }
        // Example: a policy of RTC two=1 multi=0 and HRTSA two=0 multi=1 gives allowed = RTC |
        // HRTSA_MP. The mask passed to removeCallFeature is then the HRTSA two-party bit plus both
        // bits of the remaining type.
        return SupportCallFeature.removeCallFeature(supportCallFeature, engineBits & ~allowed);
    }

    /**
     * Whether early join is switched on in the TRS config ("1").
     *
     * @return true if early join is on
     */
    public boolean isEarlyJoinEnabled() {
        String earlyJoin = SharedPreferencesUtils.getSupportEarlyJoin(HwCaasEngine.getContext());
        // Comparing on the constant makes a missing preference count as off.
        return SharedPreferencesUtils.SWITCH_ON.equals(earlyJoin);
    }
}
