/*
 * Customises Glide setup for the app. applyOptions sizes the in-memory LRU cache from a
 * MemoryBudget whose multipliers come from the shared ImageKnifeConfig, and it switches to the
 * smaller low-memory multiplier when needLowMemory judges the device both small and on an older
 * SDK. It also sets a fixed-size internal disk cache. registerComponents adds loaders for stream
 * and buffer image models and sends ImageUrl requests through an HTTP client built with a
 * RequestInterceptor.
 */
package com.alibaba.android.imageknife.glide;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.pnf.dex2jar6;

import java.io.InputStream;
import java.nio.ByteBuffer;

import unnamed.BufferImageLoader;
import unnamed.BufferImageModel;
import unnamed.Checks;
import unnamed.DeviceInfo;
import unnamed.GlideEngine;
import unnamed.GlideModuleBase;
import unnamed.GlideSetupBuilder;
import unnamed.HttpClient;
import unnamed.HttpUrlLoader;
import unnamed.ImageKnifeConfig;
import unnamed.ImageUrl;
import unnamed.InternalDiskCacheFactory;
import unnamed.LruMemoryCache;
import unnamed.MemoryBudget;
import unnamed.RequestInterceptor;
import unnamed.StreamImageLoader;
import unnamed.StreamImageModel;

/**
 * Description : 与图片框架解耦的自定义参数
 */

public class KnifeGlideModule  extends GlideModuleBase {
  @Override
  public final boolean isManifestParsingEnabled() {
    return false;
  }

  @Override
  public final void applyOptions(@NonNull Context context, @NonNull GlideSetupBuilder builder) {
    dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
    MemoryBudget.Builder calculator = new MemoryBudget.Builder(context);
    float densityMultiplier = 2.0F;
    Checks.checkArgument(true, "Memory cache screens must be greater than or equal to 0");
    calculator.memoryCacheScreens = densityMultiplier;
    long memoryCacheSize;
    if(needLowMemory(context)){
      calculator.setMaxSizeMultiplier(ImageKnifeConfig.Holder.getInstance().lowMemoryCacheMultiplier);
      // The low-memory multiplier is always 80% of the regular one, so a multiplier of 0.4 gives
      // 0.32.
      calculator.setLowMemoryMaxSizeMultiplier(ImageKnifeConfig.Holder.getInstance().lowMemoryCacheMultiplier * 0.8f);
    }else{
      calculator.setMaxSizeMultiplier(ImageKnifeConfig.Holder.getInstance().memoryCacheMultiplier);
      calculator.setLowMemoryMaxSizeMultiplier(ImageKnifeConfig.Holder.getInstance().memoryCacheMultiplier * 0.8f);
    }
    // The size is read only after both multipliers are set, so the built budget reflects the
    // branch chosen above.
    memoryCacheSize = calculator.build().memoryCacheSize;
    builder.memoryCache = new LruMemoryCache(memoryCacheSize);
    // 200 MB 磁盘缓存
    builder.diskCacheFactory = new InternalDiskCacheFactory(context, 209715200L);
  }

  /**
   * 是否需要设置极低内存
   * @return true or false
   */
  private boolean needLowMemory(@NonNull Context context){
    boolean needLowMemory = false;
    long totalMemory = 0L;
    long minMemoryLimit;
    totalMemory = DeviceInfo.getTotalMemory(context);
    // Converts megabytes to bytes in long arithmetic; a threshold of 1536 gives 1,610,612,736
    // bytes.
    minMemoryLimit = ImageKnifeConfig.Holder.getInstance().lowMemoryThresholdMb * 1024L * 1024L;
    //认为可能的内存小于某值时，应该使用更小的内存阈值，来进行缓存
    needLowMemory = totalMemory > 0L && totalMemory < minMemoryLimit && Build.VERSION.SDK_INT < ImageKnifeConfig.Holder.getInstance().lowMemoryMaxSdk;
    return needLowMemory;
  }

  @Override
  public final void registerComponents(
      @NonNull Context context,
      @NonNull GlideEngine glide,
      @NonNull Registry registry) {
    dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
    // 以 InputStream 加载的自定义模型
    registry.a(StreamImageModel.class, InputStream.class, new StreamImageLoader.Factory());
    // 以 ByteBuffer 加载的自定义模型
    registry.a(BufferImageModel.class, ByteBuffer.class, new BufferImageLoader.Factory());
    // 网络图片改用带拦截器的 HTTP 客户端加载
    HttpClient.Builder clientBuilder = new HttpClient.Builder();
    // Every network image fetch made through this client passes through the interceptor.
    RequestInterceptor interceptor = new RequestInterceptor();
    clientBuilder.interceptors.add(interceptor);
    registry.b(ImageUrl.class, InputStream.class, new HttpUrlLoader.Factory(clientBuilder.build()));
  }
}
