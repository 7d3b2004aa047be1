/*
 * Extends the live-video control view for VR streams with a one-time VR guide and unsupported-VR
 * views. For VR videos, initView adds a hidden guide widget to the info container and, when a
 * player environment exists, a VR-unsupported background view. initFunctions always adds a
 * VRUnSupportFunctionController. At rendering start a VRGuideHelper is created lazily to drive the
 * guide, and the article's local extras record that the guide was shown. Event 40001 hides the
 * guide and arms a one-shot touch-intercept flag that shouldInterceptTouch consumes.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.live.VRLiveGuideWidget;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.VRGuideHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.VRUnSupportFunctionController;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 沉浸式-直播视频 Controller View
 */
public class ImmersiveVrLiveControllerView extends ImmersiveLiveVideoControlView {

    private static final String TAG = ImmersiveVrLiveControllerView.class.getSimpleName();
    /**
     * Stays null until the first rendering start, so earlier hide calls do nothing.
     */
    private VRGuideHelper vrGuideHelper = null;
    /**
     * Set by event 40001 and cleared on the next shouldInterceptTouch query.
     */
    private boolean interceptTouch;

    public ImmersiveVrLiveControllerView(Context context, IVideoProvider videoProvider,
            IObserver observer) {
        super(context, videoProvider, observer, null);
    }

    /**
     * Stays null for non-VR videos; the helper is then built with a null widget.
     */
    private VRLiveGuideWidget vrLiveGuideWidget;

    private void initVrViews(){
        if(!VideoUtils.isVRVideo(mPlayerEnv)){
            return;
        }
        vrLiveGuideWidget = new VRLiveGuideWidget(mContext);
        vrLiveGuideWidget.setGuideTitle(ResHelper.getString(R.string.st_vr_live_guide_title));
        vrLiveGuideWidget.setGuideSubTitle(ResHelper.getString(R.string.st_lark_vr_live_guide_subtitle));
        FrameLayout.LayoutParams
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vrLiveGuideWidget.setObserver(this);
        // Starts hidden; only the guide helper shows it.
        vrLiveGuideWidget.setVisibility(View.GONE);
        vrLiveGuideWidget.setLayoutParams(layoutParams);
        mPlayerInfoContainer.addView(vrLiveGuideWidget);

        FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(mPlayerEnv != null) {
            AbstractViewController abstractViewController = PlayerContollerFactory
                    .createVrUnSupportView(mContext, mPlayerEnv, VideoSource.BizType.BIZ_TYPE_BAILING_LIVE);
            mPlayerContainer.addView(abstractViewController.getView(), bgLayoutParams);
        }
    }

    @Override
    public boolean handleEvent(int event, EventParams data, @Nullable EventParams reply) {
        super.handleEvent(event, data, reply);
        if (event == 40001) {
            interceptTouch = true;
            hideVRGuideView();
        }
        // Returns false for every event, whatever the parent returned.
        return false;
    }

    @Override
    public void hideCustomView() {
        // Replaces the parent behaviour entirely: no super call, only the guide is hidden.
        hideVRGuideView();
    }

    public void hideVRGuideView(){
        if(vrGuideHelper != null){
            vrGuideHelper.hideVRGuideView();
        }
    }

    @Override
    public void initFunctions() {
        super.initFunctions();
        mPlayerContainer.addView(new VRUnSupportFunctionController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
    }

    @Override
    public void initView() {
        super.initView();
        initVrViews();
    }

    @Override
    public void notifyRenderingStart() {
        AssertUtil.mustInUiThread();
        updateVRGuideView();
        // The guide state is updated before the parent handles rendering start.
        super.notifyRenderingStart();
    }

    @Override
    public void reset() {
        super.reset();
        hideVRGuideView();
    }

    @Override
    public boolean shouldInterceptTouch() {
        // Read-and-clear: after one event 40001, only the first query returns true.
        boolean result = interceptTouch;
        interceptTouch = false;
        return result;
    }

    private void updateVRGuideView() {
        if (vrGuideHelper == null) {
            vrGuideHelper = new VRGuideHelper(vrLiveGuideWidget, mPlayerEnv);
        }
        boolean showFlag = false;
        // On the first rendering the key is absent, so the helper gets false and the key is then
        // written as "true". Every later rendering of the same article passes true.
        if (mArticle.getLocalExt() != null && Boolean.TRUE.toString().equals(mArticle.getLocalExt().get("has_show_vr_guide"))) {
            showFlag =true;
        }
        vrGuideHelper.showVRGuideView(showFlag);
        if (!showFlag) {
            Map<String, String> localExt = mArticle.getLocalExt();
            if (localExt == null) {
                localExt = new HashMap<>();
            }else {
                // The extras are copied into a new HashMap before the key is added, so the
                // article's previous map object is never modified.
                localExt = new HashMap<>(localExt);
            }
            localExt.put("has_show_vr_guide", Boolean.TRUE.toString());
            mArticle.setLocalExt(localExt);
        }
    }
}
