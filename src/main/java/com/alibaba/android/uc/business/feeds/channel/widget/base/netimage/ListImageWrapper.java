/*
 * Loads a list-feed image from a URL into a main image view through the Muses image pipeline, and
 * tracks load state through the StateImageWrapper base. setImageUrl resets the state to INIT,
 * keeps the URL and starts a load sized to the wrapper. The size-update listener registered in the
 * constructor reuses that kept URL to reload. The nested DefaultImageView is the default main
 * view: when a drawable is set, it repairs one-pixel placeholder bounds on MagicianDrawable
 * values, chooses FIT_XY or FIT_CENTER, and may start a fade.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base.netimage;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.customview.BlockLayoutImageView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.MagicianDrawable;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.lang.AssertUtil;

@Deprecated
@SuppressLint("ViewConstructor")
public final class ListImageWrapper extends StateImageWrapper {

    /**
     * Last URL passed to setImageUrl, kept even when empty, so the fold-screen size listener can
     * repeat the same load.
     */
    private String imageUrl;

    public ListImageWrapper(Context context, IObserver parent) {
        // Builds a DefaultImageView with watermark true as the main view; the parent observer is
        // accepted here but not used by the shown code.
        this(context, new DefaultImageView(context, true), parent);
    }

    public ListImageWrapper(Context context, ImageView imageView, IObserver parent) {
        super(context, imageView);
        // The listener is registered only when both FoldScreenUtil checks pass; on other devices a
        // size change does not reload the image.
        if (FoldScreenUtil.isXiaomiFoldScreen() && FoldScreenUtil.isMagicWindow(getContext())) {
            FoldScreenUtil.registerReceiver(context, this, new UpdateViewSizeListener() {
                @Override
                public void updateViewSize(@NonNull Context context, @NonNull View view, @NonNull ViewGroup.LayoutParams lp) {
                    setImageUrl(imageUrl);
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Exceptions thrown while drawing children are passed to AssertUtil.fail instead of
        // escaping dispatchDraw.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    public void setDefaultImageRatio(float defaultImageRatio) {
        // Only a DefaultImageView can take the ratio; with any other main view the call does
        // nothing.
        if (mMainImageView instanceof DefaultImageView) {
            ((DefaultImageView) mMainImageView).setDefaultImageRatio(defaultImageRatio);
        }

    }

    public void setImageDrawable(Drawable drawable) {
        mMainImageView.setImageDrawable(drawable);
    }

    @Override
    public void setImageUrl(String imageUrl) {
        // Must run on the UI thread because it changes view state and starts a load that targets a
        // view.
        AssertUtil.mustInUiThread();
        // The state is reset before the empty check, so an empty or null URL still leaves the
        // wrapper in INIT without starting a load.
        switchState(State.INIT);
        this.imageUrl = imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The request is sized to the wrapper's current mWidth and mHeight, uses the base class's
        // error holder and transform, and displays into mMainImageView.
        Muses
                .with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .size(mWidth, mHeight)
                .errorholder(getErrorHolder())
                .load(imageUrl)
                .into(mMainImageView)
                .transform(getTransform())
                .display();
    }

    @SuppressLint("ViewConstructor")
    public static class DefaultImageView extends BlockLayoutImageView {

        /**
         * Ratio passed to STFeedsUtils.isSafeImageSizeRatio when choosing the scale type; it stays
         * 0 until setDefaultImageRatio is called.
         */
        private float defaultImageRatio;
        /**
         * Last fade started, kept so that setting the same inner drawable again does not restart
         * its fade.
         */
        private ObjectAnimator alphaAnimator;

        public DefaultImageView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            // Only this attribute-set constructor turns block layout on; the watermark constructor
            // leaves that setting to the superclass.
            setEnableBlock(true);
        }

        public DefaultImageView(Context context, boolean watermark) {
            super(context, watermark);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final Drawable draw = getDrawable();
            // With no drawable nothing is drawn at all, not even what super.onDraw would draw.
            if (draw == null) {
                return;
            }
            super.onDraw(canvas);
            // 只有 MagicianDrawable 才需要处理一像素占位尺寸
            if (!(draw instanceof MagicianDrawable)) {
                return;
            }
            // bounds 仍是一像素，但真实图片已就绪时，重新绘制
            Rect bounds = draw.getBounds();
            // Example: bounds are 1x1 but the current inner drawable reports 300x200, so the view
            // invalidates itself to draw again at a real size; if either intrinsic side is still
            // 1, it waits.
            if (bounds.width() == 1 && bounds.height() == 1) {
                Drawable realDraw = ((MagicianDrawable) draw).getCurrent();
                if (realDraw == null || realDraw.getIntrinsicHeight() == 1 || realDraw.getIntrinsicWidth() == 1) {
                    return;
                }
                invalidateDrawable(draw);
            }
        }

        public void setDefaultImageRatio(float defaultImageRatio) {
            this.defaultImageRatio = defaultImageRatio;
        }

        public void setFulfill(boolean fulfill) {
            setScaleType(fulfill ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            // A null drawable is ignored, so the previously set drawable stays in place.
            if (null == drawable) {
                return;
            }
            long duration = 0;
            // The display-start tag holds a SystemClock.uptimeMillis value, so the difference is
            // the load time in milliseconds; with no tag the duration stays 0.
            if (null != getTag(R.id.tag_displaystart_key)) {
                long start = (long) getTag(R.id.tag_displaystart_key);
                duration = SystemClock.uptimeMillis() - start;
            }
            // FIT_XY is used when the drawable's intrinsic size passes isSafeImageSizeRatio
            // against defaultImageRatio, otherwise FIT_CENTER.
            setFulfill(STFeedsUtils.isSafeImageSizeRatio(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), defaultImageRatio));
            if (drawable instanceof ColorDrawable) {
                // A plain color drawable has no intrinsic size, so it is stretched to the view's
                // current size.
                drawable.setBounds(0, 0, getWidth(), getHeight());
            } else if (drawable instanceof MagicianDrawable) {
                final MagicianDrawable magicianDrawable = (MagicianDrawable) drawable;
                Rect bounds = magicianDrawable.getBounds();
                // A 1x1 MagicianDrawable takes the bounds of its inner bitmap when there is one;
                // the bounds are fixed before super.setImageDrawable runs.
                if (bounds.width() == 1 && bounds.height() == 1) {
                    if (magicianDrawable.getCurrent() instanceof BitmapDrawable) {
                        magicianDrawable.setBounds(magicianDrawable.getCurrent().getBounds());
                    } else {
                        // 如果 bounds 已经是 1，getCurrent 也不是 Bitmap，那么就直接将 bounds 设置为原来的大小
                        magicianDrawable.setBounds(0, 0, getWidth(), getHeight());
                    }
                }
            }
            // 只有是 magicianDrawable 的时候，才可以做 fade 动画
            if (drawable instanceof MagicianDrawable && STFeedsUtils.doAnimation(duration)) {
                if (null == alphaAnimator || alphaAnimator.getTarget() != drawable.getCurrent()) {
                    // 只有当 alphaAnimator 为空 或者 target 不是当前的 drawable.getCurrent() 的时候，才去重新刷新
                    alphaAnimator = STFeedsUtils.getAlphaAniForImageDrawable(drawable.getCurrent());
                    if (null != alphaAnimator) {
                        alphaAnimator.start();
                    }
                }
            }
            // The superclass receives the drawable only after the scale type, bounds and animation
            // have been handled.
            super.setImageDrawable(drawable);
        }
    }
}
