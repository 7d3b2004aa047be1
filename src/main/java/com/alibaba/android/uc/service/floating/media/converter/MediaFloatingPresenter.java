/*
 * Keeps a media floating layer in step with the media control service. It listens to
 * IMediaControlService for new plays, state changes and position ticks, and redraws the view
 * through refreshView, which hides the layer when no item is current. Listeners registered on the
 * "LIFECYCLE" monitor switch the player form on foreground and background changes, and hide or
 * re-show the layer as activities resume. show() registers if needed, picks a reused or fresh
 * FloatingConfig, and hands view and config to STFeedsFloatingManager before refreshing. release()
 * removes both registrations and closes the view on the UI thread.
 */
package com.alibaba.android.uc.service.floating.media.converter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.framework.core.environment.STAppGroundHelper;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingView;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.media.MediaFloatingServiceHelper;
import com.alibaba.android.uc.service.floating.media.MediaFloatingView;
import com.alibaba.android.uc.service.floating.media.MediaFloatingViewFactory;
import com.alibaba.android.uc.service.floating.media.service.IMediaFloatingService;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 这个类用于管理MediaPlayer相关的浮层
 *
 */
public class MediaFloatingPresenter implements IMediaStateChangeListener {

    public static final String TAG = "MediaFloatingPresenter";

    /**
     * Created once by the factory in the constructor. Most methods use it without a null check;
     * only the resume callback and the release runnable test for null.
     */
    private MediaFloatingView floatingView;

    /**
     * Guards ensureRegistered. It is set by registerLifecycleListeners and cleared by
     * unregisterLifecycleListeners and onRelease, so a later show() registers again.
     */
    private boolean registered = false;

    /**
     * The player form depends on whether playback is driven by the page list: page list gives
     * CommonModel or CommonPlayBackground, otherwise FloatModel or FloatPlayBackground.
     */
    private APPStateListener appStateListener = new APPStateListener() {
        @Override
        public void onEnterForeground() {
            boolean isPlayingByPageList = Services.get(IMediaControlService.class).isPlayingByPageList();
            Services.get(IMediaControlService.class).switchPlayerForm(isPlayingByPageList ? PlayerStateData.BizExpandStatus.CommonModel : PlayerStateData.BizExpandStatus.FloatModel);

        }

        @Override
        public void onEnterBackground() {
            boolean isPlayingByPageList = Services.get(IMediaControlService.class).isPlayingByPageList();
            Services.get(IMediaControlService.class).switchPlayerForm(isPlayingByPageList ? PlayerStateData.BizExpandStatus.CommonPlayBackground : PlayerStateData.BizExpandStatus.FloatPlayBackground);
        }
    };


    /**
     * registerLifecycleListeners reads this adapter's mCallback as an already-registered marker,
     * and unregisterLifecycleListeners resets it to null.
     */
    private ActivityLifecycleCallbacksCompatAdapter activityLifecycleCallback = new ActivityLifecycleCallbacksCompatAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (floatingView == null) {
                return;
            }
            // Hide when the resumed activity does not allow the layer. Otherwise show it again if
            // an item is still current and the activity allows it. This path does not check
            // foreground.
            if (floatingView.isShowing() && !floatingView.canShowInActivity(activity)) {
                Services.get(IMediaFloatingService.class).hide();
            } else if (Services.get(IMediaControlService.class).getCurrentPlayItem() != null && !floatingView.isShowing() && floatingView.canShowInActivity(activity)) {
                show();
            }
        }
    };

    /**
     * Registering here means the presenter gets player and lifecycle events from creation until
     * release().
     */
    public MediaFloatingPresenter(Context context) {
        floatingView = MediaFloatingViewFactory.getInstance().createView(context);
        ensureRegistered();
    }

    private boolean isAppInForeground() {
        return STAppGroundHelper.getInstance().isForeGround();
    }

    /**
     * 控制是否复用上一次的FloatingConfig：开关开启，且上一次的配置同样是媒体浮层类型
     */
    private boolean canReuseConfig() {
        // Remote switch audio_config/need_reuse_audio_floating_config, which falls back to false
        // when unset.
        boolean needReuseConfig = AguaEntry.getInstance().getDictValue("audio_config", "need_reuse_audio_floating_config", Boolean.FALSE).booleanValue();
        if (!needReuseConfig) {
            return false;
        }
        // Reuse only when the view already holds a config whose floating type is 5. A null view or
        // a null config gives false.
        return floatingView == null || floatingView.getConfig() == null || floatingView.getConfig().getFloatingType() != 5 ? false : true;
    }

    /**
     * 刷新界面UI
     */
    private void refreshView() {
        // With no current item the layer is hidden and the view is not touched, so any state
        // callback after playback is cleared removes the layer.
        Article currentPlayItem = Services.get(IMediaControlService.class).getCurrentPlayItem();
        if (currentPlayItem == null) {
            hide();
            MediaTrackerHelper.reportLog("MediaFloatingPresenter.refreshView currentPlayItem is null");
            return;
        }

        IState currentPlayState = Services.get(IMediaControlService.class).getCurrentPlayState();

        MediaTrackerHelper.reportLog("MediaFloatingPresenter.refreshView currentPlayItem= " + currentPlayItem.getTitle() + "==" + currentPlayItem.getId() + "  state" + currentPlayState);

        floatingView.updateCoverLayoutParams(currentPlayItem);
        // The player state is turned into the view's int status code by VideoStatusUtils, for
        // example Paused becomes 6.
        floatingView.setData(currentPlayItem, VideoStatusUtils.transferVideoStatus(currentPlayState));

        IVideoProvider currentVideoProvider = Services.get(IMediaControlService.class).getCurrentVideoProvider();

        // Elapsed time is set only when both the provider and its video view exist. Otherwise it
        // waits for onPlayerPositionListener ticks.
        if (currentVideoProvider != null && currentVideoProvider.getVideoView() != null) {
            floatingView.updateElapsedTime(currentVideoProvider.getVideoView().getCurrentPosition(), currentVideoProvider.getVideoView().getDuration());
        }
    }

    private void registerLifecycleListeners() {
        // A non-null mCallback counts as already registered, so the method returns without setting
        // the registered flag.
        if (activityLifecycleCallback.mCallback != null) {
            return;
        }
        registered = true;
        // Both listeners go to the same monitor artifact, which unregisterLifecycleListeners
        // fetches again by the same key.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        monitor.registerActivityLifecycleCallbacks(activityLifecycleCallback);
        monitor.registerAppStateListener(appStateListener);
    }

    /**
     * Lifecycle listeners are added first, then the media state listener. It is called from both
     * the constructor and show().
     */
    private void ensureRegistered() {
        if (registered) {
            return;
        }
        registerLifecycleListeners();
        bindPlayerCallBack();
    }

    private void showIfForeground() {
        // Shows only when the layer is not already showing and the app is in the foreground.
        if (!isShowing() && isAppInForeground()) {
            show();
        }
    }

    private void trackShowPage() {
        AudioTracker.trackShowPage("2");
    }

    private void unregisterLifecycleListeners() {
        registered = false;
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        monitor.unregisterActivityLifecycleCallbacks(activityLifecycleCallback);
        monitor.unregisterAppStateListener(appStateListener);
        // Clearing the marker lets a later registerLifecycleListeners register the adapter again.
        activityLifecycleCallback.mCallback = null;
    }

    public void bindPlayerCallBack() {
        MediaTrackerHelper.reportLog("MediaFloatingPresenter.bindPlayerCallBack");
        Services.get(IMediaControlService.class).registerMediaStateChangeListener(this);
    }

    /**
     * 关闭浮层
     */
    public void close() {
        floatingView.close();
    }

    /**
     * 收起浮层
     */
    public void collapse() {
        floatingView.collapse();
    }

    /**
     * 展开浮层
     */
    public void expand() {
        floatingView.expand();
    }

    public void hide() {
        MediaTrackerHelper.reportLog("MediaFloatingPresenter.hide");
        // Hiding goes through the manager for floating type 5, not the view. invisible and visible
        // use the matching saveAndhide and restoreAndShow pair.
        STFeedsFloatingManager.getInstance().hide(5);
    }

    public void invisible() {
        STFeedsFloatingManager.getInstance().saveAndhide(5);
    }

    /**
     * @return 当前浮层是不是已经显示了
     */
    public boolean isShowing() {
        return floatingView.isShowing();
    }

    @Override
    public void onNewPlay(Article article) {
        refreshView();
    }

    @Override
    public void onPlayStateChange(IState oldState, IState newState) {
        // The states are compared by reference, so an unchanged state skips the redraw. Position
        // updates arrive separately.
        if (oldState != newState) {
            refreshView();
        }
    }

    @Override
    public void onPlayerPositionListener(int duration, int position) {
        // The callback gives (duration, position) but the view takes (position, duration), hence
        // the swapped order.
        floatingView.updateElapsedTime(position, duration);
    }

    @Override
    public void onRelease() {
        registered = false;
        // Clears the flag and leaves teardown to MediaFloatingServiceHelper.release().
        MediaFloatingServiceHelper.release();
    }

    /**
     * 注销监听，并在UI线程把浮层关闭
     */
    public void release() {
        // Listeners are removed first so no callback refreshes the view during teardown. Closing
        // is posted to the UI thread and runs only while the view still holds a config.
        unregisterLifecycleListeners();
        unBindPlayerCallBack();
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatingView != null && floatingView.getConfig() != null) {
                    close();
                    floatingView.clearConfig();
                }
            }
        });
    }

    /**
     * 浮层的点击响应事件
     */
    public void setClickCallback(AudioFloatingView.OnAudioFloatingListener<Article> listener) {
        floatingView.registerListener(listener);
    }

    /**
     * 显示浮层
     */
    public void show() {
        MediaTrackerHelper.reportLog("MediaFloatingPresenter.show");

        // Registers again if release() or onRelease cleared the flag.
        ensureRegistered();


        // The config is set on the view before the manager shows it, because canReuseConfig and
        // release read it back from the view.
        FloatingConfig config = canReuseConfig() ? floatingView.getConfig() : MediaFloatingViewFactory.getInstance().createConfig();
        floatingView.setConfig(config);
        STFeedsFloatingManager.getInstance().show(floatingView, config);
        trackShowPage();

        // If no item is current, refreshView hides the layer right after showing it.
        refreshView();
    }

    public void forceShowVideoDurationProgress(String text) {
        floatingView.forceShowElapsedText(text);
    }

    public void unBindPlayerCallBack() {
        MediaTrackerHelper.reportLog("MediaFloatingPresenter.unBindPlayerCallBack");
        Services.get(IMediaControlService.class).unRegisterMediaStateChangeListener(this);
    }

    /**
     * 更新current position
     */
    public void updateElapsedTime(long position) {
        floatingView.updateElapsedTime(position);
    }


    public void visible() {
        // Restores the type-5 layer through the manager, then shows it only if it is not showing
        // and the app is in the foreground.
        STFeedsFloatingManager.getInstance().restoreAndShow(5);
        showIfForeground();
    }
}
