/*
 * Keeps an audio floating mini-player view in step with playback and with the activity on screen.
 * Player events arrive through playStateListener, which binds the current PlayItem and a state
 * code to the view, stores that code in state, updates elapsed time, and shows or tears down the
 * view. An activity-lifecycle callback hides or re-shows the view as activities resume; it is
 * registered lazily and unregistered on release. Showing, hiding and visibility go through
 * STFeedsFloatingManager, and remote switches read from AguaEntry choose how progress is restored,
 * whether the config is reused and when callbacks are registered.
 */
package com.alibaba.android.uc.service.floating.audio.service.controller;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.audio.manager.AudioDataServiceManager;
import com.alibaba.android.uc.framework.core.environment.STAppGroundHelper;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingView;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingViewFactory;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.floating.base.SimpleFloatingView;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

/**
 * NOTE: 音频绑定小播放器，以及控制其监听播放器逻辑
 */
public class AudioFloatingPresenter {
    /**
     * When AndroidInstantRuntime.support returns true for a method's key, that method hands its
     * arguments to ipc$dispatch and skips its own body; every method below follows this pattern.
     */
    private static transient IpChange $ipChange;
    public static final String TAG = "AudioFloatingPresenter";
    /**
     * Last state code given to bindItem by a playback callback; starts at 0 and is reused by
     * onNewPlay to bind a new item without changing the shown state.
     */
    private int state = 0;
    private boolean autoShowEnabled = true;
    /**
     * Created once in the constructor and never reassigned here; release clears its config but
     * keeps the view.
     */
    private AudioFloatingView floatingView;
    /**
     * Runs on every resumed activity. It hides the view where the view says it cannot appear, and
     * otherwise brings it back there while the player still has a current item.
     */
    private ActivityLifecycleCallbacksCompatAdapter lifecycleCallbacks = new ActivityLifecycleCallbacksCompatAdapter() {

        @Override
        public void onActivityResumed(Activity activity) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96030")) {
                // Returns without action when no view exists.
                if (AudioFloatingPresenter.this.floatingView == null) {
                    return;
                }
                // Hiding goes through the IAudioFloatingService from Services rather than this
                // presenter's hide(); nothing happens when the view already shows in an allowed
                // activity, or when it is hidden and the player has no current item.
                if (AudioFloatingPresenter.this.floatingView.isShowing() && !AudioFloatingPresenter.this.floatingView.canShowInActivity(activity)) {
                    Services.get(IAudioFloatingService.class).hide();
                } else if (AudioHelper.getCurPlayItemFromPlayer() != null && !AudioFloatingPresenter.this.floatingView.isShowing() && AudioFloatingPresenter.this.floatingView.canShowInActivity(activity)) {
                    // Re-show needs all three conditions: a current item in the player, the view
                    // hidden, and an activity that allows it; show() picks a fresh or reused
                    // config each time.
                    AudioFloatingPresenter.this.show();
                }
            } else {
                ipChange.ipc$dispatch("96030", new Object[]{this, activity});
            }
        }
    };
    private PlayStateListenerAdapter playStateListener = new PlayStateListenerAdapter() {

        @Override
        public void onStart(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96039")) {
                // The item is bound before the code is recorded, so the view and state agree for
                // later onNewPlay calls.
                AudioFloatingPresenter.this.bindItem(item, 3);
                AudioFloatingPresenter audioFloatingPresenter = AudioFloatingPresenter.this;
                audioFloatingPresenter.state = audioFloatingPresenter.state = 3;
                return;
            }
            ipChange.ipc$dispatch("96039", new Object[]{this, item});
        }

        @Override
        public void onProgress(PlayItem item, long currentPostion, long total) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96037")) {
                // An interpolator set on the ProgressInterpolator singleton overrides the player's
                // values; getInterpolator returns null when none is set, so the player's position
                // and total are used as given, e.g. 30000 of 180000.
                IProgressInterpolator interpolator = ProgressInterpolator.getInstance().getInterpolator();
                if (interpolator != null) {
                    AudioFloatingPresenter.this.floatingView.updateElapsedTime(interpolator.getCurrentPosition(), interpolator.getDuration());
                } else {
                    AudioFloatingPresenter.this.floatingView.updateElapsedTime(currentPostion, total);
                }
            } else {
                ipChange.ipc$dispatch("96037", new Object[]{this, item, Long.valueOf(currentPostion), Long.valueOf(total)});
            }
        }

        @Override
        public void onPause(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96035")) {
                AudioFloatingPresenter.this.bindItem(item, 6);
                AudioFloatingPresenter.this.state = 6;
                return;
            }
            ipChange.ipc$dispatch("96035", new Object[]{this, item});
        }

        @Override
        public void onDataSource(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96032")) {
                // Release may have unregistered the lifecycle callbacks, so a new data source
                // registers them again; the guard in registerLifecycleCallbacks stops a double
                // registration.
                AudioFloatingPresenter.this.registerLifecycleCallbacks();
                if (item.business == Business.ARTICLE) {
                    AudioFloatingPresenter.this.bindItem(item, 6);
                } else {
                    AudioFloatingPresenter.this.bindItem(item, 6);
                }
                AudioFloatingPresenter audioFloatingPresenter = AudioFloatingPresenter.this;
                audioFloatingPresenter.state = audioFloatingPresenter.state = 6;
                // The view is shown only when hidden and the app is in the foreground; elapsed
                // time is then reset to 0 against the item's duration.
                AudioFloatingPresenter.this.showIfInForeground();
                AudioFloatingPresenter.this.updateElapsedTime(0L, item);
                return;
            }
            ipChange.ipc$dispatch("96032", new Object[]{this, item});
        }

        @Override
        public void onPreparing(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96036")) {
                // Same lifecycle and show steps as onDataSource, but with the code 3 and, by
                // default, the saved position instead of 0.
                AudioFloatingPresenter.this.registerLifecycleCallbacks();
                AudioFloatingPresenter.this.bindItem(item, 3);
                AudioFloatingPresenter audioFloatingPresenter = AudioFloatingPresenter.this;
                audioFloatingPresenter.state = audioFloatingPresenter.state = 3;
                AudioFloatingPresenter.this.showIfInForeground();
                // Remote switch, default true: restores the stored position asynchronously; when
                // it is switched off the bar starts at 0.
                if (AguaEntry.getInstance().getDictValue("audio_config", "need_fix_floating_audio_progress_show", Boolean.TRUE).booleanValue()) {
                    AudioFloatingPresenter.this.restoreProgress(item);
                } else {
                    AudioFloatingPresenter.this.updateElapsedTime(0L, item);
                }
            } else {
                ipChange.ipc$dispatch("96036", new Object[]{this, item});
            }
        }

        @Override
        public void onRelease(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96038")) {
                // The item is bound before hiding; hide() goes through the floating manager, then
                // release() unregisters the lifecycle callbacks and clears the view config, so a
                // later onDataSource or onPreparing registers them again.
                AudioFloatingPresenter.this.bindItem(item, 10);
                AudioFloatingPresenter audioFloatingPresenter = AudioFloatingPresenter.this;
                audioFloatingPresenter.state = audioFloatingPresenter.state = 10;
                AudioFloatingPresenter.this.hide();
                AudioFloatingPresenter.this.release();
                return;
            }
            ipChange.ipc$dispatch("96038", new Object[]{this, item});
        }

        @Override
        public void onComplete(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96031")) {
                AudioFloatingPresenter.this.bindItem(item, 8);
                AudioFloatingPresenter audioFloatingPresenter = AudioFloatingPresenter.this;
                audioFloatingPresenter.state = audioFloatingPresenter.state = 8;
                // Elapsed time is set to the item's own duration so the progress reads full, e.g.
                // 180000 of 180000.
                AudioFloatingPresenter.this.updateElapsedTime(item.duration, item);
                return;
            }
            ipChange.ipc$dispatch("96031", new Object[]{this, item});
        }

        @Override
        public void onNewPlay(PlayItemWrapper playItem) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96034")) {
                // A null wrapper is ignored; otherwise the new item is shown with whatever code
                // the last callback stored, and state is left unchanged.
                if (playItem != null) {
                    AudioFloatingPresenter.this.bindItem(playItem.playItem, AudioFloatingPresenter.this.state);
                    return;
                }
                return;
            }
            ipChange.ipc$dispatch("96034", new Object[]{this, playItem});
        }

        @Override
        public void onError(PlayItem item, int type, String msg) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "96033")) {
                // The adapter's own onError runs first, then the item is bound with -1, which is
                // also stored for onNewPlay.
                super.onError(item, type, msg);
                AudioFloatingPresenter.this.bindItem(item, -1);
                AudioFloatingPresenter audioFloatingPresenter = AudioFloatingPresenter.this;
                audioFloatingPresenter.state = audioFloatingPresenter.state = -1;
                return;
            }
            ipChange.ipc$dispatch("96033", new Object[]{this, item, Integer.valueOf(type), msg});
        }
    };

    /**
     * The view comes from the factory before init registers the lifecycle callbacks; the playback
     * callbacks and most public methods use floatingView directly.
     */
    public AudioFloatingPresenter(Context ctx) {
        this.floatingView = AudioFloatingViewFactory.getInstance().createView(ctx);
        init(ctx);
    }

    private void init(Context ctx) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96047")) {
            registerLifecycleCallbacks();
        } else {
            ipChange.ipc$dispatch("96047", new Object[]{this, ctx});
        }
    }

    private boolean isAppForeground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96049")) {
            return ((Boolean) ipChange.ipc$dispatch("96049", new Object[]{this})).booleanValue();
        }
        // Foreground state comes from STAppGroundHelper; showIfInForeground uses it so the view is
        // not shown while the app is in the background.
        return STAppGroundHelper.getInstance().isForeGround();
    }

    private boolean shouldReuseConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96051")) {
            return ((Boolean) ipChange.ipc$dispatch("96051", new Object[]{this})).booleanValue();
        }
        // Remote switch, default false: with it off, show() always builds a new config from the
        // factory.
        if (!AguaEntry.getInstance().getDictValue("audio_config", "need_reuse_audio_floating_config", Boolean.FALSE).booleanValue()) {
            return false;
        }
        SimpleFloatingView simpleFloatingView = this.floatingView;
        // Reuse also needs an existing config whose floating type is 1; any other type, or no
        // config at all, gets a fresh one.
        return simpleFloatingView != null && simpleFloatingView.getConfig() != null && this.floatingView.getConfig().getFloatingType() == 1;
    }

    private void bindItem(PlayItem item, int state) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96052")) {
            // A null item leaves the view's data as it was, although the callers still update
            // state.
            if (item == null) {
                return;
            }
            this.floatingView.setData(item, state);
            return;
        }
        ipChange.ipc$dispatch("96052", new Object[]{this, item, Integer.valueOf(state)});
    }

    private void registerLifecycleCallbacks() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96053")) {
            // A non-null mCallback on the adapter marks it as registered;
            // unregisterLifecycleCallbacks nulls it so this method can register again later.
            if (this.lifecycleCallbacks.mCallback != null) {
                return;
            }
            ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
            return;
        }
        ipChange.ipc$dispatch("96053", new Object[]{this});
    }

    public void setPlayer(ISTAudioPlayer player) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96056")) {
        } else {
            ipChange.ipc$dispatch("96056", new Object[]{this, player});
        }
    }

    /**
     * Returns the same listener instance on every call; playback events reach this presenter only
     * through players it is added to.
     */
    public PlayStateListenerAdapter getPlayStateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96045")) {
            return (PlayStateListenerAdapter) ipChange.ipc$dispatch("96045", new Object[]{this});
        }
        return this.playStateListener;
    }

    public void expand() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96044")) {
            this.floatingView.expand();
        } else {
            ipChange.ipc$dispatch("96044", new Object[]{this});
        }
    }

    public void collapse() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96043")) {
            this.floatingView.collapse();
        } else {
            ipChange.ipc$dispatch("96043", new Object[]{this});
        }
    }

    public void close() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96042")) {
            // expand, collapse and close act on the view itself, while hide(), invisible() and
            // visible() go through STFeedsFloatingManager.
            this.floatingView.close();
        } else {
            ipChange.ipc$dispatch("96042", new Object[]{this});
        }
    }

    public void hide() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96046")) {
            ipChange.ipc$dispatch("96046", new Object[]{this});
            return;
        }
        // Hides through the floating manager with type 1, the same value passed by invisible() and
        // visible().
        STFeedsFloatingManager.getInstance().hide(1);
    }

    public void invisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96048")) {
            ipChange.ipc$dispatch("96048", new Object[]{this});
        } else {
            // saveAndhide pairs with restoreAndShow in visible(), both called with type 1.
            STFeedsFloatingManager.getInstance().saveAndhide(1);
        }
    }

    public boolean isShowing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96050")) {
            return ((Boolean) ipChange.ipc$dispatch("96050", new Object[]{this})).booleanValue();
        }
        // Reports the view's own state, which the lifecycle callback and showIfInForeground check
        // before showing.
        return this.floatingView.isShowing();
    }

    public void release() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96054")) {
            // Callbacks are unregistered first so no later resumed activity re-shows the view; the
            // view is not hidden here, which is why onRelease calls hide() before this.
            unregisterLifecycleCallbacks();
            SimpleFloatingView simpleFloatingView = this.floatingView;
            // The config is cleared only when one exists; the next show() sets a config on the
            // view again.
            if (simpleFloatingView != null && simpleFloatingView.getConfig() != null) {
                this.floatingView.clearConfig();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("96054", new Object[]{this});
    }

    public void setClickCallback(AudioFloatingView.OnAudioFloatingListener<PlayItem> listener) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96055")) {
            // The listener goes straight to the view's registerListener.
            this.floatingView.registerListener(listener);
        } else {
            ipChange.ipc$dispatch("96055", new Object[]{this, listener});
        }
    }

    public void show() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96057")) {
            // Remote switch, default true: with it on, show() also registers the lifecycle
            // callbacks that release may have removed, and the guard in registerLifecycleCallbacks
            // keeps this to one registration.
            if (AguaEntry.getInstance().getDictValue("audio_config", "need_fix_floating_show_in_portrait_live", Boolean.TRUE).booleanValue()) {
                registerLifecycleCallbacks();
            }
            // The chosen config is set on the view before the manager shows it, so
            // shouldReuseConfig can find it on the next show.
            FloatingConfig config = shouldReuseConfig() ? this.floatingView.getConfig() : AudioFloatingViewFactory.getInstance().createConfig();
            this.floatingView.setConfig(config);
            STFeedsFloatingManager.getInstance().show(this.floatingView, config);
            // A page show is tracked each time show() runs, including re-shows from the lifecycle
            // callback.
            trackShowPage();
            return;
        }
        ipChange.ipc$dispatch("96057", new Object[]{this});
    }

    private void showIfInForeground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96059")) {
            ipChange.ipc$dispatch("96059", new Object[]{this});
        } else if (!isShowing() && isAppForeground()) {
            show();
        }
    }

    public void show(PlayItem item) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96058")) {
            // Shows first, then binds with code 0; unlike the playback callbacks this does not
            // change state.
            show();
            bindItem(item, 0);
            return;
        }
        ipChange.ipc$dispatch("96058", new Object[]{this, item});
    }

    private void trackShowPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96060")) {
            ipChange.ipc$dispatch("96060", new Object[]{this});
        } else {
            AudioTracker.trackShowPage("2");
        }
    }

    private void unregisterLifecycleCallbacks() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96061")) {
            ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            // Nulling mCallback resets the guard in registerLifecycleCallbacks so the callbacks
            // can be registered again.
            this.lifecycleCallbacks.mCallback = null;
            return;
        }
        ipChange.ipc$dispatch("96061", new Object[]{this});
    }

    public void updateElapsedTime(long elapsedTime) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96062")) {
            // Passes no duration, unlike the two-argument form, which takes it from the item.
            this.floatingView.updateElapsedTime(elapsedTime);
        } else {
            ipChange.ipc$dispatch("96062", new Object[]{this, Long.valueOf(elapsedTime)});
        }
    }

    public void updateElapsedTime(long elapsedTime, PlayItem item) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96063")) {
            // Duration comes from the item, so item must be non-null here.
            this.floatingView.updateElapsedTime(elapsedTime, item.duration);
        } else {
            ipChange.ipc$dispatch("96063", new Object[]{this, Long.valueOf(elapsedTime), item});
        }
    }

    private void restoreProgress(final PlayItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96064")) {
            ipChange.ipc$dispatch("96064", new Object[]{this, item});
        } else if (item != null && Business.RADIO.equals(item.business)) {
            updateElapsedTime(0L, item);
        } else {
            // Saved progress is looked up by the key from AudioMemoryHelper; the answer arrives
            // later through the callback, whose url argument is not used.
            AudioDataServiceManager.getInstance().getProgress(AudioMemoryHelper.getAudioProgressKey(item), new IAudioProgressService.ProgressCallBack() {
                @Override
                public void onProgress(String url, final long progress) {
                    IpChange ipChange2 = $ipChange;
                    if (!AndroidInstantRuntime.support(ipChange2, "96041")) {
                        // The view update is posted through ThreadManager with 2 rather than done
                        // on the callback's thread.
                        ThreadManager.post(2, new Runnable() {

                            @Override
                            public void run() {
                                IpChange ipChange3 = $ipChange;
                                if (!AndroidInstantRuntime.support(ipChange3, "96040")) {
                                    PlayItem playItem = item;
                                    // With no item the duration falls back to 0 before
                                    // validProgress checks the stored value.
                                    long duration = playItem != null ? playItem.duration : 0L;
                                    long progress2 = progress;
                                    long p = AudioHelper.validProgress(progress2, duration);
                                    // Non-positive results show as 0; for example a result of -1
                                    // becomes 0, while 42000 stays 42000.
                                    AudioFloatingPresenter.this.updateElapsedTime(p > 0 ? p : 0L, item);
                                    return;
                                }
                                ipChange3.ipc$dispatch("96040", new Object[]{this});
                            }
                        });
                    } else {
                        ipChange2.ipc$dispatch("96041", new Object[]{this, url, Long.valueOf(progress)});
                    }
                }
            });
        }
    }

    public void visible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96065")) {
            ipChange.ipc$dispatch("96065", new Object[]{this});
            return;
        }
        // Restores what invisible() saved, then shows the view itself if it is still hidden and
        // the app is in the foreground.
        STFeedsFloatingManager.getInstance().restoreAndShow(1);
        showIfInForeground();
    }
}
