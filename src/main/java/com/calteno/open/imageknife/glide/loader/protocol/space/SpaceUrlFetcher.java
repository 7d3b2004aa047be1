/*
 * Glide data fetcher that serves a SpaceModel as a local InputStream. loadData runs a nested Glide
 * file request for the same model and blocks until it finishes. It then opens the resulting file
 * and passes the stream to the callback, and cleanup closes that stream afterward.
 */
package com.calteno.open.imageknife.glide.loader.protocol.space;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.calteno.open.imageknife.KnifeEnv;
import com.calteno.open.imageknife.glide.utils.Closeables;
import com.calteno.open.imageknife.glide.utils.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class SpaceUrlFetcher implements DataFetcher<InputStream> {
    private InputStream stream;
    private final SpaceModel model;

    SpaceUrlFetcher(SpaceModel url) {
        this.model = Preconditions.checkNotNull(url);
    }

    @Override
    public void cleanup() {
        Closeables.closeQuietly(stream);
    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {

        File file = null;

        try {
            // get() blocks this thread until the nested request completes, and any failure inside
            // it arrives as ExecutionException.
            file = Glide.with(KnifeEnv.sContext).asFile().load(model).submit().get();
        } catch (InterruptedException e) {
            // This restores the interrupt flag that get cleared, so code further up the stack
            // still sees the interruption.
            Thread.currentThread().interrupt();
            callback.onLoadFailed(e);
            return;
        } catch (ExecutionException e) {
            callback.onLoadFailed(e);
            return;
        }
        // A null or missing file is reported as a load failure rather than passed on as an empty
        // stream.
        if (file != null && file.exists()) {
            try {
                // The stream is kept in a field so that cleanup can close it after Glide has
                // finished reading it.
                stream = new FileInputStream(file);
                callback.onDataReady(stream);
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        } else {
            callback.onLoadFailed(new RuntimeException("file = null"));
        }


    }
}
