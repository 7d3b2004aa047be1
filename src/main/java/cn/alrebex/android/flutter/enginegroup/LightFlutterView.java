/*
 * Hosts a Flutter fragment for the "/feed_card" route inside a FrameLayout whose id is generated
 * per instance. The fragment comes from an engine group or a separate engine, depending on
 * configuration. initialize builds the fragment and registers the "light_flutter/common_layout"
 * channel, and it must run before the view is attached or bound. onAttachedToWindow then adds the
 * fragment into this view. bind and unbind resume and pause the fragment as the view is reused for
 * different data keys. The cached snapshot is hidden one second after bind or after the window
 * becomes visible, or at once when Flutter reports a repaint. Size messages from Flutter resize
 * the view, and load, render and layout timings go to the stat helper.
 */
package cn.alrebex.android.flutter.enginegroup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.alrebex.android.flutter.enginegroup.cache.LightFlutterCache;
import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterConfigHelper;
import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterStatHelper;
import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class LightFlutterView extends FrameLayout {

    private static transient IpChange $ipChange;

    /**
     * Set only by initialize, and used without a null check by bind, unbind and
     * onAttachedToWindow.
     */
    private Fragment fragment;
    /**
     * Set by unbind and cleared by bind. While it is set, the next bind reports an engine load
     * with label 3 instead of building anything again.
     */
    private boolean engineLoadPending;
    private EngineBindings engineBindings;
    /**
     * Generated once and also set as this view's own id in the constructor, so the fragment
     * transaction can use this view as its container.
     */
    private final int viewId = View.generateViewId();
    private final LightFlutterStatHelper statHelper = new LightFlutterStatHelper();
    /**
     * Keyed by bind and unbind, and handed to the fragment in initialize so both sides share one
     * cache per view.
     */
    private final LightFlutterCache cache = new LightFlutterCache(this);

    public LightFlutterView(@NonNull Context context) {
        super(context);
        LightFlutterUtils.logD("onCreate " + viewId);
        setId(viewId);
    }

    private boolean isEngineGroupEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13716")) {
            return ((Boolean)ipChange.ipc$dispatch("13716", new Object[]{this})).booleanValue();
        } else {
            return LightFlutterConfigHelper.enableEngineGroup();
        }
    }

    /**
     * Removes any pending post first, so calls made in quick succession leave only one hide, one
     * second after the latest call.
     */
    private void scheduleHideSnapshot() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13780")) {
            ipChange.ipc$dispatch("13780", new Object[]{this});
        } else {
            ThreadManager.removeRunnable(hideSnapshotTask);
            ThreadManager.postDelayed(2, hideSnapshotTask, 1000L);
        }
    }

    /**
     * isShown is checked when the task runs, not when it is posted. If the view is hidden at that
     * moment, the snapshot stays until another schedule fires.
     */
    private void hideSnapshotIfShown() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13828")) {
            ipChange.ipc$dispatch("13828", new Object[]{this});
        } else if (isShown()) {
            cache.hideSnapshot();
        }
    }

    public void bind(LightFlutterData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13708")) {
            ipChange.ipc$dispatch("13708", new Object[]{this, data});
        } else {
            cache.setKey(data.key());
            // Taken before onResume, so a pending engine load reported below includes the time
            // spent resuming.
            long ts = statHelper.currentMillis();
            Bundle arguments = fragment.getArguments();
            // Gives the fragment an empty bundle when it has none, so its arguments are non-null
            // from here on.
            if (arguments == null) {
                arguments = new Bundle();
                fragment.setArguments(arguments);
            }
            cache.preLayoutContainer(this);

            fragment.onResume();
            // engineLoadPending 表示已初始化过引擎，但生命周期并没有走
            if (engineLoadPending) {
                statHelper.onEngineLoaded(engineBindings.getEngineId(), 3, ts);
                engineLoadPending = false;
            }
            scheduleHideSnapshot();
            LightFlutterUtils.logD("container_bind id: " + viewId);
        }
    }

    /**
     * A single Runnable instance for every scheduling path, so removeRunnable can cancel whichever
     * post is pending.
     */
    private final Runnable hideSnapshotTask = () -> hideSnapshotIfShown();

    /**
     * label records how the engine came up. With the engine group enabled it is 0 for the first
     * initialize in the process and 1 afterwards, because the static initialized flag is shared.
     * With the group disabled it is 2.
     */
    public void initialize(Context context, String initData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13789")) {
            ipChange.ipc$dispatch("13789", new Object[]{this, context, initData});
        } else {
            int label = 1;
            if (isEngineGroupEnabled()) {
                label = initialized ? 1 : 0;
            } else {
                label = 2;
            }
            long ts = statHelper.currentMillis();
            engineBindings = new EngineBindings();
            if (isEngineGroupEnabled()) {
                fragment = engineBindings.buildFragmentWithEngineGroup(context, "/feed_card", initData);
            } else {
                fragment = engineBindings.buildFragmentWithSeparatedEngine( "/feed_card", initData);
            }
            // Only a LightFlutterFragment receives the cache and channels; any other fragment type
            // skips both.
            if (fragment instanceof LightFlutterFragment) {
                ((LightFlutterFragment)fragment).setLightFlutterCache(cache);
            }
            statHelper.onEngineLoaded(engineBindings.getEngineId(), label, ts);
            registerPlugin("light_flutter/common_layout", new LightFlutterChannel("light_flutter/common_layout", methodCallHandler));
            // Static, so it stays true for every instance created later in the process.
            initialized = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13837")) {
            ipChange.ipc$dispatch("13837", new Object[]{this});
        } else {
            super.onAttachedToWindow();
            // isAdded prevents adding the same fragment twice when the view is detached and
            // attached again. The context must be a FragmentActivity, and the commit runs
            // synchronously even after state has been saved.
            if (!fragment.isAdded()) {
                getFragmentManager().beginTransaction().add(viewId, fragment).commitNowAllowingStateLoss();
            }
        }
    }

    public void onDataCallback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13968")) {
            ipChange.ipc$dispatch("13968", new Object[]{this});
        } else {
            statHelper.onDataCallback();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14007")) {
            ipChange.ipc$dispatch("14007", new Object[]{this});
        } else {
            super.onDetachedFromWindow();
            LightFlutterUtils.logD("onDetachedFromWindow id: " + viewId);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14078")) {
            ipChange.ipc$dispatch("14078", new Object[]{this, visibility});
        } else {
            super.onWindowVisibilityChanged(visibility);
            // Each time the window becomes visible, the one-second hide delay starts again.
            if (visibility == VISIBLE) {
                scheduleHideSnapshot();
            }
        }
    }

    public void registerPlugin(String name, LightFlutterChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14113")) {
            ipChange.ipc$dispatch("14113", new Object[]{this, name, channel});
        } else {
            // Does nothing before initialize, because a null fragment fails instanceof.
            if (fragment instanceof LightFlutterFragment) {
                ((LightFlutterFragment) fragment).registerPlugin(name, channel);
            }
        }
    }

    /**
     * Reverses bind: it clears the cache key, marks an engine load as pending for the next bind,
     * and pauses the fragment. It also cancels any queued snapshot hide so that it cannot act
     * after the unbind.
     */
    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14172")) {
            ipChange.ipc$dispatch("14172", new Object[]{this});
        } else {
            cache.setKey("");
            engineLoadPending = true;
            fragment.onPause();
            LightFlutterUtils.logD("container_unbind id: " + viewId);
            ThreadManager.removeRunnable(hideSnapshotTask);
        }
    }

    public void unregisterPlugin(String name, MethodChannel.MethodCallHandler handler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14195")) {
            ipChange.ipc$dispatch("14195", new Object[]{this, name, handler});
        } else {
            if (fragment instanceof LightFlutterFragment) {
                ((LightFlutterFragment) fragment).unregisterPlugin(name, handler);
            }
        }
    }

    @NonNull
    private FragmentManager getFragmentManager() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13748")) {
            return (FragmentManager)ipChange.ipc$dispatch("13748", new Object[]{this});
        } else {
            return ((FragmentActivity) getContext()).getSupportFragmentManager();
        }
    }

    /**
     * Converts the height sent by Flutter to pixels using density. A non-numeric height fails the
     * assertion, and a height under 10 is ignored. Example: 120.5 at density 3 gives (int) 361.5 =
     * 361 px. That value is offered to the cache and written to the layout params only when it
     * differs, so an unchanged height causes no relayout.
     */
    private void applyLayoutHeight(Map<String, Object> arg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13905")) {
            ipChange.ipc$dispatch("13905", new Object[]{this, arg});
        } else {
            Object h = arg.get("height");
            if (!(h instanceof Number)) {
                AssertUtil.fail();
                return;
            }

            double height = ((Number) h).doubleValue();
            if (height < 10) {
                return;
            }

            int height2 = (int) (height * DisplayUtil.getDensity());
            cache.offerLayoutHeight(height2);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp.height != height2) {
                lp.height = height2;
                setLayoutParams(lp);
            }
        }
    }

    /**
     * Handles messages on the common_layout channel; method names other than the two below fall
     * through with no action.
     */
    private final MethodChannel.MethodCallHandler methodCallHandler = new MethodChannel.MethodCallHandler() {

        private static transient IpChange $ipChange;

        @Override
        public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "13646")) {
                ipChange.ipc$dispatch("13646", new Object[]{this, call, result});
            } else {
                LightFlutterUtils.traceD(String.format("container_onMethodCall, method: %s, result: %s", call.method, result));
                try {
                    switch (call.method) {
                        case "OnWidgetRepainted":
                            // Content is now drawn, so the delayed hide is cancelled and the hide
                            // is posted immediately instead.
                            ThreadManager.removeRunnable(hideSnapshotTask);
                            ThreadManager.post(2, hideSnapshotTask);
                            statHelper.onRenderCallback();
                            break;

                        case "onWidgetSizeChanged":
                            applyLayoutHeight((Map<String, Object>)call.arguments);
                            statHelper.onLayoutCallback();
                            break;
                    }
                } catch (Exception e) {
                    ThreadManager.post(2, () -> {
                        failOnUiError(e);
                    });
                }
            }
        }

        private static void failOnUiError(Exception e) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "13615")) {
                ipChange.ipc$dispatch("13615", new Object[]{e});
            } else {
                AssertUtil.fail(e);
            }
        }
    };

    /**
     * Shared by all instances. It is read in initialize to choose between label 0 and label 1.
     */
    private static boolean initialized;
}
