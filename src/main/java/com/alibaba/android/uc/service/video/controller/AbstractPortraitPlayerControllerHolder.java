/*
 * Builds the portrait player's control layer: one FrameLayout holding a cover view, VR guide views
 * for VR videos, and a stack of function controllers, all created in the constructor in the order
 * initView, initFunction, register. A render-start callback lazily builds the VR guide helper and
 * shows the guide. It is hidden when the floating mode leaves CommonModel, when event 40001
 * arrives, or when hideVRGuideView is called. release runs the base release, then recursively
 * releases every AbstractFunctionController in the view tree, then removes both listeners. Most
 * methods first hand the call to $ipChange when the instant runtime reports support for their key.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.live.VRLiveGuideWidget;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.VRGuideHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.function.VRUnSupportFunctionController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.PlayerCoverView;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

/**
 * 竖屏控制器Holder
 */

public class AbstractPortraitPlayerControllerHolder extends AbstractViewController<Void> {
    private static transient IpChange $ipChange;
    protected PlayerCoverView mCover;
    /**
     * Root returned by getView; every cover, guide and controller view is added to it, so it must
     * exist before initVRGuide and initFunction run.
     */
    protected FrameLayout mContainer;
    protected IVideoView mPlayer;

    /**
     * Stays null until the first rendering start, which is why each hide path checks it first.
     */
    private VRGuideHelper guideHelper = null;

    /**
     * Assigned only for VR videos; for other videos it stays null, and showVRGuide still hands
     * that null to the helper.
     */
    private VRLiveGuideWidget guideWidget;

    /**
     * Fires on each rendering start, so the guide is shown once frames begin to draw, not when the
     * holder is built.
     */
    private PlayerCallBack.RenderListener renderListener = new PlayerCallBack.RenderListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyRenderingStart() {
            if (AndroidInstantRuntime.support($ipChange, "97207")) {
                $ipChange.ipc$dispatch("97207", new Object[]{this});
                return;
            }
            showVRGuide();
        }
    };

    private StateChangedListener stateListener = new StateChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyStateChanged(Class<? extends IState> c, IState o, IState n) {
            if (AndroidInstantRuntime.support($ipChange, "97208")) {
                $ipChange.ipc$dispatch("97208", new Object[]{this, c, o, n});
                return;
            }
            // Only the new state is checked: any floating mode other than CommonModel hides the
            // guide, and the class and old state are ignored.
            if (n != PlayerExtendStateData.FloatingModelStatus.CommonModel) {
                if (guideHelper != null) {
                    guideHelper.hideVRGuideView();
                }
            }
        }
    };

    public AbstractPortraitPlayerControllerHolder(Context context, IVideoView player, IObserver parent, IVideoEnv env) {
        // Order matters: super supplies mContext and mPlayerEnv, initView creates mContainer, and
        // initFunction adds to that container. Subclass overrides of initFunction and register run
        // here, before the subclass's own field initializers.
        super(context, parent, env);
        this.mPlayer = player;
        initView();
        initFunction();
        register();
    }

    private void showVRGuide() {
        if (AndroidInstantRuntime.support($ipChange, "97209")) {
            $ipChange.ipc$dispatch("97209", new Object[]{this});
            return;
        }
        // The helper is built once and reused on later rendering starts.
        if (guideHelper == null) {
            guideHelper = new VRGuideHelper(guideWidget, mPlayerEnv);
        }
        guideHelper.showVRGuideView(false);
    }

    private void initVRGuide() {
        if (AndroidInstantRuntime.support($ipChange, "97210")) {
            $ipChange.ipc$dispatch("97210", new Object[]{this});
            return;
        }
        // Non-VR videos get no guide widget and no unsupported-VR view.
        if (!VideoUtils.isVRVideo(mPlayerEnv)) {
            return;
        }
        //以下为vr引导蒙层
        guideWidget = new VRLiveGuideWidget(mContext);
        guideWidget.setGuideTitle(ResHelper.getString(R.string.st_vr_video_guide_title));
        guideWidget.setGuideSubTitle(ResHelper.getString(R.string.st_lark_vr_guide_subtitle));
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guideWidget.setObserver(this);
        // Starts hidden; the helper decides when to show it.
        guideWidget.setVisibility(View.GONE);
        guideWidget.setLayoutParams(params);
        // Added after the cover, so the FrameLayout draws it above the cover.
        mContainer.addView(guideWidget);

        //以下非线上播放vr视频暂不支持蒙层
        FrameLayout.LayoutParams unSupportVrParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The guide widget is added even when the env is null, but the unsupported-VR view needs
        // the env and is skipped without it.
        if (mPlayerEnv != null) {
            AbstractViewController vrUnSupportView = PlayerContollerFactory.createVrUnSupportView(mContext, mPlayerEnv, VideoSource.BizType.BIZ_TYPE_BAILING);
            mContainer.addView(vrUnSupportView.getView(), unSupportVrParams);
        }
    }

    /**
     * 递归释放view树中的AbstractFunctionController
     */
    private void releaseViewTree(View view) {
        if (AndroidInstantRuntime.support($ipChange, "97211")) {
            $ipChange.ipc$dispatch("97211", new Object[]{this, view});
            return;
        }
        // Ends the recursion at missing children and makes a null root a no-op.
        if (view == null) {
            return;
        }
        // A view that is both a function controller and a ViewGroup is released, then its children
        // are walked too.
        if (view instanceof AbstractFunctionController) {
            ((AbstractFunctionController)view).release();
        }
        if (view instanceof ViewGroup) {
            // For example, from the container the walk reaches PositionController,
            // ExternalStatusController, MonitorController and the others, releasing each.
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                releaseViewTree(((ViewGroup)view).getChildAt(i));
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "97218")) {
            $ipChange.ipc$dispatch("97218", new Object[]{this});
            return;
        }
        mContainer = new FrameLayout(mContext);
        mContainer.setId(PlayerViewId.VIDEO_MANIPULATOR);
        mContainer.setTag("function_parent_tag");
        mCover = new PlayerCoverView(mContext, mPlayerEnv);
        FrameLayout.LayoutParams coverLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The cover goes in first, so every view added later draws on top of it.
        mContainer.addView(mCover.getView(), coverLayoutParam);

        initVRGuide();

        // onThemeChanged does nothing here, so this call matters only when a subclass overrides
        // it.
        refresh();
        onThemeChanged();
    }

    @Override
    public View getView() {
        if (AndroidInstantRuntime.support($ipChange, "97212")) {
            return (View)$ipChange.ipc$dispatch("97212", new Object[]{this});
        }
        return mContainer;
    }

    @Override
    public boolean handleEvent(int type, EventParams paramsIn, @Nullable EventParams paramsOut) {
        if (AndroidInstantRuntime.support($ipChange, "97213")) {
            return (boolean)$ipChange.ipc$dispatch("97213", new Object[]{this, type, paramsIn, paramsOut});
        }
        // VR引导蒙层触摸事件
        if (type == 40001) {
            hideVRGuideView();
        }
        return false;
    }

    public void hideVRGuideView() {
        if (AndroidInstantRuntime.support($ipChange, "97214")) {
            $ipChange.ipc$dispatch("97214", new Object[]{this});
            return;
        }
        if (guideHelper != null) {
            guideHelper.hideVRGuideView();
        }
    }

    protected void initFunction() {
        if (AndroidInstantRuntime.support($ipChange, "97216")) {
            $ipChange.ipc$dispatch("97216", new Object[]{this});
            return;
        }
        // The order of addView sets drawing order: each later controller sits above the earlier
        // ones.
        mContainer.addView(new PositionController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new ExternalStatusController(mContext, mPlayer, mPlayerEnv));

        mContainer.addView(new MonitorController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new VRUnSupportFunctionController(mContext, mPlayer, mPlayerEnv));
        // The attribute controller is added only while position tracking is enabled.
        if (StatDataUtils.enablePositionTracker()) {
            mContainer.addView(new VideoViewAttributeController(mContext, mPlayer, mPlayerEnv));
        }
    }

    protected void register() {
        if (AndroidInstantRuntime.support($ipChange, "97221")) {
            $ipChange.ipc$dispatch("97221", new Object[]{this});
            return;
        }
        IVideoEnv envTemp = mPlayerEnv;
        // Without the env or its callback the render listener is never registered, so the VR guide
        // is never shown.
        if (envTemp != null && envTemp.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.RenderListener.class, renderListener);
        }
        IPlayerEnv playerEnvTemp = mPlayerEnv;
        // Only floating-mode changes are listened to; other states never reach stateListener.
        if (playerEnvTemp != null && playerEnvTemp.getStateManager() != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.FloatingModelStatus.class, stateListener);
        }
    }

    @Override
    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "97222")) {
            $ipChange.ipc$dispatch("97222", new Object[]{this});
            return;
        }
        // Controllers in the tree are released before the listeners are removed, so a callback
        // arriving during release can still reach this holder.
        super.release();
        releaseViewTree(getView());
        unregister();
    }

    protected void unregister() {
        if (AndroidInstantRuntime.support($ipChange, "97223")) {
            $ipChange.ipc$dispatch("97223", new Object[]{this});
            return;
        }
        IVideoEnv envTemp = mPlayerEnv;
        // Uses the same null checks as register, so only a listener that could have been
        // registered is removed.
        if (envTemp != null && envTemp.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.RenderListener.class, renderListener);
        }
        IPlayerEnv playerEnvTemp = mPlayerEnv;
        if (playerEnvTemp != null && playerEnvTemp.getStateManager() != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.FloatingModelStatus.class, stateListener);
        }
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStateList) {
        if (AndroidInstantRuntime.support($ipChange, "97215")) {
            $ipChange.ipc$dispatch("97215", new Object[]{this, concernedStateList});
            return;
        }
        //不关注任何状态
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<Void> data) {
        if (AndroidInstantRuntime.support($ipChange, "97217")) {
            $ipChange.ipc$dispatch("97217", new Object[]{this, data});
            return;
        }
    }

    @Override
    public void onThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "97219")) {
            $ipChange.ipc$dispatch("97219", new Object[]{this});
            return;
        }
    }

    @Override
    public boolean processCommand(int commandid, EventParams input, EventParams result) {
        if (AndroidInstantRuntime.support($ipChange, "97220")) {
            return (boolean)$ipChange.ipc$dispatch("97220", new Object[]{this, commandid, input, result});
        }
        // Handles no command and always answers false.
        return false;
    }
}
