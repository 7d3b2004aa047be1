/*
 * Lazily creates a single WebViewPreloadImpl on the first createPreloadImpl call and returns that
 * same instance afterward; getPreloadInterface returns null until then.
 */
package com.alibaba.lightapp.runtime.preload;

public class WebViewPrealodFactory implements FactoryPreload {

    private PreloadInterface preloadImpl = null;

    @Override
    public PreloadInterface createPreloadImpl() {
        if (preloadImpl == null) {
            preloadImpl = new WebViewPreloadImpl();
        }
        return preloadImpl;
    }

    public PreloadInterface getPreloadInterface() {
        return preloadImpl;
    }
}
