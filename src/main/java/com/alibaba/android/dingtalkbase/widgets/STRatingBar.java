/*
 * Draws a row of star images whose drawables follow mRating, and lets touches set the rating
 * unless the bar is an indicator or disabled. buildStars creates the child ImageViews, and refresh
 * picks each star's drawable. Every setter that changes stars, drawables or rating calls refresh
 * again. Touch input goes through setRating, so touched ratings are snapped and clamped like set
 * ones, and only touch changes reach the listener.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of stars showing a rating in half-star steps (empty, half and full star drawables). When
 * enabled as an indicator is off, a tap or drag on the row sets the rating.
 */
public class STRatingBar extends LinearLayout {

    /** Told when the user changes the rating. */
    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private int mStarCount = 5;
    private float mRating;
    private boolean mIndicator;
    private Drawable mEmpty;
    private Drawable mHalf;
    private Drawable mFill;
    private OnRatingChangeListener mListener;

    public STRatingBar(Context context) {
        this(context, null);
    }

    public STRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        buildStars();
    }

    private void buildStars() {
        removeAllViews();
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mStarCount; i++) {
            ImageView star = new ImageView(getContext());
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(star, new LayoutParams(size, size));
        }
        refresh();
    }

    public void setStarCount(int count) {
        // At least one star is kept; the children are rebuilt because refresh only walks the
        // existing children.
        mStarCount = Math.max(1, count);
        buildStars();
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        mEmpty = drawable;
        refresh();
    }

    public void setStarHalfDrawable(Drawable drawable) {
        mHalf = drawable;
        refresh();
    }

    public void setStarFillDrawable(Drawable drawable) {
        mFill = drawable;
        refresh();
    }

    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    /**
     * Rounds to the nearest half star within 0..starCount.
     */
    public void setRating(float rating) {
        // Doubling, rounding and halving snaps to 0.5 steps: 3.26 becomes 6.52, rounds to 7,
        // giving 3.5; with five stars, 7.2 clamps to 5.
        mRating = Math.max(0f, Math.min(mStarCount, Math.round(rating * 2f) / 2f));
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Shows how much of star i the rating covers: rating 2.5 gives 2.5, 1.5 and 0.5 for
            // the first three stars, so they show full, full and half, and the rest empty.
            float value = mRating - i;
            // With no half drawable, a half-covered star shows full; an unset drawable leaves the
            // star blank.
            Drawable drawable = value >= 1f ? mFill : (value >= 0.5f ? (mHalf != null ? mHalf : mFill) : mEmpty);
            // Each star gets its own drawable built from the shared constant state, so one source
            // drawable is not set on several views at once.
            star.setImageDrawable(drawable == null ? null : drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Indicator or disabled bars, and bars not yet laid out (a width of 0 gives no fraction),
        // leave the event to default handling.
        if (mIndicator || !isEnabled() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            // Ceiling rounds up to the half star under the finger: width 200, five stars, x 70
            // gives 0.35, times 10 is 3.5, ceiling 4, so rating 2.0.
            float rating = (float) Math.ceil(fraction * mStarCount * 2f) / 2f;
            if (rating != mRating) {
                setRating(rating);
                if (mListener != null) {
                    mListener.onRatingChange(mRating);
                }
            }
            // Consuming the down event keeps the following move and up events coming here.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
