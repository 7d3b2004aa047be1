/* Stand-in for the Honor ID / Honor Health kit SDK (vendor sign-in and health host, not served by any registry). An OAuth scope asked for at sign-in. */
package com.hihonor.cloudservice.support.api.entity.auth;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
