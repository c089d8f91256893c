/*
 * Fetches a ResourceApplier from ServiceFactory and, if one is present, installs it into
 * HwCaasUtil. init returns true whether or not an applier was found.
 */
package com.huawei.hicaas.common.core;

import android.content.Context;
import android.util.Log;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.ResourceApplier;
import com.huawei.hicaas.base.factory.ServiceFactory;

public class InitCommonHelper {
    private static final String TAG = InitCommonHelper.class.getSimpleName();

    private InitCommonHelper() {}

    public static boolean init(Context context) {
        setResourceApplier();
        return true;
    }

    private static void setResourceApplier() {
        Object resourceApplier = ServiceFactory.get(ResourceApplier.class);
        Log.i(TAG, "setResourceApplier " + resourceApplier);
        // instanceof also rejects null, so a missing or differently typed factory result leaves
        // HwCaasUtil unchanged.
        if (resourceApplier instanceof ResourceApplier) {
            HwCaasUtil.setsResourceApplier((ResourceApplier) resourceApplier);
        }
    }
}
