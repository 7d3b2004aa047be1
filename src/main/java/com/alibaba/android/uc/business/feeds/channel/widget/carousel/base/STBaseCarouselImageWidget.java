/*
 * A carousel page holding a subclass-built image, a VR corner tag, an op-mark helper and a
 * half-transparent black mask on top. While the pager scrolls, onTabScrolling fades the mask of
 * the current page in and of the neighbouring page out, and resumes or pauses GIF playback on
 * non-current pages. updateCurrentShownTabIndex settles the mask and GIF once a page is selected.
 * The owner must set tabIndex and tabCount for the neighbour calculation to hold.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 基础轮播图widget
 */
@SuppressLint("ViewConstructor")
public abstract class STBaseCarouselImageWidget extends FrameLayout implements TabPager.TabScrollChangedListener {
    private OpMarkDescViewHelper opMarkHelper;
    private UpperLeftCornerTagViewHelper vrTagHelper;
    private IObserver observer;

    @Nullable
    protected RatioImageView mRatioImageView;
    private View maskView;

    private int tabIndex;
    private int tabCount;

    /**
     * Runs from the constructor, before subclass field initializers; it should assign
     * mRatioImageView or leave it null, in which case no image is added.
     */
    protected abstract void buildImageView(Context context, IObserver observer);

    public STBaseCarouselImageWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setupViews();
    }

    private void attachOpMarkHelper() {
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(this);
    }

    private void attachVRTagHelper() {
        vrTagHelper = new UpperLeftCornerTagViewHelper();
        vrTagHelper.attach(this);
    }

    private void setupViews() {
        buildImageView(getContext(), observer);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (null != mRatioImageView) {
            addView(mRatioImageView, lp);
        }
        attachVRTagHelper();
        attachOpMarkHelper();

        // 半透明黑色遮罩，非当前页时显示
        maskView = new View(getContext());
        // Added last so the mask is drawn above the image.
        maskView.setBackgroundColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color));
        addView(maskView, lp);
    }

    public OpMarkDescViewHelper getOpMarkHelper() {
        return opMarkHelper;
    }

    @Nullable
    public RatioImageView getRatioImageView() {
        return mRatioImageView;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public UpperLeftCornerTagViewHelper getVRTagViewHelper() {
        return vrTagHelper;
    }

    @Override
    public void onTabScrolling(int currentPos, int activeOffset, int pageWidth, boolean forceRestore) {
        // Nothing changes for a zero offset, a missing mask or a forced restore.
        if (activeOffset == 0) {
            return;
        }

        // 遮罩不存在
        if (maskView == null) {
            return;
        }

        if (forceRestore) {
            return;
        }

        // 遮罩透明度
        float alpha = Math.abs(activeOffset) / (pageWidth * 1.0f);
        // 根据滑动方向计算相邻页位置
        int targetPosition = 0;
        if (currentPos == tabIndex) {
            maskView.setAlpha(alpha);
        } else {
            // A negative offset targets the previous page, wrapping from 0 to tabCount-1; a
            // positive one targets the next page. On the last page targetPosition stays 0, which
            // is the wrap to the first page.
            if (activeOffset < 0) {
                if (currentPos == 0) {
                    targetPosition = tabCount - 1;
                } else {
                    targetPosition = currentPos - 1;
                }
            } else if (activeOffset > 0) {
                if (currentPos == tabCount - 1) {
                } else {
                    targetPosition = currentPos + 1;
                }
            }
            if (targetPosition == tabIndex) {
                maskView.setAlpha(1.f - alpha);
            }

            // In this branch currentPos differs from tabIndex, so only the incoming page resumes
            // and every other page pauses.
            if(currentPos == tabIndex || targetPosition == tabIndex){
                resumeGif();
            }else{

                pauseGif();
            }
        }
    }

    /**
     * 暂停GIF播放
     */
    public void pauseGif() {
        if (mRatioImageView != null) {
            mRatioImageView.pauseGif();
        }
    }

    public void resumeGif() {
        if (mRatioImageView != null) {
            mRatioImageView.resumeGif();
        }
    }


    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * 更新当前显示页的遮罩和GIF状态
     */
    public void updateCurrentShownTabIndex(int selectedTab) {
        // maskView is set in the constructor. The selected page is uncovered and plays its GIF,
        // and every other page is fully masked and paused.
        if (selectedTab == tabIndex) {
            maskView.setAlpha(0);
        } else {
            maskView.setAlpha(1f);
        }

        if(selectedTab == tabIndex){
            resumeGif();
        }else{
            pauseGif();
        }
    }
}
