/*
 * Handles multiscreen casting from the immersive window's share action, plus the pause and resume
 * around the casting dialog. handEvent first checks the params for dialog show or hide keys. On
 * show it marks the bottom dialog visible and pauses the video; on hide it clears the mark and
 * restarts the video if it was playing when the dialog was requested. Otherwise the params must
 * carry the clicked article, which is ignored unless it matches the current card. The handler then
 * collects the player's provider, env and view. If a cached device exists, MultiscreenActivity is
 * launched at once; if not, event 30030 asks the window to show the dialog. wasPaused carries the
 * play state from the dialog request to the later hide event.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.multiscreen.MultiscreenActivity;
import com.alibaba.android.uc.business.multiscreen.PlayerInfoData;
import com.alibaba.android.uc.service.video.controller.multiscreen.FullscreenMultiScreenWindow;
import com.alibaba.android.uc.service.video.proxy.AuthUrlProxy;
import com.alibaba.android.uc.service.video.proxy.LogUploadProxy;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.util.VideoUtils;

public class HandleShareClickMultiscreenStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    /**
     * Written only in showMultiscreenDialog; while it is still false, a hide event restarts
     * playback.
     */
    private boolean wasPaused = false; // 多投屏弹窗弹出前视频的状态
    /**
     * Package-private and not assigned in this class; showMultiscreenDialog dismisses it first if
     * it is showing.
     */
    FullscreenMultiScreenWindow multiscreenWindow;

    /**
     * Null when the window or its current card data is missing, so a clicked article never matches
     * in those cases.
     */
    private String currentCardId(final STImmersiveWindow window) {
        if (window == null) {
            return null;
        }
        AbstractCardData cardData = window.getCurrentCardData();
        if (cardData != null) {
            return cardData.getId();
        }
        return null;
    }

    /**
     * 正常关闭多投屏弹窗时触发
     */
    private void resumeVideoIfNeeded(final STImmersiveWindow window) {
        if (window == null) {
            return;
        }
        ImmersiveBasePlayerWidget playerWidget = window.getImmersivePlayerWidget();
        if (playerWidget == null) {
            return;
        }
        resumeVideoAfterDialog(window, playerWidget);
    }

    private void pauseVideoForDialog(final STImmersiveWindow window) {
        if (window == null) {
            return;
        }
        window.updateBottomDialogShowState(true);
        window.pauseVideo();
    }

    private void resumeVideoAfterDialog(final STImmersiveWindow window, final ImmersiveBasePlayerWidget playerWidget) {
        // The bottom-dialog flag is cleared in every case, even when the video stays paused.
        window.updateBottomDialogShowState(false);
        if (!wasPaused) {
            // 先前视频是播放状态才恢复播放，否则保持暂停
            playerWidget.getCurrentVideoProvider().start();
        }
    }

    /**
     * Returns early without env, view, dependent context, player widget or provider; in those
     * cases wasPaused keeps its previous value.
     */
    private void showMultiscreenDialog(final STImmersiveWindow window, final IVideoView view, final IVideoEnv env) {
        if (env == null || view == null) {
            return;
        }
        if (env.getDependentContext() == null) {
            return;
        }
        if (multiscreenWindow != null && multiscreenWindow.isShowing()) {
            multiscreenWindow.dismiss();
        }
        final ImmersiveBasePlayerWidget playerWidget = window.getImmersivePlayerWidget();
        if (playerWidget == null || playerWidget.getCurrentVideoProvider() == null) {
            return;
        }

        // Recorded before the dialog request so the hide event can decide whether to resume.
        wasPaused = playerWidget.getCurrentVideoProvider().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused;
        // 标记不是从切换设备进入投屏
        MultiScreenMonitorHelper.setEnterMultiscreenFromSwitchDevices(false);
        EventParams params = EventParams.obtain();
        // Dialog type 5 goes to the window under the dialog-manager key through event 30030, and
        // the params are recycled once handleEvent returns.
        params.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, Integer.valueOf(5));
        window.handleEvent(30030, params, null);
        params.recycle();
    }

    @Override
    public boolean handEvent(final ImmersiveWindowContract.IImersiveWindowPresenter presenter, final STImmersiveWindow window, EventParams param) {
        // True for the early exits (no params, another card, missing player parts); false for
        // dialog show or hide and once casting or the dialog has been started.
        if (param == null) {
            return true;
        }

        // 弹窗显示，把视频暂停
        if (param.containsKey(EventParamsKey.MULTISCREEN_DIALOG_SHOW)) {
            pauseVideoForDialog(window);
            return false;
        }
        // 关闭弹窗，检查是否需要恢复视频播放
        if (param.containsKey(EventParamsKey.MULTISCREEN_DIALOG_HIDE)) {
            resumeVideoIfNeeded(window);
            return false;
        }

        // Without the keys, the article defaults to null and the portrait flag to false.
        Article article = param.get(EventParamsKey.ArticleKey, null);
        boolean isPortrait = param.get(EventParamsKey.CLICK_FROM_PORTRAIT, Boolean.FALSE);


        String curCardId = currentCardId(window);
        // A click on any card other than the one on screen is logged and ignored.
        if (!article.getId().equals(curCardId)) {
            STFeedsTraceUtils.info("HandleShareClickMultiscreenStrategy", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .addInvokeArgs("requestArticleId", article.getId())
                    .addInvokeArgs("currentCardId = ", curCardId)
                    .setMsg("不是同一个卡片,不弹投屏弹框 " + article.getId())
                    .build());
            return true;
        }

        ImmersiveBasePlayerWidget playerWidget = window.getImmersivePlayerWidget();
        if (playerWidget == null) {
            return true;
        }
        IVideoProvider currentVideoProvider = playerWidget.getCurrentVideoProvider();
        if (currentVideoProvider == null) {
            return true;
        }
        IVideoEnv videoEnv = currentVideoProvider.getVideoEnv();
        IVideoView videoView = currentVideoProvider.getVideoView();
        // Both branches below need the env's player data or media source, so a missing env, player
        // data or view stops here with a log.
        if (videoEnv == null || videoEnv.getPlayerData_2() == null || videoView == null) {
            STFeedsTraceUtils.info("HandleShareClickMultiscreenStrategy", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setMsg("handEvent player env is null")
                    .build());
            return true;
        }
        // The service gets new log and auth proxies on every click, before either branch calls
        // getLogProxy.
        FullscreenMultiScreenService.getInstance().init(new LogUploadProxy(), new AuthUrlProxy());
        // 有可用的缓存设备时，直接拉起投屏
        if (MultiScreenOneShotHelper.useCacheMultiScreenDevice()) {
            STFeedsTraceUtils.info("HandleShareClickMultiscreenStrategy", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setMsg("handEvent useCacheMultiScreenDevice")
                    .build());
            DeviceItem deviceItem = MultiScreenOneShotHelper.getCacheDeviceItem();
            // PlayerInfoData bundles the current playback position and the video duration; the
            // activity receives it with the widget's card data, the media source and the cached
            // device.
            PlayerInfoData playerInfoData = new PlayerInfoData(videoEnv.getPlayerData_2().getCurPosition(), VideoUtils.getVideoDuration(videoEnv));
            MultiscreenActivity.startMultiscreenActivity(window.getContext(), playerWidget.getCardData(), videoEnv.getMediaSource_2(), playerInfoData, deviceItem);
            // Both branches record the same stage track; only this one passes the device item.
            FullscreenMultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(videoEnv, "stage", "0", "1", "",deviceItem);
        } else {
            STFeedsTraceUtils.info("HandleShareClickMultiscreenStrategy", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setMsg("handEvent cache devices is empty")
                    .build());
            // A portrait click shows the dialog at once. Otherwise it is posted on ThreadManager
            // queue 2 with a delay of 300, reusing the view and env captured at click time.
            if (isPortrait) {
                showMultiscreenDialog(window, videoView, videoEnv);
            } else {
                // 非竖屏点击时延迟弹出投屏弹窗
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        showMultiscreenDialog(window, videoView, videoEnv);
                    }
                }, 300);
            }
            FullscreenMultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(videoEnv, "stage", "0", "1", "");
        }
        return false;
    }
}
