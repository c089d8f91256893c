/*
 * Gathers the connector's shared constants (event names, Bundle keys, start modes, connection
 * states and result codes) with a few static helpers. The helpers set the work mode and IPC type,
 * resolve an explicit service Intent, and build and send UspMessage notices. The work mode and IPC
 * type are read from system properties when the class loads.
 */
package com.huawei.caas.hiconnector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;

import java.util.List;

public class HiConnectorUtil {
    public static final int ACK_TIMEOUT_ERROR = 3;
    public static final String ACTION_FOR_CAASLINK_SERVICE = "com.huawei.action.CaaS_ConnectorService";
    public static final int CHANNEL_IO_ERROR = 1;
    public static final String EVENT_NOTIFY_CHANNEL_INFO = "huawei.voip.EVENT_NOTIFY_CHANNEL_INFO";
    public static final String EVENT_REPORT_TRACE = "huawei.voip.EVT_REPORT_TRACE";
    public static final String EVT_HEARTBEAT_REQUEST = "huawei.voip.EVT_HEARTBEAT_REQ";
    public static final String EVT_SET_ACTIVITY_STAT = "huawei.voip.EVT_SET_ACTIVITY_STATE";
    public static final String EVT_SET_AES_KEY = "cntor_evt_aesKey";
    public static final String EVT_SET_WAKEUP_SERVICE = "huawei.voip.EVT_SET_WAKEUP_SERVICE";
    public static final String EVT_SYNC_MT_STATE = "huawei.voip.SYNC_MT_STATE";
    public static final int FAILED = 1;
    public static final int HANDLE_INTERVAL_TIME = 30000;
    public static final int INTERRUPTED_ERROR = 4;
    public static final String KEY_ACTION = "key_dp_wakeup_action";
    public static final String KEY_AES_KEY = "key_aesKey";
    public static final String KEY_AUTO_LOGIN = "key_dp_aoto_login";
    public static final String KEY_CLASS = "key_clz_name";
    public static final String KEY_FD = "key_fd";
    public static final String KEY_PACKAGE = "key_dp_wakeup_package";
    public static final String KEY_PORT = "port";
    public static final String KEY_RESULT = "key_result";
    public static final String KEY_SOCK_NAME = "sockName";
    public static final String KEY_STATE = "key_state";
    public static final String KEY_STATE_HA = "key_state_hiana";
    public static final String KEY_STATE_HICALL = "key_state_hicall";
    public static final String KEY_STATE_PRIVACY = "key_state_privacy";
    public static final String KEY_URL = "url";
    public static final int LCS_PROTOCOL_VER = 1;
    private static final int NET_ENABLED = 1;
    private static final int NET_ST_MOBILE = 2;
    private static final int NET_ST_WIFI = 1;
    public static final int READ_PACKET_ERROR = 2;
    public static final String SPKEY_START_DELAY_TIME = "asso_start_rand_delay";
    public static final String SPKEY_START_MODE = "asso_start_mode";
    public static final int START_MODE_ASSOCIATED = 2;
    public static final int START_MODE_INDEPEND = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int SUCCESS = 0;
    private static final String TAG = "HiCntorUtil";
    /**
     * Read once during class initialization; later changes to the property are not seen until the
     * process restarts.
     */
    public static final int DP_WORK_MODE = CompatibleUtil.getSystemProperty("ro.hwvoip.hw_meetime_workmode", 1);
    public static final int DP_IPC_TYPE = CompatibleUtil.getSystemProperty("ro.hwvoip.hw_meetime_ipctype", 0);

    private HiConnectorUtil() {
    }

    /**
     * The client uses the work mode from the property, while the server forces WORK_TYPE_SERVER;
     * both use the IPC type from the property.
     */
    public static void initDefaultClient() {
        init(DP_WORK_MODE, DP_IPC_TYPE);
    }

    public static void initDefaultServer() {
        init(HwWorkMode.WORK_TYPE_SERVER, DP_IPC_TYPE);
    }

    public static void init(int workMode, int ipcType) {
        HwWorkMode.setWorkMode(workMode, ipcType);
    }

    /**
     * Builds an explicit service intent for the given action, bound to the service of the given package.
     */
    public static Intent createIntent(Context context, String packageName, String action) {
        // Returns null for an empty package name, an empty action, a null context, no resolvable
        // services, or no service in the requested package. If several services match in that
        // package, the first one in the query order wins.
        List<ResolveInfo> queryIntentServices;
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action) || context == null) {
            return null;
        }
        Intent intent = new Intent(action);
        queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
        if (queryIntentServices == null || queryIntentServices.size() == 0) {
            return null;
        }
        for (ResolveInfo resolveInfo : queryIntentServices) {
            if (resolveInfo.serviceInfo.packageName.equals(packageName)) {
                // Setting the component makes the intent explicit, so it reaches only this
                // service.
                intent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
                return intent;
            }
        }
        return null;
    }

    /**
     * Builds an empty message under the initial instance id. Callers add their fields and then
     * call send.
     */
    public static UspMessage makeHiCntorMsg(int target, int msgType) {
        return new UspMessage(HwCaasEngine.getInitialInstanceId(), 176, 0, target, msgType);
    }

    public static int notifyNetworkState(int target, int wifiState, int mobileState) {
        // A nonzero value for this configuration entry turns reporting off: nothing is sent and 0
        // is returned.
        if (UspCfg.getUint(HwCaasEngine.getInitialInstanceId(), 16, 143) != 0) {
            return 0;
        }
        // Bit flags: 1 = wifi enabled, 2 = mobile enabled
        int netState = (wifiState == NET_ENABLED ? NET_ST_WIFI : 0) + (mobileState == NET_ENABLED ? NET_ST_MOBILE : 0);
        UspMessage msg = makeHiCntorMsg(target, 203);
        msg.addUint(5, netState);
        msg.send();
        HwLogUtil.i(TAG, "notifyNetworkState = " + netState + " wifi = " + wifiState + " mobile=" + mobileState);
        // Returns the combined state that was sent. A result of 0 can mean that reporting was
        // skipped or that neither network is enabled.
        return netState;
    }
}
