/*
 * Builds and drives the landscape controls of an immersive video player on top of the base holder:
 * a side web-view panel, an episode panel inside a visibility-watching container, a bottom bar
 * with an AI button and an episode button, a hidden "play next" header widget, and a stack of
 * function controllers. Panel visibility is not set directly but through the state manager in
 * mPlayerEnv, whose ExtendStatus and BizExpandStatus values are switched on clicks, dismissals and
 * commands. Episode picks and episode thumbnails are sent out through the observer given to the
 * constructor as events 30031 and 30032. The panels, bottom bar and header widget are created by
 * the base class's layout hooks, so the setters that forward data to them do nothing until those
 * hooks have run.
 */
package com.alibaba.android.uc.service.video.controller;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.bailing.listener.IEpisodeParentDataChangeListener;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomPlayNextWidget;
import com.alibaba.android.uc.business.bailing.widget.panel.EpisodePanelView;
import com.alibaba.android.uc.business.bailing.widget.panel.IEpisodeChangeListener;
import com.alibaba.android.uc.business.bailing.widget.panel.IVisibleChangeListener;
import com.alibaba.android.uc.business.bailing.widget.panel.VisibleObserverFrameLayout;
import com.alibaba.android.uc.business.bailing.widget.panel.WebViewPanelView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.video.controller.view.ImmersiveLandscapePlayerBottomBar;
import com.alibaba.android.uc.service.video.controller.view.ImmersivePlayerCoverView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.controller.function.AuthTimeoutController;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.DowngradeController;
import com.calteno.open.video.controller.function.DynamicBufferController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.GestureStatusController;
import com.calteno.open.video.controller.function.LockStateController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.ScreenRotateController;
import com.calteno.open.video.controller.function.SeekController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.AbstractBottomBar;
import com.calteno.open.video.controller.view.BasePlayerCoverView;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;

import java.util.Map;

public class ImmersiveVideoPlayerControllerHolder extends VideoPlayerContolHolder {
    /**
     * Last article given to setArticle; kept after its AI icon and web-panel data have been
     * applied.
     */
    protected Article mArticle;
    /**
     * The same observer handed to the superclass, kept here so this class can send its own episode
     * and thumbnail events.
     */
    private IObserver eventObserver;
    private EpisodePanelView episodePanel2;
    private WebViewPanelView webViewPanel;
    private ImmersiveLandscapePlayerBottomBar landscapeBottomBar;
    /**
     * Title shown by the play-next widget; while it is null, showPlayNextAnimation does nothing.
     */
    private String nextTitle;
    private ImmersiveBottomPlayNextWidget playNextWidget;

    public ImmersiveVideoPlayerControllerHolder(Context context, IVideoView player, IObserver observer, IVideoEnv videoEnv, PlayerSetting setting) {
        super(context, player, observer, videoEnv, setting);
        eventObserver = observer;
    }

    /**
     * Forwards episode identifiers to the episode panel, and is a silent no-op if called before
     * addVideoEpisodePanel has created it.
     */
    public void setVideoPlayerArticleInfo(String videoId, String sessionId, int episodeType) {
        if (episodePanel2 != null) {
            episodePanel2.setEpisodeData(videoId, sessionId, episodeType);
        }
    }

    /**
     * Applies only when the article's bean carries aiInfo; the icon URL becomes null when aiInfo
     * has no AI mark, and the web panel receives the article only if addWebViewPanel has already
     * built it, so an article set earlier is not replayed to a panel created later.
     */
    private void applyArticle(Article article) {
        if (article != null && article.getBean() != null && article.getBean().aiInfo != null) {
            setAIBtnIcon(article.getBean().aiInfo.getAiMark() != null ? article.getBean().aiInfo.getAiMark().getIconUrl() : null);
            if (webViewPanel != null) {
                webViewPanel.setArticleData(article);
            }
        }
    }

    @Override
    protected void onInitPlayerStateData(PlayerStateData<AbstractPlayerContolHolder.StateInfo> stateData) {
        super.onInitPlayerStateData(stateData);

        // Rules for the landscape web-view panel, one condition per combination of display, hover,
        // lock, extend, multi-screen and floating status.
        PlayerStateData<AbstractPlayerContolHolder.StateInfo> webViewStateData = stateData.attachView(PlayerViewId.LANDSCAPE_VIDEO_WEB_VIEW_PANEL);
        // Five rules are chained; the single rule whose StateInfo carries true needs FullScreen,
        // HoverOn, UnLock, ExtendStatus.WebView, multi-screen disconnected and destroyed, and
        // CommonModel. Floating mode, mini screen, full screen with ExtendStatus.None, and a
        // locked full screen with hover on all bind false. For example, switching ExtendStatus to
        // WebView while locked matches no true rule.
        webViewStateData.condition(PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.HoverStatus.ALL,
                PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL,
                PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.WebView.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value(),
                        PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(true, null))

                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.UnLock.value(), PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null))
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.Locked.value(), PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.CommonModel.value())
                .bindStateInfo(new AbstractPlayerContolHolder.StateInfo(false, null));
    }

    @Override
    protected void addWebViewPanel(FrameLayout parent) {
        super.addWebViewPanel(parent);
        // The null guard means a repeated call adds no second panel to the parent.
        if (webViewPanel == null) {
            webViewPanel = new WebViewPanelView(mContext);
            webViewPanel.setId(PlayerViewId.LANDSCAPE_VIDEO_WEB_VIEW_PANEL);
            webViewPanel.setVisibility(View.GONE);
            // Fixed width from the multi-screen panel dimension, full parent height, pinned to the
            // right edge.
            FrameLayout.LayoutParams webViewPanelLP = new FrameLayout.LayoutParams(
                    ResHelper.getDimenInt(R.dimen.st_feeds_multi_screen_panel_width),
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            webViewPanelLP.gravity = Gravity.RIGHT;
            webViewPanel.setLayoutParams(webViewPanelLP);
            parent.addView(webViewPanel);
            // Dismissing the panel hands control back to the state machine: ExtendStatus is reset
            // to None only while it is still WebView, so a dismissal that arrives after another
            // extend state has taken over leaves that state alone.
            webViewPanel.setOnPanelDismissListener(new WebViewPanelView.OnWebViewPanelDismissListener() {
                @Override
                public void onPanelDismiss() {
                    if (mPlayerEnv != null
                            && mPlayerEnv.getStateManager() != null
                            && mPlayerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.WebView) {
                        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class
                                , PlayerExtendStateData.ExtendStatus.None);
                    }
                }
            });
        }
    }

    /**
     * The panel is built but not attached; addVideoEpisodePanel places it inside the container
     * that drives its show and dismiss calls.
     */
    private EpisodePanelView createEpisodePanel() {
        EpisodePanelView panelView = new EpisodePanelView(mContext, false);
        // A chosen episode is forwarded to notifyEpisodeSelected, which closes the episode state
        // and emits event 30031.
        panelView.setOnEpisodeChangeListener(new IEpisodeChangeListener() {
            @Override
            public void onEpisodeChange(ArticleItem item) {
                notifyEpisodeSelected(item);
            }
        });
        // Parent data changes from the panel are turned into a thumbnail event by
        // sendArticleThumbnail.
        panelView.setDataChangeListener(new IEpisodeParentDataChangeListener() {
            @Override
            public void syncEpisodeParentData(ArticleItemWrapper item) {
                sendArticleThumbnail(item);
            }
        });

        // Width is the common panel width plus twice dp18; with values of 300 and 54 pixels it
        // would be 408.
        int width = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_common_panel_width)
                + ResHelper.getDimenInt(R.dimen.dp18) * 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        panelView.setLayoutParams(layoutParams);
        return panelView;
    }

    private VisibleObserverFrameLayout createEpisodeContainer() {
        // Clamped to the screen width, so on a screen narrower than the configured container width
        // the container fills the screen instead of overflowing it.
        int width = Math.min(ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_common_container_width),
                DisplayUtil.getScreenWidth());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;

        VisibleObserverFrameLayout container = new VisibleObserverFrameLayout(mContext);
        container.setBackground(ResHelper.getDrawable(R.drawable.panel_gradient_bg));
        container.setLayoutParams(layoutParams);
        container.setId(PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE_PANEL);
        return container;
    }

    /**
     * Nothing happens, not even the state change, when the item is null or no observer was given.
     */
    private void notifyEpisodeSelected(ArticleItem item) {
        if (item != null && eventObserver != null) {
            // Closes the episode panel by moving ExtendStatus from VideoEpisode back to None
            // before reporting the pick.
            if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null
                    && mPlayerEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.VideoEpisode) {
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            }
            // The params are recycled right after the synchronous handleEvent returns, so the
            // observer must take what it needs during the call.
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.TRANSFER_ARTICLE, item);
            eventObserver.handleEvent(30031, eventParams, null);
            eventParams.recycle();
        }
    }

    /**
     * True only when the media source extra holds "video_episode_flag_extra_int" as an Integer
     * equal to 1; a missing key, a Long or a String "1" all leave the flag at 0 and give false.
     */
    private boolean isVideoEpisodeSource() {
        boolean isEpisode = false;
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            Map<String, Object> extraMap = mPlayerEnv.getMediaSource_2().getExtra();
            if (extraMap.containsKey("video_episode_flag_extra_int")) {
                Object episodesFlagObj = extraMap.get("video_episode_flag_extra_int");
                int episodesFlag = 0;
                if (episodesFlagObj instanceof Integer) {
                    episodesFlag = (int) episodesFlagObj;
                }
                if (episodesFlag == 1) {
                    isEpisode = true;
                }
            }
        }
        return isEpisode;
    }

    @Override
    protected AbstractBottomBar getBottomBar(PlayerSetting playerSetting) {
        // Built through createBottomBar so that landscapeBottomBar is recorded for later
        // setAIBtnIcon calls.
        AbstractBottomBar bottomBar = createBottomBar(playerSetting);
        ViewGroup bottomBarContent = (ViewGroup) bottomBar.getView();
        // Any Throwable raised while adjusting the bar is swallowed, so the bar is still returned
        // even when its layout tweaks or listener wiring fail.
        try {
            // When the config flag is off, the bar's first child gets a full-width layout with the
            // fixed bottom-bar height.
            if (!SeekAguaConfigHelper.getEnablePlayerBottomBarStyle()) {
                if (bottomBarContent != null && bottomBarContent.getChildCount() > 0) {
                    int height = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_height);
                    View leftLayout = bottomBarContent.getChildAt(0);
                    leftLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
            }

            // The episode button opens the episode model only for sources that are not flagged as
            // episodes; for flagged sources no listener is set here.
            if (!isVideoEpisodeSource()) {
                bottomBarContent.findViewById(PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEpisodeModel();
                    }
                });
            }
        } catch (Throwable t) {
        }
        return bottomBar;
    }

    @Override
    public boolean processCommand(int methodId, EventParams input, EventParams output) {
        // Command 131 moves BizExpandStatus to MultiScreenModel and then issues a back press; in
        // every case the command is still passed to super.
        if (methodId == 131 && mPlayer != null && mPlayer.getVideoView() != null) {
            if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                mPlayerEnv.getStateManager().switchState(PlayerStateData.BizExpandStatus.class, PlayerStateData.BizExpandStatus.MultiScreenModel);
                triggerBackPress();
            }
        }
        return super.processCommand(methodId, input, output);
    }

    /**
     * Sets BizExpandStatus to ShowEpisodeModel before the back press, so whatever reacts to
     * leaving this screen can read that status.
     */
    private void showEpisodeModel() {
        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().switchState(PlayerStateData.BizExpandStatus.class, PlayerStateData.BizExpandStatus.ShowEpisodeModel);
            triggerBackPress();
        }
    }

    /**
     * Works only when the video view's context is an Activity; any other context makes this a
     * silent no-op.
     */
    private void triggerBackPress() {
        if (mPlayer != null && mPlayer.getVideoView() != null) {
            Context context = mPlayer.getVideoView().getContext();
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        }
    }

    @Override
    public void register() {
        super.register();
        // Function controllers are added after the base registration, once mContainer is set up by
        // super.
        initFunction();
    }

    @Override
    public void release() {
        // Order: unregister, then release and detach the function controllers found in mContainer,
        // then release the mute view.
        unRegister(true);
        releaseFunctionControllers(mContainer);
        if (mMuteSettingView != null) {
            mMuteSettingView.release();
        }
    }

    /**
     * Scans only the direct children of the container, releasing and detaching each
     * AbstractFunctionController; a non-ViewGroup or null container is ignored.
     */
    void releaseFunctionControllers(View container) {
        if (container == null) {
            return;
        }

        if (container instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) container;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof AbstractFunctionController) {
                    ((AbstractFunctionController) view).release();
                    ViewUtils.removeViewFromParent(view);
                    // Removing a child shifts later children down one slot, so the index is
                    // stepped back to examine the same slot again. With children A, F1, F2, B, F1
                    // is removed at index 1, i returns to 0, and the loop's increment brings it
                    // back to 1, where F2 now sits.
                    i--;
                }
            }
        }
    }

    @Override
    protected void addVideoEpisodePanel(FrameLayout parent) {
        // The container's visibility change drives the panel: VISIBLE calls show, any other value
        // calls dismiss.
        VisibleObserverFrameLayout container = createEpisodeContainer();
        episodePanel2 = createEpisodePanel();
        container.setVisibleChangeListener(new IVisibleChangeListener() {
            @Override
            public void onVisibleChange(int visibility) {
                if (episodePanel2 == null) {
                    return;
                }

                if (visibility == View.VISIBLE) {
                    episodePanel2.show();
                } else {
                    episodePanel2.dismiss();
                }
            }
        });
        container.addView(episodePanel2);
        parent.addView(container);
    }

    @Override
    public boolean handleEvent(int what, EventParams userData, EventParams params) {
        // For event 10066 a clarity-selection click is reported, but only when the media source
        // extra is non-empty and holds "video_item_type"; the event is always passed on to super.
        if (what == 10066) {
            VideoDefinition videoDefinition = (VideoDefinition) userData.get(com.calteno.open.video.constant.EventParamsKey.VIDEO_DEFINITION);
            if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
                VideoSource mediaSource = mPlayerEnv.getMediaSource_2();
                Map<String, Object> extra = mediaSource.getExtra();
                if (!CollectionUtil.isEmpty(extra) && extra.containsKey("video_item_type")) {
                    BailingTracker.reportVideoClaritySelectClick(mediaSource.getVideoId(), extra.get("video_item_type").toString(), videoDefinition.getType(), 4);
                }
            }
        }
        return super.handleEvent(what, userData, params);
    }

    @Override
    public BasePlayerCoverView buildCoverView() {
        // Supplies the immersive cover view in place of the base cover.
        return new ImmersivePlayerCoverView(mContext, mPlayerEnv);
    }

    @Override
    protected View getBottomHeaderView() {
        // Kept in playNextWidget so showPlayNextAnimation and hidePlayNext can reach it; it starts
        // GONE and sits at the bottom with bottom and left margins.
        playNextWidget = new ImmersiveBottomPlayNextWidget(mContext);
        playNextWidget.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.common_dimen_12);
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp20);
        playNextWidget.setLayoutParams(layoutParams);
        return playNextWidget;
    }

    /**
     * Records the bar in landscapeBottomBar; a subclass that overrides this without setting the
     * field leaves setAIBtnIcon with nothing to update.
     */
    protected AbstractBottomBar createBottomBar(PlayerSetting playerSetting) {
        landscapeBottomBar = new ImmersiveLandscapePlayerBottomBar(mContext, mPlayer, this, mPlayerEnv,
                playerSetting);
        return landscapeBottomBar;
    }

    /**
     * Replaces an existing mute view by releasing it, detaching its view and adding a fresh one
     * through addMuteSetting; when there is none, nothing is added.
     */
    protected void bindImmersiveMuteButton() {
        if (mMuteSettingView != null) {
            mMuteSettingView.release();
            ViewUtils.removeViewFromParent(mMuteSettingView.getView());
            addMuteSetting();
        }
    }

    @Override
    protected void initFunction() {
        // Each controller is added as a child view of mContainer, which is how
        // releaseFunctionControllers later finds and releases them.
        mContainer.addView(new PositionController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new ExternalStatusController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new MonitorController(mContext, mPlayer, mPlayerEnv));
        // The view-attribute controller is added only while the position tracker is enabled.
        if (StatDataUtils.enablePositionTracker()) {
            mContainer.addView(new VideoViewAttributeController(mContext, mPlayer, mPlayerEnv));
        }
        mContainer.addView(new DynamicBufferController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new AuthUrlController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new RecordPositionController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new DowngradeController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new GestureStatusController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new SeekController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new ScreenRotateController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new LockStateController(mContext, mPlayer, mPlayerEnv));
        mContainer.addView(new AuthTimeoutController(mContext, mPlayer, mPlayerEnv));
        // Runs last, after every function controller has been added.
        bindImmersiveMuteButton();
    }

    public void setAIBtnIcon(String aiImageUrl) {
        if (landscapeBottomBar != null) {
            landscapeBottomBar.setAIBtnIcon(aiImageUrl);
        }
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    /**
     * Starts the fade-in only when the widget is GONE, so repeated calls while it is showing
     * neither restart the animation nor change the title.
     */
    public void showPlayNextAnimation() {
        if (nextTitle == null) {
            return;
        }
        if (playNextWidget.getVisibility() == View.GONE) {
            playNextWidget.setTitle(nextTitle);
            playNextWidget.setVisibility(View.VISIBLE);
            com.alibaba.android.uc.utils.ViewUtils.setViewVisibleWithAlphaAnimation(playNextWidget);
        }
    }

    public void hidePlayNext() {
        // Fades the widget out only when it is not already GONE.
        if (playNextWidget != null && playNextWidget.getVisibility() != View.GONE) {
            com.alibaba.android.uc.utils.ViewUtils.setViewGoneWithAlphaAnimation(playNextWidget);
        }
    }

    /**
     * Stores the article and at once pushes its AI icon and web-panel data to whichever views
     * already exist.
     */
    public void setArticle(Article mArticle) {
        this.mArticle = mArticle;
        applyArticle(mArticle);
    }

    /**
     * Sends only the first thumbnail of the wrapped item as event 30032; a null item, missing
     * observer, null article item, empty thumbnail list or null first thumbnail sends nothing.
     */
    private void sendArticleThumbnail(ArticleItemWrapper item) {
        if (item == null || eventObserver == null) {
            return;
        }

        ArticleItem articleItem = item.getItem();

        if (articleItem == null || CollectionUtil.isEmpty(articleItem.thumbnails)) {
            return;
        }

        Thumbnail thumbnail = articleItem.thumbnails.get(0);
        if (thumbnail != null) {
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.ArticleThumbnail, thumbnail);
            eventObserver.handleEvent(30032, eventParams, null);
            eventParams.recycle();
        }
    }
}
