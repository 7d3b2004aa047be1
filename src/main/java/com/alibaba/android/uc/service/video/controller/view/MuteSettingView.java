/*
 * Shows a mute toggle icon over a video player and keeps it in step with the shared mute manager
 * and the system music volume. getView builds the icon once. Player state changes, app events and
 * system volume broadcasts then each work out whether the icon is shown, and most of those paths
 * end in scheduleAutoHide. scheduleAutoHide posts a delayed hide on a main-thread handler only
 * while hover is off and sound is on. The volume receiver stays registered while play status is
 * anything but Unknown, and release removes it. notifyStateChanged and onReceiveEvent use mMuteBtn
 * without a null check, so they expect getView to have run first.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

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
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;
import com.calteno.open.video.util.VideoUtils;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 静音：单击，切换静音/正常播放的状态
 */
public class MuteSettingView extends AbstractViewController<Object> implements IAppEvent.IAppReceiver {
    /**
     * Built once by createMuteView, and stays null until getView is first called.
     */
    protected IconFontTextView mMuteBtn;
    /**
     * Non-null exactly while registered with the application, so repeated register calls do
     * nothing and unregister can tell whether there is anything to remove.
     */
    private VolumeBroadCastReceiver volumeReceiver;
    /**
     * Delay in milliseconds (3000 = 3 s). The click handler uses the timed hide only when this is
     * above zero.
     */
    private long voiceBtnDismissDelay = 3000;
    /**
     * Bound to the main looper so the hide task always touches the view on the UI thread,
     * whichever thread schedules it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted by scheduleAutoHide, cancelled whenever hover or resume should keep the icon up, and
     * dropped on release.
     */
    private Runnable hideMuteBtnTask = new Runnable() {
        @Override
        public void run() {
            if (mMuteBtn != null) {
                mMuteBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Turns system music-volume changes into mute state: volume 0 mutes, and any higher level
     * unmutes.
     */
    public class VolumeBroadCastReceiver extends BroadcastReceiver {
        /**
         * The -1 start value means the first real volume is always handled. Each registration
         * creates a new receiver, so this resets whenever listeners are rebound.
         */
        private int lastStreamVolume = -1;

        private VolumeBroadCastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Volume changes are handled only in the foreground, in floating-window mode, or when
            // background play is supported.
            if(context == null || intent == null || !canReceiveVolumeChange()){
                return;
            }

            String action = intent.getAction();
            // This broadcast arrives for every stream type, so only STREAM_MUSIC changes go on to
            // the mute logic.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                int volumeType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (volumeType == AudioManager.STREAM_MUSIC) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if(audioManager == null) return;
                    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // 音量未变化时忽略
                    if (lastStreamVolume == streamVolume) {
                        return;
                    }
                    // Returning here leaves lastStreamVolume unchanged, so the same level is
                    // evaluated again on the next broadcast.
                    if(VideoMutePlayManagerImpl.getInstance().checkIsAudioPlaying()){
                        return;
                    }

                    // Like the audio check above, this returns before lastStreamVolume is
                    // recorded.
                    if(TelConfInterface.getInterfaceImpl().isVideoConfOnGoing() || TelConfInterface.getInterfaceImpl().isConfOnGoing()){
                        // 当前正处于视频会议和会议中
                        return;
                    }

                    VideoFireTrace.info("VolumeBroadCastReceiver",
                            TOCTrackerMsgBean.builder()
                                    .setBizType("video_play")
                                    .setInvokeInfo("onReceive")
                                    .addInvokeArgs("newVolume",String.valueOf(streamVolume))
                                    .setMsg("音量发生改变")
                            .build());
                    // Recorded only after every gate passes, so a skipped level does not suppress
                    // later handling of the same value.
                    lastStreamVolume = streamVolume;
                    // For example, a volume of 0 calls changeMute(true), and 5 calls
                    // changeMute(false).
                    changeMute(streamVolume);
                    refreshMuteBtnVisibility();
                }

            }
        }
    }

    /**
     * Registers the app-event and volume listeners at once, before any view exists.
     * refreshMuteBtnVisibility tolerates that by checking mMuteBtn for null.
     */
    public MuteSettingView(Context context, IObserver observer, IVideoEnv videoEnv) {
        super(context, observer, videoEnv);
        bindListener();
    }

    /**
     * Each listener is unregistered before it is registered, so calling this again never adds a
     * duplicate. The volume receiver is recreated, which resets lastStreamVolume.
     */
    public void bindListener() {
        unregisterAppEvent();
        register();
        unregisterVolumeReceiver();
        registerVolumeReceiver();
    }

    private View createMuteView(){
        if(mMuteBtn == null){
            mMuteBtn = new IconFontTextView(mContext);
            mMuteBtn.setId(R.id.video_mute_icon);
            // The same 24 dimension sizes both the box and the text, so the icon glyph fills the
            // square.
            int dimensionPixelSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
            params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            mMuteBtn.setLayoutParams(params);
            mMuteBtn.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            mMuteBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize);
            handler.removeCallbacks(hideMuteBtnTask);

            // Starting visibility is shown when muted or when hover is on, and gone otherwise.
            if (VideoMutePlayManagerImpl.getInstance().isMute()) {
                mMuteBtn.setVisibility(View.VISIBLE);
            } else if (getState(PlayerExtendStateData.HoverStatus.class) == PlayerExtendStateData.HoverStatus.HoverOn) {
                mMuteBtn.setVisibility(View.VISIBLE);
            } else {
                mMuteBtn.setVisibility(View.GONE);
            }

            // Both calls below rely on mMuteBtn being set: the first picks the glyph and notifies
            // the observer, and the second positions the icon.
            initMuteState();
            notifyMuteIconLayoutParams();

            mMuteBtn.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Flips the manager's flag. scheduleAutoHide then rereads isMute, so the glyph
                    // follows the new state.
                    VideoMutePlayManagerImpl.getInstance().changeMute(!VideoMutePlayManagerImpl.getInstance().isMute());
                    // When the delay is zero or negative, no timer is posted and the icon hides at
                    // once if sound is now on.
                    if (voiceBtnDismissDelay > 0) {
                        scheduleAutoHide();
                    } else {
                        hideMuteBtnIfUnmuted();
                    }
                    // trackMuteClick and resetMuteState both read the flag after the toggle, so
                    // they report the new state.
                    trackMuteClick();
                    resetMuteState(VideoMutePlayManagerImpl.getInstance().isMute());
                }
            });
        }
        return mMuteBtn;
    }

    /**
     * Any progress of zero or below counts as muted. This is protected so subclasses can map
     * volume differently.
     */
    protected void changeMute(int progress) {
        VideoMutePlayManagerImpl.getInstance().changeMute(progress <= 0);
    }

    @Override
    public View getView() {
        return createMuteView();
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<Object> playerStateData) {

    }

    @Override
    public boolean processCommand(int commandCode, EventParams arg1, EventParams arg2) {
        return false;
    }

    /**
     * unregisterConcernedStates rebuilds this same list to unregister, so any state added here is
     * removed on release too.
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStateList) {
        concernedStateList.add(PlayerExtendStateData.DisplayStatus.class);
        concernedStateList.add(PlayerExtendStateData.HoverStatus.class);
        concernedStateList.add(PlayerExtendStateData.PlayTriggerStatus.class);
        concernedStateList.add(PlayerExtendStateData.LockStatus.class);
        concernedStateList.add(PlayerExtendStateData.ExtendStatus.class);
        concernedStateList.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        concernedStateList.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
        concernedStateList.add(PlayerStateData.PlayStatus.class);
        concernedStateList.add(PlayerExtendStateData.FloatingModelStatus.class);
        concernedStateList.add(PlayerExtendStateData.ClearScreenStatus.class);
    }

    /**
     * Picks the glyph from the mute flag and sends event 10104 to the observer. Because
     * scheduleAutoHide calls this, every reschedule also sends the event.
     */
    protected void initMuteState() {
        mMuteBtn.setText(ResHelper.getString(VideoMutePlayManagerImpl.getInstance().isMute() ? R.string.icon_16_mute : R.string.icon_16_voice));
        if (mObserver != null) {
            mObserver.handleEvent(10104, null, null);
        }
    }

    /**
     * Edits the icon's existing LayoutParams object in place. Full screen with the bottom-bar
     * style centres it vertically on the right; every other case puts it bottom-right with an 18
     * dimension margin.
     */
    protected void notifyMuteIconLayoutParams() {
        if (mMuteBtn == null) {
            return;
        }

        // The manager's current DisplayStatus is passed as the bundle state too, so both sides of
        // the check compare the same value.
        boolean isFullScreen = isStateMatching(PlayerExtendStateData.DisplayStatus.class,
                getState(PlayerExtendStateData.DisplayStatus.class),
                PlayerExtendStateData.DisplayStatus.FullScreen);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMuteBtn.getLayoutParams();
        if (isFullScreen &&  // 是全屏
                SeekAguaConfigHelper.getEnablePlayerBottomBarStyle()) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        }
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState) {
        super.notifyStateChanged(stateClass, oldState, newState);

        // Unknown play status drops the volume receiver. Any other status re-registers it, which
        // does nothing if it is already registered.
        if (getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Unknown) {
            unregisterVolumeReceiver();
        } else {
            registerVolumeReceiver();
        }

        notifyMuteIconLayoutParams();

        // Priority order: a forced hide wins, then muted (shown, and scheduleAutoHide posts
        // nothing while muted), then hover on, and otherwise gone.
        if (shouldHideMuteBtn()) {
            mMuteBtn.setVisibility(View.GONE);
            return;
        } else if (VideoMutePlayManagerImpl.getInstance().isMute()) {
            mMuteBtn.setVisibility(View.VISIBLE);
            scheduleAutoHide();
            return;
        } else if (isStateMatching(PlayerExtendStateData.HoverStatus.class, newState, PlayerExtendStateData.HoverStatus.HoverOn)) {
            handler.removeCallbacks(hideMuteBtnTask);
            mMuteBtn.setVisibility(View.VISIBLE);
        } else {
            mMuteBtn.setVisibility(View.GONE);
        }
        // Reached for the hover and fallback branches. With hover off and sound on, this posts the
        // delayed hide.
        scheduleAutoHide();
    }

    /**
     * True if either the manager's stored state or the given state equals the expected one,
     * compared by reference.
     */
    private <T extends IState> boolean isStateMatching(final Class<T> stateClass,
            IState stateInBundle,
            IState expectedState) {
        return mPlayerEnv.getStateManager().getState(stateClass) == expectedState
                || stateInBundle == expectedState;
    }

    private <T extends IState> IState getState(Class<T> stateClass) {
        return mPlayerEnv.getStateManager().getState(stateClass);
    }

    /**
     * True if any one of these holds: full screen with lock or Proportion extend, any extend
     * status other than None or Proportion, casting not fully ended, mini screen without the
     * setting, clear screen on, or floating mode. For example, Proportion hides the icon in full
     * screen but not in a normal window.
     */
    private boolean shouldHideMuteBtn() {
        IState displayStatus = getState(PlayerExtendStateData.DisplayStatus.class);
        IState lockStatus = getState(PlayerExtendStateData.LockStatus.class);
        IState extendStatus = getState(PlayerExtendStateData.ExtendStatus.class);
        IState multiScreenConnectStatus = getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        IState multiScreenPlayStatus = getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
        IState floatingModelStatus = getState(PlayerExtendStateData.FloatingModelStatus.class);
        IState clearScreenStatus = getState(PlayerExtendStateData.ClearScreenStatus.class);
        return (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen &&
                (lockStatus == PlayerExtendStateData.LockStatus.Locked ||
                        extendStatus == PlayerExtendStateData.ExtendStatus.Proportion)) ||
                (extendStatus != PlayerExtendStateData.ExtendStatus.None && extendStatus != PlayerExtendStateData.ExtendStatus.Proportion) ||
                isNotMultiScreenDisconnected(multiScreenConnectStatus, multiScreenPlayStatus) ||
                (displayStatus == PlayerExtendStateData.DisplayStatus.MiniScreen && !isMiniShowMuteEnabled()) ||
                clearScreenStatus == PlayerExtendStateData.ClearScreenStatus.ClearScreenOn ||
                floatingModelStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel;
    }

    /**
     * Used only on resume, and narrower than shouldHideMuteBtn: it ignores extend and floating
     * status.
     */
    private boolean canShowMuteBtn() {
        IState displayStatus = getState(PlayerExtendStateData.DisplayStatus.class);
        IState lockStatus = getState(PlayerExtendStateData.LockStatus.class);
        IState multiScreenConnectStatus = getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        IState multiScreenPlayStatus = getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
        IState clearScreenStatus = getState(PlayerExtendStateData.ClearScreenStatus.class);
        // 投屏中不显示静音按钮
        if (isNotMultiScreenDisconnected(multiScreenConnectStatus, multiScreenPlayStatus)) {
            return false;
        }
        if (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen &&
                lockStatus == PlayerExtendStateData.LockStatus.Locked) {
            return false;
        }
        if (clearScreenStatus == PlayerExtendStateData.ClearScreenStatus.ClearScreenOn) {
            return false;
        }
        if (displayStatus == PlayerExtendStateData.DisplayStatus.MiniScreen) {
            return isMiniShowMuteEnabled();
        }
        return true;
    }

    private boolean isMiniShowMuteEnabled() {
        return mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null &&
                mPlayerEnv.getMediaSource_2().getPlayerSetting() != null &&
                mPlayerEnv.getMediaSource_2().getPlayerSetting().isMiniShowMute();
    }

    /**
     * False only when the connection is MultiScreenDisConnected and play is MultiScreenDestroy.
     * Disconnected but not yet destroyed still returns true, which hides the icon.
     */
    private boolean isNotMultiScreenDisconnected(IState multiScreenConnectStatus, IState multiScreenPlayStatus) {
        return multiScreenConnectStatus != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected
                || multiScreenPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy;
    }

    /**
     * Any one of the three conditions is enough.
     */
    private boolean canReceiveVolumeChange() {
        return AppLifeCycleMonitor.isForeground()
                || (mPlayerEnv != null && mPlayerEnv.getStateManager() != null && mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel)
                || VideoPlayBackgroundUtils.isSupportBackgroundPlay(mPlayerEnv);
    }

    /**
     * Unlike notifyStateChanged, there is no fallback branch here: when sound is on and hover is
     * not on, visibility is left as is and scheduleAutoHide may hide the icon later.
     */
    private void refreshMuteBtnVisibility() {
        if (mMuteBtn == null) {
            return;
        }
        IState hoverStatus = getState(PlayerExtendStateData.HoverStatus.class);
        if (shouldHideMuteBtn()) {
            mMuteBtn.setVisibility(View.GONE);
        } else if (VideoMutePlayManagerImpl.getInstance().isMute()) {
            mMuteBtn.setVisibility(View.VISIBLE);
        } else if (hoverStatus == PlayerExtendStateData.HoverStatus.HoverOn) {
            handler.removeCallbacks(hideMuteBtnTask);
            mMuteBtn.setVisibility(View.VISIBLE);
        }
        scheduleAutoHide();
    }

    /**
     * Registered on the application context, so the receiver outlives any activity until
     * unregisterVolumeReceiver runs.
     */
    private void registerVolumeReceiver() {
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeBroadCastReceiver();
            Logger.d("MuteSettingView","registerReceiver" + volumeReceiver.hashCode());
            Foundation.getApplication()
                    .registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        }
    }

    @Override
    public boolean handleEvent(int action, EventParams arg1, @Nullable EventParams arg2) {
        return false;
    }

    /**
     * Message 2 only reschedules the hide. Message 5 runs only when msg.obj matches this player's
     * activity.
     */
    @Override
    public void onReceiveEvent(int msgId, Message msg) {
        if (mPlayerEnv == null) {
            return;
        }

        if (2 == msgId) {
            scheduleAutoHide();
        } else if (5 == msgId && VideoUtils.checkIsCurrentPlayerActivity(msg == null ? null : msg.obj, mPlayerEnv)) {
            Logger.d("MuteSettingView","---current resume");
            handler.removeCallbacks(hideMuteBtnTask);
            // When the stored flag is set and the manager allows it, mute is taken from
            // checkMuteSwitchStatus. The flag is then cleared so this applies once.
            if(VideoMutePlayManagerImpl.getInstance().checkCanUpdate()){
                boolean isAutoPlayMuteBtnClicked = PreferenceUtils.getBoolean(mContext, "auto_mute_play_btn_is_clicked", false);
                if(isAutoPlayMuteBtnClicked){
                    VideoMutePlayManagerImpl.getInstance().changeMute(VideoMutePlayManagerImpl.getInstance().checkMuteSwitchStatus());
                    PreferenceUtils.setBoolean(mContext, "auto_mute_play_btn_is_clicked", false);
                }
            }

            scheduleAutoHide();

            // Only the muted case sets visibility here; with sound on, the timer posted just above
            // handles hiding.
            if (VideoMutePlayManagerImpl.getInstance().isMute()) {
                //是否展示静音按钮
                if (canShowMuteBtn()) {
                    mMuteBtn.setVisibility(View.VISIBLE);
                } else {
                    mMuteBtn.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Cancels any pending hide before dropping the task, so nothing queued runs against a released
     * view.
     */
    @Override
    public void release() {
        super.release();
        unregisterConcernedStates();
        unregisterVolumeReceiver();
        unregisterAppEvent();
        if (handler != null) {
            handler.removeCallbacks(hideMuteBtnTask);
            hideMuteBtnTask = null;
        }
    }

    /**
     * Rebuilds the concerned list and unregisters each state in reverse order.
     */
    private void unregisterConcernedStates() {
        List<Class<? extends IState>> concernedStateList = new ArrayList<>();
        initConcernedState(concernedStateList);
        if(concernedStateList.size() > 0){
            if(mPlayerEnv != null){
                for (int i = concernedStateList.size() - 1; i >= 0; i--) {
                    mPlayerEnv.getStateManager().unRegisterListener(concernedStateList.get(i), this);
                }
            }
        }
    }
    
    /**
     * Android's unregisterReceiver throws if the receiver is not registered. The exception is
     * ignored, and the field is cleared either way so the next register creates a fresh receiver.
     */
    private void unregisterVolumeReceiver() {
        if(volumeReceiver != null) {
            Logger.d("MuteSettingView","unregisterReceiver" + volumeReceiver.hashCode());
            try {
                Foundation.getApplication().unregisterReceiver(volumeReceiver);
            } catch (Exception e) {
            }
            volumeReceiver = null;
        }
    }
    
    /**
     * Logs a click whose element name reflects the new mute state: muting logs the open button.
     */
    private void trackMuteClick() {
    	AbstractElementEvent elementEvent = new ClickEvent();
        elementEvent.setModule("player_tools_mdl");
        elementEvent.setElement(VideoMutePlayManagerImpl.getInstance().isMute()
                ? "mute_disjunctor_open_btn" : "mute_disjunctor_close_btn");
        Seer.getTracker().track(elementEvent);
    }

    /**
     * Sends the same observer event as initMuteState but does not change the glyph.
     */
    private void hideMuteBtnIfUnmuted() {
        if (!VideoMutePlayManagerImpl.getInstance().isMute()) {
            mMuteBtn.setVisibility(View.GONE);
        }
        if (mObserver != null) {
            mObserver.handleEvent(10104, null, null);
        }
   }

    /**
     * Updates the glyph, cancels any earlier timer, and posts a new one only when hover is
     * explicitly HoverOff and sound is on. Any other hover value posts nothing.
     */
    private void scheduleAutoHide() {
        initMuteState();
        handler.removeCallbacks(hideMuteBtnTask);
        if (getState(PlayerExtendStateData.HoverStatus.class) == PlayerExtendStateData.HoverStatus.HoverOff &&
                !VideoMutePlayManagerImpl.getInstance().isMute()) {
            handler.postDelayed(hideMuteBtnTask, voiceBtnDismissDelay);
        }
    }

    /**
     * 设置静音按钮自动隐藏的延迟
     */
    public void resetVoiceBtnDismissDelay(int delay) {
        // The int is widened to long. Zero or below switches the click path to the immediate hide.
        voiceBtnDismissDelay = delay;
    }
    
    /**
     * Skipped when the environment, dependent context or app event source is missing, in the same
     * way as register.
     */
    private void unregisterAppEvent(){
        if(mPlayerEnv == null){
            return;
        }
        if(mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            mPlayerEnv.getDependentContext().getAppEvent().unRegister(this);
        }
    }
    
    private void register(){
        if(mPlayerEnv == null){
            return;
        }
        if(mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            mPlayerEnv.getDependentContext().getAppEvent().register(this);
        }
    }
    
    /**
     * Records the mute flag that results from a user click in the manager.
     */
    protected void resetMuteState(boolean mute){
        VideoMutePlayManagerImpl.getInstance().setHasResetMuteState(mute);
    }
}
