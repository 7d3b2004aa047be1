/*
 * Extends Glide's OkHttp stream fetcher so that, besides cancelling the call, a cancellation is
 * reported to KnifeRequestRecorder with the URL the fetcher was built for.
 */
package com.calteno.open.imageknife.glide.loader.protocol.glideurl;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.GlideUrl;
import com.calteno.open.imageknife.glide.loader.model.KnifeRequestRecorder;
import com.calteno.open.imageknife.glide.utils.Logger;

import java.io.InputStream;

import okhttp3.Call;

/**
 * 来自okhttp3 的集成fetcher件
 */
public class OkHttpStreamFetcher extends com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher {

    /**
     * Kept so that cancel can tell the recorder which URL was cancelled.
     */
    private GlideUrl glideUrl;

    OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        super(client, url);
        this.glideUrl = url;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (Logger.isShowLog()) {
            Logger.d("OkHttpStreamFetcher cancel");
        }
        // This runs after the parent has cancelled the call, whether or not logging is on.
        KnifeRequestRecorder.getInstance().onCancel(glideUrl);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        super.loadData(priority, callback);
    }
}
