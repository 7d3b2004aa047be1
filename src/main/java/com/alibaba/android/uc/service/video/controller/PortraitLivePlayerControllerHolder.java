/*
 * Portrait live variant of LivePlayerControlHolder that changes how the live holder behaves
 * through its overrides and its state tables. The constructor swaps in a MediaControlHandler as
 * the observer, clears the cover's default image, turns off the title marquee on attach, and gives
 * the definition tips view a fixed id so the state table can target it. A VR tips helper is
 * registered on mContainer at construction and unregistered in release, and event 40001 hides its
 * guide. Visibility rules are declared for the bottom bar and, in mini screen, for the definition
 * tips. Entering mini screen forces hover off through the environment's state manager.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;

import com.alibaba.android.uc.service.video.controller.utils.PortraitPlayerVrTipsHelper;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.function.VRUnSupportFunctionController;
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

public class PortraitLivePlayerControllerHolder extends LivePlayerControlHolder {
    /**
     * Final, but still null until the constructor assigns it, so the null checks in handleEvent
     * and release cover calls that come before that point.
     */
    private final PortraitPlayerVrTipsHelper vrTipsHelper;

    public PortraitLivePlayerControllerHolder(Context context, IVideoView iVideoView, IObserver observer, IVideoEnv videoEnv) {
        super(context, iVideoView, observer, videoEnv);
        // This replaces the observer the parent stored; the factory passes null for this type
        // anyway, and the handler is bound to this holder.
        mObserver = new MediaControlHandler(iVideoView, videoEnv, this);
        initCoverDrawable();
        mTopBar.setNeedStartVideoTitleMarqueeWhenAttachedToWindow(false);
        // This id is what attachView(VIDEO_DEFINITION_TIPS_VIEW) in onInitPlayerStateData matches.
        mDefinitionTipsView.setId(PlayerViewId.VIDEO_DEFINITION_TIPS_VIEW);

        // Created after super and the view setup above, because it needs mContainer and this
        // holder.
        vrTipsHelper = new PortraitPlayerVrTipsHelper(context, videoEnv, this, mContainer);
        vrTipsHelper.register();
    }

    private void initCoverDrawable() {
        // A null default drawable means the cover has no fallback image.
        mCover.setDefaultDrawable(null);
    }

    @Override
    public boolean handleEvent(int type, EventParams param1, EventParams param2) {
        // On event type 40001 the VR guide is hidden first; the event still goes to the parent
        // handler, and its result is returned unchanged.
        if (40001 == type) {
            if (null != vrTipsHelper) {
                vrTipsHelper.hideVRGuideView();
            }
        }
        return super.handleEvent(type, param1, param2);
    }

    /**
     * Left empty so that the parent's mute setting is not added for this player.
     */
    @Override
    public void addMuteSetting() {
        // No mute setting for this player.
    }

    @Override
    protected void handlePlayerBottomBarStateData(PlayerStateData<AbstractPlayerContolHolder.StateInfo> stateManager) {
        // Each condition takes bit masks for seven state dimensions in a fixed order. A ~ mask
        // matches any value except the listed bits, so ~(Definition|Line) covers every extend
        // status except those two. Only two rules bind StateInfo(true): full screen, hover on,
        // unlocked, no extend panel, and either disconnected with a play status other than stop,
        // completed or error, or connected. For example, full screen with hover on, unlocked, no
        // extend panel, disconnected, stopped and common model matches the fifth rule, which binds
        // false.
        stateManager.attachView(PlayerViewId.VIDEO_BOTTOM_BAR)
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOff.value()
                        , LockStatus.ALL, ExtendStatus.ALL, MultiScreenConnectStatus.ALL,
                        MultiScreenPlayStatus.ALL, FloatingModelStatus.ALL)
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(DisplayStatus.MiniScreen.value(), HoverStatus.ALL
                        , LockStatus.ALL, ExtendStatus.ALL, MultiScreenConnectStatus.ALL,
                        MultiScreenPlayStatus.ALL, FloatingModelStatus.ALL)
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value()
                        , LockStatus.Locked.value(), ~(ExtendStatus.Definition.value() | ExtendStatus.Line.value())
                        , MultiScreenConnectStatus.ALL, MultiScreenPlayStatus.ALL,
                        FloatingModelStatus.ALL)
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value()
                        , LockStatus.UnLock.value(), ExtendStatus.None.value(), MultiScreenConnectStatus.MultiScreenConnecting.value(),
                        MultiScreenPlayStatus.ALL, FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value()
                        , LockStatus.UnLock.value(), ExtendStatus.None.value(),
                        MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        MultiScreenPlayStatus.MultiScreenStop.value() | MultiScreenPlayStatus.MultiScreenCompleted.value()
                        , FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value()
                        , LockStatus.UnLock.value(), ExtendStatus.None.value(),
                        MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        ~(MultiScreenPlayStatus.MultiScreenStop.value() | MultiScreenPlayStatus.MultiScreenCompleted.value()
                                | MultiScreenPlayStatus.MultiScreenError.value()),
                        FloatingModelStatus.ALL)
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(true, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value()
                        , LockStatus.UnLock.value(), ExtendStatus.None.value(),
                        MultiScreenConnectStatus.MultiScreenConnected.value(), MultiScreenPlayStatus.ALL,
                        FloatingModelStatus.ALL)
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(true, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value()
                        , LockStatus.ALL, ExtendStatus.Definition.value(), MultiScreenConnectStatus.ALL,
                        MultiScreenPlayStatus.ALL, FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(DisplayStatus.FullScreen.value(), HoverStatus.HoverOn.value()
                        , LockStatus.ALL, ExtendStatus.Line.value(), MultiScreenConnectStatus.ALL,
                        MultiScreenPlayStatus.ALL, FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null));
    }

    @Override
    protected void initFunction() {
        super.initFunction();
        // Added after the parent's function controllers, so it is the last one in mContainer at
        // that point.
        mContainer.addView(new VRUnSupportFunctionController(mContext, mPlayer, mPlayerEnv));
    }

    @Override
    protected boolean needMutePlayDialogController() {
        // Returning false tells the parent not to create the mute-play dialog controller, in line
        // with the empty addMuteSetting.
        return false;
    }

    @Override
    public void notifyDisplayStateChanged(DisplayStatus oldDisplayStatus, DisplayStatus displayStatus) {
        super.notifyDisplayStateChanged(oldDisplayStatus, displayStatus);
        // Mini screen rules accept any hover status, so forcing hover off here means a return to
        // full screen starts in the hover-off bottom bar rule. If there is no environment or state
        // manager, the switch is skipped.
        if (displayStatus == DisplayStatus.MiniScreen) {
            if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                mPlayerEnv.getStateManager().switchState(HoverStatus.class,
                        HoverStatus.HoverOff);
            }
        }
    }

    @Override
    protected void onInitPlayerStateData(PlayerStateData<AbstractPlayerContolHolder.StateInfo> dataManager) {
        super.onInitPlayerStateData(dataManager);
        // Adds to the parent's rules: in mini screen the definition tips view binds
        // StateInfo(false) whatever the other six statuses are.
        dataManager.attachView(PlayerViewId.VIDEO_DEFINITION_TIPS_VIEW)
                .condition(DisplayStatus.MiniScreen.value(), HoverStatus.ALL
                        , LockStatus.ALL, ExtendStatus.ALL, MultiScreenConnectStatus.ALL,
                        MultiScreenPlayStatus.ALL, FloatingModelStatus.ALL)
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null));
    }

    @Override
    public void release() {
        // The parent is released first, and then the VR tips helper registered in the constructor
        // is unregistered.
        super.release();
        if (null != vrTipsHelper) {
            vrTipsHelper.unregister();
        }
    }
}
