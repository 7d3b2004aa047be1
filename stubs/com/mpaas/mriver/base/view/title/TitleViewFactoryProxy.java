/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * creates the title bar of a mini app.
 */
package com.mpaas.mriver.base.view.title;

import android.content.Context;

import com.alibaba.ariver.app.api.App;

public interface TitleViewFactoryProxy {
    ITitleView createTitle(Context context, App app);
}
