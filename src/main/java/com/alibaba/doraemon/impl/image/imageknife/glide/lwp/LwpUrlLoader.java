/*
 * Plugs LwpUrl models into Glide's loading pipeline. Glide calls the nested factory to get a
 * loader. For each request the loader returns load data that pairs a cache key, taken from the
 * model's getCacheKey, with an LwpPathFetcher that reads the model as an InputStream.
 */
package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Lets Glide load {@link LwpUrl} models: each is read as a stream by {@link LwpPathFetcher}.
 */
public class LwpUrlLoader implements ModelLoader<LwpUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull LwpUrl model, int width, int height, @NonNull Options options) {
        // Width, height and options are not part of the key, so two requests for models with equal
        // cache keys share Glide's cache entries at any size.
        return new LoadData<>(new ObjectKey(model.getCacheKey()), new LwpPathFetcher(model));
    }

    @Override
    public boolean handles(@NonNull LwpUrl model) {
        // Every LwpUrl is accepted, so Glide never passes such a model on to another loader.
        return true;
    }

    /** Registered with Glide for LwpUrl to InputStream. */
    public static class LwpFactoryAdapter implements ModelLoaderFactory<LwpUrl, InputStream> {

        @NonNull
        @Override
        public ModelLoader<LwpUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader keeps no state, so each build creates a new one and teardown has nothing
            // to release.
            return new LwpUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
