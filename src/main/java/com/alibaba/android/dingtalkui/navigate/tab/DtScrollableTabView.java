/*
 * Shows a row of text tabs inside a horizontal RecyclerView and draws an indicator bar under the
 * selected one, keeping the selected tab centred by scrolling. setItems (in the base class) calls
 * setItemViews to build the tab row; the next layout pass then runs initIndicator, switchItem and
 * moveTo to place the selection instantly. A click goes through clickItem, which repaints the tabs
 * and calls animateTo, so the indicator slides and the list scrolls together. mContainer and
 * mIndicator are only assigned in setItemViews, so the indicator and movement methods depend on
 * setItems having run first.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkui.R;

public class DtScrollableTabView extends AbstractTabView {

    private AnimatorSet animatorSet;

    private RecyclerView recyclerView;


    public DtScrollableTabView(Context context) {
        super(context);
    }

    public DtScrollableTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtScrollableTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_private_util_tab_scrollable_framework_layout;
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView)findViewById(R.id.rv_framework);
    }

    /**
     * Casts the container built in setItemViews; it is null before setItems has been called.
     */
    protected LinearLayout getContainer() {
        return (LinearLayout)mContainer;
    }

    protected View getIndicator() {
        return mIndicator;
    }

    @Override
    protected void setItemViews() {
        // Each call inflates a new content view, so a repeated setItems replaces the container and
        // indicator that the other methods use.
        FrameLayout mContent = (FrameLayout)LayoutInflater.from(getContext())
                                                        .inflate(R.layout.ui_private_util_tab_scrollable_content_layout,
                                                                 this, false);
        mContainer = mContent.findViewById(R.id.ll_content);
        mIndicator = mContent.findViewById(R.id.v_indicator);

        getContainer().removeAllViews();

        int index = 0;
        for (String title : mItemTitles) {
            // The running index becomes each tab's tag, which the click listener reads back to
            // find its position.
            getContainer().addView(
                createTabItemView(title, index++));
        }

        //添加到RecyclerView
        RecyclerView rv = recyclerView;
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The inflated content, with the tabs and indicator, is handed to the RecyclerView through
        // this adapter.
        rv.setAdapter(new UselessAdapter(mContent));
        //关闭默认动画
        rv.setItemAnimator(null);
    }

    protected View createTabItemView(String title, int index) {
        // WRAP_CONTENT width sizes each tab to its title, so tabs differ in width and the
        // indicator has to be rescaled for each one.
        LinearLayout.LayoutParams params
            = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        TextView textView = new TabItemTextView(getContext());
        textView.setLayoutParams(params);
        textView.setText(title);
        textView.setTag(index);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was stored as a boxed Integer and is unboxed here; clickItem ignores a
                // click on the tab that is already selected.
                DtScrollableTabView.this.clickItem(((int)v.getTag()));
            }
        });

        return textView;
    }

    protected void initIndicator() {
        View mIndicator = getIndicator();
        //set the pivot x to be 0 to make it easy for scaling
        mIndicator.setPivotX(0);
        // With the pivot at the left edge, scaling stretches the bar to the right, so translationX
        // alone fixes where its left edge sits.
        mIndicator.setPivotY(0);
        //set default indicator
        View firstView = getContainer().getChildAt(0);
        // Runs from onLayout, so the first tab already has a measured width and position.
        setIndicator(firstView.getWidth(), firstView.getLeft());
    }

    protected void moveTo(int index) {
        View newView = getContainer().getChildAt(index);
        // getLeft is measured inside the container, which is the indicator's frame as well, so it
        // serves directly as the indicator's translation.
        float transX = newView.getLeft();
        //scale x = animated width / view width;
        float animatedWidth = newView.getWidth();

        int[] newLocation = new int[2];
        newView.getLocationOnScreen(newLocation);

        int[] recyclerLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);

        StringBuilder log = new StringBuilder();
        log.append("moveTo: ").append("left=[").append(recyclerLocation[0]).append("]");

        float recyclerViewCenter = recyclerLocation[0] + recyclerView.getWidth() / 2f;
        float viewCenter = newLocation[0] + animatedWidth / 2f;
        // Distance between the tab's centre and the RecyclerView's centre on screen: with the list
        // at x=0 and width 400 (centre 200), and a tab at screen x=300 with width 80 (centre 340),
        // translateX is 140.
        float translateX = viewCenter - recyclerViewCenter;

        setIndicator(animatedWidth, transX);

        // Scrolling by that distance moves the tab toward the middle; the 0.5 rounds positive
        // distances to the nearest pixel, so 140.6 becomes 141.
        recyclerView.scrollBy((int)(translateX + 0.5f), 0);
    }

    /**
     * <b><i>Instantly</i></b> set the indicator's animation width and translation x.
     *
     * @param animatedWidth the animated width
     * @param transX        the translation x
     */
    protected void setIndicator(float animatedWidth, float transX) {
        View mIndicator = getIndicator();
        mIndicator.setTranslationX(transX);
        // Scale is the wanted width over the indicator's own width, e.g. a 40px bar under an 80px
        // tab gets scaleX 2.
        mIndicator.setScaleX(animatedWidth / mIndicator.getWidth());
    }

    protected void animateTo(int index) {
        OnTabAnimatingListener animatingListener = mOnTabAnimatingListener;
        final AnimatorSet ani = this.animatorSet;
        // Cancelling the previous set stops two animations from moving the indicator and the
        // scroll at once; Android also reports onAnimationEnd after onAnimationCancel.
        if (null != ani) {
            //先结束上一次动画
            ani.cancel();
        }

        View newView = getContainer().getChildAt(index);
        View indicator = getIndicator();
        float startTransX = indicator.getTranslationX();
        float endTransX = newView.getLeft();
        // Reading the current scale and translation lets a slide that was interrupted continue
        // from where the bar is drawn now, not from the old tab.
        float startAnimWidth = indicator.getScaleX() * indicator.getWidth();
        float endAnimWidth = newView.getWidth();

        int[] newLocation = new int[2];
        newView.getLocationOnScreen(newLocation);

        int[] recyclerLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);

        float recyclerViewCenter = recyclerLocation[0] + (recyclerView.getWidth() / 2f);
        float viewCenter = newLocation[0] + (endAnimWidth / 2f);
        // Computed from screen positions taken before any scrolling, the same way as in moveTo;
        // the scroll animator spreads this distance over the slide.
        float translateX = viewCenter - recyclerViewCenter;
        ValueAnimator indicatorAnim = createIndicatorAnimator(startTransX, endTransX, startAnimWidth, endAnimWidth);
        ValueAnimator scrollAnim = createScrollAnimator(translateX);

        this.animatorSet = new AnimatorSet();
        animatorSet.playTogether(indicatorAnim, scrollAnim);

        // The listener was captured when the slide began, so setting a new one later has no effect
        // on the animation already running.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != animatingListener) {
                    animatingListener.startAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != animatingListener) {
                    animatingListener.endAnimation();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (null != animatingListener) {
                    animatingListener.cancelAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    private ValueAnimator createIndicatorAnimator(
        float startTransX, final float endTransX,
        float startAnimWidth, final float endAnimWidth) {
        View indicator = getIndicator();
        // The names "width" and "transX" only label the animated values; nothing is set by
        // reflection, and the update listener reads them back by name.
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofFloat("width", startAnimWidth, endAnimWidth);
        PropertyValuesHolder transXHolder = PropertyValuesHolder.ofFloat("transX", startTransX, endTransX);

        ValueAnimator anim = ValueAnimator
            .ofPropertyValuesHolder(widthHolder, transXHolder);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.setDuration(mSlideDurationInMillis);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float transX = (float)valueAnimator.getAnimatedValue("transX");
                float animWidth = (float)valueAnimator.getAnimatedValue("width");
                // Each frame applies both values through setIndicator, so the bar moves and
                // resizes in step.
                setIndicator(animWidth, transX);
            }
        });

        return anim;
    }

    private ValueAnimator createScrollAnimator(final float endX) {
        final RecyclerView scrollView = this.recyclerView;
        PropertyValuesHolder scrollXHolder = PropertyValuesHolder.ofFloat("scrollX", 0, endX);

        // A one-element array lets the listener keep the distance scrolled so far between frames.
        final float[] lastValue = {0};

        ValueAnimator anim = ValueAnimator
            .ofPropertyValuesHolder(scrollXHolder);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.setDuration(mSlideDurationInMillis);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scrollX = (float)valueAnimator.getAnimatedValue("scrollX");

                //当换算成int类型的dx时，避免出现1px的误差，采用如下计算方式
                int dx = Math.round(scrollX - lastValue[0]);
                scrollView.scrollBy(dx, 0);

                lastValue[0] += dx;
            }
        });

        return anim;
    }
}
