/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). A signed-in Honor ID: its open id and the authorization code for the scopes granted. */
package com.hihonor.cloudservice.support.account.result;

public class SignInAccountInfo {
    private final String openId;
    private final String authorizationCode;

    public SignInAccountInfo(String openId, String authorizationCode) {
        this.openId = openId;
        this.authorizationCode = authorizationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
