/*
 * Adds two paid-content views to the listen-mode audio layout: an unlock view stacked over the
 * whole content frame, and a bottom-aligned hint view that starts hidden. Both are created in
 * createContentView once the parent has built its content. Getters then hand them out so a widget
 * can pass them to its control view, and getVideoLayoutContainer forwards to the inherited content
 * info layout.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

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
 * 沉浸式主面板 -音频付费内容布局
 */
public class ImmersiveListenAudioPaidLayout extends ImmersiveListenAudioLayout {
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


    public ImmersiveListenAudioPaidLayout(@NonNull Context context, boolean isEpisodeWindow) {
        super(context, isEpisodeWindow);
    }

    @Override
    protected void createContentView(FrameLayout layout) {
        if (AndroidInstantRuntime.support($ipChange, "75628")) {
            $ipChange.ipc$dispatch("75628", new Object[]{this, layout});
            return;
        }
        // The parent builds its content first, even for a null frame, so the unlock view added
        // after it is drawn on top within the same frame.
        super.createContentView(layout);
        // With a null frame both paid fields stay null, and the getters below return null.
        if (layout == null) {
            return;
        }

        //播放区域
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
        // Added to this layout rather than to the content frame, so the hint sits at the bottom of
        // the whole panel. Its side margins come from one dimension and its bottom margin from
        // another.
        addView(gotoPaidListView, lp2);
    }

    /**
     * 获取离开透传页面
     */
    public ImmersivePayGotoPaidListView getGotoPaidListView() {
        if (AndroidInstantRuntime.support($ipChange, "75632")) {
            return (ImmersivePayGotoPaidListView) $ipChange.ipc$dispatch("75632", new Object[]{this});
        }
        return gotoPaidListView;
    }

    /**
     * 获取付费布局
     */
    public ImmersivePayUnlockWatchView getUnlockWatchView() {
        if (AndroidInstantRuntime.support($ipChange, "75634")) {
            return (ImmersivePayUnlockWatchView) $ipChange.ipc$dispatch("75634", new Object[]{this});
        }
        return unlockWatchView;
    }

    /**
     * 获取视频区域容器
     */
    public FrameLayout getVideoLayoutContainer() {
        if (AndroidInstantRuntime.support($ipChange, "75636")) {
            return (FrameLayout) $ipChange.ipc$dispatch("75636", new Object[]{this});
        }
        // Null when the inherited content info layout has not been created.
        if (mVideoContentInfoLayout != null) {
            return mVideoContentInfoLayout.getVideoLayoutContainer();
        }
        return null;
    }
}
