/*
 * Turns player control events (definition, line, aspect ratio, speed, casting, share and episode
 * choices) into player actions. handleEvent picks a private method by event id. Each method then
 * changes the player (mPlayer), the current VideoSource and its extras, and the extended state
 * through the state manager. Most of them finish by notifying PlayerCallBack or logging a click.
 * Commands also go out through the injected IProcessor, including the ones a play-state listener
 * sends on Error and Playing.
 */
package com.calteno.open.video.controller.view.handler;

import android.app.Activity;
import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.seer.PlayRateTrack;
import com.calteno.open.video.util.DefinitionUtil;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

public class MediaControlHandler extends AbstractEventHandler {
    /**
     * Hook checked at the top of every method except the constructor: when
     * AndroidInstantRuntime.support accepts it for that method's id, the call and its arguments
     * are forwarded through ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Receives numeric commands from this handler; the values passed to processCommand are used as
     * given, and nothing reads a result from it.
     */
    private IProcessor commandProcessor;

    public MediaControlHandler(IVideoView player, IVideoEnv env, IProcessor commandProcessor) {
        super(player, env);

        // Assigned before the listener is registered, so a callback that reaches the listener
        // during or after registration finds the processor set.
        this.commandProcessor = commandProcessor;
        registerPlayStateListener();
    }

    /**
     * Presses back on the hosting Activity, but only for a Bailing business-type source.
     */
    private void backOutOfBailing(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41607")) {
            ipChange.ipc$dispatch("41607", new Object[]{this, context});
            return;
        }
        VideoSource mediaSource = mPlayerEnv.getMediaSource_2();
        // A missing media source gives a null type, so no back press happens.
        VideoSource.BizType bizType = mediaSource == null ? null : mediaSource.getBizType();
        // Both checks must hold; a non-Activity context, such as an application context, skips the
        // back press.
        if (context instanceof Activity && bizType == VideoSource.BizType.BIZ_TYPE_BAILING) {
            ((Activity) context).onBackPressed();
        }
    }

    /**
     * Chooses among three cast paths by source type: Bailing sends command 131, portrait video
     * leaves casting to the callback, and every other source starts casting.
     */
    private void onMultiScreenClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41649")) {
            ipChange.ipc$dispatch("41649", new Object[]{this});
            return;
        }
        // Assumes a media source is present, since isBailing is called on it without a null check.
        if (mPlayerEnv.getMediaSource_2().isBailing()) {
            // 百灵直播贴片投屏
            commandProcessor.processCommand(131, null, null);
        } else if (mPlayerEnv.getMediaSource_2().isPortraitVideoType() && mPlayerEnv.getStateManager() != null) {
            // 竖版小窗
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            // The sequence None, Screen, None passes through Screen but leaves the extended state
            // at None when the branch ends.
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.Screen);
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            // The callback is optional here, so a missing PlayerCallBack only skips the
            // notification.
            if (mPlayerEnv.getPlayerCallBack() != null) {
                mPlayerEnv.getPlayerCallBack().notifyPortraitLiveMultiScreenClick();
            }
        } else {
            // 普通投屏
            if (MultiScreenOneShotHelper.useCacheMultiScreenDevice()){
                // 直接投屏上次选择的设备
                MultiScreenOneShotHelper.startMultiScreen(mPlayer,mPlayerEnv);
            } else {
                // Without a cached device, the MultiScreen extended state is entered so the user
                // can pick a device.
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.MultiScreen);
                // Stage monitoring and the from-switch-devices flag are only touched when a log
                // proxy exists.
                if(MultiScreenService.getInstance().getLogProxy() != null) {
                    MultiScreenMonitorHelper.setEnterMultiscreenFromSwitchDevices(false);
                    MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(mPlayerEnv, "stage", "0", "1", "");
                }
            }
            // Runs for both the cached and the panel path, so every ordinary cast click is logged
            // once.
            if (MultiScreenService.getInstance().getLogProxy() != null) {
                MultiScreenService.getInstance().getLogProxy().trackClick(MultiScreenTrack.TrackInfo.SHADOW_FULLSCREEN_START_BTN.getElement(), mPlayerEnv.getMediaSource_2());
            }
        }
    }

    /**
     * Selecting the device and source already being cast just closes the panel; any other choice
     * tears down the current cast and starts a new one.
     */
    private void switchMultiScreenDevice(DeviceItem deviceItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41655")) {
            ipChange.ipc$dispatch("41655", new Object[]{this, deviceItem});
        } else if (MultiScreenUtil.isCurrentPlayerDevice(deviceItem) && MultiScreenUtil.isSameMultiVideoSource(mPlayerEnv.getMediaSource_2())) {
            // 设备相同且视频信息相同
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        } else {
            // 设备不同或视频信息不同，切换投屏设备且播放新视频
            boolean currentMultiScreenAutoPlay = MultiScreenOneShotHelper.getPlayerSettingMultiScreenAutoPlay(mPlayerEnv);
            // Existing casting is stopped before the panel closes and local playback stops, so the
            // new session starts from a stopped state.
            MultiScreenUtil.stopMultiScreen(mPlayerEnv);
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            mPlayer.stopWithoutReset();
            // The auto-play setting captured before the stop calls is written back here, so the
            // new session uses the value that was in force before the switch.
            MultiScreenOneShotHelper.setPlayerSettingMultiScreenAutoPlay(mPlayerEnv, currentMultiScreenAutoPlay);
            MultiScreenService.getInstance().startMultiScreen(deviceItem, mPlayerEnv.getMediaSource_2(), mPlayerEnv.getPlayerData_2());
            ILogUpload logUpload = mPlayerEnv.getDependentContext().getLogUpload();
            // A missing log uploader skips only the click tracking; the device switch has already
            // happened.
            if (logUpload == null) {
                return;
            }
            logUpload.trackClick(MultiScreenTrack.TrackInfo.SHADOW_SIDEBAR_DEVICE_BTN.getElement(), mPlayerEnv.getMediaSource_2());
        }
    }

    /**
     * Starts a device search through the cast service and logs a re-search click when an uploader
     * exists.
     */
    private void searchMultiScreenDevices() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41673")) {
            ipChange.ipc$dispatch("41673", new Object[]{this});
            return;
        }
        MultiScreenService.getInstance().searchDevice();
        ILogUpload logUpload = mPlayerEnv.getDependentContext().getLogUpload();
        if (logUpload == null) {
            return;
        }
        logUpload.trackClick(MultiScreenTrack.TrackInfo.SHADOW_SIDEBAR_RESEARCH_BTN.getElement(), mPlayerEnv.getMediaSource_2());
    }

    /**
     * Ends casting, either by stopping the remote session or by resuming local playback, and
     * always leaves the connect state at MultiScreenDisConnected.
     */
    private void closeMultiScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41679")) {
            ipChange.ipc$dispatch("41679", new Object[]{this});
            return;
        }
        // Read before the disconnect switch further down, so the branch below sees the status from
        // before closing.
        IState multiScreenConnectStatus = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        mPlayerEnv.getMediaSource_2().setGoMultiScreen(false);
        // && binds tighter than ||, so the remote stop runs when the same source is Connected, or
        // whenever the status is Connecting whatever the source.
        if (MultiScreenUtil.isSameMultiVideoSource(mPlayerEnv.getMediaSource_2()) && multiScreenConnectStatus == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected || multiScreenConnectStatus == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnecting) {
            // 投屏成功，关闭投屏
            MultiScreenService.getInstance().stopMultiScreen();
        }else {
            // 恢复原视频播放
            mPlayer.seekTo(mPlayerEnv.getPlayerData_2().getCurPosition());
            mPlayer.start();
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
        }
        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenConnectStatus.class, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
        }
        // The display status selects which close element is tracked: full-screen or mini.
        IState displayStatus = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
        ILogUpload logUpload = mPlayerEnv.getDependentContext().getLogUpload();
        if (logUpload == null) {
            return;
        }
        if (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
            logUpload.trackClick(MultiScreenTrack.TrackInfo.SHADOW_FULLSCREEN_CLOSE_BTN.getElement(), mPlayerEnv.getMediaSource_2());
        } else {
            logUpload.trackClick(MultiScreenTrack.TrackInfo.SHADOW_MINI_CLOSE_BTN.getElement(), mPlayerEnv.getMediaSource_2());
        }
    }

    /**
     * Stores the chosen option index, applies its scale mode, sends command 125 and closes the
     * panel.
     */
    private void applyProportion(PanelBean panelBean, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41692")) {
            ipChange.ipc$dispatch("41692", new Object[]{this, panelBean, Integer.valueOf(position)});
            return;
        }
        // The index goes into the source extras even when the bean is not a VideoProportion, so a
        // click at position 2 records 2 under video_proportion_extra_int in either case.
        mPlayerEnv.getMediaSource_2().getExtra().put("video_proportion_extra_int", position);
        if (panelBean instanceof VideoProportion) {
            VideoProportion videoProportion = (VideoProportion) panelBean;
            notifyProportionClick(videoProportion);
            mPlayer.setMode(videoProportion.getScaleMode());
        }
        // Command 125 and the return to None happen for any bean type, not just VideoProportion.
        commandProcessor.processCommand(125, null, null);
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
    }

    private void onShareClicked() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41710")) {
            ipChange.ipc$dispatch("41710", new Object[]{this});
            return;
        }
        // In full screen, share turns hover on instead of calling the share callback.
        if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.FullScreen) {
            enterHoverState();
        } else {
            // Outside full screen, the callback receives the current display status;
            // PlayerCallBack is assumed non-null here.
            mPlayerEnv.getPlayerCallBack().notifyShareClick((PlayerExtendStateData.DisplayStatus) mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class));
        }
    }

    /**
     * Asks the callback to load the chosen episode, stopping current playback first if there is
     * any.
     */
    private void playEpisode(VideoEpisode episode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41723")) {
            ipChange.ipc$dispatch("41723", new Object[]{this, episode});
            return;
        }
        IState playStatus = mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class);
        // Only Playing and Paused trigger a stop; other states, such as Error, go straight to the
        // callback.
        if (playStatus == PlayerStateData.PlayStatus.Playing || playStatus == PlayerStateData.PlayStatus.Paused) {
            mPlayer.stop();
        }
        VideoUtils.uploadTraceLog(mPlayerEnv, "video", "mediaControlHandler", "video episode item click");
        mPlayerEnv.getPlayerCallBack().notifyVideoEpisode(episode, false);
        // 提前展示loading 图
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.ShowLoadingCover);
    }

    /**
     * Passes the proportion choice to the callback, doing nothing when either the environment or
     * the callback is null.
     */
    private void notifyProportionClick(VideoProportion item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41733")) {
            ipChange.ipc$dispatch("41733", new Object[]{this, item});
        } else if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().notifyProportionItemClickListener(item);
        }
    }

    private void enterHoverState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41743")) {
            ipChange.ipc$dispatch("41743", new Object[]{this});
            return;
        }
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
        }
    }

    /**
     * Maps play-state changes to processor commands: Error sends 123 then 119, Playing sends 121
     * then 118, and every other new status sends nothing.
     */
    private void registerPlayStateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41755")) {
            ipChange.ipc$dispatch("41755", new Object[]{this});
            return;
        }
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class, new PlayerCallBack.PlayStateChangedListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.video.PlayerCallBack.PlayStateChangedListener
            public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "41571")) {
                    ipChange.ipc$dispatch("41571", new Object[]{this, oldStatus, newStatus});
                    return;
                }
                if (newStatus == PlayerStateData.PlayStatus.Error) {
                    commandProcessor.processCommand(123, null, null);
                    commandProcessor.processCommand(119, null, null);
                }
                if (newStatus == PlayerStateData.PlayStatus.Playing) {
                    commandProcessor.processCommand(121, null, null);
                    commandProcessor.processCommand(118, null, null);
                }
            }
        });
    }

    /**
     * Stops playback, points the source at the new definition's URL and cover, then either
     * restarts or renders the cover, with callbacks before and after.
     */
    private void switchDefinition(VideoDefinition definition, String cover, boolean autoContinue) {
        IpChange ipChange = $ipChange;
        int i = 0;
        if (AndroidInstantRuntime.support(ipChange, "41763")) {
            ipChange.ipc$dispatch("41763", new Object[]{this, definition, cover, Boolean.valueOf(autoContinue)});
            return;
        }
        // Stops before the URL is replaced, so the player does not go on playing the old stream
        // under the new source data.
        mPlayer.stop();
        VideoSource mediaSource = mPlayerEnv.getMediaSource_2();
        mediaSource.setVideoUrl(definition == null ? "" : definition.getUrl());
        mediaSource.setImageUrl(cover);
        // A null definition stores type 0 here and, below, leaves the selected definition
        // unchanged.
        mediaSource.getExtra().put("video_definition_extra_int", definition != null ? definition.getType() : i);
        // Flags the source to keep the current playback speed across the restart.
        mediaSource.getExtra().put("video_keep_current_speed", true);
        if (definition != null) {
            DefinitionUtil.setSelectedDefinition(definition.getType());
        }
        if (mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().notifySwitchDefinitionBefore(definition);
        }
        // autoContinue true restarts at once; false only asks the callback to render the cover,
        // leaving playback stopped.
        if (autoContinue) {
            mPlayer.start();
        } else {
            mPlayerEnv.getPlayerCallBack().notifyPlayerRenderCover();
        }
        // The panel closes before the after-switch callback fires.
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        if (mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().notifySwitchDefinition(definition);
        }
    }

    /**
     * Applies the speed, closes the panel, notifies the callback and logs the chosen rate with
     * whether the display is full screen.
     */
    private void changePlaybackSpeed(float playbackSpeed) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41782")) {
            ipChange.ipc$dispatch("41782", new Object[]{this, Float.valueOf(playbackSpeed)});
            return;
        }
        mPlayer.setSpeed(playbackSpeed);
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        mPlayerEnv.getPlayerCallBack().notifyPlayerRateChange(playbackSpeed);
        boolean isFullScreen = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class)
                == PlayerExtendStateData.DisplayStatus.FullScreen;
        IDependentContext context = mPlayerEnv.getDependentContext();
        PlayRateTrack.PlayRateInfo info = PlayRateTrack.PlayRateInfo.PLAY_SPEED_LEVEL_BTN;
        // The speed is logged as its string form, so 1.5f is sent as "1.5".
        LogUtils.trackPlayRateItemClick(context, info.getModule(),
                info.getElement(), String.valueOf(playbackSpeed), mPlayerEnv.getMediaSource_2(), "0", isFullScreen);
    }

    /**
     * Switches to a new line by picking a matching definition from it and passing it, with the
     * line cover, to switchDefinition.
     */
    private void switchVideoLine(VideoLine videoLine) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41810")) {
            ipChange.ipc$dispatch("41810", new Object[]{this, videoLine});
            return;
        }
        List<VideoDefinition> definitionList = videoLine.getLists();
        // An index of -1 means no match, and nothing happens: no callback, no stop. For example,
        // index 1 in a list of three plays the second definition.
        int index = DefinitionUtil.findDefinitionIndex(definitionList, mPlayerEnv);
        if (index != -1) {
            VideoDefinition definition = definitionList.get(index);
            // The callback's return value decides whether playback restarts after the definition
            // switch.
            boolean autoContinue = mPlayerEnv.getPlayerCallBack().notifySwitchVideoLineDone(videoLine, definition);
            switchDefinition(definition, videoLine.getCover(), autoContinue);
        }
    }

    /**
     * Routes each known event id to its action and reads that action's arguments from params.
     * Unknown ids are ignored.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41621")) {
            return ((Boolean) ipChange.ipc$dispatch("41621", new Object[]{this, Integer.valueOf(eventId), params, result})).booleanValue();
        }
        switch (eventId) {
            case 10023:
                // Passes through Screen and back to None, then tries the Bailing back press only
                // when a video view is available to supply a context.
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.Screen);
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
                if (mPlayer != null && mPlayer.getVideoView() != null) {
                    backOutOfBailing(mPlayer.getVideoView().getContext());
                }
                break;
            case 10066:
                // Definition changes from this event always auto-continue and pass no cover.
                switchDefinition((VideoDefinition) params.get(EventParamsKey.VIDEO_DEFINITION), null, true);
                break;
            case 10069:
                switchVideoLine((VideoLine) params.get(EventParamsKey.VIDEO_LINE));
                break;
            case 10074:
                // POSITION must be present, since unboxing a missing Integer throws
                // NullPointerException; the same holds for VIDEO_PLAY_RATE below.
                applyProportion((PanelBean) params.get(EventParamsKey.VIDEO_PROPORTION), ((Integer) params.get(EventParamsKey.POSITION)).intValue());
                break;
            case 10077:
                onMultiScreenClick();
                break;
            case 10081:
                switchMultiScreenDevice((DeviceItem) params.get(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY));
                break;
            case 10082:
                searchMultiScreenDevices();
                break;
            case 10088:
                changePlaybackSpeed(((Float) params.get(EventParamsKey.VIDEO_PLAY_RATE)).floatValue());
                break;
            case 10090:
                closeMultiScreen();
                break;
            case 10099:
                onShareClicked();
                break;
            case 10108:
                playEpisode((VideoEpisode) params.get(EventParamsKey.VIDEO_EPISODE_PANEL_ITEM_KEY));
                break;
            default:
                break;
        }
        // Returns false for every event, whether it was handled or not.
        return false;
    }

}
