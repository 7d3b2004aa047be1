/*
 * Shows a video in a small floating box pinned to the top-right corner of the current Activity's
 * window. show() attaches this view to the window root, moves the player's view into a rounded
 * container sized by calculateVideoSize, and fades it in. It also publishes an avoid area through
 * EmbedVideoConfig; initVideoViewSize computes the same value without touching any views. close()
 * hides the view and removes it from the root again. A press anywhere on the box first sends a
 * local broadcast and then hands the touch on to the children as usual.
 */
package com.alibaba.android.uc.service.web.embed.video.suspendview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.service.floating.base.FloatingViewWrapper;
import com.alibaba.android.uc.service.web.embed.util.EmbedVideoConfig;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.VideoView;

public class SuspendView extends FrameLayout implements ISuspendView {
    private static transient IpChange $ipChange;
    /**
     * One id shared by every instance, generated once when the class loads; attachToDecorView
     * looks it up to tell whether a suspend view is already in the root.
     */
    private static final int suspendViewId = ViewUtils.generateViewId();
    /**
     * Both come from the same getMaxSuspendSize value, so the video is fitted into a square box of
     * that many pixels per side.
     */
    public final int mWidth;
    public final int mHeight;
    /**
     * Pixel gap kept from the top and right edges, and added to the avoid area in
     * calculateAvoidArea.
     */
    private final int suspendMargin;
    /**
     * Created once and reused: each show() cancels it and starts it again, and close() and
     * detaching cancel it.
     */
    @NonNull
    private final AlphaAnimation fadeInAnimation;

    public SuspendView(@NonNull Context context) {
        this(context, null);
    }

    public SuspendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuspendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setId(R.id.multi_content_video_suspend_view);

        mWidth = ResHelper.dpToPxI(EmbedVideoConfig.getEmbedVideoConfig().getMaxSuspendSize());
        mHeight = ResHelper.dpToPxI(EmbedVideoConfig.getEmbedVideoConfig().getMaxSuspendSize());

        // Full width and content height, with top and right margins, so the top-right gravity of
        // the inner container in show() sits inset by suspendMargin.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        suspendMargin = ResHelper.dpToPxI(EmbedVideoConfig.getEmbedVideoConfig().getSuspendMargin());
        layoutParams.topMargin = suspendMargin;
        layoutParams.rightMargin = suspendMargin;
        setLayoutParams(layoutParams);

        fadeInAnimation = new AlphaAnimation(0, 1);
        // Fades alpha from fully transparent to opaque over 200 ms.
        fadeInAnimation.setDuration(200);
    }

    private void attachToDecorView() {
        if (AndroidInstantRuntime.support($ipChange, "99356")) {
            $ipChange.ipc$dispatch("99356", new Object[]{this});
            return;
        }

        ViewGroup decorView = getDecorView();
        // Gives up when no usable root exists, or when a view with suspendViewId is already in it,
        // so repeated show() calls add this view once.
        if (decorView == null || decorView.findViewById(suspendViewId) != null) {
            return;
        }

        // 添加一次即可 无论隐藏显示切换多少次
        setId(suspendViewId);
        int itemCount = decorView.getChildCount();

        boolean isAdded = false;
        for (int i = itemCount; i >= 0; i--) {
            View child = decorView.getChildAt(i);
            if (!(child instanceof FloatingViewWrapper)) {
                // Math.min caps the insertion index at the current child count, which is the
                // largest index addView accepts.
                ViewUtils.addViewSafe(decorView, this, Math.min(i + 1, itemCount));
                isAdded = true;
                break;
            }
        }

        // Appends at the end when the loop placed nothing.
        if (!isAdded) {
            ViewUtils.addViewSafe(decorView, this);
        }
    }

    private int calculateAvoidArea(Size videoSize, int marginTop) {
        if (AndroidInstantRuntime.support($ipChange, "99357")) {
            return (int) $ipChange.ipc$dispatch("99357", new Object[]{this, videoSize, marginTop});
        }
        // Distance from below the status bar to the bottom of the floating video plus its margin;
        // for example a 112 px video, 24 px margin, 100 px marginTop and 72 px status bar give 112
        // + 24 + 100 - 72 = 164.
        return videoSize.getHeight() + suspendMargin + marginTop - DisplayUtil.getStatusBarHeight();
    }

    private Size calculateVideoSize(int videoWidth, int videoHeight) {
        if (AndroidInstantRuntime.support($ipChange, "99358")) {
            return (Size) $ipChange.ipc$dispatch("99358", new Object[]{this, videoWidth, videoHeight});
        }

        int newVideoWidth;
        int newVideoHeight;
        // A square video takes this branch, because isLandscape returns true when width equals
        // height.
        if (isLandscape(videoWidth, videoHeight)) {
            // 宽视频 宽不变 高缩放
            newVideoWidth = mWidth;
            // For example a 1920x1080 video in a 200 px box keeps width 200 and gets height 1080 *
            // 200 / 1920 = 112.5, truncated to 112.
            newVideoHeight = (int) (1.0f * videoHeight * newVideoWidth / videoWidth);
        } else {
            // 窄视频 高不变 宽缩放
            newVideoHeight = mHeight;
            // For example a 720x1280 video in a 200 px box keeps height 200 and gets width 200 *
            // (720 / 1280) = 112.5, truncated to 112.
            newVideoWidth = (int) (newVideoHeight * (videoWidth * 1.0f / videoHeight));
        }
        return new Size(newVideoWidth, newVideoHeight);
    }

    private void cancelAnimation(@NonNull Animation anim) {
        if (AndroidInstantRuntime.support($ipChange, "99359")) {
            $ipChange.ipc$dispatch("99359", new Object[]{this, anim});
            return;
        }

        anim.cancel();
    }

    @Override
    public void close() {
        if (AndroidInstantRuntime.support($ipChange, "99360")) {
            $ipChange.ipc$dispatch("99360", new Object[]{this});
            return;
        }

        // Stops the fade before hiding, so a running animation does not keep drawing the view
        // during removal.
        cancelAnimation(fadeInAnimation);
        setVisibility(GONE);
        removeFromDecorView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "99361")) {
            return (boolean) $ipChange.ipc$dispatch("99361", new Object[]{this, ev});
        }
        // 按下时通知收起搜索键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Intent intent = new Intent("text_search_hide_keyboard_action");
            LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
        }
        // The broadcast is only a side effect; the event still goes through the normal FrameLayout
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }

    private ViewGroup getDecorView() {
        if (AndroidInstantRuntime.support($ipChange, "99362")) {
            return (ViewGroup) $ipChange.ipc$dispatch("99362", new Object[]{this});
        }

        // Returns null when the context is not an Activity, the Activity is finishing or
        // destroyed, it has no window, or the root view is not a ViewGroup; the attach and remove
        // steps then do nothing.
        if (!(getContext() instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) getContext();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return null;
        }

        // The config flag chooses the window's root view itself; otherwise the standard content
        // frame is used.
        if (EmbedVideoConfig.getEmbedVideoConfig().isSuspendViewAddDecorView()) {
            return (ViewGroup) decorView;
        }

        FrameLayout frameLayout = (FrameLayout) decorView.findViewById(android.R.id.content);
        // Falls back to the root view when no content frame is found.
        return frameLayout != null ? frameLayout : (ViewGroup) decorView;
    }

    @Override
    public void initVideoViewSize(int videoWidth, int videoHeight, int marginTop) {
        if (AndroidInstantRuntime.support($ipChange, "99363")) {
            $ipChange.ipc$dispatch("99363", new Object[]{this, videoWidth, videoHeight, marginTop});
            return;
        }

        // Runs the same size and avoid-area math as show(), so the avoid area can be published
        // before the video is actually moved here.
        Size videoSize = calculateVideoSize(videoWidth, videoHeight);
        EmbedVideoConfig.getEmbedVideoConfig().setSuspendVideoAvoidArea(calculateAvoidArea(videoSize, marginTop));
    }

    private boolean isLandscape(int width, int height) {
        if (AndroidInstantRuntime.support($ipChange, "99364")) {
            return (boolean) $ipChange.ipc$dispatch("99364", new Object[]{this, width, height});
        }
        return width < height ? false : true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "99365")) {
            $ipChange.ipc$dispatch("99365", new Object[]{this});
            return;
        }

        super.onDetachedFromWindow();
        // Stops any fade still running once the view leaves the window.
        cancelAnimation(fadeInAnimation);
    }

    private void removeFromDecorView() {
        if (AndroidInstantRuntime.support($ipChange, "99366")) {
            $ipChange.ipc$dispatch("99366", new Object[]{this});
            return;
        }

        ViewGroup decorView = getDecorView();
        if (decorView == null) {
            return;
        }
        decorView.removeView(SuspendView.this);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void show(VideoView videoView, int videoWidth, int videoHeight, int marginTop) {
        if (AndroidInstantRuntime.support($ipChange, "99367")) {
            $ipChange.ipc$dispatch("99367", new Object[]{this, videoView, videoWidth, videoHeight, marginTop});
            return;
        }

        // Becomes visible and attaches before the video is moved in; after the first show,
        // attachToDecorView returns early and bringToFront keeps the view above its siblings.
        bringToFront();
        setVisibility(VISIBLE);
        attachToDecorView();

        View video = videoView.getVideoView();
        // The video view must leave its current parent first, because addView on a view that
        // already has a parent throws.
        ViewUtils.removeViewFromParent(video);

        Size videoSize = calculateVideoSize(videoWidth, videoHeight);
        int newVideoWidth = videoSize.getWidth();
        int newVideoHeight = videoSize.getHeight();

        // 计算可避免区域
        int avoidArea = calculateAvoidArea(videoSize, marginTop);
        // Published before the layout changes, so other code reading the config sees the space the
        // floating video will cover.
        EmbedVideoConfig.getEmbedVideoConfig().setSuspendVideoAvoidArea(avoidArea);

        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(newVideoWidth, newVideoHeight);
        video.setLayoutParams(videoLayoutParams);

        // A new rounded container with a 3 dp corner radius is built on each call to hold the
        // resized video.
        RoundedFrameLayout roundedLayout = new RoundedFrameLayout(getContext());
        roundedLayout.setRadius(ResHelper.dpToPxI(3));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the video to the top-right corner, shifted down by the caller's marginTop.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.topMargin = marginTop;
        roundedLayout.setLayoutParams(layoutParams);
        roundedLayout.addView(video);

        ViewUtils.addViewSafe(this, roundedLayout);

        // Cancelling before starting restarts the fade from transparent, even if a previous fade
        // is still running.
        cancelAnimation(fadeInAnimation);
        startAnimation(fadeInAnimation);
    }
}
