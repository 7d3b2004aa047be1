// Stand-in for the Alipay verify-identity SDK's result: a code ("1000" verified), a message, extra
// info and the business response data.
package com.alipay.mobile.verifyidentity.data;

import java.util.HashMap;
import java.util.Map;

public class VerifyIdentityResult {

    public static final String SUCCESS = "1000";
    public static final String SYSTEM_ERROR = "2002";

    private String code;
    private String message;
    private Map<String, String> extInfo = new HashMap<>();
    private String bizResponseData;

    public VerifyIdentityResult(String code) {
        this.code = code;
    }

    public VerifyIdentityResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    public String getBizResponseData() {
        return bizResponseData;
    }

    public void setBizResponseData(String bizResponseData) {
        this.bizResponseData = bizResponseData;
    }
}
