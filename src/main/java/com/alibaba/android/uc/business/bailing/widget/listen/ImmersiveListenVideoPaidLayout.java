/*
 * Adds two paid-content views to the listen-mode video layout: a trial unlock view stacked over
 * the content frame, and a bottom-aligned hint view that starts hidden. createContentView builds
 * them after the parent's content, and getters hand them to a widget for its control view.
 * getVideoLayoutContainer forwards to the inherited content info layout.
 */
package com.alibaba.android.uc.business.bailing.widget.listen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.widget.paid.ImmersiveListenPayUnlockWatchView;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayGotoPaidListView;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayUnlockWatchView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 沉浸式主面板-听模式 - 视频专辑付费布局容器
 */
public class ImmersiveListenVideoPaidLayout extends ImmersiveListenVideoLayout {
    /**
     * As in the other classes, a replacement registered for a method's key runs instead of that
     * method's body.
     */
    private static transient IpChange $ipChange;

    /**
     * 付费布局
     */
    private ImmersivePayUnlockWatchView unlockWatchView;

    /**
     * 付费期内&专辑的离开页面透传
     */
    private ImmersivePayGotoPaidListView gotoPaidListView;


    public ImmersiveListenVideoPaidLayout(@NonNull Context context, boolean isEpisodeWindow) {
        super(context, isEpisodeWindow);
    }

    @Override
    protected void createContentView(FrameLayout layout) {
        if (AndroidInstantRuntime.support($ipChange, "76614")) {
            $ipChange.ipc$dispatch("76614", new Object[]{this, layout});
            return;
        }
        // Checked before super, so a null frame skips the parent's content as well and leaves both
        // paid fields null; the getters then return null.
        if (layout == null) {
            return;
        }
        // The parent's content comes first so the unlock view added afterwards is drawn above it
        // in the same frame.
        super.createContentView(layout);

        //创建试看的播放区域布局
        unlockWatchView = new ImmersiveListenPayUnlockWatchView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(unlockWatchView, lp);

        //离开透传页面
        gotoPaidListView = new ImmersivePayGotoPaidListView(getContext());
        gotoPaidListView.setVisibility(View.GONE);

        int margin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.BOTTOM;
        lp2.leftMargin = margin;
        lp2.rightMargin = margin;
        lp2.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        // Added to this layout, not to the content frame, so the hint spans the bottom of the
        // panel. Its side margins come from one dimension and its bottom margin from another, and
        // it stays GONE until its visibility is changed.
        addView(gotoPaidListView, lp2);
    }

    /**
     * 获取试看透传页面
     */
    public ImmersivePayGotoPaidListView getGotoPaidListView() {
        if (AndroidInstantRuntime.support($ipChange, "76617")) {
            return (ImmersivePayGotoPaidListView) $ipChange.ipc$dispatch("76617", new Object[]{this});
        }
        return gotoPaidListView;
    }

    /**
     * 获取试看布局
     */
    public ImmersivePayUnlockWatchView getUnlockWatchView() {
        if (AndroidInstantRuntime.support($ipChange, "76619")) {
            return (ImmersivePayUnlockWatchView) $ipChange.ipc$dispatch("76619", new Object[]{this});
        }
        return unlockWatchView;
    }

    /**
     * 获取view容器
     */
    public FrameLayout getVideoLayoutContainer() {
        if (AndroidInstantRuntime.support($ipChange, "76621")) {
            return (FrameLayout) $ipChange.ipc$dispatch("76621", new Object[]{this});
        }
        // Null when the inherited content info layout has not been created.
        if (null != mVideoContentInfoLayout) {
            return mVideoContentInfoLayout.getVideoLayoutContainer();
        }
        return null;
    }
}
