package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.VRUnSupportFunctionController;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;

/**
 * 沉浸式-VR点播视频 Controller View: the normal immersive video controls, plus the "VR not
 * supported" views for a VR source on a device that cannot render it.
 */
public class ImmersiveVrVideoControlView extends ImmersiveVideoControlView {

    /** Whether the card asked for VR playback; kept for callers that read it after construction. */
    private final boolean vrFlag;

    private boolean vrViewsAdded;

    public ImmersiveVrVideoControlView(Context context, IVideoProvider videoProvider, IObserver observer, boolean vrFlag) {
        super(context, videoProvider, observer, false);
        this.vrFlag = vrFlag;
    }

    public boolean isVrFlag() {
        return vrFlag;
    }

    @Override
    public void initFunctions() {
        super.initFunctions();
        // Runs from the super constructor too, before vrFlag is set, so the source itself decides.
        if (mPlayerEnv != null && VideoUtils.isVRVideo(mPlayerEnv)) {
            mPlayerContainer.addView(new VRUnSupportFunctionController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        }
    }

    @Override
    public void initView() {
        super.initView();
        if (vrViewsAdded || mPlayerEnv == null || !VideoUtils.isVRVideo(mPlayerEnv)) {
            return;
        }
        vrViewsAdded = true;
        AbstractViewController unSupportView = PlayerContollerFactory
                .createVrUnSupportView(mContext, mPlayerEnv, VideoSource.BizType.BIZ_TYPE_BAILING);
        mPlayerContainer.addView(unSupportView.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
