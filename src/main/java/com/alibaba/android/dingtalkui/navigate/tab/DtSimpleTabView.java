/*
 * Draws a fixed tab bar in which every title becomes an equal-width text item in a horizontal
 * container, with one indicator view that slides under the selected item. The base class drives
 * it. findViews binds the container and the indicator from the layout, and setItemViews rebuilds
 * the items from mItemTitles. initIndicator scales the indicator to one tab's width, and moveTo or
 * animateTo shift it by translationX to the chosen child's left edge. Clicks reach the base class
 * through clickItem, using the position stored in each item's tag, and the running slide is kept
 * in slideAnimator so that a new move can cancel it.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.R;

/**
 * 无滑动能力的 TabBar
 */
public class DtSimpleTabView extends AbstractTabView {

    /**
     * Last slide started by animateTo, kept so the next call can cancel it before starting
     * another.
     */
    private ValueAnimator slideAnimator;

    public DtSimpleTabView(Context context) {
        super(context);
    }

    public DtSimpleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSimpleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建滑动动画
     *
     * @param start 开始位置
     * @param end 结束位置
     * @return 动画
     */
    private ValueAnimator createSlideAnimator(float start, float end) {
        // The indicator is captured once, so the update listener keeps moving this view even if
        // mIndicator is reassigned later.
        final View indicator = mIndicator;
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.setDuration(mSlideDurationInMillis);
        va.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Each frame writes the interpolated float straight into translationX; the
                        // ease in and out comes from the interpolator over mSlideDurationInMillis.
                        float value = (Float) valueAnimator.getAnimatedValue();
                        indicator.setTranslationX(value);
                    }
                });
        return va;
    }

    @Override
    protected void animateTo(int position) {
        // The listener is read once here, so callbacks for this slide go to the listener that was
        // set when the slide started.
        final AbstractTabView.OnTabAnimatingListener onTabAnimatingListener =
                mOnTabAnimatingListener;

        if (slideAnimator != null) {
            // Cancelling reports cancelAnimation to the previous slide's listener before the new
            // slide begins.
            slideAnimator.cancel();
        }
        // Starting from the current translationX lets an interrupted slide continue from where the
        // indicator stopped instead of jumping back.
        slideAnimator =
                createSlideAnimator(
                        getIndicator().getTranslationX(), getContainer().getChildAt(position).getLeft());
        slideAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (onTabAnimatingListener != null) {
                            onTabAnimatingListener.startAnimation();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onTabAnimatingListener != null) {
                            onTabAnimatingListener.endAnimation();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (onTabAnimatingListener != null) {
                            onTabAnimatingListener.cancelAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
        slideAnimator.start();
    }

    protected View createTabItemView(String title, int position) {
        // Width 0 with weight 1 gives every tab an equal share of the container width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        TextView item = new TabItemTextView(getContext());
        item.setLayoutParams(params);
        item.setText(title);
        // The tag carries the position, which onClick reads back to tell the base class which tab
        // was tapped.
        item.setTag(position);
        item.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickItem((int) view.getTag());
                    }
                });
        return item;
    }

    @Override
    protected void findViews() {
        mContainer = findViewById(R.id.ll_content);
        mIndicator = findViewById(R.id.v_indicator);
    }

    protected LinearLayout getContainer() {
        return (LinearLayout) mContainer;
    }

    protected View getIndicator() {
        return mIndicator;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_private_util_tab_fixed_layout;
    }

    @Override
    protected void initIndicator() {
        View indicator = getIndicator();
        // A pivot at the top-left keeps the scaled indicator anchored to its left edge, so
        // translationX equals the left of the tab it marks.
        indicator.setPivotX(0F);
        indicator.setPivotY(0F);
        float width = getWidth();
        int count = mItemTitles.length;
        setIndicator(width, count);
    }

    /** 设置Indicator */
    private void setIndicator(float width, float count) {
        View indicator = getIndicator();
        // This reduces to 1/count of the indicator's own width; with 4 titles the scale is 0.25.
        indicator.setScaleX(width / count / width);
        // Places the indicator under the first tab.
        indicator.setTranslationX(0);
    }

    @Override
    protected void moveTo(int position) {
        getIndicator().setTranslationX(getContainer().getChildAt(position).getLeft());
    }

    @Override
    protected void setItemViews() {
        // Clearing first makes repeated calls rebuild the items instead of appending them, and
        // positions restart at 0 to match the child indices used by moveTo and animateTo.
        getContainer().removeAllViews();
        int count = 0;
        for (String title : mItemTitles) {
            getContainer().addView(createTabItemView(title, count++));
        }
    }
}
