/*
 * Shows a VR guide widget for three seconds when the current video is VR, using a show rule picked
 * by a remote strategy value. refreshPlayEnv caches whether the video is VR, and showVRGuideView
 * reads that cache, so refreshPlayEnv must run again whenever the player environment changes.
 * Showing the guide posts one reused Runnable that hides it after 3000 ms, and hideVRGuideView
 * cancels that pending Runnable before hiding.
 */
package com.alibaba.android.uc.service.web.extrabiz.videolanding;

import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.live.VRLiveGuideWidget;
import com.alibaba.android.uc.business.liveroom.LiveRoomWindow;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VRAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

public class VRGuideHelper {

    private VRLiveGuideWidget guideWidget;
    private boolean isVrVideo;
    /**
     * Records whether strategy 1 has already shown the guide; the Boolean argument of
     * showVRGuideView can overwrite it.
     */
    private boolean guideShown = false;
    private Runnable hideGuideTask;

    public VRGuideHelper(VRLiveGuideWidget guideWidget, IVideoEnv playerEnv) {

        this.guideWidget = guideWidget;

        refreshPlayEnv(playerEnv);
    }

    /**
     * Creates the hide task once and reuses it, so removeCallbacks in hideVRGuideView cancels the
     * same instance that was posted.
     */
    private Runnable getHideGuideTask() {

        if(hideGuideTask == null){
            hideGuideTask = new Runnable() {
                @Override
                public void run() {
                    hideVRGuideView();
                }
            };
        }

        return hideGuideTask;
    }

    public void hideVRGuideView(){

        if(guideWidget != null){

            guideWidget.removeCallbacks(hideGuideTask);
            guideWidget.setVisibility(View.GONE);

        }
    }

    public void refreshPlayEnv(IVideoEnv playerEnv){

        isVrVideo = VideoUtils.isVRVideo(playerEnv);
    }

    public void showVRGuideView(){

        showVRGuideView(null);
    }

    public void showVRGuideView(@Nullable Boolean shown){

        if(null == guideWidget){
            return;
        }

        if(isVrVideo) {

            // A null argument keeps the stored flag; passing false lets strategy 1 show the guide
            // again.
            if(shown != null){
                this.guideShown = shown;
            }

            int guideStrategy = VRAguaConfigHelper.getVRGuideStrategy();
            // Strategy 1 shows the guide once per helper. Strategy 2 shows it only while the
            // static LiveRoomWindow flag is true, then clears that flag for every other reader.
            // Any other value hides the guide.
            switch (guideStrategy){
                case 1: {
                    if (!guideShown) {
                        guideWidget.setVisibility(View.VISIBLE);
                        guideWidget.postDelayed(getHideGuideTask(), 3 * 1000);
                        guideShown = true;
                    } else{
                        hideVRGuideView();
                    }
                    break;
                }
                case 2: {
                    if (LiveRoomWindow.VR_GUIDE_VIEW_SHOULD_SHOW) {
                        guideWidget.setVisibility(View.VISIBLE);
                        guideWidget.postDelayed(getHideGuideTask(), 3 * 1000);
                        LiveRoomWindow.VR_GUIDE_VIEW_SHOULD_SHOW = false;
                    }else{
                        hideVRGuideView();
                    }
                    break;
                }
                default: {

                    hideVRGuideView();

                    break;
                }
            }
        }else{
            hideVRGuideView();
        }
    }

}
