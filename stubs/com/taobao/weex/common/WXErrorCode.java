// Stand-in for the Weex SDK error codes (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_DEGRAD_ERR("-1000", "degrade"),
    WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED("-1001", "instance create failed"),
    WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("-1002", "bundle download failed"),
    WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR("-1003", "bundle content type error"),
    WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5("-1004", "degrade to h5"),
    WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED_JS("-1005", "instance create failed in js");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
