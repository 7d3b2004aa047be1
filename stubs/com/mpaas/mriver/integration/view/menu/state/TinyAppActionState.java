/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * a running action of a mini app (e.g. "location") the option menu may signal.
 */
package com.mpaas.mriver.integration.view.menu.state;

public class TinyAppActionState {
    private final String action;

    public TinyAppActionState(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
