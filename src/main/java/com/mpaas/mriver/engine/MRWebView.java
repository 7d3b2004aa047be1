package com.mpaas.mriver.engine;

import android.view.View;

/**
 * The web view behind a Mriver render: a system or UC WebView, reached through getView().
 */
public interface MRWebView {
    View getView();
}
