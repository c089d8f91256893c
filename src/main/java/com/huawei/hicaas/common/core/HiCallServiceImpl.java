/*
 * Answers HiCall service queries in-process. The communication id is read straight from the native
 * HiSign config of the initial instance, and the capability flag from the stored HiCall enable
 * state. Neither value is cached, so each call reflects the current config and preferences.
 */
package com.huawei.hicaas.common.core;

import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.utils.SharedPreferencesUtils;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * Local HiCall service, made by ServiceFactory for HiCallService when no agent app takes the calls.
 */
public class HiCallServiceImpl implements IHiCallService {
    /**
     * The communication id that the HiSign module holds in its config.
     *
     * @return communication id, null or empty when the device is not registered
     */
    @Override
    public String getCommunicationId() {
        return UspCfg.getString(UspSys.getInitialInstanceId(), UspCfg.JUCFG_HISIGN, UspCfg.JEN_UHISIGN_CFG_COM_ID);
    }

    /**
     * Whether HiCall is enabled, as last saved in the HiCall preferences.
     *
     * @return true when HiCall is enabled
     */
    @Override
    public boolean isSupportHiCallCapability() {
        // Reads the same preference CaasCommonUtil.setHiCallState writes, so the reported
        // capability follows that switch.
        return SharedPreferencesUtils.getHiCallEnableState(ContextHolder.getInstance().getContext());
    }
}
