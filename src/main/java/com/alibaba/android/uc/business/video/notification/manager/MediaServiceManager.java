/*
 * Keeps a foreground service's media notification in sync with the shared media control service,
 * and turns notification button taps into playback commands. initPlayer registers this object as a
 * state listener and draws the first view. After that, each new item or state change schedules a
 * debounced redraw, and a missing item or state stops the service. Teardown runs through
 * releaseResources, reached either from release() or from the media service's onRelease callback.
 * It cancels pending delayed tasks, releases the notification, stops the service and unregisters
 * the listener.
 */
package com.alibaba.android.uc.business.video.notification.manager;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.video.bean.VideoNotificationBean;
import com.alibaba.android.uc.business.video.notification.IVideoNotificationStateCallback;
import com.alibaba.android.uc.business.video.notification.VideoNotificationManager;
import com.alibaba.android.uc.business.video.notification.VideoNotificationPlayerManager;
import com.alibaba.android.uc.business.video.notification.VideoNotificationStateCallback;
import com.alibaba.android.uc.business.video.notification.util.VideoNotificationTraceUtil;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.notification.utils.AbstractNotificationSafeClickListener;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.system.NotificationUtils;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MediaServiceManager implements IVideoServiceManager, IMediaStateChangeListener {

    /**
     * Owning service; set to null during teardown, after which stopService does nothing.
     */
    private Service service;
    VideoNotificationManager notificationManager;

    /**
     * Pending one-shot delayed tasks; each is replaced and disposed on reschedule so at most one
     * of each kind is outstanding.
     */
    private Disposable playNextTask, updateViewTask;
    private IVideoNotificationStateCallback stateCallback;
    private KeyguardManager keyguardManager;

    /**
     * Builds the notification with this class's click listener and a state callback, so every
     * button tap routes through createClickListener.
     */
    public MediaServiceManager(Service service) {
        this.service = service;
        this.stateCallback = new VideoNotificationStateCallback();
        this.notificationManager = new VideoNotificationManager(service, false);
        this.notificationManager.setOnClickListener(createClickListener());
        this.notificationManager.setNotificationStateCallback(stateCallback);
    }

    /**
     * Only cover and title vary per article; the subtitle is always empty.
     */
    private VideoNotificationBean buildVideoBean(Article article) {
        VideoNotificationBean bean = new VideoNotificationBean();
        bean.cover = getCoverUrl(article);
        bean.name = ArticleHelper.getArticleTitleV2(article);
        bean.subName = "";
        return bean;
    }

    /**
     * Debounces "next" taps: any still-pending task is disposed first, so taps at 0 ms and 200 ms
     * give one playNext at about 550 ms instead of two skips.
     */
    private void schedulePlayNext() {
        if (this.playNextTask != null && !this.playNextTask.isDisposed()) {
            this.playNextTask.dispose();
        }
        // interval(...).take(1) emits a single tick after 350 ms off the main thread; observeOn
        // moves playNext onto the main thread, where the toast and service calls run.
        this.playNextTask = Observable
            .interval(350, TimeUnit.MILLISECONDS)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    playNext(true);
                }
            });
    }

    /**
     * Same 350 ms debounce as schedulePlayNext, so bursts of callbacks redraw the notification
     * only once. For example, onNewPlay followed by onPlayStateChange 100 ms later yields a single
     * updateView.
     */
    private void scheduleUpdateView() {
        if (this.updateViewTask != null && !this.updateViewTask.isDisposed()) {
            this.updateViewTask.dispose();
        }
        this.updateViewTask = Observable
            .interval(350, TimeUnit.MILLISECONDS)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    updateView();
                }
            });
    }

    /**
     * Returns an empty string when the article is neither video nor audio, or when a video has no
     * cover thumbnail.
     */
    private String getCoverUrl(Article article) {
        String coverUrl = "";
        if (ArticleHelper.isVideoType(article)) {
            Thumbnail videoCover = STFeedsUtils.getVideoCover(article);
            coverUrl = (videoCover != null ? videoCover.getUrl() : coverUrl); //视频封面
        } else if (ArticleHelper.isAudioType(article)) {
            coverUrl = AudioHelper.getAudioCoverUrl(article); //音频封面
        }
        return coverUrl;
    }

    @NonNull
    private AbstractNotificationSafeClickListener createClickListener() {
        // Action strings are matched exactly; unknown actions fall through the switch and do
        // nothing.
        return new AbstractNotificationSafeClickListener() {
            @Override
            public void onSafeClick(String action) {
                switch (action) {
                    case "listen_video_action_play":
                        // The decision uses the state read before acting: Playing pauses,
                        // Completed replays, and anything else, including null, starts playback.
                        // The callback then reports this pre-tap state.
                        IState currentPlayState = Services.get(IMediaControlService.class).getCurrentPlayState();
                        if (currentPlayState == PlayerStateData.PlayStatus.Playing) {
                            pause();
                        } else if (currentPlayState == PlayerStateData.PlayStatus.Completed) {
                            replay();
                        }else {
                            start();
                        }
                        // Reporting is skipped when the state is null, even though start() has
                        // already been called.
                        if (stateCallback != null && currentPlayState != null) {
                            stateCallback.onClickBtn(action, currentPlayState.value(), "video");
                        }
                        break;
                    case "listen_video_action_close":
                        // The reported state comes from the notification player manager rather
                        // than the media control service, and is captured before anything is
                        // released.
                        IState playStatus = VideoNotificationPlayerManager.getInstance().getState();
                        if (stateCallback != null && playStatus != null) {
                            stateCallback.onClickBtn(action, playStatus.value(), "live");
                        }
                        // The media service is released first, then this manager. If the release
                        // also fires onRelease, releaseResources runs twice, and the second pass
                        // finds the service already null.
                        Services.get(IMediaControlService.class).release();
                        MediaServiceManager.this.release();
                        break;
                    case "listen_video_action_next":
                        // The click is reported immediately with the item playing at tap time,
                        // before the delayed skip changes it.
                        reportNextClick(Services.get(IMediaControlService.class).getCurrentPlayItem());
                        schedulePlayNext();
                        break;
                    case "listen_video_action_background":
                        if (isKeyguardLocked()) {
                            VideoNotificationTraceUtil.reportFireEyeLogs("锁屏状态下点击");
                        }
                        // The status bar is collapsed before the window opens, so the shade does
                        // not cover it.
                        NotificationUtils.collapseStatusBar(service);
                        ImmersiveJumpHelper.openListenVideoWindow();
                        break;
                }
            }
        };
    }

    /**
     * The KeyguardManager is looked up once from the application context and cached; a null lookup
     * is retried on the next call and treated as unlocked.
     */
    private boolean isKeyguardLocked() {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) Foundation.getApplication()
                .getApplicationContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        }
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            return true;
        }
        return false;
    }
 
    /**
     * With no notification manager nothing happens. When the media service has no current state or
     * item, there is nothing to show, so the foreground service is stopped instead.
     */
    private void updateView() {
        if (notificationManager != null) {
            IState state = Services.get(IMediaControlService.class).getCurrentPlayState();
            Article currentPlayItem = Services.get(IMediaControlService.class).getCurrentPlayItem();
            if (state != null && currentPlayItem != null) {
                this.notificationManager.updateView(buildVideoBean(currentPlayItem), state);
            } else {
                stopService();
            }
        }
    }


    /**
     * A configured tip takes priority; when it is null or empty, the bundled no-network string is
     * shown.
     */
    private void showNetworkError() {
        String errorText = TextUtils.isEmpty(ImmersiveAguaSwitcher.getImmersiveConfig().networkErrorTips) ?
            ResHelper.getString(R.string.st_no_network) : ImmersiveAguaSwitcher.getImmersiveConfig().networkErrorTips;
        ToastManager.getInstance().showToast(errorText, Toast.LENGTH_SHORT);
    }

    /**
     * stopForeground(true) also removes the notification before the service stops itself.
     */
    private void stopService() {
        if (service != null) {
            service.stopForeground(true);
            service.stopSelf();
            VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager stopService");
        }
    }

    /**
     * A null item sends no event; module and element positions are fixed at zero.
     */
    private void reportNextClick(Article item) {
        if (item == null) {
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("player_bg_mdl");
        clickEvent.setModulePosition("0");
        clickEvent.setElementPosition("0");
        clickEvent.setElement("play_bg_next_btn");
        clickEvent.setBizArgs(ArticleStatHelper.composeContentArgs(item, true));
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Pending tasks are cancelled first so no delayed playNext or updateView runs against a
     * torn-down notification or service.
     */
    private void releaseResources() {
        if (this.playNextTask != null && !this.playNextTask.isDisposed()) {
            this.playNextTask.dispose();
        }
        if (this.updateViewTask != null && !this.updateViewTask.isDisposed()) {
            this.updateViewTask.dispose();
        }

        if (this.notificationManager != null) {
            notificationManager.release();
        }
        // stopService must run before service is cleared, because it does nothing once service is
        // null.
        stopService();
        if (service != null) {
            service = null;
        }
        // Unregistering last stops further onNewPlay and onPlayStateChange callbacks from
        // scheduling new work.
        Services.get(IMediaControlService.class).unRegisterMediaStateChangeListener(this);
    }

    /**
     * Must be called before state callbacks are expected; the immediate updateView draws the
     * current state, or stops the service if nothing is playing.
     */
    @Override
    public void initPlayer() {
        Services.get(IMediaControlService.class).registerMediaStateChangeListener(this);
        updateView();
    }

    @Override
    public void onNewPlay(Article item) {
        VideoNotificationTraceUtil.reportFireEyeLogs("onNewPlay article===" + (item == null ? "null" : item.getTitle()));
        scheduleUpdateView();
    }

    @Override
    public void onPlayStateChange(IState preState, IState curState) {
        // Both states are dereferenced for the log line, so callers must pass non-null states.
        VideoNotificationTraceUtil.reportFireEyeLogs("onPlayStateChange preState==" + preState.value() + "  curState==" + curState.value());
        scheduleUpdateView();
    }

    @Override
    public void onRelease() {
        VideoNotificationTraceUtil.reportFireEyeLogs("onRelease");
        releaseResources();
    }

    public void pause() {
        Services.get(IMediaControlService.class).pause();
    }

    /**
     * Without a network connection, only a toast is shown and no command is sent; replay and start
     * follow the same check.
     */
    public void playNext(boolean reportNextPlayComplete) {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetworkError();
            return;
        }
        Services.get(IMediaControlService.class).playNext(reportNextPlayComplete, false);
    }

    @Override
    public void release() {
        releaseResources();
        VideoNotificationTraceUtil.reportFireEyeLogs("VideoServiceManager release");
    }

    public void replay() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetworkError();
            return;
        }
        Services.get(IMediaControlService.class).replay();
    }

    public void start() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetworkError();
            return;
        }
        Services.get(IMediaControlService.class).start(false);
    }
}
