/*
 * Serves image loads for the Cube SDK. `loadImage` normalizes the URL, resolves the engine and
 * page render, and assigns a task id. It then tries, in order, an app resource id, the image
 * loader's memory cache, the offline package (decoded locally, with ahp images handled separately)
 * and finally a network load through `NXImageLoader`. `pendingTasks` holds the shared state: an
 * entry exists while a task is live, and `notifyLoaded`/`notifyFailed` remove it before calling
 * the listener. As a result each task reports at most once, and `cancel` suppresses any later
 * callback by removing the entry.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.mpaas.mriver.engine.cube.image.NXImageLoadParams;
import com.mpaas.mriver.engine.cube.image.NXImageLoader;
import com.mpaas.mriver.engine.cube.image.NXLoadImageListener;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * CubeSDK 图片适配器实现
 */
public class ImageLoaderHandlerAdapter implements ICKImageHandler {

  private static String imageLogTag = "NebulaX.AriverEngine:ImageLoaderHandlerAdapter";
  //url标准化 umPath -> networkPath 避免存在对一个相同的目标资源有多个url获取导致重复下载
  private Map<String, String> normalizedUrls = new ConcurrentHashMap<>();
  private Map<String, String> pendingTasks = new ConcurrentHashMap<>(); //正在进行中的任务，key 为 taskId，value 为任务 Id，即 ImageLoader 返回的 requestId
  private AtomicLong taskIdCounter = new AtomicLong(1);//自增的 taskId 计数器。
  /**
   * Fetched once at construction, and null when no `NXImageLoader` is registered. In that case
   * `loadImage` returns "" at once.
   */
  private NXImageLoader imageLoader;

  public ImageLoaderHandlerAdapter() {
    imageLoader = RVProxy.get(NXImageLoader.class);
  }

  //图片解压缩大小计算
  private int computeSampleSize(int srcWidth, int srcHeight, int contraintWidth, int contraintHeight) {
    // Picks a power-of-two `inSampleSize` on the longer constraint side. For example, source
    // 4000x3000 with constraint 500x400 uses widths: 4000 halves to 2000 (size 2) and then to 1000
    // (size 4), and stops because 1000 is not above 1000, which gives 4. The result is always 1 or
    // more.
    int sampleSize = 1;
    if (contraintWidth <= contraintHeight) {
      // 如果约束宽度不大于约束高度，按高度计算
      srcWidth = srcHeight;
      contraintWidth = contraintHeight;
    }
    // Halving stops once the sampled size is within twice the constraint, so the decoded bitmap is
    // never smaller than the constraint.
    while (srcWidth > 2 * contraintWidth) {
      srcWidth /= 2;
      sampleSize *= 2;
    }
    return sampleSize;
  }

  // 本地 ahp 图片处理
  private void decodeAhpStream(InputStream stream, String taskId, String url, String cacheKey, int width, int height,
                               final ICKImageHandler.LoadImageListener listener) {
    NXImageLoader nxImageLoader = RVProxy.get(NXImageLoader.class);
    // Decoding ahp is left to the image loader, which receives the requested width and height.
    Bitmap bitmap = nxImageLoader.getAhpBitmap(stream, width, height);
    if (bitmap != null) {
      RVLogger.d(imageLogTag, "load ahp Image from pkg decode success " + "url=" + url);
      // The listener is notified before the bitmap is cached, so a slow cache write does not delay
      // display.
      notifyLoaded(taskId, bitmap, listener);
      imageLoader.saveCacheBitmap(cacheKey, bitmap, width, height);
    } else {
      RVLogger.d(imageLogTag, "decode ahp image fail: " + url);
      notifyFailed(taskId, new Exception("local ahp image decode fail"), listener);
    }
  }

  //本地非 ahp 图片处理
  private void decodeImageStream(String taskId, String cacheKey, String url, int width, int height, InputStream stream, final ICKImageHandler.LoadImageListener listener) {
    Bitmap bitmap;
    // An empty byte array is treated as a read failure before any decode is attempted.
    byte[] body = IOUtils.readToByte(stream);
    if (body.length == 0) {
      notifyFailed(taskId, new Exception("local image inputstream convert to byte array error"), listener);
      return;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true; //避免加载到内存
    // This first bounds-only decode fills `outWidth`/`outHeight` without allocating pixels. Those
    // sizes drive both the sample size and the scale factor.
    BitmapFactory.decodeByteArray(body, 0, body.length, options);
    int srcWidth = options.outWidth;
    int srcHeight = options.outHeight;
    RVLogger.d(imageLogTag, url + " srcWidth : " + srcWidth + " srcHeight: " + srcHeight);
    // A requested dimension of 0 means "use the source size" for that axis.
    int targetWidth = width == 0 ? srcWidth : width;
    int targetHeight = height == 0 ? srcHeight : height;

    if (targetWidth > 0 && targetHeight > 0 && srcWidth > 0 && srcHeight > 0) {
      options.inJustDecodeBounds = false;
      // Bounds-only mode has to be turned off here, or the second decode would again return no
      // bitmap.
      options.inSampleSize = computeSampleSize(srcWidth, srcHeight, targetWidth, targetHeight);
      // 使用这个inSampleSize 可以得到解码一个相对较小的图片,从而减少内存的使用
      bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
      float factor;
      // The factor follows the larger target side. For example, a 1000x800 source with target
      // 500x400 gives 500/1000 = 0.5, and the bitmap is rescaled to ceil(500) x ceil(400). Factors
      // of 1 or more leave the sampled bitmap as it is, so images are never enlarged.
      if (targetWidth > targetHeight) {
        factor = targetWidth * 1.0f / srcWidth;
      } else {
        factor = targetHeight * 1.0f / srcHeight;
      }
      RVLogger.d(imageLogTag, url + " decode Bitmap factor : " + factor + " inSampleSize : " + options.inSampleSize);
      if (factor < 1 && bitmap != null) {
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(srcWidth * factor), (int) Math.ceil(srcHeight * factor), true);
      }
    } else {
      RVLogger.d(imageLogTag, "decode Bitmap inJustDecodeBounds width or height is 0.");
      // Used when the bounds are unknown or a target side is negative, and decodes at full size
      // without sampling.
      bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    if (bitmap != null) {
      RVLogger.d(imageLogTag, "loadImage from pkg decode success " + "url=" + url);
      notifyLoaded(taskId, bitmap, listener);
      // The cache entry is stored under the target size, the same width/height key that
      // `getCacheBitmap` is queried with.
      imageLoader.saveCacheBitmap(cacheKey, bitmap, targetWidth, targetHeight);
    } else {
      RVLogger.d(imageLogTag, "decode image fail: " + url);
      notifyFailed(taskId, new Exception("local image decode fail"), listener);
    }
  }

  //构造缓存 key
  private String buildCacheKey(String appId, String startPath, String uriPath) {
    // Joins app id, start path and full network path with underscores, so the same relative image
    // in different apps gets different keys.
    String sb = appId + '_' + startPath + '_' + uriPath;
    return sb;
  }

  //请求网络
  private String loadFromNetwork(final String taskId, final String networkPath, final int width, final int height,
                                 final Map<String, Object> params, final ICKImageHandler.LoadImageListener listener
    , final String appId) {
    NXImageLoadParams param = new NXImageLoadParams(networkPath, appId, width, height, params);
    // Returns the loader's request id, which `loadInBackground` records so that `cancel` can
    // forward it. Both callbacks go through the notify helpers, so nothing is reported for a task
    // that was already cancelled.
    return imageLoader.loadImage(param, new NXLoadImageListener() {
      @Override
      public void onBitmapFailed(Exception e) {
        RVLogger.e(imageLogTag, "onBitmapFailed  url=" + networkPath, e);
        notifyFailed(taskId, e, listener);
      }

      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        RVLogger.d(imageLogTag, "onBitmapLoaded  url=" + networkPath);
        notifyLoaded(taskId, bitmap, listener);
      }
    });
  }

  private boolean loadFromPackage(final String taskId, final String networkPath, String cacheKey,
                                  final int width, final int height, final Render render,
                                  final ICKImageHandler.LoadImageListener listener) {
    // A package lookup needs the page node from the render, so without a render the caller goes
    // straight to the network.
    if (render == null) {
      return false;
    }
    long time = SystemClock.elapsedRealtime();
    //获取Nebula离线资源
    ResourceLoadContext ctx = ResourceLoadContext.newBuilder()
      .sourceNode(render.getPage())
      .uri(Uri.parse(networkPath))
      .originUrl(networkPath)
      .build();
    Resource res = ExtensionPoint.as(ResourceLoadPoint.class)
      .node(render.getPage())
      .create()
      .load(ctx);
    RVLogger.d(imageLogTag, "NXImageLoaderProxy  "
      + "," + "loadImage from pkg url=" + networkPath + " cost: " + (SystemClock.elapsedRealtime() - time));
    // Any found resource returns true even if decoding then fails, because the decoders report
    // that failure themselves and the network is not tried.
    if (res != null) {
      if (networkPath.endsWith(".ahp")) {
        decodeAhpStream(res.getStream(), taskId, networkPath, cacheKey, width, height, listener);
        return true;
      } else {
        RVLogger.d(imageLogTag, "NXImageLoaderProxy  "
          + "," + "loadImage from pkg url=" + networkPath);
        decodeImageStream(taskId, cacheKey, networkPath, width, height, res.getStream(), listener);
        return true;
      }
    }
    return false;
  }

  //子线程加载
  private void loadInBackground(final String taskId, final String url, final String cacheKey,
                                final int width, final int height, final Render render,
                                final Map<String, Object> params, final ICKImageHandler.LoadImageListener listener,
                                final String appId) {
    final String networkPath = url;
    ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY,
      new Runnable() {
        @Override
        public void run() {
          // The package lookup runs first on the background thread, and a hit ends the task here.
          boolean loadByPackage = loadFromPackage(taskId, networkPath, cacheKey, width, height, render, listener);
          if (loadByPackage) {
            return;
          }

          // A missing entry means `cancel` already removed the task, so no network request is
          // started.
          if (pendingTasks.get(taskId) != null) {
            RVLogger.d(imageLogTag, "cube loadImage loadFromNetwork" + networkPath);
            String requestId = loadFromNetwork(taskId, networkPath, width, height, params, listener, appId);
            ((ConcurrentHashMap<String, String>) pendingTasks).replace(taskId, "", requestId);
          } else {
            RVLogger.d(imageLogTag, "cube loadImage canceled");
          }
        }
      });
  }

  //资源id加载
  private boolean loadFromResource(final String taskId, final String url, final ICKImageHandler.LoadImageListener listener) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    if (!url.startsWith("apbundle://resId/")) {
      return false;
    }

    String id = url.replace("apbundle://resId/", "");
    RVLogger.d(imageLogTag, String.format("loadImageFromResource url:%s, id:%s", url, id));
    try {
      // A non-numeric id or a missing resource throws here, and the exception is logged and turned
      // into a false result.
      int resId = Integer.parseInt(id);
      Drawable drawable = LauncherApplicationAgent.getInstance().getApplicationContext().getResources().getDrawable(resId);
      // Only bitmap-backed drawables can be handed to Cube. Any other drawable type returns false,
      // and the normal cache/package/network path runs.
      if (drawable instanceof BitmapDrawable) {
        notifyLoaded(taskId, ((BitmapDrawable) drawable).getBitmap(), listener);
        return true;
      }
    } catch (Exception e) {
      RVLogger.e(imageLogTag, "loadImageFromResource url:" + url + " error.", e);
    }
    return false;
  }

  private void notifyFailed(final String taskId, final Exception e, final ICKImageHandler.LoadImageListener listener) {
    // Removing the entry both finishes the task and guards the callback. A task that was cancelled
    // or already reported yields null here, so its listener is not called again.
    if (pendingTasks.remove(taskId) != null && listener != null) {
      listener.onBitmapFailed(e);
    }
  }

  private void notifyLoaded(final String taskId, final Bitmap bitmap, final ICKImageHandler.LoadImageListener listener) {
    if (pendingTasks.remove(taskId) != null && listener != null) {
      listener.onBitmapLoaded(bitmap);
    }
  }

  @Override
  public void cancel(final String taskId) {
    RVLogger.d(imageLogTag, "cube cancel loadImage taskId=" + taskId);
    // The loader is fetched from `RVProxy` again here instead of reading the cached field.
    NXImageLoader imageLoaderProxy = RVProxy.get(NXImageLoader.class);
    if (imageLoaderProxy == null) {
      RVLogger.d(imageLogTag, "NXImageLoaderProxy is null ,cancel task faild");
      return;
    }

    // 主要用于标记任务已经被取消了
    String requestId = pendingTasks.remove(taskId);
    // The entry is still "" when no network request has started yet, and then removing it is
    // enough to stop the background task.
    if (!TextUtils.isEmpty(requestId)) {
      imageLoaderProxy.cancel(requestId);
    }
  }

  @Override
  public String loadImage(String url, int width, int height, Map<String, Object> params,
                          final ICKImageHandler.LoadImageListener listener) {
    String sourceUrl = url;
    long time = SystemClock.elapsedRealtime();
    RVLogger.d(imageLogTag, "cube loadImage url " + url + " width: " + width + " height: " + height);
    // The loader is needed for the cache and network steps, so without it nothing is attempted and
    // no task id is assigned.
    if (imageLoader == null) {
      RVLogger.e(imageLogTag, "NXImageLoaderProxy is null ,loadImage faild url=" + sourceUrl);
      return "";
    }

    final String appInstanceId = params != null ? (String) params.get("PARAM_KEY_APP_INSTANCE") : null;
    final String pageInstanceId = params != null ? (String) params.get("PARAM_KEY_PAGE_INSTANCE") : null;
    final String networkPath;
    final String normalizePath;
    // Caches each raw URL's normalized form, so repeated loads of the same string skip
    // `removeUrlDotSegments`.
    if (normalizedUrls.get(url) == null) {
      normalizePath = CubeUtils.removeUrlDotSegments(url);
      normalizedUrls.put(url, normalizePath);
    } else {
      normalizePath = normalizedUrls.get(url);
    }
    // The app instance id is wrapped only when non-empty, in the same way the HTTP adapter wraps
    // it before the engine lookup.
    final RVEngine engine = CubeUtils.getTargetEngine(!TextUtils.isEmpty(appInstanceId) ? AntCube.wrapAppId(appInstanceId) : appInstanceId);
    final String cacheKey;
    String appId = "";
    Render render = null;
    if (engine != null) {
      final Bundle bundle = engine.getStartParams();
      final String startPath = BundleUtils.getString(bundle, "");
      appId = engine.getAppId();
      // Relative paths are joined to the app's "onlineHost" and get an app-scoped cache key.
      // Absolute online URLs are used as their own key.
      if (!CubeUtils.isOnlineUrl(normalizePath)) {
        networkPath = CubeUtils.connectUrl(BundleUtils.getString(bundle, "onlineHost"), normalizePath);
        cacheKey = buildCacheKey(appId, startPath, networkPath);
      } else {
        networkPath = normalizePath;
        cacheKey = normalizePath;
      }
      // The page instance id selects the render, whose page node is later used for the package
      // lookup.
      render = engine.getEngineRouter().getRenderById(pageInstanceId);
    } else {
      // Without an engine there is no cache key, and render stays null, so the package step is
      // skipped.
      cacheKey = null;
      networkPath = normalizePath;
    }
    RVLogger.d(imageLogTag, "cube loadImage targetUrl " + networkPath);
    // The counter starts at 1 and is incremented before use, so the first id is "nebula_2".
    String taskId = "nebula_" + taskIdCounter.addAndGet(1); //自增而来
    // The "" placeholder marks the task live before any path can notify, because
    // `notifyLoaded`/`notifyFailed` only fire when they remove an existing entry.
    pendingTasks.put(taskId, "");

    // The resource-id check uses the URL as received, not the normalized one.
    if (loadFromResource(taskId, sourceUrl, listener)) {
      RVLogger.d(imageLogTag, "cubeloadimage loadImageFromResource url " + sourceUrl + " cost: " + (SystemClock.elapsedRealtime() - time));
      return taskId;
    }

    //加载缓存
    Bitmap cacheBitmap = imageLoader.getCacheBitmap(cacheKey, width, height);
    if (cacheBitmap != null) {
      notifyLoaded(taskId, cacheBitmap, listener);
      RVLogger.d(imageLogTag, "cubeloadimage loadImage loadFromCache url " + sourceUrl + " cost: " + (SystemClock.elapsedRealtime() - time));
      return "";
    }

    //加载离线资源和网络资源
    loadInBackground(taskId, networkPath, cacheKey, width, height, render, params, listener, appId);
    RVLogger.d(imageLogTag, "cubeloadimage loadImage async load cost: " + "url " + sourceUrl + " cost:" + (SystemClock.elapsedRealtime() - time));
    return taskId;
  }
}
