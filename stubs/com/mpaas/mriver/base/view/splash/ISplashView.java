/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * the loading (splash) view shown while a mini app starts.
 */
package com.mpaas.mriver.base.view.splash;

import android.view.View;

import com.alibaba.ariver.app.api.EntryInfo;

public interface ISplashView {
    View getView();

    void onFail();

    void onExit();

    void onStart();

    void onStop();

    void updateLoadingInfo(EntryInfo info);
}
