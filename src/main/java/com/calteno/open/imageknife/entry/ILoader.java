/*
 * Declares the contract an image-loading backend fulfils: one-time setup, a group of deprecated
 * helpers that read, fill, copy and remove memory and disk cache entries, a disk-file lookup,
 * running a KnifeRequest, and pausing, resuming or cancelling work and clearing caches.
 * ImageKnife.getLoader hands out an instance of it, and ImageKnife.clear(View) calls a clear
 * method that is not declared here, so it comes from IGlideKnife.
 */
package com.calteno.open.imageknife.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.loader.IGlideKnife;

import java.io.File;

/**
 * 图片加载实现者的切面定义
 */
public interface ILoader extends IGlideKnife{


    /**
     * Takes no arguments, so an implementation must get any configuration it needs from elsewhere.
     */
    void init();

    @Deprecated
    long getImageMemorySize(Context context) ;

    @Deprecated
    void removeImageCacheAsync(Context context,String url);

    @Deprecated
    Bitmap getImageBitmapCache(Context context, View hostView, String memoryKey);

    /**
     * 存入内存缓存
     * 并且同时存入磁盘缓存
     * @param memoryKey  内存缓存key
     * @param value  Bitmap value（null 或 value）
     * @param diskBytes  （null 或 value）
     */
    @Deprecated
    void fillImage2MemoryCache(Context context, String memoryKey, Bitmap value, byte[] diskBytes);

    /**
     * The fill2Cache overloads differ only in what they store under diskKey: raw bytes, a decoded
     * bitmap, a file path, or a bitmap plus bytes together.
     */
    @Deprecated
    void fill2Cache(Context context,String diskKey,byte[] diskBytes);

    @Deprecated
    void fill2Cache(Context context,String diskKey,Bitmap value);


    /**
     * Takes a source key and a destination key, so both must be memory-cache keys rather than disk
     * keys.
     */
    @Deprecated
    void cloneBitmapInCache(Context context, String memoryKey,String newMemoryKey);

    @Deprecated
    void fill2Cache(Context context,String diskKey,String filepath);

    @Deprecated
    void fill2Cache(Context context,String diskKey,Bitmap value,byte[]diskBytes);

    /**
     * Unlike removeImageCacheAsync, this returns a boolean result to the caller.
     */
    @Deprecated
    boolean removeImageCache(Context context, String key);

    /**
     * 磁盘文件
     *
     * @param diskKey 磁盘缓存 器key
     * @return 磁盘缓存文件
     */
    File getImageFileCache(Context context, String diskKey);

    /**
     * 执行加载
     */
    void execute(KnifeRequest knifeRequest);

    /**
     * 继续加载
     */
    void resume(Context context);
    /**
     * 暂停加载
     */
    void pause(Context context);
    /**
     * 取消加载
     */
    void cancel(Context context,String key);

    /**
     * 清空内存缓存
     */
    void clearMemoryCache(Context context);
    /**
     * 清空磁盘缓存
     */
    void clearDiskCache(Context context);
}
