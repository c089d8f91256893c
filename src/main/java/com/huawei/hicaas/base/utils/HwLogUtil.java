package com.huawei.hicaas.base.utils;

import android.text.TextUtils;

public class HwLogUtil extends com.huawei.caas.common.utils.HwLogUtil {
    private static final int LOG_SEGMENT = 3072;

    public static void dbgmsg(String tag, String text) {
        // An empty tag or empty text logs nothing.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Long text is logged in 3072-character chunks, e.g. 7000 characters go out as 3072, 3072
        // and 856.
        int segment = LOG_SEGMENT;
        String front;
        while (text.length() > segment) {
            front = text.substring(0, segment);
            text = text.substring(segment);
            d(tag, front);
        }
        d(tag, text);
    }
}
