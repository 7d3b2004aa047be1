/*
 * Loader for SpaceModel keys. It marks each request as a local load before running the base
 * execute, wraps the request URL in a pooled SpaceModel to serve as the key, and caches under that
 * model's key string.
 */
package com.calteno.open.imageknife.glide.loader.protocol.space;

import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.loader.AbstractImageLoader;

public class SpaceUrlImageLoader extends AbstractImageLoader<SpaceModel> {


    @Override
    public boolean execute(KnifeRequest knifeRequest) {
        knifeRequest.setLoadLocal(true);
        return super.execute(knifeRequest);
    }

    @Override
    public boolean handles(Object url) {
        if(url instanceof SpaceModel) {
            return true;
        }
        return false;
    }

    @Override
    protected String getCacheKey(SpaceModel url) {
        return url.getCacheKey();
    }

    @Override
    public SpaceModel getKey(KnifeRequest knifeRequest) {

        return SpaceModel.acquire(knifeRequest.getUrl());
    }

    @Override
    public String getLoaderName() {
        return "Space";
    }
}
