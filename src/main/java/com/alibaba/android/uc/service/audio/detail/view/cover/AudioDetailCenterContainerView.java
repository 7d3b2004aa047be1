/*
 * Builds a full-screen, vertically scrolling column for the audio detail page's cover, title texts
 * and trailing space. The constructor puts a vertical LinearLayout inside
 * AudioDetailCenterScrollView and adds a top spacer to it first. Each later add call appends its
 * view below what is already there, so the caller's call order sets the order on screen. The name
 * and sub-name views share one title column, which is created and appended the first time either
 * of them is added.
 */
package com.alibaba.android.uc.service.audio.detail.view.cover;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.alibaba.android.dingtalkui.utils.CommonValues;
import com.alibaba.android.uc.service.audio.detail.view.widget.AudioDetailCenterScrollView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class AudioDetailCenterContainerView extends FrameLayout {

    /**
     * Vertical column inside the scroll view that holds every added child, below the top spacer.
     */
    private LinearLayout rootLayout;
    private AudioDetailCenterScrollView scrollView;
    /**
     * Stays null until the first name or sub-name view is added, then holds the single title
     * column built by getTitleLayout.
     */
    private LinearLayout titleLayout;

    public AudioDetailCenterContainerView(Context ctx) {
        super(ctx);
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        scrollView = new AudioDetailCenterScrollView(ctx);
        scrollView.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        scrollView.setClickable(false);
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
        // Fill viewport stretches the column to at least the scroll view's height, so short
        // content still fills the page.
        scrollView.setFillViewport(true);

        rootLayout = new LinearLayout(ctx);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        rootLayout.setBackground(null);

        scrollView.setFadingEdgeLength(ResHelper.getDimenInt(R.dimen.st_audio_detail_lyric_fading_edge_length));
        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setVerticalScrollBarEnabled(false);
        // The spacer's height comes from getCompatImmersivePaddingTop and pushes every later child
        // down by that amount.
        rootLayout.addView(new Space(ctx), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCompatImmersivePaddingTop()));

        scrollView.addView(rootLayout);
        this.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the regular cover top margin only when the window's decor view carries a Boolean
     * true under TAG_IMMERSIVE_KEY. A missing tag, a tag that is not a Boolean, or false all give
     * the short margin. The cast means the context must be an Activity; any other context throws
     * ClassCastException here, during construction.
     */
    private int getCompatImmersivePaddingTop() {
        int defMargin = ResHelper.getDimenInt(R.dimen.st_audio_detail_cover_margin_top);
        Object tag = ((Activity) getContext()).getWindow().getDecorView().getTag(CommonValues.TAG_IMMERSIVE_KEY);
        boolean support = tag instanceof Boolean && (Boolean) tag;
        if (!support) {
            defMargin = ResHelper.getDimenInt(R.dimen.st_audio_detail_cover_margin_top_short);
        }
        return defMargin;
    }

    public void addCoverLayout(View coverLayout) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getCurRootView().addView(coverLayout, lp);
    }

    /**
     * Adds a 30dp spacer at the current end of the column, so it should be the last add call.
     */
    public void addEndSpace() {
        Space space = new Space(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ResHelper.dpToPxI(30));
        getCurRootView().addView(space, lp);
    }

    /**
     * The first call creates and appends the title column, so the column lands after whatever the
     * root column already holds.
     */
    public void addNameView(View tvName) {
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getTitleLayout().addView(tvName, titleLp);
    }

    /**
     * The sub-name appears below the name only if addNameView ran first; its top margin separates
     * the two.
     */
    public void addSubNameView(View subNameView) {
        LinearLayout.LayoutParams subNamePadding = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subNamePadding.topMargin = ResHelper.getDimenInt(R.dimen.st_audio_detail_sub_name_margin_top);
        getTitleLayout().addView(subNameView, subNamePadding);
    }

    public LinearLayout getCurRootView() {
        return rootLayout;
    }

    /**
     * Built once: the column gets side margins from the 24 dimension and a top margin from the 10
     * dimension, centers its children, and joins the root column at the position reached on the
     * first request.
     */
    private ViewGroup getTitleLayout() {
        if (titleLayout == null) {
            titleLayout = new LinearLayout(getContext());
            int leftRightSpace = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
            int topSpace = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = topSpace;
            lp.leftMargin = leftRightSpace;
            lp.rightMargin = leftRightSpace;

            titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            titleLayout.setOrientation(LinearLayout.VERTICAL);
            getCurRootView().addView(titleLayout, lp);
        }
        return titleLayout;
    }

    public void updateScrollEnable(boolean enable) {
        if (scrollView != null) {
            scrollView.setScrollEnable(enable);
        }
    }
}
