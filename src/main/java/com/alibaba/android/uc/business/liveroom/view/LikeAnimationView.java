/*
 * A FrameLayout that launches floating like icons. Each icon is an image view anchored at the
 * bottom, moved along a random cubic Bézier path to the top, scaled in with a spring and rotated.
 * It fades and shrinks once it enters the top band, and it is removed when its animation ends or
 * is cancelled. addFavor adds a tinted icon on request. When hasFavorDefaultView is set, a posted
 * runnable adds translucent placeholder icons every favorDefaultViewAddSpeed ms, reusing their
 * views from a queue. The size cached in onMeasure gates every addition; scheduling starts on
 * attach, stops on detach, and each addFavor call pushes the next placeholder back by
 * favorCurveDuration.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.like.other.CubicBezierCurveEvaluator;
import com.calteno.open.commonui.like.other.SpringScaleInterpolator;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * LikeView
 *
 */
public class LikeAnimationView extends FrameLayout {

    /**
     * Shared source for the rotation direction, the end x position and the color picked in
     * addFavor().
     */
    private Random random = new Random();

    // 重复利用的 ImageView
    private Queue<View> recycledViews = new LinkedList<>();

    // 收藏图片资源
    @DrawableRes
    private int favorImageRes;
    // 收藏图片宽度
    private int favorViewWidth;
    // 收藏图片高度
    private int favorViewHeight;

    // 收藏图片旋转角度
    private float favorViewRotationAngle;

    // 控件宽
    private int viewWidth;
    // 控件高
    private int viewHeight;

    // 收藏曲线动画时长
    private int favorCurveDuration;

    // 是否定时添加占位的默认收藏图片
    private boolean hasFavorDefaultView;
    // 默认收藏图片间隔时间
    private int favorDefaultViewAddSpeed;
    // 占位的默认收藏图片透明度
    private float favorDefaultViewAlpha;
    /**
     * Kept as a single instance so removeCallbacks can find and cancel the pending post.
     */
    private Runnable defaultViewRunnable = () -> addDefaultFavorView();

    // 点赞开始位置的x轴，调用方推荐使用 center_x 的值，使得看起来是从中央开始往上飞
    private int favorStartPointX = -1;
    // 点赞开始位置的y轴，调用方推荐使用 viewHeight
    private int favorStartPointY = -1;

    // 收藏图片着色使用的颜色资源
    @ColorRes
    @Nullable
    private int[] favorColorResIds;


    /**
     * Removing before posting keeps at most one placeholder post pending; does nothing while
     * placeholders are disabled.
     */
    private void scheduleDefaultView(long delay) {
        if (!hasFavorDefaultView) {
            return;
        }
        removeCallbacks(defaultViewRunnable);
        postDelayed(defaultViewRunnable, delay);
    }

    public LikeAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public LikeAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Field initializers, including scaleAnimationHeightAspect declared further down, run
        // before this body, so attribute values read here override them. A null attrs simply
        // yields the defaults, such as the 24 dp icon size and the 3000 ms curve.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LikeAnimationView);

        // 图片资源，需要是白色的，色值靠颜色来渲染
        favorImageRes = typedArray.getResourceId(R.styleable.LikeAnimationView_favorImageResource, R.drawable.like_icon);
        // 收藏资源的宽和高
        favorViewWidth = typedArray.getDimensionPixelSize(R.styleable.LikeAnimationView_favorViewWidth, dpToPx(24));
        favorViewHeight = typedArray.getDimensionPixelSize(R.styleable.LikeAnimationView_favorViewHeight, dpToPx(24));
        // 曲线动画时长
        favorCurveDuration = typedArray.getInt(R.styleable.LikeAnimationView_favorCurveDuration, 3000);
        // 收藏资源旋转角度
        favorViewRotationAngle = typedArray.getFloat(R.styleable.LikeAnimationView_favorViewRotationAngle, 15f);

        // 是否有默认收藏资源
        hasFavorDefaultView = typedArray.getBoolean(R.styleable.LikeAnimationView_hasFavorDefaultView, false);
        // 默认收藏资源透明度
        favorDefaultViewAlpha = typedArray.getFloat(R.styleable.LikeAnimationView_favorDefaultViewAlpha, 0.3f);
        // 默认收藏资源间隔时间
        favorDefaultViewAddSpeed = typedArray.getInt(R.styleable.LikeAnimationView_favorDefaultViewAddSpeed, 800);

        // 缩放动画透明度渐变临界值
        scaleAnimationHeightAspect = typedArray.getFloat(R.styleable.LikeAnimationView_scaleAnimationHeightAspect, 0.25f);

        // 点赞开始位置的x轴
        favorStartPointX = typedArray.getDimensionPixelSize(R.styleable.LikeAnimationView_favorStartPointX, -1);
        // 点赞开始位置的y轴
        favorStartPointY = typedArray.getDimensionPixelSize(R.styleable.LikeAnimationView_favorStartPointY, -1);
        typedArray.recycle();
    }


    private void addDefaultFavorView() {

        // Before the first measure both sizes are 0, so this keeps retrying at the placeholder
        // interval. The strict comparison also keeps the bound of random.nextInt(viewWidth -
        // favorViewWidth) positive.
        if (viewWidth <= favorViewWidth || viewHeight <= favorViewHeight) {
            scheduleDefaultView(favorDefaultViewAddSpeed);
            return;
        }

        // poll returns null on an empty queue. Only placeholder views are offered back, so a
        // reused view keeps the layout params, image and tint it was created with; alpha and scale
        // are reset below.
        AppCompatImageView favorView = (AppCompatImageView) recycledViews.poll();
        if (favorView == null) {
            favorView = new AppCompatImageView(getContext());
            LayoutParams params
                    = new LayoutParams(favorViewWidth, favorViewHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            favorView.setLayoutParams(params);
            favorView.setImageResource(favorImageRes);
            // Tint is applied only at creation and always uses the first configured color.
            if (favorColorResIds != null && favorColorResIds.length > 0) {
                // 如果业务方不做配置，或者需要图片保持自己的样式，则不设置色值
                // 因为图片本身是白色的，色值靠着色来配
                ImageViewCompat.setImageTintList(favorView, ResHelper.getColorStateList(favorColorResIds[0]));
            }
        }

        // Reset is needed because the update listener faded and shrank the view on its previous
        // flight; this alpha is also what that listener later captures as the starting alpha.
        favorView.setAlpha(favorDefaultViewAlpha);
        favorView.setScaleX(1.0f);
        favorView.setScaleY(1.0f);

        addView(favorView);

        Animator favorAnimator = createFavorAnimator(favorView);
        // recycle=true returns the view to recycledViews once its flight ends.
        favorAnimator.addListener(new AnimatorEndListener(favorView, true));
        favorAnimator.start();

        // 定时添加下一个默认收藏图片
        scheduleDefaultView(favorDefaultViewAddSpeed);
    }

    /**
     * Rounds, unlike ImageCenterSpan's conversion: 24 dp at density 2.75 gives 66.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Runs three animations in parallel: a 1000 ms spring scale from 0.5 to 1, a linear rotation,
     * and the path movement. The last two take favorCurveDuration, so the set ends when they do
     * (3000 ms by default).
     */
    private Animator createFavorAnimator(View favorView) {
        // scale animator
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(favorView, "scaleX", 0.5f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(favorView, "scaleY", 0.5f, 1f);
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.setDuration(1000);
        scaleAnimator.setInterpolator(new SpringScaleInterpolator(0.4f));
        scaleAnimator.playTogether(scaleXAnimator, scaleYAnimator);

        // rotation angle
        float[] rotations = new float[] {-favorViewRotationAngle, favorViewRotationAngle};
        // Picks either -angle or +angle at random, so icons tilt left or right.
        ObjectAnimator rotationAnimator
                = ObjectAnimator.ofFloat(favorView, "rotation", 0f, rotations[random.nextInt(2)]);
        rotationAnimator.setDuration(favorCurveDuration);
        rotationAnimator.setInterpolator(new LinearInterpolator());

        // curve point animator
        ValueAnimator curveAnimator = createCurveAnimator(favorView);
        curveAnimator.setDuration(favorCurveDuration);
        curveAnimator.setInterpolator(new LinearInterpolator());

        // combine animator
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimator, rotationAnimator, curveAnimator);
        return animatorSet;
    }

    /**
     * The points are the view's top-left, as set through setX/setY. The start defaults to
     * horizontally centered at the bottom: with viewWidth 300 and icon width 66, x = 117. The end
     * is a random x in [0, viewWidth - iconWidth) at y = 0. The first control point sits at half
     * height within the middle 80% of the width. The second lies anywhere horizontally in the
     * upper half, since its y is below viewHeight - controlPoint1.y.
     */
    private ValueAnimator createCurveAnimator(View favorView) {

        // begin point
        PointF beginPointF = new PointF();
        if (favorStartPointX >= 0) {
            beginPointF.x = favorStartPointX;
        } else {
            beginPointF.x = (viewWidth - favorViewWidth) / 2.0f;
        }

        if (favorStartPointY >= 0) {
            beginPointF.y = favorStartPointY;
        } else {
            beginPointF.y = viewHeight - favorViewHeight;
        }

        // end point
        float endX = random.nextInt(viewWidth - favorViewWidth);
        PointF endPointF = new PointF(endX, 0);

        // control point
        PointF controlPoint1 = new PointF(
                (float) (viewWidth * 0.1f + Math.random() * viewWidth * 0.8f),
                viewHeight - viewHeight * 0.5f
        );
        PointF controlPoint2 = new PointF(
                (float) (Math.random() * viewWidth),
                (float) (Math.random() * (viewHeight - controlPoint1.y))
        );

        // animator
        ValueAnimator animator
                = ValueAnimator.ofObject(new CubicBezierCurveEvaluator(controlPoint1, controlPoint2), beginPointF, endPointF);
        // The update listener does the movement and top-band fading; the evaluator only produces
        // points.
        animator.setTarget(favorView);
        animator.addUpdateListener(new LikeAnimatorUpdateListener(favorView));
        return animator;
    }

    /**
     * 从已配置的收藏颜色中选取一个，添加收藏动画
     */
    public void addFavor() {

        // With no colors configured nothing is added, and the placeholder schedule is left
        // untouched.
        if (favorColorResIds == null || favorColorResIds.length <= 0) {
            // 未配置收藏颜色
            return;
        }

        // One color is used directly; otherwise each color is picked with equal chance.
        if (favorColorResIds.length == 1) {
            addFavor(favorColorResIds[0]);
        } else {
            addFavor(favorColorResIds[random.nextInt(favorColorResIds.length)]);
        }
    }

    /**
     * 指定收藏颜色
     * @param favorColor
     */
    public void addFavor(@ColorRes int favorColor) {

        // Same size gate as the placeholders. Even when nothing is added, the placeholder timer
        // below is still pushed back.
        boolean canAdd = viewWidth > favorViewWidth && viewHeight > favorViewHeight;
        if (canAdd) {
            // Always a fresh view, and its listener does not recycle it. A user-tinted view
            // therefore never enters the placeholder pool, whose views keep their creation tint.
            AppCompatImageView favorView = new AppCompatImageView(getContext());
            LayoutParams params = new LayoutParams(
                    favorViewWidth,
                    favorViewHeight,
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            favorView.setLayoutParams(params);
            favorView.setImageResource(favorImageRes);
            // 因为图片本身是白色的，色值靠着色来配
            ImageViewCompat.setImageTintList(favorView, ResHelper.getColorStateList(favorColor));
            addView(favorView);

            Animator favorAnimator = createFavorAnimator(favorView);
            favorAnimator.addListener(new AnimatorEndListener(favorView));
            favorAnimator.start();
        }

        // Delays the next placeholder by a full flight (3000 ms by default), so placeholders pause
        // while the user is liking.
        scheduleDefaultView(favorCurveDuration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts placeholders immediately on attach; flights already running are unaffected by
        // detach below.
        scheduleDefaultView(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(defaultViewRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached size read by the size gates, the path points and the top-band fade.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * 设置收藏使用的色值
     * @param favorColorResIds
     */
    public void setFavorColorResIds(@NonNull @ColorRes int[] favorColorResIds) {
        // Stored by reference. Placeholders only read the first entry when a new view is created.
        this.favorColorResIds = favorColorResIds;
    }

    /**
     * 设置是否需要默认填充点赞图标
     * @param hasFavorDefaultView
     */
    public void setHasFavorDefaultView(boolean hasFavorDefaultView) {
        // Enabling takes effect at the next scheduleDefaultView call, which happens on attach or
        // addFavor.
        this.hasFavorDefaultView = hasFavorDefaultView;
    }

    /**
     * Removes its view once. Android calls onAnimationEnd after onAnimationCancel, so nulling the
     * field prevents a second removal or a duplicate offer to the pool.
     */
    public class AnimatorEndListener extends AnimatorListenerAdapter {
        private View view;
        // 是否复用
        private boolean recycle = false;

        AnimatorEndListener(View view) {
            this.view = view;
        }

        public AnimatorEndListener(View view, boolean recycle) {
            this.view = view;
            this.recycle = recycle;
        }

        private void recycleView() {
            if (view != null) {
                removeView(view);
                if (recycle) {
                    recycledViews.offer(view);
                }
                view = null;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            recycleView();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            recycleView();
        }
    }

    // 开始渐变透明度和缩放的高度占控件高度的比例
    private float scaleAnimationHeightAspect = 0.25f;

    /**
     * One instance per flying view. Inside the band y <= viewHeight * scaleAnimationHeightAspect,
     * both alpha and scale fall linearly to 0 at the top. The alpha is captured on first entry so
     * a placeholder fades from 0.3 rather than from 1.
     */
    public class LikeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View view;
        private boolean alphaCaptured = false;
        private float initialAlpha;

        LikeAnimatorUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);

            // 进入顶部区域后，按离顶部的距离渐变透明度和缩放
            float fromScaleAlpha2Top = viewHeight * scaleAnimationHeightAspect;
            if (pointF.y <= fromScaleAlpha2Top) {
                if (!alphaCaptured) {
                    initialAlpha = view.getAlpha();
                    alphaCaptured = true;
                }
                // With viewHeight 400 and aspect 0.25 the band is 100; at y = 50 the alpha is
                // initialAlpha * 0.5 and the scale is 0.5.
                float reaminedAlphaAspect = initialAlpha * (pointF.y / fromScaleAlpha2Top);
                view.setAlpha(reaminedAlphaAspect);

                float remainedScaleAspect = 1.0f * (pointF.y / fromScaleAlpha2Top);
                view.setScaleX(remainedScaleAspect);
                view.setScaleY(remainedScaleAspect);
            }
        }
    }

}
