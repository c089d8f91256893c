/*
 * Stands in for the package manager's part of an installed app that Robolectric leaves out: on a
 * device every app's ApplicationInfo carries its native library directory (nativeLibraryDir),
 * here it is filled in under the app's data directory.
 */
package com.huawei.standin;

import android.app.LoadedApk;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = LoadedApk.class, isInAndroidSdk = false)
public class ShadowHostLoadedApk extends ShadowLoadedApk {
    @RealObject
    private LoadedApk mLoadedApk;

    @Implementation
    protected ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = ReflectionHelpers.getField(mLoadedApk, "mApplicationInfo");
        // Android's LoadedApk returns mApplicationInfo unchanged; this stub sets a null
        // nativeLibraryDir to dataDir plus "/lib".
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = info.dataDir + "/lib";
        }
        return info;
    }
}
