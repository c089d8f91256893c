/*
 * Adapts the platform power kit to IPowerKitService and ResourceApplier, registering one instance
 * for both interfaces in ServiceFactory when constructed. A connection callback keeps a flag that
 * every public method checks before touching the power kit, so calls made before the connection is
 * up, or after it drops, return false without reaching it. Resource types from the interface are
 * translated by getTargetType before being handed on.
 */
package com.huawei.hicaas.hwfeature.core;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.powerkit.HuaweiPowerKit;
import com.huawei.android.powerkit.PowerKitConnection;
import com.huawei.caas.ResourceApplier;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.HwLogUtil;
import com.huawei.hicaas.hwfeature.api.IPowerKitService;

public class PowerKitService implements IPowerKitService, ResourceApplier {
    private static final String TAG = "PowerKitService";

    private volatile HuaweiPowerKit mPowerKit;

    /**
     * Declared volatile so a change made by the connection callback is seen by the threads calling
     * the public methods.
     */
    private volatile boolean mIsPowerKitConnected;

    public PowerKitService() {
        PowerKitConnection listener = new PowerKitConnection() {
            @Override
            public void onServiceDisconnected() {
                Log.w(TAG, "service disconnected!");
                mIsPowerKitConnected = false;
            }

            @Override
            public void onServiceConnected() {
                Log.i(TAG, "service connected");
                mIsPowerKitConnected = true;
            }
        };
        mPowerKit = HuaweiPowerKit.getInstance(ContextHolder.getInstance().getContext(), listener);
        ServiceFactory.bindService(IPowerKitService.class, this);
        ServiceFactory.bindService(ResourceApplier.class, this);
    }

    @Override
    public boolean isDeviceInSleepMode() throws RemoteException {
        if (mPowerKit == null) {
            Log.e(TAG, "isDeviceInSleepMode powerKit is null");
            return false;
        }
        // Short-circuits when disconnected, so isUserSleeping is only called on a connected power
        // kit.
        return mIsPowerKitConnected && mPowerKit.isUserSleeping();
    }

    /**
     * Maps the interface's bit values to power kit types: 1 gives 1, 2 gives 512, and
     * RES_TYPE_ALL, 1<<1 | 1<<0 = 3, gives 0xFFFF; any other value, such as 4, gives -1, which
     * callers pass on unchanged.
     */
    private int getTargetType(int resType) {
        int target;
        switch (resType) {
            case IPowerKitService.RES_TYPE_CPU:
                target = 1;
                break;

            case IPowerKitService.RES_TYPE_NETWORK:
                target = 512;
                break;

            case IPowerKitService.RES_TYPE_ALL:
                target = 0xFFFF;
                break;

            default:
                target = -1;
                break;
        }
        return target;
    }

    @Override
    public boolean applyForResourceUse(String module, int resType, long durationMillis, String reason)
            throws RemoteException {
        // The log text is built before the connection check so a skipped request is still logged
        // with all its parameters; a null reason is left out.
        StringBuilder stat = new StringBuilder(96).append("applyResource <module:")
                .append(module)
                .append(", res:")
                .append(resType)
                .append(", duration:")
                .append(durationMillis);
        if (reason != null) {
            stat.append(", reason:").append(reason);
        }
        stat.append("> ");

        if (!mIsPowerKitConnected || (mPowerKit == null)) {
            HwLogUtil.w(TAG, stat.append(" skip as not connect").toString());
            return false;
        }

        int mappedType = getTargetType(resType);
        boolean ret = mPowerKit.applyForResourceUse(module, mappedType, durationMillis, reason);
        HwLogUtil.i(TAG, stat.append(" ret = ").append(ret).toString());
        return ret;
    }

    @Override
    public boolean unapplyForResourceUse(String module, int resType, String reason) throws RemoteException {
        // Unlike applyForResourceUse, a disconnected state returns false without logging, and the
        // log line is written only after the power kit call so it can include the result.
        if (!mIsPowerKitConnected) {
            return false;
        }
        if (mPowerKit == null) {
            Log.e(TAG, "unapplyForResourceUse powerKit is null");
            return false;
        }

        int mappedType = getTargetType(resType);
        boolean ret = mPowerKit.unapplyForResourceUse(module, mappedType, reason);

        StringBuilder stat = new StringBuilder(96).append("unapplyResource <module:")
                .append(module)
                .append(", res:")
                .append(resType);
        if (reason != null) {
            stat.append(", reason:").append(reason);
        }
        HwLogUtil.i(TAG, stat.append("> ret = ").append(ret).toString());
        return ret;
    }
}
