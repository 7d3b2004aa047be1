// Stand-in for the verify-identity framework's module result (identity/face-check host): the code
// a verify module ends with.
package com.alipay.mobile.verifyidentity.data;

public class DefaultModuleResult {

    private final String code;

    public DefaultModuleResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
