/*
 * Provides the player's lock toggle icon: an ImageView whose visibility comes from a state table
 * and whose image follows the player's lock state. initPlayerStateData registers condition rows
 * over play, hover, display and multi-screen status, plus extend status when
 * useNewPlayerController is set, and a listener applies the chosen VisibilityState to the icon. A
 * click reads the current LockStatus from env's state manager, switches it to the opposite value
 * and logs the click with the new lock state. The drawable is not changed on click but by a
 * PlayerCallBack lock listener, so the image follows whatever LockStatus change is reported.
 */
package com.calteno.open.video.controller.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.videocache.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoLockView extends AbstractViewController<VideoLockView.VisibilityState> {
    /**
     * Instant-patch hook: each method first asks AndroidInstantRuntime whether a patch held in
     * this field handles its key, and if so forwards the call with its arguments and skips the
     * body below.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = VideoLockView.class.getSimpleName();

    /**
     * The controller's only view; its id VIDEO_LOCK_VIEW ties it to the state rows and to the
     * lookup in notifyStateChanged.
     */
    private ImageView lockIcon;

    /**
     * Kept from the constructor for the state manager, the player callback and the media source;
     * the super class receives it as well.
     */
    private IVideoEnv env;

    /**
     * Payload bound to each state row; only visible is read, and every row here binds extraInfo as
     * null.
     */
    static class VisibilityState {
        VisibilityState(boolean visible, Integer extraInfo) {
            this.extraInfo = extraInfo;
            this.visible = visible;
        }

        boolean visible;
        Integer extraInfo;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams in, EventParams out) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43111")) {
            return (Boolean) change.ipc$dispatch("43111", new Object[] {this, eventId, in, out });
        }
        return false;
    }

    @Override
    public boolean processCommand(final int commandId, final EventParams in, final EventParams out) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43137")) {
            return (Boolean) change.ipc$dispatch("43137", new Object[] {this, commandId, in, out });
        }
        return false;
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<VisibilityState> dataPlayerStateData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43126")) {
            change.ipc$dispatch("43126", new Object[] {this, dataPlayerStateData });
            return;
        }
        // The same flag picks the table here, whether initConcernedState adds ExtendStatus and
        // whether initView starts the icon hidden, so these three places must stay in step.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            // Rows list PlayStatus, HoverStatus, DisplayStatus, MultiScreenConnectStatus and
            // ExtendStatus in the order initConcernedState adds them. The ~ operator inverts a
            // value's bits, so ~Completed accepts play statuses other than Completed. Only one row
            // is visible: fullscreen, hover on, not Completed, disconnected, ExtendStatus None.
            // For example, fullscreen with hover on but ExtendStatus other than None matches the
            // last row and hides the icon.
            dataPlayerStateData.attachView(PlayerViewId.VIDEO_LOCK_VIEW)
                .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL)
                .bindStateInfo(new VisibilityState(false, null))
                .condition(~PlayerStateData.PlayStatus.Completed.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.ExtendStatus.None.value())
                .bindStateInfo(new VisibilityState(true, null))
                .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.HoverStatus.HoverOff.value(), PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL)
                .bindStateInfo(new VisibilityState(false, null))
                .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL, ~PlayerExtendStateData.ExtendStatus.None.value())
                .bindStateInfo(new VisibilityState(false, null));
        } else {
            // The legacy table has no ExtendStatus column and keeps the same column order. It is
            // visible only in fullscreen, not Completed, hover on and multi-screen disconnected.
            dataPlayerStateData.attachView(PlayerViewId.VIDEO_LOCK_VIEW)
                .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                .bindStateInfo(new VisibilityState(false, null))
                .condition(PlayerStateData.PlayStatus.Completed.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                .bindStateInfo(new VisibilityState(false, null))
                .condition(~PlayerStateData.PlayStatus.Completed.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value())
                .bindStateInfo(new VisibilityState(true, null));
        }

        // Applies the VisibilityState that the table picks for a view id.
        dataPlayerStateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<VisibilityState>() {
            private static transient IpChange $ipChange;

            @Override
            public void notifyStateChanged(final int viewId, final VisibilityState visibilityState) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43047")) {
                    change.ipc$dispatch("43047", new Object[] {this, viewId, visibilityState });
                } else {
                    // A null state leaves the current visibility as it is.
                    if (visibilityState == null) {
                        return;
                    }

                    // findViewById returns the view itself when its own id matches, so
                    // VIDEO_LOCK_VIEW resolves to lockIcon; any other id finds nothing in this
                    // childless ImageView and is ignored.
                    final View videoView = lockIcon.findViewById(viewId);
                    if (videoView == null) {
                        return;
                    }

                    // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
                    videoView.setVisibility(visibilityState.visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected void initConcernedState(final List<Class<? extends IState>> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43120")) {
            change.ipc$dispatch("43120", new Object[] {this, list });
            return;
        }
        // These are the dimensions the table's columns read; ExtendStatus is added only under the
        // new controller, matching its five-column table.
        list.add(PlayerStateData.PlayStatus.class);
        list.add(PlayerExtendStateData.HoverStatus.class);
        list.add(PlayerExtendStateData.DisplayStatus.class);
        list.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            list.add(PlayerExtendStateData.ExtendStatus.class);
        }
    }

    /**
     * env must be non-null, because initView registers a listener on env.getPlayerCallBack()
     * without a null check.
     */
    public VideoLockView(final Context context, final IObserver observer, final IVideoEnv env) {
        super(context, observer, env);
        this.env = env;
        this.initView(context);
    }

    private void initView(final Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43130")) {
            change.ipc$dispatch("43130", new Object[] {this, context });
            return;
        }
        this.lockIcon = new ImageView(context);
        // Under the new controller the icon starts hidden until a table row shows it; the legacy
        // path leaves the ImageView at its default visible state.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            this.lockIcon.setVisibility(View.GONE);
        }
        this.lockIcon.setId(PlayerViewId.VIDEO_LOCK_VIEW);
        // Width and height both come from the same dimen resource, so the view is square.
        this.lockIcon.setLayoutParams(new ViewGroup.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24)));

        this.lockIcon.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(final View view) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43057")) {
                    change.ipc$dispatch("43057", new Object[] {this, view });
                    return;
                }
                toggleLock();
            }
        });
        // Starts with the drawable the lock listener uses for UnLock, matching the UnLock value
        // that VideoEnvFactory seeds for LockStatus.
        this.lockIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_videoplayer_jiesuo, ResHelper.getColor(R.color.common_default_white_color)));

        registerLockStateListener();
    }

    /**
     * Returns null when env or its media source is missing. Otherwise it takes the map from
     * getArgs, or a new HashMap when that is null, and puts lock_state into that map: "1" for
     * locked and "0" for unlocked.
     */
    private Map<String, String> buildLockStateArgs(boolean isLocked){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43088")) {
            return (Map<String, String>) change.ipc$dispatch("43088", new Object[] {this, isLocked });
        } else {
            if (env == null || env.getMediaSource_2() == null)
                return null;
            Map<String, String> args = env.getMediaSource_2().getArgs();
            if (args == null)
                args = new HashMap<>();
            args.put("lock_state", isLocked ? "1" : "0");
            return args;
        }
    }

    private void toggleLock() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43147")) {
            change.ipc$dispatch("43147", new Object[] {this });
            return;
        }

        // Without a state manager the click neither switches state nor logs.
        if (this.env == null || this.env.getStateManager() == null) {
            return;
        }
        IState lockStatus = this.env.getStateManager().getState(PlayerExtendStateData.LockStatus.class);
        // Any value other than Locked, null included, counts as unlocked, so the click then locks.
        boolean isLocked = lockStatus == PlayerExtendStateData.LockStatus.Locked;

        // Only the state is switched here; the drawable is changed by the
        // LockStateChangedListener.
        if (isLocked) {
            this.env.getStateManager().switchState(PlayerExtendStateData.LockStatus.class, PlayerExtendStateData.LockStatus.UnLock);
        } else {
            this.env.getStateManager().switchState(PlayerExtendStateData.LockStatus.class, PlayerExtendStateData.LockStatus.Locked);
        }

        // Logs the state just switched to: starting from Locked, isLocked is true, the state
        // becomes UnLock and lock_state is "0".
        LogUtils.trackVideoClickState(this.env.getDependentContext(), "video_lock_btn", "video_play_tools_mdl", "0", "1", buildLockStateArgs(!isLocked));
    }

    @Override
    public View getView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43104")) {
            return (View) change.ipc$dispatch("43104", new Object[] {this });
        }
        // The same ImageView whose id attachView uses.
        return this.lockIcon;
    }

    private void registerLockStateListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43117")) {
            change.ipc$dispatch("43117", new Object[] {this });
            return;
        }
        // Called from initView during construction, so env must already be set; lockStatus is the
        // previous value and lockStatus2 the new one, as the log labels show.
        this.env.getPlayerCallBack().registerListener(PlayerCallBack.LockStateChangedListener.class, new PlayerCallBack.LockStateChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void notifyLockStateChanged(final PlayerExtendStateData.LockStatus lockStatus, final PlayerExtendStateData.LockStatus lockStatus2) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "43069")) {
                    change.ipc$dispatch("43069", new Object[] {this, lockStatus, lockStatus2 });
                    return;
                }

                Logger.d(VideoLockView.TAG, "notifyLockStateChanged preStatus = " + lockStatus + " currentStatus = " + lockStatus2);

                // Only UnLock shows the first drawable; Locked and any other value show the
                // second, and both are tinted with the same color resource.
                if (lockStatus2 == PlayerExtendStateData.LockStatus.UnLock) {
                    lockIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_videoplayer_jiesuo, ResHelper.getColor(R.color.common_default_white_color)));
                } else {
                    lockIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_videoplayer_suoping, ResHelper.getColor(R.color.common_default_white_color)));
                }
            }
        });
    }
}
