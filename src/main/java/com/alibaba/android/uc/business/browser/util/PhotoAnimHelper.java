/*
 * Fakes a window opening and closing around a photo. A full-size overlay view redraws, on every
 * frame, a center-cropped copy of the source ImageView's bitmap. That copy sits inside a rectangle
 * interpolated between the image's drawn bounds and a caller-given rectangle, over a black
 * backdrop that fades in or out. enter and exit build a ValueAnimator whose update listener writes
 * currentRect and the fraction, then invalidates the overlay, whose onDraw calls
 * drawFakePlaceholder. Clones share the overlay and keep their running state on the helper they
 * were cloned from, which is the one the overlay draws with. setSrcImageView must come before
 * enter or exit, and clear cancels.
 */
package com.alibaba.android.uc.business.browser.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 图片进入退出动画，造成window窗口实现的假象
 */

public final class PhotoAnimHelper {

    /**
     * For a successful exit, onExitAnimStart goes to the listener given to the constructor, while
     * onExitAnimEnd goes to the listener passed to exit.
     */
    public interface OnAnimListener {

        /**
         * 进入动画结束之后的通知
         *
         * @param imageView
         */
        void onEnterAnimEnd(@NonNull View imageView);

        /**
         * 退出动画开始之前的通知
         *
         * @param imageView
         */
        void onExitAnimStart(@NonNull View imageView);

        /**
         * 退出动画结束之后的通知
         *
         * @param imageView
         */
        void onExitAnimEnd(@NonNull View imageView);
    }

    /**
     * Empty implementations, so a caller overrides only the callbacks it needs.
     */
    public static class OnAnimListenerAdapter implements OnAnimListener {

        @Override
        public void onEnterAnimEnd(@NonNull View imageView) {

        }

        @Override
        public void onExitAnimStart(@NonNull View imageView) {

        }

        @Override
        public void onExitAnimEnd(@NonNull View imageView) {

        }
    }

    /**
     * Draws nothing itself; each frame is delegated to the helper given at construction, which
     * enter and exit reach through originHelper.
     */
    public static class AnimationView extends View {

        private PhotoAnimHelper helper;

        /**
         * 取值范围0-1，0代表动画开始、1代表动画结束
         */
        private float animFraction;

        AnimationView(Context context, PhotoAnimHelper helper) {
            super(context);
            this.helper = helper;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                // Any failure while drawing is swallowed so a frame never crashes the view.
                // Non-release builds show the message as a toast.
                helper.drawFakePlaceholder(canvas, animFraction);
            } catch (Throwable e) {
                if (!Foundation.isRelease()) {
                    ToastManager.getInstance().showToast(e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        }

        void setAnimFraction(float animFraction) {
            this.animFraction = animFraction;
        }
    }

    @NonNull
    private AnimationView animationView;

    @NonNull
    private OnAnimListener listener;

    /**
     * Reused by computeCropRect on every frame, so no Rect is allocated while drawing.
     */
    private Rect cropRect = new Rect();

    /**
     * The on-screen destination of the bitmap; the update listener rewrites it on each frame.
     */
    private Rect currentRect = new Rect();

    private ImageView srcImageView;

    private ValueAnimator animator;

    /**
     * 进入动画是否正在执行
     */
    private boolean enterAnimRunning;

    /**
     * 退出动画是否正在执行
     */
    private boolean exitAnimRunning;

    /**
     * Set only when the enter animator ends and never reset here, so every later enter skips the
     * animated path.
     */
    private boolean enterAnimFinished;

    /**
     * clone出来的对象指向原始对象，动画状态记录在原始对象上
     * 未经clone创建的对象此值为null
     */
    private PhotoAnimHelper originHelper;

    /**
     * key是占位图状态的tag
     * value代表是否是空的占位图
     * 用这个值控制占位图的颜色
     */
    public static final int TAG_KEY_FAKE_PLACE_HOLDER_STATUS = R.id.st_photo_browser_fake_placeholder_status;

    /**
     * Android delivers onAnimationEnd even for a cancelled running animator, so cancel() still
     * clears the running flag and fires the end callback. Only this instance's references are
     * dropped, not those stored on originHelper.
     */
    public void clear() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        if (this.srcImageView != null) {
            this.srcImageView.clearAnimation();
            this.srcImageView = null;
        }
    }

    /**
     * 创建占位图
     * <p>
     * 最短边超过16时按比例缩小
     *
     * @param width
     * @param height
     * @param isEmptyStatus
     * @return
     */
    @NonNull
    public Bitmap createFakePlaceholderBitmap(int width, int height, boolean isEmptyStatus) {
        Bitmap bitmap;
        int minSize = Math.min(width, height);
        final int BOTTOM_LINE = 16;
        if (minSize > BOTTOM_LINE) {
            float ratio = BOTTOM_LINE * 1f / minSize;
            // Scales the shorter side to 16 and keeps the aspect ratio. Example: 400x300 gives
            // ratio 16/300, so the bitmap is 21x16, while 10x40 stays 10x40.
            bitmap = Bitmap.createBitmap((int) (width * ratio), (int) (height * ratio), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        int color = ResHelper.getColor(isEmptyStatus ? R.color.common_default_gray03_color : R.color.common_default_black_color);
        // Gray when the placeholder is empty, black otherwise; blendColor later moves between
        // these same two colors.
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * 正式开始创建动画对象
     *
     * @param startRect
     * @param endRect
     * @param listener
     * @return
     */
    private ValueAnimator createAnimator(Rect startRect, Rect endRect,
                                         @NonNull AnimatorListenerAdapter listener) {
        final int ANIM_MAX_VALUE = 200;
        // The listener reads getAnimatedFraction, not the int value, so the geometry depends only
        // on the 0–1 fraction and the 200 ms duration set below.
        final ValueAnimator anim = ValueAnimator.ofInt(1, ANIM_MAX_VALUE);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        Logger.d("PhotoAnimHelper", endRect + " ----> " + startRect);
        // Each delta is start minus end, and a frame's rectangle is end + delta * fraction. So
        // fraction 0 yields endRect and fraction 1 yields startRect. Example: end.left 0,
        // start.left 100, fraction 0.5 gives left 50; the int cast truncates.
        final int deltaLeft = (startRect.left - endRect.left);
        final int deltaTop = (startRect.top - endRect.top);
        final int deltaRight = (startRect.right - endRect.right);
        final int deltaBottom = (startRect.bottom - endRect.bottom);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = animation.getAnimatedFraction();
                int left = endRect.left + (int) (deltaLeft * currentValue);
                int top = endRect.top + (int) (deltaTop * currentValue);
                int right = endRect.right + (int) (deltaRight * currentValue);
                int bottom = endRect.bottom + (int) (deltaBottom * currentValue);
                currentRect.set(left, top, right, bottom);

                // The overlay draws with originHelper, so the rectangle must be visible there.
                originHelper.currentRect = currentRect;

                animationView.setAnimFraction(currentValue);
                animationView.invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animation);
            }

        });
        return anim.setDuration(200);
    }

    /**
     * 在两种占位颜色之间按alpha渐变
     *
     * @param alpha     范围0-1f
     * @param fromWhite
     * @return
     */
    private int blendColor(float alpha, boolean fromWhite) {
        int startColor = ResHelper.getColor(fromWhite ? R.color.common_default_gray03_color : R.color.common_default_black_color);
        int endColor = ResHelper.getColor(fromWhite ? R.color.common_default_black_color : R.color.common_default_gray03_color);
        final float minus_alpha = 1 - alpha;
        float r = Color.red(startColor) * minus_alpha + alpha * Color.red(endColor);
        float g = Color.green(startColor) * minus_alpha + alpha * Color.green(endColor);
        float b = Color.blue(startColor) * minus_alpha + alpha * Color.blue(endColor);
        int a = Math.max(((int) (255 * minus_alpha)), 128);
        return Color.argb(a, (int) r, (int) g, (int) b);
    }

    /**
     * Center Crop图片
     *
     * @param bitmap
     * @return
     */
    private Rect computeCropRect(Bitmap bitmap) {
        final int W = bitmap.getWidth();
        final int H = bitmap.getHeight();
        final float originalRatio = W * 1f / H;
        final float targetRatio = currentRect.width() * 1f / currentRect.height();

        int left, top, right, bottom;
        if (targetRatio > originalRatio) {
            final int visibleHeight = (int) (W / targetRatio);
            top = (H - visibleHeight) >> 1;
            bottom = visibleHeight + top;
            cropRect.set(0, top, W, bottom);
        } else if (targetRatio < originalRatio) {
            final int visibleWidth = (int) (H * targetRatio);
            left = (W - visibleWidth) >> 1;
            right = visibleWidth + left;
            cropRect.set(left, 0, right, H);
        } else {
            cropRect.set(0, 0, W, H);
        }
        return cropRect;
    }

    /**
     * 是否执行进入动画
     *
     * @param startRect
     */
    public void enter(Rect startRect) {
        if (this.srcImageView == null) {
            return;
        }
        // Made visible before the on-screen check, so even an early return leaves the image shown.
        this.srcImageView.setVisibility(View.VISIBLE);
        Context context = this.srcImageView.getContext();
        if (!isRectOnScreen(context, ViewUtils.getViewScreenLocation(this.srcImageView))) {
            return;
        }

        if (startRect != null) {
            if (this.srcImageView.getDrawable() instanceof BitmapDrawable
                    && !originHelper.enterAnimFinished
                    && !originHelper.enterAnimRunning) {
                // Mapping the drawable bounds through the image matrix gives the rectangle where
                // the bitmap is actually drawn inside the view.
                RectF srcRectF = new RectF(this.srcImageView.getDrawable().getBounds());
                this.srcImageView.getImageMatrix().mapRect(srcRectF);
                Rect endRect = new Rect();
                srcRectF.round(endRect);
                // Arguments are swapped relative to the names, so the frame starts at the caller's
                // startRect and ends at the image bounds.
                animator = createAnimator(endRect, startRect, new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        originHelper.enterAnimRunning = false;
                        originHelper.enterAnimFinished = true;
                        listener.onEnterAnimEnd(srcImageView);
                    }
                });
                // The running flag has to be set before start, because drawFakePlaceholder draws
                // nothing unless a flag is set.
                saveState(true);
                animator.start();
                return;
            }
        }
        listener.onEnterAnimEnd(srcImageView);
        if (startRect != null) {
            AnimatorSet set = new AnimatorSet();
            // Example: a 1080 px screen and a 30 px margin give (1080 - 60) / 1080 ≈ 0.944 as the
            // starting scale.
            float scaleValue = getScaleRatio(context);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.srcImageView, "scaleX", scaleValue, 1f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.srcImageView, "scaleY", scaleValue, 1f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this.srcImageView, "alpha", 0, 1f);
            set.setDuration(200);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
            set.start();
        }
    }

    private float getScaleRatio(Context context) {
        float screenWidth = SystemInfo.INSTANCE.getScreenWidth(context);
        float scaleValue = (screenWidth - ResHelper.getDimen(R.dimen.feeds_web_article_photo_margin) * 2) / screenWidth;
        return scaleValue;
    }

    /**
     * 是否在屏幕范围内
     *
     * @param context
     * @param targetRect
     * @return
     */
    private boolean isRectOnScreen(Context context, Rect targetRect) {
        // Requires a positive size and horizontal overlap with [0, screenWidth). Vertical position
        // is not checked. Example: left 1080 on a 1080 px screen is off screen.
        if (targetRect != null && targetRect.height() > 0 && targetRect.width() > 0) {
            int screenWidth = SystemInfo.INSTANCE.getScreenWidth(context);
            return !(targetRect.left >= screenWidth || targetRect.right <= 0);
        }
        return false;
    }

    /**
     * 将动画状态记录下来
     *
     * @param isEnterAnim
     */
    private void saveState(boolean isEnterAnim) {
        originHelper.srcImageView = srcImageView;
        originHelper.cropRect = cropRect;
        originHelper.currentRect = currentRect;
        originHelper.animator = animator;
        if (isEnterAnim) {
            originHelper.enterAnimRunning = true;
        } else {
            originHelper.exitAnimRunning = true;
        }
    }

    /**
     * 是否执行退出动画
     *
     * @param endRect
     */
    public boolean exit(Rect endRect,
                        @NonNull final OnAnimListener listener) {
        // Returns false with no callbacks when it cannot animate. Otherwise the frame moves from
        // the image's drawn bounds (fraction 0) to endRect (fraction 1).
        if (endRect == null || srcImageView == null ||
                !(this.srcImageView.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Context context = this.srcImageView.getContext();
        if (!isRectOnScreen(context, ViewUtils.getViewScreenLocation(this.srcImageView))) {
            return false;
        }
        RectF srcRectF = new RectF(this.srcImageView.getDrawable().getBounds());
        this.srcImageView.getImageMatrix().mapRect(srcRectF);
        Rect startRect = new Rect();
        srcRectF.round(startRect);

        animator = createAnimator(endRect, startRect, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                originHelper.exitAnimRunning = false;
                listener.onExitAnimEnd(srcImageView);
            }
        });
        saveState(false);
        animator.start();
        this.listener.onExitAnimStart(srcImageView);
        return true;
    }

    /**
     * Reads this instance's flag, while the enter animator sets it on originHelper.
     */
    public boolean hasEnterAnimFinished() {
        return enterAnimFinished;
    }

    public boolean isEnterAnimRunning() {
        return this.enterAnimRunning;
    }

    /**
     * 是否有动画在执行
     *
     * @return true if running
     */
    public boolean isRunning() {
        // False whenever the source view, the animator or a BitmapDrawable is absent, even if an
        // animator exists.
        if (this.srcImageView == null || animator == null || !(this.srcImageView.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        return this.animator.isRunning();
    }

    void drawFakePlaceholder(Canvas canvas, float progress) {

        // The flags are read on the helper the overlay holds, where saveState writes them.
        if (!enterAnimRunning && !exitAnimRunning) {
            return;
        }
        // enter and exit start only with a BitmapDrawable, so this cast relies on the drawable not
        // changing during the animation. A null or recycled bitmap skips the frame, with a toast
        // in non-release builds.
        Bitmap fakePlaceholderBitmap = ((BitmapDrawable) this.srcImageView.getDrawable()).getBitmap();
        if (fakePlaceholderBitmap == null || fakePlaceholderBitmap.isRecycled()) {
            if (!Foundation.isRelease() && fakePlaceholderBitmap != null && fakePlaceholderBitmap.isRecycled()) {
                String animType = enterAnimRunning ? "enter" : "exit";
                ToastManager.getInstance().showToast("bitmap isRecycled when " + animType, Toast.LENGTH_LONG);
            }
            return;
        }
        Object status = this.srcImageView.getTag(TAG_KEY_FAKE_PLACE_HOLDER_STATUS);
        boolean isEmptyStatus = (status instanceof Boolean) && (Boolean) status;

        if (isEmptyStatus) {
            // eraseColor overwrites the source bitmap's pixels in place, so the ImageView itself
            // also shows the blended color. Entering passes fromWhite true, so gray turns to
            // black; exiting goes black to gray.
            fakePlaceholderBitmap.eraseColor(blendColor(animator.getAnimatedFraction(), enterAnimRunning));
        }

        // The backdrop darkens while entering and lightens while exiting. Example: progress 0.5 on
        // enter gives alpha 127.
        float alphaFraction = enterAnimRunning ? progress : 1 - progress;

        canvas.drawColor(Color.argb(((int) (alphaFraction * 255)), 0, 0, 0));
        // Scales the cropped region into currentRect, so the image fills the moving rectangle
        // without distortion.
        canvas.drawBitmap(fakePlaceholderBitmap,
                computeCropRect(fakePlaceholderBitmap),
                currentRect,
                null);

    }

    /**
     * 设置执行动画的源图片
     *
     * @param srcView
     */
    public void setSrcImageView(ImageView srcView) {
        this.srcImageView = srcView;
    }

    /**
     * Used only by clone; it shares the overlay and listener without adding another view.
     */
    private PhotoAnimHelper(@NonNull AnimationView animationView, @NonNull OnAnimListener listener) {
        this.animationView = animationView;
        this.listener = listener;
    }

    public PhotoAnimHelper(@NonNull ViewGroup holderView, @NonNull OnAnimListener listener) {
        animationView = new AnimationView(holderView.getContext(), this);
        // -1 is MATCH_PARENT for both sizes. The overlay is appended last, so it draws above the
        // holder's existing children.
        holderView.addView(animationView, -1, -1);
        this.listener = listener;
    }

    @Override
    public PhotoAnimHelper clone() {
        // originHelper points to this instance, so a clone of a clone records its state on the
        // clone, not on the first helper. The new helper has no source view until setSrcImageView.
        PhotoAnimHelper target = new PhotoAnimHelper(animationView, listener);
        target.originHelper = this;
        return target;
    }
}
