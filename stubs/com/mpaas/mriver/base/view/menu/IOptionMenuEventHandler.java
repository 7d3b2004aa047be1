/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * handles the two buttons of the option menu capsule.
 */
package com.mpaas.mriver.base.view.menu;

public interface IOptionMenuEventHandler {
    void onPopMenuEvent();

    void onExitAppEvent();
}
