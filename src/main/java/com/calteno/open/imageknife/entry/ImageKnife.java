/*
 * Static front door of the library. Before any loading, init must run exactly once: it sets up the
 * option helpers, builds the shared GlideEntry, stores the context and sets the log level.
 * getGlideEntry, getLoader and clear read that entry, so calling them before init dereferences
 * null. Listener, picture-bed and monitor registration forward to their own singletons and never
 * touch the entry. An OkHttpClient.Builder can be injected for later retrieval through
 * getOkBuilder.
 */
package com.calteno.open.imageknife.entry;

import android.content.Context;
import android.view.View;

import androidx.annotation.UiThread;

import com.calteno.open.imageknife.KnifeEnv;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.entry.GlideEntry;
import com.calteno.open.imageknife.glide.entry.IGlideEntry;
import com.calteno.open.imageknife.glide.helper.KnifeOptionsHelper;
import com.calteno.open.imageknife.glide.service.KnifeMonitor;
import com.calteno.open.imageknife.glide.utils.Logger;
import com.calteno.open.imageknife.interfaces.ImageKnifeMonitor;
import com.calteno.open.imageknife.interfaces.ImageLoadListener;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerDispatcher;
import com.calteno.open.imageknife.picbed.IPicBed;
import com.calteno.open.imageknife.picbed.PicBed;
import com.calteno.open.imageknife.utils.Assert;

import okhttp3.OkHttpClient;

/**
 * 框架入口文件
 * ImageKnife 默认采用Glide作为底层图片加载引擎，默认采用OkHTtp作为Glide的底层网络请求引擎
 *
 */
public class ImageKnife {

    /**
     * Set by the first init call and checked on every later one, so a second call never rebuilds
     * the entry.
     */
    private static volatile boolean initialized;
    /**
     * 全局通过init方法设置
     */
    private static IGlideEntry glideEntry;


    /**
     * With nothing injected, each call returns a brand-new builder, so changes made to one
     * returned builder are not seen by the next call.
     */
    public static OkHttpClient.Builder getOkBuilder() {
        if (okHttpBuilder == null) {
            return new OkHttpClient.Builder();
        }
        return okHttpBuilder;
    }

    /**
     * 构造一个新的builder请求
     */
    public static KnifeRequest.Builder with(Context context) {
       // Every call makes an independent request builder bound to the given context; nothing is
       // shared between calls.
       return new KnifeRequest.Builder(context);
    }

    /**
     * init是整个lib的全局变量的入口
     * @param knifeConfig 药切之前的配置
     */
    @UiThread
    public static void init(Context sContext,ImageKnifeConfig knifeConfig){
        // A repeated init reaches Assert.fail and replaces none of the existing state, including
        // the GlideEntry built from the first config.
        if(initialized){
            Assert.fail("ImageKnife duplicate init");
        }else{
            // The flag is set before the setup steps, so it stays true even if a later step
            // throws.
            initialized = true;
            // The option helper receives the config before GlideEntry is constructed from that
            // same config.
            KnifeOptionsHelper.initInner(knifeConfig);
            glideEntry = new GlideEntry(knifeConfig);
            KnifeEnv.sContext = sContext;
            // Debug is always switched off here, whatever the config contains.
            KnifeEnv.sDebug = false;
            // Logging starts at the level taken from the config, so any logging before this point
            // runs without it.
            Logger.init(knifeConfig.getLogLevel());
        }
    }

    /**
     * 注入自定义的OkHttpClient.Builder
     */
    public static void injectOkHttpBuilder(OkHttpClient.Builder builder) {
        // Stores the builder for getOkBuilder; passing null brings back the fresh-builder-per-call
        // behaviour.
        okHttpBuilder = builder;
    }

    private static OkHttpClient.Builder okHttpBuilder;

    /**
     * 获取通过init设置的全局GlideEntry
     */
    public static IGlideEntry getGlideEntry() {
        // Returns null until init has run.
        return glideEntry;
    }

    /**
     * 获取ILoader实现类
     */
    public static ILoader getLoader(){
        // Needs init first, because the loader is reached through the entry created there.
        return getGlideEntry().getLoader();
    }

    /**
     * 清空目标下所接触到的各种图片资源
     */
    public static void clear(View view) {
        getLoader().clear(view);
    }

    /**
     * 监听图片加载
     */
    public static void registerImageLoadListener(ImageLoadListener imageLoadListener){
        ImageLoadListenerDispatcher.getInstance().registerImageLoadListener(imageLoadListener);
    }
    /**
     * 解除图片加载监听
     */
    public static void unregisterImageLoadListener(ImageLoadListener imageLoadListener){
        ImageLoadListenerDispatcher.getInstance().unregisterImageLoadListener(imageLoadListener);
    }

    /**
     * 注册PicBed
     */
    public static int registerPicBed(IPicBed picBed){
        // Returns the int that PicBed.register produces, unchanged.
        return PicBed.getInstance().register(picBed);
    }

    /**
     * 设置图片加载监控
     */
    public static void setMonitor(ImageKnifeMonitor imageKnifeMonitor){
        KnifeMonitor.getInstance().setMonitor(imageKnifeMonitor);
    }

}
