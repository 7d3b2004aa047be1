/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * told when the running action of a page changes (null when none).
 */
package com.mpaas.mriver.integration.view.menu.state;

public interface TinyAppActionStateListener {
    void onStateChanged(TinyAppActionState state);
}
