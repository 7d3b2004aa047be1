/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * receives the clicks of a title bar.
 */
package com.mpaas.mriver.base.view;

public interface ITitleEventDispatcher {
    void onBackPressed();

    void onTitleClick();

    void onHomeClick();

    /** index: 0 for the first option menu button, 1 for the second. */
    void onOptionMenuClick(int index);
}
