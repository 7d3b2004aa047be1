/*
 * Coordinates feed video auto-play. checkAndPlay filters on app and device state, registers the
 * group's activity and posts a delayed task that calls checkAndPlayTask. That method keeps the
 * recorded element if it is still in the group and can play; otherwise it starts the first child
 * element that can. The singleton is a dynamic proxy that answers false or null while the feeds
 * config value is 2, and otherwise forwards calls to one private instance. The registered activity
 * keys gate pause handling and mute changes, and lifecycle callbacks drop a key on destroy and
 * stop the record on pause.
 */
package com.alibaba.android.uc.service.video.autoplay;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.uc.service.video.mute.dialog.MuteDialogManager;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.comment.lifecycle.ground.ActivityLifecycleAdapter;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class VideoAutoPlayManager implements IVideoAutoPlayManager {

    private static transient IpChange $ipChange;
    /**
     * One reusable runnable whose target is replaced on each checkAndPlay. The group is held
     * weakly, so a posted task does not keep a removed view alive.
     */
    public static class AutoPlayTask implements Runnable {

        private static transient IpChange $ipChange;

        private WeakReference<ViewGroup> target;

        private AutoPlayTask() {
        }

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "97117")) {
                $ipChange.ipc$dispatch("97117", new Object[]{this});
                return;
            }
            // The task goes back through getInstance, so the proxy's config check applies again
            // when it runs. A set interrupt flag or a showing mute dialog skips the scan.
            if (!VideoAutoPlayManager.getInstance().isInterrupt()) {
                if (MuteDialogManager.isDialogShowing) {
                    return;
                }
                // target is null only before the first checkAndPlay. A cleared weak reference
                // passes null on, which checkAndPlayTask ignores.
                if (target == null) {
                    return;
                }
                VideoAutoPlayManager.getInstance().checkAndPlayTask(target.get());
            }
        }
    }

    /**
     * Mutable state of the recorded element. The stop and scan methods flip playing and
     * allowMuteChange in place, while the Pair holding the record stays the same object.
     */
    public static class PlayRecord {

        private static transient IpChange $ipChange;
        /**
         * Held weakly so a released element view is not retained; the readers below check get()
         * for null before using it.
         */
        private WeakReference<IVideoAutoPlayElement> element;

        /**
         * 标识视频是否正在播放
         */
        private boolean playing;
        /**
         * When false, changeMute leaves the mute flag alone, and a scan neither restarts nor
         * replaces the element while its center is inside the visible area.
         */
        private boolean allowMuteChange;

        private PlayRecord() {
        }

        private static PlayRecord create(boolean allowMuteChange, boolean playing, IVideoAutoPlayElement element) {
            if (AndroidInstantRuntime.support($ipChange, "97118")) {
                return (PlayRecord) $ipChange.ipc$dispatch("97118", new Object[]{allowMuteChange, playing, element});
            }

            PlayRecord record = new PlayRecord();
            record.allowMuteChange = allowMuteChange;
            record.playing = playing;
            record.element = new WeakReference<>(element);
            return record;
        }
    }

    /**
     * Starts muted; only changeMute alters it.
     */
    private boolean muted = true;
    /**
     * Set and cleared only through setInterrupt and resetInterrupt, and read by AutoPlayTask
     * before each scan.
     */
    private boolean interrupted;
    /**
     * One instance serves all groups, so a new checkAndPlay also redirects any still-pending post
     * of this task to the newest target.
     */
    private final AutoPlayTask autoPlayTask = new AutoPlayTask();

    /**
     * Play id paired with the record of the element last started or reported. It is null until the
     * first record or successful scan.
     */
    private Pair<String, PlayRecord> currentPlaying;

    /**
     * Set by onEnterForeground when activities are registered, and cleared by the next resumed
     * activity.
     */
    private boolean resumePending = true;
    /**
     * Only syncPlayingStatusBeforeAppStop sets this to false; the next pending resume logs and
     * restores it to true.
     */
    private boolean playingBeforeStop = true;

    /**
     * Keys of activities that have hosted a scanned group. Pause handling, mute changes and scans
     * act only when the relevant activity is in this set.
     */
    private Set<String> activityKeys = new HashSet<>();
    /**
     * Latest group scanned per registered activity. It is written in checkAndPlayTask and dropped
     * with its key on destroy.
     */
    private Map<String, ViewGroup> activityGroups = new HashMap<>();

    public static final class SingletonHolder {

        private static transient IpChange $ipChange;

        /**
         * Holder-class initialization builds this on the first getInstance call, and the JVM runs
         * it once.
         */
        private static final IVideoAutoPlayManager instance = createInstance();

        private SingletonHolder() {
        }

        @Nullable
        private static final IVideoAutoPlayManager createInstance() {
            if (AndroidInstantRuntime.support($ipChange, "97120")) {
                return (IVideoAutoPlayManager) $ipChange.ipc$dispatch("97120", new Object[0]);
            }

            try {
                // The proxy implements only the interface, so every call, including the posted
                // task's, passes the config check before reaching the single wrapped manager
                // created here.
                return (IVideoAutoPlayManager) Proxy.newProxyInstance(IVideoAutoPlayManager.class.getClassLoader(), new Class[]{IVideoAutoPlayManager.class}, new InvocationHandler() {

                    private static transient IpChange $ipChange;
                    private VideoAutoPlayManager manager = new VideoAutoPlayManager();

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (AndroidInstantRuntime.support($ipChange, "97119")) {
                            return $ipChange.ipc$dispatch("97119", new Object[]{this, proxy, method, args});
                        }
                        // Config value 2 turns the manager off. Boolean methods return false and
                        // the rest return null, so no state changes and isMute reports false.
                        if (STFeedsConfigHelper.instance().autoPlayEnable() == 2) {
                            if (method.getReturnType() == boolean.class) {
                                return false;
                            }
                            return null;
                        }
                        try {
                            // A failure inside the real method is reported through AssertUtil.fail
                            // and then answered the same way as the disabled case.
                            return method.invoke(manager, args);
                        } catch (Exception e) {
                            AssertUtil.fail(e);
                        }

                        if (method.getReturnType() == boolean.class) {
                            return false;
                        }
                        return null;
                    }

                });
            } catch (Exception e) {
                // If building the proxy throws, callers get a plain manager that skips the config
                // check.
                AssertUtil.fail(e);
                return new VideoAutoPlayManager();
            }

        }

    }

    public static IVideoAutoPlayManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "97127")) {
            return (IVideoAutoPlayManager) $ipChange.ipc$dispatch("97127", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    private VideoAutoPlayManager() {
        Foundation.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {

            private static transient IpChange $ipChange;

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (AndroidInstantRuntime.support($ipChange, "97112")) {
                    $ipChange.ipc$dispatch("97112", new Object[]{this, activity});
                    return;
                }
                // Forgetting the key stops pause and mute handling for this activity and drops its
                // stored group.
                final String key = getActivityKey(activity);
                if (activityKeys.contains(key)) {
                    activityKeys.remove(key);
                    activityGroups.remove(key);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (AndroidInstantRuntime.support($ipChange, "97113")) {
                    $ipChange.ipc$dispatch("97113", new Object[]{this, activity});
                    return;
                }
                // Pausing a registered activity with no full-screen player only marks the record
                // as not playing, so the next scan must accept and restart it. The element itself
                // is not called here.
                if (isAutoPlayAllowed(activity)) {
                    stopCurPlayingElement();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (AndroidInstantRuntime.support($ipChange, "97114")) {
                    $ipChange.ipc$dispatch("97114", new Object[]{this, activity});
                    return;
                }
                getActivityKey(activity);
                // This runs once per foreground entry: the first activity resumed after
                // onEnterForeground armed the flag consumes it.
                if (resumePending) {
                    resumePending = false;
                    if (!playingBeforeStop) {
                        playingBeforeStop = true;
                        Logger.d("VideoAutoPlayManager", "do not has playing before app stop");
                    }
                }
            }
        });

        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onEnterBackground() {
                if (AndroidInstantRuntime.support($ipChange, "97115")) {
                    $ipChange.ipc$dispatch("97115", new Object[]{this});
                    return;
                }
                // Logs only when a scan has registered some activity.
                if (!activityKeys.isEmpty()) {
                    Logger.d("VideoAutoPlayManager", "onEnterBackground");
                }
            }

            @Override
            public void onEnterForeground() {
                if (AndroidInstantRuntime.support($ipChange, "97116")) {
                    $ipChange.ipc$dispatch("97116", new Object[]{this});
                    return;
                }
                if (!activityKeys.isEmpty()) {
                    Logger.d("VideoAutoPlayManager", "onEnterForeground");
                    // Only foreground entries with registered activities arm the resume handling.
                    resumePending = true;
                }
            }
        });
    }

    private String getActivityKey(@NonNull Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "97121")) {
            return (String) $ipChange.ipc$dispatch("97121", new Object[]{this, activity});
        }
        // Keys an activity by its hashCode as a decimal string. Registration, destroy, pause and
        // the scan all derive keys this way, so their keys match.
        return String.valueOf(activity.hashCode());
    }

    /**
     * Accepts a child that is itself an element, or a ViewGroup whose first child is one. Deeper
     * nesting returns null, so scans skip such children.
     */
    private IVideoAutoPlayElement findPlayElement(View view) {
        if (AndroidInstantRuntime.support($ipChange, "97125")) {
            return (IVideoAutoPlayElement) $ipChange.ipc$dispatch("97125", new Object[]{this, view});
        }

        IVideoAutoPlayElement element = null;
        if (view instanceof IVideoAutoPlayElement) {
            element = (IVideoAutoPlayElement) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View childView = group.getChildAt(0);
            if (childView instanceof IVideoAutoPlayElement) {
                element = (IVideoAutoPlayElement) childView;
            }
        }
        return element;
    }

    private Activity getActivityOf(ViewGroup view) {
        if (AndroidInstantRuntime.support($ipChange, "97126")) {
            return (Activity) $ipChange.ipc$dispatch("97126", new Object[]{this, view});
        }
        // The activity is resolved from the view's Context through the app context helper. A null
        // result makes the callers return early.
        STActivityContext context = STAppContext.instance().getActivityContextSafe(view.getContext());
        return context == null ? null : context.getActivity();
    }

    /**
     * A null argument means the current activity is used. Example: a registered activity showing a
     * full-screen player returns false, so pause does not stop the record and mute changes are
     * ignored.
     */
    private boolean isAutoPlayAllowed(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "97128")) {
            return (Boolean) $ipChange.ipc$dispatch("97128", new Object[]{this, activity});
        }
        Activity current = activity;
        if (current == null) {
            current = STAppContext.instance().getCurrentActivity();
        }

        if (current == null) {
            return false;
        }
        String key = getActivityKey(current);
        if (!activityKeys.contains(key)) {
            return false;
        }

        return !Services.get(IVideoProviderManager.class).hasPlayerFullScreen();
    }

    /**
     * 检查播放
     */
    @Override
    public void checkAndPlay(ViewGroup view) {
        if (AndroidInstantRuntime.support($ipChange, "97123")) {
            $ipChange.ipc$dispatch("97123", new Object[]{this, view});
            return;
        }

        if (view == null) {
            return;
        }

        // Any failed precondition ends the call before registration, so no scan is scheduled.
        if (!shouldAutoPlay()) {
            return;
        }
        // Registering before posting ensures the activity is already known when the task's scan
        // runs.
        registerActivity(view);
        autoPlayTask.target = new WeakReference<>(view);
        // Removing the pending post first coalesces rapid calls on the same view into one scan,
        // 100 ms after the last call.
        view.removeCallbacks(autoPlayTask);
        view.postDelayed(autoPlayTask, 100);
    }

    @Override
    public boolean isInterrupt() {
        if (AndroidInstantRuntime.support($ipChange, "97129")) {
            return (Boolean) $ipChange.ipc$dispatch("97129", new Object[]{this});
        }
        return interrupted;
    }

    @Override
    public boolean isMute() {
        if (AndroidInstantRuntime.support($ipChange, "97130")) {
            return (Boolean) $ipChange.ipc$dispatch("97130", new Object[]{this});
        }
        return muted;
    }

    @Override
    public void recordCurPlayingElement(String playId, IVideoAutoPlayElement element, boolean allowMuteChange) {
        if (AndroidInstantRuntime.support($ipChange, "97131")) {
            $ipChange.ipc$dispatch("97131", new Object[]{this, playId, element, allowMuteChange});
            return;
        }
        // A new record is made unless the same id is already recorded as playing. Example:
        // reporting id A with allowMuteChange false while A is recorded as playing keeps the old
        // flag.
        if (currentPlaying == null || !currentPlaying.second.playing || !StringUtil.equals(currentPlaying.first, playId)) {
            currentPlaying = Pair.create(playId, PlayRecord.create(allowMuteChange, true, element));
        }
    }

    @Override
    public void changeMute(boolean isMute) {
        if (AndroidInstantRuntime.support($ipChange, "97122")) {
            $ipChange.ipc$dispatch("97122", new Object[]{this, isMute});
            return;
        }
        // Mute changes are ignored during a video or audio conference, outside registered
        // activities, and while a player is full screen.
        if (!TelConfInterface.getInterfaceImpl().isVideoConfOnGoing() && !TelConfInterface.getInterfaceImpl().isConfOnGoing()) {
            if (isAutoPlayAllowed(null)) {
                // 不允许静音变化时不改变静音状态
                if (currentPlaying == null || currentPlaying.second.allowMuteChange) {
                    muted = isMute;
                    // The new state is pushed to the recorded element if it is still alive; with
                    // no record, only the flag changes.
                    if (currentPlaying != null && currentPlaying.second.element.get() != null) {
                        currentPlaying.second.element.get().changeMute(muted);
                    }
                }
            }
        }
    }

    /**
     * 检查并播放
     */
    @Override
    public void checkAndPlayTask(ViewGroup view) {
        if (AndroidInstantRuntime.support($ipChange, "97124")) {
            $ipChange.ipc$dispatch("97124", new Object[]{this, view});
            return;
        }
        // Empty groups, and scans before any activity has been registered, are ignored.
        if (view == null || view.getChildCount() == 0) {
            return;
        }

        if (activityKeys.isEmpty()) {
            return;
        }
        Activity activity = getActivityOf(view);
        if (activity == null) {
            return;
        }
        // The latest group checked is stored per registered activity key.
        final String activityKey = getActivityKey(activity);
        if (activityKeys.contains(activityKey)) {
            activityGroups.put(activityKey, view);
        }

        // Every candidate below is judged against this rectangle of the group.
        Rect visibleRect = new Rect();
        view.getGlobalVisibleRect(visibleRect);

        if (currentPlaying != null && currentPlaying.second.element.get() != null) {
            // 元素仍对应记录的视频ID时，查找它是否在group上
            if (StringUtil.equals(currentPlaying.second.element.get().getPlayId(), currentPlaying.first)) {
                // Matches by identity against each child's element, so the record is kept only
                // while its element is still a child of this group.
                int targetIndex = -1;
                for (int i = 0; i < view.getChildCount(); i++) {
                    IVideoAutoPlayElement compareElement = findPlayElement(view.getChildAt(i));
                    if (currentPlaying.second.element.get() == compareElement) {
                        targetIndex = i;
                        break;
                    }
                }

                if (targetIndex >= 0) {
                    // 不允许静音变化且曝光超过一半时，不做处理
                    if (!currentPlaying.second.allowMuteChange) {
                        // autoCenter true means this checks whether the element's vertical center
                        // lies inside the group's visible area.
                        if (VideoAutoPlayHelper.checkPlayerExposure(visibleRect, (View) currentPlaying.second.element.get(), true)) {
                            AutoPlayFireTrace.traceShouldPlay("record is not auto play");
                            return;
                        }
                    }

                    // The record's playing flag is passed as the autoPlay argument. If the element
                    // accepts, a playing element is left alone and a stopped one is restarted, and
                    // the scan ends in either case.
                    if (currentPlaying.second.element.get().checkCanPlay(visibleRect, currentPlaying.second.playing)) {
                        if (!currentPlaying.second.playing) {
                            // The mute play manager is marked as auto before each start that this
                            // manager makes.
                            VideoMutePlayManagerImpl.getInstance().setAuto(true);
                            currentPlaying.second.element.get().doAutoPlay();
                            currentPlaying.second.playing = true;
                        }
                        return;
                    }
                }
            }
        }

        if (currentPlaying != null) {
            // 重置当前记录，再从group中查找可播放的元素
            currentPlaying.second.allowMuteChange = true;
            currentPlaying.second.playing = false;
        }

        // The first child in order whose element accepts wins. Example: with elements only at
        // children 1 and 3 and both accepting, child 1 plays and becomes the new record with
        // allowMuteChange true. If none accepts, the old record stays with playing false.
        for (int i = 0; i < view.getChildCount(); i ++) {
            IVideoAutoPlayElement anotherElement = findPlayElement(view.getChildAt(i));
            if (anotherElement == null) {
                continue;
            }
            if (anotherElement.checkCanPlay(visibleRect, false)) {
                VideoMutePlayManagerImpl.getInstance().setAuto(true);
                anotherElement.doAutoPlay();
                currentPlaying = Pair.create(anotherElement.getPlayId(), PlayRecord.create(true, true, anotherElement));
                break;
            }
        }
    }

    /**
     * 重置中断状态
     */
    @Override
    public void resetInterrupt() {
        if (AndroidInstantRuntime.support($ipChange, "97133")) {
            $ipChange.ipc$dispatch("97133", new Object[]{this});
            return;
        }
        interrupted = false;
    }

    /**
     * 设置中断
     */
    @Override
    public void setInterrupt() {
        if (AndroidInstantRuntime.support($ipChange, "97134")) {
            $ipChange.ipc$dispatch("97134", new Object[]{this});
            return;
        }
        interrupted = true;
    }

    @Override
    public void stopCurPlayingElement() {
        if (AndroidInstantRuntime.support($ipChange, "97136")) {
            $ipChange.ipc$dispatch("97136", new Object[]{this});
            return;
        }
        // Only clears the playing flag. The element is not called, and allowMuteChange is kept,
        // unlike in the id-specific overload.
        if (currentPlaying != null) {
            currentPlaying.second.playing = false;
        }
    }

    @Override
    public void stopCurPlayingElement(String playId) {
        if (AndroidInstantRuntime.support($ipChange, "97137")) {
            $ipChange.ipc$dispatch("97137", new Object[]{this, playId});
            return;
        }
        // Acts only when the id matches the record, and also re-enables mute changes.
        if (currentPlaying != null && StringUtil.equals(currentPlaying.first, playId)) {
            currentPlaying.second.allowMuteChange = true;
            currentPlaying.second.playing = false;
        }
    }

    /**
     * Checks run in order, and the first failing one is traced: background, no network, config
     * value 2, config value 0 without Wi-Fi, an ongoing conference, then audio playing. Example:
     * config 1 on mobile data passes the network checks.
     */
    private boolean shouldAutoPlay() {
        if (AndroidInstantRuntime.support($ipChange, "97135")) {
            return (Boolean) $ipChange.ipc$dispatch("97135", new Object[]{this});
        }
        if (AppLifeCycleMonitor.isBackground()) {
            AutoPlayFireTrace.traceShouldPlay("is background");
            return false;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            AutoPlayFireTrace.traceShouldPlay("network not available");
            return false;
        }
        int playType = STFeedsConfigHelper.instance().autoPlayEnable();
        if (playType == 2) {
            AutoPlayFireTrace.traceShouldPlay("agua disable");
            return false;
        }

        if (playType == 0 && !NetworkUtil.isWifiNetwork()) {
            AutoPlayFireTrace.traceShouldPlay("agua only wifi");
            return false;
        }

        if (TelConfInterface.getInterfaceImpl().isVideoConfOnGoing() || TelConfInterface.getInterfaceImpl().isConfOnGoing()) {
            AutoPlayFireTrace.traceShouldPlay("video/audio tel on going");
            return false;
        }
        // 状态3表示音频正在播放
        boolean isAudioPlaying = Services.get(ISTAudioService.class).getPlayerInstance().getState() == 3;
        if (isAudioPlaying) {
            AutoPlayFireTrace.traceShouldPlay("audio is playing");
            return false;
        }

        return true;
    }

    private void registerActivity(ViewGroup view) {
        if (AndroidInstantRuntime.support($ipChange, "97132")) {
            $ipChange.ipc$dispatch("97132", new Object[]{this, view});
            return;
        }

        Activity activity = getActivityOf(view);
        if (activity == null) {
            return;
        }
        final String key = getActivityKey(activity);
        // Keys stay in the set until their activity is destroyed.
        if (activityKeys.contains(key)) {
            return;
        }
        activityKeys.add(key);
    }

    /**
     * 同步app退出前是否是播放状态
     */
    @Override
    public void syncPlayingStatusBeforeAppStop(boolean playing) {
        if (AndroidInstantRuntime.support($ipChange, "97138")) {
            $ipChange.ipc$dispatch("97138", new Object[]{this, playing});
            return;
        }
        // Read only on the next resume after a foreground entry with registered activities.
        playingBeforeStop = playing;
    }
}
