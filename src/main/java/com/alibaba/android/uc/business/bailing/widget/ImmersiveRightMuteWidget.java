/*
 * Builds a centered overlay for an immersive video player that shows either a mute toggle or a
 * "listen" hint, and swaps its background to match. The constructor creates both child views, and
 * updateStatus decides which one is visible from the shared VideoMutePlayManagerImpl mute state
 * and the showListenHint flag. updateStatus runs on attach, on each refreshStatus call, and after
 * each observed event once refreshStatus has set the flag at least once. The mute listener is
 * bound on attach, and release hands cleanup to the mute view.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.video.controller.view.ImmersiveMuteSettingView;
import com.alibaba.android.uc.service.video.controller.view.MuteSettingView;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * Each method first asks AndroidInstantRuntime.support whether a handler exists for its id; if so,
 * the call is forwarded through ipc$dispatch and the normal body is skipped.
 */
public class ImmersiveRightMuteWidget extends FrameLayout implements IObserver {
    private static transient IpChange $ipChange;
    private ImmersiveMuteSettingView muteSettingView;
    private IVideoProvider videoProvider;

    private TextView listenHintView;

    // Stays null until refreshStatus is called; events are ignored until then.
    private Boolean showListenHint;

    /**
     * The provider must be non-null here, because initMuteSettingView calls getVideoEnv on it
     * while the constructor is still running.
     */
    public ImmersiveRightMuteWidget(Context context, IVideoProvider iVideoProvider) {
        super(context);
        this.videoProvider = iVideoProvider;
        initViews();
    }

    private void initListenHintView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71095")) {
            ipChange.ipc$dispatch("71095", new Object[]{this});
            return;
        }
        this.listenHintView = new TextView(getContext());
        // The hint text is 12dp.
        this.listenHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        this.listenHintView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.listenHintView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.listenHintView.setText(ResHelper.getText(R.string.immersive_listen_video_bg));
        this.listenHintView.setCompoundDrawablesWithIntrinsicBounds(null, ResHelper.getDrawable(R.drawable.immersive_listen_video_flag), null, null);
        this.listenHintView.setCompoundDrawablePadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The top margin shifts the centered hint slightly downward from the true center.
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        // The hint is centered and sized to
        // its content.
        layoutParams.gravity = Gravity.CENTER;
        addView(this.listenHintView, layoutParams);
    }

    private void initMuteSettingView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71099")) {
            ipChange.ipc$dispatch("71099", new Object[]{this});
            return;
        }
        // The widget passes itself as the observer, so the mute view's events reach handleEvent.
        // The overridden getView re-applies a 20dp button text size on every call that returns a
        // view, including the visibility checks in updateStatus.
        this.muteSettingView = new ImmersiveMuteSettingView(getContext(), this, this.videoProvider.getVideoEnv(), false) {
            private transient IpChange $ipChange;

            @Override
            public View getView() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71085")) {
                    return (View) ipChange.ipc$dispatch("71085", new Object[]{this});
                }
                View view = super.getView();
                if (view != null) {
                    this.mMuteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                }
                return view;
            }
        };
        // Both children are centered and wrap their content, so they overlap in the same spot, and
        // only one is meant to be visible at a time.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(this.muteSettingView.getView(), layoutParams);
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71105")) {
            ipChange.ipc$dispatch("71105", new Object[]{this});
            return;
        }
        // FrameLayout draws children in the order they are added, so the hint added second is
        // drawn above the mute view.
        initMuteSettingView();
        initListenHintView();
    }

    private void bindMuteListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71112")) {
            ipChange.ipc$dispatch("71112", new Object[]{this});
            return;
        }
        // Local copy guards against a null mute view; binding is skipped rather than failing.
        MuteSettingView muteSettingView2 = this.muteSettingView;
        if (muteSettingView2 != null) {
            muteSettingView2.bindListener();
        }
    }

    // Shows the mute button while muted with a reset mute state, otherwise the optional listen hint.
    private void updateStatus() {
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "71116")) {
            ipChange.ipc$dispatch("71116", new Object[]{this});
            return;
        }
        // Both conditions must hold. For example, when muted but hasResetMuteState returns false,
        // the mute button stays hidden and the hint path is taken instead.
        if (VideoMutePlayManagerImpl.getInstance().isMute() && VideoMutePlayManagerImpl.getInstance().hasResetMuteState()) {
            z = true;
        }
        if (z) {
            setVisibility(View.VISIBLE);
            TextView textView = this.listenHintView;
            if (textView != null) {
                // The hint takes no space while the mute button shows.
                textView.setVisibility(View.GONE);
            }
            MuteSettingView muteSettingView2 = this.muteSettingView;
            // Visibility is changed only when both the mute view and its inner view exist;
            // otherwise this step is skipped silently.
            if (!(muteSettingView2 == null || muteSettingView2.getView() == null)) {
                this.muteSettingView.getView().setVisibility(View.VISIBLE);
            }
            setBackground(ResHelper.getDrawable(R.drawable.immersive_mute_circle_bg));
            return;
        }
        MuteSettingView muteSettingView3 = this.muteSettingView;
        if (!(muteSettingView3 == null || muteSettingView3.getView() == null)) {
            this.muteSettingView.getView().setVisibility(View.GONE);
        }
        // Boolean.TRUE.equals treats a still-null flag the same as false. For example,
        // refreshStatus(true) while unmuted gives a visible widget, a visible hint, a hidden mute
        // view and the gradient background.
        if (Boolean.TRUE.equals(this.showListenHint)) {
            setVisibility(View.VISIBLE);
            TextView textView2 = this.listenHintView;
            if (textView2 != null) {
                textView2.setVisibility(View.VISIBLE);
            }
        } else {
            // The widget keeps its layout space but draws nothing. Hint visibility
            // is left as it was.
            setVisibility(View.INVISIBLE);
        }
        // The gradient background is applied on both non-mute branches, even while the widget
        // itself is INVISIBLE.
        setBackground(ResHelper.getDrawable(R.drawable.immersive_mute_circle_gradient_bg));
    }

    /**
     * Never consumes an event: every path returns false, whether or not a status update is
     * scheduled.
     */
    @Override
    public boolean handleEvent(int i, EventParams eventParams, @Nullable EventParams eventParams2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71101")) {
            return ((Boolean) ipChange.ipc$dispatch("71101", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue();
        }
        MuteSettingView muteSettingView2 = this.muteSettingView;
        if (muteSettingView2 == null || muteSettingView2.getView() == null) {
            return false;
        }
        if (this.showListenHint == null) {
            return false;
        }
        // Only event id 10104 copies the manager's current mute flag onto the player's video view,
        // and only when the provider and its video view exist.
        if (i == 10104 && this.videoProvider != null && this.videoProvider.getVideoView() != null) {
            this.videoProvider.getVideoView().setMuted(VideoMutePlayManagerImpl.getInstance().isMute());
        }
        // The status update is posted to this view's message queue instead of running inline, so
        // it reads the mute state after the current event has been handled.
        post(new Runnable() {
            private transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "71066")) {
                    ipChange.ipc$dispatch("71066", new Object[]{this});
                    return;
                }
                ImmersiveRightMuteWidget.this.updateStatus();
            }
        });
        return false;
    }

    /**
     * Reports the last visibility applied by updateStatus rather than querying the mute manager,
     * so it can lag behind the manager until a posted update has run.
     */
    public boolean isMuteStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71108")) {
            return ((Boolean) ipChange.ipc$dispatch("71108", new Object[]{this})).booleanValue();
        }
        MuteSettingView muteSettingView2 = this.muteSettingView;
        if (muteSettingView2 == null || muteSettingView2.getView() == null || this.muteSettingView.getView().getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71111")) {
            ipChange.ipc$dispatch("71111", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // The listener is bound before the first status update, so the initial state and later
        // mute events follow the same observer path.
        bindMuteListener();
        updateStatus();
    }

    /**
     * The argument sets whether the hint may show when the mute button does not; it has no effect
     * while muted with a reset mute state. The first call also lets handleEvent begin reacting.
     */
    public void refreshStatus(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71117")) {
            ipChange.ipc$dispatch("71117", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.showListenHint = Boolean.valueOf(z);
        updateStatus();
    }

    /**
     * Only the mute view is released; this widget stays attached and keeps its children and flag.
     */
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71119")) {
            ipChange.ipc$dispatch("71119", new Object[]{this});
            return;
        }
        MuteSettingView muteSettingView2 = this.muteSettingView;
        if (muteSettingView2 != null) {
            muteSettingView2.release();
        }
    }
}
