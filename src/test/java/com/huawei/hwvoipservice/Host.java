/*
 * Turns an intent action into the binder a client would get. The action is resolved against the
 * app's own package, the service class it names is built and created with Robolectric, and the
 * service's onBind result is returned.
 */
package com.huawei.hwvoipservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of binding a service: resolves the action in the manifest, creates the service
 * and hands back what its onBind returns, as Android does for a client's bindService.
 */
public final class Host {
    private Host() {
    }

    /**
     * Binds the app's service that declares the action.
     */
    public static IBinder bind(String action) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // setPackage limits the lookup to this app. An action the app does not declare leaves info
        // null, and the next line throws NullPointerException.
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        // create runs onCreate before onBind is called; the service is never destroyed.
        return Robolectric.buildService(cls, intent).create().get().onBind(intent);
    }
}
