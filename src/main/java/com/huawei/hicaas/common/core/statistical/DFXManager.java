/*
 * Sets up diagnostics. It registers the trace callback with CaasTraceManager and, when two system
 * properties are both positive, writes a report interval and a random range into a UspCfg and
 * enables analytics logging. setEnableSttReport writes one flag into the same config.
 */
package com.huawei.hicaas.common.core.statistical;

import android.content.Context;

import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.ICaasTraceCallback;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class DFXManager {
    private static final String TAG = "DFXManager";

    public static void init(Context context, ICaasTraceCallback traceCb) {

        CaasTraceManager.setTraceCallback(traceCb);

        setSttReportTime(context);


    }

    private static void setSttReportTime(Context context) {
        int userId = UspSys.getInitialInstanceId();
        // The config is bound to the initial instance id; the numeric ids are passed as given.
        UspCfg bbUspCfg = new UspCfg(userId, 91);

        int intervalSecond = CompatibleUtil.getSystemProperty(
                "ro.hwvoip.dbg_caas_stt_interval",
                0);

        int randomSecond = CompatibleUtil.getSystemProperty(
                "ro.hwvoip.dbg_caas_stt_randscope",
                0);

        // Both properties default to 0. With interval 3600 and range 600, both values are written;
        // with interval 3600 and range 0, nothing is written and analytics logging stays off.
        if (intervalSecond > 0 && randomSecond > 0) {
            bbUspCfg.setUint(42, intervalSecond);
            bbUspCfg.setUint(43, randomSecond);

            HiAnalyticTools.enableLog(context);
            HwLogUtil.i(TAG, "setSttReportTime(" + intervalSecond + ", " + randomSecond + ")");
        }
    }

    public static void setEnableSttReport() {
        int userId = UspSys.getInitialInstanceId();
        // Uses the same instance id and config id as setSttReportTime.
        UspCfg bbUspCfg = new UspCfg(userId, 91);
        bbUspCfg.setUint(41, 1);
    }
}
