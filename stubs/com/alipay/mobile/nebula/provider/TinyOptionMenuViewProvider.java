/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * creates the option menu capsule of a mini app page.
 */
package com.alipay.mobile.nebula.provider;

import android.content.Context;

import com.alipay.mobile.nebula.view.AbsTinyOptionMenuView;

public interface TinyOptionMenuViewProvider {
    AbsTinyOptionMenuView createView(Context context);
}
