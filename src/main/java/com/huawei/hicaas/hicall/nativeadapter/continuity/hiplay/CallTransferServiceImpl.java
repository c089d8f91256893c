package com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay;

import android.util.Log;

import com.huawei.hwvoipservice.IHiCallStateListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local call transfer service, made by ServiceFactory for CallTransferService when no agent app
 * takes the calls. It keeps the HiCall state listeners by device id; the tree has no local call
 * transfer, so transfers answer with failure.
 */
public class CallTransferServiceImpl implements ICallTransferService {
    private static final String TAG = "CallTransferServiceImpl";

    private static final int FAIL = -1;

    private final Map<String, IHiCallStateListener> mListeners = new ConcurrentHashMap<>();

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
        if (deviceId != null && listener != null) {
            mListeners.put(deviceId, listener);
        }
    }

    @Override
    public void removeHiCallStateChangedListener(String deviceId) {
        if (deviceId != null) {
            mListeners.remove(deviceId);
        }
    }

    /**
     * The clients are gone once the service is unbound, so their listeners are dropped.
     */
    @Override
    public void onUnbind() {
        mListeners.clear();
    }
}
