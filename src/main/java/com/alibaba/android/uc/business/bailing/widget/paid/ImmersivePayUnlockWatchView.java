/*
 * Builds a full-screen paywall overlay for a paid video: a blurred cover image, a dim mask, a
 * touch layer and a centred icon, title and unlock button panel that leads to the product page.
 * setCover stores the cover URL and size and calls startBlur, which preloads a half-size image;
 * the load callback passes the drawable to handleOnLoadReady, which pads it (portrait only), blurs
 * it and caches it in mBlurBitmap. setArticleData decides whether the article needs payment and
 * calls postToShow or postToHide. postToShow makes the view INVISIBLE and waits for either the
 * blur result or a 50 ms runnable, and both paths end in checkAndShow. All of this state lives in
 * plain fields, and mCoverGeneration drops load callbacks that belong to an older cover.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

import java.util.Objects;

/**
 * Starts GONE and becomes visible only through applyVisibility, which forces GONE whenever
 * mArticleReady is false.
 */
public class ImmersivePayUnlockWatchView extends FrameLayout {
    /**
     * Added after the mask and before the unlock panel, so views placed here sit above the blurred
     * cover but below the panel.
     */
    public final FrameLayout mFlTouchLayer;

    /**
     * Called only by the landscape unlock click, after the product URL has been handed to
     * PaidHelper.
     */
    public interface SwitchScreenHandler {
        void onHandle();
    }

    private final ImageView mImageView;
    public final LinearLayout mLlPayUnlock;
    public Article mArticle;
    private SwitchScreenHandler mSwitchScreenHandler;
    /**
     * Blurred cover cache, reused by handleOnLoadReady and postToShow; cleared when the cover URL
     * or the article id changes.
     */
    private Bitmap mBlurBitmap;
    /**
     * Cleared at the start of setArticleData and set only for a paid article; while false, any
     * visibility request becomes GONE.
     */
    private boolean mArticleReady;
    private final boolean mIsLandscape;
    /**
     * True while a preload is in flight; a second startBlur returns early until a callback or the
     * exception path clears it.
     */
    private boolean mBlurTransforming = false;
    /**
     * Set on every end of the load and blur, including failures, so a pending postToShow is not
     * left waiting.
     */
    private boolean mBlurTransformFinish = false;
    /**
     * Set by mDelayRunnable; postToShow resets it before posting the runnable again.
     */
    private boolean mDelayFinish = false;
    /**
     * The most recent show request: true after postToShow, false after postToHide or an article
     * change; checkAndShow shows nothing while it is false.
     */
    private boolean mLastVisibleShow = false;
    /**
     * Bumped on each new non-empty cover URL; each load captures the current value and ignores its
     * callbacks once the two no longer match.
     */
    private int mCoverGeneration = 0;

    private String mCoverUrl;
    private int mCoverWidth;
    private int mCoverHeight;
    private String mProductUrl;
    /**
     * Copied from PaidHelper.getFreeTime for each paid article and read back through
     * getTrySeeFreeTime.
     */
    public int mTrySeeFreeTime = 0;

    public ImmersivePayUnlockWatchView(Context context) {
        this(context, false);
    }

    public ImmersivePayUnlockWatchView(Context context, boolean isLandscape) {
        super(context);
        // Every instance gets the same id from PaidHelper.
        setId(PaidHelper.PAY_UNLOCK_WATCH_VIEW_ID);
        mIsLandscape = isLandscape;
        setBackgroundColor(Color.BLACK);

        final ImageView imageView;
        // Landscape fills the view with a centre crop; portrait uses CenterWidthImageView, which
        // scales to the view's width and centres vertically.
        if (mIsLandscape) {
            imageView = new AppCompatImageView(context);
            ((AppCompatImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = new CenterWidthImageView(context);
        }
        addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ImageView maskView = new ImageView(context);
        maskView.setBackgroundColor(ColorUtils.alpha(Color.BLACK, 0.3f, false));
        addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final FrameLayout flTouchLayer = new FrameLayout(context);
        addView(flTouchLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout llPayUnlock = new LinearLayout(context);
        llPayUnlock.setGravity(Gravity.CENTER);
        llPayUnlock.setOrientation(LinearLayout.VERTICAL);
        int videoControllerViewHeight = VideoUtil.getVideoControllerViewHeight();
        // In portrait with a known controller height, the panel takes exactly that height from the
        // top, so its content centres inside that band; landscape or a height of 0 or less falls
        // back to the full height.
        int height = mIsLandscape || videoControllerViewHeight <= 0
                ? ViewGroup.LayoutParams.MATCH_PARENT : videoControllerViewHeight;
        addView(llPayUnlock, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));

        final ImageView imageIcon = new ImageView(context);
        imageIcon.setImageResource(R.drawable.immersive_unlock_watch_image);
        llPayUnlock.addView(imageIcon, new LinearLayout.LayoutParams(
                AndTools.dp2px(context, mIsLandscape ? 133 : 166), AndTools.dp2px(context, mIsLandscape ? 88 : 110)));

        final TextView tvTitle = new TextView(context);
        tvTitle.setText(R.string.st_paid_video_unlock_title);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        TypefaceManager.setTextViewDefaultFont(tvTitle);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AndTools.dp2px(context, mIsLandscape ? 8 : 16);
        llPayUnlock.addView(tvTitle, layoutParams);

        final TextView tvButton = new TextView(context);
        tvButton.setText(R.string.st_paid_unlock_action);
        tvButton.setTextColor(Color.WHITE);
        tvButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvButton.setBackgroundResource(R.drawable.st_feeds_pay_unlock_btn_bg);
        tvButton.setGravity(Gravity.CENTER);
        TypefaceManager.setTextViewDefaultFont(tvButton);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                AndTools.dp2px(context, 160), AndTools.dp2px(context, 32));
        layoutParams3.topMargin = AndTools.dp2px(context, mIsLandscape ? 16 : 24);
        llPayUnlock.addView(tvButton, layoutParams3);

        tvButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // With no product URL from setArticleData, the click is neither tracked nor acted
                // on.
                if (TextUtils.isEmpty(mProductUrl)) {
                    return;
                }
                BailingTracker.trackPayUnlockPaidClick(mArticle, false);
                PaidHelper.info("ImmersivePayUnlockWatchView", "click",
                        "pay_unlock_watch_click mIsLandscape = " + mIsLandscape + " mProductUrl = " + mProductUrl);
                // Landscape stores the URL and asks the handler to switch screens instead of
                // navigating; portrait opens the URL at once.
                if (mIsLandscape) {
                    PaidHelper.getInstance().setPostGotoPayProductUrl(mProductUrl);
                    if (mSwitchScreenHandler != null) {
                        mSwitchScreenHandler.onHandle();
                    }
                } else {
                    STPageNavigation.navigate(mProductUrl, getContext());
                }
            }
        });

        setVisibility(GONE);

        mImageView = imageView;
        mLlPayUnlock = llPayUnlock;
        mFlTouchLayer = flTouchLayer;
    }

    /**
     * Each added view fills the touch layer.
     */
    public void addTouchLayer(View view) {
        if (mFlTouchLayer != null) {
            LayoutParams llp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlTouchLayer.addView(view, llp);
        }
    }

    /**
     * Posted by postToShow; after 50 ms it lets checkAndShow show the overlay even if the blur is
     * still pending, so the mask appears before the image.
     */
    private final Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mDelayFinish = true;
            checkAndShow();
        }
    };

    /**
     * Letterboxes the source onto a black canvas that keeps the source width and takes its height
     * from the output ratio. Example: a 400x300 source with a 1080x1920 output gives ratio 1.778
     * and a 400x711 canvas, with the source drawn at top 205.5 and bottom 505.5. A 400x800 source
     * gives the same 711 height, so top is -44.5 and the overflow is clipped.
     */
    protected Bitmap blackBackgroundTransform(@NonNull Bitmap source, int outW, int outH) {
        Bitmap outBitmap;
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        if (srcW > 0 && outH > 0 && outW > 0) {
            // keep the source width, take the height from the output aspect ratio
            final float outAR = outH * 1.0f / outW;
            final int dstW = srcW;
            final int dstH = (int) (srcW * outAR);
            outBitmap = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
        } else {
            // The fallback is used when the source width or an output size is not positive;
            // createBitmap rejects non-positive sizes, and the caller's catch handles that.
            outBitmap = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        float left = (outBitmap.getWidth() - source.getWidth()) / 2f;
        float top = (outBitmap.getHeight() - source.getHeight()) / 2f;
        float right = (outBitmap.getWidth() + source.getWidth()) / 2f;
        float bottom = (outBitmap.getHeight() + source.getHeight()) / 2f;
        RectF dstRect = new RectF(left, top, right, bottom);
        canvas.drawBitmap(source, srcRect, dstRect, paint);
        return outBitmap;
    }

    /**
     * Shows only when a show was requested and either the blur or the delay has finished. The
     * pending timer is removed in every case, so a blur that finishes first cancels the fallback.
     */
    private void checkAndShow() {
        PaidHelper.info("ImmersivePayUnlockWatchView", "checkAndShow", "mLastVisibleShow = "
                + mLastVisibleShow + " mBlurTransformFinish = " + mBlurTransformFinish + " mDelayFinish = " + mDelayFinish);
        if (mLastVisibleShow && (mBlurTransformFinish || mDelayFinish)) {
            applyVisibility(VISIBLE);
        }
        removeCallbacks(mDelayRunnable);
    }

    /**
     * Every visibility change except the article reset in setArticleData goes through here, so no
     * state can show the view without a ready paid article.
     */
    private void applyVisibility(int visibility) {
        if (mArticleReady) {
            setVisibility(visibility);
        } else {
            setVisibility(GONE);
        }
    }

    public int getTrySeeFreeTime() {
        return mTrySeeFreeTime;
    }

    /**
     * Expects a Drawable; a failed cast lands in the catch. Every exit sets mBlurTransformFinish
     * and calls checkAndShow, so a waiting show resolves whatever the outcome.
     */
    public void handleOnLoadReady(Object o, long loadStart) {
        try {
            // A blur already cached for this cover is reused instead of being computed again.
            if (mBlurBitmap != null) {
                PaidHelper.info("ImmersivePayUnlockWatchView", "handleOnLoadReady",
                        "startBlur bitmap already exist");
                mImageView.setImageBitmap(mBlurBitmap);
                mBlurTransformFinish = true;
                checkAndShow();
                return;
            }

            Bitmap bitmap = DrawableUtils.drawableToBitmap((Drawable) o);
            if (bitmap == null || bitmap.isRecycled()) {
                PaidHelper.info("ImmersivePayUnlockWatchView", "handleOnLoadReady",
                        "startBlur bitmap is null or isRecycled");
                mBlurTransformFinish = true;
                checkAndShow();
                return;
            }

            long now = System.currentTimeMillis();
            // In portrait the bitmap is first padded to the window's shape, so
            // CenterWidthImageView's width-based scale fills the window; landscape blurs the raw
            // bitmap and relies on the centre crop.
            if (!mIsLandscape) {
                int w = DisplayUtil.getCurrentWindowWidth(Foundation.getApplication());
                int h = DisplayUtil.getCurrentWindowHeight(Foundation.getApplication());
                if (w > 0 && h > 0) {
                    bitmap = blackBackgroundTransform(bitmap, w, h);
                }
            }
            mBlurBitmap = BitmapUtils.blurBitmap(6, 10, bitmap);
            long now2 = System.currentTimeMillis();
            // Logs the total time since the load started and the time spent in the transform and
            // blur.
            PaidHelper.info("ImmersivePayUnlockWatchView", "handleOnLoadReady",
                    "startBlur costTime = " + (now2 - loadStart) + " blurTime = " + (now2 - now));

            mImageView.setImageBitmap(mBlurBitmap);
            mBlurTransformFinish = true;
            checkAndShow();
        } catch (Exception e) {
            mBlurTransformFinish = true;
            PaidHelper.error("ImmersivePayUnlockWatchView", "startBlur()", "blurTransformation error: " + e);
            checkAndShow();
        }
    }

    /**
     * INVISIBLE counts as visible, which covers the wait between postToShow and the blur or timer
     * finishing.
     */
    public boolean isVisible() {
        return getVisibility() != GONE;
    }
    /**
     * Saves the unlocked state for the current article even when the view is already GONE; the
     * view and the timer are touched only if it is not.
     */
    public void postToHide() {
        PaidHelper.saveIsLock(mArticle, false);
        mLastVisibleShow = false;
        final int oldVisibility = getVisibility();
        if (oldVisibility != GONE) {
            PaidHelper.info("ImmersivePayUnlockWatchView", "postToHide", "hide");
            removeCallbacks(mDelayRunnable);
            applyVisibility(GONE);
        }
    }

    /**
     * Saves the locked state and returns if the view is already VISIBLE. With a cached blur and a
     * finished flag, it shows at once. Otherwise, from GONE, it goes INVISIBLE, starts the 50 ms
     * timer and retries the blur. From INVISIBLE it just waits for the timer or the load already
     * pending.
     */
    public void postToShow() {
        mLastVisibleShow = true;
        PaidHelper.saveIsLock(mArticle, true);
        int visibility = getVisibility();
        if (visibility == VISIBLE) {
            return;
        }
        PaidHelper.info("ImmersivePayUnlockWatchView", "postToShow", "show when " + visibility);
        if (mBlurBitmap != null && (mBlurTransformFinish || mDelayFinish)) {
            applyVisibility(VISIBLE);
        } else {
            if (getVisibility() == GONE) {
                mDelayFinish = false;
                // If the article is not ready, this still gives GONE, so the next call takes this
                // branch again.
                applyVisibility(INVISIBLE);
                removeCallbacks(mDelayRunnable);
                postDelayed(mDelayRunnable, 50);

                // May return early if a load is in flight or the cover is missing; the timer still
                // brings up the overlay without an image.
                startBlur(mCoverUrl, mCoverWidth, mCoverHeight);
            }
        }
    }

    /**
     * mArticleReady is cleared first so that postToHide, or any visibility change during this
     * call, yields GONE. A free article leaves mArticle unchanged.
     */
    public void setArticleData(Article article) {
        mArticleReady = false;
        final boolean needPaid = PaidHelper.needPay(article);
        if (!needPaid) {
            postToHide();
            return;
        }
        // 不是同一个字章，重置blur
        if (mArticle != null
                && article != null
                && !Objects.equals(mArticle.getId(), article.getId())) {
            PaidHelper.info("ImmersivePayUnlockWatchView", "setArticleData", "article " + article.getId() + " not same need reset");
            setVisibility(GONE);
            mLastVisibleShow = false;
            mBlurBitmap = null;
        }
        mArticle = article;
        mArticleReady = true;
        mProductUrl = PaidHelper.getGoodsUrl(article);
        final boolean canTrySee = PaidHelper.canTrySee(article);
        mTrySeeFreeTime = PaidHelper.getFreeTime(article);
        PaidHelper.info("ImmersivePayUnlockWatchView", "setArticleData",
                "article " + article.getId() + " needPaid " + needPaid + " canTrySee " + canTrySee + " productUrl " + mProductUrl);
        // A trial-capable article stays as it is until postToShow is called again.
        if (!canTrySee) {
            postToShow();
        }
    }

    /**
     * A new non-empty URL drops the cached blur, clears the in-flight flag so a load can start,
     * and invalidates callbacks from earlier loads. The same URL keeps the cache and loads
     * nothing; an empty URL is stored, but startBlur refuses it.
     */
    public void setCover(String coverUrl, int width, int height) {
        if (!TextUtils.isEmpty(coverUrl) && !coverUrl.equals(mCoverUrl)) {
            mBlurBitmap = null;
            mBlurTransforming = false;
            mCoverGeneration++;
        }
        PaidHelper.info("ImmersivePayUnlockWatchView", "setCover",
                "coverUrl " + coverUrl + " width " + width + " height " + height);
        mCoverUrl = coverUrl;
        mCoverWidth = width;
        mCoverHeight = height;
        if (mBlurBitmap == null) {
            startBlur(coverUrl, width, height);
        }
    }

    public void setSwitchScreenHandler(SwitchScreenHandler handle) {
        mSwitchScreenHandler = handle;
    }

    /**
     * Loads at half the given size, for example 1080x1920 becomes 540x960, which shrinks the
     * bitmap that is later padded and blurred. A zero width or height, or an empty URL, aborts
     * before the in-flight flag is set.
     */
    public void startBlur(String url, int width, int height) {
        try {
            if (mBlurTransforming) {
                PaidHelper.info("ImmersivePayUnlockWatchView", "startBlur", "is blurTransforming");
                return;
            }

            PaidHelper.info("ImmersivePayUnlockWatchView", "startBlur",
                    "coverUrl " + url + " coverWidth " + width + " coverHeight " + height);
            if (TextUtils.isEmpty(url) || width == 0 || height == 0) {
                PaidHelper.info("ImmersivePayUnlockWatchView", "startBlur", "can not startBlur");
                return;
            }

            mBlurTransforming = true;

            final long loadStart = System.currentTimeMillis();
            final int generation = mCoverGeneration;
            ImageKnife.with(getContext())
                    .url(url)
                    .setSize(width / 2, height / 2)
                    .setDecodeFormat(2)
                    .errorholder(R.color.common_default_gray_color)
                    .setImageLoadListener(new ImageLoadListenerAdapter() {
                        @Override
                        public void onLoadFailed(int code, String msg, String extraInfo, View view) {
                            // A callback from a load started before the cover changed is dropped,
                            // so it cannot overwrite the newer state.
                            if (generation != mCoverGeneration) {
                                return;
                            }
                            mBlurTransformFinish = true;
                            mBlurTransforming = false;
                            PaidHelper.error("ImmersivePayUnlockWatchView", "onLoadFailed", "startBlur load error ");
                            checkAndShow();
                        }

                        @Override
                        public void onLoadReady(Object o, View view, String url, long loadingTime, DataSource dataSource) {
                            if (generation != mCoverGeneration) {
                                return;
                            }
                            mBlurTransforming = false;
                            PaidHelper.info("ImmersivePayUnlockWatchView", "onLoadReady", "startBlur by unlock onLoadReady");
                            handleOnLoadReady(o, loadStart);
                        }
                    }).preload(getContext());
        } catch (Throwable throwable) {
            mBlurTransforming = false;
            Muses.clearImageCache();
        }
    }

    /**
     * Portrait only: re-applies the controller height when it changes after construction, and
     * ignores a height of 0 or less.
     */
    public void updateUnlockLayout() {
        if (!mIsLandscape && mLlPayUnlock != null) {
            int height = VideoUtil.getVideoControllerViewHeight();
            PaidHelper.info("ImmersivePayUnlockWatchView", "updateUnlockLayout", "set mLlPayUnlock height = " + height);
            if (height > 0 && mLlPayUnlock.getLayoutParams() != null) {
                mLlPayUnlock.getLayoutParams().height = height;
                mLlPayUnlock.requestLayout();
            }
        }
    }

    /**
     * Scales the drawable to the view's width and centres it. The matrix moves the drawable's
     * centre to the origin, scales it, then moves it to the view centre. Example: a 540x960
     * drawable in a 1080x1920 view scales by 2 and fills the view exactly. A 400x300 drawable
     * scales by 2.7 to 1080x810, leaving 555 px of background above and below.
     */
    public static class CenterWidthImageView extends AppCompatImageView {
        public CenterWidthImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
        }

        private void updateImageMatrix() {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            float vWidth = getWidth();
            float vHeight = getHeight();
            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();
            // Without a drawable width or a laid-out view the scale cannot be computed, so the
            // previous matrix stays in place.
            if (dWidth <= 0 || vWidth <= 0) {
                return;
            }
            float scale = vWidth / (float) dWidth;
            Matrix matrix = new Matrix();
            matrix.postTranslate(-dWidth * 0.5F, -dHeight * 0.5F);
            matrix.postScale(scale, scale);
            matrix.postTranslate(vWidth * 0.5f, vHeight * 0.5f);
            setImageMatrix(matrix);
        }

        /**
         * Recomputed on each layout, because the matrix depends on the view's current size.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            updateImageMatrix();
        }
    }
}
