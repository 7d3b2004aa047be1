/*
 * Dispatches a request to one of several loaders, picked by the request's loadTimes value used as
 * an index into the list. Each loader gets this object as its retry handler, so a failing loader
 * calls onRetry. onRetry looks up the loader for the request's current loadTimes and runs it on
 * the UI thread.
 */
package com.calteno.open.imageknife.glide.loader;

import androidx.annotation.NonNull;

import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.utils.ContextUtil;

import java.util.List;

/**
 * <p>多级image loader，在需要的时候，可以在加载失败时自动进行重试。
 */

public class MultiImageLoader implements ImageLoader, AbstractImageLoader.RetryHandler {

  private final List<ImageLoader> loaders;

  /**
   * The list is kept as given, not copied, and append and prepend change it, so it must be
   * mutable.
   */
  MultiImageLoader(@NonNull List<ImageLoader> loaders) {
    this.loaders = loaders;
    for (ImageLoader loader : this.loaders) {
      loader.setRetryHandler(this);
    }
  }

  private ImageLoader findLoader(KnifeRequest request) {
    // A null request, or a loadTimes past the end of the list, gives no loader. For example, with
    // 3 loaders and loadTimes 3 the result is null.
    return request == null ? null : getLoaderAt(request.loadTimes);
  }

  private ImageLoader getLoaderAt(int index) {
    if (loaders.size() > index) return loaders.get(index);
    return null;
  }

  public void append(ImageLoader loader) {
    // Removing the loader first keeps it from being listed twice before it is inserted at index 0.
    loader.setRetryHandler(this);
    loaders.remove(loader);
    loaders.add(0, loader);
  }

  @Override
  public boolean execute(KnifeRequest request) {
    ImageLoader loader = findLoader(request);
    // Returns false when no loader is left for this attempt.
    return loader != null && loader.execute(request);
  }

  @Override
  public String getLoaderName() {
    return getClass().getSimpleName();
  }

  @Override
  public boolean onRetry(final KnifeRequest request) {
    ImageLoader loader = findLoader(request);
    boolean retry = loader != null;
    if (retry) {
      // The retry runs later on the UI thread, so the returned flag only reports that a loader was
      // found.
      ContextUtil.postOnUiThread(new Runnable() {
        @Override
        public void run() {
          loader.execute(request);
        }
      });
    }
    return retry;
  }

  public void prepend(ImageLoader loader) {
    loader.setRetryHandler(this);
    loaders.remove(loader);
    loaders.add(loader);
  }

  /**
   * Left empty because this object is itself the retry handler for the loaders it holds.
   */
  @Override
  public void setRetryHandler(AbstractImageLoader.RetryHandler retryHandler) {
  }

}
