/*
 * Adapts the file preview web view for audio: it centers the web view in the root view, adds an
 * exit-full-screen icon at the top left, and keeps the icon and the status bar color in step with
 * full-screen transitions and orientation changes. When previewType is 1, it installs a gesture
 * detector on the root view that enters full screen on a single tap landing between the top and
 * bottom bars. The root view feeds every touch to that detector before its children, so tapping
 * the exit icon also reaches the detector. exitTapPending lets that next qualifying tap be
 * swallowed instead of re-entering full screen.
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AudioFilePreviewWebViewWrapper extends FilePreviewWebViewWrapper {
    private static transient /* synthetic */ IpChange $ipChange;

/**
 * Only the value 1 enables tap-to-full-screen in setGestureDetector.
 */
private int previewType;

    /**
     * 退出全屏的按钮
     */
    private ImageView exitFullScreenIcon;

    /**
     * 在退出时会触发单击事件中的进入全屏，此时标识进行拦截
     */
    private boolean exitTapPending = false;

    public AudioFilePreviewWebViewWrapper(DentryModel dentryModel, int previewType) {
        super(dentryModel);
        this.previewType = previewType;
    }

    /**
     * True only when both bars exist and are visible and y lies strictly between the top bar's
     * bottom edge and the bottom bar's top; with the top bar at y 0, height 100 and the bottom bar
     * at y 900, a tap at 100 or 900 gives false and one at 500 gives true. While either bar is
     * hidden, every tap counts as outside.
     */
    private boolean isTouchInsideContentArea(float currentY) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55147")) {
            return ((Boolean)ipChange.ipc$dispatch("55147", new Object[]{this, new Float(currentY)})).booleanValue();
        } else if (mTopView != null && mBottomView != null
            && mTopView.getVisibility() == View.VISIBLE && mBottomView.getVisibility() == View.VISIBLE) {
            return !(currentY <= mTopView.getY() + mTopView.getHeight()
                || currentY >= mBottomView.getY());
        } else {
            return false;
        }
    }

    @Override
    protected void doWhenEnterFullScreenFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55129")) {
            ipChange.ipc$dispatch("55129", new Object[]{this});
            return;
        }
        super.doWhenEnterFullScreenFinish();
        // Full screen uses color 6_6 for the status bar and shows the exit icon only once entering
        // has finished.
        changeStatusBarColor(R.color.uidic_global_color_6_6);
        ActivityUtils.setViewVisible(exitFullScreenIcon, View.VISIBLE);
    }

    @Override
    protected void doWhenExitFullScreenBegin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55132")) {
            ipChange.ipc$dispatch("55132", new Object[]{this});
            return;
        }
        super.doWhenExitFullScreenBegin();
        // The icon is made INVISIBLE at the start of leaving, keeping its layout slot, and only
        // becomes GONE when leaving finishes.
        changeStatusBarColor(R.color.uidic_global_color_6_5);
        ActivityUtils.setViewVisible(exitFullScreenIcon, View.INVISIBLE);
    }

    @Override
    protected void doWhenExitFullScreenFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55136")) {
            ipChange.ipc$dispatch("55136", new Object[]{this});
            return;
        }
        super.doWhenExitFullScreenFinish();
        ActivityUtils.setViewVisible(exitFullScreenIcon, View.GONE);
    }

    @Override
    public boolean init(Activity activity, FilePreviewRootView containerView, View topView, View bottomView, String fileUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55140")) {
            return ((Boolean)ipChange.ipc$dispatch("55140", new Object[]{this, activity, containerView, topView, bottomView, fileUrl})).booleanValue();
        } else if (!super.init(activity, containerView, topView, bottomView, fileUrl)) {
            return false;
        } else if (mContainerView == null || bottomView == null || topView == null) {
            return false;
        } else {
            // The cast assumes the web view wrapper sits in a RelativeLayout; the added rule
            // centers the preview content both ways in its parent.
            RelativeLayout.LayoutParams webViewWrapperLayoutParams = (RelativeLayout.LayoutParams)mWebViewWrapper.getLayoutParams();
            webViewWrapperLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mWebViewWrapper.setLayoutParams(webViewWrapperLayoutParams);

            DtIconFontDrawable iconFontDrawable = new DtIconFontDrawable(mActivity.getString(R.string.icon_minimize), mActivity.getResources().getColor(R.color.ui_common_white_icon_bg));
            int exitFullScreenIconWidthHeight = (int)mActivity.getResources().getDimension(R.dimen.space_video_online_preview_exit_full_screen_icon_size);
            exitFullScreenIcon = new ImageView(mActivity);
            exitFullScreenIcon.setImageDrawable(iconFontDrawable);
            // 全屏模式下退出全屏
            exitFullScreenIcon.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "55099")) {
                        ipChange.ipc$dispatch("55099", new Object[]{this, view});
                        return;
                    }
                    // exitFromFullScreen runs first, and the flag set after it makes the detector
                    // skip the single tap that this same touch produces on the root view, which is
                    // confirmed only after the double-tap timeout.
                    exitFromFullScreen();

                    // 退出全屏后不触发单击进入全屏
                    exitTapPending = true;
                }
            });
            RelativeLayout.LayoutParams exitFullScreenIconLayoutParams =
                new RelativeLayout.LayoutParams(exitFullScreenIconWidthHeight, exitFullScreenIconWidthHeight);
            exitFullScreenIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            exitFullScreenIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);



            int exitFullScreenIconMarginLeft = (int)mActivity.getResources().getDimension(R.dimen.space_video_online_preview_exit_full_screen_icon_margin_left);
            int exitFullScreenIconMarginTop = (int)mActivity.getResources().getDimension(R.dimen.space_video_online_preview_exit_full_screen_icon_margin_top);
            exitFullScreenIconLayoutParams.setMargins(exitFullScreenIconMarginLeft, exitFullScreenIconMarginTop, 0, 0);
            int exitFullScreenPadding = (int)mActivity.getResources()
                .getDimension(R.dimen.space_video_online_preview_exit_full_screen_icon_padding);
            exitFullScreenIcon.setPadding(exitFullScreenPadding, exitFullScreenPadding, exitFullScreenPadding, exitFullScreenPadding);
            mContainerView.addView(exitFullScreenIcon, exitFullScreenIconLayoutParams);

            // The icon starts hidden and stays GONE outside full screen;
            // doWhenEnterFullScreenFinish is what shows it.
            exitFullScreenIcon.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    protected void setGestureDetector() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55160")) {
            ipChange.ipc$dispatch("55160", new Object[]{this});
        } else if (mContainerView != null && previewType == 1) {
            mContainerView.setGestureDetector(new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "55108")) {
                        return ((Boolean)ipChange.ipc$dispatch("55108", new Object[]{this, e})).booleanValue();
                    } else if (mWebViewWrapper != null && mWebViewWrapper.getVisibility() == View.VISIBLE) {
                        // 在可预览的范围内点击才会触发进入全屏
                        if (e != null && isTouchInsideContentArea(e.getY())) {
                            // Full screen is entered only while the shared screen state is 0; a
                            // pending exit tap is consumed here instead. The flag stays set if the
                            // tap lands outside the content area or the state is not 0.
                            if (mScreenState.get() == 0) {
                                if (exitTapPending) {
                                    exitTapPending = false;
                                } else {
                                    enterToFullScreen();
                                }
                            }
                            // Every branch returns the base listener's result, so entering full
                            // screen does not change whether the tap counts as handled.
                            return super.onSingleTapConfirmed(e);
                        } else {
                            return super.onSingleTapConfirmed(e);
                        }

                    } else {
                        return super.onSingleTapConfirmed(e);
                    }
                }
            }));
        }

    }

    @Override
    public boolean updateCurrentScreenOrientation(int newOrientation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55165")) {
            return ((Boolean)ipChange.ipc$dispatch("55165", new Object[]{this, new Integer(newOrientation)})).booleanValue();
        }
        super.updateCurrentScreenOrientation(newOrientation);
        // Portrait uses the 6_5 color and shows the icon. Landscape uses 6_6, makes the icon
        // INVISIBLE and forces the screen state to 2, which also stops taps from entering full
        // screen until the state changes.
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            changeStatusBarColor(R.color.uidic_global_color_6_5);
            ActivityUtils.setViewVisible(exitFullScreenIcon, View.VISIBLE);
        } else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeStatusBarColor(R.color.uidic_global_color_6_6);
            ActivityUtils.setViewVisible(exitFullScreenIcon, View.INVISIBLE);
            mScreenState.set(2);
        }

        // The base method's return value is ignored, and false is always returned.
        return false;
    }

    @Override
    protected boolean isNeedForcePreviewContentBelowTopView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55154")) {
            return ((Boolean)ipChange.ipc$dispatch("55154", new Object[]{this})).booleanValue();
        }
        // Audio previews opt out of forcing the content below the top view.
        return false;
    }
}
