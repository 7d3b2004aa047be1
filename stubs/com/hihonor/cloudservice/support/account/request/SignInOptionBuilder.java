/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). Builds SignInOptions. */
package com.hihonor.cloudservice.support.account.request;

import com.hihonor.cloudservice.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

public class SignInOptionBuilder {
    private String clientId;
    private List<Scope> scopes = new ArrayList<>();
    private boolean openId;
    private boolean profile;

    public SignInOptionBuilder() {
    }

    public SignInOptionBuilder(SignInOptions base) {
        if (base != null) {
            clientId = base.clientId;
            scopes = new ArrayList<>(base.scopes);
            openId = base.openId;
            profile = base.profile;
        }
    }

    public SignInOptionBuilder setOpenId() {
        openId = true;
        return this;
    }

    public SignInOptionBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SignInOptionBuilder setScopeList(List<Scope> scopeList) {
        scopes = scopeList == null ? new ArrayList<Scope>() : new ArrayList<>(scopeList);
        return this;
    }

    public SignInOptions createParams() {
        return new SignInOptions(clientId, scopes, openId, profile);
    }
}
