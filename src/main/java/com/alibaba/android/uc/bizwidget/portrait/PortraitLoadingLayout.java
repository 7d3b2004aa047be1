/*
 * Wraps a rotating loading spinner in a transparent frame and ties the spinner's visibility to the
 * frame's own. The two-argument constructor builds the spinner hidden and centered, sized by the
 * loading-view-size dimen, with the player loading drawable. setVisibility then passes every
 * visibility change on to the spinner, so hiding or showing this layout is the only control a
 * caller needs.
 */
package com.alibaba.android.uc.bizwidget.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.widget.RotateLoadingView;

public class PortraitLoadingLayout extends FrameLayout {
    // Set by the hot-patch runtime; when it supports a method, the call is forwarded to it.
    private static transient IpChange $ipChange;
    /**
     * The spinner. It is created in the constructor and is what setVisibility mirrors.
     */
    protected RotateLoadingView mLoading;

    public PortraitLoadingLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public PortraitLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Color 0 is fully transparent, so only the spinner draws.
        setBackgroundColor(0);
        this.mLoading = new RotateLoadingView(context);
        int loadingViewSize = ResHelper.getDimenInt(R.dimen.st_feeds_video_player_loading_view_size);
        LayoutParams loadingParams = new LayoutParams(loadingViewSize, loadingViewSize, Gravity.CENTER);
        // Uses the player's loading view id, so lookups by PlayerViewId.VIDEO_CONTROL_VIEW_LOADING
        // inside this frame find the spinner.
        this.mLoading.setId(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING);
        // Starts hidden. It appears only once setVisibility(VISIBLE) is called on this layout.
        this.mLoading.setVisibility(View.GONE);
        this.mLoading.setLoadingRes(R.drawable.st_feeds_videoplayer_loading);
        addView(this.mLoading, loadingParams);
    }

    @Override
    public void setVisibility(int visibility) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47882")) {
            change.ipc$dispatch("47882", new Object[]{this, visibility});
            return;
        }
        super.setVisibility(visibility);
        // Passes the same value on, so GONE or INVISIBLE on the layout hides the spinner and
        // VISIBLE shows it again.
        this.mLoading.setVisibility(visibility);
    }
}
