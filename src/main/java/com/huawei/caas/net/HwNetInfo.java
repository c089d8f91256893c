package com.huawei.caas.net;

/**
 * Network Data Entity Class
 */
public class HwNetInfo {
    /**
     * Public fields are written directly by HwNetNotifyManager.updateNetInfo; the state fields
     * below are reached only through accessors.
     */
    public int cellularNetClass = 0;
    public int wifiNetClass = 0;
    public int lteRsrp = 0;
    public int lteRsrq = 0;
    public int wcdmaRscp = 0;
    public int evdoDbm = 0;
    public int radioSigLevel = 0;
    public int wifiRssi = 0;
    /**
     * 1 means connected and 0 disconnected, matching NET_CONNECT and NET_DISCONNECT.
     */
    private int wifiState = 0;
    private int cellularState = 0;
    private boolean isValidate = false;

    /**
     * Wi-Fi status
     *
     * @return Value indicating whether the Wi-Fi state is connected
     * 1：connected<br/>
     * 0：disconnected<br/>
     */
    public int getWifiState() {
        return wifiState;
    }

    /**
     * Mobile network status
     *
     * @return Value indicating whether the mobile network is connected
     * 1：connected<br/>
     * 0：disconnected<br/>
     */
    public int getCellularState() {
        return cellularState;
    }

    public void setWifiState(int wifiState) {
        this.wifiState = wifiState;
    }

    public void setCellularState(int cellularState) {
        this.cellularState = cellularState;
    }

    /**
     * Network Validation
     *
     * @return Whether the network has been validated
     */
    public boolean isValidate() {
        return isValidate;
    }

    public void setValidate(boolean isValidate) {
        this.isValidate = isValidate;
    }

    /**
     * Network information
     *
     * @return Returns the string information of the network status.
     */
    @Override
    public String toString() {
        // Labels for some fields have no '=' separator, so the value follows the name directly.
        StringBuilder builder = new StringBuilder();
        builder.append("NetInfo {");
        builder.append(" cellularState").append(cellularState);
        builder.append(" wifiState").append(wifiState);
        builder.append(", cellularClass=").append(cellularNetClass);
        builder.append(" lteRsrp").append(lteRsrp);
        builder.append(" lteRsrq").append(lteRsrq);
        builder.append(" wcdmaRscp").append(wcdmaRscp);
        builder.append(" evdoDbm").append(evdoDbm);
        builder.append(" radioSigLevel").append(radioSigLevel);
        builder.append(", wifiClass").append(wifiNetClass);
        builder.append(" wifiRssi").append(wifiRssi);
        builder.append(", isValidate").append(isValidate);

        return builder.toString();
    }
}
