/*
 * For VR videos, adds a hidden VR guide widget and a VR-unsupported view to a given container,
 * shows the guide each time rendering starts while the player is in the common floating-model
 * state, and hides it when that state changes to anything else. The constructor builds the
 * widgets; register attaches the render and state listeners to the player environment, and
 * unregister detaches them. The VRGuideHelper that shows and hides the guide is created on the
 * first render start, so before then hide requests do nothing.
 */
package com.alibaba.android.uc.service.video.controller.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.live.VRLiveGuideWidget;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.VRGuideHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoUtils;

public class PortraitPlayerVrTipsHelper {
    private static transient IpChange $ipChange;
    protected ViewGroup mContainer;
    protected Context mContext;
    protected IObserver mObserver;
    protected IVideoEnv mPlayerEnv;
    /**
     * Runs on each render start and may show the guide again after it was hidden.
     */
    private PlayerCallBack.RenderListener renderListener = new PlayerCallBack.RenderListener() {
        private static transient IpChange $ipChange;

        public void notifyRenderingStart() {
            if (AndroidInstantRuntime.support($ipChange, "97615")) {
                $ipChange.ipc$dispatch("97615", new Object[]{this});
                return;
            }
            PortraitPlayerVrTipsHelper.this.showGuideIfCommonModel();
        }
    };
    private StateChangedListener stateListener = new StateChangedListener() {
        private static transient IpChange $ipChange;

        public void notifyStateChanged(Class<? extends IState> cls, IState iState, IState iState2) {
            if (!AndroidInstantRuntime.support($ipChange, "97616")) {
                // When the third state argument is anything other than CommonModel, the guide is
                // hidden; before the first render start no helper exists, so there is nothing to
                // hide.
                if (iState2 != PlayerExtendStateData.FloatingModelStatus.CommonModel && PortraitPlayerVrTipsHelper.this.vrGuideHelper != null) {
                    PortraitPlayerVrTipsHelper.this.vrGuideHelper.hideVRGuideView();
                }
                return;
            }
            $ipChange.ipc$dispatch("97616", new Object[]{this, cls, iState, iState2});
        }
    };
    /**
     * Stays null until showGuideIfCommonModel runs for the first time.
     */
    private VRGuideHelper vrGuideHelper = null;
    /**
     * Built only for VR videos, so it remains null otherwise.
     */
    private VRLiveGuideWidget vrGuideWidget;

    public PortraitPlayerVrTipsHelper(Context context, IVideoEnv iVideoEnv, IObserver iObserver, ViewGroup viewGroup) {
        this.mContext = context;
        this.mPlayerEnv = iVideoEnv;
        this.mObserver = iObserver;
        this.mContainer = viewGroup;
        // The widgets are built here so they are already in the container before register lets any
        // render callback arrive.
        createVRWidgets();
    }

    private void showGuideIfCommonModel() {
        if (AndroidInstantRuntime.support($ipChange, "97617")) {
            $ipChange.ipc$dispatch("97617", new Object[]{this});
            return;
        }
        // The helper is created once and reused; vrGuideWidget is passed as it stands, which is
        // null when createVRWidgets skipped a non-VR video.
        if (this.vrGuideHelper == null) {
            this.vrGuideHelper = new VRGuideHelper(this.vrGuideWidget, this.mPlayerEnv);
        }
        IPlayerEnv iPlayerEnv = this.mPlayerEnv;
        // A null environment or state manager skips showing; so does any floating-model state
        // other than CommonModel.
        if (iPlayerEnv != null && iPlayerEnv.getStateManager() != null && this.mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.CommonModel) {
            this.vrGuideHelper.showVRGuideView(Boolean.FALSE);
        }
    }

    public void createVRWidgets() {
        if (AndroidInstantRuntime.support($ipChange, "97618")) {
            $ipChange.ipc$dispatch("97618", new Object[]{this});
        } else if (VideoUtils.isVRVideo(this.mPlayerEnv)) {
            VRLiveGuideWidget vRLiveGuideWidget = new VRLiveGuideWidget(this.mContext);
            this.vrGuideWidget = vRLiveGuideWidget;
            vRLiveGuideWidget.setGuideTitle(ResHelper.getString(R.string.st_vr_video_guide_title));
            this.vrGuideWidget.setGuideSubTitle(ResHelper.getString(R.string.st_lark_vr_guide_subtitle));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.vrGuideWidget.setObserver(this.mObserver);
            // The widget stays hidden until the guide helper shows it.
            this.vrGuideWidget.setVisibility(View.GONE);
            this.vrGuideWidget.setLayoutParams(layoutParams);
            // The guide widget is added before the unsupported view, so with default child drawing
            // order the unsupported view is drawn above it.
            this.mContainer.addView(this.vrGuideWidget);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            IVideoEnv iVideoEnv = this.mPlayerEnv;
            if (iVideoEnv != null) {
                // This view is added only when the environment is non-null; it fills the
                // container, like the guide widget.
                this.mContainer.addView(PlayerContollerFactory.createVrUnSupportView(this.mContext, iVideoEnv, VideoSource.BizType.BIZ_TYPE_BAILING).getView(), layoutParams2);
            }
        }
    }

    public void hideVRGuideView() {
        if (AndroidInstantRuntime.support($ipChange, "97619")) {
            $ipChange.ipc$dispatch("97619", new Object[]{this});
            return;
        }
        VRGuideHelper vRGuideHelper = this.vrGuideHelper;
        if (vRGuideHelper != null) {
            // Does nothing before the first render start, because the helper is still null.
            vRGuideHelper.hideVRGuideView();
        }
    }

    /**
     * The listeners are fields, so unregister passes the same instances and can remove exactly
     * what this call added.
     */
    public void register() {
        if (AndroidInstantRuntime.support($ipChange, "97620")) {
            $ipChange.ipc$dispatch("97620", new Object[]{this});
            return;
        }
        IVideoEnv iVideoEnv = this.mPlayerEnv;
        if (!(iVideoEnv == null || iVideoEnv.getPlayerCallBack() == null)) {
            // Each registration is skipped on its own when its part of the environment is missing.
            this.mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.RenderListener.class, this.renderListener);
        }
        IPlayerEnv iPlayerEnv = this.mPlayerEnv;
        if (iPlayerEnv != null && iPlayerEnv.getStateManager() != null) {
            this.mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.FloatingModelStatus.class, this.stateListener);
        }
    }

    public void unregister() {
        if (AndroidInstantRuntime.support($ipChange, "97621")) {
            $ipChange.ipc$dispatch("97621", new Object[]{this});
            return;
        }
        IVideoEnv iVideoEnv = this.mPlayerEnv;
        if (!(iVideoEnv == null || iVideoEnv.getPlayerCallBack() == null)) {
            // These null checks match register's checks, so anything skipped there is skipped here
            // too.
            this.mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.RenderListener.class, this.renderListener);
        }
        IPlayerEnv iPlayerEnv = this.mPlayerEnv;
        if (iPlayerEnv != null && iPlayerEnv.getStateManager() != null) {
            this.mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.FloatingModelStatus.class, this.stateListener);
        }
    }
}
