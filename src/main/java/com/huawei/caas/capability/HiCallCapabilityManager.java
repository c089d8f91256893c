/*
 * Gives one shared, lazily created reader of on/off feature switches. init builds the instance,
 * which loads the feature file under the given directory and opens a UspCfg bound to the engine's
 * initial instance id; getInstance then hands that instance out, and getHiCallCapabilityStatus
 * reads one config entry per HiCallCapabilityEnum constant. init must run before getInstance, and
 * destroy drops the instance so that the next init builds a new one and reloads the file.
 */
package com.huawei.caas.capability;

import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHisign;

/**
 * 能力管理器 <br> 使用方法和步骤: <br> 1. 初始化 HiCallCapabilityManager.init(featureCfgPath) <br> 2. 判断相应的能力是否开启
 * HiCallCapabilityManager.getInstance.getHiCallCapabilityStatus(HiCallCapabilityEnum.P2P) <br> 参数 HiCallCapabilityEnum.P2P
 * 为能力对应的开关类型，返回值= SWITCH_ON 能力开启 = 其他 比如 0，能力未开启
 */
public class HiCallCapabilityManager {
    private static final String TAG = "HiCallCapabilityManager";

    // 0－未开启, 1－开启
    public static final int SWITCH_ON = 1;

    /**
     * Returned only for a constant that has no case in the switch below; each of the six current
     * constants has one.
     */
    private static final int ERROR_CODE = -1;

    private static final String FEATURE_CONFIG_FILE = "conf/initcfg/feature.xml";

    private static final String NOT_INIT = "call capabilities is not initialized.";

    private static HiCallCapabilityManager sInstance;

    private UspCfg uspCfg;

    private HiCallCapabilityManager(String featureCfgPath) {
        uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        initFeatureCfg(featureCfgPath);
    }

    /**
     * 初始化 HiCallCapabilityManager
     *
     * @param featureCfgPath 引擎配置文件位置
     * @return HiCallCapabilityManager 能力管理器
     */
    public static HiCallCapabilityManager init(String featureCfgPath) {
        // Only the first call since startup, or since the last destroy, builds the instance; later
        // calls return it and ignore their own featureCfgPath.
        synchronized (HiCallCapabilityManager.class) {
            if (sInstance == null) {
                HwLogUtil.i(TAG, "create HiCallCapabilityManager");
                sInstance = new HiCallCapabilityManager(featureCfgPath);
            }
            return sInstance;
        }
    }

    /**
     * 获取 HiCallCapabilityManager 实例 需要先调用init接口
     *
     * @return HiCallCapabilityManager 实例
     */
    public static synchronized HiCallCapabilityManager getInstance() {
        if (sInstance == null) {
            HwLogUtil.e(TAG, "getInstance return null");
            // Throws instead of returning null, so getInstance never gives callers a null manager.
            throw new HiCallCapabilityException(NOT_INIT);
        }
        return sInstance;
    }

    /**
     * 销毁HiCallCapabilityManager，下次使用的时候需要重新初始化
     */
    public static synchronized void destroy() {
        HwLogUtil.i(TAG, "destroy HiCallCapabilityManager");
        sInstance = null;
    }

    private void initFeatureCfg(String featureCfgPath) {
        // A null or empty path skips loading the feature file, but uspCfg has already been created
        // in the constructor.
        if (TextUtils.isEmpty(featureCfgPath)) {
            HwLogUtil.e(TAG, "loadDecisionCfg empty featureCfgPath!");
            return;
        }
        // The file name is joined with exactly one slash, so "/data/app" and "/data/app/" both
        // become "/data/app/conf/initcfg/feature.xml".
        UspHisign.initFeatureConfig(
            (featureCfgPath.endsWith("/")) ? featureCfgPath + FEATURE_CONFIG_FILE : featureCfgPath + "/" + FEATURE_CONFIG_FILE,
            null,
            null,
            HwCaasEngine.getInitialInstanceId());

    }

    /**
     * 获取能力是否开启 <br> 0－未开启, 1－开启
     *
     * @param hcce 能力编号
     * @return int 能力开关
     */
    public int getHiCallCapabilityStatus(HiCallCapabilityEnum hcce) {
        // 参数为各能力开关在配置中的条目编号
        switch (hcce) {
            // A null hcce throws NullPointerException at the switch, before any case is checked.
            case P2P:
                return this.uspCfg.getUint(CaasConfig.JEN_UHISIGN_CFG_P2P);
            case MESSAGE:
                return this.uspCfg.getUint(CaasConfig.JEN_UHISIGN_CFG_MESSAGE);
            case CALL_TRANSFER:
                return this.uspCfg.getUint(CaasConfig.JEN_UHISIGN_CFG_CALL_TRANSFER);
            case LOW_LIGHT_EFFECT:
                return this.uspCfg.getUint(CaasConfig.JEN_UHISIGN_CFG_LOW_LIGHT_EFFECT);
            case SUPER_RESOL_EFFECT:
                return this.uspCfg.getUint(CaasConfig.JEN_UHISIGN_CFG_SUPER_RESOL_EFFECT);
            case BEAUTY:
                return this.uspCfg.getUint(CaasConfig.JEN_UHISIGN_CFG_BEAUTY);
            default:
                return ERROR_CODE;
        }
    }
}
