/*
 * Builds the feed video player's business controls on top of AbstractPlayerContolHolder: a thin
 * bottom progress bar, a play-rate side panel with a centered rate tip, an optional
 * episode-selection panel, the PlayerBottomBar and a fixed set of function controllers. The
 * constructor registers sign-language and long-press listeners on the PlayerCallBack, and release
 * removes them along with the progress bar's position listener. Panel clicks are routed through
 * handleEvent, with 10088 for a rate and 10108 for an episode, which hides the panel, updates the
 * bar text and reselects the item before passing the event to the superclass. syncVideoSource
 * refreshes both panels from the current VideoSource and player speed, skipping the rate part
 * while the longPressed flag is set. Each method but the constructor first offers the call to
 * $ipChange and runs its own body only when AndroidInstantRuntime does not support that key.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.service.video.controller.panel.CommonPanelView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.bean.VideoRate;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.function.AuthTimeoutController;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.DialogController;
import com.calteno.open.video.controller.function.DirectMultiScreenController;
import com.calteno.open.video.controller.function.DowngradeController;
import com.calteno.open.video.controller.function.DynamicBufferController;
import com.calteno.open.video.controller.function.ErrorRetryController;
import com.calteno.open.video.controller.function.GestureStatusController;
import com.calteno.open.video.controller.function.LockStateController;
import com.calteno.open.video.controller.function.MultiScreenController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.ScreenRotateController;
import com.calteno.open.video.controller.function.SeekController;
import com.calteno.open.video.controller.function.SignLanguageFunctionController;
import com.calteno.open.video.controller.function.VRUnSupportFunctionController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.AbstractBottomBar;
import com.calteno.open.video.controller.view.PlayerBottomBar;
import com.calteno.open.video.controller.view.SimpleProgressBar;
import com.calteno.open.video.controller.view.VideoPlayRatePanel;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.handler.MediaControlHandler;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.controller.view.widget.PlayRateTipsView;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 业务相关控制器
 */

public class VideoPlayerContolHolder extends AbstractPlayerContolHolder {
    /**
     * When AndroidInstantRuntime.support accepts this field and a method's key, the method hands
     * its receiver and boxed arguments to ipc$dispatch and skips its own body; each anonymous
     * class below declares its own copy.
     */
    private static transient IpChange $ipChange;
    /**
     * Stays null when addExtraView returns early for immersive business types, which is why
     * release checks it before unregistering.
     */
    private SimpleProgressBar progressBar;
    /**
     * Created in addPlayRatePanel and used without a null check in handleEvent for 10088, so the
     * panel must be added before a rate event arrives.
     */
    private ISlideControlPanel<VideoRate> ratePanel;
    /**
     * Stays null when the episode feature is off in SeekAguaConfigHelper, so every use of it is
     * null-checked.
     */
    private ISlideControlPanel<VideoEpisode> episodePanel;
    /**
     * Shown with the chosen rate after a selection and hidden when a Bailing video receives a long
     * press.
     */
    private PlayRateTipsView playRateTipsView;

    // 视频数字选集相关常量
    public static final int VIDEO_EPISODE_COUNT_PRE_LINE = 5;
    /**
     * Items per row in the episode panel: MULTI_EPISODE uses the five-per-row constant above, and
     * MULTI_EPISODE_V2 uses one per row, giving a single-column list.
     */
    public static final int VIDEO_EPISODE_SINGLE_LINE = 1;

    /**
     * 是否处于长按状态（仅对 Bailing 视频生效），长按时不同步倍速面板和倍速文案
     */
    private boolean longPressed = false;

    /**
     * Field initializers run after super returns and before the rest of this body, so both
     * listener fields are already non-null when they are registered below.
     */
    public VideoPlayerContolHolder(Context context, IVideoView player, IObserver observer, IVideoEnv playerEnv, PlayerSetting playerSetting) {
        super(context, player, observer, playerEnv, playerSetting);
        // 播放状态改变的监听处理
        mObserver = new MediaControlHandler(player, playerEnv, this);

        // Gives the cover a plain black placeholder drawable before any real cover image is set.
        setDefaultCover();

        // Listeners are registered only when a callback exists; release unregisters the same two
        // instances under the same classes.
        PlayerCallBack playerCallBack = mPlayerEnv.getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.registerListener(PlayerCallBack.SignLanguageStatusChangedListener.class, signLanguageListener);
            playerCallBack.registerListener(PlayerCallBack.VideoPlayerLongClickListener.class, longClickListener);
        }
    }

    // 手语 callback 监听
    PlayerCallBack.SignLanguageStatusChangedListener signLanguageListener = new PlayerCallBack.SignLanguageStatusChangedListener() {
        // Separate dispatch hook for this anonymous listener.
        private static transient IpChange $ipChange;

        // Forwards the status, definition list and index unchanged to the outer
        // onSignLanguageStatusChanged.
        @Override
        public void notifySignLanguageStatusChanged(VideoSource.SignLanguageVideoStatus status, List<VideoDefinition> definitions, int signLanguageIndex) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97350")) {
                ipChange.ipc$dispatch("97350", new Object[]{this, status, definitions, Integer.valueOf(signLanguageIndex)});
                return;
            }
            onSignLanguageStatusChanged(status, definitions, signLanguageIndex);
        }
    };

    // 长按手势 callback 监听
    PlayerCallBack.VideoPlayerLongClickListener longClickListener = new PlayerCallBack.VideoPlayerLongClickListener() {
        // Separate dispatch hook for this anonymous listener.
        private static transient IpChange $ipChange;

        // Keeps longPressed in step with the gesture, but only for Bailing videos; for any other
        // video the flag is forced back to false, so rate syncing is never blocked for them.
        @Override
        public void notifyPlayerLongClick(boolean isLongClick) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97351")) {
                ipChange.ipc$dispatch("97351", new Object[]{this, Boolean.valueOf(isLongClick)});
            } else if (!VideoUtils.isBailingVideo(mPlayerEnv)) {
                // 不是 Bailing 视频, 复位
                longPressed = false;
            } else {
                // While this is true, syncVideoSource leaves the rate panel and the bottom-bar
                // rate text unchanged.
                longPressed = isLongClick;
                // Hides the tip only at the start of a press and only if it is currently visible;
                // releasing the press does not show it again.
                if (isLongClick && playRateTipsView != null && playRateTipsView.getVisibility() == View.VISIBLE) {
                    // 长按时隐藏倍速提示
                    playRateTipsView.hide();
                }
            }
        }
    };

    /**
     * 设置默认的封面图
     */
    private void setDefaultCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97367")) {
            ipChange.ipc$dispatch("97367", new Object[]{this});
            return;
        }
        // The color comes from resources, so the placeholder follows the common default black
        // color.
        ColorDrawable drawable = new ColorDrawable(ResHelper.getColor(R.color.common_default_black_color));
        mCover.setDefaultDrawable(drawable);
    }
////////////////////////////////////  handle Events Start! ////////////////////////////////////////////////////

    /**
     * 处理事件
     */
    @Override
    public boolean handleEvent(int what, EventParams eventParams, EventParams sendParams) {
        // Both branches only adjust local views and then fall through to the superclass, so every
        // event, handled here or not, still reaches super.handleEvent and its result is returned.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97365")) {
            return ((Boolean) ipChange.ipc$dispatch("97365", new Object[]{this, Integer.valueOf(what), eventParams, sendParams})).booleanValue();
        }
        switch (what) {
            case 10088:
                // 选择倍速
                ratePanel.getView().setVisibility(View.GONE);
                // The value must be a Float; the rate panel's click listener stores the clicked
                // VideoRate's rate under this key.
                float playRate = (Float) eventParams.get(EventParamsKey.VIDEO_PLAY_RATE);

                // 更新底下的倍速选择框
                if (mBottomBar instanceof PlayerBottomBar) {
                    ((PlayerBottomBar) mBottomBar).setPlayRateText(true, playRate);
                }

                // 提示倍速变化的 tips
                if (playRateTipsView != null) {
                    // The tip shows the float's default text form, so a rate of 1.5 shows "1.5"
                    // and a rate of 2 shows "2.0".
                    playRateTipsView.show(String.valueOf(playRate));
                }

                // Rebuilds the panel from the source's rate list with the chosen rate selected, so
                // the panel shows the new rate the next time it opens.
                updatePlayRatePanel(playRate);
                break;
            case 10108:
                // 选择选集
                if (episodePanel != null) {
                    // Only hides the panel; the selected episode is updated by the click listener
                    // after this event returns.
                    episodePanel.getView().setVisibility(View.GONE);
                }
                break;
        }
        return super.handleEvent(what, eventParams, sendParams);
    }

////////////////////////////////////  handle Events End! ////////////////////////////////////////////////////

////////////////////////////////////////////  Add View Start! ////////////////////////////////////////////////

    @Override
    protected void addExtraView(FrameLayout view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97354")) {
            ipChange.ipc$dispatch("97354", new Object[]{this, view});
            return;
        }
        // Immersive business types get no progress bar at all, so progressBar stays null and no
        // position listener is registered.
        if (VideoUtils.isImmersiveBizType(mPlayerEnv)) {
            // 沉浸式业务不添加进度条
            return;
        }

        // 底部加个简单的 ProgressBar
        progressBar = new SimpleProgressBar(mContext);
        // This id ties the bar to the VIDEO_SIMPLE_PROGRESSBAR visibility rules set up in
        // onInitPlayerStateData.
        progressBar.getView().setId(PlayerViewId.VIDEO_SIMPLE_PROGRESSBAR);

        // Live-playback business types use the dark progress drawable and a disabled bar.
        if (VideoUtils.isLiveBackBizType(mPlayerEnv)) {
            progressBar.setProgressDrawable(ResHelper.getDrawable(R.drawable.st_feeds_dark_progress_drawable));
            progressBar.setEnabled(false);
        }

        // 添加进度更新监听
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, progressBar);

        // Full width and its own height, pinned to the bottom edge of the container.
        FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressLp.gravity = Gravity.BOTTOM;
        view.addView(progressBar.getView(), progressLp);
    }

    /**
     * 添加倍速控制面板
     */
    @Override
    protected void addPlayRatePanel(FrameLayout view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97355")) {
            ipChange.ipc$dispatch("97355", new Object[]{this, view});
            return;
        }
        // With the new side bar enabled, CommonPanelView supplies its own layout params; otherwise
        // VideoPlayRatePanel is given the left-panel width and full height explicitly.
        if (SeekAguaConfigHelper.getEnableNewSideBar()) {
            ratePanel = new CommonPanelView<>(mContext);
        } else {
            ratePanel = new VideoPlayRatePanel(mContext, this, mPlayerEnv);
            int width = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_left_panel_width);
            FrameLayout.LayoutParams ratePanelLp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            ratePanel.getView().setLayoutParams(ratePanelLp);
        }

        // This id ties the panel to the VIDEO_PLAY_RATE_PANEL visibility rules.
        ratePanel.getView().setId(PlayerViewId.VIDEO_PLAY_RATE_PANEL);
        // The cast requires FrameLayout.LayoutParams to be already set on the view in both
        // branches; gravity END puts the panel at the trailing edge.
        FrameLayout.LayoutParams ratePanelLayoutParams = (FrameLayout.LayoutParams) ratePanel.getView().getLayoutParams();
        ratePanelLayoutParams.gravity = Gravity.END;
        // Starts hidden; it becomes visible through the state rules and is hidden again after a
        // selection or on event 3.
        ratePanel.getView().setVisibility(View.GONE);

        ratePanel.setTitle(ResHelper.getString(R.string.st_player_play_rate_title));
        // A click on a rate takes the same path as an external rate event, so the panel hide, bar
        // text, tip and reselection logic lives only in handleEvent.
        ratePanel.setItemClickListener(new PanelClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onItemClick(PanelBean panelBean, int position) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97352")) {
                    ipChange.ipc$dispatch("97352", new Object[]{this, panelBean, Integer.valueOf(position)});
                    return;
                }
                // The params come from a pool and are recycled right after handleEvent returns, so
                // nothing reached by handleEvent may keep a reference to them.
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.VIDEO_PLAY_RATE, ((VideoRate) panelBean).getPlayRate());
                handleEvent(10088, params, null);
                params.recycle();
            }
        });

        view.addView(ratePanel.getView(), ratePanelLayoutParams);

        // Added after the rate panel, so within this FrameLayout it is drawn above it; it spans
        // the full width with a fixed height and a top padding, and its content is centered
        // horizontally.
        playRateTipsView = new PlayRateTipsView(mContext);
        FrameLayout.LayoutParams tipsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_120));
        playRateTipsView.setVisibility(View.GONE);
        playRateTipsView.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48), 0, 0);
        playRateTipsView.setGravity(Gravity.CENTER_HORIZONTAL);

        view.addView(playRateTipsView, tipsLayoutParams);
    }

    /**
     * 添加视频数字选集面板
     */
    @Override
    protected void addVideoEpisodePanel(FrameLayout view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97356")) {
            ipChange.ipc$dispatch("97356", new Object[]{this, view});
            return;
        }

        // With the feature off, no episode panel exists and syncVideoSource skips episode updates
        // under the same check.
        if (!SeekAguaConfigHelper.getEnableVideoEpisode()) {
            // 未开启选集时，不添加选集面板
            return;
        }

        // Unlike the rate panel, this panel is always a CommonPanelView.
        episodePanel = new CommonPanelView<>(mContext, false);

        // This id ties the panel to the VIDEO_PLAY_VIDEO_EPISODE_PANEL visibility rules; it also
        // sits at the trailing edge and starts hidden.
        episodePanel.getView().setId(PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE_PANEL);
        FrameLayout.LayoutParams episodePanelLayoutParams = (FrameLayout.LayoutParams) episodePanel.getView().getLayoutParams();
        episodePanelLayoutParams.gravity = Gravity.END;
        episodePanel.getView().setVisibility(View.GONE);

        // The title, subtitle and row count are taken from the VideoSource current at creation
        // time; this class sets them only here, while later syncs only replace the items and the
        // selection.
        episodePanel.setTitle(getEpisodeTitle());
        episodePanel.setSubTitle(getEpisodeSubTitle());
        episodePanel.setItemCountsInRow(episodeCountPerLine());
        // The container width and the panel width come from two separate dimension resources.
        episodePanel.setContainerLayoutWidth(ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_common_panel_width));
        episodePanel.setLayoutWidth(ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_common_container_width));
        // An episode click is accepted only with a network connection.
        episodePanel.setItemClickListener(new PanelClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onItemClick(PanelBean panelBean, int position) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97353")) {
                    ipChange.ipc$dispatch("97353", new Object[]{this, panelBean, Integer.valueOf(position)});
                } else if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
                } else {
                    // Sends the clicked bean under VIDEO_EPISODE_PANEL_ITEM_KEY through event
                    // 10108, which hides the panel before super handles it, then recycles the
                    // pooled params.
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.VIDEO_EPISODE_PANEL_ITEM_KEY, panelBean);
                    handleEvent(10108, params, null);
                    params.recycle();

                    // Marks the clicked position as selected at once, without waiting for the next
                    // syncVideoSource.
                    updateEpisodePanel(position);
                }
            }
        });

        view.addView(episodePanel.getView(), episodePanelLayoutParams);
    }

    /**
     * 创建底部栏
     */
    @Override
    protected AbstractBottomBar getBottomBar(PlayerSetting playerSetting) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97357")) {
            return (AbstractBottomBar) ipChange.ipc$dispatch("97357", new Object[]{this, playerSetting});
        }
        // A PlayerBottomBar is always returned here, which the instanceof checks in handleEvent
        // and syncVideoSource rely on to set the rate text.
        return new PlayerBottomBar(mContext, mPlayer, this, mPlayerEnv, playerSetting);
    }

    /**
     * 更新当前选集 panel 中展示的视频数据
     * @param currentIndex 当前选中的选集索引
     */
    private void updateEpisodePanel(int currentIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97374")) {
            ipChange.ipc$dispatch("97374", new Object[]{this, Integer.valueOf(currentIndex)});
            return;
        }
        // Reloads the full episode list from the source each time, together with the given
        // selected index.
        if (this.episodePanel != null) {
            this.episodePanel.setPanelData(getVideoEpisodes(), currentIndex);
        }
    }

    /**
     * 获取数字选集中每行展示的集数
     */
    private int episodeCountPerLine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97360")) {
            return ((Integer) ipChange.ipc$dispatch("97360", new Object[]{this})).intValue();
        }
        // Any other type, such as NORMAL_VIDEO from a missing source, gives 0 items per row.
        VideoSource.VideoEpisodeType episodeType = getEpisodeType();
        if (episodeType == VideoSource.VideoEpisodeType.MULTI_EPISODE) {
            return VIDEO_EPISODE_COUNT_PRE_LINE;
        }
        else
        if (episodeType == VideoSource.VideoEpisodeType.MULTI_EPISODE_V2) {
            return VIDEO_EPISODE_SINGLE_LINE;
        }
        else {
            return 0;
        }
    }

    /**
     * 获取视频的选集列表
     */
    private List<VideoEpisode> getVideoEpisodes() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97361")) {
            return (List) ipChange.ipc$dispatch("97361", new Object[]{this});
        }

        // The empty list is the fallback for a missing player, environment or source, or an empty
        // episode list, so callers can take size() without a null check.
        List<VideoEpisode> videoEpisodes = new ArrayList<>();

        if (mPlayer == null || mPlayerEnv == null) {
            return videoEpisodes;
        }

        VideoSource videoSource = mPlayerEnv.getMediaSource_2();

        if (videoSource == null) {
            return videoEpisodes;
        }

        if (!CollectionUtil.isEmpty(videoSource.getVideoEpisodes())) {
            // When non-empty, the source's own list is returned, not a copy.
            videoEpisodes = videoSource.getVideoEpisodes();
        }

        return videoEpisodes;
    }


    /**
     * 获取数字选集面板的大标题
     */
    private String getEpisodeTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97363")) {
            return (String) ipChange.ipc$dispatch("97363", new Object[]{this});
        }

        // MULTI_EPISODE and MULTI_EPISODE_V2 use two different title strings; every other type
        // gets an empty title.
        VideoSource.VideoEpisodeType episodeType = getEpisodeType();
        if (episodeType == VideoSource.VideoEpisodeType.MULTI_EPISODE) {
            return ResHelper.getString(R.string.st_feeds_switch_video_set);
        }
        else
        if (episodeType == VideoSource.VideoEpisodeType.MULTI_EPISODE_V2) {
            return ResHelper.getString(R.string.st_feeds_switch_video_period);
        }
        else {
            return "";
        }
    }


    /**
     * 获取数字选集面板的小标题
     */
    private String getEpisodeSubTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97362")) {
            return (String) ipChange.ipc$dispatch("97362", new Object[]{this});
        }
        VideoSource.VideoEpisodeType episodeType = getEpisodeType();
        if (episodeType == VideoSource.VideoEpisodeType.MULTI_EPISODE) {
            // The episode count is inserted as text into the format, so 12 episodes fill the
            // placeholder with "12"; V2 uses a different format string.
            return ResHelper.getString(R.string.st_player_video_episode_more_subtitle, String.valueOf(getVideoEpisodes().size()));
        }
        else
        if (episodeType == VideoSource.VideoEpisodeType.MULTI_EPISODE_V2) {
            return ResHelper.getString(R.string.st_player_video_episode_subtitle, String.valueOf(getVideoEpisodes().size()));
        }
        else {
            return "";
        }
    }


    /**
     * 获取数字选集 panel 中当前需要播放的 episode 的索引
     */
    private int currentEpisodeIndex() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97359")) {
            return ((Integer) ipChange.ipc$dispatch("97359", new Object[]{this})).intValue();
        }

        // Only the source's video id is used below; the episode list itself comes from
        // getVideoEpisodes.
        if (mPlayer == null || mPlayerEnv == null) {
            return 0;
        }

        VideoSource videoSource = mPlayerEnv.getMediaSource_2();

        if (videoSource == null) {
            return 0;
        }


        List<VideoEpisode> videoEpisodes = getVideoEpisodes();

        if (CollectionUtil.isEmpty(videoEpisodes)) {
            return 0;
        }


        // Returns the first episode whose id equals the source's id, with Objects.equals letting
        // two null ids match and null entries skipped; for ids [a, b, c] and current id b the
        // result is 1.
        String videoId = videoSource.getVideoId();
        for (int i = 0; i < videoEpisodes.size(); i++) {
            VideoEpisode videoEpisode = videoEpisodes.get(i);
            if (videoEpisode != null && Objects.equals(videoEpisode.getVideoId(), videoId)) {
                return i;
            }
        }

        // No match gives 0, the same value as a match on the first episode, so the first item is
        // shown as selected.
        return 0;

    }

    /**
     * 获取当前视频的选集类型
     * @return 当前视频的选集类型
     */
    private VideoSource.VideoEpisodeType getEpisodeType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97364")) {
            return (VideoSource.VideoEpisodeType) ipChange.ipc$dispatch("97364", new Object[]{this});
        }
        // A missing player, environment or source counts as NORMAL_VIDEO, which gives empty titles
        // and zero items per row.
        if (mPlayer == null || mPlayerEnv == null) {
            return VideoSource.VideoEpisodeType.NORMAL_VIDEO;
        }

        VideoSource videoSource = mPlayerEnv.getMediaSource_2();

        if (videoSource == null) {
            return VideoSource.VideoEpisodeType.NORMAL_VIDEO;
        }

        return videoSource.getVideoEpisodeType();
    }

    /**
     * 是否需要添加 DialogController
     */
    protected boolean needMutePlayDialogController() {
        // Always true here; a subclass can override it to leave DialogController out of
        // initFunction.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97369")) {
            return ((Boolean) ipChange.ipc$dispatch("97369", new Object[]{this})).booleanValue();
        } else {
            return true;
        }
    }

////////////////////////////////////////////  Add View End! ////////////////////////////////////////////////

////////////////////////////////////////////  updatePlayRate Start! ////////////////////////////////////////////////
    private int indexOfPlayRate(List<Float> playRates, float currentPlayRate) {
        // Exact float equality; for rates [0.5, 1.0, 1.5, 2.0] a current rate of 1.5 gives 2,
        // while 1.25 matches nothing and gives 0, as does a null or empty list.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97358")) {
            return ((Integer) ipChange.ipc$dispatch("97358", new Object[]{this, playRates, Float.valueOf(currentPlayRate)})).intValue();
        } else if (CollectionUtil.isEmpty(playRates)) {
            return 0;
        } else {
            for (int i = 0; i < playRates.size(); i++) {
                if (currentPlayRate == playRates.get(i).floatValue()) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * 更新倍速选择面板
     */
    private void updatePlayRatePanel(float currentPlayRate) {
        // Reads the rate list from the source on every call and selects the given rate rather than
        // the player's current speed.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97375")) {
            ipChange.ipc$dispatch("97375", new Object[]{this, Float.valueOf(currentPlayRate)});
        } else if (mPlayer != null && mPlayerEnv != null && ratePanel != null) {
            if (mPlayerEnv.getMediaSource_2() != null) {
                List<Float> playRates = mPlayerEnv.getMediaSource_2().getPlayRates();

                ratePanel.setPanelData(toVideoRates(playRates), indexOfPlayRate(playRates, currentPlayRate));
            }
        }
    }


    /**
     * One VideoRate per entry in the same order, so the index from indexOfPlayRate points at the
     * matching item; a null or empty input gives an empty list.
     */
    private List<VideoRate> toVideoRates(List<Float> rateList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97378")) {
            return (List) ipChange.ipc$dispatch("97378", new Object[]{this, rateList});
        }
        List<VideoRate> videoRateList = new ArrayList<>();
        if (CollectionUtil.isEmpty(rateList)) {
            return videoRateList;
        }

        for (Float rate : rateList) {
            videoRateList.add(new VideoRate(rate));
        }

        return videoRateList;
    }

////////////////////////////////////////////  updatePlayRate End! ////////////////////////////////////////////////


////////////////////////////////////////////  initFunction Start! ////////////////////////////////////////////////

    /**
     * 初始化 Function
     */
    @Override
    protected void initFunction() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97368")) {
            ipChange.ipc$dispatch("97368", new Object[]{this});
            return;
        }
        // The superclass's functions are added first, then these controllers in the order below,
        // which is also their child order in mContainer.
        super.initFunction();

        // 动态缓冲功能
        mContainer.addView(new DynamicBufferController(mContext, mPlayer, mPlayerEnv));

        // 手语视频功能
        mContainer.addView(new SignLanguageFunctionController(mContext, mPlayer, mPlayerEnv));

        // 弹窗功能
        if (needMutePlayDialogController()) {
            // Added only when needMutePlayDialogController returns true, which it always does in
            // this class.
            mContainer.addView(new DialogController(mContext, mPlayer, mPlayerEnv));
        }

        // url 鉴权 功能
        mContainer.addView(new AuthUrlController(mContext, mPlayer, mPlayerEnv));

        // 记录播放位置 功能
        mContainer.addView(new RecordPositionController(mContext, mPlayer, mPlayerEnv));

        // 添加直推多屏功能
        mContainer.addView(new DirectMultiScreenController(mContext, mPlayer, mPlayerEnv));

        // 降级功能
        mContainer.addView(new DowngradeController(mContext, mPlayer, mPlayerEnv));

        // 错误重试功能
        mContainer.addView(new ErrorRetryController(mContext, mPlayer, mPlayerEnv));

        // 添加手势状态功能
        mContainer.addView(new GestureStatusController(mContext, mPlayer, mPlayerEnv));

        // 添加多屏功能
        mContainer.addView(new MultiScreenController(mContext, mPlayer, mPlayerEnv, mObserver));

        // 添加锁屏功能
        mContainer.addView(new LockStateController(mContext, mPlayer, mPlayerEnv));

        // 添加拖动Seek功能
        mContainer.addView(new SeekController(mContext, mPlayer, mPlayerEnv));

        // 添加VR下不支持功能的处理
        mContainer.addView(new VRUnSupportFunctionController(mContext, mPlayer, mPlayerEnv));

        // 添加屏幕旋转功能
        mContainer.addView(new ScreenRotateController(mContext, mPlayer, mPlayerEnv));

        // 添加授权的超时功能
        mContainer.addView(new AuthTimeoutController(mContext, mPlayer, mPlayerEnv));
    }

////////////////////////////////////////////  initFunction End! ////////////////////////////////////////////////

////////////////////////////////////////////  onInitPlayerStateData Start! ////////////////////////////////////////////////

    /**
     * 该状态机需要运转，各个组件都从这里获取需要展示的结果
     */
    @Override
    protected void onInitPlayerStateData(PlayerStateData<StateInfo> playerStateData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97370")) {
            ipChange.ipc$dispatch("97370", new Object[]{this, playerStateData});
            return;
        }
        // Each rule matches on seven statuses (display, hover, lock, extend, multi-screen connect,
        // multi-screen play and floating model), where ALL is a wildcard, and the bound
        // StateInfo's first argument is true where the view is to be shown. The progress bar shows
        // in mini screen without hover and in full screen with hover when locked. The rate panel
        // and episode panel show only in full screen with hover, unlocked, with their own extend
        // status (Speed or VideoEpisode), multi-screen disconnected and destroyed, in the common
        // model.
        playerStateData.attachView(PlayerViewId.VIDEO_SIMPLE_PROGRESSBAR)
                // 悬浮模式下 不展示进度条
                .condition(PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value()).bindStateInfo(new StateInfo(false, null))
                // 迷你状态下 展示 进度条
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.HoverOff.value(), PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(true, null))
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null))
                // 全屏未上划 不展示进度条
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOff.value(), PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null))
                // 全屏加锁 + 上划 展示进度条
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.Locked.value(), PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(true, null))
                // 全屏解锁 + 上划 不展示进度条
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null))

                .attachView(PlayerViewId.VIDEO_PLAY_RATE_PANEL)
                // 悬浮模式下 不展示倍速面板
                .condition(PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value()).bindStateInfo(new StateInfo(false, null))
                // 迷你模式下 不展示倍速面板
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null))
                // 全屏解锁 + 上划 + 倍速操作时 展示倍速面板
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.Speed.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value(), PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(true, null))
                // 全屏解锁 + 无扩展操作时 不展示倍速面板
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.None.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null))
                // 全屏加锁 + 上划 不展示倍速面板
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.Locked.value(), PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null))

                .attachView(PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE_PANEL)
                // 悬浮模式下，不展示选集面板
                .condition(PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value()).bindStateInfo(new StateInfo(false, null))
                // 迷你模式下，不展示选集面板
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null))
                // 全屏解锁 + 上划 + 操作选集的时候 展示选集面板
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.VideoEpisode.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value(), PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(true, null))
                // 全屏解锁 + 无扩展操作时，不展示选集面板
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.ALL, PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.None.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null))
                // 全屏加锁 + 上划 不展示选集面板
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.Locked.value(), PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()).bindStateInfo(new StateInfo(false, null));

    }
////////////////////////////////////////////  onInitPlayerStateData End! ////////////////////////////////////////////////

////////////////////////////////////////////  onReceiveEvent Start! ////////////////////////////////////////////////
    @Override
    public void onReceiveEvent(int event, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97371")) {
            ipChange.ipc$dispatch("97371", new Object[]{this, Integer.valueOf(event), message});
            return;
        }
        // The superclass handles the event first; for event 3 this class also hides the rate panel
        // if one exists.
        super.onReceiveEvent(event, message);
        if (3 == event && this.ratePanel != null && this.ratePanel.getView() != null) {
            this.ratePanel.getView().setVisibility(View.GONE);
        }
    }
////////////////////////////////////////////  onReceiveEvent End! ////////////////////////////////////////////////

////////////////////////////////////////////  processCommand Start! ////////////////////////////////////////////////
    /**
     * 处理外部强制控制逻辑
     */
    @Override
    public boolean processCommand(int command, EventParams sendParams, EventParams getParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97372")) {
            return ((Boolean) ipChange.ipc$dispatch("97372", new Object[]{this, Integer.valueOf(command), sendParams, getParams})).booleanValue();
        }
        // For command 118 the panels are resynced first, and the command still goes to super,
        // whose result is returned.
        if (command == 118) {
            // 同步 videoSource
            syncVideoSource();
        }
        return super.processCommand(command, sendParams, getParams);
    }
////////////////////////////////////////////  processCommand End! ////////////////////////////////////////////////


    /**
     * 刷新播放器
     */
    @Override
    public void refresh() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97373")) {
            ipChange.ipc$dispatch("97373", new Object[]{this});
        } else {
            // Adds nothing to the superclass refresh.
            super.refresh();
        }
    }

    /**
     * Player 退出清除
     */
    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97376")) {
            ipChange.ipc$dispatch("97376", new Object[]{this});
            return;
        }
        // Superclass cleanup runs first, then the listeners registered by this class are removed;
        // mPlayerEnv is not null-checked here.
        super.release();

        PlayerCallBack playerCallBack = mPlayerEnv.getPlayerCallBack();
        if (playerCallBack != null) {
            playerCallBack.unRegisterListener(PlayerCallBack.SignLanguageStatusChangedListener.class, signLanguageListener);
            playerCallBack.unRegisterListener(PlayerCallBack.VideoPlayerLongClickListener.class, longClickListener);
            // The progress bar is null for immersive types or when addExtraView never ran, and
            // then it was never registered.
            if (progressBar != null) {
                playerCallBack.unRegisterListener(PlayerCallBack.PositionListener.class, progressBar);
            }
        }
    }

    @Override
    protected void syncVideoSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97377")) {
            ipChange.ipc$dispatch("97377", new Object[]{this});
            return;
        }

        // The superclass sync runs first, and the panels are then updated from the synced state.
        super.syncVideoSource();

        if (mPlayer != null && mPlayerEnv != null) {
            // The rate panel and bottom-bar rate text are left alone while a Bailing video is
            // long-pressed.
            if (!longPressed) {
                // 同步倍速面板数据
                if (ratePanel != null && mPlayerEnv.getMediaSource_2() != null) {
                    List<Float> videoRates = mPlayerEnv.getMediaSource_2().getPlayRates();
                    // This uses the player's actual speed, not a passed-in rate, so the selected
                    // item follows the player after external changes.
                    float currentRate = mPlayer.getSpeed();
                    ratePanel.setPanelData(toVideoRates(videoRates), indexOfPlayRate(videoRates, currentRate));
                }

                // 更新底下的倍速选择框
                if (mBottomBar instanceof PlayerBottomBar) {
                    float currentRate = mPlayer.getSpeed();
                    ((PlayerBottomBar) mBottomBar).setPlayRateText(false, currentRate);
                }

            }

            // Same feature check as addVideoEpisodePanel; the selected index comes from matching
            // the current video id against the episode list.
            if (SeekAguaConfigHelper.getEnableVideoEpisode()) {
                // 开启选集时才更新选集面板的选中项
                updateEpisodePanel(currentEpisodeIndex());
            }
        }
    }

    /**
     * 手语状态改变的处理
     *
     * @param status           手语视频状态
     * @param videoDefinitions 清晰度列表
     * @param videoIndex       当前清晰度索引
     */
    private void onSignLanguageStatusChanged(VideoSource.SignLanguageVideoStatus status, List<VideoDefinition> videoDefinitions, int videoIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97366")) {
            ipChange.ipc$dispatch("97366", new Object[]{this, status, videoDefinitions, Integer.valueOf(videoIndex)});
            return;
        }
        // The definition panel and bottom-bar text are updated for every status except
        // SIGN_LANGUAGE_UNABLE, and only when the index is below the list size; for three
        // definitions, index 2 updates and index 3 is skipped.
        if (status != VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE_UNABLE) {
            // 不为不支持状态
            if (videoDefinitions != null && videoDefinitions.size() > videoIndex) {
                // 更新清晰度面板
                mVideoDefinitionPanel.setPanelData(videoDefinitions, videoIndex);
                // The bottom bar shows the title of the definition at the reported index, matching
                // the panel selection.
                mBottomBar.setDefinitionText(videoDefinitions.get(videoIndex).getTitle());
            }
        }
        // The top-bar sign icon is resynced for every status, including SIGN_LANGUAGE_UNABLE and
        // out-of-range indexes.
        mTopBar.syncSignIcon();
    }
}
