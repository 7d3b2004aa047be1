/*
 * Decides whether the live room's stream may be cast to another screen. If it may, the helper
 * either opens MultiscreenActivity directly with a cached device or shows a
 * FullscreenMultiScreenWindow to pick one. The article, offline flag and room status come in
 * through setArticle, setOffline and updateMultiScreenByRoomStatus, and showMultiScreenWindow
 * reads them to choose between toasting a tip and starting the cast flow. The inline video view is
 * stopped while casting UI is up, and is restarted when the picker closes before a device is
 * entered, unless it was paused. Room-status, play-state and multi-screen-state callbacks close
 * the picker, and some of them also back out of MultiscreenActivity.
 */
package com.alibaba.android.uc.business.liveroom.portrait;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.helper.CommentWallSendHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.multiscreen.MultiscreenActivity;
import com.alibaba.android.uc.business.multiscreen.PlayerInfoData;
import com.alibaba.android.uc.service.video.controller.multiscreen.FullscreenMultiScreenWindow;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiWindowUtils;
import com.alibaba.android.uc.service.video.proxy.AuthUrlProxy;
import com.alibaba.android.uc.service.video.proxy.LogUploadProxy;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.VideoUtils;

public class PortraitLiveRoomMultiScreenHelper {
    /**
     * Static hook shared by every method: when AndroidInstantRuntime reports support for a
     * method's key, that method passes its arguments to this object and returns its result instead
     * of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Picker window built by ensureMultiDialogAndShow; it is reset to null only when
     * dismissMultiWindow closes a window that is still showing.
     */
    FullscreenMultiScreenWindow multiScreenWindow;
    private Article article;
    private Context context;
    /**
     * Snapshot of whether the player was paused when showMultiScreenWindow ran; while true,
     * startVideo does nothing, so a paused stream is not restarted when the picker closes.
     */
    private boolean paused = false;
    @LiveRoomStatus
    private int liveRoomStatus = -1;
    /**
     * When true, getRoomStatusTips returns the offline tip whatever the status, so
     * showMultiScreenWindow can only toast.
     */
    private boolean offline = false;
    private PortraitLiveRoomVideoWidget videoWidget;

    /**
     * Leaves casting by sending a back press to the top activity, only when that activity is a
     * MultiscreenActivity that is neither finishing nor destroyed; any other top activity is left
     * untouched.
     */
    private static void backFromMultiscreenActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88068")) {
            ipChange.ipc$dispatch("88068", new Object[0]);
            return;
        }
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        if ((topActivity instanceof MultiscreenActivity) && !topActivity.isFinishing() && !topActivity.isDestroyed()) {
            topActivity.onBackPressed();
        }
    }

    /**
     * Picks a tip that blocks casting, checked in this order: offline, then not started, then
     * finished, then status 4 (cancel). An empty string means no tip applies, and
     * showMultiScreenWindow goes on to the cast checks.
     */
    private String getRoomStatusTips(int statusCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88069")) {
            return (String) ipChange.ipc$dispatch("88069", new Object[]{this, Integer.valueOf(statusCode)});
        } else if (this.offline) {
            return LiveRoomConfigMgr.getLiveRoomStatusOfflineTips();
        } else {
            return LiveRoomStatusAdapter.isPreStatus(statusCode) ? LiveRoomConfigMgr.getLiveRoomStatusNotStartedTips() : LiveRoomStatusAdapter.isToEndStatus(statusCode) ? LiveRoomConfigMgr.getStLiveRoomStatusFinishTips() : statusCode == 4 ? LiveRoomConfigMgr.getLiveRoomStatusCancelTips() : "";
        }
    }

    /**
     * Restarts the inline player after the picker closes, only if the current room status still
     * allows play; startVideo then adds the paused check.
     */
    private void resumeVideo(IVideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88071")) {
            ipChange.ipc$dispatch("88071", new Object[]{this, videoView});
        } else if (videoView != null && LiveRoomStatusAdapter.canPlayState(this.liveRoomStatus)) {
            startVideo(videoView);
        }
    }

    /**
     * Called when the picker shows and right after handing off to MultiscreenActivity; a null view
     * is ignored.
     */
    private void stopVideo(IVideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88072")) {
            ipChange.ipc$dispatch("88072", new Object[]{this, videoView});
        } else if (videoView != null) {
            videoView.stop();
        }
    }

    /**
     * Does nothing for a null view or when the paused snapshot is set.
     */
    private void startVideo(IVideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88074")) {
            ipChange.ipc$dispatch("88074", new Object[]{this, videoView});
        } else if (videoView != null && !this.paused) {
            videoView.start();
        }
    }

    /**
     * Casting is allowed only for statuses 1 and 3, and only when the widget's video manager for
     * that status has a provider with an env. That env must not already be in multi-screen, the
     * provider's multi-screen play status must be neither error nor completed, and the portrait
     * live feed switch must be on. Example: at status 3 with MultiScreenMultiScreenError stored,
     * the result is false and the switch is never read.
     */
    boolean canShowMultiScreen(int currentStatus) {
        IpChange ipChange = $ipChange;
        boolean canShow = false;
        if (AndroidInstantRuntime.support(ipChange, "88066")) {
            return ((Boolean) ipChange.ipc$dispatch("88066", new Object[]{this, Integer.valueOf(currentStatus)})).booleanValue();
        } else if (!(currentStatus == 1 || currentStatus == 3)) {
            return false;
        } else {
            if (!(this.videoWidget == null || this.videoWidget.getVideoManager(currentStatus) == null)) {
                IVideoProvider videoProvider = this.videoWidget.getVideoManager(currentStatus).getVideoProvider();
                if (!(videoProvider == null || videoProvider.getVideoEnv() == null)) {
                    // A second picker is not offered while this env is already casting.
                    if (MultiScreenUtil.isInMultiScreenWithVideoEnv(videoProvider.getVideoEnv())) {
                        return false;
                    }
                    PlayerExtendStateData.MultiScreenPlayStatus status = (PlayerExtendStateData.MultiScreenPlayStatus) videoProvider.getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
                    if (!(status == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError || status == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted)) {
                        canShow = MultiScreenUtils.portraitLiveScreenFeedEnable(videoProvider);
                    }
                    return canShow;
                }
            }
            return false;
        }
    }

    /**
     * Teardown: closes the picker, the comment input dialog and the location info stored for the
     * current article, which may still be null here.
     */
    public void detach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88064")) {
            ipChange.ipc$dispatch("88064", new Object[]{this});
            return;
        }
        dismissMultiWindow();
        CommentWallSendHelper.dismissInputDialog();
        CommentWallSendHelper.clearLocationInfo(this.article);
    }

    /**
     * Only a window that is still showing is dismissed and dropped; a window that was created but
     * is not showing keeps its reference until the next ensureMultiDialogAndShow replaces it.
     * Dismissing fires the dismiss listener, which resumes video unless a device was entered.
     */
    public void dismissMultiWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88065")) {
            ipChange.ipc$dispatch("88065", new Object[]{this});
        } else if (this.multiScreenWindow != null && this.multiScreenWindow.isShowing()) {
            this.multiScreenWindow.dismiss();
            this.multiScreenWindow = null;
        }
    }

    /**
     * Needs setArticle and a context set beforehand, plus a view and an env that has a dependent
     * context; otherwise it only logs. Any older picker is closed first and the multi-screen
     * service is set up with log and auth proxies. Then a cached device skips the picker, or else
     * a new picker is built. isBack travels in PlayerInfoData together with the current position
     * and duration.
     */
    private void ensureMultiDialogAndShow(IVideoView iVideoView, final IVideoEnv iVideoEnv, boolean isBack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88067")) {
            ipChange.ipc$dispatch("88067", new Object[]{this, iVideoView, iVideoEnv, Boolean.valueOf(isBack)});
        } else if (this.article == null || this.context == null) {
            STFeedsTraceUtils.info("PortraitLiveRoomMultiScreenHelper", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("ensureMultiDialogAndShow mArticle = " + (this.article == null)).build());
        } else if (iVideoView == null || iVideoEnv == null || iVideoEnv.getDependentContext() == null) {
            STFeedsTraceUtils.info("PortraitLiveRoomMultiScreenHelper", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("ensureMultiDialogAndShow player env is null").build());
        } else {
            dismissMultiWindow();
            final IVideoView playerView = iVideoView;
            FullscreenMultiScreenService.getInstance().init(new LogUploadProxy(), new AuthUrlProxy());
            // Cached-device path: casting starts on the remembered device, the stage is logged
            // with that device, the inline player stops, and the method returns without creating a
            // window, so multiScreenWindow stays null.
            if (MultiScreenOneShotHelper.useCacheMultiScreenDevice()) {
                STFeedsTraceUtils.info("PortraitLiveRoomMultiScreenHelper", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("ensureMultiDialogAndShow useCacheMultiScreenDevice").build());
                DeviceItem cacheDeviceItem = MultiScreenOneShotHelper.getCacheDeviceItem();
                MultiscreenActivity.startMultiscreenActivity(this.context, this.article, iVideoEnv.getMediaSource_2(), new PlayerInfoData(iVideoEnv.getPlayerData_2().getCurPosition(), VideoUtils.getVideoDuration(iVideoEnv), isBack), cacheDeviceItem);
                FullscreenMultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(iVideoEnv, "stage", "0", "1", "", cacheDeviceItem);
                stopVideo(playerView);
                return;
            }
            STFeedsTraceUtils.info("PortraitLiveRoomMultiScreenHelper", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("ensureMultiDialogAndShow cache devices is empty").build());
            // Picker path: the new window is stored in the field so later status callbacks and
            // onActivityPause can dismiss it.
            this.multiScreenWindow = new FullscreenMultiScreenWindow(this.context);
            this.multiScreenWindow.setPlayerDataSource(this.article, iVideoEnv.getMediaSource_2(), new PlayerInfoData(iVideoEnv.getPlayerData_2().getCurPosition(), VideoUtils.getVideoDuration(iVideoEnv), isBack));
            // The inline video stops only once the window actually appears.
            this.multiScreenWindow.setOnShowListener(new DialogInterface.OnShowListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "88060")) {
                        ipChange.ipc$dispatch("88060", new Object[]{this, dialogInterface});
                        return;
                    }
                    PortraitLiveRoomMultiScreenHelper.this.stopVideo(playerView);
                }
            });
            // Closing the picker before a device is entered resumes the inline video, subject to
            // the room status and the paused snapshot.
            this.multiScreenWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "88061")) {
                        ipChange.ipc$dispatch("88061", new Object[]{this, dialogInterface});
                        return;
                    }
                    PortraitLiveRoomMultiScreenHelper.this.resumeVideo(playerView);
                }
            });
            // Once a device is chosen the dismiss listener is removed, so closing the window
            // afterwards leaves the inline player stopped while casting runs.
            this.multiScreenWindow.setOnEnterMultiScreenListener(new FullscreenMultiScreenWindow.OnEnterMultiScreenListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onEnterMultiScreen(DeviceItem deviceItem) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "88062")) {
                        ipChange.ipc$dispatch("88062", new Object[]{this, deviceItem});
                        return;
                    }
                    PortraitLiveRoomMultiScreenHelper.this.multiScreenWindow.setOnDismissListener(null);
                }
            });
            this.multiScreenWindow.show();
            // This stage log carries no device item, unlike the cached-device path.
            FullscreenMultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(iVideoEnv, "stage", "0", "1", "");
        }
    }

    /**
     * Factory that stores only the context and widget; setArticle and
     * updateMultiScreenByRoomStatus must still run before showMultiScreenWindow can reach the cast
     * flow.
     */
    public static PortraitLiveRoomMultiScreenHelper inject(Context context, PortraitLiveRoomVideoWidget videoWidget) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88070")) {
            return (PortraitLiveRoomMultiScreenHelper) ipChange.ipc$dispatch("88070", new Object[]{context, videoWidget});
        }
        PortraitLiveRoomMultiScreenHelper portraitLiveRoomMultiScreenHelper = new PortraitLiveRoomMultiScreenHelper();
        portraitLiveRoomMultiScreenHelper.context = context;
        portraitLiveRoomMultiScreenHelper.videoWidget = videoWidget;
        return portraitLiveRoomMultiScreenHelper;
    }

    /**
     * Has no body of its own apart from the hook check.
     */
    public void attach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88063")) {
            ipChange.ipc$dispatch("88063", new Object[]{this});
        }
    }

    /**
     * Closing the picker here fires its dismiss listener, which may try to restart the inline
     * video.
     */
    public void onActivityPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88073")) {
            ipChange.ipc$dispatch("88073", new Object[]{this});
            return;
        }
        dismissMultiWindow();
    }

    public void setArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88075")) {
            ipChange.ipc$dispatch("88075", new Object[]{this, article});
            return;
        }
        this.article = article;
    }

    public void setOffline(boolean offline) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88076")) {
            ipChange.ipc$dispatch("88076", new Object[]{this, Boolean.valueOf(offline)});
            return;
        }
        this.offline = offline;
    }

    /**
     * Entry point for starting a cast. A non-empty tip from getRoomStatusTips is toasted and ends
     * the flow. Otherwise canShowMultiScreen must pass and the provider must supply an env and a
     * view. Example: with offline set, the offline tip is toasted even at status 1.
     */
    public void showMultiScreenWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88077")) {
            ipChange.ipc$dispatch("88077", new Object[]{this});
            return;
        }
        String roomStatusTips = getRoomStatusTips(this.liveRoomStatus);
        if (!StringUtil.isEmptyWithNull(roomStatusTips)) {
            ToastManager.getInstance().showToast(roomStatusTips, 0);
        } else if (canShowMultiScreen(this.liveRoomStatus) && this.videoWidget != null && this.videoWidget.getVideoManager(this.liveRoomStatus) != null) {
            IVideoProvider videoProvider = this.videoWidget.getVideoManager(this.liveRoomStatus).getVideoProvider();
            if (videoProvider != null && videoProvider.getVideoEnv() != null && videoProvider.getVideoView() != null) {
                IVideoEnv videoEnv = videoProvider.getVideoEnv();
                IVideoView iVideoView = videoProvider.getVideoView();
                // Read before the picker stops the player, so that the state the user left is the
                // one restored after the picker closes.
                this.paused = videoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused;
                // Records for the multi-screen monitor that this entry did not come from switching
                // devices.
                MultiScreenMonitorHelper.setEnterMultiscreenFromSwitchDevices(false);
                ensureMultiDialogAndShow(iVideoView, videoEnv, LiveRoomStatusAdapter.isBackStatus(this.liveRoomStatus));
            }
        }
    }

    /**
     * Any state other than MultiScreenStop and MultiScreenDestroy closes the picker, a null state
     * included; those two leave it as it is.
     */
    public void updateMultiPlayState(PlayerExtendStateData.MultiScreenPlayStatus state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88078")) {
            ipChange.ipc$dispatch("88078", new Object[]{this, state});
            return;
        }
        MultiWindowUtils.debugLog("PortraitLiveRoomMultiScreenHelper", "STMultiScreenStateChange: state = " + state);
        if (state != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop && state != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
            dismissMultiWindow();
        }
    }

    /**
     * The status is stored first because getRoomStatusTips, canShowMultiScreen and resumeVideo
     * read it. Statuses 0, 2 and 4 also close the comment input, the picker and any
     * MultiscreenActivity on top; every other value only updates the field.
     */
    public void updateMultiScreenByRoomStatus(int roomStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88079")) {
            ipChange.ipc$dispatch("88079", new Object[]{this, Integer.valueOf(roomStatus)});
            return;
        }
        this.liveRoomStatus = roomStatus;
        if (roomStatus == 0 || roomStatus == 2 || roomStatus == 4) {
            MultiWindowUtils.debugLog("PortraitLiveRoomMultiScreenHelper", "updateMultiScreenByRoomStatus: mCurrentStatus = " + roomStatus);
            CommentWallSendHelper.dismissInputDialog();
            dismissMultiWindow();
            backFromMultiscreenActivity();
        }
    }

    /**
     * An Error or Completed inline player ends all cast UI: the picker closes and a top
     * MultiscreenActivity is backed out of.
     */
    public void updatePlayState(PlayerStateData.PlayStatus playStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88080")) {
            ipChange.ipc$dispatch("88080", new Object[]{this, playStatus});
            return;
        }
        MultiWindowUtils.debugLog("PortraitLiveRoomMultiScreenHelper", "STPlayStateChange: state = " + playStatus);
        if (playStatus == PlayerStateData.PlayStatus.Error || playStatus == PlayerStateData.PlayStatus.Completed) {
            dismissMultiWindow();
            backFromMultiscreenActivity();
        }
    }
}
