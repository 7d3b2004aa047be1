/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * creates the splash view of a starting mini app.
 */
package com.mpaas.mriver.base.view.splash;

import android.content.Context;

public interface SplashViewFactoryProxy {
    ISplashView createSplashView(Context context);
}
