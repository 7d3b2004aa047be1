/*
 * Turns bottom-bar events given to handleEvent into player actions: play/pause, seeking, moving to
 * the next episode, the small-screen toggle, and opening the definition, proportion, speed,
 * collection, episode and web panels. Panels open by switching ExtendStatus in the environment's
 * state manager, and every event except 10049 in the video scene ends by switching HoverStatus to
 * HoverOn. A seek spans three events: start sets the seeking flag, progress only records
 * seekPosition from the drag ratio, and finish performs the seek, locally or on the connected
 * multi-screen target, then clears the flag. Seek precision is read once at construction into
 * seekAccurate and inaccurateFiredDuration.
 */
package com.calteno.open.video.controller.view.handler;

import android.app.Activity;
import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.seer.PlayRateTrack;
import com.calteno.open.video.seer.VideoStationTrack;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 底部控制栏事件处理器
 */
public class MediaBottomHandler extends AbstractEventHandler {
    /**
     * When AndroidInstantRuntime.support reports a replacement for a method's id, each method
     * hands its arguments to ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Target of the pending seek, in the units of mPlayer.getDuration(); written during drags and
     * by the multi-screen branch of onSeekFinished, read by seekToPosition.
     */
    private int seekPosition = 0;
    /**
     * When true, seeks that are not caught by the duration rule use accurateSeekTo; it stays false
     * unless initSeekAguaConfig reads a config value.
     */
    boolean seekAccurate = false;
    /**
     * Threshold that seekToPosition multiplies by 1000 before comparing with the media duration;
     * the default -1 gives -1000, so no non-negative duration falls under it and seekAccurate
     * alone decides.
     */
    long inaccurateFiredDuration = -1L;

    public MediaBottomHandler(IVideoView player, IVideoEnv env) {
        // super stores mPlayerEnv first, which initSeekAguaConfig needs to tell video from UGC
        // short video.
        super(player, env);
        initSeekAguaConfig();
    }

    /**
     * 百灵页面关闭视频内核时回退百灵页面
     */
    private void exitActivityForBailing(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41286")) {
            ipChange.ipc$dispatch("41286",new Object[]{this,context});
            return;
        }
        //来自于百灵的业务，直接退出页面
        VideoSource source = mPlayerEnv.getMediaSource_2();
        VideoSource.BizType bizType = null;
        if (source != null) {
            bizType = source.getBizType();
        }
        // Only an Activity can be sent back, and only BIZ_TYPE_BAILING sources trigger it; other
        // contexts or types make this a no-op.
        if (context instanceof Activity && bizType == VideoSource.BizType.BIZ_TYPE_BAILING) {
            Activity activity = (Activity) context;
            activity.onBackPressed();
        }
    }

    /**
     * 找下一集
     */
    private VideoEpisode findNextEpisode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41302")) {
            return (VideoEpisode)ipChange.ipc$dispatch("41302",new Object[]{this});
        }
        // Returns null when there is no player, environment, source or episode list;
        // playNextEpisode then does nothing.
        if (mPlayer == null || mPlayerEnv == null) {
            return null;
        }
        VideoSource source = mPlayerEnv.getMediaSource_2();
        if (source == null) {
            return null;
        }
        //媒体视频
        List<VideoEpisode> episodes = source.getVideoEpisodes();
        if (CollectionUtil.isEmpty(episodes)) {
            return null;
        }
        String curEpisodeId = source.getVideoId();
        //找到当前集在视频列表中的位置
        int curEpisodePosition = 0;
        for (int i = 0; i < episodes.size(); i++) {
            VideoEpisode episode = episodes.get(i);
            if (episode != null && Objects.equals(episode.getVideoId(), curEpisodeId)) {
                curEpisodePosition = i;
                break;
            }
        }
        //如果当前集是最后一集，点击下一集时直接播放第一集
        if (curEpisodePosition >= episodes.size() - 1) {
            return episodes.get(0);
        }
        return episodes.get(curEpisodePosition + 1);
    }

    /**
     * 百灵页面，点击开启小屏按钮打点上报
     */
    private void trackOpenMiniClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41319")) {
            ipChange.ipc$dispatch("41319",new Object[]{this});
            return;
        }
        // Skips the report when the dependent context gives no uploader; the source passed may
        // itself be null.
        ILogUpload logUpload = mPlayerEnv.getDependentContext().getLogUpload();
        if (logUpload == null) {
            return;
        }
        logUpload.trackClick(MultiScreenTrack.TrackInfo.SHADOW_OPEN_MINI_BTN.getElement(), mPlayerEnv.getMediaSource_2());
    }

    /**
     * 百灵页面，点击全屏按钮打点上报
     */
    private void trackMiniFullscreenClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41327")) {
            ipChange.ipc$dispatch("41327",new Object[]{this});
            return;
        }
        ILogUpload logUpload = mPlayerEnv.getDependentContext().getLogUpload();
        if (logUpload == null) {
            return;
        }
        //针对百灵业务场景在这里单独打点
        logUpload.trackClick(MultiScreenTrack.TrackInfo.SHADOW_MINI_FULLSCREEN_BTN.getElement(), mPlayerEnv.getMediaSource_2());
    }

    /**
     * 视频比例处理
     */
    private void applyProportion(PanelBean proportionBean, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41361")) {
            ipChange.ipc$dispatch("41361",new Object[]{this,proportionBean,position});
            return;
        }
        // The chosen position is saved into the source's extra map before the type check, so it is
        // kept even when the bean is not a VideoProportion; this needs a non-null source.
        mPlayerEnv.getMediaSource_2().getExtra().put("video_proportion_extra_int", position);
        if (proportionBean instanceof VideoProportion) {
            VideoProportion proportion = (VideoProportion) proportionBean;
            // The callback is told before the scale mode changes, and the panel is closed to None
            // in every case.
            notifyProportionClick(proportion);
            mPlayer.setMode(proportion.getScaleMode());
        }
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
    }

    /**
     * 展示倍速面板
     */
    private void showSpeedPanel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41372")) {
            ipChange.ipc$dispatch("41372",new Object[]{this});
            return;
        }
        if(mPlayerEnv != null) {
            // The Speed panel is switched in before the click is tracked; the full-screen flag
            // sent with the report comes from DisplayStatus.
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.Speed);

            boolean isFullScreen = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class)
                    == PlayerExtendStateData.DisplayStatus.FullScreen;
            IDependentContext dependentContext = mPlayerEnv.getDependentContext();
            PlayRateTrack.PlayRateInfo playRateInfo = PlayRateTrack.PlayRateInfo.PLAY_SPEED_SELECT_BTN;
            LogUtils.trackPlayRateBtnClick(
                    dependentContext,
                    playRateInfo.getModule(),
                    playRateInfo.getElement(),
                    mPlayerEnv.getMediaSource_2(),
                    isFullScreen);
        }
    }

    /**
     * 展示视频合集面板
     */
    private void showVideoCollection() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41381")) {
            ipChange.ipc$dispatch("41381",new Object[]{this});
            return;
        }
        if(mPlayerEnv != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.VideoCollection);
            IDependentContext dependentContext = mPlayerEnv.getDependentContext();
            VideoStationTrack.VideoStationInfo videoStationInfo = VideoStationTrack.VideoStationInfo.VIDEO_STATION_SELECT_BTN;
            // The collection click is reported with an empty argument map, while the episode and
            // web clicks pass the source's args.
            LogUtils.trackTvStationSelectClickEvent(dependentContext, videoStationInfo.getModule(), videoStationInfo.getElement(), new HashMap<>());
        }
    }

    /**
     * 展示视频选集面板
     */
    private void showVideoEpisode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41390")) {
            ipChange.ipc$dispatch("41390",new Object[]{this});
            return;
        }
        // Unlike the collection panel, this needs a non-null source, because its args go into the
        // click report.
        if(mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.VideoEpisode);
            IDependentContext dependentContext = mPlayerEnv.getDependentContext();
            VideoStationTrack.VideoStationInfo videoStationInfo = VideoStationTrack.VideoStationInfo.VIDEO_STATION_SELECT_BTN;
            LogUtils.trackTvStationSelectClickEvent(dependentContext, videoStationInfo.getModule(), videoStationInfo.getElement(), mPlayerEnv.getMediaSource_2().getArgs());
        }
    }

    /**
     * 展示web 面板
     */
    private void showWebView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41394")) {
            ipChange.ipc$dispatch("41394",new Object[]{this});
            return;
        }
        if(mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.WebView);
            IDependentContext dependentContext = mPlayerEnv.getDependentContext();
            VideoStationTrack.VideoStationInfo videoStationInfo = VideoStationTrack.VideoStationInfo.VIDEO_WEB_VIEW_CLICK;
            LogUtils.trackTvStationSelectClickEvent(dependentContext, videoStationInfo.getModule(), videoStationInfo.getElement(), mPlayerEnv.getMediaSource_2().getArgs());
        }
    }

    /**
     * 视频场景下的该事件不触发悬浮态
     */
    private boolean isTargetKeyForVideo(int eventId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41410")) {
            return ((Boolean)ipChange.ipc$dispatch("41410",new Object[]{this,eventId})).booleanValue();
        }
        // True only for event 10049 while the environment is a plain video, which lets handleEvent
        // skip the hover state for it.
        return VideoUtils.isVideo(mPlayerEnv) && (eventId == 10049);
    }

    /**
     * 通知onProportionItemClickListener 事件回调
     */
    private void notifyProportionClick(VideoProportion proportion) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41422")) {
            ipChange.ipc$dispatch("41422",new Object[]{this,proportion});
            return;
        }
        // Skipped when there is no environment or callback, so a proportion still applies without
        // a listener.
        if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().notifyProportionItemClickListener(proportion);
        }
    }

    /**
     * 显示悬浮态
     */
    private void showHoverState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41457")) {
            ipChange.ipc$dispatch("41457",new Object[]{this});
            return;
        }
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
        }
    }

    /**
     * 切换播放/暂停
     */
    private void togglePlayPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41470")) {
            ipChange.ipc$dispatch("41470",new Object[]{this});
            return;
        }
        //根据播放状态切换播放和暂停
        IState playStatus = mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class);
        // While a multi-screen connection is up, the remote side is toggled and
        // MultiScreenPlayStatus is updated to match; the local player is not touched.
        if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class)
                == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            if(mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class)
                    == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying) {
                MultiScreenService.getInstance().pauseMultiScreen();
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class,
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause);
            } else {
                MultiScreenService.getInstance().playMultiScreen();
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class,
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying);
            }
            return;
        }
        // Local rule: Playing pauses, Completed replays from the start, and any other state
        // (paused, idle, stopped and so on) calls start.
        if (playStatus == PlayerStateData.PlayStatus.Playing) {
            mPlayer.pause();
        } else if (playStatus == PlayerStateData.PlayStatus.Completed) {
            mPlayer.replay();
        } else {
            mPlayer.start();
        }
    }

    /**
     * 播放下一集
     */
    private void playNextEpisode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41477")) {
            ipChange.ipc$dispatch("41477",new Object[]{this});
            return;
        }
        if (mPlayer == null || mPlayerEnv == null) {
            return;
        }
        // Without a network connection a toast is shown and nothing else changes, so the current
        // video keeps playing.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
            return;
        }
        VideoUtils.uploadTraceLog(mPlayerEnv, "video", "bottomHandler", "clickNextButton");
        //找到下一集
        VideoEpisode nextEpisode = findNextEpisode();
        if (nextEpisode == null) {
            return;
        }
        //通知上层切集
        mPlayerEnv.getPlayerCallBack().notifyVideoEpisode(nextEpisode, true);
        //播放中或暂停时先停止当前播放
        IState playStatus = mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class);
        // Only a playing or paused player is stopped; in the other states stop is not called, and
        // the loading cover is shown in every case.
        if (playStatus == PlayerStateData.PlayStatus.Playing || playStatus == PlayerStateData.PlayStatus.Paused) {
            mPlayer.stop();
        }
        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.ShowLoadingCover);
    }

    /**
     * 拖动结束处理
     */
    private void onSeekFinished() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41486")) {
            ipChange.ipc$dispatch("41486",new Object[]{this});
            return;
        }
        if (mPlayer == null) {
            return;
        }
        // Branches on the connection state; a state that is neither Connected nor DisConnected
        // seeks nowhere but still turns the hover on.
        IState multiScreenState = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        if (multiScreenState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            //多屏互动中拖动结束后调用双屏同步接口
            seekPosition = mPlayerEnv.getPlayerData_2().getCurPosition();
            MultiScreenService.getInstance().seekMultiScreen(seekPosition);
            trackChangePlayClick();
        } else if (multiScreenState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            // Seeks to the drag target, then resumes if the player is not playing, so a paused
            // video starts playing after a drag.
            seekToPosition();
            if(!mPlayer.isPlaying()) {
                mPlayer.start();
            }
        }
        showHoverState();
    }

    /**
     * 拖动中
     */
    private void onSeekProgress(EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41504")) {
            ipChange.ipc$dispatch("41504",new Object[]{this,params});
            return;
        }
        if (mPlayerEnv == null || mPlayer == null) {
            return;
        }
        //统一更新进度
        float ratio = (Float) EventParams.get(params, EventParamsKey.PROGRESS_RATIO, 0);
        mPlayerEnv.getPlayerData_2().setRatio(ratio);
        //只记录拖动位置，拖动结束时再跳转
        seekPosition = (int) (mPlayer.getDuration() * ratio);
    }

    private void seekToPosition() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41515")) {
            ipChange.ipc$dispatch("41515",new Object[]{this});
            return;
        }
        if (mPlayer == null) {
            return;
        }
        // With no environment, neither the config nor the media type can be checked, so a plain
        // seekTo is used.
        if (mPlayerEnv == null) {
            mPlayer.seekTo(seekPosition);
            return;
        }
        // Local UGC short videos always use plain seekTo; initSeekAguaConfig also reads no config
        // for them.
        if (VideoUtils.isUgcShortVideo(mPlayerEnv) && VideoUtils.isLocal(mPlayerEnv)) {
            mPlayer.seekTo(seekPosition);
            return;
        }
        Logger.d("VIDEO_SEEK", "agua配置 inaccurateFiredDuration =" + inaccurateFiredDuration + ", accurate = " + seekAccurate);
        // Short media always seeks accurately: with inaccurateFiredDuration 60 the limit is 60000,
        // so a duration of 45000 takes this branch while 90000 falls through to seekAccurate.
        if (mPlayerEnv.getPlayerData_2().getDuration() <= inaccurateFiredDuration * 1000L) {
            Logger.d("VIDEO_SEEK", "视频时长小于配置的inaccurateFiredDuration,直接设置精准模式");
            // 时长小于配置直接精准跳转
            mPlayer.accurateSeekTo(seekPosition);
            return;
        }
        if (seekAccurate) {
            Logger.d("VIDEO_SEEK", "agua配置的是精准模式，设置精准模式");
            mPlayer.accurateSeekTo(seekPosition);
        } else {
            Logger.d("VIDEO_SEEK", "agua配置的是非精准模式，设置非精准模式");
            mPlayer.seekTo(seekPosition);
        }
    }

    /**
     * 切换播放上报打点
     */
    private void trackChangePlayClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41523")) {
            ipChange.ipc$dispatch("41523",new Object[]{this});
            return;
        }
        // The reported element depends only on whether the display is full screen.
        String element = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class)
                == PlayerExtendStateData.DisplayStatus.FullScreen
                ? MultiScreenTrack.TrackInfo.SHADOW_CHANGE_PLAY_BTN.getElement()
                : MultiScreenTrack.TrackInfo.SHADOW_MINI_CHANGE_BTN.getElement();
        LogUtils.trackSeerClick(mPlayerEnv == null ? null : mPlayerEnv.getDependentContext(),
                element, mPlayerEnv.getMediaSource_2());
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41336")) {
            return ((Boolean)ipChange.ipc$dispatch("41336",new Object[]{this,eventId,params,args})).booleanValue();
        }
        // Each case handles one event id; ids not listed do nothing here apart from the hover step
        // after the switch.
        switch (eventId) {
            //切换播放/暂停
            case 10001:
                togglePlayPause();
                break;
            //开启/退出小屏
            case 10002:
                // Read before the state changes below, so the tracking that follows reflects the
                // display mode before the toggle.
                IState displayStatus = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
                // ExtendStatus goes None, Screen, None, so it passes through Screen and ends at
                // None.
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.None);
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.Screen);
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.None);

                IState state = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
                mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
                //百灵页面点击开启小屏按钮
                if (state == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
                    if (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
                        trackOpenMiniClick();
                    } else {
                        trackMiniFullscreenClick();
                    }
                }
                //在百灵页面时退出播放器回退页面
                if (mPlayer != null && mPlayer.getVideoView() != null) {
                    exitActivityForBailing(mPlayer.getVideoView().getContext());
                }

                break;
            //拖动条变动中
            case 10003:
                onSeekProgress(params);
                break;
            //拖动开始
            case 10004:
                // Marks a drag as running; case 10005 clears it.
                mPlayerEnv.getPlayerData_2().setSeeking(true);
                break;
            //拖动结束
            case 10005:
                // The seek is issued while the seeking flag is still set, and the flag is cleared
                // only after onSeekFinished returns.
                onSeekFinished();
                mPlayerEnv.getPlayerData_2().setSeeking(false);
                break;
            //切换清晰度
            case 10065:
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.Definition);
                break;
            //点击视频比例
            case 10073:
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.Proportion);
                break;
            //选择某个视频比例
            case 10074:
                // Assumes params carries a PanelBean and an Integer position; a missing position
                // fails when it is unboxed to int.
                applyProportion((PanelBean) params.get(EventParamsKey.VIDEO_PROPORTION), (Integer) params.get(EventParamsKey.POSITION));
                break;
            //点击视频合集
            case 10075:
                showVideoCollection();
                break;
            //点击切集
            case 10107:
                showVideoEpisode();
                break;
            //点击倍速
            case 10089:
                showSpeedPanel();
                break;
            //点击下一集
            case 10109:
                playNextEpisode();
                break;
            //点击web 跳转
            case 10117:
                showWebView();
                break;
            default:
                break;
        }
        // Runs after every case, including ones that did nothing; onSeekFinished has already
        // turned the hover on for 10005.
        if (!isTargetKeyForVideo(eventId)) {
            showHoverState();
        }
        // Always false, whatever event was handled.
        return false;
    }

    public void initSeekAguaConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"41402")) {
            ipChange.ipc$dispatch("41402",new Object[]{this});
            return;
        }
        // Plain video and remote UGC short video read separate config values; other media keep the
        // defaults false and -1.
        if (VideoUtils.isVideo(mPlayerEnv)) {
            seekAccurate = SeekAguaConfigHelper.getSeekAccurate();
            inaccurateFiredDuration = SeekAguaConfigHelper.getInaccurateFiredDuration();
        } else if (VideoUtils.isUgcShortVideo(mPlayerEnv) && !VideoUtils.isLocal(mPlayerEnv)) {
            seekAccurate = SeekAguaConfigHelper.getUgcSeekAccurate();
            inaccurateFiredDuration = SeekAguaConfigHelper.getUgcInaccurateFiredDuration();
        }
    }
}
