/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * the pop-up menu window of a mini app.
 */
package com.mpaas.mriver.integration.view;

import android.view.View;

public interface ITinyMenuPopupWindow {
    void showMenu(View anchor);

    void dismiss();

    boolean isShowing();
}
