/*
 * Runs a live room screen as an MVP window that LiveRoomPresenter drives. initViews inflates the
 * layout and wires the push view models; onCreateBundle or onNewBundle then reads the launch
 * bundle, builds the theme and widgets, and asks the presenter for the article.
 * onFetchArticleFinish receives the article and room status, chooses whether to play, stop or only
 * stop the video, and rebuilds the brief or tab area and the bottom toolbar. It then starts push
 * through LiveHiPushViewModel, whose listeners return view counts, notices and comments through
 * the onDataCallback overloads. Window state bytes, activity resume and pause broadcasts, app
 * foreground and background callbacks, hover and play state, and rotation sensor events all read
 * the shared currentStatus, article and playStarted fields.
 */
package com.alibaba.android.uc.business.liveroom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.seer.ContentArgs;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.live.VRLiveGuideWidget;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeManager;
import com.alibaba.android.uc.business.like.DoLikeHelper;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.dolike.LocalThumbViewHelper;
import com.alibaba.android.uc.business.liveroom.helper.CommentWallSendHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomShareHelper;
import com.alibaba.android.uc.business.liveroom.highpush.LiveHiPushViewModel;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveNoticeModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomExpandModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.model.LiveCommentViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.business.liveroom.model.LiveNoticeViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveProgramDataStatus;
import com.alibaba.android.uc.business.liveroom.model.LiveRoomToolbarStatus;
import com.alibaba.android.uc.business.liveroom.model.LiveRoomViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveSpeechViewModel;
import com.alibaba.android.uc.business.liveroom.model.LiveViewCountViewModel;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomTrackBizInfo;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomRemoteService;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.subscribe.LiveSubscribeDialogManager;
import com.alibaba.android.uc.business.liveroom.tab.STLiveRoomTabLayout;
import com.alibaba.android.uc.business.liveroom.tabcontent.LiveRoomPagerAdapter;
import com.alibaba.android.uc.business.liveroom.tabcontent.LiveRoomViewPager;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.LiveRoomCommentView;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.agua.FeedsCommentUserConfigManager;
import com.alibaba.android.uc.business.liveroom.tabcontent.program.utils.ProgramUtils;
import com.alibaba.android.uc.business.liveroom.tabcontent.util.LiveRoomMenuUtils;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomCommonThemeConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeConfig;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomThemeUtil;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomMonitor;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.util.LiveRoomUtils;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomAlertViewProxy;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomBriefWidget;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomHeaderView;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomNoticeView;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomPreBriefWidget;
import com.alibaba.android.uc.business.liveroom.view.LiveRoomVideoWidget;
import com.alibaba.android.uc.business.liveroom.view.STShareView;
import com.alibaba.android.uc.business.liveroom.vr.VRDataHelper;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.video.notification.VideoNotificationPlayerManager;
import com.alibaba.android.uc.business.video.notification.util.VideoNotificationServiceHelper;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.BaseMvpWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.service.floating.video.IVideoFloatingStateListener;
import com.alibaba.android.uc.service.floating.video.VideoFloatingManager;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiViewStateListener;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiWindowUtils;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.alibaba.android.uc.service.video.util.VideoFloatingHelper;
import com.alibaba.android.uc.service.video.util.VideoLifecycleHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.web.view.toolbar.DefaultToolBarItemBuilder;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.uc.utils.ScreenRotateListenerHelper;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.commonui.like.likewidget.BottomDoLikeView;
import com.calteno.open.commonui.like.likewidget.DoLikeAnimationView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.ScreenRotateHelper;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The window is its own listener for many sources: player multi-screen and hover state, VR guide
 * events, activity broadcasts, app foreground changes, reservation clicks, push data, rotation and
 * parallax drag. A single instance therefore handles every callback, and the presenter reaches it
 * through the LiveRoomView interface.
 */
public class LiveRoomWindow extends BaseMvpWindow<LiveRoomView, LiveRoomPresenter> implements LiveRoomView, MultiViewStateListener, IObserver, ContentArgs, IEventReceiver, AppStateListener, LiveRoomPreBriefWidget.OnLiveReservationStatusClickListener, IDataFetchProtocol.IDataCallback, ScreenRotateHelper.ScreenRotateListener, ScreenRotateListenerHelper.ParallaxViewDragStateChangeListener {

    /**
     * Tag set on the preview brief widget in updateBriefWidget; getLiveRoomPreBriefWidget finds
     * that widget inside middleContainer by this tag.
     */
    public final static String LIVE_ROOM_PRE_BRIEF_WIDGET_TAG = "pre_brief_widget";
    /**
     * LOG 输出日志的TAG
     */
    private static final String TAG = LiveRoomWindow.class.getSimpleName();

    /**
     * VR引导层显示策略为2时使用：全局只展示一次
     */
    public static boolean VR_GUIDE_VIEW_SHOULD_SHOW = true;

    // 布局中的各个容器
    //视频容器
    private FrameLayout videoContainer;
    //VR Guide 容器
    private FrameLayout guideContainer;
    //简介或tab区域
    private FrameLayout middleContainer;
    //tab内容区域
    private FrameLayout contentContainer;
    //视频快照
    private View videoSnapshot;

    /**
     * Created once by showLikeAnimation, which returns early while this is non-null;
     * setFlowLikeViewContainer can also replace it from outside.
     */
    private BottomDoLikeView bottomLikeView;

    private ImageView shareIcon;
    private View shareContainer;

    private View screenCastView;

    /**
     * A new adapter is made on every setupViewPager call; the old one is destroyed in initData
     * before a new bundle is applied and again in releaseResources.
     */
    private LiveRoomPagerAdapter pagerAdapter;
    /**
     * Holds the pager currently shown in contentContainer; setupViewPager detaches the previous
     * pager only after the new one has been added.
     */
    private LiveRoomViewPager viewPager;
    /**
     * Built lazily by updateToolbar and added to the window itself with bottom gravity; later
     * calls clear its children and reuse it instead of adding a second bar.
     */
    private LinearLayout bottomToolbar;
    private LiveRoomNoticeView noticeView;
    private LiveRoomHeaderView headerView;
    private STLiveRoomTabLayout tabLayout;
    /**
     * Only the newest gradient is kept; addTopGradient detaches the previous image before storing
     * the new one.
     */
    private ImageView topGradientView;
    private View screenCastTip;
    private View separatorLine;
    private VRLiveGuideWidget vrGuideWidget;
    /**
     * Shared instance from getInstance. It is bound when an article with status 1 or 3 arrives and
     * unbound only while the notification player still holds this window's video provider.
     */
    private VideoNotificationServiceHelper notificationServiceHelper;

    private LiveViewCountViewModel viewCountViewModel;
    private LiveNoticeViewModel noticeViewModel;
    private LiveSpeechViewModel speechViewModel;
    private LiveCommentViewModel commentViewModel;
    private LiveHiPushViewModel hiPushViewModel;

    /**
     * Rebuilt on every bundle by initThemeConfig; the header, notice, brief, tab, toolbar and
     * alert views all read colours from it, so it must exist before initWidgets runs.
     */
    private LiveRoomThemeConfig themeConfig;

    /**
     * Comes from the bundle key room_id. It keys the read id, the tracker page args, the view
     * models, and the register and unregister calls on LiveRoomStatusService.
     */
    private String roomId;
    private String recoId;
    private Article article;
    /**
     * The last view count model that was accepted with enable set; null means none has been
     * cached, and setVisitCountText then also reveals the share area. clearCacheLiveCount resets
     * it.
     */
    private LiveRoomExpandModel.LiveViewCountModel viewCountModel;
    /**
     * Filled by the requestCoreInfo success callback and read by postProgramStatus and the comment
     * input dialog; it stays null if that request fails or is never made.
     */
    private LiveCoreInfo coreInfo;
    private String channelId;
    /**
     * Passed to the floating helper and the notification player so they can reopen this room.
     */
    private String originJumpUrl;
    /**
     * Generated from roomId in initData and recycled with the same roomId in releaseResources.
     */
    private String readId;
    private String customExtendJson;
    private String forceExtend;
    private String extOptionalInfo;
    /**
     * 退出直播间时是否仅在点击小窗按钮后展示小窗
     */
    private String showFloatingOnDestroy;
    /**
     * Per-window guard for VR guide strategy 1, so the guide shows at most once in this window.
     */
    private boolean vrGuideShown = false;

    //是否已经成功请求到文章信息了
    private boolean articleFetched = false;
    //暂停时文章是否尚未加载
    private boolean pausedBeforeArticle = false;

    // Listener related with data
    private ICommentConfig.AddCommentDelegate addCommentDelegate;
    // UI related widgets
    private ScrollView alertScrollView;
    private LinearLayout alertContainer;
    private LiveRoomAlertViewProxy alertViewProxy;
    /**
     * Decided once in the constructor; addAlertView and removeAlertView both branch on it, so it
     * must not change while an alert view is attached.
     */
    private boolean foldScreenScrollEnabled = false;
    /**
     * The last program status that was built, posted or not; postProgramStatus compares each new
     * status against it to skip posts that carry no change.
     */
    private LiveProgramDataStatus programStatus;
    private VideoFloatingHelper floatingHelper;
    private STActivityContext activityContext;
    private LiveRoomMonitor roomMonitor;
    /**
     * Newest notice shown; a notice whose queryTimestamp is not greater than this one's is
     * ignored, so stale push or poll results cannot replace it.
     */
    private LiveNoticeModel lastNotice;
    //视频是否已开始播放
    private boolean playStarted = false;
    /**
     * Starts true and is cleared the first time the cast icon is shown, so the cast tip appears at
     * most once per window.
     */
    private boolean multiScreenTipPending = true;
    /**
     * Posted with a delay by handleResumePlay and removed on activity pause and in
     * releaseResources, which also nulls it.
     */
    private Runnable resumePlayTask = new Runnable() {
        @Override
        public void run() {
            playVideo();
        }
    };
    /**
     * Lazily created by getHideShareTask, so showShare and hideShare post and remove the same
     * Runnable instance.
     */
    private Runnable hideShareTask;
    private Runnable hideVRGuideTask;

    /**
     * Replaced in initWidgets on every bundle; many callbacks read it without a null check, so
     * they rely on initData having run.
     */
    private LiveRoomVideoWidget videoWidget;
    /**
     * Captured after the first article request in onCreateBundle and handed to initPush;
     * onNewBundle does not refresh it.
     */
    private long lwpOrSystemTime;
    /**
     * Room status, written only in onFetchArticleFinish. Rotation, resume handling, cast
     * visibility, visit count, notices and video manager lookups all branch on it.
     */
    private int currentStatus;
    /**
     * Fetched lazily from the context by getViewModel, so every caller shares one
     * LiveRoomViewModel.
     */
    private LiveRoomViewModel viewModel;

    /**
     * Set from focus changes, cleared on window state 2 and set on state 5; onScreenRotateChange
     * ignores sensor changes while it is true.
     */
    private boolean windowUnfocused;
    ScreenRotateHelper mScreenRotateHelper;
    /**
     * Set on window state 5 when background play or a floating window keeps the video alive;
     * exitRoom is then deferred until state 9.
     */
    private boolean exitRoomOnDestroy = false;
    /**
     * True after construction. When it is false on window state 2, the like-count poll is
     * restarted or resumed, and the flag is set back to true.
     */
    private boolean liveRoomWindowEnable;
    private String defaultAvatarPath;
    /**
     * Read once from LiveRoomConfigMgr in the constructor; onReceiveEvent uses it to decide
     * whether a player that was playing should resume.
     */
    private boolean resumePlayEnable;
    /**
     * Defaults to dark; initThemeConfig applies the light or red palette, and any other value
     * keeps the default LiveRoomThemeConfig.
     */
    private String themeType = "dark";

    /**
     * 播放器是否正在播放
     */
    private boolean playerIsPlaying;

    /**
     * Reacts to the floating video window so the player is destroyed or rebound depending on how
     * the floating window closed.
     */
    private IVideoFloatingStateListener floatingStateListener = new IVideoFloatingStateListener() {
        @Override
        public void onPermissionDenied() {
            // Without the overlay permission no floating window opens: the player stays bound to this
            // window and keeps playing, so there is nothing to rebind or destroy.
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onExit(boolean backToNormal) {
            // Without a presenter there is no player to destroy or rebind.
            if (null == presenter) {
                return;
            }
            // 如果是恢复状态的小窗，不需要重置状态
            if (!backToNormal) {
                // The floating window closed without returning to this room: the player is torn
                // down only if the hosting activity is finishing or destroyed; otherwise it is
                // left as is.
                if (VideoFloatingManager.activityIsFinishingOrIsDestroyed(getContext())) {
                    unbindNotificationService();
                    presenter.destroyPlayer();
                }
            } else {
                // Returning from floating mode reattaches the video view to this window.
                presenter.reBindVideoView();
            }
        }

    };

    private VideoLifecycleHelper lifecycleHelper = new VideoLifecycleHelper();

    /**
     * The context is cast to Activity here and in several callbacks, so this window must be
     * created with an Activity.
     */
    public LiveRoomWindow(Context context) {
        super(context);
        if (LiveRoomMenuUtils.enableLiveRoomAlertProxyViewScroll()) {
            // enableLiveRoomAlertProxyViewScroll开关为true，且直播间是在折叠设备上，使用ScrollView包裹alertViewProxy
            foldScreenScrollEnabled = FoldScreenUtil.isFoldingScreenDeviceReal(getContext());
        }
        Activity activity = (Activity) context;
        // The pause callback pauses only a playing presenter. The resume callback sends an
        // ON_ACTIVITY_RESUME event through onReceiveEvent, so every status and cover check of a
        // real resume still applies.
        lifecycleHelper.init(activity, new VideoLifecycleHelper.ResumePlayAction() {
            @Override
            public void pausePlay() {
                if (presenter.isPlaying()) {
                    presenter.pause();
                }
            }

            @Override
            public void resumePlay() {
                if (!presenter.isPlaying()) {
                    // The message argument is null; onReceiveEvent never reads it.
                    onReceiveEvent(BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME, null);
                }
            }

            @Override
            public boolean isFloating() {
                // 使用mPresenter#isFloatingVideo 获取是否是悬浮窗状态
                if (presenter != null) {
                    return presenter.isFloatingVideo();
                }
                return false;
            }
        });
        // Floating helper bound to this window; floatingStateListener receives its show, exit and
        // permission callbacks.
        floatingHelper = new VideoFloatingHelper(getContext(), 2);
        floatingHelper.addVideoFloatingStateListener(floatingStateListener);
        notificationServiceHelper = VideoNotificationServiceHelper.getInstance();

        // The activity is locked to portrait unless the feeds config asks to exit full screen on
        // trim memory.
        if (!STFeedsConfigHelper.instance().needsExitFullScreenOnTrimMemory()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Kept so that broadcast registration and the activity-alive checks can reach the hosting
        // activity later.
        activityContext = STAppContext.instance().getActivityContext(activity);

        // Monitors the room from construction onward; the presenter reads it through
        // getLiveRoomMonitor.
        roomMonitor = new LiveRoomMonitor("0");
        roomMonitor.monitorLiveRoomStart();

        liveRoomWindowEnable = true;
        resumePlayEnable = LiveRoomConfigMgr.getResumePlayEnable();
        defaultAvatarPath = FeedsCommentUserConfigManager.getResPath();
        // Registered for foreground and background callbacks; onDetachedFromWindow unregisters it.
        AppLifeCycleMonitor.registerAppStateListener(this);
    }


    /**
     * The dictionary default is TRUE, so core info is fetched before push starts unless config
     * turns this off.
     */
    private boolean needCoreInfoBeforeHiPush () {
        // 获取配置是否需要coreInfo接口数据
        return AguaEntry.getInstance().getDictValue("live_config", "need_get_coreinfo_before_init_hi_push", Boolean.TRUE).booleanValue();
    }

    /**
     * Hides both the cast entry and its tip; the tip alone can be hidden with
     * onlyHideMultiScreenTips.
     */
    private void hideMultiScreenView() {
        MultiWindowUtils.debugLog(TAG, "onlyHideMultiScreenView:");
        screenCastView.setVisibility(View.GONE);
        onlyHideMultiScreenTips();
    }

    void onlyHideMultiScreenTips() {
        screenCastTip.setVisibility(View.GONE);
    }

    /**
     * Tracks window focus so that rotation requests are not acted on while another window has
     * focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        windowUnfocused = !hasWindowFocus;
    }

    /**
     * Switches screens only when the system auto-rotate setting is 1 and the requested orientation
     * differs from the one mapped from the sensor status. The requested orientation must not be
     * unspecified and the screen must not be square. For example, a request for portrait with a
     * sensor status that maps to landscape calls switchScreen, unless the window is unfocused or
     * the article is a VR live.
     */
    @Override
    public void onScreenRotateChange(PlayerExtendStateData.ScreenRotateStatus oldStatus, PlayerExtendStateData.ScreenRotateStatus newStatus) {
        int orientation = ((Activity) getContext()).getRequestedOrientation();
        //系统未开启自动旋转时不处理
        int rotationOptions = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Any value other than 1 means auto-rotate is off, and the sensor is ignored.
        if (rotationOptions != 1) {
            return;
        }
        //请求的方向与传感器方向不一致时才切换屏幕
        if (orientation != ScreenUtils.getScreenOrientation(newStatus) && orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && !ScreenUtils.isSquareScreen()) {
            if (windowUnfocused) { //如果不在窗口焦点，则不转屏
                return;
            }
            if (VideoUtil.isVrLiveType(article)) {
                return;
            }
            //转屏前关闭语言选择器
            if (VoiceLangTypeHelper.getInstance().pickerViewIsShowing()) {
                // Dismisses the language picker first so that it does not stay over the rotated
                // layout.
                VoiceLangTypeHelper.getInstance().dismissLangPickerView();
            }
            // The presenter performs the actual orientation change for the new status.
            presenter.switchScreen(newStatus);
        }
    }


    /**
     * Rotation listening stops while the parallax back gesture drags the page and is set up again
     * on drag end.
     */
    @Override
    public void onViewDraging() {
        unRegisterScreenRotateListener();

    }

    /**
     * initScreenRotate repeats its switch and VR checks, so the listener may stay off after the
     * drag.
     */
    @Override
    public void onViewDragEnd() {
        initScreenRotate();
    }

    /**
     * Only statuses 1 and 3 update the notification controller, using the provider of the video
     * manager that belongs to that status, and then bind the notification service.
     */
    private void updateNotificationForArticle(Article article, @LiveRoomStatus int status) {
        if (1 == status || 3 == status) {
            LiveRoomVideoWidget liveRoomVideoWidget = videoWidget;
            //  通知栏播放控制器标题内容更新
            VideoNotificationPlayerManager.getInstance().onArticleChange(article, liveRoomVideoWidget.getVideoManager(status).getVideoProvider(), originJumpUrl);
            if (notificationServiceHelper != null) {
                notificationServiceHelper.bindService();
            }
        }
    }

    /**
     * The status bar text colour follows the brightness of the header background, and the
     * navigation bar uses the same colour.
     */
    private void applyThemeStatusBar() {
        int backgroundColor = themeConfig.getHeaderConfig().backgroundColor;
        setStatusBarColor(backgroundColor);
        // isLightColor decides whether the status bar uses dark or light text.
        setStatusBarFontColor(BaseUIActivity.isLightColor(backgroundColor));
        setNavigationBarColor3(getContext(), backgroundColor);
    }

    /**
     * The header's back button leaves through onBackPressed, so the presenter is destroyed the
     * same way as with the system back key.
     */
    private void initHeaderView() {
        headerView = findViewById(R.id.lay_top_header);
        if (null != headerView) {
            headerView.setHeaderListener(new LiveRoomHeaderView.IHeaderHandleListener() {
                @Override
                public void onBackClick() {
                    LiveRoomTraceUtil.info(
                            TOCTrackerMsgBean.builder()
                                    .setMsg("点击返回按钮退出直播间")
                                    .build()
                    );
                    onBackPressed();
                }
            });
            headerView.setThemeConfig(themeConfig.getHeaderConfig());
            // Expanded titles may use up to the configured number of lines, 6 by default.
            int maxLinesOfArticleTitleInExpandMode = AguaEntry.getInstance().getDictValue(
                    "live_config",
                    "live_room_title_expand_max_lines",
                    6).intValue();
            headerView.setTitleExpandMaxLines(maxLinesOfArticleTitleInExpandMode);
            headerView.setBackgroundColor(themeConfig.getHeaderConfig().translateBgColor);
        }
    }

    /**
     * Creates the rotation helper only once; it stays off when the rotation switch is disabled or
     * the article is a VR live. unRegisterScreenRotateListener destroys it so that a later call
     * can create a fresh one.
     */
    private void initScreenRotate() {
        //屏幕旋转开关未打开时不监听转屏
        if (!VideoUtil.screenRotateEnable()) {
            return;
        }
        if (VideoUtil.isVrLiveType(article)) {
            return;
        }
        if (mScreenRotateHelper == null) {

            mScreenRotateHelper = new ScreenRotateHelper(getContext(), this);
            mScreenRotateHelper.init(null);
        }
    }


    /**
     * Does nothing without a presenter; otherwise it logs and asks the presenter to play with
     * true.
     */
    private void playVideo() {
        if (presenter != null) {
            LiveRoomTraceUtil.info(
                    TOCTrackerMsgBean.builder()
                            .setInvokeInfo("resumePlay")
                            .setMsg("play action")
                            .addInvokeArgs("roomId", roomId)
                            .build()
            );
            presenter.play(true);
        }
    }


    /**
     * Takes the pager child at the default menu index and scrolls it only if that child is the
     * comment view, so this assumes children are ordered like pages.
     */
    private void scrollCommentToEnd() {
        if (viewPager == null) {
            return;
        }
        View currentView = viewPager.getChildAt(LiveRoomDataHelper.findDefaultMenuIndex(article));
        if (currentView instanceof LiveRoomCommentView) {
            ((LiveRoomCommentView) currentView).scrollToEnd();
        }
    }


    /**
     * When coreInfo is null, a status without a program is posted on every call. Otherwise the
     * first status is always posted and later ones only when ProgramUtils.checkNeedSendEvent
     * reports a change. The newest status is stored in either case so the next comparison uses it.
     */
    private void postProgramStatus(LiveCoreInfo coreInfo, boolean isPlaying) {
        if (coreInfo == null) {
            getViewModel().getProgramLiveData().postValue(
                new LiveProgramDataStatus(null, currentStatus, isPlaying));
        } else {
            LiveProgramDataStatus programStatus = new LiveProgramDataStatus(coreInfo.liveProgram, currentStatus, isPlaying);
            if (this.programStatus == null) {
                getViewModel().getProgramLiveData().postValue(programStatus);
            } else {
                // This check suppresses repeated posts when playing state and program are
                // unchanged from the stored status.
                if (ProgramUtils.checkNeedSendEvent(this.programStatus, programStatus)) {
                    getViewModel().getProgramLiveData().postValue(programStatus);
                }
            }
            this.programStatus = programStatus;
        }
    }

    /**
     * Contexts that are not an Activity have no window to colour and are skipped.
     */
    private void setNavigationBarColor3(Context context, int color) {
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).getWindow().setNavigationBarColor(color);
    }

    /**
     * Shows the share icon only when the article allows sharing, always shows the container, then
     * hides it after 2000 ms unless the player reports hover on.
     */
    private void updateShareVisibility() {
        if (article == null || !article.getBean().shareEnable) {
            //隐藏ShareImage
            shareIcon.setVisibility(View.GONE);
        } else {
            showShareIcon();
        }
        //显示ShareContainer
        showShareContainer();
        //两秒后未悬停则隐藏
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // The hover check runs when the delayed task fires, not when it is scheduled.
                if (!getPresenter().isHoverOn()) {
                    hideShareContainer();
                }
            }
        }, 2000L);
    }

    /**
     * The visit count in the header is shown together with the share area.
     */
    private void showShareContainer() {
        shareContainer.setVisibility(View.VISIBLE);
        headerView.updateVisitCountVisibility(View.VISIBLE);
    }

    /**
     * The cast icon appears only when enableShowMultiScreenIcon allows it; the tip is offered once
     * per window and also requires its own switch.
     */
    private void showMultiScreenView() {
        MultiWindowUtils.debugLog(TAG, "showMultiScreenView:");
        if (enableShowMultiScreenIcon()) {
            shareContainer.setVisibility(View.VISIBLE);
            screenCastView.setVisibility(View.VISIBLE);
            // The flag is cleared before the switch is checked, so a disabled tip switch still
            // uses up the single chance.
            if (multiScreenTipPending) {
                multiScreenTipPending = false;
                if (MultiScreenUtils.enableShowHorLiveMultiScreenTips()) {
                    screenCastTip.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Builds the alert proxy only once; while one exists, later calls reuse it and ignore the
     * container argument. removeAlertView must run first for the proxy to move or pick up a new
     * theme.
     */
    private void addAlertView(ViewGroup container) {
        if (null == alertViewProxy) {
            alertViewProxy = new LiveRoomAlertViewProxy(context());
            alertViewProxy.setErrorIcon(themeConfig.getCommonThemeConfig().errorDrawable);
            // The colours come from the theme when it exists; otherwise a dark fallback and white
            // 80 text are used.
            if (themeConfig != null) {
                alertViewProxy.setBackgroundColor(themeConfig.getCommonThemeConfig().backgroundColor);
                alertViewProxy.setNoContentTextColor(themeConfig.getCommentConfig().commentEmptyFontColor);
                alertViewProxy.setErrorTextColor(themeConfig.getCommentConfig().netErrorFontColor);
            } else {
                alertViewProxy.setBackgroundColor(LiveRoomThemeUtil.darkModeColor);
                alertViewProxy.setNoContentTextColor(ResHelper.getColor(R.color.common_default_white80_color));
                alertViewProxy.setErrorTextColor(ResHelper.getColor(R.color.common_default_white80_color));
            }
            alertViewProxy.setNoContentIcon(themeConfig.getCommonThemeConfig().noContentDrawable);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            // On fold devices with the scroll switch on, the proxy sits in a centred vertical
            // LinearLayout inside a ScrollView instead of being added directly.
            if (foldScreenScrollEnabled) {
                alertScrollView = new ScrollView(context());
                FrameLayout.LayoutParams scrollViewLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                alertScrollView.setMinimumHeight(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
                // fillViewport stretches the inner layout to the ScrollView height, so the alert
                // stays centred when its content is short.
                alertScrollView.setFillViewport(true);
                alertScrollView.setLayoutParams(scrollViewLayoutParams);
                alertContainer = new LinearLayout(context());
                alertContainer.setOrientation(LinearLayout.VERTICAL);
                alertContainer.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                alertContainer.setLayoutParams(linearLayoutParams);
                alertContainer.addView(alertViewProxy, layoutParams);
                alertScrollView.addView(alertContainer);
                container.addView(alertScrollView);
            } else {
                container.addView(alertViewProxy, layoutParams);
            }
        }
    }

    /**
     * Detaches and forgets the proxy and, on the fold path, its wrappers, so the next addAlertView
     * starts fresh.
     */
    private void removeAlertView() {
        ViewUtils.removeViewFromParent(alertViewProxy);
        alertViewProxy = null;
        if (foldScreenScrollEnabled) {
            ViewUtils.removeViewFromParent(alertContainer);
            alertContainer = null;
            ViewUtils.removeViewFromParent(alertScrollView);
            alertScrollView = null;
        }
    }

    /**
     * Making the icon visible also makes its container visible, because the icon sits inside it.
     */
    private void showShareIcon() {
        shareContainer.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the count outside statuses 1 and 3 and when the text is empty. Non-empty text while no
     * model is cached also runs updateShareVisibility, so the share area shows briefly with the
     * first count.
     */
    private void setVisitCountText(String visitCountText) {
        int currentStatus = this.currentStatus;
        if (currentStatus != 3 && currentStatus != 1) {
            headerView.updateVisitCountVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(visitCountText)) {
            headerView.updateVisitCountVisibility(View.GONE);
        } else {
            if (viewCountModel == null) {
                updateShareVisibility();
            }
            headerView.updateVisitCount(visitCountText);
        }
    }


    /**
     * Undoes registerEventListeners: it removes the same three activity events and the fold-screen
     * receiver, and returns early when the activity is gone.
     */
    private void unregisterEventListeners() {
        if (activityContext == null) {
            return;
        }
        Activity topActivityContext = activityContext.getActivity();
        if (topActivityContext == null) {
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(topActivityContext);
        if (null != broadcastEventCenter) {
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
            broadcastEventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
        }
        FoldScreenUtil.unregisterReceiver(getContext(), tabRefreshReceiver);
    }

    /**
     * Updates the page-view tracking info for this window with the article and its status.
     */
    private void reportPv(Article article, @LiveRoomStatus int status) {
        LiveRoomTracker.updateLiveRoomPvInfo(this, article, status);
    }

    /**
     * Created in registerEventListeners; each fold-screen broadcast it receives calls updateTab.
     */
    private BroadcastReceiver tabRefreshReceiver;

    /**
     * Only closes the notice when the current status may not show notices; showing a notice
     * happens in the notice onDataCallback.
     */
    private void updateNoticeView() {
        PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom Notice updateNoticeView mCurrentStatus =  " + currentStatus);
        if (!LiveRoomUtils.canShowNoticeStatus(currentStatus)) {
            if (noticeView != null) {
                noticeView.close();
            }
        }
    }

    /**
     * A weighted spacer of weight 1 takes the free width, so the items added after it sit at the
     * right end.
     */
    private void addToolbarSpacer() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ResHelper.getDimenInt(R.dimen.st_live_toolbar_input_height));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1.0F;
        View spaceView = new View(getContext());
        bottomToolbar.addView(spaceView, layoutParams);
    }

    /**
     * 向底部工具栏添加评论输入框或占位
     *
     * @param showInputButton true添加评论输入框
     * @param showShare       不添加输入框时，true添加占位
     */
    private void addBottomToolbarItems(boolean showInputButton, boolean showShare) {
        // When the input is shown, no spacer is added; the spacer is used only for toolbars that
        // share without input.
        if (showInputButton) {
            // 底部输入框，点击后弹出评论输入框
            View inputView = DefaultToolBarItemBuilder.getInputViewByThemeConfig(context(), "",
                    null, themeConfig.getBottomThemeConfig());

            bottomToolbar.addView(inputView);
            inputView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Opens the comment dialog with the current article and coreInfo; coreInfo may
                    // still be null if the core info request has not returned.
                    CommentWallSendHelper.showInputDialog(article, context(), coreInfo);
                }
            });
        } else {
            if (showShare) {
                addToolbarSpacer();
            }
        }
    }

    /**
     * Adds a 30 dp spacer first, then returns when a like view already exists or the toolbar's
     * activity is going away. Local thumb images are used when both paths pass the validity check;
     * otherwise the built-in like images are loaded. Both sets are capped by the configured
     * maximum icon count.
     */
    private void showLikeAnimation(String localPath, String remotePath,
                                   final Map<String, Object> spmParam) {
        addLikeSpacer();
        if (bottomLikeView != null || isViewContextInvalid(bottomToolbar)) {
            return;
        }

        Map<String, Object> loadResource = null;
        if (LocalThumbViewHelper.checkLocalThumbResourceValid(localPath, remotePath)) {
            loadResource = LocalThumbViewHelper.loadLocalThumb7ImageResource(new LiveRoomConfigMgr().getMaxDynamicIconListSize());
        }

        // An empty or missing local thumb map falls back to the built-in images, so a like view
        // can still be built.
        if (CollectionUtil.isEmpty(loadResource)) {
            // 加载本地的点赞资源
            loadResource = DoLikeHelper.loadLocalImageResource(new LiveRoomConfigMgr().getMaxDynamicIconListSize());
        }
        // The flying like animation view is built first because the like container is given it to
        // play on each touch.
        DoLikeAnimationView animationView = DoLikeHelper.attachFlowLikeAnimationView(loadResource,
            200, 200,
            ResHelper.dpToPxI(-65.0F),
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40),
            this, context(), spmParam);

        //获取点赞数量
        int defaultDidLiked = article.getBean().likeCount;

        // The container starts from the article's like count and is attached with the animation
        // view and the same spm parameters.
        bottomLikeView = DoLikeHelper.attachFlowLikeViewContainer(loadResource, 60,
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), defaultDidLiked,
            this, context(), spmParam, animationView, new BottomDoLikeView.Builder.TouchLikeViewCallBack() {
                @Override
                public void onTouchCallback(int count) {
                    // Each touch passes the accumulated tap count to the presenter.
                    presenter.doLike(count, false);
                }
            });
    }

    /**
     * Fixed 30 dp slot with a left margin; it is not clickable, so taps fall through to the
     * toolbar.
     */
    private void addLikeSpacer() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ResHelper.dpToPxI(30.0F),
                ResHelper.dpToPxI(30.0F));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        View spaceView = new View(getContext());
        spaceView.setClickable(false);
        bottomToolbar.addView(spaceView, layoutParams);
    }

    /**
     * 添加提示区域渐变
     *
     * @param status 直播间状态
     */
    private void addTopGradient(@LiveRoomStatus int status) {
        // Only status 0 gets the gradient; other statuses return here, and the previous gradient
        // view is not removed.
        if (status != 0) {
            return;
        }

        // The gradient fades from gray at alpha_3 to fully transparent, 12 dp tall at the top of
        // the content area.
        int startColor = ResHelper.getColor(R.integer.alpha_3, R.color.common_default_gray_color);
        int endColor = 0;
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColor, endColor});

        ImageView imageView = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        layoutParams.gravity = Gravity.TOP;
        imageView.setImageDrawable(gradientDrawable);
        // The new image is added before the old one is removed, so there is no frame without a
        // gradient.
        contentContainer.addView(imageView, layoutParams);
        ViewUtils.removeViewFromParent(topGradientView);
        topGradientView = imageView;
    }

    // 转发
    private void addShareView() {
        // The share view is added only when the article allows sharing; it is styled with the
        // bottom theme.
        if (article.getBean().shareEnable) {
            STShareView shareView = new STShareView(context());
            shareView.init(R.layout.live_room_comment_share_layout, article);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
            shareView.updateThemeConfig(themeConfig.getBottomThemeConfig());
            bottomToolbar.addView(shareView, layoutParams);
        }
    }

    /**
     * Without an author name, the header shows the plain title, or an empty string when there is
     * no article, and collapses; otherwise it binds the author info.
     */
    private void updateHeaderInfo(@LiveRoomStatus int status, Article article) {
        if (headerView != null) {
            WeMediaAuthor weMediaAuthor = ArticleHelper.getAuthor(article);
            if (weMediaAuthor == null || TextUtils.isEmpty(weMediaAuthor.name)) {
                //有可能weMediaAuthor为空
                headerView.setTitle(article != null ? article.getTitle() : "");
                headerView.collapse();
            } else {
                headerView.bindWeMediaInfo(article);
            }
        }
    }

    /**
     * Creates the hide task on first use and then returns that same instance.
     */
    private Runnable getHideShareTask() {
        if (hideShareTask == null) {
            hideShareTask = new Runnable() {
                @Override
                public void run() {
                    hideShare();
                }
            };
        }
        return hideShareTask;
    }

    /**
     * Same lazy single instance for the VR guide, so hideVRGuideView removes exactly the Runnable
     * that showVRGuideView posted.
     */
    private Runnable getHideVRGuideRunnable() {
        if (hideVRGuideTask == null) {
            hideVRGuideTask = new Runnable() {
                @Override
                public void run() {
                    hideVRGuideView();
                }
            };
        }
        return hideVRGuideTask;
    }

    // 取的直播预览组件
    private LiveRoomPreBriefWidget getLiveRoomPreBriefWidget() {
        // Returns null outside the preview layout, because only updateBriefWidget for status 0
        // adds a view with this tag.
        View view = middleContainer.findViewWithTag(LIVE_ROOM_PRE_BRIEF_WIDGET_TAG);
        if (null != view) {
            return (LiveRoomPreBriefWidget) view;
        }
        return null;
    }

    /**
     * With the status check switch off, every view counts as valid. Otherwise a null view or
     * context is invalid, and so is an Activity context that is finishing or destroyed; any other
     * context is valid.
     */
    private boolean isViewContextInvalid(View view) {
        if (!LiveRoomConfigMgr.enableCheckLiveRoomStatus()) {
            // 不校验直播间状态
            return false;
        }
        if (view == null || view.getContext() == null) {
            return true;
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }

    /**
     * Unbinds only while the notification player still holds this window's provider; if another
     * provider took over, the service is left bound.
     */
    private void unbindNotificationService() {
        if (VideoNotificationPlayerManager.getInstance().getMediaProvider() == videoWidget.getVideoManager(currentStatus).getVideoProvider()) {
            if (notificationServiceHelper != null) {
                notificationServiceHelper.unbindService();
            }
        }
    }

    /**
     * Shared by onCreateBundle and onNewBundle. It reloads the ids from the bundle, destroys the
     * old pager adapter, rebuilds the theme, status bar, background and widgets, then publishes
     * the room id. The containers and comment view model come from initViews, so this must run
     * after it.
     */
    private void initData(Bundle bundle) {
        roomId = bundle.getString("room_id");
        recoId = bundle.getString("reco_id");
        channelId = bundle.getString("cid");
        //是否退出直播间时候显示小窗
        showFloatingOnDestroy = bundle.getString("only_click_floating_btn_show_floating_when_activity_destroy");
        extOptionalInfo = bundle.getString("ext_optional_info");
        // A new read id is taken on each bundle; releaseResources returns it for the current
        // roomId.
        readId = ClientEventStat.getInstance().generateReadId(roomId);
        customExtendJson = bundle.getString("custom_extend_json");
        forceExtend = bundle.getString("force_extend");

        originJumpUrl = bundle.getString("origin_jump_url");
        if (floatingHelper != null) {
            floatingHelper.setOriginJumpUrl(originJumpUrl);
        }
        // The old adapter is destroyed before the new room's pages are built in setupViewPager.
        if (pagerAdapter != null) {
            pagerAdapter.destroy();
        }
        String theme = bundle.getString("theme");
        themeType = LiveRoomThemeUtil.getThemeType(theme);
        LiveRoomTraceUtil.info(
                TOCTrackerMsgBean.builder()
                        .setInvokeInfo("initData")
                        .addInvokeArgs("roomId", String.valueOf(roomId))
                        .addInvokeArgs("theme", String.valueOf(theme))
                        .setMsg("theme_config:" + (themeType == null ? "dark" : themeType))
                        .build()
        );

        // The theme comes first because applyThemeStatusBar, setBackgroundColor and initWidgets
        // all read it.
        initThemeConfig();
        applyThemeStatusBar();
        setBackgroundColor(themeConfig.getHeaderConfig().backgroundColor);
        initWidgets();

        // setValue publishes the room id immediately, before the article request goes out.
        getViewModel().getRoomIdLiveData().setValue(roomId);
        commentViewModel.setRoomId(roomId);
    }

    /**
     * Called from onDetachedFromWindow. It destroys the presenter, video widget and pager adapter,
     * cancels both pending tasks, and recycles the read id.
     */
    private void releaseResources() {
        if (presenter != null) {
            presenter.destroy();
        }
        if (videoWidget != null) {
            videoWidget.release();
        }
        if (pagerAdapter != null) {
            pagerAdapter.destroy();
        }
        if (hideVRGuideTask != null) {
            removeCallbacks(hideVRGuideTask);
            hideVRGuideTask = null;
        }
        // The resume task is nulled as well, so later removeRunnable calls receive null.
        if (resumePlayTask != null) {
            ThreadManager.removeRunnable(resumePlayTask);
            resumePlayTask = null;
        }
        // Recycles the read id for the current room, then writes the content_id tracker arg again.
        ClientEventStat.getInstance().recycleReadId(roomId);
        putTrackerPageArgs();
    }

    private void putTrackerPageArgs() {
        TrackerHelper.putPageArgs(this, "content_id", roomId);
    }

    /**
     * On success it stores coreInfo and posts the program status, and stops if there is no push
     * view model. REG_PUSH_CHANNEL starts as "true" in a copy of the article's local ext and is
     * replaced only by a Boolean from transferInfos. Push starts only when the stored value parses
     * true. For example, transferInfos with REG_PUSH_CHANNEL false stores "false" and skips
     * initPush. On error, a status without a program is posted and push starts anyway.
     */
    private void requestCoreInfo() {
        LiveRoomRemoteService.requestCoreInfo(roomId, new LiveRoomRemoteService.ICoreInfoCallback() {
            @Override
            public void onCoreInfo(LiveCoreInfo coreInfo) {
                LiveRoomWindow.this.coreInfo = coreInfo;
                postProgramStatus(coreInfo, presenter.isPlaying());
                if (LiveRoomWindow.this.hiPushViewModel == null) {
                    return;
                }
                // coreInfo中的REG_PUSH_CHANNEL决定是否初始化hi推送
                if (article != null && coreInfo != null) {
                    // The ext map is copied, written to, and then set back on the article, so the
                    // original map is not written to.
                    Map localExt = article.getLocalExt() != null ? new HashMap<>(article.getLocalExt()) : new HashMap<>();
                    localExt.put("REG_PUSH_CHANNEL", String.valueOf(true));
                    if (coreInfo.transferInfos != null && coreInfo.transferInfos.get("REG_PUSH_CHANNEL") instanceof Boolean) {
                        localExt.put("REG_PUSH_CHANNEL", String.valueOf(coreInfo.transferInfos.get("REG_PUSH_CHANNEL")));
                        PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom requestCoreInfo success -- REG_PUSH_CHANNEL = " + coreInfo.transferInfos.get("REG_PUSH_CHANNEL"));
                    }
                    article.setLocalExt(localExt);
                    // Boolean.valueOf on the stored string is true only for "true", ignoring case,
                    // so any other stored value skips push.
                    if (article.getLocalExt() != null && Boolean.valueOf(article.getLocalExt().get("REG_PUSH_CHANNEL"))) {
                        PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom requestCoreInfo init hiPush");
                        LiveRoomWindow.this.hiPushViewModel.initPush(roomId, lwpOrSystemTime);
                    } else {
                        PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom requestCoreInfo dont init hiPush = " + Boolean.valueOf(article.getLocalExt().get("REG_PUSH_CHANNEL")));
                    }
                } else {
                    // With no article or no coreInfo there is nothing to decide from, so push
                    // starts unconditionally.
                    LiveRoomWindow.this.hiPushViewModel.initPush(roomId, lwpOrSystemTime);
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                postProgramStatus(null, presenter.isPlaying());
                PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom requestCoreInfo error -- init hiPush ");
                if (LiveRoomWindow.this.hiPushViewModel != null) {
                    LiveRoomWindow.this.hiPushViewModel.initPush(roomId, lwpOrSystemTime);
                }
            }
        });
    }


    /**
     * With the lock-screen switch on, play is delayed by the configured time; otherwise it starts
     * at once.
     */
    private void handleResumePlay() {
        if (LiveRoomConfigMgr.getFixLockScreenEnable()) {
            long resumePlayDelay = LiveRoomConfigMgr.getResumePlayDelay();
            LiveRoomTraceUtil.info(
                TOCTrackerMsgBean.builder()
                    .setInvokeInfo("handleResumePlay")
                    .setMsg("delay play")
                    .addInvokeArgs("roomId", roomId)
                    .addInvokeArgs("delay", String.valueOf(resumePlayDelay))
                    .build());
            //延迟恢复播放
            ThreadManager.removeRunnable(resumePlayTask);
            // The earlier removeRunnable means a quick run of resumes leaves only one pending
            // play.
            ThreadManager.postDelayed(2, resumePlayTask, resumePlayDelay);
        } else {
            LiveRoomTraceUtil.info(
                TOCTrackerMsgBean.builder()
                    .setInvokeInfo("handleResumePlay")
                    .setMsg("normal play")
                    .addInvokeArgs("roomId", roomId)
                    .build());
            playVideo();
        }
    }

    private void hideShareContainer() {
        shareContainer.setVisibility(View.GONE);
    }

    /**
     * Acts only on a visible toolbar; it empties the toolbar before hiding it, so the next
     * updateToolbar rebuilds its items.
     */
    private void hideBottomToolbar() {
        if (bottomToolbar != null && bottomToolbar.getVisibility() == View.VISIBLE) {
            bottomToolbar.removeAllViews();
            bottomToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化投屏入口
     */
    void inflateMultiView() {
        // Styles the cast icon font glyph in white and wires the cast layout; screenCastView and
        // screenCastTip become non-null here, and updateTipsMargin checks for them.
        TextView screenCastIcon = findViewById(R.id.screen_cast_icon);
        screenCastIcon.setText(ResHelper.getString(R.string.icon_Y_touping_shebei));
        screenCastIcon.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        screenCastIcon.setGravity(Gravity.CENTER_VERTICAL);
        screenCastIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        View screenCastLayout = findViewById(R.id.fl_screen_cast);
        // The cast window opens in the space below the video: real screen height minus the video's
        // bottom edge. For example, 2400 minus 700 gives 1700 px.
        screenCastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoWidget != null) {
                    Rect coordinator = STFeedsChannelUiHelper.getRectOnScreen(videoWidget);
                    int bottomHeight = DisplayUtil.getScreenRealHeight(getContext(), true) - coordinator.bottom;
                    videoWidget.showMultiScreenWindow(currentStatus, bottomHeight);
                }
            }
        });
        screenCastTip = findViewById(R.id.screen_cast_tip);
        com.alibaba.android.uc.framework.ui.widget.TextView viewById1 = findViewById(R.id.tv_tip_cast);
        viewById1.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        screenCastView = screenCastLayout;

    }

    /**
     * Creates the push view model and the four message view models and registers each as a push
     * listener. It then gives the push view model to the presenter before init is called with the
     * activity.
     */
    private void initViewModels() {
        hiPushViewModel = LiveHiPushViewModel.get(getContext());
        viewCountViewModel = new LiveViewCountViewModel(this);
        noticeViewModel = new LiveNoticeViewModel(this);
        speechViewModel = new LiveSpeechViewModel(getViewModel());
        commentViewModel = new LiveCommentViewModel(this);

        // Each of the four view models gets the pushed messages; the comment one can be registered
        // again through registerHiPushMsg.
        hiPushViewModel.registerMessageListener(viewCountViewModel);
        hiPushViewModel.registerMessageListener(noticeViewModel);
        hiPushViewModel.registerMessageListener(speechViewModel);
        hiPushViewModel.registerMessageListener(commentViewModel);

        presenter.bindViewModels(hiPushViewModel);
        hiPushViewModel.init((Activity) getContext());
    }

    /**
     * A new config starts with the default palette; only light and red are applied on top of it.
     */
    private void initThemeConfig() {
        themeConfig = new LiveRoomThemeConfig();
        if ("light".equals(themeType)) {
            themeConfig.generateLightTheme();
        } else if ("red".equals(themeType)) {
            themeConfig.generateRedTheme();
        }
    }

    /**
     * Updates the preview widget if it is shown and the shared subscribe state for this room. The
     * toast or dialog appears only when requested and an activity is present.
     */
    @Override
    public void changeLiveSubscribeStatus(boolean subscribe, boolean showToast) {
        LiveRoomPreBriefWidget widget = getLiveRoomPreBriefWidget();
        if (widget != null) {
            widget.updateLiveOrderStatus(subscribe);
        }
        LiveSubscribeManager.updateSubscribeStatus(this.roomId, subscribe);
        if (showToast) {
            // 部分环境下activity为null
            if (null == activityContext || null == activityContext.getActivity()) {
                return;
            }
            // Subscribing shows the subscribe dialog; unsubscribing shows a cancel toast instead.
            if (subscribe) {
                LiveSubscribeDialogManager.showLiveSubscribeDialog(activityContext.getActivity(), null);
            } else {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_live_room_cancel_subscribe), 0);
            }
        }
    }

    /**
     * Dropping the cache makes the next non-empty count also show the share area again in
     * setVisitCountText.
     */
    @Override
    public void clearCacheLiveCount() {
        viewCountModel = null;
    }


    /**
     * The cast icon needs status 1 or 3, playback started, and a video manager, provider and
     * environment. The player must not already be in multi-screen or in a multi-screen error or
     * completed state, and the provider must pass miniLiveScreenFeedEnable.
     */
    boolean enableShowMultiScreenIcon() {
        int currentStatus = this.currentStatus;
        boolean isLiving = currentStatus == 1 || currentStatus == 3;
        if (!isLiving) {
            return false;
        } //非直播状态返回false
        // playStarted is set only by a Playing state and cleared on Error or Completed in
        // updatePlayState.
        if (!playStarted) {
            return false;
        }
        LiveRoomVideoWidget liveRoomVideoWidget = videoWidget;
        if (liveRoomVideoWidget == null || liveRoomVideoWidget.getVideoManager(currentStatus) == null) {
            return false;
        }
        IVideoProvider videoProvider = liveRoomVideoWidget.getVideoManager(currentStatus).getVideoProvider();
        if (videoProvider == null) {
            return false;
        }
        if (videoProvider.getVideoEnv() == null) {
            return false;
        }
        // Already in multi-screen means the entry is not offered again.
        if (MultiScreenUtil.isInMultiScreenWithVideoEnv(videoProvider.getVideoEnv())) {
            return false;
        }//已经在多屏时返回false
        // The provider returns multi-screen play state by class key; it is cast here to compare
        // with the error and completed values.
        PlayerExtendStateData.MultiScreenPlayStatus multiScreenStatus = (PlayerExtendStateData.MultiScreenPlayStatus) videoProvider.getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
        if (multiScreenStatus == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError ||
            multiScreenStatus == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted
        ) {
            return false;
        } //多屏错误或结束时返回false
        if (!MultiScreenUtils.miniLiveScreenFeedEnable(videoProvider)) {
            return false;
        }
        return true;
    }

    @Override
    public Article getArticle() {
        return article;
    }

    @Override
    public BottomDoLikeView getBottomDoLikeView() {
        return bottomLikeView;
    }

    /**
     * Returns an empty string instead of null when no channel id was passed.
     */
    @Override
    public String getCid() {
        return TextUtils.isEmpty(channelId) ? "" : this.channelId;
    }

    @Override
    public String getExtOptionalInfo() {
        return this.extOptionalInfo;
    }

    @Override
    public BottomDoLikeView getFlowLikeViewContainer() {
        return bottomLikeView;
    }

    /**
     * The window manager keeps one instance of this window; a new launch reaches it through
     * onNewBundle.
     */
    @Override
    public LaunchMode getLaunchMode() {
        return LaunchMode.singleInstance;
    }

    @Override
    public LiveRoomMonitor getLiveRoomMonitor() {
        return roomMonitor;
    }

    public boolean getPlayerIsPlaying() {
        return playerIsPlaying;
    }

    @Override
    public String getRecoId() {
        return TextUtils.isEmpty(recoId) ? "" : recoId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }


    /**
     * All callers share the instance that LiveRoomViewModel.get returns for this context.
     */
    public LiveRoomViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = LiveRoomViewModel.get(getContext());
        }

        return viewModel;
    }

    /**
     * Only event 40001 from the VR guide is handled, by hiding the guide; false is always
     * returned.
     */
    @Override
    public boolean handleEvent(int eventID, EventParams eventParams, EventParams eventParams2) {
        if (eventID == 40001) {
            hideVRGuideView();
        }
        return false;
    }

    /**
     * Decides toolbar visibility from sharing and comment input. With neither, the toolbar is
     * emptied and hidden and the pager's bottom space is 0; otherwise the pager keeps 50 dp of
     * space and the toolbar is shown.
     */
    @Override
    public void hideLikeViewContainer() {
        if (bottomToolbar != null && !isViewContextInvalid(bottomToolbar)) {
            boolean hasMenu = LiveRoomDataHelper.hasMenu(currentStatus, article, true);
            boolean showShare = article != null && article.getBean() != null && article.getBean().shareEnable;
            boolean showBottomCommentInput = LiveRoomDataHelper.checkShowCommentInputEnable(hasMenu, article, currentStatus);
            // The like view plays no part in this decision; only share and comment input keep the
            // bar.
            if (!showShare && !showBottomCommentInput) {
                bottomToolbar.removeAllViews();
                bottomToolbar.setVisibility(View.GONE);
                if (viewPager != null) {
                    viewPager.updateBottomLayout(0);
                }
            } else {
                if (viewPager != null) {
                    viewPager.updateBottomLayout(ResHelper.dpToPxI(50.0F));
                }
                bottomToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The alert proxy is removed along with the base loading state.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        removeAlertView();
    }


    /**
     * Cancels the pending auto-hide, then hides the share container and the cast entry with its
     * tip.
     */
    @Override
    public void hideShare() {
        MultiWindowUtils.debugLog(TAG, "hideShare:");
        removeCallbacks(hideShareTask);
        hideShareContainer();
        hideMultiScreenView();
    }

    /**
     * Cancels the pending auto-hide before hiding, so a late Runnable has nothing left to do.
     */
    @Override
    public void hideVRGuideView() {
        removeCallbacks(hideVRGuideTask);
        if (vrGuideWidget != null) {
            vrGuideWidget.setVisibility(View.GONE);
        }
    }


    /**
     * Marks the tracker page, inflates the room layout into this window, finds the containers and
     * builds the view models before any bundle is handled.
     */
    @Override
    public void initViews() {
        super.initViews();
        TrackerHelper.putBizPage(this, "live_broadcast_room_page");
        TrackerHelper.putBizType(this, "feeds");
        // inflate with this as root attaches the layout directly to the window.
        LayoutInflater.from(getContext()).inflate(R.layout.window_broadcast_room, this);
        findContainers();
        initViewModels();
        // Routes parallax back drag events to onViewDraging and onViewDragEnd on this window.
        ScreenRotateListenerHelper.overrideParallaxBackLayout((Activity) getContext(), this);
    }

    /**
     * The presenter's in-memory room data is cleared before the base class handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        LiveRoomTraceUtil.info(
                TOCTrackerMsgBean.builder()
                        .setInvokeInfo("onBackPressed")
                        .build()
        );
        // 关闭直播间相关的都内存数据
        presenter.destroy();
        return super.onBackPressed();
    }

    /**
     * Loads the bundle, requests the article without a forced refresh flag, and only then records
     * the LWP or system time used to start push.
     */
    @Override
    public void onCreateBundle(Bundle bundle) {
        super.onCreateBundle(bundle);
        initData(bundle);
        putTrackerPageArgs();
        presenter.requestArticle(false);
        // Push is started later, from onFetchArticleFinish, so this time is in place before
        // initPush reads it.
        lwpOrSystemTime = AndTools.getLwpOrSystemTime();
    }

    /**
     * Drops results once the activity is gone. Push results with requestType 2 are reported as
     * effective or not against the cached model. The display text is computed from the cached and
     * new models before the UI task runs.
     */
    @Override
    public void onDataCallback(int requestType, final LiveRoomExpandModel.LiveViewCountModel data) {
        if (activityContext == null || activityContext.getActivity() == null
            || activityContext.getActivity().isFinishing() || activityContext.getActivity().isDestroyed()) {
            return;
        }
        LiveRoomTraceUtil.info(
                TOCTrackerMsgBean.builder()
                        .setInvokeInfo("横屏直播间 LiveViewCount onDataCallback")
                        .setMsg("source ===" + requestType + "  LiveViewCountModel===" + GsonUtil.toJson(data))
                        .addInvokeArgs("roomId", this.roomId)
                        .build()
        );
        // Only push-sourced counts are reported to the room monitor, with the query timestamp.
        if (data != null && requestType == 2) {
            LiveRoomMonitor.monitorBroadcastRoomPush("0", LiveRoomDataHelper.isEffectiveMsg(viewCountModel, data) ? "1" : "0", data.queryTimestamp);
        }
        final String text = LiveRoomDataHelper.getShowLiveViewCount(viewCountModel, data);
        // The header, top bar and cache are updated together inside the posted task.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                setVisitCountText(text);
                presenter.refreshTopBarLiveViewCount(text);
                // Only an enabled model is cached; a disabled or null one clears the cache, so the
                // next non-empty text also shows the share area again.
                viewCountModel = data != null && data.enable ? data : null;
            }
        });
    }

    /**
     * Detaching ends the room: the app listener is removed, resources are released, rotation
     * stops, and the remote status service registration for this room is forced off.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setMsg("退出直播间").build());
        AppLifeCycleMonitor.unregisterAppStateListener(this);
        releaseResources();
        unRegisterScreenRotateListener();
        // Forced off because the window is gone, even if background play is allowed.
        LiveRoomStatusService.instance().forceUnRegisterLiveRoomRemoteService(roomId);
    }


    /**
     * The VR guide always hides in the background. The remote status service stays registered only
     * when background play is allowed.
     */
    @Override
    public void onEnterBackground() {
        hideVRGuideView();

        if (VideoPlayBackgroundUtils.checkCanBackgroundPlay()) {
            return;
        }
        LiveRoomStatusService.instance().forceUnRegisterLiveRoomRemoteService(roomId);
    }

    /**
     * Mirrors onEnterBackground: when background play is allowed, the service was never dropped,
     * so nothing is re-registered.
     */
    @Override
    public void onEnterForeground() {
        if (VideoPlayBackgroundUtils.checkCanBackgroundPlay()) {
            return;
        }
        LiveRoomStatusService.instance().forceRegisterLiveRoomRemoteService(roomId);
    }

    /**
     * Central handler for a fetched article. It stores and tags the article, binds the video,
     * resolves status -1, and notifies the notification manager before updating currentStatus. It
     * then picks play, stop or preview behaviour, rebuilds the brief and bottom areas, and starts
     * polling, expand messages and push. Finally it refreshes the notification, the tip margins
     * and the cast entry.
     */
    @Override
    public void onFetchArticleFinish(@NonNull Article entity, @LiveRoomStatus int mStatus, boolean isEnter) {
        article = entity;
        entity.setRecoid(recoId);

        // Only the string true, ignoring case, marks the article so that leaving the room shows
        // the floating window only after its button was tapped.
        if (!TextUtils.isEmpty(showFloatingOnDestroy) && Boolean.valueOf(showFloatingOnDestroy)) {
            ArticleUtil.putClickFloatingBtnShowFloatingInLoaclExt(article);
        }
        // A missing or non-numeric channel id is stored as -1.
        article.setChannelId(NumberUtil.toLong(channelId, -1L));
        reportPv(article, mStatus);
        videoWidget.bind(article);
        // Set after binding, so a later pause no longer records pausedBeforeArticle.
        articleFetched = true;

        if (!VideoUtil.isVrLiveType(entity)) {
            initScreenRotate();
        }

        // -1 means the caller had no status, so it is derived from the article's live status and
        // start time.
        if (-1 == mStatus) {
            mStatus = LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(),
                    article.getBean().liveRoom.getStartTime());
        }
        // 更新头部信息
        updateHeaderInfo(mStatus, article);
        // The notification manager receives the old and new status, so this call must come before
        // currentStatus is overwritten.
        VideoNotificationPlayerManager.getInstance().onStatusChange(currentStatus, mStatus);

        currentStatus = mStatus;

        boolean hasMenu = LiveRoomDataHelper.hasMenu(currentStatus, entity, true);

        //回放状态使用对应的视频加载器
        if (3 == mStatus) {
            // Status 3 uses its own video manager; other statuses keep the status 1 manager set in
            // initWidgets.
            presenter.setVideoLoader(videoWidget.getVideoManager(mStatus));
        }

        // For statuses 1 and 3, a room that switched over from preview plays only while the app is
        // in the foreground and not covered by a non-hs page; any other room always plays.
        if (1 == mStatus || 3 == mStatus) {
            if (presenter.isFromPreToLivingStatus()) {
                presenter.play(AppLifeCycleMonitor.isForeground()
                        && !VideoLifecycleHelper.isCoveredByNoHsPage((Activity) getContext()));
            } else {
                presenter.play(true);
            }
        } else if (2 == mStatus || 4 == mStatus) {
            // Statuses 2 and 4 stop the presenter's playback entirely.
            presenter.stop();
        } else {
            if (0 == mStatus) {
                // 预告状态停止视频播放
                presenter.onlyStopVideo();
                // Status 0 stops only the video and then lets the presenter handle full-screen and
                // multi-screen state.
                presenter.processFullAndMultiScreen();
            }
        }

        if (null != floatingHelper) {
            // The floating helper gets the provider of the manager for the new status, so a
            // floating window plays the right stream.
            floatingHelper.onArticleChange(entity, videoWidget.getVideoManager(mStatus).getVideoProvider(), recoId, channelId, extOptionalInfo);
        }

        // The brief area must be built first: setupViewPager links tabs only when the tab layout
        // that updateBriefWidget created is already in middleContainer.
        updateBriefWidget(hasMenu, mStatus);
        updateBottomArea(hasMenu, mStatus);

        updateNoticeView();
        LiveRoomTraceUtil.liveRoomLiveStatus(roomId, mStatus);
        // Starts article polling for every status; window state 5 stops it.
        presenter.startPollRequestArticleX();

        presenter.registerLiveRoomExpandMessage(roomId, this);
        // isEnter decides whether push starts or only the program status is posted.
        initHiPush(isEnter);

        hiPushViewModel.changeLiveRoomStatus(mStatus);
        updateNotificationForArticle(entity, mStatus);
        // The share flag moves the cast tip and icon margins in updateTipsMargin.
        updateTipsMargin(entity != null && entity.getBean().shareEnable);
        // Statuses 0, 2 and 4 hide the cast entry and dismiss any live multi-screen window.
        updateMultiScreenByRoomStatus();

    }

    @Override
    public void onLiveStatusClick(View view) {
        presenter.changeLiveRoomSubscribeStatus();
    }

    /**
     * Repeats the create flow for a new launch of this single-instance window, but keeps the
     * earlier lwpOrSystemTime.
     */
    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        Logger.i("onNewBundle");
        initData(bundle);
        putTrackerPageArgs();
        presenter.requestArticle(false);
    }

    /**
     * Pause cancels a pending delayed resume and records whether the article was still missing.
     * Resume does nothing while a non-hs page covers the activity; otherwise it acts on
     * currentStatus.
     */
    @Override
    public void onReceiveEvent(int eventId, Message message) {
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            Logger.d(TAG, "onReceiveEvent pasue");
            ThreadManager.removeRunnable(resumePlayTask);
            // True only if the pause came before the first article; a later resume then plays with
            // false.
            pausedBeforeArticle = !articleFetched;
        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            if (VideoLifecycleHelper.isCoveredByNoHsPage((Activity) getContext())) {
                return;
            }
            // For statuses 1 and 3, the notification binding is checked before any play decision.
            if (1 == currentStatus || 3 == currentStatus) {
                rebindVideoIfNeeded();
                // Rooms switched over from preview always resume with play(true).
                if (presenter.isFromPreToLivingStatus()) {
                    presenter.play(true);
                } else if (pausedBeforeArticle) {
                    // The article was not ready at pause time, so playback starts with the false
                    // flag.
                    presenter.play(false);
                } else {
                    // The player was playing before the pause and resume is enabled:
                    // handleResumePlay runs unless the presenter already plays.
                    if (playerIsPlaying && resumePlayEnable) {
                        if (!presenter.isPlaying()) {
                            handleResumePlay();
                        }
                    } else {
                        // The player was not playing; the video view is rebound only when it
                        // exists and has lost its parent.
                        if (!playerIsPlaying) {
                            // VideoView没有添加到任何父视图时重新绑定
                            if (videoWidget == null
                                || videoWidget.getVideoManager(currentStatus) == null
                                || videoWidget.getVideoManager(currentStatus).getVideoProvider() == null
                                || videoWidget.getVideoManager(currentStatus).getVideoProvider().getVideoView() == null
                                || videoWidget.getVideoManager(currentStatus).getVideoProvider().getVideoView().getVideoView().getParent() != null) {
                                // A missing link in the chain, or a view that still has a parent,
                                // needs no rebind.
                                return;
                            }
                            if (presenter != null) {
                                presenter.reBindVideoView();
                            }
                        }
                        //正在播放不需要处理
                    }
                }
            } else if (2 == currentStatus) {
                // Status 2 stops playback again on resume.
                presenter.stop();
            } else if (0 == currentStatus && AguaEntry.getInstance().getDictValue(
                "feed_bug_fix_switch", "need_fix_live_room_pre_status_stop_play", Boolean.TRUE).booleanValue()) {
                // 预告状态停止视频播放
                presenter.onlyStopVideo();
            }
        }
    }

    /**
     * 通知栏播放器绑定的不是当前视频时，重新绑定数据并启动服务
     */
    private void rebindVideoIfNeeded() {
        // Compares the notification player's provider with this window's current provider by
        // reference; only a mismatch refreshes the notification and rebinds the service.
        boolean isBind = (VideoNotificationPlayerManager.getInstance().getMediaProvider()
            == videoWidget.getVideoManager(currentStatus).getVideoProvider());
        if (!isBind) {
            LiveRoomTraceUtil.info(
                    TOCTrackerMsgBean.builder()
                            .setMsg("横屏直播间不是同一个MediaProvider,需要重新绑定数据和启动服务")
                            .build()
            );
            updateNotificationForArticle(article, currentStatus);
        }
    }


    /**
     * Called on window state 8; it registers for activity resume, pause and stop, and for the
     * fold-screen broadcast. Without an activity it returns before creating the receiver.
     */
    private void registerEventListeners() {
        if (activityContext == null) {
            return;
        }
        Activity topActivityContext = activityContext.getActivity();
        if (topActivityContext == null) {
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(topActivityContext);
        if (null != broadcastEventCenter) {
            //Activity暂停或是恢复视频播放
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
            broadcastEventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
        }
        // A new receiver is created on each registration and replaces the stored one.
        tabRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LiveRoomWindow.this.updateTab();
            }
        };
        FoldScreenUtil.registerReceiver(getContext(), tabRefreshReceiver);
    }

    /**
     * Byte states drive the room: 1 runs afterPushIn, 2 (logged as STATE_ON_SHOW) enters the room,
     * 5 (logged as STATE_ON_HIDE) leaves or defers leaving, 8 registers listeners, and 9
     * unregisters them and finishes a deferred exit.
     */
    @Override
    public void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        Logger.i(TAG, "onWindowStateChange:" + (int) state);
        if (state == 1) {
            presenter.afterPushIn();
        } else if (state == 2) {
            // Returning to the window after setLiveRoomWindowEnable(false) catches up on like
            // counts, only when liking and like-count polling are both enabled.
            if (!liveRoomWindowEnable) {
                LiveRoomConfigMgr configMgr = new LiveRoomConfigMgr();
                boolean updateLikeCountImmediatelyEnable = configMgr.getUpdateLikeCountImmediatelyEnable();
                boolean likeEnable = article != null && article.getBean() != null && article.getBean().likeEnable;
                boolean supportPollLikeCountEnable = configMgr.supportPollLikeCountEnable();
                if (likeEnable && supportPollLikeCountEnable) {
                    // The debug toast appears only in non-release builds.
                    if (!Foundation.isRelease()) {
                        ToastManager.getInstance().showToast("后台切换到前台，立即调用getArticleX接口", 0);
                    }
                    // Restart polls at once; otherwise polling resumes on its schedule.
                    if (updateLikeCountImmediatelyEnable) {
                        LiveRoomTraceUtil.info(
                                TOCTrackerMsgBean.builder()
                                        .setInvokeInfo("onWindowStateChange")
                                        .addInvokeArgs("stateFlag", "WindowConstant.STATE_ON_SHOW")
                                        .setMsg("当前用户从后台切换到了前台操作，立即调用getArticleX接口")
                                        .build()
                        );
                        presenter.startPollRequestArticleX();
                    } else {
                        presenter.resumePollRequestArticleX();
                    }
                }
                liveRoomWindowEnable = true;
            }
            windowUnfocused = false;
            presenter.enterRoom();
            // The snapshot is hidden while the window shows and shown again on state 5, covering
            // the video area while the window is hidden.
            videoSnapshot.setVisibility(View.INVISIBLE);
        } else if (state == 5) {
            videoSnapshot.setVisibility(View.VISIBLE);
            presenter.stopPollRequestArticleX();
            // The floating check uses the provider of the current status's video manager.
            boolean checkCanBackgroundPlay = VideoPlayBackgroundUtils.checkCanBackgroundPlay();
            boolean floatingVideo = VideoFloatingHelper.isFloatingVideo(videoWidget.getVideoManager(currentStatus).getVideoProvider());
            LiveRoomTraceUtil.info(
                    TOCTrackerMsgBean.builder()
                            .setInvokeInfo("onWindowStateChange")
                            .addInvokeArgs("isBackgroundPlay", String.valueOf(checkCanBackgroundPlay))
                            .addInvokeArgs("isFloating", String.valueOf(floatingVideo))
                            .setMsg("直播间页面生命周期 STATE_ON_HIDE")
                            .build()
            );
            // Without background play or floating video the room is exited now; otherwise the exit
            // waits for state 9.
            if (!checkCanBackgroundPlay && !floatingVideo) {
                presenter.exitRoom();
                exitRoomOnDestroy = false;
            } else {
                exitRoomOnDestroy = true;
            }
            windowUnfocused = true;
        } else if (state == 8) {
            // Listeners are tied to states 8 and 9, so registration and removal come in pairs.
            registerEventListeners();
        } else if (state == 9) {
            unregisterEventListeners();
            // Completes the exit that state 5 deferred for background or floating playback.
            if (exitRoomOnDestroy) {
                presenter.exitRoom();
            }
        }
    }

    @Override
    public void refreshLikeCount(int count) {
        if (bottomLikeView != null) {
            bottomLikeView.refreshNumText(count);
        }
    }

    @Override
    public void removeVideoView() {
        videoWidget.removeVideoView();
    }

    /**
     * Without the preview widget the room counts as not subscribed.
     */
    @Override
    public boolean requestLiveSubscribeStatus() {
        LiveRoomPreBriefWidget widget = getLiveRoomPreBriefWidget();
        if (widget != null) {
            return widget.getLiveSubscribeStatus();
        }
        return false;
    }

    @Override
    public void setFlowLikeViewContainer(BottomDoLikeView view) {
        bottomLikeView = view;
    }

    @Override
    public void setLiveRoomWindowEnable(boolean enable) {
        liveRoomWindowEnable = enable;
    }

    @Override
    public void setPlayerIsPlaying(boolean isPlaying) {
        playerIsPlaying = isPlaying;
    }

    /**
     * Calls addAlertView before the proxy is used, so the proxy exists at that point.
     */
    @Override
    public void showEmptyView() {
        super.showEmptyView();
        addAlertView(contentContainer);
        alertViewProxy.showNoContentWithoutText();
    }

    /**
     * The offline case uses the offline drawable and text and records an offline stat for the
     * room; other errors use the general error drawable and load-failure text.
     */
    @Override
    public void showErrorView(View.OnClickListener listener, boolean offline) {
        super.showErrorView(listener);
        addAlertView(contentContainer);
        LiveRoomCommonThemeConfig commonThemeConfig = themeConfig.getCommonThemeConfig();
        alertViewProxy.showError(offline ? commonThemeConfig.offlineDrawable : commonThemeConfig.errorDrawable,
                offline ? R.string.st_feeds_content_offline : R.string.st_feeds_list_load_fail);
        alertViewProxy.setOnErrorViewClickListener(listener);
        if (offline) {
            LiveRoomTracker.statLiveOffline(roomId);
        }
    }

    @Override
    public void showLikeViewContainer(String localPath, String remotePath, Map<String, Object> spmParam) {
        showLikeAnimation(localPath, remotePath, spmParam);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        addAlertView(contentContainer);
        alertViewProxy.showLoading();
    }

    /**
     * With sharing enabled, the icon shows and any pending hide is replaced by one 3000 ms later.
     * Otherwise the container shows without the icon and no hide is scheduled; the cast entry is
     * evaluated either way.
     */
    @Override
    public void showShare() {
        MultiWindowUtils.debugLog(TAG, "showShare:");
        if (article != null && article.getBean().shareEnable) {
            showShareIcon();
            removeCallbacks(getHideShareTask());
            postDelayed(getHideShareTask(), 3000L);
        } else {
            shareContainer.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.GONE);
        }
        showMultiScreenView();
    }

    /**
     * Requires show type 1. Strategy 1 shows the guide once per window, strategy 2 once per
     * process through the static flag, and any other strategy hides it. Each shown guide hides
     * itself after 3000 ms.
     */
    @Override
    public void showVRGuideView() {
        if (vrGuideWidget != null) {
            int guideStrategy = VRDataHelper.adaptGuideStrategy(article.getBean().liveRoom
                    .getGuidanceLayerStrategy());
            if (VRDataHelper.adaptShowType(article.getBean().liveRoom.getShowType()) == 1) {
                // guideStrategy and show type go through VRDataHelper before they are compared.
                if (guideStrategy == 1) {
                    // 每个直播间只展示一次
                    if (!vrGuideShown) {
                        vrGuideWidget.setVisibility(View.VISIBLE);
                        vrGuideWidget.postDelayed(getHideVRGuideRunnable(), 3000L);
                        vrGuideShown = true;
                    }
                } else if (guideStrategy == 2) {
                    // 全局只展示一次
                    if (VR_GUIDE_VIEW_SHOULD_SHOW) {
                        // Clearing the static flag keeps the guide hidden in every later room
                        // until the process restarts.
                        vrGuideWidget.setVisibility(View.VISIBLE);
                        vrGuideWidget.postDelayed(getHideVRGuideRunnable(), 3000L);
                        VR_GUIDE_VIEW_SHOULD_SHOW = false;
                    }
                } else {
                    hideVRGuideView();
                }
            } else {
                hideVRGuideView();
            }
        }
    }

    @Override
    public void stop() {
        if (videoWidget != null) {
            videoWidget.stop();
        }
    }

    public void unRegisterScreenRotateListener() {
        if (mScreenRotateHelper != null) {
            mScreenRotateHelper.destroy();
            mScreenRotateHelper = null;
        }
    }

    /**
     * Every multi-screen status except stop and destroy hides the cast entry and dismisses the
     * live multi-screen window.
     */
    @Override
    public void updateMultiPlayState(PlayerExtendStateData.MultiScreenPlayStatus newStatus) {
        MultiWindowUtils.debugLog(TAG, "STMultiScreenStateChange: state = " + newStatus);
        if (newStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop && newStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
            hideMultiScreenView();
            MultiWindowUtils.dismissMultiWindow(MultiWindowUtils.LIVE_WINDOW_TAG);
        }
    }

    /**
     * Statuses 0, 2 and 4 cannot cast, so the entry and any open live multi-screen window are
     * removed.
     */
    void updateMultiScreenByRoomStatus() {
        if (currentStatus == 0 || currentStatus == 2 || currentStatus == 4) {
            MultiWindowUtils.debugLog(TAG, "updateMultiScreenByRoomStatus: mCurrentStatus = " + currentStatus);
            hideMultiScreenView();
            MultiWindowUtils.dismissMultiWindow(MultiWindowUtils.LIVE_WINDOW_TAG);
        }
    }

    /**
     * The cast icon follows the hover state, but only once playback has started.
     */
    @Override
    public void updateHovState(PlayerExtendStateData.HoverStatus hoverStatus) {
        MultiWindowUtils.debugLog(TAG, "STHoverStateChange: hoverStatus = " + hoverStatus);
        if (hoverStatus == PlayerExtendStateData.HoverStatus.HoverOn) {
            if (playStarted) {
                showMultiScreenView();
            }
        } else {
            // Any status other than HoverOn hides the entry and tip, even before playback starts.
            hideMultiScreenView();
        }
    }

    /**
     * Loading does not change the cast entry; the play state that follows decides it.
     */
    @Override
    public void updateLoadingState(boolean shown) {
        MultiWindowUtils.debugLog(TAG, "STPlayLoadingStateChange: loading = " + shown);
    }

    /**
     * Opens the cast window as the cast icon does, below the video.
     */
    @Override
    public void showMultiDialog() {
        if (videoWidget == null) {
            return;
        }
        Rect coordinator = STFeedsChannelUiHelper.getRectOnScreen(videoWidget);
        int bottomHeight = DisplayUtil.getScreenRealHeight(getContext(), true) - coordinator.bottom;
        videoWidget.showMultiScreenWindow(currentStatus, bottomHeight);
    }

    /**
     * Playing marks playback started and shows the cast entry when the provider reports hover on;
     * Error or Completed clears the mark and removes cast UI.
     */
    @Override
    public void updatePlayState(PlayerStateData.PlayStatus state) {
        MultiWindowUtils.debugLog(TAG, "STPlayStateChange: state = " + state);

        if (state == PlayerStateData.PlayStatus.Playing) {
            playStarted = true;
            IVideoProvider videoProvider = videoWidget.getVideoManager(currentStatus).getVideoProvider();
            if (videoProvider != null && videoProvider.getVideoEnv() != null
                    && (PlayerExtendStateData.HoverStatus) videoProvider.getState(PlayerExtendStateData.HoverStatus.class) == PlayerExtendStateData.HoverStatus.HoverOn) {
                showMultiScreenView();
            }
        } else if (state == PlayerStateData.PlayStatus.Error || state == PlayerStateData.PlayStatus.Completed) {
            playStarted = false;
            hideMultiScreenView();
            MultiWindowUtils.dismissMultiWindow(MultiWindowUtils.LIVE_WINDOW_TAG);
        }
        // The program status is posted on every play state change, with the playing flag true only
        // for Playing.
        postProgramStatus(coreInfo, state == PlayerStateData.PlayStatus.Playing);
    }

    /**
     * Reselects the tab at the pager's current page, so the tab strip matches the page after a
     * fold-screen change.
     */
    @Override
    public void updateTab() {
        if (tabLayout == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        if (tabLayout.getTabAt(position) != null) {
            tabLayout.getTabAt(position).select();
        }

    }


    /**
     * With sharing, the tip's right margin is the header height dimension and the cast view's is
     * 0. Without sharing, both use dimen_10, and the tip adds nothing more, because margin is
     * reset to 0.
     */
    void updateTipsMargin(boolean hasShare) {
        if (screenCastTip == null || screenCastView == null) {
            return;
        }
        int margin = ResHelper.getDimenInt(R.dimen.st_audio_detail_header_height);
        if (!hasShare) margin = 0;

        // The casts assume the tip sits in a ConstraintLayout and the cast view in a LinearLayout.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) screenCastTip.getLayoutParams();
        lp.rightMargin = (hasShare ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10)) + margin;
        screenCastTip.setLayoutParams(lp);
        LinearLayout.LayoutParams layoutLp = (LinearLayout.LayoutParams) screenCastView.getLayoutParams();
        layoutLp.rightMargin = hasShare ? 0 : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        screenCastView.setLayoutParams(layoutLp);
    }

    /**
     * Only collapse is handled; false leaves the header as it is.
     */
    @Override
    public void updateTopHeader(boolean toCollapse) {
        if (headerView != null) {
            if (toCollapse) {
                headerView.collapse();
            }
        }
    }

    @Override
    public LiveRoomPresenter bindPresenter() {
        return new LiveRoomPresenter(this);
    }

    /**
     * Rebuilds the header, video widget and VR guide for each bundle, after releasing and
     * detaching the old video widget. It sets up the share container, cast entry and notice view
     * from the current theme.
     */
    private void initWidgets() {
        initHeaderView();

        if (videoWidget != null) {
            videoWidget.release();
            ViewUtils.removeViewFromParent(videoWidget);
        }
        ViewUtils.removeViewFromParent(vrGuideWidget);
        videoWidget = new LiveRoomVideoWidget(getContext(), this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer.addView(videoWidget, layoutParams);

        vrGuideWidget = new VRLiveGuideWidget(getContext());
        vrGuideWidget.setObserver(this);
        vrGuideWidget.setVisibility(View.GONE);
        guideContainer.addView(vrGuideWidget, layoutParams);

        // Until the article arrives, the presenter loads video through the status 1 manager.
        presenter.setVideoLoader(videoWidget.getVideoManager(1));

        shareContainer = findViewById(R.id.share_container);
        // The share bar fades from 50 percent black to transparent behind its icons.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color), 0});
        shareContainer.setBackground(gradientDrawable);

        shareIcon = shareContainer.findViewById(R.id.share_icon);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_video_landing_more, shareIcon);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) getContext();
                // Share opens from the top bar with the complain and video settings options.
                LiveRoomShareHelper.onShare(new LiveRoomShareHelper.Config.Builder().setContext(activity).setArticle(article).setFromTop(true).setShowComplain(true).setNeedVideoSetting(true).build());
            }
        });

        inflateMultiView();

        noticeView = findViewById(R.id.live_room_notice);
        noticeView.setBackgroundColor(themeConfig.getHeaderConfig().backgroundColor);
        noticeView.setThemeConfig(themeConfig.getNoticeConfig());
    }

    /**
     * Clears middleContainer and fills it for the status. Status 0 adds the preview widget with
     * its subscribe button; other statuses hide the share container. With a menu a tab layout is
     * added; without one, non-zero statuses get the plain brief widget.
     */
    private void updateBriefWidget(boolean hasMenu, @LiveRoomStatus int status) {
        if (article == null) {
            return;
        }
        middleContainer.removeAllViews();
        if (0 == status) {
            LiveRoomPreBriefWidget pre = new LiveRoomPreBriefWidget(getContext());
            pre.setBackgroundColor(themeConfig.getPreBriefConfig().backgroundColor);
            pre.getStartTimeTv().setTextColor(themeConfig.getPreBriefConfig().startTimeFontColor);
            pre.getStartTimeDescTv().setTextColor(themeConfig.getPreBriefConfig().startTimeDescFontColor);

            pre.getLiveSubscribeToggleBtn().setTextColor(themeConfig.getPreBriefConfig().subscribeBtnFontColor);
            pre.getLiveSubscribeToggleBtn().setBackground(themeConfig.getPreBriefConfig().subscribeBtnBackgroundColor);
            pre.updateBriefInfo(article);
            pre.setLiveReservationStatusClickListener(this);
            pre.setTag(LIVE_ROOM_PRE_BRIEF_WIDGET_TAG);

            if (article != null && article.getBean() != null && article.getBean().shareEnable) {
                showShareIcon();
            } else {
                // 隐藏分享icon
                shareIcon.setVisibility(View.GONE);
                // Without sharing in preview, any open subscribe dialog is dismissed along with
                // the hidden icon.
                LiveSubscribeDialogManager.liveSubscribeDialogDismiss();
            }
            middleContainer.addView(pre,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareContainer.setVisibility(View.GONE);
            LiveSubscribeDialogManager.liveSubscribeDialogDismiss();
        }

        if (hasMenu) {
            tabLayout = new STLiveRoomTabLayout(getContext(), LiveRoomThemeUtil.transferColorConfig(themeConfig.getTabConfig()));
            // In preview the tab strip hides when only one tab exists; other statuses always show
            // it.
            tabLayout.setNeedShowSingleTab(0 != status);
            tabLayout.setBackgroundColor(themeConfig.getTabConfig().backgroundColor);
            middleContainer.setBackgroundColor(themeConfig.getTabConfig().backgroundColor);
            middleContainer.addView(tabLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44)));
            if (themeType == "red") {
                tabLayout.ignoreSlidingIndicatorForceDark();
            }
            addTabSeparator(status);
        } else {
            if (0 != status) {
                LiveRoomBriefWidget briefWidget = new LiveRoomBriefWidget(getContext());
                briefWidget.setBackgroundColor(themeConfig.getPreBriefConfig().briefBackgroundColor);
                briefWidget.setThemeConfig(themeConfig.getPreBriefConfig());
                briefWidget.updateRoomInfo(article, readId);
                middleContainer.addView(briefWidget, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * The separator line at the bottom of the tab area appears for non-zero statuses only.
     */
    private void addTabSeparator(int status) {
        if (0 != status) {
            separatorLine = new View(getContext());
            separatorLine.setBackgroundColor(themeConfig.getTabConfig().separatorLineColor);
            FrameLayout.LayoutParams separatorLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05));
            separatorLayoutParams.gravity = Gravity.BOTTOM;
            middleContainer.addView(separatorLine, separatorLayoutParams);

            if (themeType == "red") {
                LiveRoomThemeUtil.ignoreItemViewForceDark(separatorLine);
            }
        }
    }

    /**
     * Publishes visibility and the 50 dimen height before touching views, so observers learn of
     * hidden toolbars too. When visible, it then creates or clears the bar, adds the input or a
     * spacer and the share view, and starts like resource downloads.
     */
    private void updateToolbar(boolean showInputButton, boolean showShare) {
        boolean hide = !showInputButton && !showShare;
        int height = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);

        // 发送工具栏变化事件
        getViewModel().getToolbarLayoutData().postValue(new LiveRoomToolbarStatus(!hide, height));

        if (hide) {
            hideBottomToolbar();
            return;
        } else {
            if (bottomToolbar == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
                layoutParams.gravity = Gravity.BOTTOM;
                bottomToolbar = new LinearLayout(getContext());
                bottomToolbar.setOrientation(LinearLayout.HORIZONTAL);

                bottomToolbar.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                    0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0);
                bottomToolbar.setBackgroundColor(themeConfig.getBottomThemeConfig().backgroundColor);
                addView(bottomToolbar, layoutParams);
            } else {
                bottomToolbar.removeAllViews();
                bottomToolbar.setVisibility(View.VISIBLE);
            }
        }

        addBottomToolbarItems(showInputButton, showShare);

        addShareView();

        // Like resources are downloaded only for articles with liking enabled.
        if (article.getBean().likeEnable) {
            presenter.startDownLoadAnimationResource();
        }
    }

    private void findContainers() {
        videoContainer = findViewById(R.id.lay_video);
        guideContainer = findViewById(R.id.lay_guide_container);
        middleContainer = findViewById(R.id.lay_middle_container);
        contentContainer = findViewById(R.id.lay_content_container);
        videoSnapshot = findViewById(R.id.video_snapshot);
    }

    /**
     * 底部统一区域的更新
     *
     * @param hasMenu 是否有菜单
     * @param status  直播间状态
     */
    private void updateBottomArea(boolean hasMenu, @LiveRoomStatus int status) {
        // 是否有可用的分享或点赞数据
        boolean checkShareOrlikeEnable = LiveRoomDataHelper.checkShareOrLikeEnable(article);

        // Without a menu, the content area shows the empty alert and gradient, the toolbar has no
        // input, and any old pager is removed.
        if (!hasMenu) {
            showEmptyView();
            addTopGradient(status);
            updateToolbar(false, checkShareOrlikeEnable);
            ViewUtils.removeViewFromParent(viewPager);
            return;
        }

        setupViewPager(status);
        updateToolbar(LiveRoomDataHelper.checkShowCommentInputEnable(hasMenu, article, status), checkShareOrlikeEnable);
    }

    /**
     * 设置多tab的tab容器和tab对应页面的容器
     *
     * @param status 直播间状态
     */
    private void setupViewPager(@LiveRoomStatus int status) {
        // 创建viewPage 容器
        LiveRoomViewPager liveRoomViewPager = new LiveRoomViewPager(getContext());
        // A new pager and adapter are made per call; the adapter receives mListener as its comment
        // config.
        pagerAdapter = new LiveRoomPagerAdapter(mListener, themeConfig);
        liveRoomViewPager.setAdapter(pagerAdapter);

        // tabs 和 viewPager 进行关联
        if (tabLayout != null && tabLayout.getParent() == middleContainer) {
            // Tabs are linked only when the tab layout from updateBriefWidget is in
            // middleContainer.
            tabLayout.setupWithViewPager(liveRoomViewPager);
        }

        // The article is replaced by the processed copy with the custom and forced extend data
        // before the pages receive it.
        article = MallStatisticHandleUtils.processArticle(article, customExtendJson, forceExtend);

        // 设置page 的数据和初始化位置
        pagerAdapter.setData(article, roomId, status);
        liveRoomViewPager.setCurrentItem(LiveRoomDataHelper.findDefaultMenuIndex(article));
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        contentContainer.addView(liveRoomViewPager, layoutParams);

        addTopGradient(status);

        // The old pager is removed only after the new one is in place.
        ViewUtils.removeViewFromParent(viewPager);
        viewPager = liveRoomViewPager;
    }

    /**
     * When the caller passes false, push is not started and only the program status is posted;
     * otherwise core info is requested first or push starts at once, as configured.
     */
    private void initHiPush(boolean autoPlay) {
        if (!autoPlay) {
            postProgramStatus(coreInfo, presenter.isPlaying());
            return;
        }

        if (needCoreInfoBeforeHiPush()) {
            requestCoreInfo();
        } else {
            hiPushViewModel.initPush(roomId, lwpOrSystemTime);
        }
    }

    /**
     * Comment settings handed to the pager adapter; it reads window fields when each method is
     * called.
     */
    ICommentConfig mListener = new ICommentConfig() {
        @Override
        public String getCommentDefaultUserAvatarPath() {
            return defaultAvatarPath;
        }

        @Override
        public void onCommentClick(@NonNull CommentEntity entity) {
            boolean isSelf = TextUtils.equals(String.valueOf(UserEngine.getInstance().getCurrentUid()), entity.getUid());
            Context context = getContext();
            // Complaints are skipped for one's own comment, a missing article or context, or a
            // comment without complaintEnable.
            if (isSelf || article == null || context == null || !entity.complaintEnable) {
                return;
            }

            ComplaintInfo complaintInfo = ComplaintInfo.newComment()
                    .setItemId(article.getId())
                    .setItemType(article.getItem_type())
                    .setCommentId(entity.id);

            Map<String, String> extArgs = FeedsTracker.composeContentArgs(article, false);
            ComplaintManager.getInstance().showCommentComplainDialog(context, complaintInfo, extArgs);
        }

        @Override
        public void setAddCommentDelegate(ICommentConfig.AddCommentDelegate commentDelegate) {
            LiveRoomWindow.this.addCommentDelegate = commentDelegate;
        }

        // Scatter is on only for rooms that switched over from preview.
        @Override
        public boolean enableCommentScatter() {
            return presenter.isFromPreToLivingStatus();
        }

        /**
         * The landscape room always shows its comment list, so list requests are never held back.
         */
        @Override
        public boolean interceptListLiveCommentRequest() {
            return false;
        }

        /**
         * Re-registers the comment view model with push; skipped until both view models exist.
         */
        @Override
        public void registerHiPushMsg() {
            if (hiPushViewModel != null && commentViewModel != null) {
                hiPushViewModel.registerMessageListener(commentViewModel);
            }
        }
    };

    /**
     * Navigation to window/broadcast_room creates a new window with the given context, which the
     * constructor casts to Activity.
     */
    @Navi(uri = "window/broadcast_room")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            LiveRoomWindow view = new LiveRoomWindow(context);
            return view;
        }
    }


    /**
     * The whole check runs inside the posted task. It ignores results once the activity or notice
     * view is gone and closes the notice when the status disallows notices. Otherwise it shows
     * only notices that are allowed, have non-blank title and content, and are newer than
     * lastNotice. Type 1 results also scroll the comments to the end.
     */
    @Override
    public void onDataCallback(final int requestType, final LiveNoticeModel model) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (activityContext == null || activityContext.getActivity() == null
                        || activityContext.getActivity().isFinishing() || activityContext.getActivity().isDestroyed() || noticeView == null) {
                    return;
                }

                if (!LiveRoomUtils.canShowNoticeStatus(currentStatus)) {
                    noticeView.close();
                    return;
                }

                // Blank means empty after trimming, so whitespace-only titles or contents close
                // the notice.
                if (model != null && model.allowNotice && !TextUtils.isEmpty(model.noticeTitle) && !TextUtils.isEmpty(model.noticeContent)
                        && !TextUtils.isEmpty(model.noticeTitle.trim()) && !TextUtils.isEmpty(model.noticeContent.trim())) {
                    if (lastNotice != null && lastNotice.queryTimestamp >= model.queryTimestamp) {
                        return;
                    }
                    PortraitLiveRoomTrackBizInfo trackBizInfo = PortraitLiveRoomTracker.buildTrackBizBean(getRecoId(), roomId, article, article != null ? article.getUrl() : "");
                    noticeView.show(model, trackBizInfo);
                    if (requestType == 1) {
                        scrollCommentToEnd();
                    }
                    lastNotice = model;
                } else {
                    noticeView.close();
                }

                //直播间通告的业务监控
                if (null != model) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("liveRoom Notice dataCallBack model  =  " + model.toString());
                }
            }
        });
    }


    /**
     * Comments go to the delegate that the comment view registered through mListener; without one
     * they are dropped.
     */
    @Override
    public void onDataCallback(int requestType, CommentRespModel model) {
        if (addCommentDelegate != null) {
            addCommentDelegate.addComment(model);
        }
    }
}
