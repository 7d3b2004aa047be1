/*
 * Configures Glide for the app. applyOptions installs the helper's default request options, an LRU
 * memory cache sized by the helper's calculator, and its disk cache factory. registerComponents
 * adds loaders for DataUrl and SpaceModel models and replaces the GlideUrl network loader with one
 * backed by an OkHttp client built here. The OkHttp builder comes from ImageKnife and always gets
 * a progress interceptor, plus a log interceptor when logging is on. After the built-in
 * registrations, any injector stored in GlideRegistry receives the same registry, so it must be
 * registered before Glide first initializes. Manifest module parsing is turned off.
 */
package com.calteno.open.imageknife.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.calteno.open.imageknife.R;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.glide.adapter.GlideRegistry;
import com.calteno.open.imageknife.glide.helper.KnifeOptionsHelper;
import com.calteno.open.imageknife.glide.loader.protocol.data.DataUrl;
import com.calteno.open.imageknife.glide.loader.protocol.data.DataUrlLoader;
import com.calteno.open.imageknife.glide.loader.protocol.glideurl.OkHttpUrlLoader;
import com.calteno.open.imageknife.glide.loader.protocol.space.SpaceModel;
import com.calteno.open.imageknife.glide.loader.protocol.space.SpaceUrlLoader;
import com.calteno.open.imageknife.glide.log.GlideLogInterceptor;
import com.calteno.open.imageknife.glide.progress.ProgressInterceptor;
import com.calteno.open.imageknife.glide.utils.Logger;

import java.io.InputStream;
import java.nio.ByteBuffer;

import okhttp3.OkHttpClient;

/**
 * 对 Glide 的替换拓展
 */

@GlideModule
public class KnifeGlideModule extends AppGlideModule {
    public static final String DEFAULT_DISK_CACHE_DIR = "image_manager_disk_cache";

    static {
        // Glide's ViewTarget stores its request under this resource id instead of the view's plain
        // tag, so View.setTag stays free for other uses.
        ViewTarget.setTagId(R.id.glide_custom_tag_for_android_api_above_14);
    }

    private OkHttpClient createOkHttpClient() {
        // The builder comes from ImageKnife, so any settings made there carry over. Interceptors
        // run in the order added: progress first, then logging when enabled.
        OkHttpClient.Builder builder = ImageKnife.getOkBuilder();
        builder.addInterceptor(new ProgressInterceptor());
        if (Logger.isShowLog()) {
            builder.addInterceptor(new GlideLogInterceptor());
        }
        return builder.build();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDefaultRequestOptions(KnifeOptionsHelper.getNewRequestOptions());
        // The memory cache's capacity in bytes comes from the calculator's memory cache size for
        // this context.
        builder.setMemoryCache(new LruResourceCache(KnifeOptionsHelper.makeMemorySizeCalculator(context).getMemoryCacheSize()));
        builder.setDiskCache(KnifeOptionsHelper.makeDisCacheFactory(context));
    }

    @Override
    public void registerComponents (@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        //处理Base64 的解码
        registry.append(DataUrl.class, ByteBuffer.class, new DataUrlLoader.Factory());
        //添加OkHttp的数据处理层，带下载进度和 log 的拦截
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(createOkHttpClient()));
        //空间容器协议的模型处理
        registry.append(SpaceModel.class, InputStream.class, new SpaceUrlLoader.Factory());

        // This runs after the built-in registrations, so an injector's append calls land behind
        // these loaders and its replace calls can override them.
        GlideRegistry.getInstance().registerInjection(context,glide,registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for legacy GlideModule entries,
        // so only this annotated module applies.
        return false;
    }
}
