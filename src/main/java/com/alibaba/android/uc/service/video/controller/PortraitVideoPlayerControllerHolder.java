/*
 * Sets up the portrait (竖屏) player controls on top of VideoPlayerContolHolder. The constructor
 * replaces the observer with a MediaControlHandler, turns off the title marquee on attach and
 * clears the cover's default drawable. It also registers a PortraitPlayerVrTipsHelper over
 * mContainer, which release() unregisters. View visibility is declared as condition rows over
 * seven status dimensions, each followed by the StateInfo it binds. Switching to MiniScreen forces
 * hover off. Each method except the constructor first checks the static $ipChange hook and, when
 * it supports the method's id, hands the call to ipc$dispatch in place of its own body.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.android.uc.service.video.controller.utils.PortraitPlayerVrTipsHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.controller.function.ReusePlayerPositionController;
import com.calteno.open.video.controller.function.VRUnSupportFunctionController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData.DisplayStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.ExtendStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.FloatingModelStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.HoverStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.LockStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.MultiScreenConnectStatus;
import com.calteno.open.video.controller.state.PlayerExtendStateData.MultiScreenPlayStatus;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.handler.MediaControlHandler;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * 竖屏视频控制器
 */
public class PortraitVideoPlayerControllerHolder extends VideoPlayerContolHolder {
    private static transient IpChange $ipChange;

    /**
     * Created and registered at the end of the constructor and unregistered in release(); it is
     * built with mContainer, so it can only exist after the superclass has set up that container.
     */
    private final PortraitPlayerVrTipsHelper vrTipsHelper;

    /**
     * The order matters: super() builds the base views, and only then can mObserver, mTopBar and
     * mCover be touched. The VR helper is created last, so everything it is handed is already set
     * up.
     */
    public PortraitVideoPlayerControllerHolder(Context context, IVideoView videoView, IObserver observer, IVideoEnv videoEnv, PlayerSetting bean) {
        super(context, videoView, observer, videoEnv, bean);
        // Overwrites whatever observer the superclass installed, so events from this holder's
        // views go to a MediaControlHandler bound to this holder.
        mObserver = new MediaControlHandler(videoView, videoEnv, this);
        mTopBar.setNeedStartVideoTitleMarqueeWhenAttachedToWindow(false);
        setDefaultCover();

        vrTipsHelper = new PortraitPlayerVrTipsHelper(context, videoEnv, this, mContainer);
        vrTipsHelper.register();
    }

    /**
     * Removes the cover's default drawable, so no fallback image shows until a real cover is set.
     */
    private void setDefaultCover() {
        IpChange change = $ipChange;
        // When the hook supports id 97326, ipc$dispatch receives this instance and the local body
        // is skipped; the other methods follow the same pattern with their own ids.
        if (AndroidInstantRuntime.support(change, "97326")) {
            change.ipc$dispatch("97326", new Object[]{this});
            return;
        }
        mCover.setDefaultDrawable(null);
    }

    @Override
    public boolean handleEvent(int eventId, EventParams eventParams, EventParams commandResult) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "97324")){
            return (boolean) change.ipc$dispatch("97324", new Object[]{this,eventId,eventParams,commandResult});
        }
        // On event 40001 the VR guide is hidden before the event continues to the superclass,
        // which decides the return value. The null check matters because a final field is still
        // null until the constructor assigns it, which happens after super() returns.
        if (eventId == 40001){
            if (vrTipsHelper != null) {
                vrTipsHelper.hideVRGuideView();
            }
        }
        return super.handleEvent(eventId, eventParams, commandResult);
    }

    /**
     * Replaces the superclass's bottom-bar table with nine condition/StateInfo pairs. Each
     * condition lists display, hover, lock, extend, multi-screen connect, multi-screen play and
     * floating-model values, and values joined with | or inverted with ~ are bit masks. Only two
     * rows bind StateInfo(true, null). The first is full screen, hover on, unlocked, no extend,
     * disconnected, with a play status outside Stop, Completed and Error. The second is the same
     * display, hover, lock and extend values while connected. Mini screen, hover off and the
     * Definition or Line extend states all bind false.
     */
    @Override
    protected void handlePlayerBottomBarStateData(
        PlayerStateData<AbstractPlayerContolHolder.StateInfo> statePlayerStateData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97325")) {
            change.ipc$dispatch("97325", new Object[]{this, statePlayerStateData});
            return;
        }
        // 7态的排列
        statePlayerStateData.attachView(PlayerViewId.VIDEO_BOTTOM_BAR)
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), HoverStatus.HoverOff.value(),
                LockStatus.ALL, ExtendStatus.ALL, MultiScreenConnectStatus.ALL, MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))
            .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), HoverStatus.ALL, LockStatus.ALL,
                ExtendStatus.ALL, MultiScreenConnectStatus.ALL, MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(),
                LockStatus.Locked.value(),
                ~(ExtendStatus.Definition.value() | ExtendStatus.Line.value()),
                MultiScreenConnectStatus.ALL, MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(),
                LockStatus.UnLock.value(), ExtendStatus.None.value(),
                MultiScreenConnectStatus.MultiScreenConnecting.value(), MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
            .bindStateInfo(new StateInfo(false, null))
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(),
                LockStatus.UnLock.value(), ExtendStatus.None.value(),
                MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                MultiScreenPlayStatus.MultiScreenStop.value() | MultiScreenPlayStatus.MultiScreenCompleted.value(),
                PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
            .bindStateInfo(new StateInfo(false, null))
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(),
                LockStatus.UnLock.value(), ExtendStatus.None.value(),
                MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                ~(MultiScreenPlayStatus.MultiScreenStop.value() | MultiScreenPlayStatus.MultiScreenCompleted.value()
                    | MultiScreenPlayStatus.MultiScreenError.value()),
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(true, null))
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(),
                LockStatus.UnLock.value(), ExtendStatus.None.value(),
                MultiScreenConnectStatus.MultiScreenConnected.value(), MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(true, null))
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(),
                LockStatus.ALL, ExtendStatus.Definition.value(), MultiScreenConnectStatus.ALL, MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
            .bindStateInfo(new StateInfo(false, null))
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value(), LockStatus.ALL,
                ExtendStatus.Line.value(), MultiScreenConnectStatus.ALL, MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
            .bindStateInfo(new StateInfo(false, null));
    }

    /**
     * The superclass's function controllers are added first. The two extra controllers are then
     * added as child views of mContainer, so they are laid out above anything added before them.
     */
    @Override
    protected void initFunction() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97327")) {
            change.ipc$dispatch("97327", new Object[]{this});
            return;
        }
        super.initFunction();
        mContainer.addView(new ReusePlayerPositionController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new VRUnSupportFunctionController(mContext, mPlayer, mPlayerEnv));
    }

    /**
     * The superclass handles the change first. Only a move to MiniScreen then switches HoverStatus
     * to HoverOff, so hover does not stay on in the small player. The bottom-bar table already
     * binds false for MiniScreen whatever the hover state. If the environment or its state manager
     * is missing, the switch is skipped.
     */
    @Override
    public void notifyDisplayStateChanged(DisplayStatus oldDisplayStatus, DisplayStatus newDisplayStatus) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97330")) {
            change.ipc$dispatch("97330", new Object[]{this, oldDisplayStatus, newDisplayStatus});
            return;
        }
        super.notifyDisplayStateChanged(oldDisplayStatus, newDisplayStatus);
        if (newDisplayStatus == DisplayStatus.MiniScreen) {
            if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, HoverStatus.HoverOff);
            }
        }
    }

    /**
     * Keeps the superclass's rows and appends rows for two more views. The definition tips view
     * binds false in MiniScreen. The interactive container binds false in MiniScreen and true in
     * FullScreen, with every other dimension set to ALL in each row.
     */
    @Override
    protected void onInitPlayerStateData(
        PlayerStateData<AbstractPlayerContolHolder.StateInfo> stateData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97331")) {
            change.ipc$dispatch("97331", new Object[]{this, stateData});
            return;
        }
        super.onInitPlayerStateData(stateData);
        stateData
            .attachView(PlayerViewId.VIDEO_DEFINITION_TIPS_VIEW)
            .condition(DisplayStatus.MiniScreen.value(),
                HoverStatus.ALL,
                LockStatus.ALL,
                ExtendStatus.ALL,
                MultiScreenConnectStatus.ALL,
                MultiScreenPlayStatus.ALL,
                FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))
            .attachView(PlayerViewId.VIDEO_INTERACTIVE_CONTAINER)
            .condition(DisplayStatus.MiniScreen.value(), HoverStatus.ALL,LockStatus.ALL,ExtendStatus.ALL,MultiScreenConnectStatus.ALL
                ,MultiScreenPlayStatus.ALL
                ,FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(false, null))
            .condition(DisplayStatus.FullScreen.value(), HoverStatus.ALL,LockStatus.ALL,ExtendStatus.ALL,MultiScreenConnectStatus.ALL
                ,MultiScreenPlayStatus.ALL
                ,FloatingModelStatus.ALL)
            .bindStateInfo(new StateInfo(true, null));
    }

    /**
     * The superclass releases first, then the VR helper registered in the constructor is
     * unregistered.
     */
    @Override
    public void release() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97332")) {
            change.ipc$dispatch("97332", new Object[]{this});
            return;
        }
        super.release();
        if (vrTipsHelper != null) {
            vrTipsHelper.unregister();
        }
    }

    /**
     * The body is empty apart from the hook, so the superclass implementation is not run and no
     * extra view is added to the container.
     */
    @Override
    protected void addExtraView(FrameLayout container) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97322")) {
            change.ipc$dispatch("97322", new Object[]{this,container});
        }
    }

    /**
     * Left empty apart from the hook, so the superclass's mute-setting step is not performed for
     * this holder.
     */
    @Override
    public void addMuteSetting() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97323")) {
            change.ipc$dispatch("97323", new Object[]{this});
        }
    }

    /**
     * Without the hook this answers false, turning down the mute-play dialog controller.
     */
    @Override
    protected boolean needMutePlayDialogController() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "97328")){
            return (boolean) change.ipc$dispatch("97328",new Object[]{this});
        }
        return false;
    }

    /**
     * Returns false, so the superclass is told not to add its position controller; initFunction
     * adds a ReusePlayerPositionController instead.
     */
    @Override
    protected boolean needPositionController() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "97329")){
            return (boolean) change.ipc$dispatch("97329",new Object[]{this});
        }
        return false;
    }
}
