/*
 * Glide model loader that turns a SpaceModel into an InputStream load. The model itself is the
 * LoadData source key, so its equals, hashCode and disk digest identify the cached result. A new
 * SpaceUrlFetcher does the actual reading, and the Factory builds a fresh stateless loader each
 * time.
 */
package com.calteno.open.imageknife.glide.loader.protocol.space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class SpaceUrlLoader implements ModelLoader<SpaceModel, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull SpaceModel space, int width, int height, @NonNull Options options) {
        return new LoadData<>(space, new SpaceUrlFetcher(space));
    }

    @Override
    public boolean handles(@NonNull SpaceModel model) {
        return true;
    }


    public static class Factory implements ModelLoaderFactory<SpaceModel, InputStream> {

        @NonNull
        @Override
        public ModelLoader<SpaceModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new SpaceUrlLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
