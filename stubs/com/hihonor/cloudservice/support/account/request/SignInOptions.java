/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). What a sign-in asks for: client id, scopes and whether the open id / profile is wanted. */
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class SignInOptions {
    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions(null, new ArrayList<Scope>(), true, true);

    final String clientId;
    final List<Scope> scopes;
    final boolean openId;
    final boolean profile;

    SignInOptions(String clientId, List<Scope> scopes, boolean openId, boolean profile) {
        this.clientId = clientId;
        this.scopes = scopes;
        this.openId = openId;
        this.profile = profile;
    }

    public String getClientId() {
        return clientId;
    }

    public List<Scope> getScopeList() {
        return scopes;
    }
}
