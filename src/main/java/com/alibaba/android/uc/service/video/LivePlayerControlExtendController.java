/*
 * Drives the visibility of three optional full-screen panels, named line, proportion and
 * collection, from the player's extend state. The controller declares four state dimensions:
 * display, hover, lock and extend status. It receives a PlayerStateData from the base class and,
 * in setView, registers rules per view that bind a show or hide flag to combinations of those four
 * dimensions. When the state data reports a change, the registered listener hands the bound flag
 * to updatePanelVisibility, which sets the matching view VISIBLE or GONE. initPlayerStateData must
 * run before setView, or no rules or listener are registered.
 */
package com.alibaba.android.uc.service.video;

import android.content.Context;
import android.view.View;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

public class LivePlayerControlExtendController extends AbstractViewController<LivePlayerControlExtendController.LivePlayerControlExtendControllerData> {

    private PlayerStateData<LivePlayerControlExtendControllerData> playerStateData;

    private IVideoView videoView;

    private View lineView;
    private View proportionView;
    private View collectionView;

    /**
     * Per-rule payload: the flag bound to one state combination in setView and read back in
     * updatePanelVisibility.
     */
    public static class LivePlayerControlExtendControllerData {
        public boolean mShouldShow;

        public LivePlayerControlExtendControllerData(boolean shouldShow) {
            mShouldShow = shouldShow;
        }
    }

    public LivePlayerControlExtendController(Context context, IObserver observer, IVideoEnv videoEnv) {
        super(context, observer, videoEnv);
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> list) {
        // These four state classes are the dimensions that each condition(...) call in setView
        // takes, in the same order: display, hover, lock, extend.
        list.add(PlayerExtendStateData.DisplayStatus.class);
        list.add(PlayerExtendStateData.HoverStatus.class);
        list.add(PlayerExtendStateData.LockStatus.class);
        list.add(PlayerExtendStateData.ExtendStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<LivePlayerControlExtendControllerData> playerStateData) {
        // Stored for setView; until this runs, setView only records the views.
        this.playerStateData = playerStateData;
    }

    @Override
    public View getView() {
        // The controller has no view of its own; the panels it controls are supplied through
        // setView.
        return null;
    }

    @Override
    public boolean handleEvent(int eventKey, EventParams param, EventParams extParams) {
        return false;
    }

    @Override
    public void onSafeClick(View view) {
        super.onSafeClick(view);
    }

    @Override
    public boolean processCommand(int commandId, EventParams param, EventParams extParams) {
        return false;
    }

    public void setObserver(IObserver observer) {
        // Replaces the observer field inherited from AbstractViewController, which the constructor
        // first set through super.
        mObserver = observer;
    }

    public void setPlayer(IVideoView videoView) {
        this.videoView = videoView;
    }

    public void setView(View lineView, View proportionView, View collectionView) {
        this.lineView = lineView;
        this.proportionView = proportionView;
        this.collectionView = collectionView;
        // Views are kept even on this early return, but no rules are bound and no change listener
        // is set.
        if (playerStateData == null) {
            return;
        }

        if (lineView != null) {
            // Rules for the line panel: hidden in mini screen whatever the other states are. It is
            // shown only in full screen with hover on, unlocked and extend status Line. It is
            // hidden when the extend status is None or the player is locked.
            playerStateData.attachView(lineView.getId())
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL).bindStateInfo(new LivePlayerControlExtendControllerData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.Line.value()).bindStateInfo(new LivePlayerControlExtendControllerData(true))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.None.value()).bindStateInfo(new LivePlayerControlExtendControllerData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.Locked.value(), PlayerExtendStateData.ExtendStatus.ALL).bindStateInfo(new LivePlayerControlExtendControllerData(false));
        }

        if (proportionView != null) {
            // Same four rules as the line panel, except that the panel is shown for extend status
            // Proportion.
            playerStateData.attachView(proportionView.getId())
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL).bindStateInfo(new LivePlayerControlExtendControllerData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.Proportion.value()).bindStateInfo(new LivePlayerControlExtendControllerData(true))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.None.value()).bindStateInfo(new LivePlayerControlExtendControllerData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.Locked.value(), PlayerExtendStateData.ExtendStatus.ALL).bindStateInfo(new LivePlayerControlExtendControllerData(false));
        }

        if (collectionView != null) {
            // The collection panel has three rules. The last one takes ALL for hover and lock, and
            // the bitwise complement of VideoCollection.value() for the extend status, binding
            // false. This differs from the other two panels' separate None and Locked rules.
            playerStateData.attachView(collectionView.getId())
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL).bindStateInfo(new LivePlayerControlExtendControllerData(false))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.VideoCollection.value()).bindStateInfo(new LivePlayerControlExtendControllerData(true))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, ~PlayerExtendStateData.ExtendStatus.VideoCollection.value()).bindStateInfo(new LivePlayerControlExtendControllerData(false));
        }

        // Set once per setView call, after all views are attached; a later call replaces the
        // listener.
        this.playerStateData.setDataChangedListener((orientation, liveData) -> updatePanelVisibility(orientation, liveData));
    }

    private void updatePanelVisibility(int orientation, LivePlayerControlExtendControllerData liveData) {
        // A change without bound data is ignored, so visibility stays as it was.
        if (liveData == null) {
            return;
        }
        // The first argument is compared against PlayerViewId panel constants rather than the
        // attached views' getId() values. A view changes only when its panel constant is passed.
        if (orientation == PlayerViewId.VIDEO_LINE_PANEL) {
            lineView.setVisibility(liveData.mShouldShow ? View.VISIBLE : View.GONE);
        }

        if (orientation == PlayerViewId.VIDEO_PROPORTION_PANEL) {
            proportionView.setVisibility(liveData.mShouldShow ? View.VISIBLE : View.GONE);
        }

        if (orientation == PlayerViewId.VIDEO_VIDEO_COLLECTION_PANEL) {
            collectionView.setVisibility(liveData.mShouldShow ? View.VISIBLE : View.GONE);
        }

    }
}
