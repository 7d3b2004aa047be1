/*
 * Replaces Glide's OkHttp URL loader so that each load uses this package's OkHttpStreamFetcher,
 * which reports cancellations. The nested Factory is what gets registered with Glide, and it
 * builds these loaders over one shared Call.Factory.
 */
package com.calteno.open.imageknife.glide.loader.protocol.glideurl;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 * 来自okhttp3的集成类，修改了fetcher
 */
public class OkHttpUrlLoader extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader {
    /**
     * Kept here so that buildLoadData can hand the same client to each fetcher it creates.
     */
    private final Call.Factory callFactory;

    private OkHttpUrlLoader(@NonNull Call.Factory client) {
        super(client);
        this.callFactory = client;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                                           @NonNull Options options) {
        // The model itself is the LoadData key, so width, height and options change neither the
        // request nor its source key; every size of one URL shares one fetched source.
        return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory {

        private final Call.Factory callFactory;

        /**
         * Constructor for a new Factory that runs requests using the given client.
         */
        public Factory(@NonNull Call.Factory client) {
            super(client);
            this.callFactory = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader, but all of them run requests through the same
            // client given to this factory.
            return new OkHttpUrlLoader(callFactory);
        }

    }
}
