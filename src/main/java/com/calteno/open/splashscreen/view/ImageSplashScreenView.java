/*
 * Shows an image splash source: loadSource records the display, picks a scale type, then loads the
 * resource URL through Glide from cache only and reports to the load-state listener. The resource
 * and source are kept in fields so onConfigurationChanged can recompute the scale type for the new
 * orientation. The background listener is called after the Glide request is issued, and success is
 * reported right after that in the same call.
 */
package com.calteno.open.splashscreen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.splashscreen.R;
import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.AguaUtil;
import com.calteno.open.splashscreen.utils.FreqHelper;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.SplashScreenUtils;
import com.calteno.open.splashscreen.utils.TimesHelper;

/**
 * 图片广告view
 */
public class ImageSplashScreenView extends ImageView implements ISplashScreenView {

    /**
     * Set by the factory before loadSource; every use is null-checked, so a view without listeners
     * still loads but reports nothing.
     */
    @Nullable
    private ILoadStateListener loadStateListener;
    @Nullable
    private IRefreshSplashBgListener refreshBgListener;
    /**
     * Both fields stay null until loadSource runs, and setImageScaleType returns early while
     * either is null.
     */
    private SplashResource splashResource;
    private SplashScreenSource splashScreenSource;

    public ImageSplashScreenView(Context context) {
        super(context);
        // The flag-gated background color is best effort: any exception is reported through
        // AssertUtil and swallowed, so the view is still built with CENTER_CROP.
        try {
            if (AguaUtil.enableShowImageBackground()) {
                int backgroundColor = ResHelper.getColor(R.color.skin_splash_default_bg_color);
                setBackgroundColor(backgroundColor);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Treats a width/height ratio above 0.8 as a fold screen, only when the flag allows it;
     * 1800x2000 gives 0.9 and counts, 1080x2340 gives about 0.46 and does not.
     */
    private boolean isFoldScreen() {
        if (!AguaUtil.enableFoldScreen()) {
            return false;
        }
        
        int screenWidth = DisplayUtil.getDeviceWidth();
        int screenHeight = DisplayUtil.getDeviceHeight();
        // Multiplying by 1.0f first forces float division; plain int division would give 0 for any
        // portrait screen.
        float foldScreenRatio = 1.0f * screenWidth / screenHeight;
        return foldScreenRatio > 0.8F; // 折叠屏宽/高比例大于0.8
    }

    /**
     * Uses the orientation passed in rather than reading it again, so onConfigurationChanged can
     * hand over the new value.
     */
    private void setImageScaleType(int orientation) {
        Point point = SplashScreenUtils.getDeviceScreenPoint();
        if (point == null || splashResource == null || splashScreenSource == null) {
            return;
        }

        float resourceCropRatio = splashResource.getCropRatio();
        float deviceCropRatio = splashScreenSource.cropRateAnd;
        boolean horizontalScreen = point.x > point.y;
        boolean rotateOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_SQUARE;
        // Any one of the three conditions switches to the whole-image scale types chosen by the
        // flag below.
        boolean useCenterScale = horizontalScreen || rotateOrientation || isFoldScreen();  // 判断是否横屏或旋转或折叠屏
        if (!useCenterScale) {
            // Portrait case: a resource ratio of 0.6 against a cropRateAnd of 0.5 gives
            // FIT_CENTER; 0.5 against 0.5 or lower gives CENTER_CROP.
            if (resourceCropRatio > deviceCropRatio) {
                setScaleType(ScaleType.FIT_CENTER);
            } else {
                setScaleType(ScaleType.CENTER_CROP);
            }
        } else {
            // 横屏模式下
            if (AguaUtil.enableFitCenterScaleType()) {
                setScaleType(ScaleType.FIT_CENTER);
            } else {
                setScaleType(ScaleType.CENTER_INSIDE);
            }
        }
    }

    @Override
    public void loadSource(@NonNull final SplashScreenSource source, SplashResource resource) {
        // A times value of zero skips the TimesHelper count for this id, while the show time is
        // recorded on every call.
        if (source.times != 0) {
            TimesHelper.refreshSplashScreenSourceCountById(source.id);
        }
        // 记录广告的展示时间
        FreqHelper.saveShowScreenSourceTime(source.id);

        // Fields must be assigned before setImageScaleType, which returns early while they are
        // null.
        splashResource = resource;
        splashScreenSource = source;
        setImageScaleType(getContext().getResources().getConfiguration().orientation);
        // 图片广告
        try {
            // onlyRetrieveFromCache makes Glide use only an already cached copy; a cache miss ends
            // in onLoadFailed instead of a network fetch.
            Glide.with(getContext())
                    .load(resource.url)
                    .onlyRetrieveFromCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            LogHelper.trace("loadSource onLoadFailed:" + (e == null ? "" : e.getMessage()));
                            //素材加载失败如：图片加载失败，也算广告加载失败。
                            if (loadStateListener != null) {
                                loadStateListener.onLoadError(source);
                            }
                            // Returning false lets Glide go on with its default failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(this);

            if (refreshBgListener != null) {
                refreshBgListener.refreshSplashBackground();
            }

            if (loadStateListener != null) {
                loadStateListener.onLoadSuccess(source);
            }
        } catch (Throwable e) {
            //素材加载失败如：图片加载失败，也算广告加载失败。
            if (loadStateListener != null) {
                loadStateListener.onLoadError(source);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets a rotation or fold change pick a new scale type without reloading the image.
        setImageScaleType(newConfig.orientation);
    }

    @Override
    public void setLoadStateListener(ILoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    @Override
    public void setRefreshBackgroundListener(IRefreshSplashBgListener refreshBgListener) {
        this.refreshBgListener = refreshBgListener;
    }

    @Override
    public void stop() {
        // do nothing
    }
}
