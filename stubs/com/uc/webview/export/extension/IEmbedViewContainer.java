/*
 * Stand-in for com.uc.webview.export.extension.IEmbedViewContainer (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: the page-side holder of an embedded native view, and the listeners it tells about state, parameter and visibility changes.
 */
package com.uc.webview.export.extension;

import java.util.Map;

public interface IEmbedViewContainer {

    interface OnStateChangedListener {
        void onAttachedToWebView();

        void onDetachedFromWebView();

        void onDestroy();
    }

    interface OnParamChangedListener {
        void onParamChanged(String[] names, String[] values);
    }

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnParamChangedListener(OnParamChangedListener listener);

    void setOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    void sendViewData(Map<String, String> data);
}
