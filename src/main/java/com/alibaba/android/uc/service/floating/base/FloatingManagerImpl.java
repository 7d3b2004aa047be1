/*
 * Keeps one FloatingViewWrapper per floating type and routes show, hide, save-and-restore and
 * expand/collapse requests to the wrapper of that type. show first decides whether a system-level
 * floating view needs the overlay permission; if so, the permission callback (possibly via an
 * explanation dialog) calls showFloatingView 100 ms after a grant, otherwise showFloatingView runs
 * at once and creates the wrapper on first use. Sticky views hidden by saveAndhide or at app stop
 * are queued in pendingViews and shown again by restoreAndShow or at app start. An activity
 * lifecycle callback rebuilds non-system wrappers on each newly started activity and refreshes
 * every wrapper's black state from that activity's window level. The constructor registers the
 * lifecycle and broadcast listeners, and onUnregister removes them before clearing.
 */
package com.alibaba.android.uc.service.floating.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestPermission;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.android.uc.base.dialog.BaseDialog;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowSwitchCallbacks;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.config.FloatingExtraStatus;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IInitializer;
import com.alibaba.android.uc.utils.VideoFloatingTraceUtil;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plays three roles: the floating manager API, a receiver for the application start and stop
 * broadcasts, and window switch callbacks that are registered only when a view is put into black
 * state.
 */
public class FloatingManagerImpl extends BaseSTServiceWrapper implements IFloatingManager, IEventReceiver, WindowSwitchCallbacks {
    /**
     * Every method begins with the same check: when this is set and supports the method's id, the
     * arguments are forwarded to it and the method's own body does not run.
     */
    private static transient IpChange $ipChange;
    /**
     * At most one wrapper per floating type. recreateWrappersForActivity and initWithInitializer
     * replace entries, but nothing here removes one, so clear only hides them.
     */
    private Map<Integer, FloatingViewWrapper> wrappers = new HashMap<Integer, FloatingViewWrapper>();
    /**
     * Types in the order their wrappers were added; recreateWrappersForActivity walks this list,
     * not the map. initWithInitializer appends without checking, so a type can appear more than
     * once.
     */
    private ArrayList<Integer> floatingTypes = new ArrayList<>();
    /**
     * Sticky views hidden by hideAndSaveByType or hideAllForStop, waiting to be shown again.
     * Restore paths remove an entry only after show has returned for it.
     */
    private List<PendingFloating> pendingViews = new ArrayList<>();
    /**
     * Both the monitor and this exact callback instance are kept so onUnregister can unregister
     * what the constructor registered.
     */
    private LifecycleMonitor lifecycleMonitor;
    private InnerActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Static, so it is shared by every instance. showFloatingView runs it before any wrapper
     * exists, and initWithInitializer does nothing while it is null.
     */
    private static IInitializer initializer;

    /**
     * Acts only when the type's wrapper is showing and its config lists the status among its extra
     * statuses. EXPAND calls expand and COLLAPSE calls collapse; any other status is ignored.
     */
    @Override
    public void notifyExtraStatusToChange(int floatingType, FloatingExtraStatus status) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96096")) {
            change.ipc$dispatch("96096", new Object[]{this, floatingType, status});
            return;
        }
        // The switch below would throw on a null enum, so null is turned away here.
        if (status == null) {
            return;
        }

        FloatingViewWrapper wrapper = wrappers.get(floatingType);
        if (wrapper != null && wrapper.isShowing()) {
            if (wrapper.getFloatingConfig().getExtraStatuses().contains(status)) {
                IFloatingView floatingView = wrapper.getFloatingView();
                switch (status) {
                    case EXPAND:
                        floatingView.expand();
                        break;
                    case COLLAPSE:
                        floatingView.collapse();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Lifecycle callbacks and application broadcasts reach this instance from the end of
     * construction until onUnregister. The monitor is fetched by the key "LIFECYCLE" and is
     * assumed non-null.
     */
    public FloatingManagerImpl() {
        lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleCallbacks = new InnerActivityLifecycleCallbacks();
        lifecycleMonitor.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        registerBroadcasts();
    }

    /**
     * Changes a wrapper only on a real transition, and types with no wrapper are skipped. For
     * example, (true, 1, 3) with a wrapper only for type 1 blackens type 1, registers this on the
     * current activity's window manager, and ignores 3. Registering the window callbacks lets
     * onWindowPopOut later lift the black state.
     */
    @Override
    public void notifyFloatingViewToBlackList(boolean isBlackflag, int... floatingType) {
        Activity currentActivity;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96097")) {
            change.ipc$dispatch("96097", new Object[]{this, isBlackflag, floatingType});
            return;
        }
        for (int i = 0; i < floatingType.length; i++) {
            int type = floatingType[i];
            FloatingViewWrapper wrapper = wrappers.get(type);
            if (wrapper != null) {
                if (!wrapper.isFloatingViewBlackState() && isBlackflag) {
                    wrapper.setFloatingViewToBlackState(true);
                    currentActivity = STAppContext.instance().getCurrentActivity();
                    if (currentActivity != null) {
                        AbsWindowManager windowManager = STAppContext.getWindowManager(currentActivity);
                        if (windowManager != null) {
                            windowManager.registerWindowSwitchCallbacks(this);
                        }
                    }
                } else if (wrapper.isFloatingViewBlackState() && !isBlackflag) {
                    wrapper.setFloatingViewToBlackState(false);
                }
            }
        }
    }

    /**
     * A showing wrapper rechecks its black state against the activity's window level. A hidden
     * wrapper is updated with the simpler setter only when it is a system floating view, and a
     * hidden non-system wrapper is left untouched.
     */
    private void updateBlackStateForActivity(Activity activity, boolean hideFloating) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96089")) {
            change.ipc$dispatch("96089", new Object[]{this, activity, hideFloating});
            return;
        }
        if (!wrappers.isEmpty()) {
            Iterator<FloatingViewWrapper> iterator = this.wrappers.values().iterator();
            while (iterator.hasNext()) {
                FloatingViewWrapper wrapper = iterator.next();
                if (wrapper != null) {
                    if (wrapper.isShowing()) {
                        // Skips a showing system floating view only when hideFloating is true,
                        // which onActivityStopped passes in magic window mode; a null config
                        // always takes the check.
                        if (wrapper.getFloatingConfig() == null || !wrapper.getFloatingConfig().isSystemFloating() || !hideFloating) {
                            wrapper.checkFloatingViewToBlackState(this.getWindowLevel(activity));
                        }
                    } else if (wrapper.getFloatingConfig() != null && wrapper.getFloatingConfig().isSystemFloating()) {
                        wrapper.setFloatingViewToBlackStateSimple(this.getWindowLevel(activity));
                    }
                }
            }
        }
    }

    /**
     * Non-system wrappers are rebuilt on the new activity's application context, keeping the old
     * window x/y and view margins, so the view reappears in the same place. System floating
     * wrappers are kept as they are.
     */
    private void recreateWrappersForActivity(Activity newActivity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96090")) {
            change.ipc$dispatch("96090", new Object[]{this, newActivity});
            return;
        }
        if (!wrappers.isEmpty()) {
            if (!floatingTypes.isEmpty()) {
                for (int i = 0; i < floatingTypes.size(); ++i) {
                    int type = this.floatingTypes.get(i);
                    FloatingViewWrapper wrapper = this.wrappers.get(type);
                    if (wrapper != null) {
                        IFloatingView floatingView = wrapper.getFloatingView();
                        FloatingConfig floatingConfig = wrapper.getFloatingConfig();
                        if (floatingConfig == null || !floatingConfig.isSystemFloating()) {
                            FloatingViewWrapper fvw = new FloatingViewWrapper(newActivity.getApplicationContext(), wrapper.getType());
                            fvw.mLayoutParams.x = wrapper.mLayoutParams.x;
                            fvw.mLayoutParams.y = wrapper.mLayoutParams.y;
                            fvw.mViewLayoutParams.leftMargin = wrapper.mViewLayoutParams.leftMargin;
                            fvw.mViewLayoutParams.topMargin = wrapper.mViewLayoutParams.topMargin;
                            this.wrappers.put(type, fvw);
                            // Hidden wrappers are swapped without showing anything. A showing one
                            // is hidden before the same view and config are handed to its
                            // replacement.
                            if (wrapper.isShowing()) {
                                wrapper.hide();
                                fvw.showFloatingView(floatingView, floatingConfig);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Looks up the activity's fully qualified class name. If the map holds that name with value 2,
     * the result is 2; a null activity gives 0.
     */
    private int getWindowLevel(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96092")) {
            return (Integer) change.ipc$dispatch("96092", new Object[]{this, activity});
        } else {
            int level = 0;
            if (activity != null) {
                String actName = activity.getClass().getName();
                try {
                    level = FeedsFloatingConstants.WINDOW_LEVEL_MAP.get(actName);
                } catch (Exception e) {
                    // activities missing from the map keep level 0
                }
            }
            return level;
        }
    }

    /**
     * Window switch in and out need no action here; only onWindowPopOut changes state.
     */
    @Override
    public void onWindowSwitchOut(AbsWindow closed) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96104")) {
            change.ipc$dispatch("96104", new Object[]{this, closed});
        }
    }

    @Override
    public void onWindowSwitchIn(AbsWindow newActive) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96103")) {
            change.ipc$dispatch("96103", new Object[]{this, newActive});
        }
    }

    /**
     * Lifts the black state of types 1, 2 and 5 only. Any other type stays black until
     * notifyFloatingViewToBlackList(false, ...) names it.
     */
    @Override
    public void onWindowPopOut() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96102")) {
            change.ipc$dispatch("96102", new Object[]{this});
            return;
        }
        this.notifyFloatingViewToBlackList(false, 1, 2, 5);
    }

    /**
     * Used only for system floating views; when it returns false, show goes straight to
     * showFloatingView.
     */
    private boolean needRequestAlertPermission() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96095")) {
            return (Boolean) change.ipc$dispatch("96095", new Object[]{this});
        }
        return FloatWindowUtil.needApplyPermission();
    }

    /**
     * Re-shows only non-system entries and removes each one after its show call. System floating
     * entries stay queued for restoreAndShow. An exception from show is printed and ends the loop,
     * leaving that item and every later item queued.
     */
    private void restorePendingViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96111")) {
            change.ipc$dispatch("96111", new Object[]{this});
            return;
        }
        if (!this.pendingViews.isEmpty()) {
            Iterator<PendingFloating> iterator = this.pendingViews.iterator();

            try {
                while (iterator.hasNext()) {
                    FloatingManagerImpl.PendingFloating item = iterator.next();
                    if (item != null) {
                        FloatingConfig config = item.config;
                        if (config != null) {
                            if (!config.isSystemFloating()) {
                                this.show(item.view, item.config);
                                iterator.remove();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs on the application start broadcast; only views queued as sticky come back.
     */
    private void onAppForeground() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96099")) {
            change.ipc$dispatch("96099", new Object[]{this});
            return;
        }
        restorePendingViews();
    }

    /**
     * Runs on the application stop broadcast; system floating views stay visible.
     */
    private void onAppBackground() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96098")) {
            change.ipc$dispatch("96098", new Object[]{this});
            return;
        }
        hideAllForStop();
    }

    /**
     * Only the two events subscribed in registerBroadcasts are acted on; any other id is ignored.
     */
    @Override
    public void onReceiveEvent(int what, Message msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96100")) {
            change.ipc$dispatch("96100", new Object[]{this, what, msg});
            return;
        }
        if (what == BroadcastEventId.ApplicationId.ON_APPLICATION_START) {
            this.onAppForeground();
        } else if (what == BroadcastEventId.ApplicationId.ON_APPLICATION_STOP) {
            this.onAppBackground();
        }
    }

    /**
     * Hides the type's wrapper; with needRemovePending it also drops the queued entry so a later
     * restore cannot bring the view back. When no wrapper exists for the type, nothing happens,
     * even if a pending entry is queued.
     */
    private void hideByType(int type, boolean needRemovePending) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96105")) {
            change.ipc$dispatch("96105", new Object[]{this, type, needRemovePending});
            return;
        }
        FloatingViewWrapper wrapper = this.wrappers.get(type);
        if (wrapper != null) {
            wrapper.hide();
            if (!needRemovePending) {
                return;
            }

            if (this.pendingViews != null) {
                if (!this.pendingViews.isEmpty()) {
                    Iterator<PendingFloating> iterator = this.pendingViews.iterator();

                    // drops only the first pending entry of this type
                    try {
                        while (iterator.hasNext()) {
                            FloatingManagerImpl.PendingFloating item = iterator.next();
                            int itemType = item.config.getFloatingType();
                            if (itemType == type) {
                                iterator.remove();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Precondition: the view must be an android View, because its context is taken by cast. The
     * wrapper is built on that context's application context and its type is recorded in
     * floatingTypes. Even when a wrapper already exists, nothing is shown unless the view's
     * canShow returns true.
     */
    final void showFloatingView(IFloatingView floatingView, FloatingConfig config) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96106")) {
            change.ipc$dispatch("96106", new Object[]{this, floatingView, config});
            return;
        }
        if (initializer != null && this.wrappers.isEmpty()) {
            initializer.init(this, ((View) floatingView).getContext());
        }

        int type = config.getFloatingType();
        AudioTracker.reportAudioFireEyeLogs("audio realShow floatingType" + type);
        FloatingViewWrapper wrapper = wrappers.get(type);
        if (wrapper == null) {
            wrapper = new FloatingViewWrapper(((View) floatingView).getContext().getApplicationContext(), type);
            this.wrappers.put(type, wrapper);
            this.floatingTypes.add(type);
        }

        if (floatingView.canShow()) {
            wrapper.showFloatingView(floatingView, config);
        }
    }

    /**
     * Subscribes to application start and stop, which drive restorePendingViews and
     * hideAllForStop.
     */
    private void registerBroadcasts() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96107")) {
            change.ipc$dispatch("96107", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get();
        AssertUtil.mustNotNull(broadcastEventCenter);
        if (broadcastEventCenter != null) {
            broadcastEventCenter.register(this, BroadcastEventId.ApplicationId.ON_APPLICATION_START);
            broadcastEventCenter.register(this, BroadcastEventId.ApplicationId.ON_APPLICATION_STOP);
        }
    }

    /**
     * Order: the base class first, then the lifecycle callbacks and broadcasts so no further
     * events arrive, and finally clear, whose hiding runs later on a posted task.
     */
    @Override
    public void onUnregister() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96101")) {
            change.ipc$dispatch("96101", new Object[]{this});
            return;
        }
        super.onUnregister();
        this.lifecycleMonitor.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        this.unregisterBroadcasts();
        this.clear();
    }

    /**
     * Precondition: the context must be an Activity, since it is cast. showRation reuses the same
     * request code and permission.
     */
    private void requestAlertPermission(Context context, PermissionCallbackAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96108")) {
            change.ipc$dispatch("96108", new Object[]{this, context, adapter});
            return;
        }
        String[] permissions = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};
        PermissionCompat.checkRequestPermissions((Activity) context, 10, permissions, adapter);
    }

    /**
     * Mirrors registerBroadcasts, event for event.
     */
    private void unregisterBroadcasts() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96118")) {
            change.ipc$dispatch("96118", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get();
        AssertUtil.mustNotNull(broadcastEventCenter);
        if (broadcastEventCenter != null) {
            broadcastEventCenter.unregister(this, BroadcastEventId.ApplicationId.ON_APPLICATION_START);
            broadcastEventCenter.unregister(this, BroadcastEventId.ApplicationId.ON_APPLICATION_STOP);
        }
    }

    /**
     * Creates a fresh wrapper for the type, replacing any existing one, but only while a static
     * initializer is set.
     */
    @Override
    public void initWithInitializer(int type, Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96094")) {
            change.ipc$dispatch("96094", new Object[]{this, type, context});
            return;
        }
        if (initializer != null) {
            wrappers.put(type, new FloatingViewWrapper(context, type));
            floatingTypes.add(type);
        }
    }

    /**
     * The work is posted to ThreadManager instead of running inline, so callers return before the
     * views are hidden. Wrappers stay in the map after clearing.
     */
    @Override
    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96091")) {
            change.ipc$dispatch("96091", new Object[]{this});
            return;
        }
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "96085")) {
                    change.ipc$dispatch("96085", new Object[]{this});
                    return;
                }
                Iterator<FloatingViewWrapper> iterator = FloatingManagerImpl.this.wrappers.values().iterator();

                // The inner loop skips wrappers that are not showing. When the iterator runs out,
                // the pending queue is emptied and the task ends.
                while (true) {
                    FloatingViewWrapper wrapper;
                    do {
                        if (!iterator.hasNext()) {
                            if (FloatingManagerImpl.this.pendingViews != null) {
                                if (!FloatingManagerImpl.this.pendingViews.isEmpty()) {
                                    FloatingManagerImpl.this.pendingViews.clear();
                                }
                            }

                            return;
                        }

                        wrapper = iterator.next();
                    } while (!wrapper.isShowing());

                    wrapper.hide();
                }
            }
        });
    }

    /**
     * Unlike saveAndhide, this also drops a queued entry of the type, so the view is not restored
     * later.
     */
    @Override
    public void hide(int floatingType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96093")) {
            change.ipc$dispatch("96093", new Object[]{this, floatingType});
            return;
        }
        this.hideByType(floatingType, true);
    }

    /**
     * Stored statically, so it affects every instance; passing null turns off both the first-show
     * init and initWithInitializer.
     */
    @Override
    public void setInitializer(@Nullable IInitializer initializer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96115")) {
            change.ipc$dispatch("96115", new Object[]{this, initializer});
            return;
        }
        FloatingManagerImpl.initializer = initializer;
    }

    /**
     * A null view or null config does nothing. A system floating view that still needs the overlay
     * permission goes through the request flow, and any other view is shown at once and counted as
     * an exposure.
     */
    @Override
    public void show(IFloatingView view, FloatingConfig config) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96116")) {
            change.ipc$dispatch("96116", new Object[]{this, view, config});
            return;
        }
        if (view != null) {
            if (config == null) {
                return;
            }

            if (config.isSystemFloating() && this.needRequestAlertPermission()) {
                VideoFloatingTraceUtil.reportFireEyeLogs("FloatingManagerImpl - show floating needRequestAlertPermission ");
                FloatingStatistics.statClick(FloatingStatistics.FloatingType.FLOATING_REQUEST, view.getComponentName());
                // Captured so showRation can compare it with the view's own activity and can
                // anchor the explanation dialog.
                final Activity resumeActivity = STAppContext.instance().getResumeActivity();
                this.requestAlertPermission(resumeActivity, new PermissionCallbackAdapter() {
                    private static transient IpChange $ipChange;

                    // Tells the view first, then shows it 100 ms later through ThreadManager, and
                    // records the success statistic right away without waiting for the delayed
                    // show.
                    @Override
                    public void grant() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "96081")) {
                            change.ipc$dispatch("96081", new Object[]{this});
                            return;
                        }
                        VideoFloatingTraceUtil.reportFireEyeLogs("FloatingManagerImpl - requestAlertPermission grant");
                        view.onPermissionGrant();
                        ThreadManager.postDelayed(2, new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange change = $ipChange;
                                if (AndroidInstantRuntime.support(change, "96080")) {
                                    change.ipc$dispatch("96080", new Object[]{this});
                                    return;
                                }
                                FloatingManagerImpl.this.showFloatingView(view, config);
                            }
                        }, 100L);
                        FloatingStatistics.stat(FloatingStatistics.FloatingType.FLOATING_PERMISSION_STATE, FloatingStatistics.StateTypeValue.FLOATING_SUCCESS, view.getComponentName());
                    }

                    @Override
                    public void onDenied() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "96082")) {
                            change.ipc$dispatch("96082", new Object[]{this});
                            return;
                        }
                        // The base handling runs before the view is told the permission was
                        // denied.
                        super.onDenied();
                        VideoFloatingTraceUtil.reportFireEyeLogs("FloatingManagerImpl - requestAlertPermission onDenied");
                        view.onPermissionDenied();
                    }

                    // If the resumed activity is the view's own current activity, this counts as a
                    // denial with no dialog. Otherwise the explanation dialog is shown with this
                    // same adapter, so confirming it sends the result back to these callbacks.
                    @Override
                    public void showRation() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "96083")) {
                            change.ipc$dispatch("96083", new Object[]{this});
                            return;
                        }
                        if (resumeActivity == view.getCurrentActivity()) {
                            view.onPermissionDenied();
                        } else {
                            String[] permissions = new String[]{"android.permission.SYSTEM_ALERT_WINDOW"};
                            FloatingManagerImpl.this.showPermissionDialog(resumeActivity, 10, permissions, this, view);
                        }
                    }
                });
            } else {
                // Also covers every non-system view, which never goes through the permission
                // check.
                view.onPermissionHasGranted();
                this.showFloatingView(view, config);
                FloatingStatistics.statExposure(FloatingStatistics.FloatingType.FLOAT_POPUP, String.valueOf(config.getFloatingType()));
            }
        }
    }

    @Override
    public void restoreAndShow(int floatingType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96109")) {
            change.ipc$dispatch("96109", new Object[]{this, floatingType});
            return;
        }
        restorePendingByType(floatingType);
    }

    /**
     * Shows and removes every queued entry of the type, system or not. Each show call repeats the
     * permission check, so a system entry may still wait for a grant. An exception ends the loop
     * and leaves the remaining entries queued.
     */
    private void restorePendingByType(int floatingType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96110")) {
            change.ipc$dispatch("96110", new Object[]{this, floatingType});
            return;
        }
        if (!pendingViews.isEmpty()) {
            Iterator<PendingFloating> iterator = pendingViews.iterator();

            try {
                while (iterator.hasNext()) {
                    PendingFloating item = iterator.next();
                    if (item != null) {
                        FloatingConfig config = item.config;
                        if (config != null) {
                            int type = item.config.getFloatingType();
                            if (type == floatingType) {
                                this.show(item.view, item.config);
                                iterator.remove();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void saveAndhide(int floatingType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96112")) {
            change.ipc$dispatch("96112", new Object[]{this, floatingType});
            return;
        }
        hideAndSaveByType(floatingType);
    }

    /**
     * Acts only on a showing wrapper. A sticky config is queued before hiding, and hideByType is
     * called with false so that new entry is not removed again. A non-sticky view is just hidden.
     */
    private void hideAndSaveByType(int floatingType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96113")) {
            change.ipc$dispatch("96113", new Object[]{this, floatingType});
            return;
        }
        if (!wrappers.isEmpty()) {
            FloatingViewWrapper wrapper = wrappers.get(floatingType);
            if (wrapper != null) {
                if (wrapper.isShowing()) {
                    FloatingConfig config = wrapper.getFloatingConfig();
                    if (config != null && config.isSticky()) {
                        pendingViews.add(new PendingFloating(wrapper.getFloatingView(), config));
                    }

                    this.hideByType(config.getFloatingType(), false);
                }
            }
        }
    }

    /**
     * Runs at app stop. Every showing non-system view is hidden, and the sticky ones are queued
     * for restorePendingViews; system floating views are skipped.
     */
    private void hideAllForStop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96114")) {
            change.ipc$dispatch("96114", new Object[]{this});
            return;
        }
        if (!wrappers.isEmpty()) {
            Iterator<FloatingViewWrapper> iterator = wrappers.values().iterator();

            while (iterator.hasNext()) {
                FloatingViewWrapper wrapper = iterator.next();
                if (wrapper.isShowing()) {
                    FloatingConfig config = wrapper.getFloatingConfig();
                    if (!config.isSystemFloating()) {
                        if (config.isSticky()) {
                            pendingViews.add(new PendingFloating(wrapper.getFloatingView(), config));
                        }

                        this.hideByType(config.getFloatingType(), false);
                    }
                }
            }

        }
    }

    /**
     * Builds a two-button dialog that the back key and outside touches cannot close. Index -1, the
     * value of DialogInterface.BUTTON_POSITIVE, requests the permission again with the same
     * adapter. Index -2, BUTTON_NEGATIVE, tells the view it was denied and records the denial. Any
     * other index leaves the dialog open.
     */
    final void showPermissionDialog(final Activity activity, final int requestCode, final String[] permissions, final PermissionCallbackAdapter adapter, final IFloatingView floatingView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96117")) {
            change.ipc$dispatch("96117", new Object[]{this, activity, requestCode, permissions, adapter, floatingView});
            return;
        }
        Dialog dialog = (new BaseDialog.Builder(activity)).setButtonMode(2).setCancelable(false).setCanceledOnTouchOutside(false).setTitle("权限申请目的说明").setContent("为了您正常使用该功能，需要申请悬浮窗权限，退出直播间后也能继续观看直播内容，是否前往开启？").setConfirm("立即开启").setConfirmColor(ResHelper.getColor(R.color.common_default_red_color)).setCancel("暂不使用").setCancelColor(ResHelper.getColor(R.color.common_default_gray75_color)).setOnClickListener(new BaseDialog.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which, int index) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "96084")) {
                    change.ipc$dispatch("96084", new Object[]{this, dialog, which, index});
                    return;
                }
                if (-1 == index) {
                    AvoidOnRequestPermission.requestPermissions(activity, requestCode, permissions, adapter);
                    dialog.dismiss();
                } else if (-2 == index) {
                    if (floatingView != null) {
                        floatingView.onPermissionDenied();
                    }

                    PermissionCompat.onDenied(activity, permissions);
                    dialog.dismiss();
                }
            }
        }).build();
        VideoFloatingTraceUtil.reportFireEyeLogs("FloatingManagerImpl - showPermissionDialog");
        dialog.show();
    }

    /**
     * A view and config pair captured when a sticky view is hidden; restoring passes both back to
     * show.
     */
    private static class PendingFloating {
        IFloatingView view;
        FloatingConfig config;

        public PendingFloating(IFloatingView view, FloatingConfig config) {
            this.view = view;
            this.config = config;
        }
    }

    /**
     * Works out when the foreground activity has changed, so wrappers can be rebuilt and black
     * states refreshed for it.
     */
    public class InnerActivityLifecycleCallbacks extends ActivityLifecycleCallbacksCompatAdapter {
        private static transient IpChange $ipChange;
        /**
         * Set only in onActivityStarted. Being weak, it does not keep a finished activity
         * reachable; once cleared, the next start counts as a new activity.
         */
        private WeakReference<Activity> resumedActivityRef;

        private InnerActivityLifecycleCallbacks() {
        }

        /**
         * Rebuilds only when a tracked activity exists and differs from this one, without updating
         * the reference. Black state is refreshed on every resume.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96086")) {
                change.ipc$dispatch("96086", new Object[]{this, activity});
                return;
            }
            if (this.resumedActivityRef != null && activity != this.resumedActivityRef.get()) {
                FloatingManagerImpl.this.recreateWrappersForActivity(activity);
            }

            FloatingManagerImpl.this.updateBlackStateForActivity(activity, false);
        }

        /**
         * For example, A starts: tracked as A, rebuilt. A resumes: same activity, no rebuild. B
         * starts: tracked as B, rebuilt again.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96087")) {
                change.ipc$dispatch("96087", new Object[]{this, activity});
                return;
            }
            if (this.resumedActivityRef == null || this.resumedActivityRef.get() != activity) {
                this.resumedActivityRef = new WeakReference<>(activity);
                FloatingManagerImpl.this.recreateWrappersForActivity(activity);
            }

            FloatingManagerImpl.this.updateBlackStateForActivity(activity, false);
        }

        /**
         * Acts only in magic window mode. Wrappers are rebuilt on the stopping activity, and
         * hideFloating is true so showing system floating views skip the black-state check.
         */
        @Override
        public void onActivityStopped(Activity activity) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96088")) {
                change.ipc$dispatch("96088", new Object[]{this, activity});
                return;
            }
            if (FoldScreenUtil.isMagicWindow(activity)) {
                FloatingManagerImpl.this.recreateWrappersForActivity(activity);
                FloatingManagerImpl.this.updateBlackStateForActivity(activity, true);
            }
        }
    }
}
