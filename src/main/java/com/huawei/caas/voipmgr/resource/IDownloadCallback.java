/*
 * Download listener: optional progress percent, then success or a failure code with reason.
 */
package com.huawei.caas.voipmgr.resource;

public interface IDownloadCallback {
    default void onProgressChanged(int percent) {}

    void onSuccess();

    void onFail(int errCode, String reason);
}
