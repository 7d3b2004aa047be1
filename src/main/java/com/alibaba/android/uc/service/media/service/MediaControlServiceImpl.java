/*
 * Coordinates one background-listening video player. It holds at most one IMediaPlayerCore,
 * forwards playback commands and queries to it, and returns neutral defaults while none exists. To
 * play a chosen article, the code stops the current item, reuses or creates a video provider
 * carrying a background layer of function controllers, binds the article, builds the view,
 * switches to a float form and plays. Player callbacks are built lazily as cached listener objects
 * and fanned out to the state and data listeners that other code registers. Next-item choice
 * consults the play-list manager singleton, its cycle mode and the timed-shutdown manager, and
 * release(boolean) tears all of this down and resets the shared play list.
 */
package com.alibaba.android.uc.service.media.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.video.notification.util.ListenVideoNotificationServiceHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.media.MediaFloatingServiceHelper;
import com.alibaba.android.uc.service.floating.media.service.IMediaFloatingService;
import com.alibaba.android.uc.service.media.IMediaPlayerCore;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.VideoPlayerCore;
import com.alibaba.android.uc.service.media.playlist.CycleMode;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.plugins.VideoPlayStatController;
import com.alibaba.android.uc.service.media.timer.MediaTimedShutdownManager;
import com.alibaba.android.uc.service.video.controller.VideoViewAttributeController;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.bean.PlayerScene;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.controller.function.AuthTimeoutController;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.DowngradeController;
import com.calteno.open.video.controller.function.DynamicBufferExpendController;
import com.calteno.open.video.controller.function.ErrorRetryController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.RecordReadStateController;
import com.calteno.open.video.controller.function.ReusePlayerPositionController;
import com.calteno.open.video.controller.function.ReusePlayerPositionNewController;
import com.calteno.open.video.controller.function.SeekController;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mutable playback state here is not synchronized. The two listener lists are CopyOnWriteArrayList
 * instances, so dispatch loops iterate a snapshot even if a listener registers or unregisters
 * during a callback.
 */
public class MediaControlServiceImpl extends BaseSTServiceWrapper implements IMediaControlService {

    /**
     * Static hook checked at the top of every method. When AndroidInstantRuntime.support accepts
     * it for the method's key, the arguments go to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Replaced by createNewVideoProvider and set to null by release(boolean). Most methods
     * null-check it and then do nothing or return null or false. isPlayingOnBg instead returns
     * true.
     */
    private IMediaPlayerCore mediaPlayerCore;
    /**
     * Created on first registration. It is cleared and set back to null at the end of
     * release(boolean), so state listeners must register again after a release.
     */
    private List<IMediaStateChangeListener> stateChangeListeners;
    /**
     * Created on first registration. Unlike the state listener list, release does not clear it.
     */
    private List<IMediaDataChangeListener> dataChangeListeners;
    /**
     * Filled with the helper singleton on the first bindNotificationService. Until then
     * unbindNotificationService does nothing.
     */
    private ListenVideoNotificationServiceHelper notificationHelper;
    /**
     * Last form stored by switchPlayerForm, used only to detect changes. It is null before the
     * first switch and again after release, so the next switch always counts as a change.
     */
    private PlayerStateData.BizExpandStatus playerForm;
    /**
     * Requested playback rate. It is stored even when no video view exists to apply it to, and
     * applySpeed reapplies it after each play.
     */
    private float speed = 1f;
    // how many mobile network tips were shown, per scene
    private SparseArray<Integer> mobileTipsCounts = new SparseArray<>();

    /**
     * Callback objects built once by their getters. registerListeners and unregisterListeners
     * therefore pass the very same instances to the core.
     */
    private StateChangedListener playerStateListener;
    private PlayerCallBack.PositionListener positionListener;
    private PlayerCallBack.PlayTimeListener playTimeListener;
    private PlayerCallBack.PlayStateChangedListener playStateListener;
    private PlayerCallBack.NetTipsListener netTipsListener;
    private VoiceAdditionHelper.VoiceAdditionStateChange voiceAdditionListener;
    /**
     * Article treated as the one playing. play, preBindArticle, reusePlay and syncPlayer copy it
     * from boundArticle, and next-item logic compares it by id.
     */
    private Article playItem;
    /**
     * Last article actually handed to the core. bindArticle sets it only when both a core and a
     * non-null article exist.
     */
    private Article boundArticle;

    /**
     * Tag placed on the controller container. findVideoView searches the Background layer for this
     * tag to reach the same controllers again.
     */
    public static final String VIDEO_VIEW_TAG = "video_view";

    /**
     * Sends each position and duration update to every registered state listener. Nothing happens
     * before the first listener registers.
     */
    private void dispatchPosition(int position, int duration) {
        IpChange ipChange = $ipChange;
        // The same pattern opens every method: a supported key boxes the arguments into an Object
        // array, with this first, and hands them to ipc$dispatch.
        if (AndroidInstantRuntime.support(ipChange, "96742")) {
            ipChange.ipc$dispatch("96742", new Object[]{this, Integer.valueOf(position), Integer.valueOf(duration)});
        } else if (this.stateChangeListeners != null) {
            for (IMediaStateChangeListener listener : this.stateChangeListeners) {
                listener.onPlayerPositionListener(position, duration);
            }
        }
    }

    /**
     * Unlike the other dispatchers, this one reports to the current provider's player callback
     * rather than to the state listeners. Nothing is reported while there is no provider or
     * callback.
     */
    private void dispatchPlayerFormChange(PlayerStateData.BizExpandStatus oldChange, PlayerStateData.BizExpandStatus newChange) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96743")) {
            ipChange.ipc$dispatch("96743", new Object[]{this, oldChange, newChange});
            return;
        }
        IVideoProvider videoProvider = getCurrentVideoProvider();
        if (videoProvider != null && videoProvider.getPlayerCallBack() != null) {
            videoProvider.getPlayerCallBack().notifyPlayerFormChange(oldChange, newChange);
        }
    }

    /**
     * Forwards the pair from the play-time callback unchanged to every state listener.
     */
    private void dispatchRealPlayPosition(long positionTime, long shiftTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96744")) {
            ipChange.ipc$dispatch("96744", new Object[]{this, Long.valueOf(positionTime), Long.valueOf(shiftTime)});
        } else if (this.stateChangeListeners != null) {
            for (IMediaStateChangeListener listener : this.stateChangeListeners) {
                listener.onRealPlayPositionListener(positionTime, shiftTime);
            }
        }
    }

    /**
     * release calls this before stopping and discarding the core, so listeners are notified while
     * mediaPlayerCore is still set.
     */
    private void dispatchRelease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96745")) {
            ipChange.ipc$dispatch("96745", new Object[]{this});
        } else if (this.stateChangeListeners != null) {
            for (IMediaStateChangeListener listener : this.stateChangeListeners) {
                listener.onRelease();
            }
        }
    }

    /**
     * Plays one given article, stopping the current item first. If there is no provider, for
     * instance after release, a new one is obtained through
     * Services.get(IMediaControlService.class). It is given the background controller layer before
     * startPlayback runs.
     */
    private void playAppointArticle(Article bindArticle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96749")) {
            ipChange.ipc$dispatch("96749", new Object[]{this, bindArticle});
            return;
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.playAppointItem article" + (bindArticle == null ? "null" : bindArticle.getTitle() + "==" + bindArticle.getId()));
        // Stopping before binding keeps the old item from playing on while the new article is
        // bound to the same core.
        stop();
        IVideoProvider videoProvider = getCurrentVideoProvider();
        if (videoProvider == null) {
            videoProvider = Services.get(IMediaControlService.class).createNewVideoProvider();
            addBackgroundView(createControllerLayout(videoProvider, bindArticle), videoProvider);
        }
        startPlayback(videoProvider, bindArticle);
    }

    /**
     * Does nothing unless the provider is non-null and ArticleHelper.isValidMediaData accepts the
     * article. Any throwable is reported and swallowed, so callers get no failure signal.
     */
    private void startPlayback(IVideoProvider videoProvider, Article bindArticle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96750")) {
            ipChange.ipc$dispatch("96750", new Object[]{this, videoProvider, bindArticle});
        } else if (videoProvider != null && ArticleHelper.isValidMediaData(bindArticle)) {
            try {
                MediaTrackerHelper.reportLog("MediaControlServiceImpl.playAppointItem article" + (bindArticle == null ? "null" : bindArticle.getTitle() + "==" + bindArticle.getId()));
                // The steps run in a fixed order. The article is bound before the view is built
                // for the last window context code, and the form switch and play then act on that
                // view.
                bindArticle(bindArticle);
                buildVideoView(MediaPlayListManager.getInstance().getLastWindowContextCode(), null);
                // Picks FloatPlayBackground while the app is in the background and FloatModel
                // otherwise. switchPlayerForm may then run handleFloatModelSwitch.
                switchPlayerForm(AppLifeCycleMonitor.isBackground() ? PlayerStateData.BizExpandStatus.FloatPlayBackground : PlayerStateData.BizExpandStatus.FloatModel);
                // needPlayOnBg=true makes handlePlay bind the notification service, notify the
                // floating service, register callbacks and set the listen scene. It also promotes
                // the just-bound article to playItem.
                play(true);
            } catch (Throwable e) {
                AssertUtil.fail(e);
                MediaTrackerHelper.reportError("MediaControlServiceImpl.playAppointItem" + e.getMessage());
            }
        }
    }

    /**
     * Acts only on the CommonModel to FloatModel change. When switchPlayerForm calls this,
     * playerForm still holds the old form.
     */
    private void handleFloatModelSwitch(PlayerStateData.BizExpandStatus newForm) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96752")) {
            ipChange.ipc$dispatch("96752", new Object[]{this, newForm});
            return;
        }
        IVideoProvider videoProvider = getCurrentVideoProvider();
        if (videoProvider != null) {
            try {
                if (newForm == PlayerStateData.BizExpandStatus.FloatModel && this.playerForm == PlayerStateData.BizExpandStatus.CommonModel) {
                    AbstractCardData bindArticle = this.mediaPlayerCore.getBindArticle();
                    // If the core's bound article and the current play item differ by id, that
                    // play item is played from scratch. Otherwise, with the memory-leak switch on,
                    // every function controller is released and a fresh controller layer is
                    // attached to the same provider.
                    if (bindArticle != null && getCurrentPlayItem() != null && !TextUtils.equals(bindArticle.getId(), getCurrentPlayItem().getId())) {
                        // This re-enters switchPlayerForm through startPlayback while playerForm
                        // still reads CommonModel. The nested call therefore does its own
                        // form-change dispatch and stores the form before this outer call
                        // finishes.
                        playAppointArticle(this.playItem);
                    } else if (ImmersiveAguaSwitcher.enableFixMemoryLeak()) {
                        removeFunctionControllers(true);
                        addBackgroundView(createControllerLayout(videoProvider, getCurrentPlayItem()), videoProvider);
                    }
                }
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }
        }
    }

    /**
     * Attaches the four cached player callbacks and the extended-status listener to the current
     * core, and the voice-addition listener to its helper singleton. Core registrations are
     * skipped silently when no core exists. unregisterListeners mirrors this list and must change
     * with it.
     */
    private void registerListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96753")) {
            ipChange.ipc$dispatch("96753", new Object[]{this});
            return;
        }
        registerListener(PlayerCallBack.PositionListener.class, getPositionListener());
        registerListener(PlayerCallBack.PlayStateChangedListener.class, getPlayStateListener());
        registerListener(PlayerCallBack.PlayTimeListener.class, getPlayTimeListener());
        registerListener(PlayerCallBack.NetTipsListener.class, getNetTipsListener());
        registerPlayerStateListener(PlayerStateData.PlayExtendStatus.class, getPlayerStateListener());
        VoiceAdditionHelper.getInstance().registerVoiceAdditionStateChangeListener(getVoiceAdditionListener());
    }

    /**
     * Null-guarded pass-through to the core. Within this class it registers only the
     * PlayExtendStatus listener.
     */
    private void registerPlayerStateListener(Class<? extends IState> clazz, StateChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96757")) {
            ipChange.ipc$dispatch("96757", new Object[]{this, clazz, listener});
            return;
        }
        IMediaPlayerCore iMediaPlayerCore = this.mediaPlayerCore;
        if (iMediaPlayerCore != null) {
            iMediaPlayerCore.registerPlayerStateChangeListener(clazz, listener);
        }
    }

    /**
     * Marks the provider's video view with the listen scene. It is skipped when the provider or
     * the view is missing.
     */
    private void applyListenScene(IVideoProvider videoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96762")) {
            ipChange.ipc$dispatch("96762", new Object[]{this, videoProvider});
        } else if (videoProvider != null) {
            IVideoView videoView = videoProvider.getVideoView();
            if (videoView != null) {
                videoView.setPlayerScene(PlayerScene.PLAYER_SCENE_LISTEN);
            }
        }
    }

    /**
     * Runs on the player's net-tip callback. It acts only when a core exists, net toast tips are
     * enabled by config and the device is on a mobile network.
     */
    private void handleNetTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96764")) {
            ipChange.ipc$dispatch("96764", new Object[]{this});
        } else if (this.mediaPlayerCore != null && VideoAguaConfigHelper.getShowNetToastTips() && NetworkUtil.isMobileNetwork()) {
            IVideoProvider videoProvider = getCurrentVideoProvider();
            if (videoProvider != null) {
                IVideoEnv videoEnv = videoProvider.getVideoEnv();
                if (videoEnv != null && videoEnv.getStateManager() != null && videoEnv.getDependentContext() != null) {
                    // When VideoUtils reports that mobile playback would be interrupted, net
                    // auto-play is switched on and a toast is shown. The toast duration argument
                    // is 1 when the long-time config is set and 0 otherwise.
                    if (VideoUtils.shouldMobileNetworkInterrupted(videoEnv)) {
                        if (videoEnv.getDependentContext().getExternalSetting() != null) {
                            videoEnv.getDependentContext().getExternalSetting().setNetAutoPlay(true);
                        }
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_player_mobile_network_toast), VideoAguaConfigHelper.isShowNetToastTipsLongTime() ? 1 : 0);
                    }
                    // Whenever the env has a state manager and a dependent context, the extended
                    // status is reset to None. This clears the NetTips state even when no toast
                    // was shown.
                    videoEnv.getStateManager().switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
                }
            }
        }
    }

    /**
     * Shared tail of play and syncPlayer. The background setup runs only for needPlayOnBg. Then
     * state listeners get onNewPlay and the stored speed is reapplied, in that order.
     */
    private void handlePlay(boolean needPlayOnBg, Article lastPlayItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96767")) {
            ipChange.ipc$dispatch("96767", new Object[]{this, Boolean.valueOf(needPlayOnBg), lastPlayItem});
            return;
        }
        if (needPlayOnBg) {
            prepareNewPlay();
        }
        dispatchNewPlay(lastPlayItem);
        applySpeed();
    }

    /**
     * True only when the core reports page-list listening and the top activity exists and is
     * finishing. The completion callback uses it as a second reason to auto-advance.
     */
    private boolean isPlayingAndActivityFinishing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96771")) {
            return ((Boolean) ipChange.ipc$dispatch("96771", new Object[]{this})).booleanValue();
        }
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        return isPlayingByPageList() && topActivity != null && topActivity.isFinishing();
    }

    /**
     * Safe to call before any bind, because a null helper is skipped.
     */
    private void unbindNotificationService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96773")) {
            ipChange.ipc$dispatch("96773", new Object[]{this});
            return;
        }
        ListenVideoNotificationServiceHelper listenVideoNotificationServiceHelper = this.notificationHelper;
        if (listenVideoNotificationServiceHelper != null) {
            this.notificationHelper.unbindService();
        }
    }

    /**
     * Must run while the old core is still set, because every unregister call goes through
     * mediaPlayerCore. createNewVideoProvider and syncPlayer call it before they swap the core.
     */
    private void unregisterListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96774")) {
            ipChange.ipc$dispatch("96774", new Object[]{this});
            return;
        }
        unRegisterListener(PlayerCallBack.PositionListener.class, getPositionListener());
        unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, getPlayStateListener());
        unRegisterListener(PlayerCallBack.PlayTimeListener.class, getPlayTimeListener());
        unRegisterListener(PlayerCallBack.NetTipsListener.class, getNetTipsListener());
        unRegisterPlayerStateChangeListener(PlayerStateData.PlayExtendStatus.class, getPlayerStateListener());
        VoiceAdditionHelper.getInstance().unRegisterVoiceAdditionStateChangeListener(getVoiceAdditionListener());
    }

    /**
     * Clears the Background custom layer before adding, so repeated calls replace the controller
     * container instead of stacking containers. The new view fills the layer and is pinned to the
     * top.
     */
    private void addBackgroundView(@NonNull View backgroundView, @NonNull IVideoProvider videoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96701")) {
            ipChange.ipc$dispatch("96701", new Object[]{this, backgroundView, videoProvider});
            return;
        }
        CustomLayer targetLayer = CustomLayer.Background;
        videoProvider.clearCustomView(targetLayer);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        videoProvider.addCustomView(targetLayer, backgroundView, params);
    }

    /**
     * Background setup for a new play. It binds the notification service, tells the floating
     * service, registers the callbacks on the current core and sets the listen scene on the
     * current provider.
     */
    private void prepareNewPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96702")) {
            ipChange.ipc$dispatch("96702", new Object[]{this});
            return;
        }
        bindNotificationService();
        notifyFloatingNewPlay();
        registerListeners();
        applyListenScene(getCurrentVideoProvider());
    }

    private void notifyFloatingNewPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96704")) {
            ipChange.ipc$dispatch("96704", new Object[]{this});
        } else {
            MediaFloatingServiceHelper.onNewPlay();
        }
    }

    /**
     * Idempotent. The helper is fetched once, and bindService runs only while isBind reports
     * false, so repeated start and play calls do not bind again.
     */
    private void bindNotificationService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96705")) {
            ipChange.ipc$dispatch("96705", new Object[]{this});
            return;
        }
        if (this.notificationHelper == null) {
            this.notificationHelper = ListenVideoNotificationServiceHelper.getInstance();
        }
        if (!this.notificationHelper.isBind()) {
            this.notificationHelper.bindService();
        }
    }

    /**
     * Builds a FrameLayout tagged VIDEO_VIEW_TAG holding one function controller per feature, each
     * built with the same context, video view and env. It returns null when the provider or its
     * env is missing, or when the activity stack is empty or its top is null.
     */
    private View createControllerLayout(IVideoProvider videoProvider, Article lastPlayItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96706")) {
            return (View) ipChange.ipc$dispatch("96706", new Object[]{this, videoProvider, lastPlayItem});
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.bindVideoController");
        if (videoProvider == null || videoProvider.getVideoEnv() == null) {
            return null;
        }
        IVideoEnv videoEnv = videoProvider.getVideoEnv();
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        if (CollectionUtil.isEmpty(activityStack)) {
            MediaTrackerHelper.reportLog("MediaControlServiceImpl.bindVideoController activityStack is empty");
            return null;
        }
        // The top of the activity stack is the context for every controller view, so the
        // controllers are created against that activity.
        Activity context = activityStack.peek();
        if (context == null) {
            MediaTrackerHelper.reportLog("MediaControlServiceImpl.bindVideoController context is empty");
            return null;
        }
        FrameLayout backgroundContainer = new FrameLayout(context);
        backgroundContainer.setTag(VIDEO_VIEW_TAG);
        backgroundContainer.addView(new VideoPlayStatController(context, videoProvider.getVideoView(), videoEnv));
        backgroundContainer.addView(new AuthUrlController(context, videoProvider.getVideoView(), videoEnv));
        backgroundContainer.addView(new DowngradeController(context, videoProvider.getVideoView(), videoEnv));
        // Switches choose the controller set. The memory-leak switch picks the new or the old
        // reuse-position controller, error retry is added only when enabled, and the
        // view-attribute controller only when the position tracker is on.
        if (ImmersiveAguaSwitcher.enableFixMemoryLeak()) {
            backgroundContainer.addView(new ReusePlayerPositionNewController(context, videoProvider.getVideoView(), videoEnv));
        } else {
            backgroundContainer.addView(new ReusePlayerPositionController(context, videoProvider.getVideoView(), videoEnv));
        }
        backgroundContainer.addView(new AuthTimeoutController(context, videoProvider.getVideoView(), videoEnv));
        if (ImmersiveAguaSwitcher.enableImmersivePlayErrorRetry()) {
            backgroundContainer.addView(new ErrorRetryController(context, videoProvider.getVideoView(), videoEnv));
        }
        backgroundContainer.addView(new MonitorController(context, videoProvider.getVideoView(), videoEnv));
        if (StatDataUtils.enablePositionTracker()) {
            backgroundContainer.addView(new VideoViewAttributeController(context, videoProvider.getVideoView(), videoEnv));
        }
        backgroundContainer.addView(new ExternalStatusController(context, videoProvider.getVideoView(), videoEnv));
        // RecordPositionController and DynamicBufferExpendController are the two controllers that
        // removeFunctionControllers keeps when isDestroy is false.
        backgroundContainer.addView(new RecordPositionController(context, videoProvider.getVideoView(), videoEnv));
        backgroundContainer.addView(new DynamicBufferExpendController(context, videoProvider.getVideoView(), videoEnv));
        backgroundContainer.addView(new SeekController(context, videoProvider.getVideoView(), videoEnv));
        backgroundContainer.addView(new RecordReadStateController(context, videoProvider.getVideoView(), videoEnv));
        return backgroundContainer;
    }

    /**
     * If the source's PlayerSetting forbids rate changes, switches to 1.0, and that also
     * overwrites the stored speed. Example: speed 1.5, then a source with rate disabled sets speed
     * to 1.0, so the next rate-enabled item plays at 1.0. With no setting, nothing changes.
     */
    private void applySpeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96710")) {
            ipChange.ipc$dispatch("96710", new Object[]{this});
            return;
        }
        PlayerSetting setting = getPlayerSetting();
        if (setting != null) {
            boolean playRateEnable = setting.getPlayRateEnable();
            MediaTrackerHelper.reportLog("MediaControlServiceImpl.checkVideoSourceEnableSetSpeed.playRateEnable = " + playRateEnable);
            if (!playRateEnable) {
                switchSpeed(1.0f);
            } else {
                switchSpeed(this.speed);
            }
        }
    }

    /**
     * Acts only when the memory-leak switch is on and findVideoView finds the tagged container.
     * Only AbstractFunctionController children are touched, and other children stay. Both calls in
     * this class pass true.
     */
    private void removeFunctionControllers(boolean isDestroy) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96713")) {
            ipChange.ipc$dispatch("96713", new Object[]{this, Boolean.valueOf(isDestroy)});
            return;
        }
        View videoView = findVideoView(getCurrentVideoProvider());
        if (videoView == null) {
            return;
        }
        if (ImmersiveAguaSwitcher.enableFixMemoryLeak()) {
            // Children are copied first because removing views while indexing through the
            // ViewGroup would shift later children down and skip some.
            List<View> children = new ArrayList<>();
            if (videoView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) videoView;
                for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
                    children.add(viewGroup.getChildAt(idx));
                }
                // unless destroying, position record and buffer controllers are kept
                for (View child : children) {
                    // Example: with isDestroy false, a SeekController is released and detached
                    // while a RecordPositionController stays. With isDestroy true, both go.
                    if ((child instanceof AbstractFunctionController) && (isDestroy || !((child instanceof RecordPositionController) || (child instanceof DynamicBufferExpendController)))) {
                        ((AbstractFunctionController) child).release();
                        ViewUtils.removeViewFromParent(child);
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no provider or the provider has no video source.
     */
    private PlayerSetting getPlayerSetting() {
        VideoSource videoSource;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96717")) {
            return (PlayerSetting) ipChange.ipc$dispatch("96717", new Object[]{this});
        }
        IVideoProvider videoProvider = getCurrentVideoProvider();
        if (videoProvider == null || (videoSource = videoProvider.getVideoSource()) == null) {
            return null;
        }
        return videoSource.getPlayerSetting();
    }

    /**
     * Created once and then reused. Its callback routes to handleNetTips.
     */
    private PlayerCallBack.NetTipsListener getNetTipsListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96720")) {
            return (PlayerCallBack.NetTipsListener) ipChange.ipc$dispatch("96720", new Object[]{this});
        }
        if (this.netTipsListener == null) {
            this.netTipsListener = new PlayerCallBack.NetTipsListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyNetTipsShow() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "96696")) {
                        ipChange.ipc$dispatch("96696", new Object[]{this});
                        return;
                    }
                    MediaControlServiceImpl.this.handleNetTips();
                }
            };
        }
        return this.netTipsListener;
    }

    /**
     * Advances during background listening. A null next article leads to tryScrollToHeaderAndPlay,
     * and its result is not checked. A next article with the same id as playItem is replayed
     * instead of reloaded.
     */
    private void playNextArticle(boolean ignoreCycleModel, boolean isAuto) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96721")) {
            ipChange.ipc$dispatch("96721", new Object[]{this, Boolean.valueOf(ignoreCycleModel), Boolean.valueOf(isAuto)});
            return;
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.getNextPlayItemAndPlay  ignoreCycleModel= " + ignoreCycleModel + "  isAuto=" + isAuto);
        // ignoreCycleModel is passed through, so the play-list manager decides how the cycle mode
        // affects the choice.
        Article nextPlayed = MediaPlayListManager.getInstance().getNextPlayArticle(ignoreCycleModel);
        if (nextPlayed == null) {
            tryScrollToHeaderAndPlay();
            return;
        }
        if (this.playItem != null && TextUtils.equals(nextPlayed.getId(), this.playItem.getId())) {
            replay();
            return;
        }
        // The remaining steps match playAppointArticle: stop, reuse or create a provider with a
        // controller layer, then startPlayback.
        stop();
        IVideoProvider videoProvider = getCurrentVideoProvider();
        if (videoProvider == null) {
            videoProvider = Services.get(IMediaControlService.class).createNewVideoProvider();
            addBackgroundView(createControllerLayout(videoProvider, nextPlayed), videoProvider);
        }
        if (videoProvider != null) {
            startPlayback(videoProvider, nextPlayed);
            // Records a stat with direction up. The second argument is 1 for a user-triggered
            // advance and 0 for an automatic one.
            ImmersiveVideoStatHelper.setStatData("up", !isAuto ? 1 : 0, isAuto);
        }
    }

    /**
     * Created once and then reused. Every play-state change is first dispatched to the state
     * listeners, and only then checked for completion or error.
     */
    private PlayerCallBack.PlayStateChangedListener getPlayStateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96722")) {
            return (PlayerCallBack.PlayStateChangedListener) ipChange.ipc$dispatch("96722", new Object[]{this});
        }
        if (this.playStateListener == null) {
            this.playStateListener = new PlayerCallBack.PlayStateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldChange, PlayerStateData.PlayStatus newChange) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "96693")) {
                        ipChange.ipc$dispatch("96693", new Object[]{this, oldChange, newChange});
                        return;
                    }
                    MediaControlServiceImpl.this.dispatchPlayStateChange(oldChange, newChange);
                    // On completion it auto-advances with playNext(false, true) after a 100 ms
                    // delay, only while listening in background or while the page-list activity is
                    // finishing. Because of the post, playNext runs after this callback returns,
                    // not inside it.
                    if (newChange == PlayerStateData.PlayStatus.Completed && (MediaControlServiceImpl.this.isPlayingOnBg() || MediaControlServiceImpl.this.isPlayingAndActivityFinishing())) {
                        ThreadManager.postDelayed(2, new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "96692")) {
                                    ipChange.ipc$dispatch("96692", new Object[]{this});
                                    return;
                                }
                                MediaControlServiceImpl.this.playNext(false, true);
                            }
                        }, 100L);
                    } else if (newChange == PlayerStateData.PlayStatus.Error) {
                        if (NetworkUtil.isNetworkConnected()) {
                            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_player_error), 0);
                        } else {
                            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_player_bad_network), 0);
                        }
                    }
                }
            };
        }
        return this.playStateListener;
    }

    /**
     * Only position and duration reach the state listeners. The completion, error and from-user
     * flags are dropped here.
     */
    private PlayerCallBack.PositionListener getPositionListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96723")) {
            return (PlayerCallBack.PositionListener) ipChange.ipc$dispatch("96723", new Object[]{this});
        }
        if (this.positionListener == null) {
            this.positionListener = new PlayerCallBack.PositionListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyPositionChanged(boolean isComplete, boolean isError, int position, int duration, boolean isFromUser) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "96694")) {
                        ipChange.ipc$dispatch("96694", new Object[]{this, Boolean.valueOf(isComplete), Boolean.valueOf(isError), Integer.valueOf(position), Integer.valueOf(duration), Boolean.valueOf(isFromUser)});
                        return;
                    }
                    MediaControlServiceImpl.this.dispatchPosition(position, duration);
                }
            };
        }
        return this.positionListener;
    }

    /**
     * Created once and then reused. It forwards real play time to the state listeners.
     */
    private PlayerCallBack.PlayTimeListener getPlayTimeListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96724")) {
            return (PlayerCallBack.PlayTimeListener) ipChange.ipc$dispatch("96724", new Object[]{this});
        }
        if (this.playTimeListener == null) {
            this.playTimeListener = new PlayerCallBack.PlayTimeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyPlayTime(long positionTime, long shiftTime) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "96695")) {
                        ipChange.ipc$dispatch("96695", new Object[]{this, Long.valueOf(positionTime), Long.valueOf(shiftTime)});
                        return;
                    }
                    MediaControlServiceImpl.this.dispatchRealPlayPosition(positionTime, shiftTime);
                }
            };
        }
        return this.playTimeListener;
    }

    /**
     * Reacts only to a switch of PlayExtendStatus into NetTips, while the player is not in error
     * and no network is connected, by showing the no-network toast. Every other class and state is
     * ignored.
     */
    private StateChangedListener getPlayerStateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96725")) {
            return (StateChangedListener) ipChange.ipc$dispatch("96725", new Object[]{this});
        }
        if (this.playerStateListener == null) {
            this.playerStateListener = new StateChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void notifyStateChanged(Class<? extends IState> clazz, IState oldChange, IState newChange) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "96697")) {
                        ipChange.ipc$dispatch("96697", new Object[]{this, clazz, oldChange, newChange});
                    } else if (clazz == PlayerStateData.PlayExtendStatus.class && newChange == PlayerStateData.PlayExtendStatus.NetTips && !MediaControlServiceImpl.this.isError() && !NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast(ResHelper.getString(com.calteno.open.video.R.string.torch_video_no_net), 0);
                    }
                }
            };
        }
        return this.playerStateListener;
    }

    /**
     * Returns the controller container from the provider's Background layer by tag. It returns
     * null when the provider, the layer or the tagged view is absent.
     */
    private View findVideoView(@Nullable IVideoProvider videoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96726")) {
            return (View) ipChange.ipc$dispatch("96726", new Object[]{this, videoProvider});
        } else if (videoProvider == null) {
            return null;
        } else {
            FrameLayout backgroundLayout = videoProvider.getCustomView(CustomLayer.Background);
            if (backgroundLayout == null) {
                return null;
            }
            return backgroundLayout.findViewWithTag(VIDEO_VIEW_TAG);
        }
    }

    /**
     * Created once and then reused. A reported change, with isChange true, releases everything
     * through release(), which also resets speed and the timer.
     */
    private VoiceAdditionHelper.VoiceAdditionStateChange getVoiceAdditionListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96727")) {
            return (VoiceAdditionHelper.VoiceAdditionStateChange) ipChange.ipc$dispatch("96727", new Object[]{this});
        }
        if (this.voiceAdditionListener == null) {
            this.voiceAdditionListener = new VoiceAdditionHelper.VoiceAdditionStateChange() {
                private static transient IpChange $ipChange;

                @Override
                public void onVoiceAdditionStateChange(boolean isChange) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "96698")) {
                        ipChange.ipc$dispatch("96698", new Object[]{this, Boolean.valueOf(isChange)});
                    } else if (isChange) {
                        MediaControlServiceImpl.this.release();
                    }
                }
            };
        }
        return this.voiceAdditionListener;
    }

    /**
     * Returns false when the play-list manager does not want a scroll to the header, or when the
     * data service gives no first sub-item id for the last page and the current item's part. True
     * means the attempt was handed off, not that playback started.
     */
    private boolean tryScrollToHeaderAndPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96730")) {
            return ((Boolean) ipChange.ipc$dispatch("96730", new Object[]{this})).booleanValue();
        }
        if (!MediaPlayListManager.getInstance().isNeedScrollToHeader()) {
            return false;
        }
        String firstSubItemId = Services.get(IMediaDataService.class).getFirstSubItemId(MediaPlayListManager.getInstance().getLastPageId(), ArticleHelper.getPartId(getCurrentPlayItem()));
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.isNeedScrollToHeader  firstSubItemId= " + firstSubItemId);
        if (TextUtils.isEmpty(firstSubItemId)) {
            return false;
        }
        // The stub Article carries only the id in an ArticleItem bean. checkAndPlayAppointItem
        // compares by id and reloads by id when no list entry matches.
        Article seedCard = new Article();
        ArticleItem bean = new ArticleItem();
        bean.id = firstSubItemId;
        seedCard.setBean(bean);
        checkAndPlayAppointItem(seedCard);
        return true;
    }

    /**
     * A null item is ignored, so a null from nextPlayListItem reaches no data listener.
     */
    private void dispatchDataWillChange(Article nextPlayItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96739")) {
            ipChange.ipc$dispatch("96739", new Object[]{this, nextPlayItem});
        } else if (this.dataChangeListeners != null && nextPlayItem != null) {
            for (IMediaDataChangeListener listener : this.dataChangeListeners) {
                listener.onDataWillChange(nextPlayItem);
            }
        }
    }

    /**
     * Sends the old and new play status to every state listener. The play-state callback calls it
     * before handling completion or error.
     */
    private void dispatchPlayStateChange(IState oldChange, IState newChange) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96740")) {
            ipChange.ipc$dispatch("96740", new Object[]{this, oldChange, newChange});
        } else if (this.stateChangeListeners != null) {
            for (IMediaStateChangeListener listener : this.stateChangeListeners) {
                listener.onPlayStateChange(oldChange, newChange);
            }
        }
    }

    /**
     * Sends onNewPlay to every state listener, with the article just promoted to playItem.
     */
    private void dispatchNewPlay(Article lastPlayItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96741")) {
            ipChange.ipc$dispatch("96741", new Object[]{this, lastPlayItem});
        } else if (this.stateChangeListeners != null) {
            for (IMediaStateChangeListener listener : this.stateChangeListeners) {
                listener.onNewPlay(lastPlayItem);
            }
        }
    }

    @Override
    public void bindArticle(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96703")) {
            ipChange.ipc$dispatch("96703", new Object[]{this, article});
            return;
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.bindArticle  article=" + (article == null ? "null" : article.getTitle() + "==" + article.getId()));
        if (this.mediaPlayerCore != null && article != null) {
            ArticleHelper.transferUgcContentToTitle(article);
            this.mediaPlayerCore.bindArticle(article);
            this.boundArticle = article;
        }
    }

    @Override
    public void preBindArticle(Article article) {
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.preBindArticle  article=" + (article == null ? "null" : article.getId()));
        if (this.mediaPlayerCore == null) {
            createNewVideoProvider();
        }
        bindArticle(article);
        this.playItem = this.boundArticle;
    }

    @Override
    public VideoSource buildVideoSource(int windowContextCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96707")) {
            return (VideoSource) ipChange.ipc$dispatch("96707", new Object[]{this, Integer.valueOf(windowContextCode)});
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.buildVideoSource(windowContextCode);
        } else {
            return null;
        }
    }

    @Override
    public void buildVideoView(int windowContextCode, IVideoAnchor videoAnchor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96708")) {
            ipChange.ipc$dispatch("96708", new Object[]{this, Integer.valueOf(windowContextCode), videoAnchor});
        } else if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.buildVideoView(windowContextCode, videoAnchor);
        }
    }

    @Override
    public void checkAndPlayAppointItem(Article seedItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96709")) {
            ipChange.ipc$dispatch("96709", new Object[]{this, seedItem});
        } else if (seedItem != null) {
            String itemInfo = seedItem.getTitle() + "==" + seedItem.getId();
            MediaTrackerHelper.reportLog("MediaControlServiceImpl.checkAndPlayAppointItem article" + itemInfo);
            List<AbstractCardData> seedArticles = MediaPlayListManager.getInstance().getPlaylistItems();
            if (!CollectionUtil.isEmpty(seedArticles)) {
                try {
                    if (getCurrentPlayItem() == null || !TextUtils.equals(getCurrentPlayItem().getId(), seedItem.getId())) {
                        // Outside background listening this service does not switch playback
                        // itself. It only tells the data listeners which item comes next.
                        if (!this.mediaPlayerCore.isListenVideoBg()) {
                            dispatchDataWillChange(seedItem);
                            MediaTrackerHelper.reportLog("MediaControlServiceImpl.checkAndPlayAppointItem isListenVideoBg");
                            return;
                        }
                        // Plays the play-list entry whose id matches the seed, and stops at the
                        // first match.
                        for (AbstractCardData cardData : seedArticles) {
                            if (cardData != null && TextUtils.equals(seedItem.getId(), cardData.getId())) {
                                playAppointArticle((Article) cardData);
                                return;
                            }
                        }
                        // No entry matched, so the seed is reloaded for the last page. pageId is
                        // captured for the asynchronous callback.
                        final String pageId = MediaPlayListManager.getInstance().getLastPageId();
                        Services.get(IMediaDataService.class).reloadSeedArticle(pageId, seedItem.getId(), new ApiEventListener<Article>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDataReceived(Article feedCardDatas) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "96699")) {
                                    ipChange.ipc$dispatch("96699", new Object[]{this, feedCardDatas});
                                    return;
                                }
                                MediaTrackerHelper.reportLog("MediaControlServiceImpl.checkAndPlayAppointItem reloadSeedArticle");
                                // Both has-new and has-more flags follow whether the page's
                                // request binder still allows immersive requests for the current
                                // window type. Loading and preloading are refreshed before the
                                // reloaded article plays.
                                if (Services.get(IMediaDataService.class).getCurrentPageArticleRequestBinder(pageId).enableImmersiveRequest(MediaPlayListManager.getInstance().isFromEpisodeWindow(), false)) {
                                    MediaPlayListManager.getInstance().setHasNewData(true);
                                    MediaPlayListManager.getInstance().setHasMoreData(true);
                                } else {
                                    MediaPlayListManager.getInstance().setHasNewData(false);
                                    MediaPlayListManager.getInstance().setHasMoreData(false);
                                }
                                MediaPlayListManager.getInstance().playNextCheckLoadAndPreload();
                                // playAppointArticle stops the current item, and creates a
                                // provider if none exists by the time the data arrives.
                                MediaControlServiceImpl.this.playAppointArticle(feedCardDatas);
                            }

                            @Override
                            public void onException(String errorCode, String errorDesc) {
                                // Reload errors are dropped: nothing plays and no listener is
                                // told.
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "96700")) {
                                    ipChange.ipc$dispatch("96700", new Object[]{this, errorCode, errorDesc});
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    AssertUtil.fail(e);
                    MediaTrackerHelper.reportError("MediaControlServiceImpl.checkAndPlayAppointItem" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void clearScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96711")) {
            ipChange.ipc$dispatch("96711", new Object[]{this});
        } else if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.clearScreen();
        }
    }

    @Override
    public IVideoProvider createNewVideoProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96712")) {
            return (IVideoProvider) ipChange.ipc$dispatch("96712", new Object[]{this});
        }
        unregisterListeners();
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.createNewVideoProvider");
        this.mediaPlayerCore = new VideoPlayerCore();
        return this.mediaPlayerCore.createVideoProvider();
    }

    @Override
    public Article getCurrentPlayItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96714")) {
            return (Article) ipChange.ipc$dispatch("96714", new Object[]{this});
        }
        try {
            List<AbstractCardData> playItems = MediaPlayListManager.getInstance().getPlaylistItems();
            if (CollectionUtil.isEmpty(playItems) || this.playItem == null) {
                return null;
            }
            for (AbstractCardData data : playItems) {
                if ((data instanceof Article) && TextUtils.equals(this.playItem.getId(), data.getId())) {
                    return (Article) data;
                }
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        return this.playItem;
    }

    @Override
    public IState getCurrentPlayState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96715")) {
            return (IState) ipChange.ipc$dispatch("96715", new Object[]{this});
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.getCurrentPlayState();
        } else {
            return null;
        }
    }

    @Override
    public PlayerStateData.BizExpandStatus getCurrentPlayerForm() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96716")) {
            return (PlayerStateData.BizExpandStatus) ipChange.ipc$dispatch("96716", new Object[]{this});
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.getCurrentPlayerForm();
        } else {
            return null;
        }
    }

    @Override
    public float getCurrentSpeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96718")) {
            return ((Float) ipChange.ipc$dispatch("96718", new Object[]{this})).floatValue();
        }
        return this.speed;
    }

    @Override
    public IVideoProvider getCurrentVideoProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96719")) {
            return (IVideoProvider) ipChange.ipc$dispatch("96719", new Object[]{this});
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.getCurrentVideoProvider();
        } else {
            return null;
        }
    }

    @Override
    public boolean isError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96728")) {
            return ((Boolean) ipChange.ipc$dispatch("96728", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isError();
        } else {
            return false;
        }
    }

    @Override
    public boolean isListenVideoOnAppBackground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96729")) {
            return ((Boolean) ipChange.ipc$dispatch("96729", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isListenVideoOnAppBackground();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPaused() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96731")) {
            return ((Boolean) ipChange.ipc$dispatch("96731", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isPaused();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlayCompleted() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96732")) {
            return ((Boolean) ipChange.ipc$dispatch("96732", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isPlayCompleted();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlayerReady() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96733")) {
            return ((Boolean) ipChange.ipc$dispatch("96733", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isPlayerReady();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96734")) {
            return ((Boolean) ipChange.ipc$dispatch("96734", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlayingByFloatingView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96735")) {
            return ((Boolean) ipChange.ipc$dispatch("96735", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isListenVideoByFloatView();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlayingByPageList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96736")) {
            return ((Boolean) ipChange.ipc$dispatch("96736", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isListenVideoByPageList();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlayingOnBg() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96737")) {
            return ((Boolean) ipChange.ipc$dispatch("96737", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isListenVideoBg();
        } else {
            return true;
        }
    }

    @Override
    public boolean isPreparing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96738")) {
            return ((Boolean) ipChange.ipc$dispatch("96738", new Object[]{this})).booleanValue();
        } else if (this.mediaPlayerCore != null) {
            return this.mediaPlayerCore.isPreparing();
        } else {
            return false;
        }
    }

    @Override
    public void onLogout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96746")) {
            ipChange.ipc$dispatch("96746", new Object[]{this});
        } else {
            release();
        }
    }

    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96747")) {
            ipChange.ipc$dispatch("96747", new Object[]{this});
            return;
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.pause");
        if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.pause();
        }
    }

    @Override
    public void play(boolean needPlayOnBg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96748")) {
            ipChange.ipc$dispatch("96748", new Object[]{this, Boolean.valueOf(needPlayOnBg)});
            return;
        }
        this.playItem = this.boundArticle;
        if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.play();
        }
        MediaTimedShutdownManager.getInstance().cancelTimerWhenModelCurrentStop();
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.play  needPlayOnBg = " + needPlayOnBg + " lastPlayItem = " + (this.playItem == null ? "null" : this.playItem.getTitle() + "==" + this.playItem.getId()));
        handlePlay(needPlayOnBg, this.playItem);
    }

    @Override
    public void playNext(boolean ignoreCycleModel, boolean isAuto) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96751")) {
            ipChange.ipc$dispatch("96751", new Object[]{this, Boolean.valueOf(ignoreCycleModel), Boolean.valueOf(isAuto)});
            return;
        }
        if (this.mediaPlayerCore != null) {
            MediaTrackerHelper.reportLog("MediaControlServiceImpl.playNext ignoreCycleModel=" + ignoreCycleModel + " isAuto" + isAuto);
            if (MediaTimedShutdownManager.getInstance().isTimerModelCurrentStop()) {
                MediaTimedShutdownManager.getInstance().cancelTimer();
            } else if (this.mediaPlayerCore.isListenVideoBg()) {
                // Example: in SingleCycle mode with ignoreCycleModel false, the same item replays.
                // Passing ignoreCycleModel=true moves on even in SingleCycle mode.
                if (CycleMode.SingleCycle != MediaPlayListManager.getInstance().getCycleMode() || ignoreCycleModel) {
                    playNextArticle(ignoreCycleModel, isAuto);
                } else {
                    ThreadManager.postDelayed(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "96691")) {
                                ipChange.ipc$dispatch("96691", new Object[]{this});
                                return;
                            }
                            MediaControlServiceImpl.this.replay();
                        }
                    }, 100L);
                    return;
                }
                // Reached only after playNextArticle. It refreshes play-list loading and
                // preloading.
                MediaPlayListManager.getInstance().playNextCheckLoadAndPreload();
            } else {
                // The foreground branch starts no playback here. It advances the list and
                // announces the item through onDataWillChange, or tries a scroll to the header
                // when the list returns none.
                Article nextArticle = MediaPlayListManager.getInstance().nextPlayListItem(ignoreCycleModel);
                if (nextArticle == null && tryScrollToHeaderAndPlay()) {
                    return;
                }
                dispatchDataWillChange(nextArticle);
                MediaPlayListManager.getInstance().playNextCheckLoadAndPreload();
            }
        }
    }

    @Override
    public <T> void registerListener(Class<T> listenerClass, T listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96754")) {
            ipChange.ipc$dispatch("96754", new Object[]{this, listenerClass, listener});
        } else if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.registerListener(listenerClass, listener);
        }
    }

    @Override
    public void registerMediaDataChangeListener(IMediaDataChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96755")) {
            ipChange.ipc$dispatch("96755", new Object[]{this, listener});
            return;
        }
        if (this.dataChangeListeners == null) {
            this.dataChangeListeners = new CopyOnWriteArrayList<>();
        }
        if (!this.dataChangeListeners.contains(listener)) {
            this.dataChangeListeners.add(listener);
        }
    }

    @Override
    public void registerMediaStateChangeListener(IMediaStateChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96756")) {
            ipChange.ipc$dispatch("96756", new Object[]{this, listener});
            return;
        }
        if (this.stateChangeListeners == null) {
            this.stateChangeListeners = new CopyOnWriteArrayList<>();
        }
        if (!this.stateChangeListeners.contains(listener)) {
            this.stateChangeListeners.add(listener);
        }
    }

    @Override
    public void release(boolean needResetSpeedAndTiming) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96758")) {
            ipChange.ipc$dispatch("96758", new Object[]{this, Boolean.valueOf(needResetSpeedAndTiming)});
            return;
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.release needReset=" + needResetSpeedAndTiming);
        unbindNotificationService();
        dispatchRelease();
        if (ImmersiveAguaSwitcher.enableFixMemoryLeak() && this.mediaPlayerCore != null) {
            this.mediaPlayerCore.stop();
        }
        // Must run before the core is released and nulled, because findVideoView reaches the
        // container through getCurrentVideoProvider.
        removeFunctionControllers(true);
        if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.release();
            this.mediaPlayerCore = null;
        }
        this.playItem = null;
        this.boundArticle = null;
        this.playerForm = null;
        // Episode data is cleared under the last window context code, converted to a string.
        EpisodeExpendDataManager.getInstance().clearAllEpisodeExpendData(String.valueOf(MediaPlayListManager.getInstance().getLastWindowContextCode()));
        // With needResetSpeedAndTiming, the timer is always cancelled and speed returns to 1.0.
        // Otherwise only a current-stop timer is cancelled and the speed is kept. With the core
        // already gone, switchSpeed only stores 1.0.
        if (needResetSpeedAndTiming) {
            MediaTimedShutdownManager.getInstance().cancelTimer();
            switchSpeed(1.0f);
        } else if (MediaTimedShutdownManager.getInstance().isTimerModelCurrentStop()) {
            MediaTimedShutdownManager.getInstance().cancelTimer();
        }
        // Resets the shared play list and closes the floating service, then discards every state
        // listener.
        MediaPlayListManager.getInstance().resetPlayList();
        Services.get(IMediaFloatingService.class).close();
        List<IMediaStateChangeListener> list = this.stateChangeListeners;
        if (list != null) {
            list.clear();
            this.stateChangeListeners = null;
        }
    }

    @Override
    public void replay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96760")) {
            ipChange.ipc$dispatch("96760", new Object[]{this});
            return;
        }
        if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.replay();
        }
        if (!(getCurrentVideoProvider() == null || getCurrentVideoProvider().getPlayerCallBack() == null)) {
            getCurrentVideoProvider().getPlayerCallBack().notifyPlayerRenderCover();
        }
    }

    @Override
    public void reusePlay(boolean needPlayOnBg, boolean isFromPlayList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96761")) {
            ipChange.ipc$dispatch("96761", new Object[]{this, Boolean.valueOf(needPlayOnBg), Boolean.valueOf(isFromPlayList)});
            return;
        }
        if (needPlayOnBg) {
            prepareNewPlay();
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.reusePlay  needPlayOnBg = " + needPlayOnBg + " isFromPlayList=" + isFromPlayList + " lastPlayItem = " + (this.playItem == null ? "null" : this.playItem.getTitle() + "==" + this.playItem.getId()));
        this.playItem = this.boundArticle;
        if (!isFromPlayList) {
            dispatchNewPlay(this.playItem);
        }
    }

    @Override
    public void showMobileNetTips(int scene) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96763")) {
            ipChange.ipc$dispatch("96763", new Object[]{this, Integer.valueOf(scene)});
            return;
        }
        boolean mobileAutoEnabled = StringUtil.equals(PreferenceUtils.getString(STAppContext.getAppContext(), "autoPlayStatus"), "cellular_and_wifi");
        if (mobileAutoEnabled || !NetworkUtil.isMobileNetwork()) {
            MediaTrackerHelper.reportLog("MediaControlServiceImpl.showMobileNetTips mobileAutoEnabled=" + mobileAutoEnabled + "  isMobileNetwork=" + NetworkUtil.isMobileNetwork());
            return;
        }
        Integer tipsCount = this.mobileTipsCounts.get(scene);
        int tipsLimit = scene == 1 ? ImmersiveAguaSwitcher.getMaxExitWindowTipsCount() : ImmersiveAguaSwitcher.getMaxStartPlayTipsCount();
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.showMobileNetTips scene=" + scene + "  tipsCount=" + tipsCount);
        // Example: with a limit of 2, the first call stores 1 and shows the toast, and the second
        // stores 2 and shows it. The third finds 2 < 2 false and stays silent. Counts are never
        // reset in this class.
        if (tipsCount == null || tipsCount.intValue() < tipsLimit) {
            SparseArray<Integer> sparseArray = this.mobileTipsCounts;
            int i = 1;
            if (tipsCount != null) {
                i = 1 + tipsCount.intValue();
            }
            sparseArray.put(scene, Integer.valueOf(i));
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_player_mobile_network_toast), 0);
        }
    }

    @Override
    public void start(boolean changeData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96765")) {
            ipChange.ipc$dispatch("96765", new Object[]{this, Boolean.valueOf(changeData)});
            return;
        }
        if (changeData) {
            stop();
        }
        showMobileNetTips(2);
        if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.start(changeData);
        }
        bindNotificationService();
    }

    @Override
    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96766")) {
            ipChange.ipc$dispatch("96766", new Object[]{this});
            return;
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.stop");
        if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.stop();
        }
    }

    @Override
    public void switchPlayerForm(PlayerStateData.BizExpandStatus playerForm2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96768")) {
            ipChange.ipc$dispatch("96768", new Object[]{this, playerForm2});
            return;
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.switchPlayerForm ==" + playerForm2.name());
        if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.switchPlayerForm(playerForm2);
        }
        if (this.playerForm != playerForm2) {
            handleFloatModelSwitch(playerForm2);
            dispatchPlayerFormChange(this.playerForm, playerForm2);
            this.playerForm = playerForm2;
        }
    }

    @Override
    public void switchSpeed(float speed2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96769")) {
            ipChange.ipc$dispatch("96769", new Object[]{this, Float.valueOf(speed2)});
            return;
        }
        MediaTrackerHelper.reportLog("MediaControlServiceImpl.switchSpeed = " + speed2);
        if (!(getCurrentVideoProvider() == null || getCurrentVideoProvider().getVideoView() == null || speed2 == getCurrentVideoProvider().getVideoView().getSpeed())) {
            getCurrentVideoProvider().getVideoView().setSpeed(speed2);
            getCurrentVideoProvider().getVideoEnv().getPlayerCallBack().notifyPlayerRateChange(speed2);
        }
        this.speed = speed2;
    }

    @Override
    public void syncPlayer(IVideoProvider videoProvider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96770")) {
            ipChange.ipc$dispatch("96770", new Object[]{this, videoProvider});
            return;
        }
        this.playItem = this.boundArticle;
        if (!(videoProvider == getCurrentVideoProvider() || this.mediaPlayerCore == null)) {
            unregisterListeners();
            this.mediaPlayerCore.syncVideoProvider(videoProvider);
            registerListeners();
        }
        handlePlay(true, this.playItem);
    }

    @Override
    public void unBindForegroundService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96772")) {
            ipChange.ipc$dispatch("96772", new Object[]{this});
        } else {
            unbindNotificationService();
        }
    }

    @Override
    public <T> void unRegisterListener(Class<T> listenerClass, T listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96775")) {
            ipChange.ipc$dispatch("96775", new Object[]{this, listenerClass, listener});
        } else if (this.mediaPlayerCore != null) {
            this.mediaPlayerCore.unRegisterListener(listenerClass, listener);
        }
    }

    @Override
    public void unRegisterMediaDataChangeListener(IMediaDataChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96776")) {
            ipChange.ipc$dispatch("96776", new Object[]{this, listener});
        } else if (this.dataChangeListeners != null) {
            this.dataChangeListeners.remove(listener);
        }
    }

    @Override
    public void unRegisterMediaStateChangeListener(IMediaStateChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96777")) {
            ipChange.ipc$dispatch("96777", new Object[]{this, listener});
        } else if (this.stateChangeListeners != null) {
            this.stateChangeListeners.remove(listener);
        }
    }

    public void unRegisterPlayerStateChangeListener(Class<? extends IState> clazz, StateChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96778")) {
            ipChange.ipc$dispatch("96778", new Object[]{this, clazz, listener});
            return;
        }
        IMediaPlayerCore iMediaPlayerCore = this.mediaPlayerCore;
        if (iMediaPlayerCore != null) {
            iMediaPlayerCore.unRegisterPlayerStateChangeListener(clazz, listener);
        }
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96759")) {
            ipChange.ipc$dispatch("96759", new Object[]{this});
        } else {
            release(true);
        }
    }
}
