/*
 * Turns an ImageKnifeConfig into Glide settings: default request options, the disk cache factory,
 * the memory cache sizing and the cache strategy for each request. The config sits in one static
 * InnerHelper, so initInner must run before any other static method here, or the helper is still
 * null. translateCacheStrategy mutates the caller's RequestOptions in place and may also clear the
 * loader's memory cache.
 */
package com.calteno.open.imageknife.glide.helper;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calteno.open.imageknife.KnifeEnv;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.entry.ImageKnife;

/**
 * description ： Glide图片加载时,辅助配置RequestOptions
 */
public class KnifeOptionsHelper {


    /**
     * Wraps the active config and the free-memory check; only initInner creates it.
     */
    public static class InnerHelper{
        private  ImageKnifeConfig config;

        public ImageKnifeConfig getConfig() {
            return config;
        }

        private InnerHelper(ImageKnifeConfig config){
            // A null config falls back to the library default.
            this.config = config != null? config : ImageKnifeConfig.getDefault();
        }


        /**
         * 剩余内存是否不足以加载图片。
         * @param outWidth 图片宽度
         * @param outHeight 图片高度
         * @return 剩余内存不大于所需内存时返回 true
         */
        private boolean isMemoryInsufficient(int outWidth, int outHeight){
            int bitmapSize = getBitmapSize(outWidth, outHeight);
            //取设定值与计算值的最大值。
            long maxValue = Math.max(config.getLowMemorySize(), bitmapSize);
            // Runtime.freeMemory counts only free space in the heap already allocated, not room
            // the heap could still grow into.
            long freeMemory = Runtime.getRuntime().freeMemory();

            return freeMemory <= maxValue;
        }

        /**
         * Assumes 4 bytes per pixel, as for ARGB_8888, whatever decode format is configured.
         */
        private int getBitmapSize(int width, int height){
            //ARGB占内存，ARBG 4个字节。
            //根据屏幕大小，显式大小，来决定跳过内存请求。
            return width * height * 4;
        }
    }

    private static InnerHelper innerHelper;


    /**
     * 获取ImageKnifeConfig
     * @return  ImageKnifeConfig
     */
    public static ImageKnifeConfig getConfig(){
        return innerHelper.getConfig();
    }

    public static RequestOptions getNewRequestOptions(){
        // CENTER_INSIDE keeps the whole image within the target while scaling; the decode format
        // comes from the config.
        RequestOptions requestOptions = new RequestOptions()
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .format(DisplayHelper.toDecodeFormat(getConfig().getDecodeFormat()));

        return requestOptions;
    }

    public static void initInner(ImageKnifeConfig config){
        innerHelper = new InnerHelper(config);
    }

    public static DiskCache.Factory makeDisCacheFactory(Context context){
        return new InternalCacheDiskCacheFactory(context,getConfig().getDiskMemorySize());
    }


    public static MemorySizeCalculator makeMemorySizeCalculator(@NonNull Context context){
        MemorySizeCalculator.Builder builder
                = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(getConfig().getCacheScreens());
        // The normal and low-memory multipliers both take the same config value.
        builder.setMaxSizeMultiplier(getConfig().getMaxSizeMultiplier());
        builder.setLowMemoryMaxSizeMultiplier(getConfig().getMaxSizeMultiplier());

        return builder.build();
    }


    /**
     * 设置缓存策略
     * 自动根据内存大小，设置跳过内存缓存策略。
     * @param rec 图片请求
     * @param requestOptions 要配置的 RequestOptions
     */
    @SuppressLint("CheckResult")
    public static void translateCacheStrategy(KnifeRequest rec, RequestOptions requestOptions){

        int cacheConfig = rec.getCacheStrategy();
        // Code 1 disables the disk cache, 2 always skips the memory cache, and 3 decides from free
        // memory; any other code leaves the options unchanged.
        switch (cacheConfig){
            case 1:
                //不使用磁盘缓存
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case 2:
                //跳过内存缓存
                requestOptions.skipMemoryCache(true);
                break;
            case 3:
                //根据剩余内存决定是否跳过内存缓存
                if(innerHelper.isMemoryInsufficient(rec.getWidth(),rec.getHeight())){
                    requestOptions.skipMemoryCache(true);
                    // When memory is short, the loader's memory cache is cleared as well as being
                    // skipped for this request.
                    ImageKnife.getLoader().clearMemoryCache(KnifeEnv.sContext);
                }else{
                    requestOptions.skipMemoryCache(false);
                }

                break;
            default:
                break;
        }

        // These checks run after the switch, so they win: a huge image skips memory even if code 3
        // chose false, and preload replaces the NONE set by code 1 with DATA.
        if(rec.isHuge()){
            requestOptions.skipMemoryCache(true);
        }

        if(rec.isPreload()){
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        }

    }

}
