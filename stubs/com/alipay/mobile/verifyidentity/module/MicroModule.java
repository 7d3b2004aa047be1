// Stand-in for the verify-identity framework's module (identity/face-check host): one step of a
// verification, named by its verify id and token.
package com.alipay.mobile.verifyidentity.module;

public class MicroModule {

    private final String verifyId;
    private final String token;
    private final String moduleName;

    public MicroModule(String verifyId, String token, String moduleName) {
        this.verifyId = verifyId;
        this.token = token;
        this.moduleName = moduleName;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public String getToken() {
        return token;
    }

    public String getModuleName() {
        return moduleName;
    }
}
