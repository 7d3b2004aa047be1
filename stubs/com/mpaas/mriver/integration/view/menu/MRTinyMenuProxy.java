/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * creates the pop-up menu window of a mini app.
 */
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;

import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;

public interface MRTinyMenuProxy {
    ITinyMenuPopupWindow createTinyMenuPopupWindow(Context context, TinyMenuViewModel model);
}
