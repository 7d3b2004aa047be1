/*
 * Drives a foreground service that shows a playback notification while the app is in the
 * background or the screen is locked, and stops that service whenever the notification should not
 * show. Three flags link the callbacks: audioFocusHeld is set by the player listener that
 * initPlayer installs, inBackground by the app-state callbacks, and liveRoomActive by
 * onEnterBackground; handleStateChanged reads all three on each player state change. Notification
 * button clicks come back through the listener built in createClickListener and become commands on
 * the VideoNotificationPlayerManager singleton. The constructor registers this object for
 * app-state events and release unregisters it.
 */
package com.alibaba.android.uc.business.video.notification;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.video.notification.util.VideoNotificationTraceUtil;
import com.alibaba.android.uc.business.video.notification.util.VideoNotificationUtils;
import com.calteno.open.audio.notification.utils.AbstractNotificationSafeClickListener;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.system.NotificationUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;

/**
 * @Description: 通知栏管理
 */
public class VideoServiceManager implements AppStateListener {

    private static final String TAG = "VideoServiceManager";

    VideoNotificationManager notificationManager;
    private static final String PLAY_STATUS_BIZTYPE = "live";

    /**
     * Starts true, so a notification may show before any focus event; cleared on permanent focus
     * loss and set again by notifyOnCallStart.
     */
    private boolean audioFocusHeld = true;
    private boolean inBackground = false;
    /**
     * Set from LiveRoomStatusAdapter.isLivingStatus in onEnterBackground and kept afterwards;
     * handleStateChanged stops the service when this is true but the player reports the live
     * status inactive.
     */
    private boolean liveRoomActive = false;

    private IVideoNotificationStateCallback stateCallback;
    private KeyguardManager keyguardManager;
    private Service service;

    /**
     * Wires the notification manager to the click listener and stateCallback, then registers for
     * app-state events, which release later undoes.
     */
    VideoServiceManager(Service service) {
        this.service = service;
        stateCallback = new VideoNotificationStateCallback();
        notificationManager = new VideoNotificationManager(service, true);
        notificationManager.setOnClickListener(createClickListener());
        notificationManager.setNotificationStateCallback(stateCallback);
        AppLifeCycleMonitor.registerAppStateListener(this);
    }

    @NonNull
    private AbstractNotificationSafeClickListener createClickListener() {
        return new AbstractNotificationSafeClickListener() {
            @Override
            public void onSafeClick(String action) {
                switch (action) {
                    // Close reports the current player state before stopping the service, but only
                    // when both the callback and the state are non-null.
                    case "video_action_close":
                        IState state = VideoNotificationPlayerManager.getInstance().getState();
                        if (stateCallback != null && state != null) {
                            stateCallback.onClickBtn(action, state.value(), PLAY_STATUS_BIZTYPE);
                        }
                        stopService();
                        break;
                    case "video_action_play":
                        // The state is read once before the command and that same value is
                        // reported, so the report carries the state the user tapped from: Playing
                        // pauses, Completed replays, and any other state, including null, starts
                        // playback; a null state is not reported.
                        IState currentState = VideoNotificationPlayerManager.getInstance().getState();
                        if (currentState == PlayerStateData.PlayStatus.Playing) {
                            pause();
                        } else if (currentState == PlayerStateData.PlayStatus.Completed) {
                            replay();
                        } else {
                            start();
                        }
                        if (stateCallback != null && currentState != null) {
                            stateCallback.onClickBtn(action, currentState.value(), PLAY_STATUS_BIZTYPE);
                        }
                        break;
                    case "video_action_background":
                        if (isScreenLocked()){
                            VideoNotificationTraceUtil.reportFireEyeLogs("锁屏状态下点击");
                        }
                        // Collapses the status-bar shade, then passes the original jump URL and a
                        // bundle built from the current article to the callback to open the
                        // content.
                        NotificationUtils.collapseStatusBar(service);
                        if (stateCallback != null) {
                            Article article = VideoNotificationPlayerManager.getInstance().getArticle();
                            stateCallback.onClickContent(service,
                                    VideoNotificationPlayerManager.getInstance().getOriginJumpUrl(),
                                    VideoNotificationUtils.getJumpBundle(article));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Only the type of currState is checked; the notification is rebuilt with the state read from
     * the singleton. Example: backgrounded, focus held, not floating, current player on top,
     * liveRoomActive false and currState a PlayStatus gives an updateView; the same case while
     * floating stops the service instead.
     */
    private void handleStateChanged(Class<? extends IState> stateClass, @Nullable IState previousState, IState currState) {
        IState state = VideoNotificationPlayerManager.getInstance().getState();
        boolean isFloating = VideoNotificationPlayerManager.getInstance().isFloatingModelStatus();
        boolean isTop = VideoNotificationPlayerManager.getInstance().checkIsCurrentPlayer();
        boolean isLiveActive = VideoNotificationPlayerManager.getInstance().isLiveStatusActive();

        boolean statusActive;
        statusActive = VideoNotificationPlayerManager.getInstance().checkCanShowNotification();
        if (statusActive) {
            VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager handleStateChanged isFloating="
                    + isFloating + ",isTop=" + isTop + ",state=" + (state == PlayerStateData.PlayStatus.Prepare
                    || state == PlayerStateData.PlayStatus.Playing) + ", liveActive=" + isLiveActive
                    + ",mAudioFocus=" + audioFocusHeld + ",isBackground=" + inBackground);
            // With focus lost, or in the foreground with the screen unlocked, nothing changes
            // here; stopping in those cases comes from the focus-loss and foreground callbacks.
            if (audioFocusHeld && (inBackground || isScreenLocked())) {
                if (isFloating || !isTop) {
                    stopService();
                    return;
                }
                if (liveRoomActive && !isLiveActive) {
                    stopService();
                    return;
                }

                if (currState instanceof PlayerStateData.PlayStatus) {
                    VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager handleStateChanged="
                            + (state != null ? ((PlayerStateData.PlayStatus) state).name() : "") + "curState=" + ((PlayerStateData.PlayStatus) currState).name());
                    notificationManager.updateView(VideoNotificationUtils.buildVideoNotificationBean(VideoNotificationPlayerManager.getInstance().getArticle()), state);
                }
            }
        } else {
            stopService();
        }
    }

    /**
     * The KeyguardManager is fetched lazily from the application context and cached; if it cannot
     * be obtained the screen counts as unlocked.
     */
    private boolean isScreenLocked() {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) Foundation.getApplication().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        }
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * stopForeground(true) removes the notification together with the foreground state before
     * stopSelf ends the service; once release has nulled service this does nothing.
     */
    private void stopService() {
        if (service != null) {
            service.stopForeground(true);
            service.stopSelf();
            VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager stopService");
        }
    }

    public void initPlayer() {
        // Until this listener is installed on the singleton, handleStateChanged receives no state
        // changes and the focus flag is never updated.
        VideoNotificationPlayerManager.getInstance().setPlayerListener(new VideoNotificationPlayerListener() {
            @Override
            public void notifyOnCallStart() {
                audioFocusHeld = true;
            }

            @Override
            public void notifyStateChanged(Class<? extends IState> stateClass, @Nullable IState previousState, IState currState) {
                handleStateChanged(stateClass, previousState, currState);
            }

            @Override
            public void onAudioFocusLoss(boolean canDuck) {
                VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager onAudioFocusLoss");
                // Permanent focus loss blocks later updates, since handleStateChanged and
                // onEnterBackground both check the flag, and also removes any notification now.
                audioFocusHeld = false;
                // 获取不到音频焦点 不显示通知
                stopService();
            }

            @Override
            public void onAudioFocusLossTransient() {
                String tag = TAG;
            }
        });
    }

    @Override
    public void onEnterBackground() {
        // Set first so the log line and any later handleStateChanged see the app as backgrounded
        // even when this method returns early.
        inBackground = true;
        boolean isFloating = VideoNotificationPlayerManager.getInstance().isFloatingModelStatus();
        IState state = VideoNotificationPlayerManager.getInstance().getState();
        boolean isTop = VideoNotificationPlayerManager.getInstance().checkIsCurrentPlayer();
        boolean isLiveActive = VideoNotificationPlayerManager.getInstance().isLiveStatusActive();
        boolean isInMultiScreening = VideoNotificationPlayerManager.getInstance().isInMultiScreening();
        VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager onEnterBackground" + " isFloating=" + isFloating
                + ",isTop=" + isTop + ",state=" + (state == PlayerStateData.PlayStatus.Prepare
                || state == PlayerStateData.PlayStatus.Playing) + ",liveActive=" + isLiveActive +
                ",mAudioFocus=" + audioFocusHeld + ",isBackground=" + inBackground +
                ",isInMultiScreening=" + isInMultiScreening);
        boolean statusActive = VideoNotificationPlayerManager.getInstance().checkCanShowNotification();
        if (statusActive) {
            boolean coveredByHsWeb = VideoNotificationPlayerManager.getInstance().checkIsCoveredByHsWeb();
            VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager onEnterBackground isCoveredByHsWeb = " + coveredByHsWeb);
            // A floating player ends here, as does a player that is not on top unless a HsWeb page
            // covers it; these early returns leave a running service as it is.
            if (isFloating || (!isTop && !coveredByHsWeb)) {
                return;
            }
            // Recorded before the live-active check so that handleStateChanged can later stop the
            // service once a living room goes inactive.
            liveRoomActive = LiveRoomStatusAdapter.isLivingStatus(VideoNotificationPlayerManager.getInstance().getCurrentStatus());
            if (!isLiveActive) {
                return;
            }
            if(isInMultiScreening){
                // 多屏播放，不显示通知栏
                return;
            }
            // Reached only when a notification may show: resumes LiveRoomStatusService, then posts
            // the notification if focus is held.
            LiveRoomStatusService.instance().resume();

            if (audioFocusHeld) {
                notificationManager.updateView(VideoNotificationUtils.buildVideoNotificationBean(VideoNotificationPlayerManager.getInstance().getArticle()), state);
            }

        } else {
            stopService();
        }
    }

    @Override
    public void onEnterForeground() {
        VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager onEnterForeground");
        // The notification is only wanted while in the background, so returning to the foreground
        // always stops the service.
        inBackground = false;
        stopService();
    }

    public void pause() {
        VideoNotificationPlayerManager.getInstance().pause();
    }

    /**
     * The notification manager is released and the service stopped while service is still set;
     * service is then dropped so later stopService calls do nothing, and the app-state listener
     * from the constructor is removed.
     */
    public void release() {
        notificationManager.release();
        stopService();
        if (service != null) {
            service = null;
        }
        AppLifeCycleMonitor.unregisterAppStateListener(this);
        VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager release");
    }

    public void replay() {
        VideoNotificationPlayerManager.getInstance().replay();
    }

    public void start() {
        VideoNotificationPlayerManager.getInstance().start();
    }

    public void stop() {
        VideoNotificationPlayerManager.getInstance().stop();
    }
}
