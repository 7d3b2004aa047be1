/*
 * Builds the status overlay for the floating video player and keeps it in step with player state.
 * A frame layout stacks three children: a cover view, a tip-controller view and a loading tips
 * view. The layout and the loading view are shown or hidden by a state table, not by commands or
 * events. initPlayerStateData maps combinations of five player state dimensions to show or hide
 * data for two view ids. The listener it installs then applies each result to the matching view on
 * the layout.
 */
package com.alibaba.android.uc.service.video.controller.floating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

public class FloatingVideoStatusControlHolder extends AbstractViewController<AbstractViewController.ManipulatorData> {

    /**
     * Not used by this class itself; it is handed to the tip controller view when that view is
     * created.
     */
    private IVideoView videoView = null;

    /**
     * Root view returned by getView. It starts GONE and becomes visible only when the state
     * listener reports the floating status view as shown.
     */
    private FrameLayout statusLayout;

    private FloatingPlayerCoverView coverView;

    private FloatingPlayerTipsView tipsView;

    private FloatingPlayerTipControllerView tipControllerView;

    /**
     * Bound to the main looper, so any task posted here runs on the UI thread, where the tips view
     * may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads the player state again when it runs, so the loading view is revealed only if the
     * player is still Loading at that moment. updateTipsVisibility cancels it on every state
     * result.
     */
    private Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            if (tipsView != null && mPlayerEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class)
                    == PlayerStateData.PlayExtendStatus.Loading) {
                tipsView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The super constructor runs first; the child views are built only after it returns.
     */
    public FloatingVideoStatusControlHolder(Context context, IVideoView videoView, IObserver observer, IVideoEnv mPlayerEnv) {
        super(context, observer, mPlayerEnv);
        this.videoView = videoView;
        initViews();
    }

    /**
     * Returning false leaves every command unhandled by this controller.
     */
    @Override
    public boolean processCommand(int commandId, EventParams params, EventParams ext) {
        return false;
    }

    @Override
    public View getView() {
        return statusLayout;
    }

    /**
     * State dimensions this controller follows. Each condition in initPlayerStateData lists one
     * mask per dimension in this same order.
     */
    @Override
    protected void initConcernedState(List concernedState) {
        concernedState.add(PlayerStateData.PlayStatus.class);
        concernedState.add(PlayerStateData.PlayExtendStatus.class);
        concernedState.add(PlayerExtendStateData.ExtendStatus.class);
        concernedState.add(PlayerExtendStateData.FloatingModelStatus.class);
        concernedState.add(PlayerExtendStateData.LivePlayerStatus.class);
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<ManipulatorData> stateData) {
        // The first three rules make the status view visible only in the floating-screen model
        // with live status LIVE. The common model hides it, and so does floating with any live
        // status other than LIVE, since ~ selects every other bit. The loading-view rules show it
        // only when the play status is not Error, the extend status is Loading or Seeking, and the
        // extend status is not MultiScreen. For example, Playing plus Seeking outside multi-screen
        // shows it. Error plus Loading matches the last rule and hides it.
        stateData.attachView(PlayerViewId.FLOATING_STATUS_VIEW)
                .condition(
                        PlayerStateData.PlayStatus.ALL,
                        PlayerStateData.PlayExtendStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.CommonModel.value(),
                        PlayerExtendStateData.LivePlayerStatus.ALL
                )
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(
                        PlayerStateData.PlayStatus.ALL,
                        PlayerStateData.PlayExtendStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value(),
                        PlayerExtendStateData.LivePlayerStatus.LIVE.value()
                )
                .bindStateInfo(new ManipulatorData(true, null))
                .condition(
                        PlayerStateData.PlayStatus.ALL,
                        PlayerStateData.PlayExtendStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value(),
                        ~PlayerExtendStateData.LivePlayerStatus.LIVE.value()
                )
                .bindStateInfo(new ManipulatorData(false, null))
                .attachView(PlayerViewId.FLOATING_VIDEO_CONTROL_VIEW_LOADING) // 加载View
                .condition(
                        ~PlayerStateData.PlayStatus.Error.value(),
                        PlayerStateData.PlayExtendStatus.Loading.value() | PlayerStateData.PlayExtendStatus.Seeking.value(),
                        ~PlayerExtendStateData.ExtendStatus.MultiScreen.value(),
                        PlayerExtendStateData.FloatingModelStatus.ALL,
                        PlayerExtendStateData.LivePlayerStatus.ALL
                )
                .bindStateInfo(new ManipulatorData(true, null))
                .condition(
                        ~PlayerStateData.PlayStatus.Error.value(),
                        PlayerStateData.PlayExtendStatus.Loading.value() | PlayerStateData.PlayExtendStatus.Seeking.value(),
                        PlayerExtendStateData.ExtendStatus.MultiScreen.value(),
                        PlayerExtendStateData.FloatingModelStatus.ALL,
                        PlayerExtendStateData.LivePlayerStatus.ALL
                )
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(
                        ~PlayerStateData.PlayStatus.Error.value(),
                        ~(PlayerStateData.PlayExtendStatus.Loading.value() | PlayerStateData.PlayExtendStatus.Seeking.value()),
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.ALL,
                        PlayerExtendStateData.LivePlayerStatus.ALL
                )
                .bindStateInfo(new ManipulatorData(false, null))
                .condition(
                        PlayerStateData.PlayStatus.Error.value(),
                        PlayerStateData.PlayExtendStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.ALL,
                        PlayerExtendStateData.LivePlayerStatus.ALL
                )
                .bindStateInfo(new ManipulatorData(false, null))
        ;
        // Installed after all rules are bound, so each computed result reaches the views below.
        initListener(stateData);
    }

    private void initListener(PlayerStateData<ManipulatorData> stateData) {
        stateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<ManipulatorData>() {
            @Override
            public void notifyStateChanged(int viewId, ManipulatorData info) {
                // A null result leaves both views as they are.
                if (info == null) {
                    return;
                }
                // Dispatches on the state-table view id passed in, not on the Android id set on
                // the views.
                if (viewId == PlayerViewId.FLOATING_VIDEO_CONTROL_VIEW_LOADING) {
                    updateTipsVisibility(info);
                } else if (viewId == PlayerViewId.FLOATING_STATUS_VIEW) {
                    // GONE also removes the overlay from layout, not just from drawing.
                    statusLayout.setVisibility(info.mShouldShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public boolean handleEvent(int event, EventParams param, EventParams extra) {
        return false;
    }

    /**
     * Only delegates to the base class. initViews calls it once the child views exist.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    private void initViews() {
        // Needs mContext from the base constructor, which has already run at this point.
        statusLayout = new FrameLayout(mContext);
        statusLayout.setId(PlayerViewId.FLOATING_STATUS_VIEW);
        statusLayout.setVisibility(View.GONE);

        // Add order sets the stacking: cover at the bottom, tip controller in the middle, loading
        // tips on top.
        createCoverView();

        createTipControllerView();

        createTipsView();

        onThemeChanged();
    }

    /**
     * Both branches cancel any pending showLoadingTask first. Without this, a delayed show could
     * make the loading view visible after the state table has already hidden it.
     */
    private void updateTipsVisibility(ManipulatorData info) {
        if (info.mShouldShow) {
            handler.removeCallbacks(showLoadingTask);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            handler.removeCallbacks(showLoadingTask);
            tipsView.setVisibility(View.GONE);
        }
    }

    private void createCoverView() {
        // The cover is wrapped by its own class; only its root view is added, filling the overlay.
        coverView = new FloatingPlayerCoverView(mContext, mPlayerEnv);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        statusLayout.addView(coverView.getView(), layoutParams);
    }

    private void createTipsView() {
        tipsView = new FloatingPlayerTipsView(mContext, mPlayerEnv);
        // The loading content is set once here; later state changes only toggle visibility.
        tipsView.showLoading();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // This is the Android view id, which differs from the state-table id that the listener
        // matches for the loading view.
        tipsView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_LOADING);
        // Stays hidden until a loading-view rule yields show.
        tipsView.setVisibility(View.GONE);
        statusLayout.addView(tipsView, layoutParams);
    }

    private void createTipControllerView() {
        // Receives the video view and this controller as well as the context and environment, and
        // fills the overlay like the cover.
        tipControllerView = new FloatingPlayerTipControllerView(mContext, videoView, this, mPlayerEnv);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        statusLayout.addView(tipControllerView.getView(), layoutParams);
    }
}
