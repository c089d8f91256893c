/*
 * Contract to connect, disconnect, report a beta flag and send keyed data.
 */
package com.huawei.hicaas.dfx.api;

public interface IGPVideoService {
    void connectToServer();

    void disconnect();

    boolean isBeta();

    <T> void sendData(String key, T data, boolean flag);
}
