/*
 * Shows a small round mute toggle inside an inline feed video and keeps it, the shared mute
 * setting and the video's muted flag in step. The icon and the video's muted flag are both read
 * from the process-wide VideoMutePlayManagerImpl, so taps, system volume changes, player state
 * changes and app events all end by calling refreshMuteIcon to reapply that single value. Whether
 * the button shows comes from state rules bound in initPlayerStateData and applied through
 * applyVisibility. A volume receiver on the application context is registered while the play
 * status is known and removed when it turns Unknown or on release. The constructor registers with
 * the app-event source and the receiver before building the view.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

/**
 * desc   : 流式视频行内静音按钮
 */
public class EmbedMuteView extends AbstractViewController<EmbedMuteView.VisibilityState> implements IAppEvent.IAppReceiver {

    /**
     * Holds the View visibility constant that a player-state rule binds to this button.
     */
    static class VisibilityState {
        int visibility;
        private VisibilityState(int visibility) {
            this.visibility = visibility;
        }
    }

    /**
     * Video whose muted flag is pushed from the shared mute setting on every refresh; may be null,
     * in which case only the icon changes.
     */
    private final IVideoView videoView;
    /**
     * Null whenever no receiver is registered; the register and unregister helpers use this to
     * stay idempotent.
     */
    private VolumeBroadCastReceiver volumeReceiver;
    private FrameLayout container;
    private ImageView muteIcon;


    public EmbedMuteView(Context context, IObserver observer, IVideoEnv context1, IVideoView videoView) {
        super(context, observer, context1);
        this.videoView = videoView;
        // Removes this receiver from the app-event source before adding it, so it is not
        // registered twice.
        unregisterAppEvent();
        register();
        // The unregister step is a no-op while volumeReceiver is null, so registerVolumeReceiver
        // always ends up creating a fresh receiver here.
        unregisterVolumeReceiver();
        registerVolumeReceiver();
        // Built last; initMuteState inside createView needs the videoView field already assigned
        // to push the mute flag.
        createView(context);
    }

    private void createView(Context context){
        container = new FrameLayout(context);
        container.setId(PlayerViewId.EMBED_MUTE_VIEW);
        container.setVisibility(View.VISIBLE);
        container.setBackground(ResHelper.getDrawable(R.drawable.mute_icon_bg_circle));
        muteIcon = new ImageView(mContext);
        // Sets the first icon and syncs the video before any click or broadcast arrives.
        initMuteState();
        container.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Flips the shared mute flag; the refresh and tracking below both read the new
                // value.
                VideoMutePlayManagerImpl.getInstance().changeMute(!VideoMutePlayManagerImpl.getInstance().isMute());
                refreshMuteIcon();
                trackMuteClick();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.dp18), ResHelper.getDimenInt(R.dimen.dp18));
        lp.gravity = Gravity.CENTER;
        container.addView(muteIcon, lp);
    }

    /**
     * Only the bound visibility is used; type is ignored, and nothing happens before the container
     * exists.
     */
    private void applyVisibility(int type, VisibilityState info) {
        if (info != null && container != null) {
            container.setVisibility(info.visibility);
        }
    }


    private void onVolumeChanged() {
        refreshMuteIcon();
    }

    /**
     * Reads the current value of a state type from the player environment's state manager.
     */
    private <T extends IState> IState getState(Class<T> stateClass) {
        return mPlayerEnv.getStateManager().getState(stateClass);
    }

    private void registerVolumeReceiver() {
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeBroadCastReceiver();
            Logger.d("MuteSettingView", "registerReceiver" + volumeReceiver.hashCode());
            // Registered on the application context, not the view's context, so it must be removed
            // explicitly through unregisterVolumeReceiver.
            Foundation.getApplication().registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        }
    }


    private void refreshMuteIcon() {
        initMuteState();
    }

    /**
     * Chooses the mute or unmute drawable from the shared flag and mirrors the same flag onto the
     * video, so both stay consistent with one read source.
     */
    private void initMuteState() {
        muteIcon.setImageDrawable(ResHelper.getDrawable(VideoMutePlayManagerImpl.getInstance().isMute() ? R.drawable.video_auto_play_mute : R.drawable.video_auto_play_unmute));
        if (videoView != null) {
            videoView.setMuted(VideoMutePlayManagerImpl.getInstance().isMute());
        }
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> result) {
        if (result != null) {
            result.add(PlayerExtendStateData.DisplayStatus.class);
            result.add(PlayerStateData.PlayStatus.class);
            result.add(PlayerStateData.PlayExtendStatus.class);
        }
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<VisibilityState> psd){
        EmbedMuteView view = this;
        // Full screen hides the button for every play and extended status.
        PlayerStateData<VisibilityState> hiddenData = psd.attachView(PlayerViewId.EMBED_MUTE_VIEW)
            .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerStateData.PlayStatus.ALL,
                PlayerStateData.PlayExtendStatus.ALL).bindStateInfo(new VisibilityState(View.GONE));
        // In mini screen the button is also hidden while the NetTips extended status is active.
        PlayerStateData<VisibilityState> visibleData = hiddenData.condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
            PlayerStateData.PlayStatus.ALL,
            PlayerStateData.PlayExtendStatus.NetTips.value()).bindStateInfo(new VisibilityState(View.GONE));
        // Uses the bitwise complement of the NetTips value, so in mini screen every other extended
        // status shows the button.
        visibleData.condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
            PlayerStateData.PlayStatus.ALL,
            ~PlayerStateData.PlayExtendStatus.NetTips.value()).bindStateInfo(new VisibilityState(View.VISIBLE));
        // Each time a rule matches, the bound VisibilityState is applied to the container.
        psd.setDataChangedListener((type, info) -> {
            view.applyVisibility(type, info);
        });
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> stateClass, IState lastState, IState currentState) {
        super.notifyStateChanged(stateClass, lastState, currentState);
        // The receiver lives only while the play status is known: Unknown drops it, any other
        // status re-adds it if missing.
        if (getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Unknown) {
            unregisterVolumeReceiver();
        } else {
            registerVolumeReceiver();
        }
        // Any state change also reapplies the shared mute flag to icon and video.
        refreshMuteIcon();
    }

    /**
     * 音量变化的广播接收器
     */
    public class VolumeBroadCastReceiver extends BroadcastReceiver {

        /**
         * Starts at -1 so the first matching broadcast always counts as a change, since stream
         * volume is never negative.
         */
        private int lastVolume = -1;

        private VolumeBroadCastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            // Reacts only while the app is in the foreground and only to volume changes on the
            // music stream.
            if (AppLifeCycleMonitor.isForeground() && "android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am == null) {
                    return;
                }
                int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Repeated broadcasts carrying the same volume are ignored.
                if (lastVolume != currentVolume) {
                    // When audio is playing or a call is on, lastVolume is left unchanged, so a
                    // later broadcast with the same volume is still handled.
                    if (VideoMutePlayManagerImpl.getInstance().checkIsAudioPlaying()) {
                        return;
                    }
                    if (TelConfInterface.getInterfaceImpl().isVideoConfOnGoing() || TelConfInterface.getInterfaceImpl().isConfOnGoing()) {
                        // if video voice is in call, return
                        return;
                    }
                    VideoFireTrace.info("VolumeBroadCastReceiver", TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("onReceive")
                        .addInvokeArgs("newVolume", String.valueOf(currentVolume))
                        .setMsg("音量发生改变").build());
                    lastVolume = currentVolume;
                    // Mutes only at zero: for example 5 to 0 sets mute true, and 0 to 3 sets it
                    // false.
                    boolean mute = currentVolume <= 0;
                    VideoMutePlayManagerImpl.getInstance().changeMute(mute);
                    onVolumeChanged();
                }
            }
        }
    }

    private void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            Logger.d("MuteSettingView", "unregisterReceiver" + volumeReceiver.hashCode());
            // Exceptions are swallowed because Android throws when unregistering a receiver that
            // is not registered.
            try {
                Foundation.getApplication().unregisterReceiver(volumeReceiver);
            } catch (Exception ignore) {
            }
            // Cleared so a later registerVolumeReceiver creates and registers a new receiver.
            volumeReceiver = null;
        }
    }

    /**
     * 跟页面回切相关的事件
     */
    @Override
    public void onReceiveEvent(int event, Message msg) {
        if (mPlayerEnv == null) {
            return;
        }
        // Event 2 only refreshes; event 5 acts only when the message object matches this player's
        // activity.
        if (2 == event) {
            refreshMuteIcon();
        } else if (5 == event && VideoUtils.checkIsCurrentPlayerActivity(msg == null ? null : msg.obj, mPlayerEnv)) {
            Logger.d("MuteSettingView", "---current resume");
            // The stored mute switch status is applied once: the preference flag is cleared after
            // use, so the next resume skips this unless the flag is set again.
            if (VideoMutePlayManagerImpl.getInstance().checkCanUpdate() && PreferenceUtils.getBoolean(mContext, "auto_mute_play_btn_is_clicked", false)) {
                VideoMutePlayManagerImpl.getInstance().changeMute(VideoMutePlayManagerImpl.getInstance().checkMuteSwitchStatus());
                PreferenceUtils.setBoolean(mContext, "auto_mute_play_btn_is_clicked", false);
            }
            refreshMuteIcon();
        }
    }

    @Override
    public boolean handleEvent(int type, EventParams inArgs, @Nullable EventParams outArgs) {
        return false;
    }


    @Override
    public View getView() {
        return container;
    }


    @Override
    public void release() {
        // Both the receiver and the app-event registration are dropped so the application context
        // stops calling into this view.
        super.release();
        unregisterVolumeReceiver();
        unregisterAppEvent();
    }

    private void trackMuteClick() {
        AbstractElementEvent clickEvent = new ClickEvent();
        clickEvent.setModule("player_tools_mdl");
        // Runs after changeMute, so it names the new state: a tap that mutes reports the open
        // element.
        clickEvent.setElement(VideoMutePlayManagerImpl.getInstance().isMute() ? "mute_disjunctor_open_btn" : "mute_disjunctor_close_btn");
        Seer.getTracker().track(clickEvent);
    }

    @Override
    public boolean processCommand(int type, EventParams inArgs, EventParams outArgs) {
        return false;
    }

    private void unregisterAppEvent() {
        if (mPlayerEnv == null) {
            return;
        }
        if (mPlayerEnv.getDependentContext() == null || mPlayerEnv.getDependentContext().getAppEvent() == null) {
            return;
        }
        mPlayerEnv.getDependentContext().getAppEvent().unRegister(this);
    }

    private void register() {
        if (mPlayerEnv == null) {
            return;
        }
        if (mPlayerEnv.getDependentContext() == null || mPlayerEnv.getDependentContext().getAppEvent() == null) {
            return;
        }
        mPlayerEnv.getDependentContext().getAppEvent().register(this);
    }

    public void updateBg(boolean hideBg) {
        // Passing true removes the circle background; false restores it.
        if (hideBg) {
            container.setBackground(null);
        } else {
            container.setBackground(ResHelper.getDrawable(R.drawable.mute_icon_bg_circle));
        }
    }

    public void updateMuteBtnSize(int width, int height) {
        // 只修改静音按钮大小
        if (muteIcon != null) {
            // These are the FrameLayout params set by addView in createView, edited in place; only
            // the icon resizes, not the container.
            ViewGroup.LayoutParams layoutParams = muteIcon.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            muteIcon.setLayoutParams(layoutParams);
        }
    }
}
