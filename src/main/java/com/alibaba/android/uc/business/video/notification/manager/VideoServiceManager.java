/*
 * Keeps a media notification, owned by a foreground Service, for video or live-room playback that
 * goes on while the app is in the background. The constructor wires the notification manager to a
 * click listener and a state callback and registers for app foreground and background events;
 * initPlayer must then be called so that player events reach handleStateChanged. On background
 * entry and on each player state change, the code reads the player singleton's floating,
 * current-player, live and playing status, plus the audio focus flag and the screen lock. From
 * these it either refreshes the notification or stops the service, and foreground entry stops it.
 * The three boolean fields carry state between these callbacks, and release undoes the setup.
 */
package com.alibaba.android.uc.business.video.notification.manager;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.video.notification.IVideoNotificationStateCallback;
import com.alibaba.android.uc.business.video.notification.VideoNotificationManager;
import com.alibaba.android.uc.business.video.notification.VideoNotificationPlayerListener;
import com.alibaba.android.uc.business.video.notification.VideoNotificationPlayerManager;
import com.alibaba.android.uc.business.video.notification.VideoNotificationStateCallback;
import com.alibaba.android.uc.business.video.notification.util.VideoNotificationTraceUtil;
import com.alibaba.android.uc.business.video.notification.util.VideoNotificationUtils;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.calteno.open.audio.notification.utils.AbstractNotificationSafeClickListener;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.system.NotificationUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;

public class VideoServiceManager implements AppStateListener, IVideoServiceManager {

    /** @noinspection all*/
    private static final String TAG = "VideoServiceManager";

    /**
     * Receives every view refresh made here and is released first in release.
     */
    VideoNotificationManager notificationManager;

    private IVideoNotificationStateCallback stateCallback;

    private Service service;

    private KeyguardManager keyguardManager;

    /**
     * Starts true; a full focus loss clears it and notifyOnCallStart sets it again. While it is
     * false, no player state change or background entry refreshes the notification.
     */
    private boolean hasAudioFocus = true;
    /**
     * Lets handleStateChanged tell whether the app is hidden. It is set on background entry and
     * cleared on foreground entry.
     */
    private boolean inBackground = false;

    /**
     * Captured on background entry that passes the floating and current-player check.
     * handleStateChanged later stops the service when this is true but the live status is no
     * longer active.
     */
    private boolean isLiveRoomLiving = false;

    /**
     * Registers this object with the app lifecycle monitor; only release unregisters it.
     */
    public VideoServiceManager(Service service) {
        this.service = service;
        this.stateCallback = new VideoNotificationStateCallback();

        notificationManager = new VideoNotificationManager(service, true);
        notificationManager.setOnClickListener(createSafeClickListener());
        notificationManager.setNotificationStateCallback(stateCallback);

        AppLifeCycleMonitor.registerAppStateListener(this);
    }

    @NonNull
    private AbstractNotificationSafeClickListener createSafeClickListener() {
        return new AbstractNotificationSafeClickListener() {

            @Override
            public void onSafeClick(String action) {
                // Dispatches on the action string the notification sends; unknown actions are
                // ignored.
                switch (action) {
                    case "video_action_close":
                        // The state is read and reported before stop() runs, so the callback sees
                        // the state from before the click rather than the stopped one.
                        IState curState = VideoNotificationPlayerManager.getInstance().getState();

                        if (stateCallback != null && curState != null) {
                            stateCallback.onClickBtn(action,
                                    curState.value(),
                                    "live");
                        }
                        VideoServiceManager.this.stop();
                        stopService();
                        break;
                    case "video_action_play":
                        IState state = VideoNotificationPlayerManager.getInstance().getState();
                        // Toggles playback: Playing pauses, Completed replays, and any other
                        // state, including null, starts. The callback below gets the state from
                        // before the toggle and is skipped when that state is null.
                        if (state == PlayerStateData.PlayStatus.Playing) {
                            VideoServiceManager.this.pause();
                        } else if (state == PlayerStateData.PlayStatus.Completed) {
                            VideoServiceManager.this.replay();
                        } else {
                            VideoServiceManager.this.start();
                        }

                        if (stateCallback != null && state != null) {
                            stateCallback.onClickBtn(action,
                                    state.value(),
                                    "live");
                        }
                        break;
                    case "video_action_background":
                        // A click while the keyguard is locked is only logged, then handled the
                        // same as any other click.
                        if (isScreenLocked()) {
                            VideoNotificationTraceUtil.reportFireEyeLogs("锁屏状态下点击");
                        }
                        // Collapses the status bar before the content click opens the jump URL
                        // with the article's bundle.
                        NotificationUtils.collapseStatusBar(service);
                        if (stateCallback != null) {
                            Article article = VideoNotificationPlayerManager.getInstance().getArticle();
                            stateCallback.onClickContent(service
                                    , VideoNotificationPlayerManager.getInstance().getOriginJumpUrl()
                                    , VideoNotificationUtils.getJumpBundle(article));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void handleStateChanged(Class<? extends IState> phase, IState state, IState curState) {
        // This freshly read state, not the curState argument, is what updateView shows. The
        // argument only gates the refresh through its type and is logged.
        IState _curState = VideoNotificationPlayerManager.getInstance().getState();
        boolean floating = VideoNotificationPlayerManager.getInstance().isFloatingModelStatus();
        boolean isCurrent = VideoNotificationPlayerManager.getInstance().checkIsCurrentPlayer();
        boolean active = VideoNotificationPlayerManager.getInstance().isLiveStatusActive();
        
        if (VideoNotificationPlayerManager.getInstance().checkCanShowNotification()) {
            VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager handleStateChanged"
                    + " isFloating=" + floating
                    + ",isTop=" + isCurrent
                    + ",state=" + (_curState == PlayerStateData.PlayStatus.Prepare
                    || _curState == PlayerStateData.PlayStatus.Playing)
                    + ", liveActive=" + active
                    + ",mAudioFocus=" + hasAudioFocus
                    + ",isBackground=" + inBackground);
            // Nothing changes unless focus is held and the app is backgrounded or the screen is
            // locked. In the foreground, or without focus, the notification is left as it is.
            if (hasAudioFocus && (inBackground || isScreenLocked())) {
                // A floating player, or one that is not the current player, must not keep the
                // notification, so the service stops.
                if (floating || !isCurrent) {
                    stopService();
                    return;
                }

                // Example: a live room was living at background entry and its status later becomes
                // inactive, so the notification is removed.
                if (isLiveRoomLiving && !active) {
                    stopService();
                    return;
                }

                if (curState instanceof PlayerStateData.PlayStatus) {
                    VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager handleStateChanged="
                            + (_curState != null ? ((PlayerStateData.PlayStatus) _curState).name() : "")
                            + "curState=" + ((PlayerStateData.PlayStatus) curState).name());
                    notificationManager.updateView(VideoNotificationUtils.buildVideoNotificationBean(VideoNotificationPlayerManager.getInstance().getArticle()), _curState);
                }
            }
        } else {
            // When the player singleton says no notification may be shown, the service stops
            // whatever the other flags are.
            stopService();
        }
    }

    /**
     * Fetches the KeyguardManager from the application context once and caches it. It returns
     * false if the system service is unavailable.
     */
    private boolean isScreenLocked() {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) Foundation.getApplication().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            return true;
        }
        return false;
    }


    /**
     * stopForeground(true) also removes the notification. The call does nothing once release has
     * cleared the service reference.
     */
    private void stopService() {
        if (service != null) {
            service.stopForeground(true);
            service.stopSelf();
            VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager stopService");
        }
    }

    @Override
    public void initPlayer() {
        // Installs this manager's listener on the singleton player manager, so player events from
        // then on reach handleStateChanged.
        VideoNotificationPlayerManager.getInstance().setPlayerListener(new VideoNotificationPlayerListener() {
            @Override
            public void notifyStateChanged(Class<? extends IState> phase, IState state, IState curState) {
                handleStateChanged(phase, state, curState);
            }

            @Override
            public void notifyOnCallStart() {
                hasAudioFocus = true;
            }

            @Override
            public void onAudioFocusLoss(boolean canDuck) {
                VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager onAudioFocusLoss");
                // A full loss clears the flag and stops the service at once, so refreshes stay off
                // until notifyOnCallStart.
                hasAudioFocus = false;
                stopService();
            }

            @Override
            public void onAudioFocusLossTransient() {
                // A transient loss leaves the notification as it is.
            }
        });
    }

    @Override
    public void onEnterBackground() {
        // The flag is set before any early return, so handleStateChanged treats the app as
        // backgrounded even when this entry shows nothing.
        inBackground = true;
        boolean floating = VideoNotificationPlayerManager.getInstance().isFloatingModelStatus();
        IState state = VideoNotificationPlayerManager.getInstance().getState();
        boolean isCurrent = VideoNotificationPlayerManager.getInstance().checkIsCurrentPlayer();
        boolean active = VideoNotificationPlayerManager.getInstance().isLiveStatusActive();
        boolean inAct2Activity = VideoNotificationPlayerManager.getInstance().isInMultiScreening();
        VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager onEnterBackground isFloating=" + floating
                + ",isTop=" + isCurrent
                + ",state=" + (state == PlayerStateData.PlayStatus.Prepare || state == PlayerStateData.PlayStatus.Playing)
                + ",liveActive=" + active
                + ",mAudioFocus=" + hasAudioFocus
                + ",isBackground=" + inBackground
                + ",isInMultiScreening=" + inAct2Activity);
        if (VideoNotificationPlayerManager.getInstance().checkCanShowNotification()) {
            boolean isCoveredByHsWeb = VideoNotificationPlayerManager.getInstance().checkIsCoveredByHsWeb();
            VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager onEnterBackground isCoveredByHsWeb = " + isCoveredByHsWeb);
            // Example: floating false, isCurrent false and isCoveredByHsWeb true goes on; floating
            // true leaves without touching the service or notification.
            if (floating || (!isCurrent && !isCoveredByHsWeb)) {
                return;
            }
            // Records the live-room status for handleStateChanged before the active and
            // multi-screen exits can return.
            if (LiveRoomStatusAdapter.isLivingStatus(VideoNotificationPlayerManager.getInstance().getCurrentStatus())) {
                isLiveRoomLiving = true;
            } else {
                isLiveRoomLiving = false;
            }
            // An inactive live status or multi-screen mode leaves the service and notification
            // untouched.
            if (!active) {
                return;
            }
            if (inAct2Activity) {
                return;
            }
            // The live-room status service is resumed before the refresh, and the refresh happens
            // only while audio focus is held.
            LiveRoomStatusService.instance().resume();
            if (hasAudioFocus) {
                notificationManager.updateView(VideoNotificationUtils.buildVideoNotificationBean(VideoNotificationPlayerManager.getInstance().getArticle()), state);
            }

            // When playback is still running, the media control service drops its own foreground
            // service binding.
            if (VideoNotificationPlayerManager.getInstance().isPlaying()) {
                Services.get(IMediaControlService.class).unBindForegroundService();
            }
        } else {
            stopService();
        }
    }

    @Override
    public void onEnterForeground() {
        VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager onEnterForeground");
        // The flag is cleared before stopping, so later player state changes in the foreground are
        // ignored.
        inBackground = false;
        stopService();
    }

    /**
     * Each playback control delegates to the shared player manager singleton.
     */
    public void pause() {
        VideoNotificationPlayerManager.getInstance().pause();
    }

    @Override
    public void release() {
        // The notification is released before the service stops, and the service reference is
        // cleared after stopService has used it.
        notificationManager.release();
        stopService();

        // Once cleared, the notification clicks and lifecycle callbacks cannot stop the service
        // any more.
        if (service != null) {
            service = null;
        }
        // Unregistering stops further onEnterBackground and onEnterForeground calls on this
        // released instance.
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
