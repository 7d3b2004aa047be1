/*
 * Builds an in-component overlay, a FrameLayout with a centred play icon, and drives both views'
 * visibility from player state. initPlayerStateData binds a VisibilityState to each combination of
 * play status, display status and extended play status per view, and its change listener hands the
 * matching state to updateVisibility, which sets VISIBLE or GONE. Tapping the overlay resumes a
 * paused video or otherwise cycles the extend status, while tapping the icon starts playback.
 * getView exposes the overlay, and handleEvent and processCommand consume nothing.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoEmbedOnTouchWrapper;

import java.util.List;

/**
 * 组件内的浮层容器
 */
public class EmbedOverlayController extends AbstractViewController<EmbedOverlayController.VisibilityState> {
    /**
     * When AndroidInstantRuntime.support accepts this field and a method's key, that method
     * forwards its arguments to $ipChange.ipc$dispatch and skips its own body; every method here
     * opens with that check.
     */
    private static transient IpChange $ipChange;

    // 组件内的浮层
    private FrameLayout overlayView;

    // 播放图
    private ImageView playView;

    /**
     * Started by both tap handlers; may be null, so each start call is guarded.
     */
    private IVideoView videoView;

    /**
     * Value bound to each state rule: true maps to View.VISIBLE and false to View.GONE in
     * updateVisibility.
     */
    static class VisibilityState {
        boolean visible;

        VisibilityState(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * Views are built eagerly here, so getView returns a non-null overlay as soon as construction
     * ends.
     */
    public EmbedOverlayController(Context context, IObserver mIntentDispatcher, IVideoEnv mPlayerEnv, IVideoView videoView) {
        super(context, mIntentDispatcher, mPlayerEnv);
        this.videoView = videoView;
        initViews(context);
    }

    private void initViews(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "36883")) {
            $ipChange.ipc$dispatch("36883", new Object[]{this, context});
            return;
        }
        overlayView = new FrameLayout(context);
        overlayView.setId(PlayerViewId.EMBED_OVERLAY_VIEW);
        // Starts visible; the state rules later switch it according to display status.
        overlayView.setVisibility(View.VISIBLE);
        overlayView.setOnTouchListener(new VideoEmbedOnTouchWrapper(context, new VideoEmbedOnTouchWrapper.VideoEmbedGestureListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSingleTapUp() {
                if (AndroidInstantRuntime.support($ipChange, "36797")) {
                    $ipChange.ipc$dispatch("36797", new Object[]{this});
                    return;
                }
                // Only a Paused status resumes playback; any other status falls through to the
                // extend-status cycle below.
                if (mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused) {
                    if (videoView != null) {
                        videoView.start();
                    }
                } else {
                    // 依次切换扩展状态 None -> Screen -> None
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
                    // The sequence always ends on None, so whatever extend status was set before
                    // the tap is cleared, with Screen passed through in between.
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.Screen);
                    mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
                }
            }
        }));

        playView = new ImageView(context);
        playView.setId(PlayerViewId.EMBED_PLAY_VIEW);
        // Hidden until a state rule shows it; as a child of the overlay it also disappears
        // whenever the overlay is GONE.
        playView.setVisibility(View.GONE);
        playView.setImageResource(R.drawable.st_videoplayer_bottombar_play);
        playView.setOnTouchListener(new VideoEmbedOnTouchWrapper(context, new VideoEmbedOnTouchWrapper.VideoEmbedGestureListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSingleTapUp() {
                if (AndroidInstantRuntime.support($ipChange, "36824")) {
                    $ipChange.ipc$dispatch("36824", new Object[]{this});
                    return;
                }
                if (videoView != null) {
                    videoView.start();
                }
            }
        }));

        // Square icon whose side comes from a dimension resource, centred in the overlay.
        int playSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(playSize, playSize);
        lp.gravity = Gravity.CENTER;
        overlayView.addView(playView, lp);
    }

    /**
     * Unknown view ids and a null state are ignored; for example, EMBED_PLAY_VIEW with
     * visible=false sets playView to GONE, leaving the overlay unchanged.
     */
    private void updateVisibility(int viewId, VisibilityState state) {
        if (AndroidInstantRuntime.support($ipChange, "36925")) {
            $ipChange.ipc$dispatch("36925", new Object[]{this, viewId, state});
            return;
        }
        if (state == null) {
            return;
        }
        if (viewId == PlayerViewId.EMBED_OVERLAY_VIEW && overlayView != null) {
            overlayView.setVisibility(state.visible ? View.VISIBLE : View.GONE);
        } else if (viewId == PlayerViewId.EMBED_PLAY_VIEW && playView != null) {
            playView.setVisibility(state.visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getView() {
        if (AndroidInstantRuntime.support($ipChange, "36853")) {
            return (View) $ipChange.ipc$dispatch("36853", new Object[]{this});
        }
        return overlayView;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStates) {
        if (AndroidInstantRuntime.support($ipChange, "36888")) {
            $ipChange.ipc$dispatch("36888", new Object[]{this, concernedStates});
            return;
        }
        if (concernedStates == null) {
            return;
        }
        // These three state classes are the dimensions the rules in initPlayerStateData match on,
        // so a rule using another class would not be re-evaluated.
        concernedStates.add(PlayerStateData.PlayStatus.class);
        concernedStates.add(PlayerExtendStateData.DisplayStatus.class);
        concernedStates.add(PlayerStateData.PlayExtendStatus.class);
    }

    /**
     * Each condition takes a play-status mask, a display-status value and an extended-status mask,
     * with ~ giving the bitwise complement of a value. For the icon: FullScreen hides it; Paused
     * in MiniScreen shows it unless NetTips is set, which hides it; any other play status in
     * MiniScreen hides it. The overlay is shown in MiniScreen and hidden in FullScreen.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData<VisibilityState> playerStateData) {
        if (AndroidInstantRuntime.support($ipChange, "36908")) {
            $ipChange.ipc$dispatch("36908", new Object[]{this, playerStateData});
            return;
        }
        // 非全屏时显示浮层，全屏时隐藏
        playerStateData.attachView(PlayerViewId.EMBED_OVERLAY_VIEW).condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerStateData.PlayExtendStatus.ALL).bindStateInfo(new VisibilityState(false)).condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerStateData.PlayExtendStatus.ALL).bindStateInfo(new VisibilityState(true));

        // 播放图标
        playerStateData.attachView(PlayerViewId.EMBED_PLAY_VIEW).condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerStateData.PlayExtendStatus.ALL).bindStateInfo(new VisibilityState(false)).condition(PlayerStateData.PlayStatus.Paused.value(), PlayerExtendStateData.DisplayStatus.MiniScreen.value(), ~PlayerStateData.PlayExtendStatus.NetTips.value()).bindStateInfo(new VisibilityState(true)).condition(PlayerStateData.PlayStatus.Paused.value(), PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerStateData.PlayExtendStatus.NetTips.value()).bindStateInfo(new VisibilityState(false)).condition(~PlayerStateData.PlayStatus.Paused.value(), PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerStateData.PlayExtendStatus.ALL).bindStateInfo(new VisibilityState(false));

        // The listener receives the view id and the VisibilityState bound to the matching rule.
        playerStateData.setDataChangedListener((viewId, VisibilityState) -> updateVisibility(viewId, VisibilityState));
    }

    @Override
    public void onThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "36937")) {
            $ipChange.ipc$dispatch("36937", new Object[]{this});
            return;
        }
        // Only defers to the superclass; the icon drawable is not reloaded here.
        super.onThemeChanged();
    }

    @Override
    public boolean handleEvent(int eventId, EventParams eventParams, EventParams result) {
        if (AndroidInstantRuntime.support($ipChange, "36861")) {
            return (boolean) $ipChange.ipc$dispatch("36861", new Object[]{this, eventId, eventParams, result});
        }
        // Returning false leaves every event unconsumed.
        return false;
    }

    @Override
    public boolean processCommand(int action, EventParams input, EventParams result) {
        if (AndroidInstantRuntime.support($ipChange, "36950")) {
            return (boolean) $ipChange.ipc$dispatch("36950", new Object[]{this, action, input, result});
        }
        // Returning false leaves every command unhandled.
        return false;
    }
}
