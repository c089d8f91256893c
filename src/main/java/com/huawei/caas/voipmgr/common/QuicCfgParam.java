/*
 * Holds three protocol switches (HiQuic, QUIC, HTTP/2) plus a port and server URL, all set through
 * the constructor and changeable by setters. Only the HiQuic switch ties the other fields
 * together, through isValid.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

/**
 * QUIC Configuration
 */
public class QuicCfgParam {
    private boolean isEnableHiQuic;
    private boolean isEnableQuic;
    private boolean isEnableHttp2;

    private int port;

    private String serverUrl;

    /**
     * No check runs here; call isValid after building.
     */
    public QuicCfgParam(boolean isEnableHiQuic, boolean isEnableQuic, boolean isEnableHttp2, int port, String serverUrl) {
        this.isEnableHiQuic = isEnableHiQuic;
        this.isEnableQuic = isEnableQuic;
        this.isEnableHttp2 = isEnableHttp2;
        this.port = port;
        this.serverUrl = serverUrl;
    }

    public boolean isEnableHiQuic() {
        return isEnableHiQuic;
    }

    public void setEnableHiQuic(boolean enableHiQuic) {
        isEnableHiQuic = enableHiQuic;
    }

    public boolean isEnableQuic() {
        return isEnableQuic;
    }

    public void setEnableQuic(boolean enableQuic) {
        isEnableQuic = enableQuic;
    }

    public boolean isEnableHttp2() {
        return isEnableHttp2;
    }

    public void setEnableHttp2(boolean enableHttp2) {
        isEnableHttp2 = enableHttp2;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Disabled HiQuic is valid whatever the port and URL hold; enabled needs a positive port and a
     * non-empty URL, so port 0 or URL "" gives false.
     */
    public boolean isValid() {
        return !isEnableHiQuic || (port > 0 && !TextUtils.isEmpty(serverUrl));
    }

    /**
     * Prints the three switches only; port and server URL are left out of the text.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("QuicCfgParam{");
        stringBuilder.append("isEnableHiQuic=");
        stringBuilder.append(isEnableHiQuic);
        stringBuilder.append(", isEnableQuic=");
        stringBuilder.append(isEnableQuic);
        stringBuilder.append(", isEnableHttp2=");
        stringBuilder.append(isEnableHttp2);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
