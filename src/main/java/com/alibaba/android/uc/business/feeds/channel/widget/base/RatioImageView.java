/*
 * Shows a network image inside a frame whose size comes from RatioFrameLayout's ratio, and hosts a
 * full-size SelfAdaptImageView for the picture. Load calls do not fetch at once: they store a
 * Runnable in pendingLoad and invalidate, and dispatchDraw runs it on the next draw, so ImageKnife
 * is asked for the measured size. The ImageInfo variants wrap that Runnable, so a scale type
 * chosen from the known image size is applied right after the request starts. On detach the
 * pending load is dropped, or is run first if setLoadWhenDetach(true) was called. When a bitmap or
 * GIF arrives, the inner view picks FIT_XY or FIT_CENTER by checking the image size against the
 * frame's mRatio.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.customview.BlockLayoutImageView;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.calteno.open.foundation.utils.device.NightModeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

/**
 * 用屏幕上根据View的真实尺寸进行比例计算的宽、高比值来设置ImageView。
 */
public class RatioImageView extends RatioFrameLayout {
    SelfAdaptImageView imageView;
    private boolean loadWhenDetach;
    private Runnable pendingLoad;

    private void initView(Context context) {
        imageView = new SelfAdaptImageView(context);
        // Setting FIT_CENTER also sets the inner view's fitScaleType to true, which turns on the
        // automatic FIT_XY/FIT_CENTER choice when a drawable arrives.
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void applyDefaultStyle(){
        showBorder(true);
        setBorderWidth(ResHelper.dpToPxF(0.5f));
        setBorderColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color));
        setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        setRadius(ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius));
    }

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyDefaultStyle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs the deferred load once the view is drawn, so the measured size is known
        if(pendingLoad != null){
            pendingLoad.run();
            // Cleared after running, so later frames do not send the same request again.
            pendingLoad = null;
        }
        super.dispatchDraw(canvas);
    }

    public ImageView getInnerImageView() {
        return imageView;
    }

    public void loadImage(String url) {
        loadImageWithPlaceholder(url, 0);
    }

    public void loadImageWithBgColor(final String url, final @ColorInt int backgroundColor) {
        // Replaces any earlier pending load, so only the last call made before the next draw is
        // fetched.
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                // Resets a FIT_XY left over from the previous image, but only while in a fit mode,
                // so a scale type such as CENTER_CROP that the caller chose is kept.
                if(imageView.fitScaleType){
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                ImageKnife.with(getContext())
                    .url(url)
                    .placeholder(R.color.common_default_gray03_color)
                    .setImageLoadListener(new ImageLoadListenerAdapter() {
                        @Override
                        public void onLoadReady(Object result, View view, String url, long loadTime, DataSource dataSource) {
                            // The background color is applied only once the image is ready, so the
                            // gray placeholder shows until then.
                            setBackgroundColor(backgroundColor);
                        }
                    })
                    .setSize(getMeasuredWidth(), getMeasuredHeight())
                    .into(imageView);
            }
        };
        // Forces a draw so that dispatchDraw runs the pending load.
        invalidate();
    }

    /**
     * Size and url of an image from the feed data. With a known size the scale type is picked
     * before the image arrives, so a cover of the frame's ratio fills it without a jump.
     */
    public static class ImageInfo {
        public final int width;
        public final int height;
        public final String url;

        public ImageInfo(int width, int height, String url) {
            this.width = width;
            this.height = height;
            this.url = url;
        }
    }

    private void applyImageInfoScaleType(ImageInfo info) {
        if (imageView.fitScaleType && info.width > 0 && info.height > 0) {
            boolean fits = STFeedsUtils.isSafeImageSizeRatio(mBaseline == 2 ? info.height : info.width,
                    mBaseline == 2 ? info.width : info.height, mRatio);
            imageView.setScaleType(fits ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void loadImageWithBgColor(final ImageInfo info, final @ColorInt int backgroundColor) {
        // A null info is ignored, and any earlier pending load stays in place.
        if (info == null) {
            return;
        }
        loadImageWithBgColor(info.url, backgroundColor);
        // Wraps the Runnable just stored by the string overload, so that load.run() resets the
        // view to FIT_CENTER first and applyImageInfoScaleType then overrides that reset. The
        // inner call has already invalidated.
        final Runnable load = pendingLoad;
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                load.run();
                applyImageInfoScaleType(info);
            }
        };
    }

    public void loadImageWithPlaceholder(final ImageInfo info, @DrawableRes final int placeholderRes) {
        if (info == null) {
            return;
        }
        loadImageWithPlaceholder(info.url, placeholderRes);
        final Runnable load = pendingLoad;
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                load.run();
                applyImageInfoScaleType(info);
            }
        };
    }

    public void loadImageWithPlaceholder(final String url, @DrawableRes final int placeholderRes){
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                if(imageView.fitScaleType){
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                KnifeRequest.Builder builder = ImageKnife.with(getContext()).url(url);
                if (placeholderRes != 0) {
                    builder.placeholder(placeholderRes);
                }
                // The measured size is valid when this runs from dispatchDraw; when it runs from
                // onDetachedFromWindow, the last measured size is used.
                builder.setSize(getMeasuredWidth(), getMeasuredHeight())
                        .into(imageView);
            }
        };
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With loadWhenDetach set, a load that was never drawn still starts. Either way the
        // Runnable is cleared, so a later reattach does not run a stale load.
        if(loadWhenDetach && pendingLoad != null){
            pendingLoad.run();
        }
        pendingLoad = null;
    }

    public void pauseGif() {
        // Does nothing while detached; only a GIF that is running is stopped.
        if(!isAttachedToWindow()) return;
        if (imageView.getDrawable() instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) imageView.getDrawable();
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
        }
    }

    public void resumeGif() {
        if(!isAttachedToWindow()) return;
        if (imageView.getDrawable() instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) imageView.getDrawable();
            if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        imageView.setBackgroundColor(color);
    }

    public void setImageResource(@DrawableRes int resId){
        imageView.setImageResource(resId);
    }

    public void setLoadWhenDetach(boolean loadWhenDetach) {
        this.loadWhenDetach = loadWhenDetach;
    }

    public void setScaleType(ImageView.ScaleType type){
        imageView.setScaleType(type);
    }

    public void simpleLoadImage(String url) {
        // Cancels any deferred load and fetches at once, with no size hint, no placeholder and no
        // scale-type reset.
        pendingLoad = null;
        ImageKnife.with(getContext())
                .url(url)
                .into(imageView);
    }

    public final class SelfAdaptImageView extends BlockLayoutImageView {
        /**
         * True while the scale type is FIT_CENTER or FIT_XY. It gates the automatic choice in
         * setImageDrawable and applyImageInfoScaleType.
         */
        boolean fitScaleType;

        private void applyForceDarkPolicy(Context context) {
            // Force dark only exists from Android Q on. The method also returns unless
            // NightModeUtil reports state 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }
            if (NightModeUtil.getNightModelState(context) != 1) {
                return;
            }
            // Remote config value, which defaults to true. When it is true, the system's
            // force-dark pass is turned off for this view, so images are not recolored.
            Boolean configuredDark = AguaEntry.getInstance().getDictValue("image_ignore_dark_mode",
                    "enable",
                    true);
            if (configuredDark) {
                setForceDarkAllowed(false);
            }
        }

        @Override
        public void setImageDrawable(final Drawable drawable) {
            // Only bitmaps and GIFs trigger the choice, so placeholders keep the current scale
            // type. The choice is made before super so that the new scale type already applies to
            // this drawable.
            if(fitScaleType && (drawable instanceof BitmapDrawable || drawable instanceof GifDrawable)){
                setScaleType(STFeedsUtils.isSafeImageSizeRatio(RatioImageView.this.mBaseline == 2 ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth(),
                    RatioImageView.this.mBaseline == 2 ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight(),
                    RatioImageView.this.mRatio) ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
            }
            super.setImageDrawable(drawable);
        }

        @Override
        public void setScaleType(ScaleType scaleType) {
            // mBlock is raised only for the length of the super call.
            mBlock = true;
            super.setScaleType(scaleType);
            // Any other scale type turns the automatic choice off until a fit type is set again.
            fitScaleType = scaleType == ScaleType.FIT_CENTER || scaleType == ScaleType.FIT_XY;
            mBlock = false;
        }

        private SelfAdaptImageView(Context context) {
            super(context, true);
            applyForceDarkPolicy(context);
        }
    }

}
