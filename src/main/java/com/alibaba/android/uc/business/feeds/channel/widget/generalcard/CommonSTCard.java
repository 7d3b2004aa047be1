/*
 * Abstract card base that places all subclass content in one vertical LinearLayout inside the card
 * and keeps that layout clear of the card's top and bottom dividers. The layout is created lazily
 * by the first addChildView or setParentLayoutPadding call, and children are always appended. Each
 * divider setter calls the superclass, then recomputes the layout's margins from the divider
 * heights.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * 通用卡片基类
 */

public abstract class CommonSTCard extends AbstractSTCard {
    /**
     * Stays null until ensureContentLayout runs, so getParentLayout returns null if a subclass
     * reads it before adding a child or setting padding.
     */
    private LinearLayout contentLayout;            // 卡片内容布局

    public CommonSTCard(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Each margin equals its divider's height while that divider is not GONE, and 0 otherwise.
     * Example: a visible 2px top divider and a GONE bottom divider give topMargin 2 and
     * bottomMargin 0. Returns at once if the layout does not exist yet; ensureContentLayout calls
     * this again after creating it.
     */
    private void updateDividerMargins() {
        if (contentLayout == null || contentLayout.getLayoutParams() == null) {
            return;
        }

        if (mTopDivider != null) {
            // The cast holds because ensureContentLayout attaches the layout with
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin = mTopDivider.getVisibility() == GONE ? 0 : mTopDivider.getDividerHeight();
            contentLayout.setLayoutParams(params);
        }

        if (mBottomDivider != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            params.bottomMargin = mBottomDivider.getVisibility() == GONE ? 0 : mBottomDivider.getDividerHeight();
            contentLayout.setLayoutParams(params);
        }
    }

    /**
     * Only the first call builds and attaches the layout, so the card never holds more than one
     * content layout.
     */
    private void ensureContentLayout() {
        if (contentLayout == null) {
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(contentLayout, params);
            // Applies margins for dividers that were styled or shown before the layout existed.
            updateDividerMargins();
        }
    }

    /**
     * 添加子View
     */
    protected void addChildView(View child, ViewGroup.LayoutParams params) {
        // A null child is ignored. The caller's params are set first so the one-argument overload
        // keeps them instead of applying its defaults.
        if (child == null) {
            return;
        }
        child.setLayoutParams(params);
        addChildView(child);
    }

    /**
     * 获取内容父布局
     */
    protected LinearLayout getParentLayout() {
        return contentLayout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBottomDividerStyle(CardDivider.Style dividerStyle) {
        super.setBottomDividerStyle(dividerStyle);
        // Recomputes margins after the superclass has changed the divider, so the new height or
        // visibility is read.
        updateDividerMargins();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBottomDividerVisible(boolean isVisible) {
        super.setBottomDividerVisible(isVisible);
        updateDividerMargins();
    }

    /**
     * 设置内容父布局的 Padding
     */
    protected void setParentLayoutPadding(int left, int top, int right, int bottom) {
        // Creates the layout if needed so padding can be set before any child is added.
        ensureContentLayout();
        contentLayout.setPadding(left, top, right, bottom);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTopDividerStyle(CardDivider.Style dividerStyle) {
        super.setTopDividerStyle(dividerStyle);
        updateDividerMargins();
    }

    /**
     * 添加子视图
     */
    protected void addChildView(View child) {
        if (child == null) {
            return;
        }

        // Children without params get full width and wrap-content height.
        if (child.getLayoutParams() == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(params);
        }

        ensureContentLayout();
        // Inserting at the current child count appends the child after all existing ones.
        int count = contentLayout.getChildCount();
        contentLayout.addView(child, count);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void bind(int position, AbstractCardData genericData) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unbind() {
    }
}
