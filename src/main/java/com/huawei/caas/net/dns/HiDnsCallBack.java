package com.huawei.caas.net.dns;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

/**
 * This class define callback for handling U-SP DNS query messages.
 */
public class HiDnsCallBack implements UspSysCb {
    /**
     * LOG TAG.
     */
    private final String TAG = HiDnsCallBack.class.getSimpleName();

    @Override
    public int onRecvMsg(UspMessage message) {
        if (message == null) {
            HwLogUtil.e(TAG, "received message is null");
            return 1;
        }
        HwLogUtil.i(TAG , "received query message");
        // 0 indicates the domain position tag.
        String domain = message.getString(0);
        int objID = message.getSrcResId();
        DnsThreadPool.getsInstance().executeNewTask(new DnsHandleTask(domain, objID));
        // Returns 0 once the task is handed to the pool; the lookup result arrives later as a
        // separate message.
        return 0;
    }
}
