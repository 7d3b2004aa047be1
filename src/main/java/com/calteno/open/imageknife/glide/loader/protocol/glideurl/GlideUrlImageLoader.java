/*
 * Turns a KnifeRequest into a PicBedGlideUrl key and tracks that key while it loads. The URL, with
 * the request params merged in, becomes the cache key. Headers are attached only for remote URLs,
 * and a pic-bed strategy is attached when that bed is enabled. Before a load the key is stored
 * weakly in a static map under its URL string, and it is removed after the load, so progress
 * reported by URL can be passed on under the key's cache key. Error code and message come from the
 * root cause of the GlideException.
 */
package com.calteno.open.imageknife.glide.loader.protocol.glideurl;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.LazyHeaders;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.exception.GlideExceptionHelper;
import com.calteno.open.imageknife.glide.loader.AbstractImageLoader;
import com.calteno.open.imageknife.glide.loader.Scheme;
import com.calteno.open.imageknife.glide.loader.key.PicBedGlideUrl;
import com.calteno.open.imageknife.glide.service.KnifeMonitor;
import com.calteno.open.imageknife.glide.utils.ImageUrlUtil;
import com.calteno.open.imageknife.glide.utils.Logger;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerDispatcher;
import com.calteno.open.imageknife.picbed.PicBed;
import com.calteno.open.imageknife.picbed.PicBedManager;
import com.calteno.open.imageknife.picbed.model.PicEntityAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * url请求的加载器
 */
public class GlideUrlImageLoader extends AbstractImageLoader<PicBedGlideUrl> {

    /**
     * 构建lazyHeaders
     *
     * @param rawRequestHeaders 请求头
     * @return 跳过空键值后的请求头
     */
    private LazyHeaders buildLazyHeaders(Map<String, String> rawRequestHeaders) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        for (Map.Entry<String, String> entry : rawRequestHeaders.entrySet()) {
            // Entries with a null or empty key or value are dropped; for example, {"A":"1","B":""}
            // yields headers with only A.
            if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }


    @Override
    protected int getErrorCode(GlideException e) {
        Throwable cause = GlideExceptionHelper.findCause(e);
        if (cause instanceof HttpException) {
            // An HTTP failure reports its status code as is, for example 404, so the code range
            // overlaps the negative codes below only if a status is negative.
            int statusCode = ((HttpException) cause).getStatusCode();
            return statusCode;
        }
        if (cause instanceof IOException) {
            // Any other I/O failure gets -12, and every remaining cause, including none found,
            // gets -11.
            return -12;
        }
        return -11;
    }

    @Override
    protected String getErrorMessage(GlideException e) {
        Throwable cause = GlideExceptionHelper.findCause(e);
        if (cause instanceof Exception) {
            return ((Exception) cause).getMessage();
        }
        return super.getErrorMessage(e);
    }

    @Override
    public boolean handles(Object model) {
        boolean result = model instanceof PicBedGlideUrl;
        return result;
    }

    @Override
    protected String getCacheKey(PicBedGlideUrl model) {
        String cacheKey = model == null ? null : model.getCacheKey();
        return cacheKey;
    }


    @Nullable
    @Override
    public PicBedGlideUrl getKey(KnifeRequest request) {
        String originalUrl = request.getUrl();
        // A null or empty URL gives a null key, which onBeforeLoad and onAfterLoad both skip.
        if (TextUtils.isEmpty(originalUrl))
            return null;
        Map<String, String> rawRequestHeaders = request.getRequestHeaders();
        //拼接参数
        Map<String, String> requestParams = request.getRequestParams();
        String cacheKey = ImageUrlUtil.wrapperUrlParams(originalUrl, requestParams);

        PicBedGlideUrl picBedGlideUrl;
        // Headers are kept only when they were supplied, the scheme is not FILE, and no local file
        // exists at that path. For local sources the headers are dropped, and that drop is
        // reported to the monitor below.
        if (rawRequestHeaders != null && Scheme.getScheme(originalUrl) != Scheme.FILE && !new File(originalUrl).exists()) {
            LazyHeaders build = buildLazyHeaders(rawRequestHeaders);
            picBedGlideUrl = new PicBedGlideUrl(cacheKey, build);
        } else {
            // 上报url_Key失效
            if (rawRequestHeaders != null) {
                KnifeMonitor.getInstance().onState("image_knife_url_key", Scheme.getScheme(originalUrl).trait(), null);
            }
            picBedGlideUrl = new PicBedGlideUrl(cacheKey);
        }

        picBedGlideUrl.setOriginUrl(originalUrl);
        int picBed = request.getPicBed();
        picBedGlideUrl.setPicEntity(PicEntityAdapter.convert(request));
        // The strategy is set only for an enabled bed, so a key for a disabled bed carries its pic
        // entity but no strategy.
        if (PicBedManager.getInstance().isBedEnable(picBed)) {
            picBedGlideUrl.setBedStrategy(PicBed.getInstance().getStrategy(picBed));
        }
        return picBedGlideUrl;
    }

    @Override
    protected void onAfterLoad(PicBedGlideUrl key) {
        super.onAfterLoad(key);
        if (key == null) {
            return;
        }
        // Dropping the entry makes any later progress for this URL string a no-op. If two keys
        // share one URL string, they share one entry: the later add replaces the earlier, and
        // either removal clears it.
        ProgressListenerKeyTuple.remove(key.toStringUrl());
    }

    @Override
    protected void onBeforeLoad(PicBedGlideUrl key, KnifeRequest request) {
        super.onBeforeLoad(key, request);
        if (key == null) {
            return;
        }
        ProgressListenerKeyTuple.add(key.toStringUrl(), key);
    }

    @Override
    public String getLoaderName() {
        return "OkHttp";
    }

    public static class ProgressListenerKeyTuple {
        /**
         * The values are weak references, so this map does not keep finished keys reachable.
         * ConcurrentHashMap lets add, remove and the pruning iterator run without a
         * ConcurrentModificationException.
         */
        static Map<String, WeakReference<PicBedGlideUrl>> urlReferences = new ConcurrentHashMap<>();

        public static void add(String key, PicBedGlideUrl url) {
            urlReferences.put(key, new WeakReference<>(url));
            // Each add prunes entries whose key has been collected, so the map holds only live
            // keys plus the one just added.
            clear();
            Logger.isShowLog();
        }

        /**
         * 仅当引用置空时，做资源清理
         */
        public static void clear() {
            Iterator<WeakReference<PicBedGlideUrl>> iterator = urlReferences.values().iterator();
            while (iterator.hasNext()) {
                WeakReference<PicBedGlideUrl> next = iterator.next();
                if (next.get() == null) {
                    iterator.remove();
                }
            }
        }

        @Nullable
        public static PicBedGlideUrl get(String key) {
            WeakReference<PicBedGlideUrl> picBedGlideUrlWeakReference = urlReferences.get(key);
            if (picBedGlideUrlWeakReference == null) return null;
            return picBedGlideUrlWeakReference.get();
        }

        /**
         * Progress arrives under the URL string but is dispatched under the key's cache key. It is
         * silently ignored when there is no entry or the key has been collected.
         */
        public static void onProgress(String key, int progress) {
            PicBedGlideUrl picBedGlideUrl = get(key);
            if (picBedGlideUrl != null) {
                String onlyKey = picBedGlideUrl.getCacheKey();
                ImageLoadListenerDispatcher.getInstance().onProgress(onlyKey, progress);
            }
        }

        public static void remove(String key) {
            final String originalKey = key;
            urlReferences.remove(originalKey);
        }

    }
}
