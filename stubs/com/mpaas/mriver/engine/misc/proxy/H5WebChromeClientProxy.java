/*
 * Stand-in for com.mpaas.mriver.engine.misc.proxy.H5WebChromeClientProxy (mPaaS Mriver engine, the
 * maker's SDK; a host, not served): what the engine's web chrome client asks the app for, a page's
 * file chooser.
 */
package com.mpaas.mriver.engine.misc.proxy;

import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;

public interface H5WebChromeClientProxy {

    void openFileChooser(Page page, ValueCallback callback, boolean isCaptureEnabled);

    void openFileChooser(Page page, ValueCallback callback, boolean isCaptureEnabled, APFileChooserParams fileChooserParams);
}
