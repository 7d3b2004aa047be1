/*
 * A FrameLayout page that stacks a LeftTextRightImageWidget under a full-size overlay view. Its
 * owner must supply the carousel's tab count and this page's own tab index.
 * updateCurrentShownTabIndex makes the overlay clear on the shown page and fully opaque on the
 * others. After the finger lifts, onTabScrolling fades the overlay in proportion to how far the
 * scroll has gone.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.carousel.LeftTextRightImageWidget;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * 用于封装 整个分区卡片
 */
@SuppressLint("ViewConstructor")
public class STRecommendCarouselView extends FrameLayout implements TabPager.TabScrollChangedListener {
    /**
     * 用于显示左边文字 右边图片布局
     */
    private LeftTextRightImageWidget textImageWidget;

    /**
     * 半透覆盖物
     */
    private View shadowView;

    /**
     * 当前展示的 tab index
     */
    private int tabIndex;

    /**
     * tab 数量
     */
    private int tabCount;

    /**
     * Passed only to the LeftTextRightImageWidget.
     */
    private IObserver observer;

    /**
     * 构造函数
     */
    public STRecommendCarouselView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;

        initViews(context);
    }

    /**
     * 初始化
     */
    private void initViews(Context context) {
        // add left text right image widget
        FrameLayout.LayoutParams lpTextImageWidget =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textImageWidget = new LeftTextRightImageWidget(context, observer);
        addView(textImageWidget, lpTextImageWidget);

        // add shadow view
        FrameLayout.LayoutParams lpShadowView =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        shadowView = new View(getContext());
        // Added after the widget, so it is drawn on top of it.
        addView(shadowView, lpShadowView);
    }

    /**
     * @return LeftTextRightImageWidget
     */
    @Nullable
    public LeftTextRightImageWidget getLeftTextRightImageWidget() {
        return textImageWidget;
    }

    /**
     * on Tab Scrolling
     *
     * @param tab        滑动的 tab
     * @param offset     的距离 old position offset(拖拽、释放手指)后滑动的距离 offset < 0 <- ，offset > 0
     * @param width      的宽度
     * @param isDragging 拖拽或者是释放手指
     */
    @Override
    public void onTabScrolling(int tab, int offset, int width, boolean isDragging) {
        // The alpha changes only after release, and never with a zero offset or width.
        if (offset == 0 || shadowView == null || width == 0
                || isDragging) {
            return;
        }

        // 当前的进度
        float percent = Math.abs(offset) / (width * 1.0f);
        // This page is moving away, so the overlay darkens as the scroll goes on.
        if (tab == tabIndex) {
            shadowView.setAlpha(percent);
        } else {
            // Finds the page the scroll is moving toward, wrapping at both ends. With 4 tabs, a
            // negative offset from tab 0 gives 3, and a positive offset from tab 3 gives 0.
            int leftIndex = tab;
            if (offset < 0) {
                if (leftIndex == 0) {
                    leftIndex = tabCount;
                }
                leftIndex -= 1;
            } else if (offset > 0) {
                if (leftIndex != tabCount - 1) {
                    leftIndex += 1;
                } else {
                    leftIndex = 0;
                }
            }

            // If this page is that neighbour, the overlay clears as it comes in; at 0.25 the alpha
            // is 0.75.
            if (leftIndex == tabIndex) {
                shadowView.setAlpha(1 - percent);
            }
        }
    }

    /**
     * Has to equal the carousel's tab count, or the wrap in onTabScrolling picks the wrong
     * neighbour.
     */
    public void setTabCount(int count) {
        tabCount = count;
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    /**
     * 当前 tab 发生切换
     *
     * @param index currentIndex
     */
    public void updateCurrentShownTabIndex(int index) {
        // The overlay is fully clear only when the shown index matches this page's index.
        if (index == tabIndex) {
            shadowView.setAlpha(0);
        } else {
            shadowView.setAlpha(1);
        }
    }
}
