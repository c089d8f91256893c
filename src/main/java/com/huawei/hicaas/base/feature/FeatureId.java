/*
 * Defines one distinct single-bit id per feature, the service classes each feature starts and the
 * features each one needs first, then files them in two SparseArrays filled once when the class
 * loads. CaasServiceApi.initService reads both arrays through the getters and, for each feature
 * bit set in the mask passed to CaasServiceApi.init, creates the feature's services after those of
 * its enabled dependencies. The replace, remove and clear methods edit the service lists only
 * while CaasServiceApi.isInit() is false, so callers must make them before init; any call after
 * that returns without a change.
 */
package com.huawei.hicaas.base.feature;

import android.util.SparseArray;

import com.huawei.hicaas.base.main.CaasServiceApi;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: Feature Command Id
 */
public class FeatureId {

    /**
     * 默认为该功能
     */
    public static final int BASE = 1 << 0;
    /**
     * CaaS 华为互联服务
     */
    public static final int HIHMS = 1 << 1;
    /**
     * 华为通话功能
     */
    public static final int HICALL = 1 << 2;
    /**
     * CaaS 消息基础功能
     */
    public static final int HIMESSAGE = 1 << 3;
    /**
     * DFX 统计功能
     */
    public static final int HIDFX = 1 << 4;
    /**
     * 特效功能
     */
    public static final int HIMEDIAEFFECT = 1 << 5;
    /**
     * HIAIDL
     */
    public static final int HIAIDL = 1 << 9;
    /**
     * HiLogin基础模块
     */
    public static final int HILOGIN = 1 << 8;
    /**
     * call helper
     */
    public static final int HELPER = 1 << 10;
    /**
     * 华为通话 native 适配
     */
    public static final int HICALL_NATIVE = 1 << 11;
    /**
     * CaaS RCS业务
     */
    public static final int HIRCS = 1 << 12;
    /**
     * 多方通话功能
     */
    public static final int MULTIPARTY_CALL = 1 << 13;
    /**
     * 呼叫转移功能
     */
    public static final int TRANSFER_CALL = 1 << 14;
    public static final int HICALL_EVENT_CODE_BASE = 1000;
    public static final int HIMESSAGE_EVENT_CODE_BASE = 2000;
    public static final String HICALL_SP_PREFIX = "HICALL-";
    public static final String HILOGIN_SP_PREFIX = "HILOGIN-";

    /**
     * Hwfeature模块，功耗与温度能力
     */
    public static final int HWFEATURE = 1 << 7;

    /**
     * HiCom模块
     */
    public static final int HICOM = 1 << 6;

    /**
     * Each entry is a fully qualified class name that CaasServiceApi.instanceService loads by
     * reflection and builds through its no-argument constructor; a name that does not resolve is
     * logged and skipped.
     */
    public static final String[] HICALL_NATIVE_SERVICES = {
            "com.huawei.hicaas.hicall.nativeadapter.HiCallNativeService"
    };

    public static final String[] HIMEDIA_EFFECT_SERVICES = {
            "com.huawei.hicaas.mediaeffect.core.MediaEffectAPIService"
    };

    public static final String[] HIDFX_SERVICES = {
            "com.huawei.hicaas.dfx.core.CaasStatisticalService",
            "com.huawei.hicaas.dfx.core.GPVideoService"
    };

    public static final String[] HWFEATURE_SERVICES = {
            "com.huawei.hicaas.hwfeature.core.PowerKitService",
            "com.huawei.hicaas.hwfeature.core.TemperatureService"
    };

    public static final String[] HILOGIN_SERVICES = {
            "com.huawei.hicaas.login.core.LoginBaseService"
    };

    public static final String[] HIMESSAGE_SERVICES = {
            "com.huawei.hicaas.message.CaasMessageService"
    };

    public static final String[] HIRCS_SERVICES = {
            "com.huawei.hicaas.rcs.CaasRcsService"
    };

    public static final String[] MULTIPARTY_CALL_SERVICE = {
            "com.huawei.hicaas.hicall.nativeadapter.MultiPartyCallService"
    };

    public static final String[] TRANSFER_CALL_SERVICE = {
            "com.huawei.hicaas.hicall.nativeadapter.CaaSCallTransferService"
    };

    public static final String[] HICOM_SERVICE = {
            "com.huawei.hicaas.hicom.HiComService",
    };

    /**
     * Dependency lists hold feature bits, not class names; initDepends walks each array front to
     * back, so the listed order is the order in which enabled dependencies are started.
     */
    public static final int[] HICALL_DEPENDS = {HIDFX, HELPER};

    /**
     * HICALL_NATIVE's dependencies start in this order; HICALL itself has no service list, so
     * reaching it only starts its own dependencies, HIDFX and then HELPER, which in turn pulls in
     * HIHMS.
     */
    public static final int[] HICALL_NATIVE_DEPENDS = {
            HIMEDIAEFFECT,
            HIDFX,
            HWFEATURE,
            HICOM,
            HILOGIN,
            HELPER,
            HIHMS,
            HICALL
    };

    public static final int[] MULTIPARTY_CALL_DEPENDS = {
            HICALL_NATIVE
    };

    public static final int[] TRANSFER_CALL_DEPENDS = {
            HICALL_NATIVE
    };

    public static final int[] HILOGIN_DEPENDS = {
            HIHMS,
            HWFEATURE,
            HIDFX
    };

    public static final int[] HIMEDIA_EFFECT_DEPENDS = {
            HIDFX, HWFEATURE
    };

    public static final int[] HIAIDL_DEPENDS = {
            HILOGIN, HIHMS, HELPER, HICALL
    };

    public static final int[] HELPER_DEPENDS = {
            HIHMS
    };

    public static final int[] HIMESSAGE_DEPENDS = {
            HELPER
    };

    public static final int[] HIRCS_DEPENDS = {
            HIHMS
    };

    /**
     * SparseArray keeps keys sorted, and append falls back to put when a key is smaller than the
     * last one, so keyAt iteration runs in ascending bit order rather than the order of the
     * appends below; for example HIDFX (16) comes before HICOM (64), which comes before HWFEATURE
     * (128).
     */
    private static final SparseArray<List<String>> S_FEATURE_MAP = new SparseArray<>();
    /**
     * Keys here may have no entry in S_FEATURE_MAP, such as HICALL or HELPER; those features are
     * marked started without creating any class, and only their dependencies are walked.
     */
    private static final SparseArray<int[]> S_FEATURE_DEPENDS_MAP = new SparseArray<>();

    static {
        // The names are copied into a LinkedList because the list from Arrays.asList has a fixed
        // size, and the removeAll, addAll and clear calls below would throw
        // UnsupportedOperationException on it.
        S_FEATURE_MAP.append(HIDFX, new LinkedList<>(Arrays.asList(HIDFX_SERVICES)));

        S_FEATURE_MAP.append(HIMEDIAEFFECT, new LinkedList<>(Arrays.asList(HIMEDIA_EFFECT_SERVICES)));

        S_FEATURE_MAP.append(HWFEATURE, new LinkedList<>(Arrays.asList(HWFEATURE_SERVICES)));

        S_FEATURE_MAP.append(HILOGIN, new LinkedList<>(Arrays.asList(HILOGIN_SERVICES)));

        S_FEATURE_MAP.append(HICALL_NATIVE, new LinkedList<>(Arrays.asList(HICALL_NATIVE_SERVICES)));

        S_FEATURE_MAP.append(HIMESSAGE, new LinkedList<>(Arrays.asList(HIMESSAGE_SERVICES)));

        S_FEATURE_MAP.append(HIRCS, new LinkedList<>(Arrays.asList(HIRCS_SERVICES)));

        S_FEATURE_MAP.append(MULTIPARTY_CALL, new LinkedList<>(Arrays.asList(MULTIPARTY_CALL_SERVICE)));

        S_FEATURE_MAP.append(TRANSFER_CALL, new LinkedList<>(Arrays.asList(TRANSFER_CALL_SERVICE)));

        S_FEATURE_MAP.append(HICOM, new LinkedList<>(Arrays.asList(HICOM_SERVICE)));

        S_FEATURE_DEPENDS_MAP.append(HICALL, HICALL_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(HILOGIN, HILOGIN_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(HIMEDIAEFFECT, HIMEDIA_EFFECT_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(HIAIDL, HIAIDL_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(HICALL_NATIVE, HICALL_NATIVE_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(HELPER, HELPER_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(HIMESSAGE, HIMESSAGE_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(HIRCS, HIRCS_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(MULTIPARTY_CALL, MULTIPARTY_CALL_DEPENDS);

        S_FEATURE_DEPENDS_MAP.append(TRANSFER_CALL, TRANSFER_CALL_DEPENDS);
    }

    /**
     * replaceService
     *
     * @param featureId featureId
     * @param original original
     * @param dest dest
     */
    public static void replaceService(int featureId, String[] original, String[] dest) {
        // Service lists are frozen once init has run, because initService may already have created
        // their classes and later edits would have no effect.
        if (CaasServiceApi.isInit()) {
            return;
        }
        // A feature with no service list, such as HICALL, is ignored here; dest names are not
        // added for it.
        List<String> list = S_FEATURE_MAP.get(featureId);

        if (list != null) {
            if (original != null) {
                // Every occurrence of each original name is removed first, and the dest names are
                // then appended at the end; a name that is in both arrays therefore stays, but
                // moves to the tail of the list.
                list.removeAll(Arrays.asList(original));
            }
            if (dest != null) {
                list.addAll(Arrays.asList(dest));
            }
        }
    }

    /**
     * removeService
     *
     * @param featureId featureId
     * @param services  services
     */
    public static void removeService(int featureId, String... services) {
        if (CaasServiceApi.isInit()) {
            return;
        }

        // Names not in the list are ignored; an empty varargs call removes nothing.
        List<String> list = S_FEATURE_MAP.get(featureId);

        if (list != null && services != null) {
            list.removeAll(Arrays.asList(services));
        }
    }

    /**
     * clearService
     *
     * @param featureId featureId
     */
    public static void clearService(int featureId) {
        if (CaasServiceApi.isInit()) {
            return;
        }

        // After clearing, the feature is still walked by initService, so its dependencies still
        // start, but it creates no classes of its own.
        List<String> list = S_FEATURE_MAP.get(featureId);

        if (list != null) {
            list.clear();
        }
    }

    /**
     * Get Feature Map
     *
     * @return SparseArray
     */
    public static SparseArray<List<String>> getFeatureMap() {
        // Returns the live array, not a copy, so changes made through it bypass the isInit guard
        // that the edit methods apply.
        return S_FEATURE_MAP;
    }

    /**
     * Get Feature Depends Map
     *
     * @return SparseArray
     */
    public static SparseArray<int[]> getFeatureDependsMap() {
        // Returns the live dependency array; initDepends looks each feature up here on every
        // visit.
        return S_FEATURE_DEPENDS_MAP;
    }
}
