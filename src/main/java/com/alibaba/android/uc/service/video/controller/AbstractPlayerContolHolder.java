/*
 * Builds and runs the control overlay for one video player: a FrameLayout holding the multi-screen
 * layer, cover, bottom bar, interactive layer, top bar, definition panel, tips view, lock, mute
 * setting and multi-screen panel, stacked in the order they are added. The constructor calls
 * initView, initFunction, multi-screen setup and register in that order; subclass hooks called
 * from initView therefore run before the subclass's own field initialisers. Visibility is declared
 * in initPlayerStateData as rule tables over seven state dimensions, and the listener installed
 * there finds each view by id in the container and sets it VISIBLE or GONE. Events from child
 * views reach handleEvent, are acted on here and then passed to the observer unless an early
 * return stops them; player callbacks refresh the cached display status and the bottom bar's right
 * padding.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.service.video.config.PlayerAguaConfig;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiScreenManager;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiScreenWindow;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiWindowUtils;
import com.alibaba.android.uc.service.video.controller.panel.CommonPanelView;
import com.alibaba.android.uc.service.video.controller.view.MultiScreenPanel;
import com.alibaba.android.uc.service.video.controller.view.MuteSettingView;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.AbstractBottomBar;
import com.calteno.open.video.controller.view.BasePlayerCoverView;
import com.calteno.open.video.controller.view.MultiScreenGuidePanel;
import com.calteno.open.video.controller.view.MultiScreenLayer;
import com.calteno.open.video.controller.view.PlayerCoverView;
import com.calteno.open.video.controller.view.PlayerInteractiveLayer;
import com.calteno.open.video.controller.view.PlayerTopBar;
import com.calteno.open.video.controller.view.VideoDefinitionPanel;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;
import com.calteno.open.video.controller.view.widget.DefinitionTipsView;
import com.calteno.open.video.controller.view.widget.VideoLockView;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

/**
 * 播放器控制面板持有者。该类主要聚合了播放器的各个功能组件（主要是控制面板），同时也管理功能组件的状态。
 */

public abstract class AbstractPlayerContolHolder extends AbstractViewController<AbstractPlayerContolHolder.StateInfo>
        implements IAppEvent.IAppReceiver,
        PlayerCallBack.MultiScreenPlayStateChangedListener,
        PlayerCallBack.DisplayStateChangedListener,
        PlayerCallBack.LiveViewCountNotifyListener {

    /**
     * Popup opened by the switch-device event (10105) when not in full screen; kept so that a
     * second press while it is still showing returns early instead of opening another window.
     */
    private MultiScreenWindow multiScreenWindow;

    /**
     * Value bound to each visibility rule. The listener in initPlayerStateData reads only visible,
     * choosing VISIBLE or GONE; every rule in this class passes null for extra.
     */
    static class StateInfo {
        boolean visible;
        Integer extra;

        StateInfo(boolean visible, Integer extra) {
            this.extra = extra;
            this.visible = visible;
        }
    }
    /**
     * The player handed to every function controller, to the multi-screen window and to the mute
     * sync in handleEvent.
     */
    protected IVideoView mPlayer;
    /**
     * 容器
     */
    protected FrameLayout mContainer;
    /**
     * 底部栏面板
     */
    protected AbstractBottomBar mBottomBar;
    /**
     * 顶部工具栏
     */
    protected PlayerTopBar mTopBar;
    /**
     * 封面
     */
    protected BasePlayerCoverView mCover;
    /**
     * 清晰度面板
     */
    protected ISlideControlPanel<VideoDefinition> mVideoDefinitionPanel;

    /**
     * 弹出面板
     */
    protected PlayerInteractiveLayer mInteractiveLayer;

    /**
     * 清晰度状态切换显示
     */
    protected DefinitionTipsView mDefinitionTipsView;

    /**
     * 屏幕锁
     */
    protected VideoLockView mVideoLock;

    /**
     * Cached from notifyDisplayStateChanged and null until the first callback, so until then
     * getCurrentBottomBarRightPadding and the switch-device event treat the player as not full
     * screen.
     */
    private PlayerExtendStateData.DisplayStatus displayStatus;

    /**
     * Read by initView through getBottomBar and isLockViewDisabled, so it must be assigned before
     * initView runs.
     */
    protected PlayerSetting mPlayerSetting;

    /**
     * Created only by addMuteSetting; released in release.
     */
    protected MuteSettingView mMuteSettingView;

    protected MultiScreenLayer mMultiScreenLayer;

    /**
     * Right-aligned multi-screen panel, added last in initView and so drawn above every other
     * overlay view.
     */
    protected MultiScreenPanel mMultiScreenPanel;

    /**
     * Created fresh on each 10091 event and set to null again by removeMultiScreenGuidePanel, so
     * it is often null.
     */
    protected MultiScreenGuidePanel mMultiScreenGuidePanel;

    /**
     * The super constructor runs first, so mContext, mObserver and mPlayerEnv are set before
     * initView uses them. The player and setting are stored next because initView calls
     * getBottomBar(mPlayerSetting), and initFunction has to follow initView because it adds
     * controllers to mContainer.
     */
    public AbstractPlayerContolHolder(Context context, IVideoView player, IObserver aObserver,
                                      IVideoEnv mediaParam, PlayerSetting setting) {
        super(context, aObserver, mediaParam);
        mPlayer = player;
        mPlayerSetting = setting;
        initView();
        initFunction();
        //初始化多屏依赖
        MultiScreenManager.initMultiScreen(Foundation.getApplication());
        // Registration comes last, so app events and player callbacks can only arrive once every
        // view they touch has been created.
        register();
    }

    /**
     * Called once from initView, whose next line dereferences the result, so an implementation
     * must return a non-null bar.
     */
    protected abstract AbstractBottomBar getBottomBar(PlayerSetting setting);

    /**
     * Empty hook called by initView after the definition panel is added and before the tips view;
     * views added here sit above the definition panel and below the tips, lock, mute and
     * multi-screen panel views.
     */
    protected void addVideoEpisodePanel(FrameLayout container) {

    }

    /**
     * Empty hook with the same place in the stacking order as addVideoEpisodePanel, called right
     * after it.
     */
    protected void addWebViewPanel(FrameLayout container) {

    }

    /**
     * Empty hook called after addWebViewPanel; the same stacking position applies.
     */
    protected void addPlayRatePanel(FrameLayout container) {
    }

    /**
     * Appends the mute setting view on top of whatever the container holds at that moment. Each
     * call builds a new view and replaces the field, while an earlier view stays in the container.
     */
    public void addMuteSetting() {
        mMuteSettingView = new MuteSettingView(mContext, this, mPlayerEnv);
        mContainer.addView(mMuteSettingView.getView());
    }

    /**
     * With no container, no panel is built and the field stays as it was. The panel is
     * right-aligned at the multi-screen panel width and starts GONE; handleEvent makes it visible
     * after adding it.
     */
    protected void addMultiScreenGuidePanel() {
        if (mContainer != null) {
            mMultiScreenGuidePanel = new MultiScreenGuidePanel(mContext, this, mPlayerEnv);
            mMultiScreenGuidePanel.getView().setId(PlayerViewId.MULTI_SCREEN_GUIDE_PANEL);
            int screenWidth = ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.st_feeds_multi_screen_panel_width);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;
            mMultiScreenGuidePanel.getView().setVisibility(View.GONE);
            mContainer.addView(mMultiScreenGuidePanel.getView(), params);
        }
    }

    /**
     * The container argument is not read; the layer goes into mContainer. initView passes
     * mContainer and calls this first, so the layer is the lowest child, beneath the cover, and
     * starts GONE.
     */
    protected void addMultiScreenLayer(FrameLayout container) {
        mMultiScreenLayer = new MultiScreenLayer(mContext, this, mPlayerEnv);
        mMultiScreenLayer.getView().setId(PlayerViewId.MULTI_SCREEN_LAYER);
        mMultiScreenLayer.getView().setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mContainer.addView(mMultiScreenLayer.getView(), params);
    }

    /**
     * Same width resource and END gravity as the guide panel. initView calls this last, so the
     * panel is drawn above every view added earlier.
     */
    protected void addMultiScreenPanel(FrameLayout container) {
        mMultiScreenPanel = new MultiScreenPanel(mContext, this, mPlayerEnv);
        mMultiScreenPanel.getView().setId(PlayerViewId.MULTI_SCREEN_PANEL);
        int screenWidth = ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.st_feeds_multi_screen_panel_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        mMultiScreenPanel.getView().setVisibility(View.GONE);
        mContainer.addView(mMultiScreenPanel.getView(), params);
    }


    /**
     * 创建视频封面
     */
    public BasePlayerCoverView buildCoverView() {
        // Subclasses may override this; a null result makes initView skip the cover entirely.
        return new PlayerCoverView(mContext, mPlayerEnv);
    }

    /**
     * 递归释放view树中的功能控制器。
     */
    void releaseViewTree(View view) {
        // Depth-first walk. A view that is both a controller and a ViewGroup is released before
        // its children. The controllers from initFunction are direct children of mContainer, so
        // calling this on getView() reaches each of them.
        if (view == null) {
            return;
        }

        if (view instanceof AbstractFunctionController) {
            AbstractFunctionController funCtrl = (AbstractFunctionController) view;
            funCtrl.release();
        }

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                releaseViewTree(parent.getChildAt(i));
            }
        }
    }

    /**
     * Gives the bottom bar's right padding: 0 with no bar, 0 in full screen with the new bar
     * style, and 0 whenever the multi-screen play status is anything but MultiScreenDestroy.
     * Otherwise it is the 40 dimen. For example, mini screen with MultiScreenDestroy gives the 40
     * dimen, and full screen with the style flag on gives 0 whatever the multi-screen state.
     */
    public int getCurrentBottomBarRightPadding() {

        if (mBottomBar == null) {
            return 0;
        }
        //全屏，且开启了新样式的底部栏不用获取右间距
        IState multiScreenPlayStatus = mPlayerEnv.getStateManager()
                .getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
        // && binds tighter than ||, so this reads (full screen and new style) or (multi-screen not
        // destroyed). The IState returned by the state manager is compared to the enum constant by
        // reference.
        if (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen && SeekAguaConfigHelper.getEnablePlayerBottomBarStyle()
        || multiScreenPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
            return 0;
        } else {
            return ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.infoflow_common_dimen_40);
        }
    }

    /**
     * The container built in initView is the view the player shows as this controller.
     */
    @Override
    public View getView() {
        return mContainer;
    }


    @Override
    public boolean handleEvent(int aEventId, EventParams aEventArg, EventParams aOutRet) {
        // Sent by the definition panel's item listener set up in initView; the argument is the
        // PanelBean stored under VIDEO_DEFINITION and is cast to VideoDefinition here.
        if (aEventId == 10066) {
            // 选择清晰度
            mVideoDefinitionPanel.getView().setVisibility(View.GONE);

            // The chosen title is shown both on the bottom bar and in the tips view.
            VideoDefinition definition = (VideoDefinition) aEventArg.get(EventParamsKey.VIDEO_DEFINITION);
            mBottomBar.setDefinitionText(definition.getTitle());
            mDefinitionTipsView.show(definition.getTitle());

        }else if (aEventId == 10078) {
            // 关闭侧边栏
            ILogUpload logUpload = mPlayerEnv.getDependentContext().getLogUpload();
            // The click is only tracked when a log uploader is available; the switch to
            // ExtendStatus None follows whether or not it is.
            if (null != logUpload){
               logUpload.trackClick(MultiScreenTrack.TrackInfo.SHADOW_CLOSE_SIDEBAR_BTN.getElement(),mPlayerEnv.getMediaSource_2());
            }
            // Setting ExtendStatus to None makes the visibility rules re-evaluate; for example,
            // the bottom bar rules that need ExtendStatus None can then match again.
            if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            }
        } else if (aEventId == 10091) {
            // 显示多屏引导面板
            removeMultiScreenGuidePanel();
            // Any earlier guide panel is removed first, so the container holds at most one and
            // each show starts with a new instance that loads its page.
            addMultiScreenGuidePanel();
            mMultiScreenGuidePanel.getView().setVisibility(View.VISIBLE);
            mMultiScreenGuidePanel.loadWebPage();
            ILogUpload logUpload = mPlayerEnv.getDependentContext().getLogUpload();
            if (null != logUpload){
                logUpload.trackClick(MultiScreenTrack.TrackInfo.SHADOW_TIPS_BTN.getElement(),mPlayerEnv.getMediaSource_2());
            }
        } else if (aEventId == 10092) {
            // 移除多屏引导面板
            removeMultiScreenGuidePanel();
        }else if (aEventId == 10090){
            // Events 10090 and 10116 both only hide the multi-screen layer here; they still go on
            // to the observer below.
            mMultiScreenLayer.getView().setVisibility(View.GONE);
        }else if (aEventId == 10116) {
            mMultiScreenLayer.getView().setVisibility(View.GONE);
        }else if (aEventId == 10104) {
            // 同步静音状态
            if (mPlayer != null) {
                // Copies the shared mute manager's flag onto this player; the call is skipped when
                // there is no player.
                mPlayer.setMuted(VideoMutePlayManagerImpl.getInstance().isMute());
            }
        }else if (aEventId == 10105) {
            // 切换设备
            if (mPlayer == null || mPlayerEnv == null) {
                // Returns before the observer is reached, so on this path the event is not
                // forwarded.
                AssertUtil.fail("player env is null");
                return false;
            }
            VideoFireTrace.info(TOCTrackerMsgBean.builder()
                    .setBizType("one_shot")
                    .setInvokeInfo("handleEvent")
                    .setMsg("点击切换设备按钮 mCurrentDisplayStatus = " + displayStatus)
                    .build());
            // Marked before branching, so both the full-screen route and the popup route count as
            // entering multi-screen from switch devices.
            MultiScreenMonitorHelper.setEnterMultiscreenFromSwitchDevices(true);
            //先判断当前窗口状态，全屏进多屏 竖屏就弹出多屏弹窗
            if(displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen){
                // In full screen, switching ExtendStatus to MultiScreen lets the state rules show
                // the multi-screen views; no popup is created.
                mPlayerEnv.getStateManager().switchState(
                        PlayerExtendStateData.ExtendStatus.class,PlayerExtendStateData.ExtendStatus.MultiScreen);
            }else {
                // A popup that is still showing makes the method return false at once, and the
                // event is not forwarded to the observer.
                boolean isShowing = multiScreenWindow != null && multiScreenWindow.isShowing();
                if (isShowing){
                    return false;
                }
                // A new window is built on each press. It gets the player and environment, and is
                // tagged as opened from switch device before it is shown.
                multiScreenWindow = new MultiScreenWindow(mPlayerEnv.getDependentContext());
                multiScreenWindow.setPlayer(mPlayer,mPlayerEnv);
                multiScreenWindow.setWindowShowFrom(MultiScreenWindow.FromSource.switchDevice);
                // Only TV live sources get a fixed window height, derived from the container's
                // distance to the screen bottom; other sources keep the window's own height.
                if (mPlayerEnv.getMediaSource_2().getLiveBizType() == VideoSource.LiveBizType.LIVE_BIZ_TV){
                    int bottomOffset = getBottomOffset();
                    int windowHeight = MultiWindowUtils.fixWindowHeight(mContext, bottomOffset);
                    multiScreenWindow.setWindowHeight(windowHeight);
                }
                // show is called before switchState.
                multiScreenWindow.show();
                multiScreenWindow.switchState();
            }
        }
        // Events that the branches above handled still reach the observer when no early return
        // fired, and its answer becomes the return value; with no observer the result is false.
        if (mObserver != null) {
            return mObserver.handleEvent(aEventId, aEventArg, aOutRet);
        }
        return false;
    }

    /**
     * 底部栏状态管理
     */
    protected void handlePlayerBottomBarStateData(PlayerStateData<StateInfo> mdsd) {

        // Each condition takes seven masks in the order display, hover, lock, extend, connect,
        // play and floating model. ALL matches any value, a | of values matches either one, and
        // ~(...) matches every value except those listed. Which rule applies when several match is
        // left to PlayerStateData. Example: full screen, hover on, unlocked, ExtendStatus None and
        // MultiScreenConnected matches the MultiScreenConnected rule, which makes the bar visible.
        mdsd.attachView(PlayerViewId.VIDEO_BOTTOM_BAR)//底部工具栏
                // 未悬浮时隐藏
                .condition(
                        PlayerExtendStateData.DisplayStatus.ALL,
                        PlayerExtendStateData.HoverStatus.HoverOff.value(),
                        PlayerExtendStateData.LockStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.ALL
                ).bindStateInfo(new StateInfo(false, null))
                // 迷你模式
                .condition(
                        PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.ALL,
                        ~ (PlayerExtendStateData.ExtendStatus.None.value()
                                | PlayerExtendStateData.ExtendStatus.Definition.value()
                                | PlayerExtendStateData.ExtendStatus.Line.value()),
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.CommonModel.value()
                ).bindStateInfo(new StateInfo(true, null))
                // 浮窗模式
                .condition(
                        PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.ALL,
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel.value()
                ).bindStateInfo(new StateInfo(false, null))

                // fullscreen 加锁时隐藏
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.Locked.value(),
                        ~ (PlayerExtendStateData.ExtendStatus.Definition.value() | PlayerExtendStateData.ExtendStatus.Line.value()),
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.ALL
                ).bindStateInfo(new StateInfo(false, null))

                // multiScreenConnecting 隐藏
                .condition(
                        PlayerExtendStateData.DisplayStatus.ALL,
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnecting.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()
                ).bindStateInfo(new StateInfo(false, null))

                // multiScreenDisconnected, multiScreenStop, multiScreenCompleted
                .condition(
                        PlayerExtendStateData.DisplayStatus.ALL,
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop.value() | PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted.value(),
                        PlayerExtendStateData.FloatingModelStatus.CommonModel.value()
                ).bindStateInfo(new StateInfo(false, null))

                // multiScreenDestroy
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        ~ (PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop.value() | PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted.value() | PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError.value()),
                        PlayerExtendStateData.FloatingModelStatus.ALL
                ).bindStateInfo(new StateInfo(true, null))

                // 迷你模式下投屏断开
                .condition(
                        PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                        ~ (PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop.value() | PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted.value() | PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError.value()),
                        PlayerExtendStateData.FloatingModelStatus.CommonModel.value()
                ).bindStateInfo(new StateInfo(true, null))

                // MultiScreenConnected
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                        PlayerExtendStateData.FloatingModelStatus.ALL
                ).bindStateInfo(new StateInfo(true, null))
                // 小屏 MultiScreenConnected
                .condition(
                        PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected.value(),
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()
                ).bindStateInfo(new StateInfo(true, null))

                // Definition
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.Definition.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()
                ).bindStateInfo(new StateInfo(false, null))
                // Line
                .condition(
                        PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.HoverOn.value(),
                        PlayerExtendStateData.LockStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.Line.value(),
                        PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                        PlayerExtendStateData.MultiScreenPlayStatus.ALL, PlayerExtendStateData.FloatingModelStatus.CommonModel.value()
                ).bindStateInfo(new StateInfo(false, null))
        ;


    }

    /**
     * 注册需要关注的状态
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> aList) {
        // These are the same seven dimensions whose masks appear, in this order, in every
        // condition call in this class.
        aList.add(PlayerExtendStateData.DisplayStatus.class);
        aList.add(PlayerExtendStateData.HoverStatus.class);
        aList.add(PlayerExtendStateData.LockStatus.class);
        aList.add(PlayerExtendStateData.ExtendStatus.class);
        aList.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        aList.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
        aList.add(PlayerExtendStateData.FloatingModelStatus.class);
    }


    /**
     * Controllers are added as child views so that releaseViewTree finds them on release. Because
     * this runs after initView they sit above all the overlay views, and subclasses can override
     * the whole method.
     */
    protected void initFunction() {
        if (needPositionController()) {
            // needPositionController always returns true here; subclasses turn it off by
            // overriding.
            mContainer.addView(new PositionController(mContext, mPlayer, mPlayerEnv));
        }
        // The external status and monitor controllers are added without any condition.
        mContainer.addView(new ExternalStatusController(mContext, mPlayer, mPlayerEnv));
        // 监控对象
        mContainer.addView(new MonitorController(mContext, mPlayer, mPlayerEnv));
        //需要统计位置信息时，显示view属性控制器
        if (StatDataUtils.enablePositionTracker()) {
            // Added only when position tracking is enabled.
            mContainer.addView(new VideoViewAttributeController(mContext, mPlayer, mPlayerEnv));
        }
    }

    /**
     * Hook read once, by initFunction during construction.
     */
    protected boolean needPositionController() {
        return true;
    }

    /**
     * Builds the visibility tables, then installs the listener that applies them to views found by
     * id in mContainer. The order is: base rules, bottom bar rules, subclass rules, listener.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData<StateInfo> mdsd) {
        // The top bar, lock and definition panel only get rules when the old controller is in use;
        // with the new one this method leaves their visibility alone.
        if (!VideoAguaConfigHelper.useNewPlayerController()) {
            // attachView with two ids makes the first rule cover both the top bar and the lock
            // view; each later attachView narrows the rules that follow to the ids it names.
            mdsd.attachView(PlayerViewId.VIDEO_TOP_BAR, PlayerViewId.VIDEO_LOCK_VIEW)//顶部工具栏、屏幕锁
                    // 未悬浮时隐藏
                    .condition(
                            PlayerExtendStateData.DisplayStatus.ALL,
                            PlayerExtendStateData.HoverStatus.HoverOff.value(),
                            PlayerExtendStateData.LockStatus.ALL,
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))
                    //top bar 显示
                    .attachView(PlayerViewId.VIDEO_TOP_BAR)
                    .condition(
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.ALL,
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))
                    // fullscreen 加锁时隐藏
                    .condition(
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.Locked.value(),
                            ~ (PlayerExtendStateData.ExtendStatus.Definition.value() | PlayerExtendStateData.ExtendStatus.Line.value()),
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))

                    // fullscreen 未加锁时显示
                    .condition(
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.UnLock.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.ALL,
                            PlayerExtendStateData.ExtendStatus.Definition.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.ALL,
                            PlayerExtendStateData.ExtendStatus.Line.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))

                    // 屏幕锁显示 小屏除外
                    .attachView(PlayerViewId.VIDEO_LOCK_VIEW)
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.ALL,
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.ALL,
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value(),
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.ALL,
                            ~ PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))


                    // 清晰度面板
                    .attachView(PlayerViewId.VIDEO_DEFINITION_PANEL)
                    .condition(
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.HoverStatus.ALL,
                            PlayerExtendStateData.LockStatus.ALL,
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))
                    // multiScreenDestroy
                    .condition(
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.UnLock.value(),
                            PlayerExtendStateData.ExtendStatus.Definition.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value(),
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(true, null))
                    .condition(
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.UnLock.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))
                    .condition(
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(),
                            PlayerExtendStateData.LockStatus.Locked.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))
                    .condition(
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOff.value(),
                            PlayerExtendStateData.LockStatus.UnLock.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL,
                            PlayerExtendStateData.FloatingModelStatus.ALL
                    ).bindStateInfo(new StateInfo(false, null))
            ;

        }


        // 初始化底部状态栏
        handlePlayerBottomBarStateData(mdsd);
        // 初始化子类
        onInitPlayerStateData(mdsd);
        // 监听状态变化
        mdsd.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<StateInfo>() {

            // Called with a view id and the StateInfo bound to the rule that now applies.
            @Override
            public void notifyStateChanged(int aViewId, StateInfo s) {
                // A null StateInfo or an id missing from mContainer is ignored, so a view keeps
                // its current visibility until a rule for its id arrives. Views therefore need the
                // PlayerViewId ids set in initView.
                if (s == null) {
                    return;
                }
                View view = mContainer.findViewById(aViewId);
                if (view == null) {
                    return;
                }

                view.setVisibility(s.visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Empty hook called after the base and bottom bar rules, so subclasses can attach rules for
     * their own view ids.
     */
    protected void onInitPlayerStateData(PlayerStateData<StateInfo> mdsd) {

    }

    /**
     * Add order sets the z-order from bottom to top: multi-screen layer, cover, addLockView hook,
     * bottom bar, interactive layer, top bar, extra views, definition panel, episode, web and rate
     * hooks, tips, lock, mute, multi-screen panel. refresh and onThemeChanged run last because
     * they need the finished tree and both bars.
     */
    protected void initView() {
        // The anonymous subclass re-applies title, multi-screen flag and definitions each time the
        // container is attached, reading the current source from the environment.
        mContainer = new FrameLayout(mContext) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                VideoSource source = mPlayerEnv.getMediaSource_2();
                onContainerAttachedToWindow(source);
            }
        };
        // The id and tag mark the container itself; the state listener searches for child ids
        // below it.
        mContainer.setId(PlayerViewId.VIDEO_MANIPULATOR);
        mContainer.setTag("function_parent_tag");

        // Added first, so it is drawn under the cover and every other view.
        addMultiScreenLayer(mContainer);

        // 构造封面
        mCover = buildCoverView();
        // The cover fills the container; a null from buildCoverView leaves it out.
        if (mCover != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mContainer.addView(mCover.getView(), params);
        }

        // Hook for subclasses, called before the bottom bar exists.
        addLockView(mContainer);

        // 底部栏
        mBottomBar = getBottomBar(mPlayerSetting);
        mBottomBar.getView().setId(PlayerViewId.VIDEO_BOTTOM_BAR);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // Computed during construction, when displayStatus is still null, so only the multi-screen
        // play state decides the right padding here. The callbacks below recompute it later; the
        // bottom padding is the 6 dimen.
        mBottomBar.getView().setPadding(0,0,getCurrentBottomBarRightPadding(), ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.common_dimen_6));
        // With a header view the bar is wrapped together with it, and the wrapper is what goes
        // into the container; otherwise the bar is added directly. Either way it sits at the
        // bottom at full width.
        View bottomContainer = createBottomContainer();
        if (bottomContainer != null) {
            mContainer.addView(bottomContainer, params);
        } else {
            mContainer.addView(mBottomBar.getView(), params);
        }

        // Full-size layer added above the bottom bar and below the top bar.
        mInteractiveLayer = new PlayerInteractiveLayer(mContext, mPlayerEnv);
        mInteractiveLayer.setId(PlayerViewId.VIDEO_INTERACTIVE_CONTAINER);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER;
        mContainer.addView(mInteractiveLayer, params1);

        // 顶部工具栏
        mTopBar = new PlayerTopBar(mContext, this, mPlayerEnv);
        // The id lets the state rules find the top bar.
        mTopBar.getView().setId(PlayerViewId.VIDEO_TOP_BAR);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.TOP;
        mContainer.addView(mTopBar.getView(), params2);

        // Subclass views added here sit above the top bar and below the definition panel.
        addExtraView(mContainer);

        // Three choices of panel. Only the old VideoDefinitionPanel gets explicit width and height
        // here, so the other two must already carry FrameLayout.LayoutParams for the cast and
        // gravity below to work.
        if (SeekAguaConfigHelper.getEnableNewSideBar()) {
            if (VideoAguaConfigHelper.useNewPlayerController()) {
                mVideoDefinitionPanel = new NewVideoDefinitionPanel(mContext, this, mPlayerEnv);
            } else {
                mVideoDefinitionPanel = new CommonPanelView<>(mContext);
            }
        } else {
            mVideoDefinitionPanel = new VideoDefinitionPanel(mContext, this, mPlayerEnv);
            int screenWidth = ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.st_feeds_videoplayer_left_panel_width);
            FrameLayout.LayoutParams moreTabGuidePanelParams = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            mVideoDefinitionPanel.getView().setLayoutParams(moreTabGuidePanelParams);
        }

        // The id ties the panel to the VIDEO_DEFINITION_PANEL rules in initPlayerStateData.
        mVideoDefinitionPanel.getView().setId(PlayerViewId.VIDEO_DEFINITION_PANEL);
        mVideoDefinitionPanel.setTitle(ResHelper.getString(com.alibaba.android.ucfeeds.R.string.st_player_quality));
        mVideoDefinitionPanel.setItemClickListener(new PanelClickListener() {
            @Override
            public void onItemClick(PanelBean panelBean, int position) {
                // The pooled params are recycled straight after handleEvent returns, so nothing
                // that handles event 10066 may keep a reference to them.
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.VIDEO_DEFINITION, panelBean);
                // Routed through handleEvent and not handled here, so the panel is hidden, both
                // titles are updated and the observer also sees the choice.
                handleEvent(10066, params, null);
                params.recycle();
            }
        });
        // Gravity END right-aligns the panel; the same params object is then used to add it.
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mVideoDefinitionPanel.getView().getLayoutParams();
        params3.gravity = Gravity.END;

        // Starts hidden; the state rules or event 10066 change it from here.
        mVideoDefinitionPanel.getView().setVisibility(View.GONE);
        mContainer.addView(mVideoDefinitionPanel.getView(), params3);


        // Subclass panels added after the definition panel, in episode, web view, rate order.
        addVideoEpisodePanel(mContainer);

        addWebViewPanel(mContainer);

        addPlayRatePanel(mContainer);

        // 清晰度切换提示
        mDefinitionTipsView = new DefinitionTipsView(mContext);
        // Full width and 120 dimen tall with a 48 dimen top padding; its content is centred
        // horizontally, and it starts GONE until show is called.
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.infoflow_common_dimen_120));
        mDefinitionTipsView.setVisibility(View.GONE);
        mDefinitionTipsView.setPadding(0, ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.infoflow_common_dimen_48), 0, 0);
        mDefinitionTipsView.setGravity(Gravity.CENTER_HORIZONTAL);
        mContainer.addView(mDefinitionTipsView, params4);

        // lock screen
        if (mBottomBar != null && !VideoUtils.isImmersiveBizType(mPlayerEnv) && !isLockViewDisabled()) {
            // Built only when there is a bottom bar, the business type is not immersive and the
            // setting does not disable the lock.
            mVideoLock = new VideoLockView(mContext, this, mPlayerEnv);
            FrameLayout.LayoutParams lockLayerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Vertically centred on the left edge with a 16 dimen margin.
            lockLayerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            lockLayerParams.leftMargin = ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.infoflow_common_dimen_16);
            mContainer.addView(mVideoLock.getView(), lockLayerParams);
        }

        // The mute view is only added when a bottom bar exists.
        if (mBottomBar != null) {
            addMuteSetting();
        }

        //add multiScreenPanel
        addMultiScreenPanel(mContainer);

        // refresh and then onThemeChanged run on the finished tree; onThemeChanged needs both bars
        // to be set.
        refresh();
        onThemeChanged();
    }

    /**
     * A missing setting counts as not disabled, so the lock view is kept.
     */
    private boolean isLockViewDisabled() {
        if (mPlayerSetting == null) {
            return false;
        }
        return mPlayerSetting.isDisableLockView();
    }

    protected void addExtraView(FrameLayout container) {

    }

    /**
     * Default null means no header, which makes createBottomContainer return null.
     */
    protected View getBottomHeaderView() {
        return null;
    }

    /**
     * Empty hook called before the bottom bar is added.
     */
    protected void addLockView(FrameLayout container) {

    }

    /**
     * When a header exists, stacks the header above the bar in a vertical LinearLayout and moves
     * the background from the bar to the wrapper. The wrapper gets a gradient running from the
     * colour built from the alpha and colour resources at the bottom to 0, fully transparent, at
     * the top. Returns null with no header.
     */
    private View createBottomContainer() {
        View header = getBottomHeaderView();
        if (header != null) {
            mBottomBar.getView().setBackground(null);
            LinearLayout container = new LinearLayout(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(params);
            container.addView(header);
            container.addView(mBottomBar.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            container.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
                    ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color),
                    0 }));
            return container;
        }
        return null;
    }

    /**
     * 获取component在屏幕上的位置，计算出距离屏幕底部的距离，大致距离
     */
    private int getBottomOffset() {
        // Container bounds in screen coordinates.
        Rect rectOnScreen = STFeedsChannelUiHelper.getRectOnScreen(mContainer);

        // Real screen height minus the container's bottom edge; for example, a 2400 px screen with
        // the container ending at 900 gives 1500.
        int bottomOffset = DisplayUtil.getScreenRealHeight(mContext, true)- rectOnScreen.bottom;
        return bottomOffset;
    }

    /**
     * Removes the view and drops the reference; event 10091 builds a new panel when one is needed.
     */
    private void removeMultiScreenGuidePanel() {
        if (mMultiScreenGuidePanel != null && mMultiScreenGuidePanel.getView() != null) {
            mContainer.removeView(mMultiScreenGuidePanel.getView());
            mMultiScreenGuidePanel = null;
        }
    }
    /**
     * Puts the current definition into the bottom bar text and the panel selection. A null source,
     * no definitions or no matching entry leaves both unchanged.
     */
    protected void syncVideoSource() {
        VideoSource source = mPlayerEnv.getMediaSource_2();
        if (source == null) {
            return;
        }

        // 当前清晰度
        int videoDefinition = 0;
        // The stored int defaults to 0. A missing key leaves 0, and any exception while reading or
        // casting the extra is printed and also leaves 0.
        try {
            Object obj = source.getExtra().get("video_definition_extra_int");
            if (obj != null) {
                videoDefinition = (int) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<VideoDefinition> definitions = fetchDefinitions(source);
        if (CollectionUtil.isEmpty(definitions)) {
            return;
        }
        // The lookup relies on VideoDefinition's equals matching an instance built from the int
        // alone; for example, a stored 2 selects index 1 in a list whose second entry equals new
        // VideoDefinition(2), while no match returns early.
        int selectPosition = definitions.indexOf(new VideoDefinition(videoDefinition));
        if (selectPosition < 0) {
            return;
        }
        VideoDefinition item = definitions.get(selectPosition);

        if (item != null) {
            // The panel gets the whole list and the index even when the item at that index is
            // null.
            mBottomBar.setDefinitionText(item.getTitle());
        }
        mVideoDefinitionPanel.setPanelData(definitions, selectPosition);
    }

    /**
     * With the fix flag on, sign-language status picks the sign-language list and every other
     * status picks the normal list. With it off, only NORMAL or SIGN_LANGUAGE yields a list and
     * any other status gives null, which syncVideoSource treats as empty.
     */
    public static List<VideoDefinition> fetchDefinitions(@NonNull VideoSource source){
        List<VideoDefinition> definitions = null;
        if (PlayerAguaConfig.instance().needFixDefinitionLose()){
            return source.getCurSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE ? source.getSignLanguageVideoDefinitions() : source.getVideoDefinitions();
        }
        if (source.getCurSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.NORMAL){
            definitions = source.getVideoDefinitions();
        } else if (source.getCurSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE) {
            definitions = source.getSignLanguageVideoDefinitions();
        }
        return definitions;
    }

    /**
     * Called on each attach. The source is dereferenced at once, so it must be non-null here,
     * unlike in syncVideoSource, which checks for null.
     */
    protected void onContainerAttachedToWindow(VideoSource source) {
        mTopBar.setTitle(source.getVideoTitle());
        if (source.getPlayerSetting() != null) {
            // The flag is only pushed to the top bar when the source carries a setting; otherwise
            // the top bar keeps its previous value.
            mTopBar.setDisableMultiScreen(source.getPlayerSetting().isDisableMultiScreen());
        }
        syncVideoSource();
    }

    /**
     * Only event 3 is handled; it hides the definition panel and removes the guide panel. Every
     * other event is ignored.
     */
    @Override
    public void onReceiveEvent(int aEvent, Message aArg) {
        switch (aEvent) {
            case 3:

                // dismiss all panels
                if (null != mVideoDefinitionPanel && null != mVideoDefinitionPanel.getView()) {
                    mVideoDefinitionPanel.getView().setVisibility(View.GONE);
                }
                removeMultiScreenGuidePanel();
                break;
        }
    }

    /**
     * Only the top and bottom bars are themed here, and both must be non-null.
     */
    @Override
    public void onThemeChanged() {
        mTopBar.onThemeChanged();
        mBottomBar.onThemeChanged();

    }

    /**
     * 执行播放控制命令
     */
    @Override
    public boolean processCommand(int action, EventParams eventParams, EventParams outParams) {
        // Each command calls hide on the tips view with its own pair of flags: 118 gives (false,
        // false), 119 gives (true, true) and 120 gives (true, false). The method always returns
        // false.
        switch (action) {
            case 118:
                mDefinitionTipsView.hide(false, false);
                break;
            case 119:
                mDefinitionTipsView.hide(true, true);
                break;
            case 120:
                mDefinitionTipsView.hide(true, false);
                break;
        }

        return false;
    }

    /**
     * Registers for app events, which feed onReceiveEvent, and for the three player callbacks this
     * class implements. Any source that is null is skipped. The constructor calls this once; each
     * call registers again.
     */
    public void register() {
        if (mPlayerEnv == null) {
            return;
        }
        if (mPlayerEnv.getDependentContext()!=null && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            mPlayerEnv.getDependentContext().getAppEvent().register(this);
        }
        if (mPlayerEnv.getPlayerCallBack()!= null) {
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class,this);

            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.DisplayStateChangedListener.class,this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.LiveViewCountNotifyListener.class,this);
        }
    }


    /**
     * The super release runs first, then only this receiver is unregistered (not all of them),
     * then the controllers in the view tree and the mute view are released.
     */
    @Override
    public void release() {
        super.release();
        unRegister(false);
        releaseViewTree(getView());
        if (mMuteSettingView != null){
            mMuteSettingView.release();
        }
    }

    /**
     * The right padding depends on the multi-screen play state, so it is recomputed whenever that
     * state changes.
     */
    @Override
    public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus oldState, PlayerExtendStateData.MultiScreenPlayStatus newState) {
        if (mBottomBar != null && mBottomBar.getView() != null){
            mBottomBar.getView().setPadding(0,0,getCurrentBottomBarRightPadding(), ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.common_dimen_6));
        }
    }

    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldState, PlayerExtendStateData.DisplayStatus newState) {
        // The new status is cached before the padding is recomputed, so
        // getCurrentBottomBarRightPadding reads it.
        this.displayStatus = newState;
        if (mBottomBar != null && mBottomBar.getView() != null){
            mBottomBar.getView().setPadding(0,0,getCurrentBottomBarRightPadding(), ResHelper.getDimenInt(com.alibaba.android.ucfeeds.R.dimen.common_dimen_6));
        }
    }

    /**
     * The view count string is passed through unchanged; the update is skipped when there is no
     * top bar.
     */
    @Override
    public void notifyLiveViewCount(String viewCount) {
        if (mTopBar == null){
            return;
        }
        mTopBar.setLiveViewCount(viewCount);
    }

    /**
     * With aClearAll true, every receiver registered on the app event is removed, not only this
     * one; the three player callbacks are unregistered the same way in both cases.
     */
    public void unRegister(boolean aClearAll) {
        if (mPlayerEnv == null) {
            return;
        }
        if (mPlayerEnv.getDependentContext()!=null && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            if (aClearAll) {
                mPlayerEnv.getDependentContext().getAppEvent().unRegisterAll();
            } else {
                mPlayerEnv.getDependentContext().getAppEvent().unRegister(this);
            }
        }
        if (mPlayerEnv.getPlayerCallBack()!= null) {
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class,this);

            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class,this);
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.LiveViewCountNotifyListener.class,this);
        }
    }
}
