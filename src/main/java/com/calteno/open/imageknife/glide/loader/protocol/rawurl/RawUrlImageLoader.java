/*
 * Loader for plain String models that accepts any String and uses the request URL unchanged as
 * both the load key and the cache key.
 */
package com.calteno.open.imageknife.glide.loader.protocol.rawurl;

import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.loader.AbstractImageLoader;

/**
 * 加载原生态的 url
 */
public class RawUrlImageLoader extends AbstractImageLoader<String> {
    @Override
    public boolean handles(Object o) {
        if (o instanceof String) {
            return true;
        }
        return false;
    }

    @Override
    public String getKey(KnifeRequest knifeRequest) {
        return knifeRequest.getUrl();
    }

    @Override
    protected String getCacheKey(String rawUrl) {
        // Because the URL text is the cache key, requests share a cached image only when their
        // URLs match exactly.
        return rawUrl;
    }

    @Override
    public String getLoaderName() {
        return "Raw";
    }
}
