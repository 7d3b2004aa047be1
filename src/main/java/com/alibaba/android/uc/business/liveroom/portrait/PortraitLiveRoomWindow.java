/*
 * Runs a full-screen portrait live-room window that plays a room's stream or playback, overlays
 * swipeable content pages and keeps the floating window, media notification and status service in
 * step with it. A bundle arrives through onCreateBundle or onNewBundle, initData reads it and lays
 * out a cover, and presenter.requestArticle answers through onFetchArticleFinish. That callback
 * resolves the room status, picks the video manager for it, decides whether to play, and refreshes
 * the pager, tips, notification and floating jump URL. The fields article, liveStatus and
 * playerCoreId are shared by nearly every method. initViews must have run before a bundle arrives,
 * because initData and the fetch callback use the views and the video widget it creates;
 * onDetachedFromWindow tears everything down.
 */
package com.alibaba.android.uc.business.liveroom.portrait;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.base.navi.schema.STSchemaJumpModelHandler;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.seer.ContentArgs;
import com.alibaba.android.uc.bizwidget.portrait.PortraitLiveRoomCommonHintView;
import com.alibaba.android.uc.bizwidget.portrait.PortraitLiveRoomEmptyView;
import com.alibaba.android.uc.business.bailing.util.AguaBrandWhiteListUtil;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.fragment.LiveDynamicFragment;
import com.alibaba.android.uc.business.liveroom.fragment.PortraitLiveFragmentLifecycleCallBack;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.model.LiveDynamicParams;
import com.alibaba.android.uc.business.liveroom.model.PlayerInfoData;
import com.alibaba.android.uc.business.liveroom.model.PortraitRollbackBottomConfig;
import com.alibaba.android.uc.business.liveroom.portrait.bean.LiveRoomTemplateParams;
import com.alibaba.android.uc.business.liveroom.portrait.util.PortraitLiveRoomCloseHsWebPageHelper;
import com.alibaba.android.uc.business.liveroom.portrait.util.PortraitScreenVideoAdapterRuleHelper;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomMonitor;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.video.PortraitLiveRoomPlaybackVideoManager;
import com.alibaba.android.uc.business.liveroom.video.PortraitLiveRoomPlayerManager;
import com.alibaba.android.uc.business.liveroom.view.PortraitLiveRoomViewPager;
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
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.service.floating.video.IVideoFloatingStateListener;
import com.alibaba.android.uc.service.floating.video.VideoFloatingManager;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiViewStateListener;
import com.alibaba.android.uc.service.video.util.VideoFloatingHelper;
import com.alibaba.android.uc.service.video.util.VideoLifecycleHelper;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.commonui.like.likewidget.BottomDoLikeView;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiWindowUtils;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.PortraitLivePlayerUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.PortraitPlayerTipControllerView;
import com.calteno.open.video.controller.view.PortraitPlayerTipsView;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * LiveRoom window
 */
public class PortraitLiveRoomWindow extends BaseMvpWindow<PortraitLiveRoomView, PortraitLiveRoomPresenter>
        implements PortraitLiveRoomView, IObserver, ContentArgs, IEventReceiver,
                   AppStateListener,
                   LiveDynamicFragment.LiveDynamicFragmentCallback, MultiViewStateListener {
    private static final String TAG = PortraitLiveRoomWindow.class.getSimpleName();

    /**
     * Content pager over the video; it receives the article, resolved status, video size, player
     * placement and play status from this window.
     */
    private PortraitLiveRoomViewPager contentViewPager;
    /**
     * Shared overlay for the loading spinner, the network error state and the offline state.
     */
    private PortraitLiveRoomEmptyView emptyView;

    /**
     * Tip shown while presenter.checkVideoConf() holds during status 1 or 3; its action button
     * retries playback.
     */
    private PortraitPlayerTipsView videoConfTipsView;
    private PortraitPlayerTipsView replayTipsView;
    /**
     * Tip offering "continue" after an interrupted play; its visibility rules live in
     * updateVideoInterruptTipsView.
     */
    private PortraitPlayerTipsView interruptTipsView;

    /**
     * Holds one video manager per live status, fetched with getVideoManager(status); the
     * presenter's loader is always one of these.
     */
    private PortraitLiveRoomVideoWidget videoWidget;

    private VideoFloatingHelper floatingHelper;
    private VideoNotificationServiceHelper notificationServiceHelper;
    private VideoLifecycleHelper videoLifecycleHelper;
    private PortraitLiveRoomCloseHsWebPageHelper closeHsWebPageHelper;
    /**
     * Remembers whether playback was started from data handed over before the article fetch;
     * hadPrePlay() steers handlePlayByStatus, showErrorView and rebuildVideoForStatus.
     */
    private PortraitLiveRoomPrePlayHelper prePlayHelper;

    private FrameLayout videoLayout;
    private RatioFrameLayout tipsContentLayout;
    private RatioFrameLayout coverContentLayout;
    private RelativeLayout headerLayout;
    private View snapshotView;
    private ImageView backgroundImage;
    private ImageView coverImage;
    private FrameLayout playerTipsLayout;

    private IconFontTextView backButton;
    private IconFontTextView closeButton;

    private PortraitLiveRoomCommonHintView vrHintView;

    private PortraitLiveRoomMultiScreenHelper multiScreenHelper;

    /**
     * Last rotate switch set through setScreenRotateEnable; setFeedListIsDragging overwrites it
     * with the live value when a drag starts and restores it when the drag ends.
     */
    boolean screenRotateEnableCacheWhenDragging;

    private STActivityContext activityContext;

    private IShareManager shareManager;
    private LiveRoomMonitor liveRoomMonitor;
    private PortraitLiveFragmentLifecycleCallBack lifecycleCallBack;

    private Article article;
    private LiveRoomTemplateParams templateParams;
    private String roomId;
    private String recoId;
    private String cid;

    /**
     * String flag from the bundle; Boolean.valueOf makes "true" in any letter case count as set
     * and any other text count as unset.
     */
    private String floatingBtnOnlyFlag;
    /**
     * A non-empty value means an existing player core is reused (hasPlayerCoreId);
     * rebuildVideoForStatus clears it to "" once a new manager replaces that core.
     */
    private String playerCoreId;
    /**
     * Set in findViews from the current time and handed to the pager as its room id, because the
     * real roomId only arrives later with the bundle.
     */
    private String initTimestamp;
    private String readId;

    /**
     * Both extension values go into the dynamic fragment params and into the floating window's
     * jump URL.
     */
    private String customExtendJson;

    private String forceExtend;

    private String extOptionalInfo;
    private String originJumpUrl;
    /**
     * Written by the presenter through setPlayerIsPlaying; handleResume uses it to decide whether
     * a non-living room resumes.
     */
    private boolean playerIsPlaying;

    /**
     * Turns true once onFetchArticleFinish gets past the finishing check; a pause before that sets
     * skipResumePlay.
     */
    private boolean articleLoaded = false;
    /**
     * Play states read from the reused core's info map in restoreReusedPlayer and replayed onto
     * the new state manager after the article loads.
     */
    PlayerStateData.PlayStatus reusePlayerPlayStatus;
    PlayerStateData.PlayExtendStatus reusePlayerPlayExtendStatus;
    private boolean liveRoomEnabled;
    /**
     * Read once at construction from config; when false, handleResume does not resume a room that
     * needs the stricter path.
     */
    private boolean resumePlayEnabled;
    /**
     * Set when showErrorView stops a reused or pre-played player, so the next handlePlayByStatus
     * plays again instead of trusting the stale pre-play; cleared there after use.
     */
    private boolean needResumePlay;
    /**
     * True when the activity paused before the article loaded; handleResume then calls play(false)
     * instead of the normal resume path.
     */
    private boolean skipResumePlay = false;

    /**
     * Bundle flag; when no article extension exists the display style falls back to 1 if this is
     * true, else 0.
     */
    private boolean verticalFill;

    /**
     * Bundle VR flag, used only while article is still null; afterwards
     * LiveRoomDataHelper.checkVR(article) decides.
     */
    private boolean isVr;

    /**
     * Starts at 0 as the int default and is replaced with the resolved status in
     * onFetchArticleFinish; notification and tip logic read it between fetches.
     */
    @LiveRoomStatus
    private int liveStatus;

    /**
     * Receives event 30016 from toastDelete, carrying the offline flag, the status bean and the
     * article.
     */
    protected IObserver mObserver;

    /**
     * Set when no provider exists yet after play was requested; mediaProviderListener clears it
     * and then syncs the floating window, rollback config and notification.
     */
    private boolean waitingMediaProvider;
    /**
     * Becomes true on window state 1; before that, toastDelete only stores its task so the event
     * is sent after the window is shown.
     */
    private boolean pushedIn;
    /**
     * Together these hold a toastDelete task deferred until window state 1 runs it.
     */
    private boolean hasPendingToast;
    private Runnable pendingToastTask;

    /**
     * Posted with a delay by handleResumePlay and removed on every activity pause and in
     * releaseResources, so at most one delayed resume is pending.
     */
    private Runnable resumePlayTask = new Runnable() {
        @Override
        public void run() {
            resumePlayVideo();
        }
    };

    /**
     * Reacts to the floating window closing: a double-tap return rebinds the player here, while
     * any other exit tears playback down only if the host activity is finishing or destroyed.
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

        // With no presenter there is no player to rebind or destroy, so the exit is ignored.
        @Override
        public void onExit(boolean isDoubleTapQuitFloating) {
            if (presenter == null) {
                return;
            }
            if (isDoubleTapQuitFloating) {
                // 将播放器视图重新绑定回直播间
                presenter.reBindVideoView();
            } else {
                // Activity 已结束或已销毁时，解绑通知并销毁播放器
                if (VideoFloatingManager.activityIsFinishingOrIsDestroyed(getContext())) {
                    unbindVideoNotification();
                    presenter.destroyPlayer();
                }
            }
        }
    };

    /**
     * Registered on the current status's video manager in onFetchArticleFinish; it acts only while
     * waitingMediaProvider is set and clears the flag first, so one wait triggers one sync.
     */
    private AbstractWidgetVideoManager.MediaProviderCreatedListener mediaProviderListener
            = new AbstractWidgetVideoManager.MediaProviderCreatedListener() {
        @Override
        public void onMediaProviderCreated(IVideoProvider videoProvider) {
            if (waitingMediaProvider) {
                waitingMediaProvider = false;
                // 悬浮窗同步mediaProvider
                if (floatingHelper != null) {
                    floatingHelper.syncMediaProviderIfNeed(videoProvider);
                }
                // Same rollback bottom config as updatePagerArticle builds, repeated here because
                // the provider did not exist when the pager was first updated; any missing link in
                // the provider chain skips it.
                if (liveStatus == 3) {
                    IVideoProvider provider = videoWidget.getVideoManager(liveStatus).getProvider(getContext());
                    if (provider == null || provider.getVideoView() == null || provider.getVideoEnv() == null
                            || provider.getVideoEnv().getMediaSource_2() == null) {
                        return;
                    }
                    contentViewPager.updateLiveRollbackBottomConfig(new PortraitRollbackBottomConfig(provider.getVideoView(),
                            null, provider.getVideoEnv(),
                            provider.getVideoEnv().getMediaSource_2().getPlayerSetting()));
                }
                // The notification player manager is told about the new provider only after it
                // exists, which bindNotificationService could not do earlier.
                VideoNotificationPlayerManager.getInstance().onArticleChange(article,
                        videoWidget.getVideoManager(liveStatus).getVideoProvider(), originJumpUrl);
            }
        }
    };

    /**
     * Registered through FoldScreenUtil in the constructor and unregistered in
     * destroyDynamicFragment; each screen change asks the presenter to lay out the player again.
     */
    private BroadcastReceiver screenChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                // 屏幕变化后更新播放器布局
                presenter.updatePlayerLayoutParams();
            }
        }
    };

    /**
     * The context must be an Activity, since it is cast directly; the constructor wires lifecycle
     * helpers, config flags and listeners before any view exists.
     */
    public PortraitLiveRoomWindow(Context context) {
        super(context);
        setId(R.id.portrait_live_room_window);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLifecycleHelper = new VideoLifecycleHelper();
        closeHsWebPageHelper = new PortraitLiveRoomCloseHsWebPageHelper();
        prePlayHelper = new PortraitLiveRoomPrePlayHelper();
        Activity activity = (Activity) context;
        // Callbacks for the lifecycle helper: resumePlay goes through the same ON_ACTIVITY_RESUME
        // handling as a real resume, so all resume rules in handleResume apply.
        videoLifecycleHelper.init(activity, new VideoLifecycleHelper.ResumePlayAction() {
            @Override
            public boolean isFloating() {
                if (presenter != null) {
                    return presenter.isFloatingVideo();
                }
                return false;
            }

            @Override
            public void pausePlay() {
                if (presenter.isPlaying()) {
                    presenter.pause();
                }
            }

            @Override
            public void resumePlay() {
                if (!presenter.isPlaying()) {
                    onReceiveEvent(BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME, null);
                }
            }

        });
        // Portrait is forced only when the config does not ask for leaving full screen on trim
        // memory.
        if (!STFeedsConfigHelper.instance().needsExitFullScreenOnTrimMemory()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activityContext = STAppContext.instance().getActivityContext(activity);
        liveRoomMonitor = new LiveRoomMonitor("1");
        // 直播间启动打点
        liveRoomMonitor.monitorLiveRoomStart();
        liveRoomEnabled = true;
        resumePlayEnabled = LiveRoomConfigMgr.getResumePlayEnable();
        lifecycleCallBack = new PortraitLiveFragmentLifecycleCallBack(this);
        // Paired with the unregister in onDetachedFromWindow; it drives onEnterBackground and
        // onEnterForeground.
        AppLifeCycleMonitor.registerAppStateListener(this);
        setBackgroundColor(Color.TRANSPARENT);

        FoldScreenUtil.registerReceiver(getContext(), screenChangeReceiver);

        floatingHelper = new VideoFloatingHelper(getContext(), 2);
        floatingHelper.addVideoFloatingStateListener(floatingStateListener);
        notificationServiceHelper = VideoNotificationServiceHelper.getInstance();

        // Layout-no-limits window flags are applied only on brands that pass the immersive
        // status-bar white list.
        if (AguaBrandWhiteListUtil.isAboveBrandWhiteList(ImmersiveAguaSwitcher.fixStatusBarDownBrandWhiteList())) {
            setWindowFlagLayoutNoLimits(context);
        }
    }

    /**
     * Called on window state 8; resume, pause and stop are registered, but onReceiveEvent acts
     * only on pause and resume. Without an activity or event center nothing is registered.
     */
    private void registerActivityEvents() {
        if (activityContext == null) {
            return;
        }
        Activity activity = activityContext.getActivity();
        if (activity == null) {
            return;
        }
        BroadcastEventCenter eventCenter = BroadcastHub.get(activity);
        if (eventCenter != null) {
            eventCenter.register(this,
                    BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            eventCenter.register(this,
                    BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
            eventCenter.register(this,
                    BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
        }
    }

    /**
     * Passing isCanceled false to updateVideoInterruptTipsView always hides the interrupt tip
     * before playing again.
     */
    private void resumePlayVideo() {
        updateVideoInterruptTipsView(false, false);
        if (presenter != null) {
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setInvokeInfo("resumePlay")
                    .setMsg("play action").addInvokeArgs("roomId", roomId).build());
            presenter.play(true);
        }
    }

    /**
     * Plain gray rectangle used when the article has no thumbnail URL and as the initial
     * background in findViews.
     */
    private void showDefaultBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setColor(ResHelper.getColor(
                R.color.common_default_gray_color));
        backgroundImage.setImageDrawable(shape);
    }

    /**
     * Only runs when a player core id came in the bundle. It takes the handed-over article by core
     * id, reads the reused player's size and play states, sizes the layout from them, then
     * restarts the video from that pre-data.
     */
    private void restoreReusedPlayer() {
        if (hasPlayerCoreId()) {
            // The second element of the pair is the card; anything other than an Article leaves
            // article and templateParams untouched.
            Pair immersiveTriple = ImmersiveDataTransferHelper.getLandscapeSeedCardData(NumberUtil.toInt(playerCoreId));
            if (immersiveTriple != null && immersiveTriple.second instanceof Article) {
                article = (Article) immersiveTriple.second;
                if (article.getBean() != null && article.getBean().liveRoom != null) {
                    String templateParam = article.getBean().liveRoom.getTemplateParams();
                    templateParams = GsonUtil.parse(templateParam, LiveRoomTemplateParams.class);
                }
            }
            HashMap<String, Object> videoConfig = PortraitLivePlayerUtil.getVideoInfo(NumberUtil.toInt(playerCoreId));
            if (videoConfig != null) {
                // Non-Integer or missing sizes become 0; for example width 1280 and height 720
                // pass on, while a missing height skips the resize entirely.
                int width = (videoConfig.get("video_width") instanceof Integer)
                        ? (Integer) videoConfig.get("video_width") : 0;
                int height = (videoConfig.get("video_height") instanceof Integer)
                        ? (Integer) videoConfig.get("video_height") : 0;

                // These casts assume the map stores the library's enum types under these keys; a
                // null value leaves the status unset.
                reusePlayerPlayStatus = videoConfig.get("play_status") != null
                        ? (PlayerStateData.PlayStatus) videoConfig.get("play_status") : null;
                reusePlayerPlayExtendStatus = videoConfig.get("play_extend_status") != null
                        ? (PlayerStateData.PlayExtendStatus) videoConfig.get("play_extend_status") : null;
                if (width != 0 && height != 0) {
                    if (presenter != null) {
                        presenter.handleVideoSizeChange(width, height);
                    }
                    updateVideoLayout(width, height);
                }
            }
            if (videoWidget != null) {
                videoWidget.setPlayerCordId(NumberUtil.toInt(playerCoreId));
                // The callback runs after pre-data playback starts and only reports compensating
                // stats when the helper says the reused states allow it, passing whichever manager
                // type the loader is.
                startVideoByPreData(article, false, new Runnable() {
                    @Override
                    public void run() {
                        if (ImmersivePortraitLiveReusePlayerStatHelper.isStatCompensable(article, reusePlayerPlayStatus, reusePlayerPlayExtendStatus)) {
                            ImmersivePortraitLiveReusePlayerStatHelper.compensateStat(getContext(), article,
                                    presenter == null || !(presenter.getVideoLoader() instanceof PortraitLiveRoomPlayerManager) ? null
                                            : (PortraitLiveRoomPlayerManager) presenter.getVideoLoader(),
                                    presenter == null || !(presenter.getVideoLoader() instanceof PortraitLiveRoomPlaybackVideoManager)
                                            ? null : (PortraitLiveRoomPlaybackVideoManager) presenter.getVideoLoader());
                        }
                    }
                });
            }
            if (videoLayout != null) {
                videoLayout.setVisibility(View.VISIBLE);
            }
            videoWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onDetachedFromWindow after releaseResources.
     */
    private void unregisterPagerListener() {
        contentViewPager.unRegisterStatusChangedListener();
    }

    /**
     * Mirrors registerActivityEvents and is called on window state 9.
     */
    private void unregisterActivityEvents() {
        if (activityContext == null) {
            return;
        }
        Activity activity = activityContext.getActivity();
        if (activity == null) {
            return;
        }
        BroadcastEventCenter eventCenter = BroadcastHub.get(activity);
        if (eventCenter != null) {
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
        }
    }

    /**
     * Without a thumbnail URL the gray background is shown; otherwise the blur load is skipped
     * while the activity is finishing or destroyed, so no image request is started for a dying
     * screen.
     */
    private void updateCoverImage(Article article) {
        if (article == null || article.getBean() == null) {
            return;
        }
        if (StringUtil.isEmpty(article.getDefaultThumbnailUrl())) {
            showDefaultBackground();
        } else {
            if (activityContext == null || activityContext.getActivity() == null
                    || activityContext.getActivity().isFinishing()
                    || activityContext.getActivity().isDestroyed()) {
                return;
            }

            Thumbnail thumbnail = STFeedsUtils.getLiveVideoCover(article);
            loadBlurBackground(thumbnail);
        }
    }

    private void trackLiveRoomPv(Article article, int liveStatus) {
        LiveRoomTracker.updateLiveRoomPvInfo(this, article, liveStatus);
    }

    /**
     * Requires a presenter, since its core info is read without a check.
     */
    private void fillDynamicParams(LiveDynamicParams dynamicParams) {
        if (dynamicParams == null) {
            return;
        }
        dynamicParams.setVideoWidget(videoWidget);
        dynamicParams.setCoreInfo(presenter.getCoreInfo());
        dynamicParams.setForceExtend(forceExtend);
        dynamicParams.setCustomExtendJson(customExtendJson);
    }

    /**
     * Places the player and tips for a known video size. VR content gets ratio 0, centered tips
     * and no top margin; other content gets its margin from PortraitScreenVideoAdapterRuleHelper.
     */
    private void updateVideoLayout(int videoWidth, int videoHeight) {
        int layoutMarginTop = 0;
        // Before the article arrives the bundle's VR flag stands in; afterwards the article
        // decides.
        boolean isVR = article == null ? isVr : LiveRoomDataHelper.checkVR(article);
        if (isVR) {
            if (videoWidget != null) {
                videoWidget.setBaseLint(0);
                videoWidget.setRatio(0f);
            }
            if (tipsContentLayout != null && tipsContentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) tipsContentLayout.getLayoutParams()).gravity = Gravity.CENTER;
            }
        } else {
            // The player top margin comes from the template params when present, else from
            // calcPlayerTopMargin, which is non-zero only for landscape video.
            layoutMarginTop = PortraitScreenVideoAdapterRuleHelper.getAdapterLayoutParams(
                videoWidget,
                tipsContentLayout,
                videoWidth,
                videoHeight,
                getScreenDisplayStyleFromArticle(article, verticalFill ? 1 : 0),
                templateParams == null ? calcPlayerTopMargin(videoWidth, videoHeight) : templateParams.playerTopMargin);
        }
        // The same margin goes to the video and tips layouts so the tips stay aligned with the
        // player.
        if (videoLayout != null) {
            ((FrameLayout.LayoutParams) videoLayout.getLayoutParams()).topMargin = layoutMarginTop;
        }
        if (tipsContentLayout != null) {
            ((FrameLayout.LayoutParams) tipsContentLayout.getLayoutParams()).topMargin = layoutMarginTop;
        }
        if (contentViewPager != null) {
            contentViewPager.updateVideoSize(videoWidth, videoHeight);
        }
        // VR always disables rotation; the non-VR branch can only enable it (see
        // updatePlayerSizeInfo).
        if (isVR) {
            contentViewPager.updatePlayerInfo(new PlayerInfoData(2, 1, 0));
            setScreenRotateEnable(false);
        } else {
            updatePlayerSizeInfo(videoWidth, videoHeight, layoutMarginTop);
        }
    }

    /**
     * Status 0 tears the playing view down: cover hidden, video stopped and hidden, paging
     * disabled, full screen left, quality dialog closed, rotation off. Every other status shows
     * the video and enables paging.
     */
    private void updateStatusLayout(Article article, int liveStatus) {
        if (liveStatus == 0) {
            hideCover();
            presenter.onlyStopVideo();
            videoLayout.setVisibility(View.GONE);
            contentViewPager.setViewPagerEnableSliding(false);
            exitFullScreen();
            if (presenter != null) {
                presenter.dismissQualityDialog();
            }
            setScreenRotateEnable(false);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            contentViewPager.setViewPagerEnableSliding(true);
        }

        // Regardless of status, the close button is shown and the back button hidden.
        closeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
    }

    /**
     * The tip text and click handler are rebuilt on every fetch; visibility needs both an active
     * video conference and status 1 or 3.
     */
    private void updateVideoConfHint(int liveStatus) {
        boolean showConf = presenter.checkVideoConf() && (liveStatus == 1
                || liveStatus == 3);
        videoConfTipsView.setTipText(ResHelper.getString(R.string.st_live_room_video_conf_hint),
                ResHelper.getString(R.string.st_feeds_media_player_clickt_to_play), true);
        videoConfTipsView.setActionViewClickListener(true, new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A click while still in a conference only shows a toast; after the conference
                // ends it plays and refreshes the net tips and the pager for the captured status.
                if (presenter.checkVideoConf()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_video_in_other_videoconference), 0);
                    return;
                }
                if (presenter == null) {
                    return;
                }
                presenter.play(true);
                updateNetTipsLayout(liveStatus);
                // 播放后同步更新内容页的直播状态
                updatePagerArticle(liveStatus);
            }
        });
        videoConfTipsView.setVisibility(showConf ? View.VISIBLE : View.GONE);
    }

    /**
     * For status 1 or 3 the container is cleared and refilled with the current loader's net tips
     * view, so a loader switch does not leave the old view behind.
     */
    private void updateNetTipsLayout(int liveStatus) {
        if (liveStatus != 1 && liveStatus != 3) {
            playerTipsLayout.setVisibility(View.GONE);
        } else {
            playerTipsLayout.removeAllViews();
            if (presenter == null) {
                return;
            }

            AbstractWidgetVideoManager videoLoader = presenter.getVideoLoader();
            if (videoLoader == null) {
                return;
            }
            PortraitPlayerTipControllerView tipControllerView = null;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Only the live player manager and the playback manager expose a net tips view; any
            // other loader leaves the container empty but still visible.
            if (videoLoader instanceof PortraitLiveRoomPlayerManager) {
                tipControllerView = ((PortraitLiveRoomPlayerManager) videoLoader).mNetTipsView;
            }

            if (videoLoader instanceof PortraitLiveRoomPlaybackVideoManager) {
                tipControllerView = ((PortraitLiveRoomPlaybackVideoManager) videoLoader).mNetTipsView;
            }
            if (tipControllerView != null) {
                playerTipsLayout.addView(tipControllerView.getView(), params);
            }
            playerTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides whether to start, stop or leave playback once the status is known. Status 1 or 3
     * plays, 2 or 4 stops, anything else does nothing.
     */
    private void handlePlayByStatus(int liveStatus) {
        if (1 == liveStatus || 3 == liveStatus) {
            // A room that just moved from a pre-live state to living goes through the floating
            // check instead of the reuse rules below.
            if (presenter.isFromPreToLivingStatus()) {
                playWithFloatingCheck(liveStatus);
            } else {
                // With the fix switch on, any earlier pre-play blocks playing: no core and
                // pre-played means no play. With it off, the same case plays because there is no
                // core. Both branches skip play for a reused core that was pre-played when
                // needResumePlay is false.
                if (AguaUtils.needFix2TimesStart()) {
                    if (prePlayHelper != null && !prePlayHelper.hadPrePlay()
                          && (!hasPlayerCoreId() || needResumePlay)) {
                        presenter.play(true);
                    }
                } else {
                    // 复用的播放器已预播放时不再重复播放
                    if (!hasPlayerCoreId() || needResumePlay || !prePlayHelper.hadPrePlay()) {
                        presenter.play(true);
                    }
                }
                // The resume request is consumed once, whichever branch ran.
                if (needResumePlay) {
                    needResumePlay = false;
                }
            }
        } else if (2 == liveStatus || 4 == liveStatus) {
            // Status 2 or 4 stops the player.
            presenter.stop();
        }
    }

    /**
     * Pushes the article and status into the pager; status 3 also hands over the provider's view
     * and player setting for the rollback bottom bar, and status 4 hides the pager.
     */
    private void updatePagerArticle(int realLiveStatus) {
        LiveDynamicParams contentFragmentParams
            = new LiveDynamicParams(roomId, recoId, cid, article);
        fillDynamicParams(contentFragmentParams);
        contentViewPager.updateLiveRoomArticle(contentFragmentParams, realLiveStatus);
        if (realLiveStatus == 3) {
            IVideoProvider provider = videoWidget.getVideoManager(realLiveStatus).getProvider(getContext());
            if (provider == null || provider.getVideoView() == null || provider.getVideoEnv() == null
                    || provider.getVideoEnv().getMediaSource_2() == null) {
                return;
            }
            contentViewPager.updateLiveRollbackBottomConfig(new PortraitRollbackBottomConfig(provider.getVideoView(),
                    null, provider.getVideoEnv(),
                    provider.getVideoEnv().getMediaSource_2().getPlayerSetting()));
        }
        contentViewPager.setVisibility(4 == realLiveStatus ? View.GONE : View.VISIBLE);
    }

    /**
     * Walks presenter, loader, provider, env and state manager; any null link yields false, so
     * callers treat a missing player as not being in the asked state.
     */
    private boolean isPlayerStateIs(Class<? extends IState> cls, IState targetState) {
        return presenter != null && presenter.getVideoLoader() != null
                && presenter.getVideoLoader().getVideoProvider() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoEnv() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoEnv().getStateManager() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoEnv().getStateManager().getState(cls)
                == targetState;
    }

    /**
     * Returns true after handling status 2 or 4 so onFetchArticleFinish stops there; the status
     * bean is built from the article's own live-room fields, not from the resolved status.
     */
    private boolean handleEndedLive(int realLiveStatus, Article article) {
        if (article == null || article.getBean() == null || article.getBean().liveRoom == null) {
            return false;

        }
        if (realLiveStatus == 2 || realLiveStatus == 4) {
            LiveRoomStatusBean bean = new LiveRoomStatusBean();
            bean.roomId = article.getBean().liveRoom.getRoomId();
            bean.startTime = article.getBean().liveRoom.getStartTime();
            bean.liveStatus = article.getBean().liveRoom.getLiveStatus();
            updateVideoInterruptTipsView(false, false);
            toastDelete(false, bean);
            return true;
        }
        return false;
    }

    /**
     * A locked full-screen player is unlocked first, then onFullScreenClick toggles it out of full
     * screen.
     */
    private void exitFullScreen() {
        if (isPlayerStateIs(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.FullScreen)) {
            if (isPlayerStateIs(PlayerExtendStateData.LockStatus.class, PlayerExtendStateData.LockStatus.Locked)) {
                switchState(PlayerExtendStateData.LockStatus.class, PlayerExtendStateData.LockStatus.UnLock);
            }
            onFullScreenClick();
        }
    }

    /**
     * Unbinds only when the notification still points at this window's provider, so a notification
     * owned by another player stays bound.
     */
    private void unbindVideoNotification() {
        boolean needUnbind = (VideoNotificationPlayerManager.getInstance().getMediaProvider()
                == videoWidget.getVideoManager(liveStatus).getVideoProvider());
        if (notificationServiceHelper != null && needUnbind) {
            notificationServiceHelper.unbindService();
        }
    }

    /**
     * Called from onDetachedFromWindow; destroys the presenter and widget, cancels the pending
     * resume and recycles this room's read id.
     */
    private void releaseResources() {
        if (presenter != null) {
            presenter.destroy();
        }
        if (videoWidget != null) {
            videoWidget.release();
        }
        if (resumePlayTask != null) {
            ThreadManager.removeRunnable(resumePlayTask);
            resumePlayTask = null;
        }
        ClientEventStat.getInstance().recycleReadId(roomId);

        putContentIdArgs();
    }

    /**
     * Uses the article extension's screenDisplayStyle when present; callers pass 1 for vertical
     * fill and 0 otherwise as the fallback.
     */
    public static int getScreenDisplayStyleFromArticle(Article article, int defaultRes) {
        if (article == null || article.getBean() == null || article.getBean().extension == null) {
            return defaultRes;
        }
        return article.getBean().extension.screenDisplayStyle;
    }

    private void putContentIdArgs() {
        TrackerHelper.putPageArgs(this, "content_id", roomId);
    }

    /**
     * Only landscape video gets a margin: 1920x1080 gives ratio 1.78 and returns the configured
     * margin, 720x1280 gives 0.56 and returns 0, and a zero or negative size gives ratio 0 and
     * returns 0.
     */
    private int calcPlayerTopMargin(int videoWidth, int videoHeight) {
        float playerRatio = videoWidth <= 0 || videoHeight <= 0 ? 0 : ((float) videoWidth) / videoHeight;
        boolean landscapeVideo = playerRatio > 1;
        if (landscapeVideo) {
            return AguaUtils.portraitLiveRoomVideoTopMargin();
        }
        return 0;
    }

    /**
     * Returns the player data of the manager for the given status, or null when any link of the
     * chain is missing.
     */
    @Nullable
    private PlayerData getPlayerData(@LiveRoomStatus int status) {
        if (videoWidget != null && videoWidget.getVideoManager(status) != null &&
                videoWidget.getVideoManager(status).getVideoProvider() != null &&
                videoWidget.getVideoManager(status).getVideoProvider().getVideoEnv() != null &&
                videoWidget.getVideoManager(status).getVideoProvider().getVideoEnv().getPlayerData_2() != null) {
            return videoWidget.getVideoManager(status).getVideoProvider().getVideoEnv().getPlayerData_2();
        }
        return null;
    }

    /**
     * VR pins the pager's player info and disables rotation. Otherwise the player info is posted
     * so the widget's measured size is read after layout.
     */
    private void updatePlayerSizeInfo(final int videoWidth, final int videoHeight, final int topMargin) {
        boolean isVR = article == null ? isVr : LiveRoomDataHelper.checkVR(article);
        if (isVR) {
            contentViewPager.updatePlayerInfo(new PlayerInfoData(2, 1, 0));
            setScreenRotateEnable(false);
        } else {
            if (null != contentViewPager) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        contentViewPager.updatePlayerInfo(new PlayerInfoData(videoWidget.getMeasuredWidth(),
                                videoWidget.getMeasuredHeight(), topMargin));
                    }
                });
            }

            // Rotation is switched on only for landscape video, for example 1280x720 with ratio
            // 1.78; portrait sizes leave the current setting unchanged.
            if (videoWidth > 0 && videoHeight > 0 && (((float) videoWidth) / videoHeight) > 1F) {
                setScreenRotateEnable(true);
            }
        }

    }

    /**
     * With the lock-screen fix enabled, the resume is delayed by the configured time; removing the
     * task before posting keeps a single pending resume.
     */
    private void handleResumePlay() {
        if (LiveRoomConfigMgr.getFixLockScreenEnable()) {
            long delayMillis = LiveRoomConfigMgr.getResumePlayDelay();
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setInvokeInfo("handleResumePlay")
                    .setMsg("delay play").addInvokeArgs("roomId", roomId)
                    .addInvokeArgs("delay", String.valueOf(delayMillis)).build());
            ThreadManager.removeRunnable(resumePlayTask);
            ThreadManager.postDelayed(2, resumePlayTask, delayMillis);
        } else {
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setInvokeInfo("handleResumePlay")
                    .setMsg("normal play").addInvokeArgs("roomId", roomId).build());
            resumePlayVideo();
        }
    }

    /**
     * The presenter starts with the status 1 manager; onFetchArticleFinish switches it for status
     * 3 and rebuildVideoForStatus may replace it.
     */
    private void initVideoAndButtons() {
        videoWidget = new PortraitLiveRoomVideoWidget(getContext(), this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        videoLayout.addView(videoWidget, params);
        presenter.setVideoLoader(videoWidget.getVideoManager(1));

        // Back and close both exit through onBackPressed, which destroys the presenter before the
        // base class handles the back press.
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setMsg("点击返回按钮退出直播间").build());
                onBackPressed();
            }
        });
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setMsg("点击关闭按钮退出直播间").build());
                onBackPressed();
            }
        });
        multiScreenHelper = PortraitLiveRoomMultiScreenHelper.inject(getContext(), videoWidget);
    }

    private void findViews() {
        videoLayout = findViewById(R.id.lay_video);
        tipsContentLayout = findViewById(R.id.tips_content_layout);
        coverContentLayout = findViewById(R.id.cover_content);
        headerLayout = findViewById(R.id.lay_header);
        // The header is pushed below the status bar because the window is full screen.
        FrameLayout.LayoutParams headerLp = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        headerLp.topMargin = SystemUIUtil.getStatusBarHeight();

        snapshotView = findViewById(R.id.video_snapshot);
        backgroundImage = findViewById(R.id.live_portrait_background);
        coverImage = findViewById(R.id.live_portrait_cover);
        emptyView = findViewById(R.id.alert_proxy_view);
        playerTipsLayout = findViewById(R.id.player_tips_layout);
        vrHintView = findViewById(R.id.vr_hint_view);
        videoConfTipsView = findViewById(R.id.video_conf_tips_view);
        replayTipsView = findViewById(R.id.video_replay_tips_view);
        interruptTipsView = findViewById(R.id.live_interrupt_tips_view);
        showDefaultBackground();
        contentViewPager = findViewById(R.id.live_content_layout);
        contentViewPager.setLiveDynamicFragmentCallback(this);
        // Captured once per view setup, so the pager keeps the same room id across later bundles.
        initTimestamp = "" + System.currentTimeMillis();
        contentViewPager.setRoomId(initTimestamp);

        contentViewPager.init();
    }

    /**
     * Reads the cover and first-frame data passed by the opener; missing ints default to 0, which
     * makes applyCoverLayout skip sizing for that image.
     */
    private void applyCoverFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Thumbnail thumbnail = new Thumbnail();
        thumbnail.url = bundle.getString("portrait_live_room_cover_url");
        thumbnail.width = bundle.getInt("portrait_live_room_cover_width");
        thumbnail.height = bundle.getInt("portrait_live_room_cover_height");
        Thumbnail firstFrame = new Thumbnail();
        firstFrame.url = bundle.getString("portrait_live_room_first_frame_url");
        firstFrame.width = bundle.getInt("portrait_live_room_first_frame_width");
        firstFrame.height = bundle.getInt("portrait_live_room_first_frame_height");
        applyCoverLayout(thumbnail, firstFrame,
                bundle.getInt("portrait_live_room_player_top_margin"),
                bundle.getInt("portrait_live_room_article_room_status"),
                bundle.getBoolean("portrait_live_room_vertical_fill", false));
    }

    /**
     * Lays out and shows a cover before the video renders. It needs a URL and a non-zero size;
     * with a reused core the layout is skipped, but the blurred background is still loaded.
     */
    private void applyCoverLayout(Thumbnail thumbnailInfo, Thumbnail firstFram, int playerTopMargin, int liveStatus, boolean verticalFill) {
        final String url = thumbnailInfo != null ? thumbnailInfo.url : "";
        int width = thumbnailInfo != null ? thumbnailInfo.width : 0;
        int height = thumbnailInfo != null ? thumbnailInfo.height : 0;
        final String firstFrameUrl = firstFram != null ? firstFram.url : "";
        final int firstFrameWidth = firstFram != null ? firstFram.width : 0;
        final int firstFrameHeight = firstFram != null ? firstFram.height : 0;

        // 状态为 3 且有首帧地址时使用首帧，否则使用封面
        String resultUrl = url;
        // Example: status 3 with a first-frame URL uses the first frame's URL and size; any other
        // status or an empty first-frame URL keeps the cover's values.
        int resultWidth = width;
        int resultHeight = height;
        if (liveStatus == 3 && !TextUtils.isEmpty(firstFrameUrl)) {
            resultUrl = firstFrameUrl;
            resultWidth = firstFrameWidth;
            resultHeight = firstFrameHeight;
        }
        if (!TextUtils.isEmpty(resultUrl) && resultWidth != 0 && resultHeight != 0) {
            if (!hasPlayerCoreId()) {
                // Ratios compare the current window with the image; a 1080x2400 window gives 0.45.
                int currentScreenWidth = SystemInfo.INSTANCE.getCurrentWindowWidth(getContext());
                int currentScreenHeight = SystemInfo.INSTANCE.getCurrentWindowHeight(getContext());
                int topMargin = 0;
                float screenRatio = (float) currentScreenWidth / currentScreenHeight;
                float imageRatio = (float) resultWidth / resultHeight;
                // The display-style argument here reads the verticalFill field, while the branches
                // below read the verticalFill parameter.
                PortraitScreenVideoAdapterRuleHelper.getAdapterLayoutParams(
                    videoWidget,
                    tipsContentLayout,
                    resultWidth,
                    resultHeight,
                    getScreenDisplayStyleFromArticle(article, this.verticalFill ? 1 : 0),
                    templateParams == null ? calcPlayerTopMargin(resultWidth, resultHeight) : templateParams.playerTopMargin
                );
                // An image no wider than the window ratio, for example 400x1000 giving 0.4 against
                // 0.45, is sized by width ratio and centered with no top margin.
                if (imageRatio <= screenRatio) {
                    coverContentLayout.setBaseLint(2);
                    coverContentLayout.setRatio(imageRatio);
                    ((FrameLayout.LayoutParams) coverContentLayout.getLayoutParams()).gravity = Gravity.CENTER;
                } else {
                    boolean needCalcTopMargin;
                    // Images wider than the window but below the configured portrait aspect ratio
                    // need their own margin calculation unless vertical fill centers them.
                    if (imageRatio < LiveRoomConfigMgr.getPortraitAspectRatio()) {
                        needCalcTopMargin = true;
                    } else {
                        needCalcTopMargin = false;
                    }
                    if (needCalcTopMargin && verticalFill) {
                        coverContentLayout.setBaseLint(2);
                        coverContentLayout.setRatio(imageRatio);
                        ((FrameLayout.LayoutParams) coverContentLayout.getLayoutParams()).gravity = Gravity.CENTER;
                    } else {
                        // Sized by height-to-width ratio and pushed down by the player top margin
                        // in dp plus the status bar, or by the configured margin when the given
                        // one is 0.
                        coverContentLayout.setBaseLint(1);
                        coverContentLayout.setRatio((float) resultHeight / resultWidth);
                        if (playerTopMargin != 0) {
                            topMargin = DisplayUtil.dip2px(playerTopMargin) + DisplayUtil.getStatusBarHeight();
                        } else {
                            topMargin = ResHelper.dpToPxI(AguaUtils.portraitLiveRoomVideoTopMargin()) + DisplayUtil.getStatusBarHeight();
                        }
                        if (needCalcTopMargin) {
                            // For a 1080x2400 window and a 720x1280 image, the image is 1920 tall,
                            // leaving 240 on each side. If the reserved header space is 200, the
                            // margin becomes minus the smaller of 40 and the computed margin,
                            // which moves the centered cover up without entering the header. A
                            // leftover of 200 or less gives margin 0.
                            float reservedSpace = SystemUIUtil.getStatusBarHeight() + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
                            float coverViewSpace = (currentScreenHeight - currentScreenWidth / imageRatio) / 2;
                            ((FrameLayout.LayoutParams) coverContentLayout.getLayoutParams()).gravity = Gravity.CENTER;
                            if (coverViewSpace > reservedSpace) {
                                topMargin = (int) -Math.min(coverViewSpace - reservedSpace, topMargin);
                            } else {
                                topMargin = 0;
                            }
                        }
                    }
                }
                // Video and tips layouts take the same margin as the cover, so the player appears
                // where the cover was.
                if (videoLayout != null && videoLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) videoLayout.getLayoutParams()).topMargin = topMargin;
                }
                if (tipsContentLayout != null) {
                    ((FrameLayout.LayoutParams) tipsContentLayout.getLayoutParams()).topMargin = topMargin;
                }
                // Status 0 keeps the margins but never shows a cover image.
                if (liveStatus == 0) {
                    return;
                }
                if (coverContentLayout == null || !(coverContentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    return;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.coverContentLayout.getLayoutParams();
                layoutParams.topMargin = topMargin;
                this.coverContentLayout.setLayoutParams(layoutParams);
                // Status 2 and 4 get the sized container without loading the cover image.
                if (liveStatus != 2 && liveStatus != 4) {
                    coverImage.setVisibility(View.VISIBLE);
                    Muses.with(ImageMagicianLoader.class)
                            .strategy(ImageMagicianStrategy.class)
                            .size(resultWidth, resultHeight)
                            .load(resultUrl)
                            .into(coverImage)
                            .display();
                }
            }
            // The blurred background always uses the cover thumbnail, not the first frame.
            Thumbnail blurImageInfo = new Thumbnail();
            blurImageInfo.height = height;
            blurImageInfo.width = width;
            blurImageInfo.url = url;
            loadBlurBackground(blurImageInfo);
        }
    }

    /**
     * The continue tip starts hidden; its button plays again and hides itself.
     */
    private void initPlayContinueTip() {
        interruptTipsView.setTipText("", ResHelper.getString(R.string.st_feeds_player_continue), true);
        interruptTipsView.setActionViewClickListener(true, new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (presenter == null) {
                    return;
                }
                presenter.play(true);
                interruptTipsView.setVisibility(View.GONE);
            }
        });
        interruptTipsView.setVisibility(View.GONE);
    }

    /**
     * Only status 1 or 3 feeds the notification player; the provider may still be null here, which
     * mediaProviderListener later corrects.
     */
    private void bindNotificationService(Article article, int realLiveStatus) {
        if (1 == realLiveStatus
                || 3 == realLiveStatus) {
            VideoNotificationPlayerManager.getInstance().onArticleChange(article,
                    videoWidget.getVideoManager(realLiveStatus).getVideoProvider(), originJumpUrl);
            if (notificationServiceHelper != null) {
                notificationServiceHelper.bindService();
            }
        }
    }

    /**
     * The replay button reports the click first, then refuses with a toast when offline and
     * otherwise asks the presenter to replay.
     */
    private void initReplayTip(int liveStatus) {
        replayTipsView.setTipText("", ResHelper.getString(R.string.st_feeds_player_replay), true);

        replayTipsView.setLeftIconFont(ResHelper.getString(R.string.icon_Y_24_refresh));

        replayTipsView.setActionViewClickListener(true, new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                PortraitLiveRoomTracker.trackClickEvent("page_toolbar_mdl",
                        "record_replay_btn",
                        PortraitLiveRoomTracker.buildTrackBizBean(recoId, roomId, article, null));
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
                    return;
                }
                if (presenter == null) {
                    return;
                }
                presenter.replay();
            }
        });
        replayTipsView.setVisibility(View.GONE);
    }

    /**
     * Switches a player state when the full chain exists and silently does nothing otherwise.
     */
    private void switchState(Class<? extends IState> cls, IState state) {
        if (presenter != null && presenter.getVideoLoader() != null
                && presenter.getVideoLoader().getVideoProvider() != null &&
                presenter.getVideoLoader().getVideoProvider().getVideoEnv() != null &&
                presenter.getVideoLoader().getVideoProvider().getVideoEnv().getStateManager() != null) {
            presenter.getVideoLoader().getVideoProvider().getVideoEnv().getStateManager().switchState(cls, state);
        }
    }

    // 任一提示视图可见时返回 true
    private boolean isAnyTipVisible() {
        // The net tips container counts only when its first child is itself visible, so an empty
        // or hidden tip view does not block resume.
        return interruptTipsView.getVisibility() == View.VISIBLE
                || videoConfTipsView.getVisibility() == View.VISIBLE
                || (playerTipsLayout.getVisibility() == View.VISIBLE
                && playerTipsLayout.getChildCount() > 0
                && playerTipsLayout.getChildAt(0) != null
                && playerTipsLayout.getChildAt(0).getVisibility() == View.VISIBLE);
    }

    /**
     * Handles an activity resume. Layout is refreshed first; nothing else happens while a page
     * reported by isCoveredByNoHsPage covers this one.
     */
    public void handleResume() {
        refreshVideoLayout();
        if (VideoLifecycleHelper.isCoveredByNoHsPage((Activity) getContext())) {
            return;
        }

        if ((1 == liveStatus || 3 == liveStatus)) {
            // The notification may have been taken by another player while paused; it is rebound
            // before any play.
            checkNotificationMismatch();
            if (presenter.isFromPreToLivingStatus()) {
                presenter.play(true);
            } else if (skipResumePlay) {
                // A pause that came before the article loaded ends here with play(false) rather
                // than a normal resume.
                presenter.play(false);
            } else {
                // 非直播中或有提示视图时，仅在播放中且允许恢复播放时才继续
                if (1 != liveStatus || isAnyTipVisible()) {
                    // Status 3, or any visible tip, resumes only if the player was playing and
                    // resume is enabled. Otherwise a not-playing player whose video view lost its
                    // parent is rebound so it shows again, and nothing plays. Status 1 with no
                    // tips skips this block.
                    if (!playerIsPlaying || !resumePlayEnabled) {
                        // 播放器视图已脱离父容器时重新绑定
                        if (!playerIsPlaying && videoWidget != null && videoWidget.getVideoManager(liveStatus) != null
                                && videoWidget.getVideoManager(liveStatus).getVideoProvider() != null
                                && videoWidget.getVideoManager(liveStatus).getVideoProvider().getVideoView() != null
                                && videoWidget.getVideoManager(liveStatus).getVideoProvider().getVideoView()
                                    .getVideoView().getParent() == null) {
                            if (null != presenter) {
                                presenter.reBindVideoView();
                            }
                        }
                        return;
                    }
                }
                // Playback starts only when the player is not already playing, possibly after the
                // configured delay.
                if (!presenter.isPlaying()) {
                    handleResumePlay();
                }
            }
        } else if (2 == liveStatus) {
            // Status 2 stops the player on resume; status 4 and others are left as they are.
            presenter.stop();
        }
    }

    @Override
    public void removeVideoView() {
        videoWidget.removeVideoView();
    }

    /**
     * With the alpha animation, alpha is reset to 1 after hiding so the next time the cover is
     * shown it is fully opaque.
     */
    @Override
    public void hideCover() {
        if (coverContentLayout != null) {
            if (AguaUtils.needSetCoverGoneWithAlphaAnimation()) {
                ViewUtils.setViewGoneWithAlphaAnimation(coverContentLayout, new ViewUtils.OnViewAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (null != coverContentLayout) {
                            coverContentLayout.setVisibility(GONE);
                            coverContentLayout.setAlpha(1);
                        }
                    }
                }, 50);
            } else {
                coverContentLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Besides the base class, the video layout is shown and the empty view hidden.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        videoLayout.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the bundle, then lays out the cover and restores a reused player. playerCoreId is set
     * before applyCoverFromBundle, so a reused core skips cover sizing and restoreReusedPlayer
     * sizes the layout from the real video instead.
     */
    public void initData(Bundle data) {
        roomId = data.getString("room_id");
        recoId = data.getString("reco_id");
        cid = data.getString("cid");
        floatingBtnOnlyFlag = data.getString("only_click_floating_btn_show_floating_when_activity_destroy");
        playerCoreId = data.getString("player_core_id");
        extOptionalInfo = data.getString("ext_optional_info");
        readId = ClientEventStat.getInstance().generateReadId(roomId);
        customExtendJson = data.getString("custom_extend_json");
        forceExtend = data.getString("force_extend");
        originJumpUrl = data.getString("origin_jump_url");
        verticalFill = data.getBoolean("portrait_live_room_vertical_fill", false);
        isVr = data.getBoolean("portrait_live_room_is_vr", false);
        applyCoverFromBundle(data);
        restoreReusedPlayer();
        if (videoWidget != null) {
            // 读取标记，直播间window是否是沉浸式
            videoWidget.setIsPortraitLiveRoomImmersive(data.getBoolean("is_portrait_live_room_immersive"));
        }
    }

    /**
     * Full screen and no status bar are set before inflating; findViews then initVideoAndButtons
     * must run in this order because the second adds the widget into videoLayout.
     */
    @Override
    public void initViews() {
        super.initViews();
        if (!LiveRoomConfigMgr.enableImmersiveLiveWindow()) {
            TrackerHelper.putBizPage(this, "live_broadcast_room_page");
            TrackerHelper.putBizType(this, "feeds");
        }
        setFullScreen(true);
        setDisableStatusBar(true);
        LayoutInflater.from(getContext()).inflate(R.layout.window_portrait_live_room, this);
        findViews();
        initVideoAndButtons();
    }

    /**
     * Reads the rotate switch from the loader's player setting; false when any link is missing.
     */
    public boolean isScreenRotateEnable() {
        if (presenter != null && presenter.getVideoLoader() != null
                && presenter.getVideoLoader().getVideoProvider() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoSource() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoSource().getPlayerSetting() != null) {
            return presenter.getVideoLoader().getVideoProvider().getVideoSource().getPlayerSetting().isScreenRotateEnable();
        }
        return false;
    }

    /**
     * Any display change closes the share panel and the multi-screen window before telling the
     * pager.
     */
    @Override
    public void notifyDisplayState(PlayerExtendStateData.DisplayStatus displayStatus) {
        if (shareManager != null) {
            shareManager.dismiss();
        }
        if (multiScreenHelper != null) {
            multiScreenHelper.dismissMultiWindow();
        }
        if (contentViewPager != null) {
            contentViewPager.notifyPlayerDisplayStatus(displayStatus);
        }
    }

    /**
     * Play status goes to both the pager and the multi-screen helper.
     */
    @Override
    public void notifyPlayState(PlayerStateData.PlayStatus playState) {
        if (contentViewPager != null) {
            contentViewPager.updatePlayStatus(playState);
        }
        updatePlayState(playState);
    }

    /**
     * Bitmap release is switch-gated and walks this window's whole view tree; the screen-change
     * receiver is unregistered here, not on detach.
     */
    public void destroyDynamicFragment() {
        if (AguaUtils.getNeedCleanBitmapWhenPortraitLiveRoomExit()) {
            releaseAllBitMap(this);
        }
        FoldScreenUtil.unregisterReceiver(getContext(), screenChangeReceiver);
        if (null != contentViewPager) {
            contentViewPager.destroyDynamicFragment();
        }
    }

    public void pauseDynamicFragment() {
        if (null != contentViewPager) {
            contentViewPager.pauseDynamicFragment();
        }
    }

    public void stopDynamicFragment() {
        if (null != contentViewPager) {
            contentViewPager.stopDynamicFragment();
        }
    }

    /**
     * Both helpers are detached in onDetachedFromWindow with the same roomId.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        closeHsWebPageHelper.attach(getContext(), roomId);
        if (multiScreenHelper != null) {
            multiScreenHelper.attach();
        }
    }

    @Override
    public boolean onBackPressed() {
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setInvokeInfo("onBackPressed").build());
        // 退出直播间，释放资源
        presenter.destroy();
        return super.onBackPressed();
    }

    /**
     * First delivery of a bundle; the article request answers through onFetchArticleFinish.
     */
    @Override
    public void onCreateBundle(Bundle bundle) {
        super.onCreateBundle(bundle);
        initData(bundle);
        putContentIdArgs();
        presenter.requestArticle();
    }

    /**
     * Teardown in order: stop listening to app state, release player and tasks, drop the pager
     * listener, unregister the remote status service, release lifecycle helpers.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setMsg("退出直播间").build());
        AppLifeCycleMonitor.unregisterAppStateListener(this);
        releaseResources();
        unregisterPagerListener();
        // With this switch on, the remote service is unregistered only when
        // floatingHelper.isClickBackButtonAndUnreg() is false; with it off, it is always
        // unregistered.
        if (AguaUtils.needUnregWhenClickBack2Live()) {
            if (floatingHelper != null && !floatingHelper.isClickBackButtonAndUnreg()) {
                LiveRoomStatusService.instance().forceUnRegisterLiveRoomRemoteService(roomId);
            }
        } else {
            LiveRoomStatusService.instance().forceUnRegisterLiveRoomRemoteService(roomId);
        }
        if (videoLifecycleHelper != null) {
            videoLifecycleHelper.release();
        }
        closeHsWebPageHelper.detach(roomId);
        if (multiScreenHelper != null) {
            multiScreenHelper.detach();
        }
    }

    /**
     * When background play is allowed the remote status service stays registered; otherwise it is
     * unregistered here and registered again in onEnterForeground.
     */
    @Override
    public void onEnterBackground() {
        if (VideoPlayBackgroundUtils.checkCanBackgroundPlay()) {
            return;
        }
        LiveRoomStatusService.instance().forceUnRegisterLiveRoomRemoteService(roomId);
    }

    @Override
    public void onEnterForeground() {
        if (VideoPlayBackgroundUtils.checkCanBackgroundPlay()) {
            return;
        }
        LiveRoomStatusService.instance().forceRegisterLiveRoomRemoteService(roomId);
    }

    /**
     * Applies a fetched article. Order matters: fields first, then the finishing check, cover and
     * rebuild, then status resolution, ended-live handling, loader choice, play, layout, pager,
     * tips, floating URL, notification and reused-core states.
     */
    @Override
    public void onFetchArticleFinish(@NonNull Article article, @LiveRoomStatus int liveStatus) {
        this.article = article;
        // Boolean.valueOf makes "true" or "TRUE" mark the article; any other non-empty text leaves
        // it unmarked.
        article.setRecoid(recoId);
        if (!TextUtils.isEmpty(floatingBtnOnlyFlag)
                && (Boolean.valueOf(floatingBtnOnlyFlag)).booleanValue()) {
            ArticleUtil.putClickFloatingBtnShowFloatingInLoaclExt(this.article);
        }
        // A cid that cannot be parsed becomes -1.
        this.article.setChannelId(NumberUtil.toLong(cid, -1L));
        if (this.article != null && this.article.getBean() != null
                && this.article.getBean().liveRoom != null) {
            String templateParam = this.article.getBean().liveRoom.getTemplateParams();
            templateParams = GsonUtil.parse(templateParam, LiveRoomTemplateParams.class);
        }
        // The article and template params are stored even when the activity is gone, but nothing
        // is shown.
        if (selfIsFinish()) {
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setMsg("请求数据返回时页面已经销毁了").build());
            return;
        }
        trackLiveRoomPv(this.article, liveStatus);
        updateCoverImage(this.article);
        vrHintView.setVisibility(View.GONE);
        contentViewPager.setVisibility(View.VISIBLE);
        videoWidget.setVisibility(View.VISIBLE);

        // Runs before bind so the widget binds to a rebuilt manager when the pre-played or reused
        // player had to be replaced.
        rebuildVideoForStatus(article, liveStatus);

        videoWidget.bind(this.article);

        articleLoaded = true;
        // Without live-room data the article is bound but status, playback and tips are not
        // updated.
        if (this.article.getBean() == null || this.article.getBean().liveRoom == null) {
            return;
        }
        if (multiScreenHelper != null) {
            multiScreenHelper.setArticle(this.article);
        }
        int realLiveStatus = liveStatus;
        // -1 means no status came with the response, so it is derived from the article's live
        // status and start time.
        if (-1 == liveStatus) {
            realLiveStatus = LiveRoomStatusAdapter.adapt(this.article.getBean().liveRoom.getLiveStatus(),
                    this.article.getBean().liveRoom.getStartTime());
        }
        // 多屏需要知悉liveStatus
        if (multiScreenHelper != null) {
            multiScreenHelper.updateMultiScreenByRoomStatus(realLiveStatus);
        }
        if (shareManager != null) {
            shareManager.dismiss();
        }

        // With this switch on, liveStatus is updated before ended-live handling, so a deleted
        // room's tips and toast see the new status; with it off, an ended room returns before the
        // stored status changes.
        if (AguaUtils.needSyncLiveStatusWhenDelete()) {
            VideoNotificationPlayerManager.getInstance().onStatusChange(this.liveStatus, realLiveStatus);
            this.liveStatus = realLiveStatus;
            if (videoLayout != null) {
                videoLayout.setVisibility(View.VISIBLE);
            }
            if (handleEndedLive(realLiveStatus, this.article)) {
                return;
            }
        } else {
            if (videoLayout != null) {
                videoLayout.setVisibility(View.VISIBLE);
            }
            if (handleEndedLive(realLiveStatus, this.article)) {
                return;
            }
            VideoNotificationPlayerManager.getInstance().onStatusChange(this.liveStatus, realLiveStatus);
            this.liveStatus = realLiveStatus;
        }

        // Status 3 plays through its own manager, so the presenter's loader is switched before
        // playing.
        if (3 == realLiveStatus) {
            presenter.setVideoLoader(videoWidget.getVideoManager(realLiveStatus));
        }
        videoWidget.getVideoManager(realLiveStatus).setMediaProviderCreatedListener(mediaProviderListener);

        // The provider is checked only after play is requested, because play may create it.
        handlePlayByStatus(realLiveStatus);

        // Provider 尚未创建时，等待创建回调后再同步
        if (videoWidget.getVideoManager(realLiveStatus).getVideoProvider() == null) {
            // The listener registered above finishes the provider-dependent updates once it
            // exists.
            waitingMediaProvider = true;
        }
        updateStatusLayout(article, realLiveStatus);
        updateVideoConfHint(realLiveStatus);
        updatePagerArticle(realLiveStatus);
        updateNetTipsLayout(realLiveStatus);
        initReplayTip(realLiveStatus);
        initPlayContinueTip();

        // 打点
        LiveRoomTraceUtil.liveRoomLiveStatus(roomId, realLiveStatus);
        if (floatingHelper != null) {
            floatingHelper.onArticleChange(article, videoWidget.getVideoManager(realLiveStatus).getVideoProvider(),
                    recoId, cid, extOptionalInfo);
        }

        // The floating window's jump URL copies every query parameter of the share schema onto a
        // fixed portrait-room page URI, adds cid when missing, then merges the extend JSON through
        // MallStatisticHandleUtils.
        if (floatingHelper != null) {
            String shareUrlV2 = STShareAndFavoriteHelper.getShareUrlV2(article);
            String shareUrl = STSchemaJumpModelHandler.getJumpModelSchema(shareUrlV2);
            Uri uri = Uri.parse(shareUrl);
            String baseUrl = "sampleapp://appclient.example/page/portrait_live_room";
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                baseUrl = URLUtil.addParamsToUrl(baseUrl, key, uri.getQueryParameter(key));
            }
            if (!keys.contains("cid")) {
                baseUrl = URLUtil.addParamsToUrl(baseUrl, "cid", cid);
            }
            baseUrl = MallStatisticHandleUtils.processUrl(baseUrl, "custom_extend_json", customExtendJson, forceExtend);
            floatingHelper.setOriginJumpUrl(baseUrl);
            // A jump URL from the bundle wins; the built URL is used only when none was given.
            if (TextUtils.isEmpty(originJumpUrl)) {
                originJumpUrl = baseUrl;
            }
        }
        bindNotificationService(article, realLiveStatus);
        // For a reused core, the enter-full-screen button is sized from the player's data, then
        // the saved play states are replayed.
        if (hasPlayerCoreId()) {
            PlayerData playerData = getPlayerData(realLiveStatus);
            if (playerData != null) {
                onlyUpdateEnterFullBtnLayout(playerData.getVideoWidth(), playerData.getVideoHeight());
            }

            // Setting the temporary ignore flag only when compensable, but resetting it always,
            // leaves the loader without the flag after this block.
            if (ImmersivePortraitLiveReusePlayerStatHelper.isStatCompensable(this.article, reusePlayerPlayStatus, reusePlayerPlayExtendStatus)) {
                ImmersivePortraitLiveReusePlayerStatHelper.setTempIgnoreStat(presenter == null ? null : presenter.getVideoLoader());
            }

            if (reusePlayerPlayStatus != null) {
                switchState(PlayerStateData.PlayStatus.class, reusePlayerPlayStatus);
            }
            if (reusePlayerPlayExtendStatus != null) {
                switchState(PlayerStateData.PlayExtendStatus.class, reusePlayerPlayExtendStatus);
            }

            ImmersivePortraitLiveReusePlayerStatHelper.resetTempIgnoreStat(presenter == null ? null : presenter.getVideoLoader());
        }
    }

    /**
     * ExtendStatus goes None, Screen, None, so the Screen switch is always a change from None and
     * the state rests at None afterwards; nothing happens when the chain is incomplete.
     */
    @Override
    public void onFullScreenClick() {
        if (presenter != null && presenter.getVideoLoader() != null
                && presenter.getVideoLoader().getVideoProvider() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoEnv() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoEnv().getStateManager() != null) {
            presenter.getVideoLoader().getVideoProvider().getVideoEnv().getStateManager().switchState(
                    PlayerExtendStateData.ExtendStatus.class,
                    PlayerExtendStateData.ExtendStatus.None);
            presenter.getVideoLoader().getVideoProvider().getVideoEnv().getStateManager().switchState(
                    PlayerExtendStateData.ExtendStatus.class,
                    PlayerExtendStateData.ExtendStatus.Screen);
            presenter.getVideoLoader().getVideoProvider().getVideoEnv().getStateManager().switchState(
                    PlayerExtendStateData.ExtendStatus.class,
                    PlayerExtendStateData.ExtendStatus.None);

        }
    }

    @Override
    public void onMultiScreenClick() {
        if (multiScreenHelper != null) {
            multiScreenHelper.showMultiScreenWindow();
        }
    }

    /**
     * A later bundle for the same window repeats the initData, content id and request steps.
     */
    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        Logger.i("onNewBundle");
        initData(bundle);
        putContentIdArgs();

        presenter.requestArticle();
    }

    /**
     * Pause cancels any pending delayed resume and records whether the article was loaded yet;
     * resume runs handleResume. Other events are ignored.
     */
    @Override
    public void onReceiveEvent(int eventCode, Message msg) {
        if (eventCode == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            Logger.d(TAG, "onReceiveEvent pasue");
            ThreadManager.removeRunnable(resumePlayTask);
            skipResumePlay = !articleLoaded;
            if (multiScreenHelper != null) {
                multiScreenHelper.onActivityPause();
            }
        } else if (eventCode == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            handleResume();
        }
    }

    @Override
    public void onShareDialogShow(IShareManager shareManager) {
        this.shareManager = shareManager;
    }

    @Override
    public void onStartFloatingClick() {
        if (presenter != null && presenter.getVideoLoader() != null
                && presenter.getVideoLoader().getVideoProvider() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoEnv() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoEnv().getPlayerCallBack() != null) {
            presenter.getVideoLoader().getVideoProvider().getVideoEnv().getPlayerCallBack().notifyFloatEntranceClick();
        }
    }

    /**
     * Only the listed window states act; the rest are ignored.
     */
    @Override
    public void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);

        Logger.i(TAG, "onWindowStateChange:" + state);

        switch (state) {
            // State 1 cancels muted play, tells the presenter, marks the window pushed in and runs
            // a toastDelete task deferred until now.
            case 1:
                if (presenter != null) {
                    if (presenter.getVideoLoader() != null) {
                        presenter.getVideoLoader().cancelMutePlay();
                    }
                    presenter.afterPushIn();
                }
                pushedIn = true;
                // 执行推入前缓存的删除任务
                if (hasPendingToast && pendingToastTask != null) {
                    pendingToastTask.run();
                    pendingToastTask = null;
                }
                break;
            // The snapshot view becomes invisible on state 2 and is removed from layout on state
            // 5.
            case 2:
                snapshotView.setVisibility(INVISIBLE);
                break;
            case 5:
                snapshotView.setVisibility(GONE);
                break;
            // Activity events are registered on state 8 and unregistered on state 9.
            case 8:
                registerActivityEvents();
                break;
            case 9:
                unregisterActivityEvents();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the player size info only in the common, non-floating, non-full-screen mode, reusing
     * the current video layout margin.
     */
    @Override
    public void onlyUpdateEnterFullBtnLayout(int videoWidth, int videoHeight) {
        if (!isPlayerStateIs(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.FullScreen)
                && isPlayerStateIs(PlayerExtendStateData.FloatingModelStatus.class,
                PlayerExtendStateData.FloatingModelStatus.CommonModel)
                && videoLayout != null && videoLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            int topMargin = ((FrameLayout.LayoutParams) videoLayout.getLayoutParams()).topMargin;
            updatePlayerSizeInfo(videoWidth, videoHeight, topMargin);
        }
    }

    @Override
    public IVideoProvider getVideoProvider() {
        if (presenter != null && presenter.getVideoLoader() != null) {
            return presenter.getVideoLoader().getVideoProvider();
        }
        return null;
    }

    /**
     * Events from the observer interface are not consumed here.
     */
    @Override
    public boolean handleEvent(int eventCode, EventParams request, EventParams response) {
        return false;
    }

    @Override
    public void addNetTipsView() {
        updateNetTipsLayout(liveStatus);
    }

    /**
     * Like UI is not handled by this window: these methods do nothing or return null.
     */
    @Override
    public void refreshLikeCount(int likeCount) {

    }

    @Override
    public void setFlowLikeViewContainer(BottomDoLikeView bottomDoLikeView) {

    }

    @Override
    public BottomDoLikeView getFlowLikeViewContainer() {
        return null;
    }

    @Override
    public void showLikeViewContainer(Map<String, Object> map) {

    }

    @Override
    public BottomDoLikeView getBottomDoLikeView() {
        return null;
    }

    @Override
    public PortraitLiveRoomPresenter bindPresenter() {
        return new PortraitLiveRoomPresenter(getContext(), this);
    }

    /**
     * A reused or pre-played player is stopped, its screen cleared and hidden, and needResumePlay
     * set so a later fetch plays again. A deleted room shows the offline view and requests
     * deletion; other errors show a network message and retry listener.
     */
    @Override
    public void showErrorView(View.OnClickListener listener, boolean isDelete) {
        super.showErrorView(listener);
        emptyView.setVisibility(View.VISIBLE);
        if (multiScreenHelper != null) {
            multiScreenHelper.setOffline(isDelete);
        }
        if (coverImage != null) {
            coverImage.setVisibility(GONE);
        }
        if (hasPlayerCoreId() || (prePlayHelper != null && prePlayHelper.hadPrePlay())) {
            if (videoWidget != null) {
                videoWidget.stop();
                if (presenter != null && presenter.getVideoLoader() != null
                        && presenter.getVideoLoader().getVideoProvider() != null) {
                    presenter.getVideoLoader().getVideoProvider().clearScreen();
                }
                needResumePlay = true;
                videoWidget.setVisibility(View.GONE);
            }
        }
        if (isDelete) {
            emptyView.showOffLine();
            LiveRoomTracker.statLiveOffline(roomId);
            toastDelete(true, null);
        } else {
            emptyView.showError(NetworkUtil.isNetworkConnected() ? R.string.st_net_error_tips : R.string.st_feeds_player_bad_network);
            emptyView.setOnErrorViewClickListener(listener);
        }
    }

    @Override
    public void qualityChangeClick() {
        presenter.showQualityDialog(getContext());
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
    }

    /**
     * The empty view doubles as the loading overlay with a transparent background.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showLoading();
        emptyView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The multi-screen window opens after 500 ms rather than at once.
     */
    @Override
    public void showMultiDialog() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (multiScreenHelper != null) {
                    multiScreenHelper.showMultiScreenWindow();
                }
            }
        }, 500);
    }

    @Override
    public void showVideoConfTipsView(boolean show) {
        if (videoConfTipsView == null) {
            return;
        }
        videoConfTipsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVideoReplayTipsView(boolean show) {
        if (replayTipsView == null) {
            return;
        }
        replayTipsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops the widget's player without touching the presenter's state.
     */
    @Override
    public void stop() {
        if (videoWidget != null) {
            videoWidget.stop();
        }
    }

    public boolean getPlayerIsPlaying() {
        return playerIsPlaying;
    }

    @Override
    public void setPlayerIsPlaying(boolean playerIsPlaying) {
        this.playerIsPlaying = playerIsPlaying;
    }

    @Override
    public Article getArticle() {
        return article;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    /**
     * Both getters return "" instead of null or empty text.
     */
    @Override
    public String getRecoId() {
        return TextUtils.isEmpty(recoId) ? "" : recoId;
    }

    @Override
    public String getCid() {
        return TextUtils.isEmpty(cid) ? "" : cid;
    }

    public View getCloseImage() {
        return closeButton;
    }

    @Override
    public LiveRoomMonitor getLiveRoomMonitor() {
        return liveRoomMonitor;
    }

    @Override
    public String getExtOptionalInfo() {
        return extOptionalInfo;
    }

    @Override
    public void setLiveRoomWindowEnable(boolean isEnable) {
        liveRoomEnabled = isEnable;
    }

    public void setHadPrePlay() {
        if (presenter != null) {
            presenter.setHadPrePlay();
        }
    }

    @Override
    public LaunchMode getLaunchMode() {
        return LaunchMode.singleInstance;
    }

    /**
     * Sets the player's rotate switch and also records it as the value to restore after a feed
     * drag.
     */
    public void setScreenRotateEnable(boolean isScreenRotateEnable) {
        setScreenRotateEnableDoNotSyncCache(isScreenRotateEnable);
        screenRotateEnableCacheWhenDragging = isScreenRotateEnable;
    }

    /**
     * Changes only the player setting, leaving the drag cache as it was; a missing chain makes it
     * a no-op.
     */
    public void setScreenRotateEnableDoNotSyncCache(boolean isScreenRotateEnable) {
        if (presenter != null && presenter.getVideoLoader() != null
                && presenter.getVideoLoader().getVideoProvider() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoSource() != null
                && presenter.getVideoLoader().getVideoProvider().getVideoSource().getPlayerSetting() != null) {
            presenter.getVideoLoader().getVideoProvider().getVideoSource().getPlayerSetting().setScreenRotateEnable(
                    isScreenRotateEnable);
        }

    }

    public void setObserver(IObserver observer) {
        this.mObserver = observer;
    }

    /**
     * A drag start saves the live switch and turns rotation off; the drag end restores the saved
     * value through setScreenRotateEnable.
     */
    public void setFeedListIsDragging(boolean isDragging) {
        if (isDragging) {
            // 拖动期间缓存当前旋转开关并临时关闭，结束后恢复
            screenRotateEnableCacheWhenDragging = isScreenRotateEnable();
            setScreenRotateEnableDoNotSyncCache(false);
        } else {
            setScreenRotateEnable(screenRotateEnableCacheWhenDragging);
        }
    }

    /**
     * The helper is reinitialised with the current article, presenter and widget on every call
     * before starting.
     */
    public void startVideoByPreData(Article article, boolean isOffLineRetry, Runnable action) {
        prePlayHelper.init(article, presenter, videoWidget);
        prePlayHelper.startVideoByPreData(article, isOffLineRetry, action);
    }

    /**
     * Skipped while the activity is finishing. isCanceled false always hides the tip. With
     * isCanceled true the tip shows for status 1 only when needShow is true, and for status 3
     * whenever the replay tip is not visible.
     */
    @Override
    public void updateVideoInterruptTipsView(boolean needShow, boolean isCanceled) {
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()
                || interruptTipsView == null) {
            return;
        }
        if (!isCanceled) {
            interruptTipsView.setVisibility(GONE);
            return;
        }
        boolean replayVisible = replayTipsView != null && replayTipsView.getVisibility() == View.VISIBLE;
        interruptTipsView.setVisibility((needShow && liveStatus == 1)
                || (liveStatus == 3 && !replayVisible)
                ? VISIBLE : GONE);
    }

    /**
     * Layout follows size changes only in the common, non-full-screen mode, so full screen and
     * floating keep their own layout.
     */
    @Override
    public void updatePlayerLayoutParams(int videoWidth, int videoHeight) {
        if (!isPlayerStateIs(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.FullScreen)
                && isPlayerStateIs(PlayerExtendStateData.FloatingModelStatus.class,
                PlayerExtendStateData.FloatingModelStatus.CommonModel)) {
            updateVideoLayout(videoWidth, videoHeight);
        }
    }

    @Override
    public void updateMultiPlayState(PlayerExtendStateData.MultiScreenPlayStatus status) {
        if (multiScreenHelper != null) {
            multiScreenHelper.updateMultiPlayState(status);
        }
    }

    /**
     * The multi-screen helper follows play and cast states only; hover changes are just logged.
     */
    @Override
    public void updateHovState(PlayerExtendStateData.HoverStatus hoverStatus) {
        MultiWindowUtils.debugLog(TAG, "STHoverStateChange: hoverStatus = " + hoverStatus);
    }

    /**
     * Loading changes are only logged.
     */
    @Override
    public void updateLoadingState(boolean shown) {
        MultiWindowUtils.debugLog(TAG, "STPlayLoadingStateChange: loading = " + shown);
    }

    @Override
    public void updatePlayState(PlayerStateData.PlayStatus status) {
        if (multiScreenHelper != null) {
            multiScreenHelper.updatePlayState(status);
        }
    }

    /**
     * Exposed so the owner can destroy the floating helper outside the normal detach path.
     */
    public void forceDestroyFloatingHelper() {
        if (floatingHelper != null) {
            floatingHelper.forceDestroy();
        }
    }

    /**
     * When the notification points at another provider, the notification is rebound to this
     * window's article and current status.
     */
    private void checkNotificationMismatch() {
        boolean needUnbind = (VideoNotificationPlayerManager.getInstance().getMediaProvider()
                == videoWidget.getVideoManager(liveStatus).getVideoProvider());
        if (!needUnbind) {
            LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder().setMsg("竖屏直播间不是同一个MediaProvider,需要重新绑定数据和启动服务").build());
            bindNotificationService(article, this.liveStatus);
        }
    }

    /**
     * True when the activity context or its activity is missing, or the activity is finishing or
     * destroyed.
     */
    public boolean selfIsFinish() {
        return activityContext == null || activityContext.getActivity() == null
                || activityContext.getActivity().isFinishing()
                || activityContext.getActivity().isDestroyed();
    }

    /**
     * Leaves full screen, closes the quality dialog, disables rotation, then builds the delete
     * request; before window state 1 the request is only stored.
     */
    public void toastDelete(boolean isDelete, LiveRoomStatusBean liveRoomBean) {
        exitFullScreen();
        if (presenter != null) {
            presenter.dismissQualityDialog();
        }
        setScreenRotateEnable(false);
        pendingToastTask = new Runnable() {
            @Override
            public void run() {
                if (mObserver != null) {
                    // A status bean for another room is dropped, so a late answer for an earlier
                    // card cannot delete the current one; a null bean skips this check.
                    if (liveRoomBean != null && !liveRoomBean.roomId.equals(roomId)) {
                        // 请求的卡片ID与当前卡片ID不一致时不删除
                        STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setBizType("Immersive")
                              .setInvokeInfo("toastDelete")
                              .addInvokeArgs("requestArticleId", liveRoomBean.roomId)
                              .addInvokeArgs("currentCardId = ", roomId)
                              .setMsg("请求toastDelete的卡片ID和当前卡片ID不一致")
                              .build());
                        return;
                    }
                    EventParams p = EventParams.obtain();
                    p.put(EventParamsKey.OFFLINE_FLAG, isDelete);
                    p.put(EventParamsKey.LIVE_CARD_STATUS_BEAN, liveRoomBean);
                    // Asks the observer not to remove the item when it is the last one.
                    p.put(EventParamsKey.DONT_DELETE_ITEM_WHEN_LAST_ONE, true);
                    // 文章为空时用房间ID构造一个临时文章
                    if (isDelete && article == null) {
                        // With no article yet, a placeholder carrying only the room id still lets
                        // the observer find the item.
                        Article tempArticle = new Article();
                        tempArticle.setId(roomId);
                        p.put(EventParamsKey.ArticleKey, tempArticle);
                    } else {
                        p.put(EventParamsKey.ArticleKey, article);
                    }
                    mObserver.handleEvent(30016, p, null);
                    p.recycle();
                }
            }
        };
        // Once pushed in the task runs at once; otherwise window state 1 runs it.
        if (pushedIn) {
            pendingToastTask.run();
            pendingToastTask = null;
        } else {
            hasPendingToast = true;
        }
    }

    /**
     * Only live-type articles are preloaded, and only when the playback preload switch is on.
     */
    public void rePreloadNextCardData(AbstractCardData newData) {
        if (newData instanceof Article
                && VideoUtil.isLiveType(newData)
                && AguaUtils.getBailingLiveBackPreloadVideo()) {
            VideoUtil.preloadPlayBackVideo((Article) newData);
        }
    }

    /**
     * Clears bitmaps and backgrounds of every ImageView under v, removes them, and returns a leaf
     * count. A group with one ImageView and one TextView returns 2; a non-group view returns 1 and
     * null returns 0.
     */
    public int releaseAllBitMap(View v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof android.view.ViewGroup) {
            int count = 0;
            android.view.ViewGroup vp = (android.view.ViewGroup) v;
            // ImageViews are collected and removed after the loop, because removing inside it
            // would shift the indexes being walked.
            List<View> removeViewList = new ArrayList<>();
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageBitmap(null);
                    ((ImageView) child).setBackground(null);
                    removeViewList.add(child);
                }
                if (child instanceof android.view.ViewGroup) {
                    count = count + releaseAllBitMap(vp.getChildAt(i));
                } else {
                    count++;
                }
            }
            for (View removeChild : removeViewList) {
                vp.removeView(removeChild);
            }
            return count;
        }
        return 1;
    }

    /**
     * Posting the GONE then VISIBLE toggle makes it run after pending layout work, forcing the
     * video layout to lay out again.
     */
    private void refreshVideoLayout() {
        if (videoLayout != null && videoLayout.getVisibility() == View.VISIBLE) {
            // 切换可见性以强制刷新视频布局
            videoLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (videoLayout != null) {
                        videoLayout.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Navigation entry that builds this window for its registered URI.
     */
    @Navi(uri = "window/portrait_live_room")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            return new PortraitLiveRoomWindow(context);
        }

    }

    /**
     * 播放；非前台或被非直播页覆盖且视频正在悬浮时不播放
     *
     * @param liveStatus
     */
    private void playWithFloatingCheck(@LiveRoomStatus int liveStatus) {
        // With the fix switch off, play gets the foreground check as its flag. With it on, a video
        // already shown in the floating window is left alone when this window should not play.
        if (!AguaEntry.getInstance().getDictValue("feed_bug_fix_switch",
                "need_fix_portrait_live_room_status_change_floating_show",
                Boolean.TRUE).booleanValue()) {
            presenter.play(AppLifeCycleMonitor.isForeground() && !VideoLifecycleHelper.isCoveredByNoHsPage((Activity) getContext()));
        } else {
            boolean needPlay = AppLifeCycleMonitor.isForeground() && !VideoLifecycleHelper.isCoveredByNoHsPage((Activity) getContext());
            if (!needPlay && videoWidget != null && videoWidget.getVideoManager(liveStatus) != null
                    && videoWidget.getVideoManager(liveStatus).getVideoProvider() != null
                    && VideoFloatingHelper.isFloatingVideo(videoWidget.getVideoManager(liveStatus).getVideoProvider())) {
                return;
            }
            presenter.play(needPlay);
        }
    }

    /**
     * Replaces a reused or pre-played player with a fresh manager when the fetched article needs
     * it, but only for status 1 or 3.
     */
    private void rebuildVideoForStatus(Article article, @LiveRoomStatus int liveStatus) {
        // Without live-room data, with neither a reused core nor a pre-play, or without presenter
        // or widget, there is nothing to rebuild.
        if (article == null || article.getBean() == null || article.getBean().liveRoom == null
                || (!hasPlayerCoreId() && !prePlayHelper.hadPrePlay())
                || presenter == null || videoWidget == null) {
            return;
        }

        if (prePlayHelper == null || !prePlayHelper.needPlayViewWhenFetch(this.article)) {
            return;
        }
        // -1 is resolved from the article here as in onFetchArticleFinish; the resolved value
        // stays local.
        if (-1 == liveStatus) {
            liveStatus = LiveRoomStatusAdapter.adapt(this.article.getBean().liveRoom.getLiveStatus(),
                    this.article.getBean().liveRoom.getStartTime());
        }
        if (3 != liveStatus && 1 != liveStatus) {
            return;
        }
        // 移除旧的播放器视图并重建播放管理器
        removeVideoView();
        LiveRoomTemplateParams params = GsonUtil.parse(article.getBean().liveRoom.getTemplateParams(),
                LiveRoomTemplateParams.class);
        // Clearing the core id before applyCoverLayout makes it size the cover, and keeps later
        // reuse handling from running for the new manager.
        playerCoreId = "";
        applyCoverLayout(STFeedsUtils.getLiveVideoCover(article), STFeedsUtils.getVideoFirstFrame(article),
                params != null ? params.playerTopMargin : 0, liveStatus,
                getScreenDisplayStyleFromArticle(article, verticalFill ? 1 : 0) == 1);
        // Callbacks are unregistered before the old loader is destroyed; the widget then drops its
        // core id and recreates its managers, and the presenter takes the one for this status.
        presenter.unRegisterVideoCallback();
        presenter.getVideoLoader().destroy();
        videoWidget.setPlayerCordId(0);
        videoWidget.reCreateManager(getContext());
        presenter.setVideoLoader(videoWidget.getVideoManager(liveStatus));
    }

    private boolean hasPlayerCoreId() {
        return !TextUtils.isEmpty(playerCoreId);
    }

    /**
     * Loads the thumbnail at half its size, blurs the decoded bitmap and sets it as the window
     * background; a failed load leaves the current background, and any Throwable clears the image
     * cache.
     */
    private void loadBlurBackground(Thumbnail blurImageInfo) {
        try {
            if (blurImageInfo != null && !StringUtil.isEmptyWithNull(blurImageInfo.url)) {
                ImageKnife.with(getContext()).url(blurImageInfo.url)
                        .setSize(blurImageInfo.width / 2, blurImageInfo.height / 2)
                        .setDecodeFormat(2)
                        .errorholder(R.color.common_default_gray_color)
                        .setImageLoadListener(new ImageLoadListenerAdapter() {
                            @Override
                            public void onLoadReady(Object drawable, View view, String url,
                                                    long duration, DataSource dataSource) {
                                // Skips blurring when the drawable cannot be turned into a bitmap
                                // or the bitmap is already recycled.
                                Bitmap original = DrawableUtils.drawableToBitmap((Drawable) drawable);
                                if (original != null && !original.isRecycled()) {
                                    Bitmap blurBitmap = BitmapUtils.blurBitmap(6, 10, original);
                                    backgroundImage.setImageBitmap(blurBitmap);
                                }
                            }

                            @Override
                            public void onLoadFailed(int status, String errorMsg,
                                                     String url, View view) {
                            }
                        })
                        .preload(getContext());
            }
        } catch (Throwable e) {
            // 加载失败时清除图片缓存
            Muses.clearImageCache();
        }
    }

}
