/*
 * Implements the call transfer interface with no transfer behind it. Start and stop log an error
 * and return -1, and the listener and unbind hooks do nothing. Because no listener is ever stored,
 * removing one or unbinding has nothing to clean up.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay;

import android.util.Log;

import com.huawei.hwvoipservice.IHiCallStateListener;

import java.util.Map;

/**
 * Local call transfer service, made by ServiceFactory for CallTransferService when no agent app
 * takes the calls. The tree has no local call transfer, so transfers answer with failure and no
 * HiCall state is ever reported to a listener.
 */
public class CallTransferServiceImpl implements ICallTransferService {
    private static final String TAG = "CallTransferServiceImpl";

    /**
     * -1 is the only result either transfer call ever returns.
     */
    private static final int FAIL = -1;

    @Override
    public int startTransfer(Map param) {
        Log.e(TAG, "no call transfer on the local path.");
        return FAIL;
    }

    @Override
    public int stopTransfer(Map param) {
        Log.e(TAG, "no call transfer on the local path.");
        return FAIL;
    }

    @Override
    public void addHiCallStateChangedListener(String deviceId, IHiCallStateListener listener) {
    }

    @Override
    public void removeHiCallStateChangedListener(String deviceId) {
    }

    @Override
    public void onUnbind() {
    }
}
