/*
 * Decides whether a live-video page's player continues in a floating window once its activity is
 * paused, stopped or destroyed, and drives that window through a VideoFloatingManager. The
 * constructor registers app-wide activity lifecycle callbacks and a logout listener.
 * onArticleChange or syncMediaProviderIfNeed then supply the player and article and attach click,
 * size and destroy listeners to the player. Stop and destroy events for the owning activity create
 * a VideoFloatingShowTask and forward those events to it; when its runnable runs, it checks the
 * screen, the foreground page, switches and permission, then starts live-status polling and shows
 * the window. Player modes are changed through the provider's IStateManager, and boolean fields
 * carry user actions from one callback to the next.
 */
package com.alibaba.android.uc.service.video.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestPermission;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.base.dialog.BaseDialog;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.FloatingLiveStatusService;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.floating.video.IVideoFloatingStateListener;
import com.alibaba.android.uc.service.floating.video.VideoActivityAndWindowHelper;
import com.alibaba.android.uc.service.floating.video.VideoFloatingManager;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.VideoFloatingTraceUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.valtaza.fluinre.FluinreUtil;
import com.calteno.open.comment.lifecycle.ground.ActivityLifecycleAdapter;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

import java.util.Stack;

import unnamed.LiveRoomOfflineBridge;

/**
 * Implements the screen-off callback, so playback can be paused while the player is in a floating
 * mode, and IProcessor, whose processCommand handles no command and always returns false.
 */
public class VideoFloatingHelper implements
    VideoFloatingScreenOffHelper.IScreenOffListener,
    IProcessor {

    /**
     * Checked at the top of most methods through AndroidInstantRuntime.support; when it reports
     * support, the call is forwarded to the dispatcher with that method's key and arguments, and
     * the body below it is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Last value produced by LiveRoomStatusAdapter.adapt. It starts at the
     * LIVE_VIDEO_STATUS_UNKNOWN sentinel, so the first status callback only records a value
     * instead of being treated as a change.
     */
    private int lastLiveStatus = LIVE_VIDEO_STATUS_UNKNOWN;

    /**
     * Set when the user taps the floating entrance while auto floating is enabled or the tips
     * dialog has already been shown. It lets the show task display the window even when auto
     * floating is off, and it stops onActivityDestroyed from closing the window. It is cleared on
     * the auto-floating branch of onActivityDestroyed.
     */
    private boolean floatingRequested = false;
    /**
     * True when the entrance click turned the auto-floating preference on only for this exit. On
     * the auto-floating branch of onActivityDestroyed, the preference is written back to false and
     * this flag is reset.
     */
    private boolean pendingAutoFloating = false;

    /**
     * Created once in the constructor. Every show, hide and removal of the floating window in this
     * class goes through it, and the state listener added in the constructor receives its exit,
     * show and permission-denied events.
     */
    private final VideoFloatingManager floatingManager;
    /**
     * Host page of the player. Lifecycle callbacks compare it by identity with the activity they
     * receive, so that only this page's events start or cancel floating. Several paths cast it to
     * Activity.
     */
    private final Context context;
    /**
     * Player for the current item. It is null until onArticleChange or syncMediaProviderIfNeed
     * sets it, so most helpers null-check it and its video environment before use.
     */
    private IVideoProvider videoProvider;
    /**
     * Passed unchanged to floatingManager.show when the window is displayed.
     */
    private final int showType;
    /**
     * Created lazily by startLiveStatusPolling and reused for each article. onExit treats a
     * non-null value as a sign that polling was started and must be stopped.
     */
    private OnStatusChangedListener statusListener;

    /**
     * Obtained from the application context under the power service name; it is read only by
     * isScreenInteractive.
     */
    private final PowerManager powerManager = (PowerManager) FluinreUtil.getApplicationContext().getSystemService("power");
    /**
     * Holds the last non-zero width and height reported by the player's size listener.
     * getVideoSize uses it as a fallback when the player data reports a zero dimension.
     */
    private final int[] videoSize = new int[2];

    // 用于延迟一定时间再显示内部浮层
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Current item. While it is null, tracking calls are skipped, putLiveRoomExtra leaves the
     * video source unchanged, and live-status polling and refresh do nothing.
     */
    private Article article;
    /**
     * recId, channelId and extOptionalInfo are replaced together in onArticleChange and are only
     * copied into the video source extras by putLiveRoomExtra.
     */
    private String recId;
    private String channelId;
    private String extOptionalInfo;
    /**
     * Set separately through setOriginJumpUrl, so onArticleChange does not overwrite it. It is
     * stored in the video source extras under the detail jump key.
     */
    private String originJumpUrl;
    /**
     * Created in the constructor with this instance as its listener, which is how
     * onScreenOffCallback gets invoked.
     */
    @Nullable
    private VideoFloatingScreenOffHelper screenOffHelper;
    /**
     * Pending show attempt, or null when there is none. It is created by createShowTaskIfNeed when
     * the owning page stops or after permission is granted. activityStop and activityDestroy
     * forward lifecycle events to it, and its runnable clears it before showing.
     */
    @Nullable
    private VideoFloatingShowTask showTask;

    /**
     * Field initializers run before this body, so activityLifecycleListener and
     * loginStatusListener are already non-null when they are registered here. From this point the
     * Application holds this instance until onExit, with the page finished, or forceDestroy
     * unregisters the callbacks.
     */
    public VideoFloatingHelper(Context context, int showType) {
        this.context = context;
        this.showType = showType;
        this.floatingManager = new VideoFloatingManager();
        // 添加监听
        floatingManager.addVideoFloatingStateListener(new IVideoFloatingStateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onExit(boolean killLiveRoom) {
                if (AndroidInstantRuntime.support($ipChange,"98222")) {
                    $ipChange.ipc$dispatch("98222", new Object[] {this, killLiveRoom});
                    return;
                }
                // With killLiveRoom true this returns early, unregistering the lifecycle and login
                // listeners first only when the page is finishing or destroyed.
                if (killLiveRoom) {
                    if (VideoFloatingManager.activityIsFinishingOrIsDestroyed(context)) {
                        Foundation.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleListener);
                        VideoFloatingLoginStatusManager.instance().unRegisterVideoFloatingLoginStatusListener(loginStatusListener);
                    }
                    return;
                }
                // When the live room is kept, polling for the article stops only if the page is
                // already finishing or destroyed. The logout listener is unregistered in either
                // case.
                if (null != article && null != statusListener) {
                    //如果页面已经关闭，则停止轮询直播
                    if (VideoFloatingManager.activityIsFinishingOrIsDestroyed(context)) {
                        FloatingLiveStatusService.instance().stop(article.getId());
                        FloatingLiveStatusService.instance().unRegisterStatusChangedListener(article.getId(),
                            statusListener);
                        // 反注册
                        Foundation.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleListener);
                    }
                }
                // 反注册登出监听
                VideoFloatingLoginStatusManager.instance().unRegisterVideoFloatingLoginStatusListener(loginStatusListener);
            }

            @Override
            public void onShow() {
                if (AndroidInstantRuntime.support($ipChange,"98224")) {
                    $ipChange.ipc$dispatch("98224", new Object[] {this});
                    return;
                }
                // An empty code marks a successful start. Removing any pending refresh before
                // posting a new one leaves at most one refresh queued, running 2000 ms after the
                // latest show.
                trackStartFloatingResult(true, "");
                // 每次显示一段时间刷新一次浮动直播状态
                handler.removeCallbacks(refreshStatusRunnable);
                handler.postDelayed(refreshStatusRunnable, 2000);
            }

            @Override
            public void onPermissionDenied() {
                if (AndroidInstantRuntime.support($ipChange,"98223")) {
                    $ipChange.ipc$dispatch("98223", new Object[] {this});
                    return;
                }
                // Failure is tracked with code "2". Turning the stored auto-floating switch off
                // means later exits follow the not-enabled paths.
                trackStartFloatingResult(false, "2");
                // 用户拒绝则将记录置为未启用
                PreferenceUtils.setBoolean(FluinreUtil.getApplicationContext(), "liveRoomAutoFloatingConfig", false);
            }
        });
        // 注册生命周期监听
        registerActivityLifecycle();
        // 注册登陆监听
        registerLoginStatusListener();
        // After this, the helper reports screen-off events to onScreenOffCallback.
        screenOffHelper = new VideoFloatingScreenOffHelper();
        screenOffHelper.setScreenOffListener(this);
    }

    /**
     * Copies the jump URL, cover, room id and the three ids into the source's extra map before the
     * window is shown, because showFloatingInner calls this right before floatingManager.show. A
     * null article or null source leaves the extras as they are.
     */
    private void putLiveRoomExtra(VideoSource videoSource) {
        if (AndroidInstantRuntime.support($ipChange,"98234")) {
            $ipChange.ipc$dispatch("98234", new Object[] {this, videoSource});
            return;
        }
        // 如果业务数据为null，则return，不进行附值
        if (article == null) {
            return;
        }
        if (videoSource != null) {
            // 根据业务数据设置用于跳转的url
            videoSource.getExtra().put("video_detail_jump_model_string", originJumpUrl);
            videoSource.getExtra().put("live_video_cover", article.getDefaultThumbnailUrl());
            videoSource.getExtra().put("video_live_room_id", article.getId());
            videoSource.getExtra().put("video_live_room_rec_id", recId);
            videoSource.getExtra().put("video_live_room_channel_id", channelId);
            videoSource.getExtra().put("video_live_room_ext_optional_info", extOptionalInfo);
        }
    }

    /**
     * Called from the show task when the foreground or screen checks fail. It drops the current
     * task and immediately creates a new one, so a later stop or destroy event can try again. It
     * then returns the player to CommonModel and hides the window through hideAndRemoveDoNothing
     * rather than the kill path.
     */
    private void cancelShowTask() {
        if (AndroidInstantRuntime.support($ipChange,"98236")) {
            $ipChange.ipc$dispatch("98236", new Object[] {this});
            return;
        }
        showTask = null;

        createShowTaskIfNeed();
        switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.CommonModel);
        floatingManager.hideAndRemoveDoNothing();
    }

    /**
     * 判断播放器是否处于直播状态
     */
    private boolean isLivePlaying() {
        // Returns true only when a provider exists and its LivePlayerStatus is LIVE; the GUIDE and
        // OVER states set by updateLiveStatus both give false.
        if (AndroidInstantRuntime.support($ipChange,"98237")) {
            return (boolean) $ipChange.ipc$dispatch("98237", new Object[] {this});
        }
        return videoProvider != null
            && videoProvider.getState(PlayerExtendStateData.LivePlayerStatus.class) == PlayerExtendStateData.LivePlayerStatus.LIVE;
    }

    /**
     * Guards the finish call, so a page that is already finishing or destroyed is not finished a
     * second time.
     */
    private void finishActivity(@NonNull Activity activity) {
        if (AndroidInstantRuntime.support($ipChange,"98238")) {
            $ipChange.ipc$dispatch("98238", new Object[] {this, activity});
            return;
        }
        // 关闭当前页面
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 查看当前第一个可用的Activity是否支持显示悬浮窗
     */
    private boolean isFirstAvailableActivityEnableShow() {
        // Walks the activity stack from the top down. It skips this page, scheme activities and HS
        // web-view activities, and the first remaining activity decides through
        // isEnableShowActivity. With no such activity, it returns true. Example: for the stack
        // [Main, Player, Scheme] with Player as context, Scheme and Player are skipped and Main
        // decides.
        if (AndroidInstantRuntime.support($ipChange,"98239")) {
            return (boolean) $ipChange.ipc$dispatch("98239", new Object[] {this});
        }
        Stack<Activity> stack = AppLifeCycleMonitor.getActivityStack();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity != context && !VideoLifecycleHelper.isSchemeActivity(activity)) {
                if (VideoLifecycleHelper.isHsWebViewActivity(activity)) {
                    continue;
                }
                return isEnableShowActivity(activity);
            }
        }
        return true;
    }

    @Nullable
    private IStateManager getStateManager() {
        if (AndroidInstantRuntime.support($ipChange,"98241")) {
            return (IStateManager) $ipChange.ipc$dispatch("98241", new Object[] {this});
        }

        if (videoProvider != null && videoProvider.getVideoEnv() != null
            && videoProvider.getVideoEnv().getStateManager() != null) {
            return videoProvider.getVideoEnv().getStateManager();
        }
        return null;
    }

    /**
     * Prefers the dimensions from the current player data. If either dimension is zero, it uses
     * both cached values instead. Example: player data 1280x0 with a cached 720x1280 gives
     * 720x1280. The provider must be non-null, which holds here because showFloatingInner first
     * passes isLivePlaying.
     */
    private int[] getVideoSize() {
        if (AndroidInstantRuntime.support($ipChange,"98242")) {
            return (int[]) $ipChange.ipc$dispatch("98242", new Object[] {this});
        }

        int[] size = new int[2];
        IVideoEnv videoEnv = videoProvider.getVideoEnv();
        PlayerData playerData = videoEnv != null ? videoEnv.getPlayerData_2() : null;
        if (playerData != null) {
            size[0] = playerData.getVideoWidth();
            size[1] = playerData.getVideoHeight();
        }
        if (size[0] == 0 || size[1] == 0) {
            size[0] = videoSize[0];
            size[1] = videoSize[1];
        }
        VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - show floating getVideoSize - width = " + size[0]
            + " -- height = " + size[1]);
        return size;
    }

    /**
     * Returns true, after switching the player back to CommonModel and hiding the window without
     * the kill path, only when all of these hold: this page is in the stack but not on top, the
     * context is an Activity not covered by a non-HS page, and the player is already in
     * FloatingScreenModel. onActivityResumed skips its remaining steps when this returns true.
     */
    private boolean exitFloatingIfCovered() {
        if (AndroidInstantRuntime.support($ipChange,"98243")) {
            return (boolean) $ipChange.ipc$dispatch("98243", new Object[] {this});
        }

        // 判断当前是否基于当前activity进行了跳转
        Stack<Activity> stack = AppLifeCycleMonitor.getActivityStack();
        // indexOf returns -1 when this page is not in the stack; that case and the top position
        // both count as not covered.
        int i = stack.indexOf(context);
        // 当前页面处于顶部或者当前页面堆栈异常
        if (i < 0 || i == stack.size()- 1) {
            return false;
        }

        // 不考虑非Activity类型的context
        if (!(context instanceof Activity) || VideoLifecycleHelper.isCoveredByNoHsPage((Activity) context)) {
            return false;
        }
        // 未进入浮层模式不作处理
        if (getStateManager() == null || getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) != PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
            return false;
        }

        // 退出浮层模式处理
        switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.CommonModel);
        floatingManager.hideAndRemoveDoNothing();
        return true;
    }

    /**
     * Reads the stored flag that showPermissionTipsDialog sets to true. While nothing is stored,
     * it uses the config default from LiveRoomConfigMgr.isLiveFloatingEnableDefault.
     */
    private boolean isAutoFloatingTipsShowed() {
        if (AndroidInstantRuntime.support($ipChange,"98244")) {
            return (boolean) $ipChange.ipc$dispatch("98244", new Object[] {this});
        }

        return PreferenceUtils.getBoolean(FluinreUtil.getApplicationContext(),
            "liveRoomAutoFloatingTipsShowed",
            LiveRoomConfigMgr.isLiveFloatingEnableDefault());
    }

    /**
     * Creates a task only while none exists, so repeated stop events for the same page reuse one
     * task. The task is set to run on every lifecycle event it receives.
     */
    private void createShowTaskIfNeed() {
        if (AndroidInstantRuntime.support($ipChange,"98245")) {
            $ipChange.ipc$dispatch("98245", new Object[] {this});
            return;
        }
        // 只有不存在任务的时候才创建新任务
        if (showTask == null) {
            (showTask = new VideoFloatingShowTask(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange,"98226")) {
                        $ipChange.ipc$dispatch("98226", new Object[] {this});
                        return;
                    }
                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - video floating show task start run");
                    // Once the player's destroy listener has fired, no window is shown; the
                    // failure is tracked with code "8".
                    if (playerDestroyed) {
                        trackStartFloatingResult(false, "8");
                        VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - player is destroyed. don't show floating");
                        return;
                    }

                    // 检查当前处于前台的页面
                    Activity resumeActivity = STAppContext.instance().getResumeActivity();
                    // When this page itself is in front, only the screen state matters: with the
                    // screen off, the task is cancelled and recreated, and failure code "3" is
                    // tracked.
                    if (resumeActivity == context) {
                        // 当前activity是自己，检查当前屏幕状态
                        if (!isScreenInteractive()) {
                            trackStartFloatingResult(false, "3");
                            VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - resumeActivity is self, don't show floating");
                            cancelShowTask();
                            return;
                        }
                    } else if (!isEnableShowActivity(resumeActivity) || !isFirstAvailableActivityEnableShow()) {
                        trackStartFloatingResult(false, "3");
                        VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - resumeActivity ！isEnableShowActivity || !firstVailableActivityIsEnableShowActivity, dot show floating");
                        cancelShowTask();
                        return;
                    }

                    // Clearing the task before the remaining checks means any later stop or
                    // destroy event builds a fresh task instead of reusing this one.
                    showTask = null;
                    // 开关控制：页面销毁时仅在点击过浮窗按钮后才显示浮窗
                    if (AguaUtils.getOnlyClickBtnCanShowFloating()) {
                        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                            if (!entranceClicked && isOnlyClickBtnShowFloating()) {
                                VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - onlyClickFloatingBtnShowFloatingWhenActivityDestroy dot show floating");

                                // 未点击浮窗按钮，不显示浮窗
                                floatingManager.hideAndRemove(true);
                                return;
                            }
                        }
                    }

                    // 判断自动浮层开关
                    if (isAutoFloatingEnable() || floatingRequested) {
                        // Polling starts before the permission check, so the live status is
                        // tracked even on the path that returns without showing.
                        startLiveStatusPolling();
                        // 需要申请浮窗权限时，根据后台播放情况决定是否暂停播放
                        if (FloatWindowUtil.needApplyPermission() && videoProvider != null) {
                            if (AppLifeCycleMonitor.isBackground() && VideoPlayBackgroundUtils.isSupportBackgroundPlay(videoProvider.getVideoEnv())) {
                                return;
                            }
                            videoProvider.pause();
                        }

                        showFloating();
                    } else {
                        // 根据监控添加日志
                        VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - task run don't auto show floating");

                        // If the tips dialog was never shown, nothing is closed here. If it was
                        // shown, the window is removed, and the live room is killed only when the
                        // page is finishing or destroyed.
                        if (isAutoFloatingTipsShowed()) {
                            // 已经显示过权限弹窗且不允许自动打开，则关闭
                            boolean killLiveRoom = (context instanceof Activity)
                                && (((Activity) context).isFinishing()
                                || ((Activity) context).isDestroyed());
                            floatingManager.hideAndRemove(killLiveRoom);
                        }
                    }
                }
            })).setEnableExecuteAllLifecycleEvent(true);
        }
    }

    /**
     * Registers the app-wide callbacks; they see every activity in the app, so each handler
     * filters by context.
     */
    private void registerActivityLifecycle() {
        if (AndroidInstantRuntime.support($ipChange,"98246")) {
            $ipChange.ipc$dispatch("98246", new Object[] {this});
            return;
        }
        // 注册生命周期
        Foundation.getApplication().registerActivityLifecycleCallbacks(activityLifecycleListener);
    }

    private void registerLoginStatusListener() {
        if (AndroidInstantRuntime.support($ipChange,"98247")) {
            $ipChange.ipc$dispatch("98247", new Object[] {this});
            return;
        }
        VideoFloatingLoginStatusManager.instance().registerVideoFloatingLoginStatusListener(loginStatusListener);
    }

    /**
     * Requires a provider with an environment and a player callback; otherwise no listener is
     * attached. It registers the entrance-click, size-changed and destroy listeners, and it runs
     * again for each provider set by onArticleChange or syncMediaProviderIfNeed.
     */
    private void registerPlayerListeners() {
        if (AndroidInstantRuntime.support($ipChange,"98248")) {
            $ipChange.ipc$dispatch("98248", new Object[] {this});
            return;
        }

        if (videoProvider == null || videoProvider.getVideoEnv() == null
            || videoProvider.getVideoEnv().getPlayerCallBack() == null) {
            return;
        }
        videoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.FloatOnClickListener.class,
            new PlayerCallBack.FloatOnClickListener() {
                private static transient IpChange $ipChange;
                @Override
                public void notifyFloatEntranceClick() {
                    if (AndroidInstantRuntime.support($ipChange,"98230")) {
                        $ipChange.ipc$dispatch("98230", new Object[] {this});
                        return;
                    }

                    // The flag is recorded before the Activity check, so the show task sees it
                    // even when the context is not an Activity.
                    entranceClicked = true;
                    if (context instanceof Activity) {
                        // 设置权限弹窗自动打开业务层配置值
                        if (isAutoFloatingEnable() || isAutoFloatingTipsShowed()) {
                            floatingRequested = true;
                            pendingAutoFloating = !isAutoFloatingEnable();
                            if (pendingAutoFloating) {
                                PreferenceUtils.setBoolean(FluinreUtil.getApplicationContext(),
                                    "liveRoomAutoFloatingConfig", true);
                            }
                        }
                        // track
                        if (article != null) {
                            VideoFloatingTracker.statStartFloatingVideo(article.getId(), article.getTitle(), article.getItem_type() + "",
                                article.getRecoid(), article.getChannelId() + "");
                        }
                        VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - notifyFloatEntranceClick");
                        // Finishing the page leads to the destroy callbacks, where the show task
                        // or the permission dialog takes over.
                        finishActivity((Activity) context);
                    }
                }

                @Override
                public void notifyFloatingPlayiconClick() {
                    if (AndroidInstantRuntime.support($ipChange,"98231")) {
                        $ipChange.ipc$dispatch("98231", new Object[] {this});
                        return;
                    }
                    if (article != null) {
                        VideoFloatingTracker.statPlayIconFloatingVideo(article.getId(), article.getTitle(), article.getItem_type() + "",
                            article.getRecoid(), article.getChannelId() + "");
                    }
                }

                @Override
                public void notifyFloatBackLiveClick() {
                    if (AndroidInstantRuntime.support($ipChange,"98228")) {
                        $ipChange.ipc$dispatch("98228", new Object[] {this});
                        return;
                    }

                    if (article != null) {
                        // Behind a remote switch, the room's remote service is force-unregistered
                        // and clickBackUnreg is set, which isClickBackButtonAndUnreg then reports.
                        if (AguaUtils.needUnregWhenClickBack2Live()) {
                            LiveRoomStatusService.instance().forceUnRegisterLiveRoomRemoteService(
                                    article.getId());
                            clickBackUnreg = true;
                        }
                        VideoFloatingTracker.statBackDetailFloatingVideo(article.getId(), article.getTitle(), article.getItem_type() + "",
                            article.getRecoid(), article.getChannelId() + "");
                    }
                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - notifyFloatBackLiveClick");
                    if (floatingManager != null) {
                        // Returning to the live page always removes the window together with its
                        // live room.
                        floatingManager.hideAndRemove(true);
                    }
                }

                @Override
                public void notifyFloatCloseClick() {
                    if (AndroidInstantRuntime.support($ipChange,"98229")) {
                        $ipChange.ipc$dispatch("98229", new Object[] {this});
                        return;
                    }

                    if (article != null) {
                        VideoFloatingTracker.statCloseFloatingVideo(article.getId(), article.getTitle(), article.getItem_type() + "",
                            article.getRecoid(), article.getChannelId() + "");
                    }

                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - notifyFloatCloseClick");
                    if (floatingManager != null) {
                        // Closing the window kills the live room only when the page is finishing
                        // or destroyed, so closing it while the page is alive keeps the room.
                        boolean killLiveRoom = (context instanceof Activity)
                            && (((Activity) context).isFinishing()
                            || ((Activity) context).isDestroyed());
                        floatingManager.hideAndRemove(killLiveRoom);
                    }
                }
            });

        videoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.SizeChangedListener.class,
            new PlayerCallBack.SizeChangedListener() {
                private static transient IpChange $ipChange;
                @Override
                public void onSizeChanged(int videoWidth, int videoHeight, int videoSarNum, int videoSarDen) {
                    if (AndroidInstantRuntime.support($ipChange,"98212")) {
                        $ipChange.ipc$dispatch("98212", new Object[] {this, videoWidth, videoHeight, videoSarNum, videoSarDen});
                        return;
                    }
                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - onSizeChanged - videoWidth = " + videoWidth
                        + " -- videoHeight = " + videoHeight);
                    // Only pairs with both dimensions non-zero are cached; a report such as 0x720
                    // keeps the previous values.
                    if (videoSize != null) {
                        if (videoWidth != 0 && videoHeight != 0) {
                            videoSize[0] = videoWidth;
                            videoSize[1] = videoHeight;
                        }
                    }
                }
            });

        videoProvider.getVideoEnv().getPlayerCallBack().registerListener(PlayerCallBack.DestroyListener.class,
            new PlayerCallBack.DestroyListener() {
                private static transient IpChange $ipChange;
                @Override
                public void onDestroy() {
                    if (AndroidInstantRuntime.support($ipChange,"98213")) {
                        $ipChange.ipc$dispatch("98213", new Object[] {this});
                        return;
                    }

                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - player onDestroy hideAndRemover floating ");
                    // The flag makes any pending show task stop with failure code "8"; it is never
                    // cleared in this class.
                    playerDestroyed = true;
                    if (null != floatingManager) {
                        floatingManager.hideAndRemove(true);
                    }
                }
            });
    }

    /**
     * 是否开启了自动浮窗
     */
    private boolean isAutoFloatingEnable() {
        if (AndroidInstantRuntime.support($ipChange,"98249")) {
            return (boolean) $ipChange.ipc$dispatch("98249", new Object[] {this});
        }

        // All auto-floating checks in this class go through this delegate, so they share one
        // source for the switch.
        return LiveFloatingUtils.isAutoFloatingEnable();
    }

    private boolean isEnableShowActivity(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange,"98251")) {
            return (boolean) $ipChange.ipc$dispatch("98251", new Object[] {this, activity});
        }

        // An activity allows floating only if it is not in the DONT_SHOW_PAGE list and is not a
        // page that must be closed.
        return !VideoActivityAndWindowHelper.pageListContainsActivity(activity, VideoActivityAndWindowHelper.DONT_SHOW_PAGE)
            && !VideoActivityAndWindowHelper.isNeedClosePage(activity);
    }

    private boolean isScreenInteractive() {
        if (AndroidInstantRuntime.support($ipChange,"98253")) {
            return (boolean) $ipChange.ipc$dispatch("98253", new Object[] {this});
        }

        // Reports false when no PowerManager was obtained, which the show task treats as a screen
        // that is off.
        return powerManager != null && powerManager.isInteractive();
    }

    private boolean isLogin() {
        if (AndroidInstantRuntime.support($ipChange,"98254")) {
            return (boolean) $ipChange.ipc$dispatch("98254", new Object[] {this});
        }

        // A current uid of 0 counts as logged out, which blocks floating in the lifecycle
        // callbacks.
        return UserEngine.getInstance().getCurrentUid() != 0;
    }

    /**
     * FloatingScreenModel gives true. PreFloatingScreenModel gives true only when no overlay
     * permission is needed and auto floating is enabled. Any other state, or a missing provider,
     * environment or state manager, gives false.
     */
    public static boolean isFloatingVideo(IVideoProvider videoProvider) {
        if (AndroidInstantRuntime.support($ipChange, "98252")) {
            return (boolean) $ipChange.ipc$dispatch("98252", new Object[] {videoProvider});
        }

        // 判断当前 IVideoProvider 是否是当前小窗播放的 MediaProvider
        if (videoProvider != null && videoProvider.getVideoEnv() != null &&
                videoProvider.getVideoEnv().getStateManager() != null) {
            PlayerExtendStateData.FloatingModelStatus state = (PlayerExtendStateData.FloatingModelStatus) videoProvider
                .getVideoEnv()
                .getStateManager()
                .getState(PlayerExtendStateData.FloatingModelStatus.class);
            if (PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel == state) {
                return true;
            } else if (PlayerExtendStateData.FloatingModelStatus.PreFloatingScreenModel == state) {
                return !FloatWindowUtil.needApplyPermission()
                        && LiveFloatingUtils.isAutoFloatingEnable();
            }
        }
        return false;
    }

    private boolean isMultiScreen() {
        if (AndroidInstantRuntime.support($ipChange,"98255")) {
            return (boolean) $ipChange.ipc$dispatch("98255", new Object[] {this});
        }

        if (videoProvider == null || videoProvider.getVideoEnv() == null) {
            return false;
        }
        // Both connecting and active casting count, so floating is also blocked while a cast is
        // still being set up.
        return MultiScreenUtil.isConnectingOrConnected(videoProvider.getVideoEnv()) || MultiScreenUtil.isMultiScreenOn(videoProvider.getVideoEnv());
    }

    private boolean isOnlyClickBtnShowFloating() {
        if (AndroidInstantRuntime.support($ipChange,"98256")) {
            return (boolean) $ipChange.ipc$dispatch("98256", new Object[] {this});
        }

        // Any missing link from the provider to the player setting gives false, which lets the
        // show task proceed without the tap requirement.
        if (videoProvider == null || videoProvider.getVideoEnv() == null
            || videoProvider.getVideoEnv().getMediaSource_2() == null
            || videoProvider.getVideoEnv().getMediaSource_2().getPlayerSetting() == null) {
            return false;
        }
        return videoProvider.getVideoEnv().getMediaSource_2().getPlayerSetting()
            .isOnlyClickFloatingBtnShowFloatingWhenActivityDestroy();
    }

    private void startLiveStatusPolling() {
        if (AndroidInstantRuntime.support($ipChange,"98260")) {
            $ipChange.ipc$dispatch("98260", new Object[] {this});
            return;
        }

        // The listener is built once per helper. Registration and start are repeated on each call,
        // keyed by the current article id.
        if (null == statusListener) {
            statusListener = new OnStatusChangedListener() {
                private static transient IpChange $ipChange;
                @Override
                public void onStatusChanged(@NonNull LiveRoomStatusBean bean) {
                    if (AndroidInstantRuntime.support($ipChange,"98227")) {
                        $ipChange.ipc$dispatch("98227", new Object[] {this, bean});
                        return;
                    }

                    // The adapter combines the raw status with the start time into one status
                    // value.
                    int newStatus = LiveRoomStatusAdapter.adapt(bean.liveStatus, bean.startTime);
                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - onStatusChanged -- oldStatus = " + lastLiveStatus
                        + " -- newStatus = " + newStatus);
                    // 第一次获取status时仅记录
                    if (lastLiveStatus == LIVE_VIDEO_STATUS_UNKNOWN) {
                        lastLiveStatus = newStatus;
                    }
                    // 新老status不同或时间变化时更新浮动直播UI
                    if (newStatus != lastLiveStatus || bean.timeChanged) {
                        // 更新直播状态
                        updateLiveStatus(newStatus);
                        // 更新直播状态值
                        lastLiveStatus = newStatus;
                        // The player is stopped on every status or time change after the state
                        // switch, so any playback resumes from the new state.
                        if (videoProvider != null) {
                            VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - onStatusChanged -- player stop");
                            videoProvider.stop();
                        }
                    }
                }

                @Override
                public void onLiveRoomOffline(LiveRoomStatusBean status) {
                    // Offline events bypass this class and go straight to the bridge, together
                    // with this listener.
                    LiveRoomOfflineBridge.onLiveRoomOffline(this, status);
                }
            };
        }

        // Without an article, nothing is registered or started, and onExit later skips stopping
        // polling because the article is null.
        if (article != null) {
            FloatingLiveStatusService.instance().registerStatusChangedListener(article.getId(), statusListener);
            FloatingLiveStatusService.instance().start(article.getId(), LiveRoomDataHelper.getLiveMask(article),
                article, false);
            VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - registerStatusChangedListener and start + "
                + (article.getId() == null ? "" : article.getId()));
        }

    }

    /**
     * In full screen, with no permission needed, the player is unlocked and its extend state is
     * cycled None, Screen, None to leave full screen. The inner show then runs 300 ms later
     * through showInnerRunnable, which onActivityResumed cancels. In every other case, including
     * full screen while permission is still needed, the show happens immediately.
     */
    private void showFloating() {
        if (AndroidInstantRuntime.support($ipChange,"98262")) {
            $ipChange.ipc$dispatch("98262", new Object[] {this});
            return;
        }

        // 如果播放器当前正处于全屏模式，则切换为小屏仅在应用权限获取后
        if (getStateManager() != null && getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.FullScreen
            && !FloatWindowUtil.needApplyPermission()) {
            switchState(PlayerExtendStateData.LockStatus.class, PlayerExtendStateData.LockStatus.UnLock);
            switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.Screen);
            switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
            VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - player is fullScreen when task run. change 2 MiniScreen");
            // 切换到小屏后，在0.3秒后显示内部浮层
            handler.postDelayed(showInnerRunnable, 300);
        } else {
            // 不处于全屏则立即显示
            showFloatingInner();
        }
    }

    /**
     * If the player is not live, failure code "7" is tracked and the window is removed, killing
     * the room only when the page is finishing or destroyed. Otherwise, the extras are written,
     * the manager receives the context and provider, the window is shown at the current video
     * size, and hover is turned on.
     */
    private void showFloatingInner() {
        if (AndroidInstantRuntime.support($ipChange,"98263")) {
            $ipChange.ipc$dispatch("98263", new Object[] {this});
            return;
        }

        if (!isLivePlaying()) {
            if (floatingManager != null) {
                trackStartFloatingResult(false, "7");
                VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - showFloatingInner player is not live, don't show floating");
                floatingManager.hideAndRemove(VideoFloatingManager.activityIsFinishingOrIsDestroyed(context));
            }
            return;
        }

        putLiveRoomExtra(videoProvider.getVideoSource());
        floatingManager.setContextAndProvider(context, videoProvider);
        floatingManager.show(showType, getVideoSize());
        switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
    }

    /**
     * Pauses playback and stores the tips-shown flag before the dialog appears, so
     * isAutoFloatingTipsShowed is already true when onActivityDestroyed next runs. The dialog
     * cannot be cancelled by back or an outside touch, so only its two buttons close it.
     */
    private void showPermissionTipsDialog(Activity activity, int requestCode, String[] permissions,
                    PermissionCallbackAdapter callback) {
        if (AndroidInstantRuntime.support($ipChange,"98264")) {
            $ipChange.ipc$dispatch("98264", new Object[] {this, activity, requestCode, permissions, callback});
            return;
        }

        if (videoProvider != null) {
            videoProvider.pause();
        }
        PreferenceUtils.setBoolean(FluinreUtil.getApplicationContext(),
            "liveRoomAutoFloatingTipsShowed", true);
        new BaseDialog.Builder(activity)
            .setButtonMode(2)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setTitle(ResHelper.getString(R.string.permission_tips_dialog_title))
            .setContent(ResHelper.getString(R.string.permission_tips_dialog_content))
            .setConfirm(ResHelper.getString(R.string.permission_tips_dialog_confirm))
            .setConfirmColor(ResHelper.getColor(R.color.common_default_red_color))
            .setCancel(ResHelper.getString(R.string.permission_tips_dialog_cancel))
            .setCancelColor(ResHelper.getColor(R.color.common_default_gray75_color))
            .setOnClickListener(new BaseDialog.OnClickListener() {
                private static transient IpChange $ipChange;
                @Override
                public void onClick(DialogInterface dialog, int which, int buttonCode) {
                    if (AndroidInstantRuntime.support($ipChange,"98225")) {
                        $ipChange.ipc$dispatch("98225", new Object[] {this, dialog, which, buttonCode});
                        return;
                    }

                    // Button code -1 is confirm and -2 is cancel; any other code leaves the dialog
                    // open.
                    if (-1 == buttonCode) {
                        // 用户确定，记录开关状态
                        PreferenceUtils.setBoolean(FluinreUtil.getApplicationContext(),
                            "liveRoomAutoFloatingConfig", true);
                        // 申请权限
                        if (!FloatWindowUtil.needApplyPermission()) {
                            // Without a permission requirement, confirm grants at once; otherwise
                            // the system request goes through AvoidOnRequestPermission, which
                            // delivers its result to the same callback.
                            if (callback != null) {
                                callback.grant();
                            }
                        } else {
                            AvoidOnRequestPermission.requestPermissions(activity, requestCode,
                                permissions, callback);
                        }
                        dialog.dismiss();
                    } else if (-2 == buttonCode) {
                        // 用户取消，则回调通知
                        if (callback != null) {
                            callback.onDenied();
                        }
                        dialog.dismiss();
                    }
                }
            }).build().show();
    }

    /**
     * 更新直播状态
     *
     * @param newStatus 直播状态值
     */
    private void updateLiveStatus(int newStatus) {
        if (AndroidInstantRuntime.support($ipChange,"98265")) {
            $ipChange.ipc$dispatch("98265", new Object[] {this, newStatus});
            return;
        }

        if (videoProvider == null || videoProvider.getVideoEnv() == null) {
            return;
        }

        IStateManager iStateManager = getStateManager();
        if (iStateManager == null) {
            return;
        }

        // Mapping: 0 and -1 give GUIDE, 1 and 3 give LIVE, and any other value, such as 2 or the
        // -100 sentinel, gives OVER.
        switch (newStatus) {
            case 0:
            case -1:
                iStateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class, PlayerExtendStateData.LivePlayerStatus.GUIDE);
                break;
            case 1:
            case 3:
                iStateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class, PlayerExtendStateData.LivePlayerStatus.LIVE);
                break;
            default:
                iStateManager.switchState(PlayerExtendStateData.LivePlayerStatus.class, PlayerExtendStateData.LivePlayerStatus.OVER);
                break;
        }

    }

    /**
     * Tracks only when an article is set, sending the article id, the result as the string "true"
     * or "false", and the code unchanged.
     */
    private void trackStartFloatingResult(boolean success, String errorMessage) {
        if (AndroidInstantRuntime.support($ipChange,"98268")) {
            $ipChange.ipc$dispatch("98268", new Object[] {this, success, errorMessage});
            return;
        }

        AbstractCardData data = article;
        if (data != null) {
            VideoFloatingTracker.trackStartFloatingResult(data.getId(), success ? "true" : "false", errorMessage);
        }
    }

    /**
     * Does nothing when the provider, its environment or its state manager is missing, so callers
     * need no null checks.
     */
    private void switchState(Class<? extends IState> clz, IState state) {
        if (AndroidInstantRuntime.support($ipChange,"98266")) {
            $ipChange.ipc$dispatch("98266", new Object[] {this, clz, state});
            return;
        }

        if (videoProvider != null && videoProvider.getVideoEnv() != null
            && videoProvider.getVideoEnv().getStateManager() != null) {
            videoProvider.getVideoEnv().getStateManager().switchState(clz, state);
        }
    }

    /** @see VideoFloatingShowTask#onDestroy(Activity) */
    public void activityDestroy(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange,"98232")) {
            $ipChange.ipc$dispatch("98232", new Object[] {this, activity});
            return;
        }

        if (showTask != null) {
            showTask.onDestroy(activity);
        }
    }

    /** @see VideoFloatingShowTask#onStop(Activity) */
    public void activityStop(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange,"98233")) {
            $ipChange.ipc$dispatch("98233", new Object[] {this, activity});
            return;
        }

        if (showTask != null) {
            showTask.onStop(activity);
        }
    }

    public void addVideoFloatingStateListener(IVideoFloatingStateListener listener) {
        if (AndroidInstantRuntime.support($ipChange,"98235")) {
            $ipChange.ipc$dispatch("98235", new Object[] {this, listener});
            return;
        }

        if (floatingManager != null) {
            floatingManager.addVideoFloatingStateListener(listener);
        }
    }

    /**
     * Unregisters the app-wide and logout listeners first, so no callback reaches this instance
     * after the window is destroyed. It then kills the room, destroys the manager and removes its
     * lifecycle hooks, in that order.
     */
    public void forceDestroy() {
        if (AndroidInstantRuntime.support($ipChange,"98240")) {
            $ipChange.ipc$dispatch("98240", new Object[] {this});
            return;
        }

        // This also removes the window with its live room.
        if (activityLifecycleListener != null) {
            // 反注册
            Foundation.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleListener);
        }
        VideoFloatingLoginStatusManager.instance().unRegisterVideoFloatingLoginStatusListener(loginStatusListener);

        if (floatingManager != null) {
            floatingManager.hideAndRemove(true);
            floatingManager.destroy();
            floatingManager.unregisterLifecycle();
        }
    }

    /**
     * True after a back-to-live tap unregistered the remote service under the remote switch; the
     * flag is not cleared in this class.
     */
    public boolean isClickBackButtonAndUnreg() {
        if (AndroidInstantRuntime.support($ipChange,"98250")) {
            return (boolean) $ipChange.ipc$dispatch("98250", new Object[] {this});
        }

        return clickBackUnreg;
    }

    /**
     * 切换了item时触发
     *
     * @param article          当前业务数据
     * @param currentMediaSection 当前视频播放器
     * @param recId            推荐算法id，为后续逻辑提供
     * @param channelId        频道id，为后续逻辑提供
     * @param extOptionalInfo  扩展字段，为后续逻辑提供
     */
    public void onArticleChange(Article article, IVideoProvider currentMediaSection, String recId,
                                String channelId, String extOptionalInfo) {
        if (AndroidInstantRuntime.support($ipChange,"98257")) {
            $ipChange.ipc$dispatch("98257", new Object[] {this, article, currentMediaSection, recId, channelId, extOptionalInfo});
            return;
        }

        // 更新业务数据和播放器
        this.article = article;
        this.recId = recId;
        this.channelId = channelId;
        this.extOptionalInfo = extOptionalInfo;
        this.videoProvider = currentMediaSection;
        // 注册播放器监听
        registerPlayerListeners();
    }

    @Override
    public void onScreenOffCallback() {
        if (AndroidInstantRuntime.support($ipChange,"98258")) {
            $ipChange.ipc$dispatch("98258", new Object[] {this});
            return;
        }

        // Acts only in the pre-floating or floating modes. With background playback supported and
        // sound on, playback continues and only a log is written; otherwise the player pauses.
        // When the state manager is missing, nothing happens.
        if (getStateManager() != null && getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) != PlayerExtendStateData.FloatingModelStatus.CommonModel) {
            if (videoProvider != null) {
                // 后台播放开关开启且当前处于非静音状态时，仅记录日志；
                if (VideoPlayBackgroundUtils.isSupportBackgroundPlay(videoProvider.getVideoEnv()) && !VideoPlayBackgroundUtils.checkMute(videoProvider.getVideoView())) {
                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - onScreenOffCallback 后台播放开关开且非静音状态");
                    return;
                }
                VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - onScreenOffCallback pause player");
                videoProvider.pause();
            }
        }
    }


    public void setOriginJumpUrl(String originJumpUrl) {
        if (AndroidInstantRuntime.support($ipChange,"98261")) {
            $ipChange.ipc$dispatch("98261", new Object[] {this, originJumpUrl});
            return;
        }

        this.originJumpUrl = originJumpUrl;
    }

    /**
     * Only the first provider is accepted. After that, calls are ignored, and only onArticleChange
     * can replace the provider.
     */
    public void syncMediaProviderIfNeed(IVideoProvider mediaProvider) {
        if (AndroidInstantRuntime.support($ipChange,"98267")) {
            $ipChange.ipc$dispatch("98267", new Object[] {this, mediaProvider});
            return;
        }

        // 如果已经附值过，则不再处理
        if (this.videoProvider != null) {
            return;
        }
        this.videoProvider = mediaProvider;
        // 注册监听
        registerPlayerListeners();
    }

    @Override
    public boolean processCommand(int msgId, EventParams in, EventParams out) {
        if (AndroidInstantRuntime.support($ipChange,"98259")) {
            return (boolean) $ipChange.ipc$dispatch("98259", new Object[] {this, msgId, in, out});
        }

        // No command is handled, so other processors receive every message.
        return false;
    }


    /**
     * On logout, the window is removed together with its live room, whatever mode the player is
     * in.
     */
    private final VideoFloatingLoginStatusManager.VideoFloatingLoginStatusListener loginStatusListener =
        new VideoFloatingLoginStatusManager.VideoFloatingLoginStatusListener() {
            private static transient IpChange $ipChange;
            @Override
            public void onLogout() {
                if (AndroidInstantRuntime.support($ipChange,"98215")) {
                    $ipChange.ipc$dispatch("98215", new Object[] {this});
                    return;
                }
                // 登出则直接隐藏及销毁live room
                floatingManager.hideAndRemove(true);
            }
    };

    /**
     * Receives callbacks for every activity in the app. Most branches filter by identity with
     * context, but the destroy and stop gates run for any activity.
     */
    private final ActivityLifecycleAdapter activityLifecycleListener = new ActivityLifecycleAdapter() {
        private static transient IpChange $ipChange;
        @Override
        public void onActivityDestroyed(@NonNull final Activity activity) {
            if (AndroidInstantRuntime.support($ipChange,"98218")) {
                $ipChange.ipc$dispatch("98218", new Object[] {this, activity});
                return;
            }
            super.onActivityDestroyed(activity);

            // Runs for every destroyed activity, not only this page. While casting, with floating
            // disabled by config, or when logged out, it tracks code "5" for casting and "6"
            // otherwise, then removes the window with its room.
            if (null != videoProvider && null != videoProvider.getVideoEnv()
                && (isMultiScreen() || (!LiveRoomConfigMgr.enableFloatingVideo() || !isLogin()))) {
                // 投屏中、未开启浮窗或未登录时不显示浮窗
                trackStartFloatingResult(false, isMultiScreen() ? "5" : "6");
                floatingManager.hideAndRemove(true);
                return;
            }

            // For this page, with auto floating off: if the tips were already shown and no tap
            // requested floating, the window is closed with code "1". If the tips were never
            // shown, a live player gets the permission dialog and a non-live one is closed with
            // code "7". With auto floating on, the destroy event goes to the show task.
            if (context == activity) {
                // 未开启自动浮窗
                if (!isAutoFloatingEnable()) {
                    // 需要提醒权限，检查是否提醒过
                    if (isAutoFloatingTipsShowed()) {
                        // 用户主动点击及打开会将 floatingRequested 设置为true
                        if (!floatingRequested) {
                            // 已经显示过权限弹窗且不允许自动打开，则关闭窗口和直播
                            floatingManager.hideAndRemove(true);
                            trackStartFloatingResult(false, "1");
                        }
                    } else {
                        // 非直播状态则不显示浮窗
                        if (!isLivePlaying()) {
                            // player不是直播播放状态，提前清除浮窗
                            trackStartFloatingResult(false, "7");
                            floatingManager.hideAndRemove(true);
                            return;
                        }

                        VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - need show auto floating guide dialog");
                        // The dialog is attached to whichever activity is in front, because this
                        // page is already destroyed. It uses request code 10 and asks for the
                        // overlay permission.
                        showPermissionTipsDialog(STAppContext.instance().getResumeActivity(),
                            10, //请求码为10
                            new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                            new PermissionCallbackAdapter() {
                                private static transient IpChange $ipChange;
                                @Override
                                public void grant() {
                                    if (AndroidInstantRuntime.support($ipChange,"98216")) {
                                        $ipChange.ipc$dispatch("98216", new Object[] {this});
                                        return;
                                    }

                                    // 用户允许申请权限
                                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - auto floating guide dialog grant");
                                    // Playback resumes because the dialog paused it.
                                    if (videoProvider != null) {
                                        videoProvider.start();
                                        switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
                                    }

                                    PreferenceUtils.setBoolean(FluinreUtil.getApplicationContext(),
                                        "liveRoomAutoFloatingConfig", true);
                                    // 创建浮窗任务并按页面销毁执行
                                    createShowTaskIfNeed();
                                    activityDestroy(activity);
                                }

                                @Override
                                public void onDenied() {
                                    if (AndroidInstantRuntime.support($ipChange,"98217")) {
                                        $ipChange.ipc$dispatch("98217", new Object[] {this});
                                        return;
                                    }
                                    super.onDenied();
                                    // Denial tracks code "2", removes the window with its room,
                                    // and turns auto floating off for later exits.
                                    trackStartFloatingResult(false, "2");
                                    // 用户拒绝权限弹窗则直接销毁
                                    VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - auto floating guide dialog onDenied");
                                    floatingManager.hideAndRemove(true);
                                    // 用户拒绝则关闭权限并记录
                                    PreferenceUtils.setBoolean(FluinreUtil.getApplicationContext(),
                                        "liveRoomAutoFloatingConfig", false);
                                }
                            }
                        );
                    }
                } else {
                    // 立即执行
                    activityDestroy(activity);

                    // 如果已经打开过，且本次打开是由用户点击浮窗入口的事件触发，需要重新根据自动打开开关的设置决定，当前是否需要开启
                    if (floatingRequested && pendingAutoFloating) {
                        // When the switch was turned on only by the entrance tap, it is written
                        // back to false after the destroy event has been forwarded, so the one-off
                        // request does not leave auto floating enabled.
                        PreferenceUtils.setBoolean(FluinreUtil.getApplicationContext(),
                            "liveRoomAutoFloatingConfig", false);
                    }
                    // 重置参数
                    floatingRequested = false;
                    // Both flags are cleared on this branch only, so each later exit starts from a
                    // fresh decision.
                    pendingAutoFloating = false;
                }

            }

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (AndroidInstantRuntime.support($ipChange,"98221")) {
                $ipChange.ipc$dispatch("98221", new Object[] {this, activity});
                return;
            }

            super.onActivityStopped(activity);

            // Same gate as the destroy handler, but silent: no tracking and no removal, only no
            // task.
            if (null != videoProvider && null != videoProvider.getVideoEnv()
                && (isMultiScreen() || (!LiveRoomConfigMgr.enableFloatingVideo() || !isLogin()))) {
                // 投屏中、未开启浮窗或未登录时不显示浮窗
                return;
            }

            if (context == activity) {
                // The task must exist before the stop event is forwarded, because activityStop
                // ignores events when showTask is null.
                createShowTaskIfNeed();
                activityStop(activity);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (AndroidInstantRuntime.support($ipChange,"98219")) {
                $ipChange.ipc$dispatch("98219", new Object[] {this, activity});
                return;
            }

            // Marks the player as pre-floating when this page pauses while not casting, with
            // floating enabled and the user logged in. isFloatingVideo and onScreenOffCallback
            // read that state.
            if (context == activity && videoProvider != null && videoProvider.getVideoEnv() != null) {
                // 检查是否处于投屏模式
                if (!MultiScreenUtil.isConnectingOrConnected(videoProvider.getVideoEnv()) && !MultiScreenUtil.isMultiScreenOn(videoProvider.getVideoEnv())) {
                    if (LiveRoomConfigMgr.enableFloatingVideo() && isLogin()) {
                        VideoFloatingTraceUtil.reportFireEyeLogs("VideoFloatingHelper - ready 2 show floating, activity pause, player set PreFloatingScreenModel");
                        switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.PreFloatingScreenModel);
                    }
                }
            }
            super.onActivityPaused(activity);
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            if (AndroidInstantRuntime.support($ipChange,"98220")) {
                $ipChange.ipc$dispatch("98220", new Object[] {this, activity});
                return;
            }

            super.onActivityResumed(activity);

            // 当前页面被其他页面覆盖时退出浮窗模式
            if (exitFloatingIfCovered()) {
                return;
            }

            // 投屏中不作处理
            if (videoProvider != null && videoProvider.getVideoEnv() != null) {
                if (MultiScreenUtil.isConnectingOrConnected(videoProvider.getVideoEnv()) || MultiScreenUtil.isMultiScreenOn(videoProvider.getVideoEnv())) {
                    return;
                }
            }

            if (context == activity) {
                // When this page comes back, a delayed inner show is cancelled and the
                // pre-floating mark is reverted to CommonModel, so a pause followed by a resume
                // leaves the player unchanged.
                handler.removeCallbacks(showInnerRunnable);

                if (getStateManager() != null && getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.PreFloatingScreenModel) {
                    switchState(PlayerExtendStateData.FloatingModelStatus.class, PlayerExtendStateData.FloatingModelStatus.CommonModel);
                }
            }
        }
    };

    /**
     * Held as a single instance so that removeCallbacks in onActivityResumed can cancel the 300 ms
     * delayed show.
     */
    private final Runnable showInnerRunnable = new Runnable() {
        private static transient IpChange $ipChange;
        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange,"98211")) {
                $ipChange.ipc$dispatch("98211", new Object[] {this});
                return;
            }

            showFloatingInner();
        }
    };

    /**
     * Posted 2000 ms after each onShow; it forces one status fetch for the current article, which
     * reaches statusListener when the status has changed.
     */
    private final Runnable refreshStatusRunnable = new Runnable() {
        private static transient IpChange $ipChange;
        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange,"98214")) {
                $ipChange.ipc$dispatch("98214", new Object[] {this});
                return;
            }

            if (article != null) {
                FloatingLiveStatusService.instance().forceDoGetStatus(article.getId());
            }
        }
    };

    /**
     * Sentinel meaning no status has been received yet; it lies outside the values that
     * updateLiveStatus maps explicitly.
     */
    private final static int LIVE_VIDEO_STATUS_UNKNOWN = -100;
    /**
     * Set only by the player's destroy listener; the show task reads it.
     */
    private boolean playerDestroyed = false;
    /**
     * Set by an entrance tap and read only when the remote tap-only switch applies during the show
     * task.
     */
    private boolean entranceClicked = false;
    /**
     * Set when a back-to-live tap force-unregistered the remote service; exposed through
     * isClickBackButtonAndUnreg.
     */
    private boolean clickBackUnreg = false;

}
