/*
 * Stand-in for the device ROM's com.huawei.android.os.ServiceManagerEx, which is not available off
 * the device. It looks system services up in the host's service manager, as the device's does; a
 * service (such as IAwareSdkService) is there only when the host registers it.
 */
package com.huawei.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerEx {
    /**
     * Looks a system service up by name.
     *
     * @param name service name
     * @return the service binder, or null when it is not there
     */
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}
