package com.norriria.android.phone.common.h5container.plugin.rpc;

/**
 * One RPC call asked for by a page: gateway (optional, else the configured one), operation type,
 * request data (JSON text), gzip and whether a signed-in user is needed.
 */
public class MYBankServerParam {
    private String gwUrl;
    private boolean checkLogin;
    private boolean gzip;
    private String operationType;
    private String requestData;

    public String getGwUrl() {
        return gwUrl;
    }

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }

    public boolean isCheckLogin() {
        return checkLogin;
    }

    public void setCheckLogin(boolean checkLogin) {
        this.checkLogin = checkLogin;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }
}
