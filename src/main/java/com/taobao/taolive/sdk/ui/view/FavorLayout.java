/*
 * Animates like hearts over the view. Each heart is a new ImageView that moves along a curve from
 * the bottom edge to the top edge, fades out over two seconds and is removed when its animation
 * ends. Running animators are tracked so clearFavor can cancel them all. The drawable pool has to
 * be filled first, for example by setDefaultDrawables; while it is empty, addFavor adds nothing.
 */
package com.taobao.taolive.sdk.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.taolive.sdk.utils.BezierEvaluator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.R;

/** The likes of a live: each like is a heart that floats up the view on a curve and goes. */
public class FavorLayout extends FrameLayout {
    private final List<Drawable> mDrawables = new ArrayList<>();
    private final List<Animator> mRunning = new ArrayList<>();
    private final Random mRandom = new Random();

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultDrawables() {
        mDrawables.clear();
        // Replaces the whole pool with one heart drawable, so every later heart picks that one.
        mDrawables.add(getResources().getDrawable(R.drawable.taolive_favor_heart));
    }

    /** {@code count} hearts of others. */
    public void addFavor(int count) {
        // A zero or negative count adds no hearts.
        for (int i = 0; i < count; i++) {
            addFavor(false);
        }
    }

    /** One heart; the user's own starts from the bottom centre. */
    public void addFavor(boolean mine) {
        if (mDrawables.isEmpty()) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(mDrawables.get(mRandom.nextInt(mDrawables.size())));
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Clamped to at least 1 because nextInt needs a positive bound; before layout the size is
        // 0, and nextInt(0) would throw IllegalArgumentException.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        // Your own heart starts at the horizontal centre (e.g. 540 for a 1080-wide view), others
        // at a random column; all start at the bottom edge.
        PointF start = new PointF(mine ? width / 2f : mRandom.nextInt(width), height);
        PointF end = new PointF(mRandom.nextInt(width), 0);
        // The evaluator is built with a random point at half the height, between the bottom start
        // and a random end point on the top edge.
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(new PointF(mRandom.nextInt(width), height / 2f)), start, end);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                heart.setX(p.x);
                heart.setY(p.y);
                // Alpha falls linearly with the animation's progress: halfway through gives 0.5,
                // and the end gives fully transparent.
                heart.setAlpha(1.0f - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached through cancel, so cancelled hearts leave the tracking list and the
                // view here as well.
                mRunning.remove(animation);
                removeView(heart);
            }
        });
        mRunning.add(animator);
        animator.start();
    }

    /** Stops and takes away every heart. */
    public void clearFavor() {
        // Iterates over a copy because cancel runs onAnimationEnd, which removes from mRunning;
        // looping over the live list would throw ConcurrentModificationException.
        for (Animator animator : new ArrayList<>(mRunning)) {
            animator.cancel();
        }
        mRunning.clear();
        // Removes every child, including any view added to this layout other than the hearts.
        removeAllViews();
    }
}
