/*
 * Collects image-loading settings through chained setters and writes them into the Muses singleton
 * when create is called. Each setter only stores its argument and returns the same creator, so
 * calls can be chained in any order, and nothing reaches Muses before create. The context passed
 * to the constructor can be replaced with setApplicationContext before create.
 */
package com.alibaba.android.uc.base.muses;

import android.content.Context;

import com.alibaba.android.uc.base.muses.decoder.ImageDecoder;
import com.alibaba.android.uc.base.muses.loader.IImageLoaderFactory;
import com.alibaba.android.uc.base.muses.loader.ImageDownloader;
import com.alibaba.android.uc.base.muses.strategy.IStrategyChainFactory;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Muses实例创建器
 *
 */
public class MusesCreator {
    private static transient IpChange $ipChange;

    /**
     * Fields that are never set stay null, memoryCacheSize stays 0, and create copies them exactly
     * as they are.
     */
    private IStrategyChainFactory strategyFactory;
    private IImageLoaderFactory imageLoaderFactory;
    private ImageDownloader imageDownloader;
    private ImageDecoder imageDecoder;
    private int memoryCacheSize;

    private Context applicationContext;


    public MusesCreator(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * 配置完毕，创建实例
     */
    public Muses create() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9069")) {
            return (Muses) ipChange.ipc$dispatch("9069", new Object[]{this});
        }
        // Changes the shared singleton instead of building a new object, so every caller of
        // Muses.instance sees the result.
        Muses muses = Muses.instance();
        // All six fields are copied unconditionally. A second creator that never sets a decoder
        // replaces an earlier decoder with null, and one that never sets a size resets
        // memoryCacheSize to 0.
        muses.strategyFactory = strategyFactory;
        muses.imageLoaderFactory = imageLoaderFactory;
        muses.imageDownloader = imageDownloader;
        muses.imageDecoder = imageDecoder;
        muses.memoryCacheSize = memoryCacheSize;
        muses.applicationContext = applicationContext;
        // Returns the singleton so configuration can end a chain, for example
        // Muses.init(ctx).setStrategyFactory(f).create().
        return muses;
    }

    public MusesCreator setApplicationContext(Context applicationContext) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9073")) {
            return (MusesCreator) ipChange.ipc$dispatch("9073", new Object[]{this, applicationContext});
        }
        // Replaces the context given to the constructor; a null argument is stored as is.
        this.applicationContext = applicationContext;
        return this;
    }

    /**
     * 设置默认图片解码器
     */
    public MusesCreator setImageDecoder(ImageDecoder imageDecoder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9125")) {
            return (MusesCreator) ipChange.ipc$dispatch("9125", new Object[]{this, imageDecoder});
        }
        this.imageDecoder = imageDecoder;
        return this;
    }

    /**
     * 设置默认图片下载器
     */
    public MusesCreator setImageDownloader(ImageDownloader imageDownloader) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9175")) {
            return (MusesCreator) ipChange.ipc$dispatch("9175", new Object[]{this, imageDownloader});
        }
        this.imageDownloader = imageDownloader;
        return this;
    }

    /**
     * 设置全局loader工厂
     */
    public MusesCreator setImageLoaderFactory(IImageLoaderFactory factory) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9244")) {
            return (MusesCreator) ipChange.ipc$dispatch("9244", new Object[]{this, factory});
        }
        this.imageLoaderFactory = factory;
        return this;
    }

    /**
     * 设置内存缓存大小
     */
    public MusesCreator setMemoryCacheSize(int memoryCacheSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9365")) {
            return (MusesCreator) ipChange.ipc$dispatch("9365", new Object[]{this, Integer.valueOf(memoryCacheSize)});
        }
        // Stored without range checks; a zero or negative size goes straight to Muses.
        this.memoryCacheSize = memoryCacheSize;
        return this;
    }

    /**
     * 设置全局策略工厂
     */
    public MusesCreator setStrategyFactory(IStrategyChainFactory strategyFactory) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9473")) {
            return (MusesCreator) ipChange.ipc$dispatch("9473", new Object[]{this, strategyFactory});
        }
        this.strategyFactory = strategyFactory;
        return this;
    }
}
