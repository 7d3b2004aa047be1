/*
 * Shows the speed guide widget the first time it is requested for a non-VR video with the guide
 * enabled, then hides it six seconds later. A global preference flag records that first display,
 * so later calls only hide the widget. While the guide is shown, the observer is asked to pause
 * screen rotation under the guide's key, and hiding asks it to resume. showSpeedGuideView reads
 * the VR and enabled values cached by the constructor or the last refreshData call.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.view.View;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveSpeedGuideWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoUtils;

public class SpeedGuideHelper {
    public static final String SPEED_GUIDE_SHOWED_KEY = "speed_guide_showed";

    private ImmersiveSpeedGuideWidget guideWidget;
    private boolean isVRVideo;
    private IObserver observer;

    private boolean speedGuideEnabled;

    private Runnable hideRunnable;

    /**
     * The runnable is created once and reused, so removeCallbacks in hideGuideView matches the
     * instance posted by showSpeedGuideView.
     */
    private Runnable getHideRunnable() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hideGuideView();
                }
            };
        }
        return hideRunnable;
    }

    public void hideGuideView() {
        if (guideWidget != null) {
            ScreenRotateUtil.handleResumeScreenRotateEvent(observer, EventParamsKey.IMMERSIVE_SPEED_GUIDE_SHOW_LISTENER);
            guideWidget.removeCallbacks(hideRunnable);
            guideWidget.setVisibility(View.GONE);
        }
    }

    public SpeedGuideHelper(ImmersiveSpeedGuideWidget guideWidget, IVideoEnv env, boolean speedGuideEnabled) {
        this.guideWidget = guideWidget;
        refreshData(env, speedGuideEnabled);
    }

    public void refreshData(IVideoEnv env, boolean speedGuideEnabled) {
        this.isVRVideo = VideoUtils.isVRVideo(env);
        this.speedGuideEnabled = speedGuideEnabled;
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    public void showSpeedGuideView() {
        if (guideWidget == null) {
            return;
        }
        if (isVRVideo || !speedGuideEnabled) {
            hideGuideView();
            return;
        }
        //首次显示，6秒后隐藏
        if (!STSharedPreferences.getGlobalSP().getBoolean(SPEED_GUIDE_SHOWED_KEY, false)) {
            ScreenRotateUtil.handlePauseScreenRotateEvent(observer, EventParamsKey.IMMERSIVE_SPEED_GUIDE_SHOW_LISTENER);
            guideWidget.setVisibility(View.VISIBLE);
            guideWidget.postDelayed(getHideRunnable(), 6000L);
            STSharedPreferences.getGlobalSP().setBoolean(SPEED_GUIDE_SHOWED_KEY, true);
        } else {
            hideGuideView();
        }
    }
}
