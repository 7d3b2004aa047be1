/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * a running action of a mini app (e.g. "location") the option menu may signal, with how many of
 * the app's calls hold it. The engine's own icon font is not here, so no action has a glyph of it.
 */
package com.mpaas.mriver.integration.view.menu.state;

import android.content.res.Resources;

public class TinyAppActionState {
    private final String action;
    private int count = 1;

    public TinyAppActionState(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    /** The engine's icon-font glyph for the action; none on this host. */
    public String getIconUnicode(Resources resources) {
        return null;
    }
}
