/*
 * Wraps a player controller made by PlayerContollerFactory and shows or hides it according to the
 * player's display and video-browser states. The constructor nests the real controller's view in a
 * container FrameLayout inside rootView, which getView returns. It gives the container a generated
 * id and sets mObserver to a MediaBottomHandler for the provider's video view. initConcernedState
 * names the two watched state types, and initPlayerStateData maps their combinations to
 * VisibilityState values attached to the container id. Each chosen value reaches the container
 * through the data-changed listener and updateVisibility, and release frees the base before the
 * wrapped controller.
 */
package com.alibaba.android.uc.business.browser;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.handler.MediaBottomHandler;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.List;

public class MallVideoPlayerControllerWrap extends AbstractViewController<MallVideoPlayerControllerWrap.VisibilityState> {
    private static transient IpChange $ipChange;
    /**
     * Created in the constructor and released in release(); its view sits inside
     * mRealControllerContainer.
     */
    protected AbstractViewController mRealController;
    protected FrameLayout mRealControllerContainer;
    /**
     * Generated id of the container, used by initPlayerStateData to attach the visibility table to
     * that view.
     */
    protected int mRealControllerParentId;
    private FrameLayout rootView;

    public MallVideoPlayerControllerWrap(Context context, IObserver observer, IVideoProvider developerVideoProvider, IVideoEnv videoEnv) {
        super(context, observer, videoEnv);
        this.mRealController = PlayerContollerFactory.createPlayerController(context, developerVideoProvider);
        this.rootView = new FrameLayout(context);
        this.mRealControllerContainer = new FrameLayout(context);
        this.mRealControllerContainer.addView(this.mRealController.getView());
        this.mRealControllerParentId = ViewUtils.generateViewId();
        this.mRealControllerContainer.setId(this.mRealControllerParentId);
        this.rootView.addView(this.mRealControllerContainer);
        // Set after the base constructor runs, so later uses of mObserver see the
        // MediaBottomHandler rather than the observer argument.
        this.mObserver = new MediaBottomHandler(developerVideoProvider.getVideoView(), videoEnv);
    }

    /**
     * Applies the chosen state's visibility to the container. A null state or container leaves
     * visibility unchanged.
     */
    private void updateVisibility(int status, VisibilityState visibility) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76214")) {
            if (visibility != null && this.mRealControllerContainer != null) {
                this.mRealControllerContainer.setVisibility(visibility.visibility);
            }
        } else {
            ipChange.ipc$dispatch("76214", new Object[]{this, Integer.valueOf(status), visibility});
        }
    }

    @Override
    public View getView() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76203")) {
            return this.rootView;
        }
        return (View) ipChange.ipc$dispatch("76203", new Object[]{this});
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> list) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76211")) {
            // Only these two state types feed the conditions built in initPlayerStateData.
            list.add(PlayerExtendStateData.DisplayStatus.class);
            list.add(PlayerExtendStateData.VideoBrowserStatus.class);
            return;
        }
        ipChange.ipc$dispatch("76211", new Object[]{this, list});
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<VisibilityState> stateData) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76213")) {
            // Mini screen while browsing maps to 8 (View.GONE). Mini screen at browse end maps to
            // 0 (View.VISIBLE), and full screen maps to 0 for every browser status. For example,
            // going from MiniScreen with VideoBrowser to FullScreen makes the hidden container
            // visible again.
            stateData.attachView(this.mRealControllerParentId).condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.VideoBrowserStatus.VideoBrowser.value()).bindStateInfo(new VisibilityState(8)).condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.VideoBrowserStatus.VideoBrowserEnd.value()).bindStateInfo(new VisibilityState(0)).condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.VideoBrowserStatus.ALL).bindStateInfo(new VisibilityState(0));
            // Each time the state data picks a new VisibilityState, the listener applies it
            // through updateVisibility.
            stateData.setDataChangedListener((status, state) -> updateVisibility(status, state));
            return;
        }
        ipChange.ipc$dispatch("76213", new Object[]{this, stateData});
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76218")) {
            // The base release runs first, then the wrapped controller that this class created and
            // owns.
            super.release();
            this.mRealController.release();
            return;
        }
        ipChange.ipc$dispatch("76218", new Object[]{this});
    }

    @Override
    public boolean handleEvent(int eventId, EventParams param, @Nullable EventParams result) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76206")) {
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("76206", new Object[]{this, Integer.valueOf(eventId), param, result})).booleanValue();
    }

    @Override
    public boolean processCommand(int action, EventParams param, EventParams result) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76215")) {
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("76215", new Object[]{this, Integer.valueOf(action), param, result})).booleanValue();
    }

    /**
     * Holds one Android visibility value (0 or 8 in the table above) for the container.
     */
    static class VisibilityState {
        public int visibility;

        VisibilityState(int vis) {
            this.visibility = vis;
        }
    }
}
