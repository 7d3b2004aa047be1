/*
 * Glide ModelLoader that turns a DataUrl into a ByteBuffer by Base64-decoding the text after its
 * comma. The Factory creates the loader, and buildLoadData pairs the model with a fetcher. Glide
 * then calls the fetcher's loadData, which decodes synchronously and reports either the bytes or
 * the decode error.
 */
package com.calteno.open.imageknife.glide.loader.protocol.data;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

/**
 * 把 Base64 内嵌图片解码为字节交给 Glide
 */
public class DataUrlLoader implements ModelLoader<DataUrl, ByteBuffer> {

    @Nullable
    @Override
    public LoadData<ByteBuffer> buildLoadData(@NonNull DataUrl model, int width, int height, @NonNull Options options) {
        // The DataUrl itself serves as the source key, so Glide caches the result under the full
        // URL string.
        return new LoadData<>(model, new DataUrlFetcher(model));
    }

    @Override
    public boolean handles(@NonNull DataUrl model) {
        // Only strings starting with "data:" are accepted; Glide leaves other DataUrl values to
        // other registered loaders.
        return model.getUrl().startsWith("data:");
    }

    private static final class DataUrlFetcher implements DataFetcher<ByteBuffer> {
        private final DataUrl model;

        DataUrlFetcher(DataUrl model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super ByteBuffer> callback) {
            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which is reported
                // through onLoadFailed instead of escaping the fetch.
                byte[] bytes = Base64.decode(model.getBase64Data(), Base64.DEFAULT);
                callback.onDataReady(ByteBuffer.wrap(bytes));
            } catch (IllegalArgumentException e) {
                callback.onLoadFailed(e);
            }
        }

        /**
         * Nothing is opened or held and decoding finishes inside loadData, so cleanup and cancel
         * have no work.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bytes did not come from the network, which Glide takes into
            // account in its disk cache decisions.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<DataUrl, ByteBuffer> {
        @NonNull
        @Override
        public ModelLoader<DataUrl, ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so a new instance per build is enough, and teardown has
            // nothing to release.
            return new DataUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
