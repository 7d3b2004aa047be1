/*
 * Links an immersive window to the parallax back-swipe of its activity, unless the config value
 * enable_pause_video_when_slide is false (it defaults to true). The slide callback calls
 * handlePauseScreenRotateEvent at state 1 and handleResumeScreenRotateEvent at state 0. It also
 * pauses the video when a state-2 slide passes a configured threshold (default 0.75) or when the
 * slide finishes, at most once for each of the two. With onlyControlAudio set, only the rotation
 * calls run and the video is never paused here.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.app.Activity;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.utils.ViewUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;

public class ImmersiveSlideHelper {
    /**
     * When AndroidInstantRuntime.support is true for the method id, the call goes to $ipChange and
     * the body below is skipped.
     */
    private static transient IpChange $ipChange;

    public static void registerParallaxSlideCallback(final STImmersiveWindow immersiveWindow, final boolean onlyControlAudio) {
        if (AndroidInstantRuntime.support($ipChange, "71304")) {
            $ipChange.ipc$dispatch("71304", new Object[]{immersiveWindow, Boolean.valueOf(onlyControlAudio)});
            return;
        }
        if (!AguaEntry.getInstance().getDictValue("immersive_slide_config", "enable_pause_video_when_slide", true).booleanValue()) {
            return;
        }
        if (immersiveWindow != null && ViewUtils.isViewContextValid(immersiveWindow)) {
            // The window's context is cast to Activity to look up its ParallaxBackLayout; if there
            // is none, no callback is registered.
            ParallaxBackLayout backLayout = ParallaxHelper.getParallaxBackLayout((Activity) immersiveWindow.getContext());
            if (backLayout != null) {
                Logger.d("ImmersiveSlideHelper", "registerParallaxSlideCallback");
                backLayout.setSlideCallback(new ParallaxBackLayout.ParallaxSlideCallback() {
                    private static transient IpChange $ipChange;
                    // Last state reported to onStateChanged; onPositionChanged acts only while it
                    // is 2.
                    private int slideState;
                    // Each flag lets its own pause happen once for the life of this callback;
                    // nothing resets either flag.
                    boolean finishedPaused;
                    boolean positionPaused;

                    @Override
                    public void onStateChanged(int state) {
                        if (AndroidInstantRuntime.support($ipChange, "71298")) {
                            $ipChange.ipc$dispatch("71298", new Object[]{this, Integer.valueOf(state)});
                            return;
                        }
                        slideState = state;
                        Logger.d("ImmersiveSlideHelper", "onStateChanged " + slideState);
                        if (state == 1) {
                            immersiveWindow.handlePauseScreenRotateEvent();
                        } else if (state == 0) {
                            immersiveWindow.handleResumeScreenRotateEvent();
                        }
                    }

                    @Override
                    public void onPositionChanged(float threshold) {
                        if (AndroidInstantRuntime.support($ipChange, "71293")) {
                            $ipChange.ipc$dispatch("71293", new Object[]{this, Float.valueOf(threshold)});
                            return;
                        }
                        // The threshold config is read again on every position update. Example:
                        // with the default 0.75, a position of 0.8 in state 2 pauses the video,
                        // while 0.7 does not.
                        if (slideState == 2 && ((double) threshold) > AguaEntry.getInstance().getDictValue("immersive_slide_config", "pause_video_slide_threshold", Double.valueOf(0.75d)).doubleValue() && immersiveWindow != null && !positionPaused && !onlyControlAudio) {
                            Logger.d("ImmersiveSlideHelper", "pauseVideo when " + threshold);
                            positionPaused = true;
                            immersiveWindow.pauseVideo();
                        }
                    }

                    // Pauses the video when the slide completes, unless a finished-slide pause
                    // already happened or onlyControlAudio is set; a pause from the position
                    // threshold does not block this one.
                    public void onSlideFinished() {
                        if (AndroidInstantRuntime.support($ipChange, "71297")) {
                            $ipChange.ipc$dispatch("71297", new Object[]{this});
                            return;
                        }
                        if (!(immersiveWindow == null || finishedPaused || onlyControlAudio)) {
                            Logger.d("ImmersiveSlideHelper", "pauseVideo when slideFinished");
                            finishedPaused = true;
                            immersiveWindow.pauseVideo();
                        }
                    }
                });
            }
        }
    }
}
