/*
 * Keeps one web view adapter per Context in a lazily created process-wide singleton, keyed by the
 * string form of the context's hashCode. createWebView returns the cached adapter when one exists,
 * so pageUrl only becomes the container id on first creation. destroyWebView only drops the map
 * entry and does not call the adapter's destroy handling.
 */
package com.alibaba.android.uc.service.web.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class STWebViewFactory {

    public static STWebViewFactory getInstance() {
        return STWebViewFactory.SingletonHolder.instance;
    }

    private Map<String, IWebViewAdapter> webViewAdapters = new HashMap<>();

    private STWebViewFactory(){}

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, which creates the single
         * instance.
         */
        private static STWebViewFactory instance = new STWebViewFactory();
    }

    @NonNull
    public IWebViewAdapter createWebView(@NonNull Context context, String pageUrl) {
        String hashcode = String.valueOf(context.hashCode());
        IWebViewAdapter view = webViewAdapters.get(hashcode);
        if (view == null) {
            view = new MixNativeWebView(context, pageUrl);
            webViewAdapters.put(hashcode, view);
        }
        return view;
    }

    public void destroyWebView(@NonNull Context context) {
        String hashcode = String.valueOf(context.hashCode());
        webViewAdapters.remove(hashcode);
    }

    @Nullable
    public IWebViewAdapter findWebView(@NonNull Context context) {
        return webViewAdapters.get(String.valueOf(context.hashCode()));
    }
}
