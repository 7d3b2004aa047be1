/*
 * A shell activity that hosts a single AbsWindow and is configured by a NavigationBridge read from
 * the intent extras. The bridge supplies the enter and exit animations and the parallax swipe-back
 * settings. Lifecycle callbacks reach the window as byte state codes once attachWindow has run,
 * and ActivityState.pendingStart holds back a start that happens before the window is attached.
 * Close work removes the bridge and sends the final code, guarded by closeHandled. It runs
 * immediately on destroy or 300 ms after stop or finish. When the AguaUtils switch is on,
 * configuration and multi-window changes schedule a debounced onMultiWindowMode2Normal on the
 * window one second later.
 */
package com.alibaba.android.uc.base.navi.window2;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.ActivityGesture;
import com.alibaba.android.uc.base.navi.schema.AbstractShellActivity;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.parallax.ParallaxBack;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;
import com.calteno.open.seer.annotation.Page;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.concurrent.atomic.AtomicBoolean;

@ParallaxBack
@Page(priority = -100)
public final class Window2Activity extends AbstractShellActivity {
    /**
     * This is package-private so DragDrawableProxy logs under the same tag.
     */
    static final String LOG_TAG = Window2Activity.class.getSimpleName() + "_TAG";

    /**
     * This is replaced from the extras in onCreate and onNewIntent; getBridge() substitutes a
     * default when it is null.
     */
    protected NavigationBridge mBridge;
    /**
     * This is set only by attachWindow, so it is null until then, and most callbacks skip their
     * window work while it is null.
     */
    protected AbsWindow mWindow;
    /**
     * This is true from scheduleMultiWindowNormal until the runnable runs with a window, which
     * lets onConfigurationChanged reschedule a landscape change that arrives in between.
     */
    private boolean isOnMultiWindowMode2Normaling;
    /**
     * This is the last orientation seen in onConfigurationChanged, reused by
     * onMultiWindowModeChanged, which receives no Configuration.
     */
    private boolean isLandscape;

    protected final ActivityGesture mGesture = new ActivityGesture();

    /**
     * Activity 生命周期状态标记
     */
    private final ActivityState state = new ActivityState();
    /**
     * -100 means unknown: getWindowingMode returns it when reflection fails, and
     * checkWindowingMode2Full reports no change while the stored value is -100.
     */
    private int windowingMode = -100;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * the posted runnable runs there.
     */
    Handler handler = new Handler();

    Runnable multiWindowNormalRunnable = new Runnable() {
        @Override
        public void run() {
            // It does nothing without an attached window, and in that case the flag stays set.
            if (getAbsWindow() != null) {
                getAbsWindow().onMultiWindowMode2Normal();
                isOnMultiWindowMode2Normaling = false;
                STFeedsTraceUtils.info("Window2Activity", TOCTrackerMsgBean.builder()
                        .setBizType("Window2Activity")
                        .setMsg("onMultiWindowMode2Normal 执行")
                        .build());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bridge must be read before super.onCreate, because animation indices 0 and 1 are
        // applied as the enter transition.
        mBridge = STSchemaBridgeHelper.getBridge(getIntent().getExtras());
        overridePendingTransition(
                getBridge().getAnimation()[0], getBridge().getAnimation()[1]);

        super.onCreate(savedInstanceState);

        setupParallaxBack();
        // Records the starting windowing mode as the baseline, so that the first configuration
        // change can be compared against it.
        refreshWindowingMode();
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // A false result closes the activity; onNewIntent calls the same setup with true and
        // ignores the result.
        if (!authSetupWindow(getIntent(), false, this, mBridge)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new bridge replaces the old one before setup, and the window receives the new extras
        // only after authSetupWindow.
        mBridge = STSchemaBridgeHelper.getBridge(intent.getExtras());
        super.onNewIntent(intent);

        authSetupWindow(intent, true, this, mBridge);
        if (mWindow != null) {
            mWindow.onNewBundle(intent.getExtras());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A restored activity that has no attached window finishes instead of staying empty.
        if (mWindow == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If the window is not attached yet, pendingStart makes attachWindow send the start codes
        // later.
        if (mWindow != null) {
            notifyWindowStarted();
        } else {
            state.pendingStart = true;
        }

        // The stopped flag is read by finish() and isStopped().
        state.stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mWindow != null) {
            // Codes 3, 4 and 5 are sent in this order, and only when a window exists.
            mWindow.onWindowStateChange((byte) 3);
            mWindow.onWindowStateChange((byte) 4);
            mWindow.onWindowStateChange((byte) 5);
        }

        // A finishing stop dispatches close work delayed by 300 ms.
        if (isFinishing()) {
            dispatchCloseState(false);
        }

        state.stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops it from reaching the window after destroy; the close
        // task then runs at once unless a delayed one already ran.
        handler.removeCallbacks(multiWindowNormalRunnable);
        dispatchCloseState(true);
    }

    @Override
    public void finish() {
        super.finish();
        // Animation indices 2 and 3 form the exit transition.
        overridePendingTransition(getBridge().getAnimation()[2], getBridge().getAnimation()[3]);
        // This covers a finish that happens after onStop has run; closeHandled stops a second
        // dispatch from repeating the work.
        if (state.stopped) {
            dispatchCloseState(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null){
            return;
        }

        STFeedsTraceUtils.info("Window2Activity", TOCTrackerMsgBean.builder()
                .setBizType("Window2Activity")
                .setMsg("onConfigurationChanged - agua = "
                        + AguaUtils.enableMultiWindowModeChangedReSetWebHeight())
                .build());

        // The trace above is logged regardless; everything below runs only when the switch is on.
        if (AguaUtils.enableMultiWindowModeChangedReSetWebHeight()) {
            // This is true only when the windowing mode changed and the new mode is fullscreen.
            boolean isInMultiWindowMode = checkWindowingMode2Full(newConfig);

            STFeedsTraceUtils.info("Window2Activity", TOCTrackerMsgBean.builder()
                    .setBizType("Window2Activity")
                    .setMsg("onConfigurationChanged -- " + isInMultiWindowMode
                            + " -- orientation -- " + newConfig.orientation
                            + " -- isOnMultiWindowMode2Normaling -- " + isOnMultiWindowMode2Normaling)
                    .build());

            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

            // Example: going from split screen to fullscreen schedules normalization. If the mode
            // is unchanged but the device turns to landscape while a normalization is still
            // pending, it is scheduled again, reloading the content and restarting the one-second
            // delay.
            if (isInMultiWindowMode) {
                scheduleMultiWindowNormal(isLandscape);
            } else if (isLandscape && isOnMultiWindowMode2Normaling) {
                scheduleMultiWindowNormal(isLandscape);
            }
        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        STFeedsTraceUtils.info("Window2Activity", TOCTrackerMsgBean.builder()
                .setBizType("Window2Activity")
                .setMsg("onMultiWindowModeChanged - agua = "
                        + AguaUtils.enableMultiWindowModeChangedReSetWebHeight())
                .build());

        // Leaving multi-window mode uses the isLandscape value stored by the last
        // onConfigurationChanged, which stays false if none has arrived.
        if (!isInMultiWindowMode && AguaUtils.enableMultiWindowModeChangedReSetWebHeight()) {
            scheduleMultiWindowNormal(isLandscape);
        }
    }

    @Override
    public void onContextMenuClosed(@NonNull Menu menu) {
        super.onContextMenuClosed(menu);
        // Context-menu events are forwarded only once a window is attached.
        if (mWindow != null) {
            mWindow.onContextMenuClosed(menu);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (mWindow != null) {
            mWindow.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * With now true the task runs on the calling thread; otherwise it is posted through
     * ThreadManager with a 300 ms delay.
     */
    private void dispatchCloseState(boolean now) {
        Runnable tasker = new Runnable() {
            @Override
            public void run() {
                // closeHandled is set on the first run and never cleared, so later runs return
                // here without touching the bridge or the window.
                if (state.closeHandled.get()) {
                    return;
                }

                state.closeHandled.set(true);

                STSchemaBridgeHelper.removeBridge(getIntent().getExtras());

                // Code 9 is sent only if code 8 was sent for this start, and clearing started
                // prevents it from being sent twice.
                if (state.started) {
                    state.started = false;

                    if (mWindow != null) {
                        mWindow.onWindowStateChange((byte) 9);
                    }
                }
            }
        };

        if (now) {
            tasker.run();
        } else {
            ThreadManager.postDelayed(2, tasker, 300L);
        }
    }

    /**
     * The window fills android.R.id.content, since -1 is MATCH_PARENT for both width and height.
     */
    public void attachWindow(AbsWindow window) {
        mWindow = window;

        ViewGroup podView = getContentView();
        podView.addView(window, -1, -1);

        // This flushes a start that onStart recorded before any window existed.
        if (state.pendingStart) {
            state.pendingStart = false;
            notifyWindowStarted();
        }

        onWindowAttached(window);
    }


    /**
     * The method returns true only when a known previous mode differs from the new one and the new
     * one equals WindowConfiguration.WINDOWING_MODE_FULLSCREEN, which is read by reflection. The
     * new mode is stored after the comparison unless that reflection throws. For example, with
     * -100 stored, the call returns false and only records the mode.
     */
    public boolean checkWindowingMode2Full(Configuration configuration) {
        boolean ret = false;
        try {
            int windowingMode = getWindowingMode(configuration);
            if (this.windowingMode != -100) {
                if (windowingMode != this.windowingMode) {
                    ret = (windowingMode == ReflectionHelper.getStaticIntFieldValue(
                            Class.forName("android.app.WindowConfiguration"),
                            "WINDOWING_MODE_FULLSCREEN"));
                }
            }
            this.windowingMode = windowingMode;
        } catch (Exception e) {
            e.printStackTrace();
            STFeedsTraceUtils.info("Window2Activity", TOCTrackerMsgBean.builder()
                    .setBizType("Window2Activity")
                    .setMsg("反射获取windowConfiguration 失败")
                    .build());
        }
        return ret;
    }

    public AbsWindow getAbsWindow() {
        return mWindow;
    }

    public boolean isStopped() {
        return state.stopped;
    }

    /**
     * A default bridge is built lazily, so the animation and gesture lookups still work when the
     * extras held none.
     */
    private NavigationBridge getBridge() {
        if (mBridge == null) {
            mBridge = NavigationBridge.newBuilder().build();
        }
        return mBridge;
    }

    private ViewGroup getContentView() {
        return (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public boolean isEnableChangeSkin() {
        return true;
    }

    private void onWindowAttached(AbsWindow window) {
    }


    /**
     * The mode is read through the hidden windowConfiguration field and its getWindowingMode().
     * The method returns -100 when the field is null, when the result is not an Integer, or when
     * reflection throws.
     */
    private int getWindowingMode(Configuration configuration) {
        int windowingMode = -100;
        try {
            Object windowConfiguration =
                    ReflectionHelper.getFieldValue(configuration, "windowConfiguration");
            if (windowConfiguration == null) {
                return windowingMode;
            }

            Object windowingObject = ReflectionHelper.invokeMethod(windowConfiguration,
                    "getWindowingMode");

            if (windowingObject instanceof Integer) {
                windowingMode = (int) windowingObject;
            }

        } catch (Exception e) {
            e.printStackTrace();
            STFeedsTraceUtils.info("Window2Activity", TOCTrackerMsgBean.builder()
                    .setBizType("Window2Activity")
                    .setMsg("反射获取WindowingMode 失败")
                    .build());
        }
        return windowingMode;
    }

    private void setupParallaxBack() {
        ParallaxBackLayout layout = ParallaxHelper.getParallaxBackLayout(this);
        // Without a parallax layout there is nothing to configure.
        if (layout == null) {
            return;
        }

        layout.setEdgeFlag(getBridge().edgeFlag());
        layout.setEnableGesture(getBridge().enableGesture());
        // A shadow is drawn only for left-edge swipes.
        layout.setEnableShadow(getBridge().edgeFlag() == ParallaxBack.Edge.LEFT.getValue());
        layout.setGestureCallback(new ParallaxBackLayout.GestureCallback() {
            @Override
            public boolean tryCaptureView(View child, float xvel, float yvel, float dx, float dy,
                                          int edgeFlag) {
                // mGesture decides from the velocities, deltas and edge whether a swipe may begin,
                // and it receives mWindow even while that is still null.
                return mGesture.draggable(mWindow, xvel, yvel, dx, dy, edgeFlag);
            }
        });
    }

    private void refreshWindowingMode() {
        // With the switch off the mode stays at -100, matching the check in
        // onConfigurationChanged, which also runs only under this switch.
        if (AguaUtils.enableMultiWindowModeChangedReSetWebHeight()) {
            Resources res = getResources();
            Configuration config = res.getConfiguration();
            windowingMode = getWindowingMode(config);
        }
    }

    private void scheduleMultiWindowNormal(boolean isLandscape) {
        if (getAbsWindow() != null) {
            // The flag and the landscape reload happen immediately; only onMultiWindowMode2Normal
            // waits.
            isOnMultiWindowMode2Normaling = true;
            if (isLandscape) {
                getAbsWindow().reloadContent();
            }

            // Removing the runnable before posting collapses a burst of changes into a single
            // call, one second after the last change.
            handler.removeCallbacks(multiWindowNormalRunnable);
            handler.postDelayed(multiWindowNormalRunnable, 1000);
        }
    }

    /**
     * Callers call this only when mWindow is non-null.
     */
    private void notifyWindowStarted() {
        // Code 8 is sent once per started cycle, and the cycle is reset only by the close task;
        // codes 0, 1 and 2 are sent on every start.
        if (!state.started) {
            state.started = true;
            mWindow.onWindowStateChange((byte) 8);
        }

        mWindow.onWindowStateChange((byte) 0);
        mWindow.onWindowStateChange((byte) 1);
        mWindow.onWindowStateChange((byte) 2);
    }

    /**
     * These flags are shared between the lifecycle callbacks, attachWindow and the close task.
     */
    private static class ActivityState {
        private boolean started;
        private boolean pendingStart;
        private boolean stopped;
        private final AtomicBoolean closeHandled = new AtomicBoolean(false);
    }
}
