/*
 * Builds a video-specific web-view preview on top of the base file preview wrapper. During init it
 * adds an icon button to the container that exits full screen, and each full-screen transition
 * hook switches the status bar color and the button's visibility. When previewMode equals 1, full
 * screen is entered automatically 300 ms after the page finishes loading and again on confirmed
 * single taps between the top and bottom bars. Before handing off to the superclass, preview
 * writes session and access-token cookies. The shared ignoreNextTap flag links the button click to
 * the tap handler.
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.widget.SpaceDetailPageView;
import com.alibaba.dingtalk.runtimebase.UCCookieManager;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.wukong.auth.WKAuthProxy;
import com.selrovel.protocol.android.LWP;
import com.uc.webview.export.CookieManager;

public class VideoFilePreviewWebViewWrapper extends FilePreviewWebViewWrapper {

    /**
     * Used as the trace tag when writing the cookies fails in preview.
     */
    private final String tag = "VideoFilePreviewWebViewWrapper";
    /**
     * Compared only against 1: that value turns on auto full screen after loading and the tap
     * gesture detector, and any other value turns both off.
     */
    private int previewMode;
    /**
     * Created and added to the container in init; it stays null if init returns false before
     * reaching that point.
     */
    private ImageView exitFullScreenButton;

    public VideoFilePreviewWebViewWrapper(DentryModel fileModel, int previewMode) {
        super(fileModel);
        this.previewMode = previewMode;
    }

    /**
     * Set by the exit button's click and cleared only by the tap handler, so the next qualifying
     * tap in screen state 0 is swallowed instead of re-entering full screen.
     */
    private boolean ignoreNextTap = false;

    @Override
    protected boolean isNeedForcePreviewContentBelowTopView() {
        return false;
    }

    @Override
    protected void doExtraWhenWebViewLoadingFinish() {
        if (this.previewMode != 1) {
            return;
        }
        // The 300 ms delay means the activity can be gone by the time this runs, hence the
        // destroyed check before enterToFullScreen.
        MainLooperHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isDestroyed(mActivity)) {
                    return;
                }

                enterToFullScreen();
            }
        }, 300);
    }

    /**
     * True only when both bars exist and are visible and y lies strictly between the top bar's
     * bottom edge and the bottom bar's top edge. Example: top bar at y=0 with height 100 and
     * bottom bar at y=1700 give false at 100, true at 101 and false at 1700. If either bar is
     * hidden the result is false.
     */
    private boolean isTouchInsideContent(float tapPositionY) {
        return mTopView != null && mBottomView != null
                && mTopView.getVisibility() == View.VISIBLE
                && mBottomView.getVisibility() == View.VISIBLE
                && !(tapPositionY <= (mTopView.getY() + mTopView.getHeight()))
                && !(tapPositionY >= mBottomView.getY());
    }

    @Override
    protected void doWhenEnterFullScreenBegin() {
        super.doWhenEnterFullScreenBegin();
    }

    @Override
    protected void doWhenEnterFullScreenFinish() {
        super.doWhenEnterFullScreenFinish();
        // The status bar gets color 6_6 while in full screen; exiting restores 6_5.
        changeStatusBarColor(R.color.uidic_global_color_6_6);
        ActivityUtils.setViewVisible(exitFullScreenButton, View.VISIBLE);
    }

    @Override
    protected void doWhenExitFullScreenBegin() {
        super.doWhenExitFullScreenBegin();
        changeStatusBarColor(R.color.uidic_global_color_6_5);
        // The button is INVISIBLE during the exit transition, keeping its layout slot, and becomes
        // GONE only when the exit finishes.
        ActivityUtils.setViewVisible(exitFullScreenButton, View.INVISIBLE);
    }

    @Override
    protected void doWhenExitFullScreenFinish() {
        super.doWhenExitFullScreenFinish();
        ActivityUtils.setViewVisible(exitFullScreenButton, View.GONE);
    }

    @Override
    public boolean init(Activity activity, FilePreviewRootView containerView,
                        View topView, View bottomView,
                        String offlinePath) {
        // The superclass must succeed first, and its failure is passed on as false; the two fields
        // checked next are required to add the button.
        if (!super.init(activity, containerView, topView, bottomView, offlinePath)) {
            return false;
        }

        if (mContainerView == null || this.mWebViewWrapper == null) {
            return false;
        }

        // Add exit full screen button here
        DtIconFontDrawable icon = new DtIconFontDrawable(mActivity.getString(R.string.icon_minimize),
                mActivity.getResources().getColor(R.color.ui_common_white_icon_bg));
        // The dimension is resolved to pixels and truncated to int; it sizes the square button.
        final int buttonSize =(int) mActivity.getResources().getDimension(R.dimen.space_video_online_preview_exit_full_screen_icon_size) ;

        exitFullScreenButton = new ImageView(mActivity);
        exitFullScreenButton.setImageDrawable(icon);
        exitFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFromFullScreen();

                // Raised after exiting so that the tap handler skips its next qualifying tap
                // rather than entering full screen again right away.
                ignoreNextTap = true;
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // Pins the button to the container's top-left corner, offset by the left and top margins
        // read from resources.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins((int)mActivity.getResources().getDimension(R.dimen.space_video_online_preview_exit_full_screen_icon_margin_left),
                (int)mActivity.getResources().getDimension(R.dimen.space_video_online_preview_exit_full_screen_icon_margin_top),
                0,
                0);
        int padding = (int) mActivity.getResources().getDimension(R.dimen.space_video_online_preview_exit_full_screen_icon_padding);
        exitFullScreenButton.setPadding(padding, padding, padding, padding);
        mContainerView.addView(exitFullScreenButton, layoutParams);
        // Starts hidden; it is shown only when an enter-full-screen transition finishes or the
        // orientation update below makes it visible.
        exitFullScreenButton.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void preview(Activity activity, String path, SpaceDetailPageView parentView, View bottomView) {
        // Any exception while setting cookies is only traced, and the preview still goes ahead.
        try {
            String sessionId = LWP.getSessionId();
            // With an empty session id no cookies are written at all, including the access-token
            // ones.
            if (!TextUtils.isEmpty(sessionId)) {
                // For example, session id "abc" yields "dd_sid=abc; HttpOnly; secure".
                String cookieValue = StringUtils.getAppendString("dd_sid=", sessionId, "; HttpOnly; secure");
                CookieManager.getInstance().setCookie("https://preview.study-app.example", cookieValue);
                CookieManager.getInstance().setCookie("https://pre-preview.staging-host.example", cookieValue);
                // The access token and device id are read again for each host.
                UCCookieManager.setUCCookieWithAccessToken("https://preview.study-app.example", WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId());
                UCCookieManager.setUCCookieWithAccessToken("https://pre-preview.staging-host.example", WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId());
                UCCookieManager.setUCCookieWithAccessToken("https://down.study-app.example", WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId());
                UCCookieManager.setUCCookieWithAccessToken("https://down-pre.staging-host.example", WKAuthProxy.getAccessToken(), WKAuthProxy.getDeviceId());
            }
        } catch (Exception e) {
            TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription(StringUtils.getAppendString("video file preview: ", path), "", "set cookie failed", e));
        }

        // Runs after the cookies are in place, whether or not writing them succeeded.
        super.preview(activity, path, parentView, bottomView);
    }

    @Override
    protected void setGestureDetector() {
        // Without a container, or when previewMode is not 1, no detector is installed and taps
        // never enter full screen.
        if (mContainerView == null || previewMode != 1) {
            return;
        }
        mContainerView.setGestureDetector(new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps are ignored for full-screen purposes while the web view is hidden.
                if (mWebViewWrapper == null || mWebViewWrapper.getVisibility() != View.VISIBLE) {
                    return super.onSingleTapConfirmed(e);
                }

                if (e == null || !isTouchInsideContent(e.getY())) {
                    return super.onSingleTapConfirmed(e);
                }

                // Only state 0 enters full screen, and only this branch consumes ignoreNextTap, so
                // a flag raised in another state waits for the next state-0 tap.
                if (mScreenState.get() == 0) {
                    if (ignoreNextTap) {
                        ignoreNextTap = false;
                    } else {
                        enterToFullScreen();
                    }
                }

                return super.onSingleTapConfirmed(e);
            }
        }));
    }

    @Override
    public boolean updateCurrentScreenOrientation(int oldScreenOrientationMode) {
        // The superclass result is ignored; this override always returns true.
        super.updateCurrentScreenOrientation(oldScreenOrientationMode);

        changeStatusBarColor(R.color.uidic_global_color_6_6);

        // When the old mode is 1 only the button is shown; otherwise both bars are hidden, the
        // button becomes INVISIBLE and the screen state is forced to 2.
        if (oldScreenOrientationMode == 1) {
            ActivityUtils.setViewVisible(exitFullScreenButton, View.VISIBLE);
        } else {
            ActivityUtils.setViewVisible(mBottomView, View.GONE);
            ActivityUtils.setViewVisible(mTopView, View.GONE);
            ActivityUtils.setViewVisible(exitFullScreenButton, View.INVISIBLE);
            mScreenState.set(2);
        } return true;
    }
}
