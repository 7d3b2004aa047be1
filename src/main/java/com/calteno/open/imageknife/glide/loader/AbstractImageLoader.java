/*
 * Template for a per-protocol Glide loader. execute derives a key, registers the request and its
 * listener under that key, builds a Glide request and starts it into a preload, ImageView or
 * background target. The instance is itself Glide's RequestListener, so success and failure return
 * through onResourceReady and onLoadFailed. Those callbacks look up the request by model in
 * KnifeRequestRecorder, report to KnifeMonitor and the listener dispatcher, then call onAfterLoad
 * to drop the registration. Subclasses supply getKey, handles and getCacheKey; listeners are
 * registered, notified and removed by the cache key, so it must be the same string for a given key
 * on every call.
 */
package com.calteno.open.imageknife.glide.loader;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calteno.open.imageknife.KnifeEnv;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.helper.DisplayHelper;
import com.calteno.open.imageknife.glide.helper.KnifeOptionsHelper;
import com.calteno.open.imageknife.glide.loader.model.KnifeRequestRecorder;
import com.calteno.open.imageknife.glide.service.KnifeMonitor;
import com.calteno.open.imageknife.glide.utils.Logger;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerDispatcher;

/**
 * Description:每种协议的抽象，分logcat  monitor  置错位  requestManager绑定，统一请求模板。
 */
public abstract class AbstractImageLoader<Key> implements ImageLoader,RequestListener,KnifeRequestRecorder.CancelListener{
    /**
     * Optional hook consulted on failure; while it is null, failures are never retried.
     */
    private RetryHandler mRetryHandler;

    interface RetryHandler {
        boolean onRetry(KnifeRequest request);
    }

    /**
     * Registers with the recorder so that a cancelled request comes back through onCancel with its
     * key.
     */
    public AbstractImageLoader(){
        KnifeRequestRecorder.getInstance().registerListener(this);
    }

    public abstract Key getKey(KnifeRequest request);
    public abstract boolean handles(Object key);
    protected abstract String getCacheKey(Key key);


    /**
     * Builds a fresh request on each call from the shared context. The display mode is applied to
     * the RequestManager before load, and the cache strategy and display settings are gathered
     * into one RequestOptions that is applied last.
     */
    @SuppressLint("CheckResult")
    private RequestBuilder buildRequest(KnifeRequest request, Key key) {
        RequestManager requestManager = Glide.with(KnifeEnv.sContext);
        DisplayHelper.translateDisplayMode(requestManager, request);
        RequestBuilder requestBuilder = requestManager.load(key);
        //绑定监听
        requestBuilder.listener(this);

        // 配置加载选项
        RequestOptions options = new RequestOptions();
        // When isLoadLocal is true, Glide serves only from its memory or disk cache and fails
        // instead of fetching the source.
        options.onlyRetrieveFromCache(request.isLoadLocal());
        // 加载优先级
        options.priority(request.getPriority());

        // 写入自定义缓存策略
        KnifeOptionsHelper.translateCacheStrategy(request, options);
        DisplayHelper.translate(request, options);
        requestBuilder.apply(options);

        return requestBuilder;
    }


    /**
     * Returns true for preload, ImageView and background targets. A background request with a null view
     * starts nothing.
     */
    private boolean doRequest(KnifeRequest request, RequestBuilder builder) {
        if (request.isPreload()) { // 预加载
            builder.preload();
            return true;
        }
        // A non-background request whose view is not an ImageView, including a null view, falls
        // through and returns false.
        if (!request.isBackground() && request.getView() instanceof ImageView) {
            builder.into((ImageView) request.getView());
            return true;
        } else if (request.isBackground()) { // 设置背景
            final View view = request.getView();
            if (view == null)
                return false;
            builder.into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // On clear, the background is reset to the placeholder Glide passes, which may
                    // be null, so the view no longer shows the released drawable.
                    view.setBackground(placeholder);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    view.setBackground(resource);
                }
            });
            return true;
        }
        return false;
    }


    /**
     * Only ImageView targets yield a view; preload and background CustomTarget loads report a null
     * view to the dispatcher.
     */
    private View parseView(Target target) {
        if (target instanceof ImageViewTarget) {
            return ((ImageViewTarget) target).getView();
        }
        return null;
    }

    private boolean retry(KnifeRequest request) {
        return mRetryHandler != null && mRetryHandler.onRetry(request);
    }

    @Override
    public boolean execute(KnifeRequest request) {
        // Counted on every call, even when no Glide request ends up being started.
        request.loadTimes++;
        Key key = getKey(request);
        onBeforeLoad(key, request);
        boolean doRequest = doRequest(request, buildRequest(request, key));
        // When nothing was started, no Glide callback will arrive to clean up, so the registration
        // made by onBeforeLoad is undone here.
        if (!doRequest && key!=null) {
            onAfterLoad(key);
        }
        return doRequest;
    }

    /**
     * Default code reported for every failure; subclasses may override it to map the exception.
     */
    protected int getErrorCode(GlideException e) {
        return -1;
    }

    protected String getErrorMessage(GlideException e) {
        if (e == null) return null;
        return e.getMessage();
    }

    @Override
    public String getLoaderName() {
        return this.getClass().getSimpleName();
    }

    @CallSuper
    protected void onAfterLoad(Key key) {
        if (key == null) return;

        // Runs after the callbacks have already read the request through get(model), so removing
        // the recorder entry here does not hide it from them.
        KnifeRequestRecorder.getInstance().onAfterLoad(key);

        ImageLoadListenerDispatcher.getInstance().unregisterWeakByKey(getCacheKey(key));
    }

    @CallSuper
    protected void onBeforeLoad(Key key, KnifeRequest request) {
        if (key == null) return;

        KnifeMonitor.getInstance().onLoadStart(request);

        KnifeRequestRecorder.getInstance().onBeforeLoad(key, request);

        ImageLoadListenerDispatcher.getInstance()
                .registerWeakByKey(getCacheKey(key),request.getLoadListener());
    }


    @Override
    public void onCancel(Object target) {
        if (target == null) return;
        // A cancelled key is reported to the dispatcher first and then cleaned up like a finished
        // load.
        Key key = (Key) target;
        ImageLoadListenerDispatcher.getInstance().onCancel(getCacheKey(key));
        onAfterLoad(key);
    }

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        String key = getCacheKey((Key) model);
        if (Logger.isShowLog()) {
            Logger.w("onLoadFailed:" + key + " | error:" + getErrorMessage(e));
        }

        KnifeRequest request = KnifeRequestRecorder.getInstance().get(model);

        KnifeMonitor.getInstance().onLoadFailed(getLoaderName(), getErrorCode(e),
                getErrorMessage(e), request);

        // A true return tells Glide the failure was handled, so the target's own onLoadFailed is
        // skipped. Listeners are notified of the failure only when no retry is taken.
        boolean isRetry = retry(request);
        if (!isRetry) {
            ImageLoadListenerDispatcher.getInstance().onLoadFailed(getErrorCode(e),getErrorMessage(e)
            ,key,parseView(target));
        }
        // Cleanup follows notification, so the dispatcher still holds the listener registered
        // under this key when it is told.
        if (model!=null){
            onAfterLoad((Key) model);
        }
        return isRetry;
    }



    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (Logger.isShowLog()) {
            Logger.i("onResourceReady:" + getCacheKey((Key) model) + "|" + dataSource);
        }

        KnifeRequest request = KnifeRequestRecorder.getInstance().get(model);

        KnifeMonitor.getInstance().onLoadSuccess(getLoaderName(), resource, request, dataSource);

        ImageLoadListenerDispatcher.getInstance()
                .onLoadReady(resource,
                parseView(target), getCacheKey((Key) model),0L, dataSource);

        if (model!=null){
            onAfterLoad((Key) model);
        }

        // Returning false lets Glide deliver the resource to the target as usual.
        return false;
    }


    @Override
    public void setRetryHandler(RetryHandler handler) {
        mRetryHandler = handler;
    }
}
