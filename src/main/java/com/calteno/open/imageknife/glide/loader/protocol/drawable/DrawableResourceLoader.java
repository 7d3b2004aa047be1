/*
 * Loads images keyed by a drawable resource id taken from the request; it accepts any Integer
 * model and uses the id's decimal text as the cache key.
 */
package com.calteno.open.imageknife.glide.loader.protocol.drawable;

import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.loader.AbstractImageLoader;

/**
 * 以 drawable 资源 id 为键的加载器
 */

public class DrawableResourceLoader extends AbstractImageLoader<Integer> {
    @Override
    public boolean handles(Object model) {
        return model instanceof Integer;
    }

    @Override
    protected String getCacheKey(Integer model) {
        // For example, the id 42 becomes the cache key "42", so two requests for the same id share
        // one cache entry.
        return String.valueOf(model);
    }

    @Override
    public Integer getKey(KnifeRequest request) {
        return request.getDrawableResId();
    }


    @Override
    public String getLoaderName() {
        return "Resource";
    }
}
