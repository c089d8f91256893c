/*
 * Gives bound clients a binder whose calls are forwarded to the single HiConnectorManager
 * instance. A registered callback is linked to the death of its binder, so when the client process
 * goes away the manager drops it, updates the link state and an event is reported. mManager is set
 * in onCreate, which runs before onBind hands out the stub.
 */
package com.huawei.caas.hiconnector.server;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hiconnector.HiConnectorCallback;
import com.huawei.caas.hiconnector.HiConnectorUtil;

public class HiConnectorService extends Service {
    private static final String TAG = HiConnectorService.class.getSimpleName();

    private HiConnectorManager mManager;

    /**
     * Stub methods run on binder threads: sendEvent is queued on the manager's handler, while
     * sendSyncEvent is processed on the calling thread.
     */
    private final com.huawei.caas.hiconnector.HiConnectorService.Stub mBinder =
            new com.huawei.caas.hiconnector.HiConnectorService.Stub() {
        @Override
        public void sendEvent(String event, Bundle data) throws RemoteException {
            mManager.onEvent(event, data);
        }

        @Override
        public void registerCallback(final HiConnectorCallback cb) throws RemoteException {
            HwLogUtil.i(TAG, "registerCallback");
            mManager.addAppCbBinder(cb);
            // On death the callback is unlinked and removed through the manager's queue, the link
            // state is set to 4, and a disconnect event is reported.
            cb.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    HwLogUtil.i(TAG, "binderDied: client disconnected");
                    cb.asBinder().unlinkToDeath(this, 0);
                    mManager.removeAppCbBinder(cb);
                    mManager.setClientLinkState(4);

                    Bundle data = new Bundle();
                    data.putString("cntorActions", "binderDied");
                    EventEntity entity = new EventEntity(176, 1, 2, "binderDied: client disconnected", data);
                    EventReporter.getInstance().report(6, entity);
                }
            }, 0);
            // Link state 3 is set only after registration is queued and the death link is in
            // place.
            mManager.setClientLinkState(3);
        }

        @Override
        public int sendSyncEvent(String event, Bundle data) throws RemoteException {
            return mManager.onSyncEvent(event, data);
        }

        @Override
        public void setStartupMode(int mode, int delay) {
            mManager.setStartupMode(mode, delay);
        }

        @Override
        public int getLcsVersion() {
            return HiConnectorUtil.LCS_PROTOCOL_VER;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        HwLogUtil.i(TAG, "onCreate");
        mManager = HiConnectorManager.getInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        HwLogUtil.i(TAG, "onBind");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        HwLogUtil.i(TAG, "onUnbind");
        // Any exception from the superclass is logged and returned as false.
        try {
            return super.onUnbind(intent);
        } catch (Exception e) {
            HwLogUtil.i(TAG, "onUnbind exception");
            return false;
        }
    }
}
