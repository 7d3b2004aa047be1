/*
 * Receives the application's activity lifecycle callbacks and passes each one on to the activity
 * stack, the feeds interface, video autoplay, client statistics and the foreground helper. Each
 * callback is also forwarded to the activity's own STActivityContext lifecycle when STAppContext
 * holds one for that activity. A started-activity counter turns start and stop events into
 * app-level foreground and background transitions, which are broadcast through BroadcastHub and
 * reported to ClientEventStat. The first start also schedules a one-time delayed report. Home and
 * framework activities get a 1x1 placeholder view posted into their content frame after creation.
 */
package com.alibaba.android.uc.framework.core.environment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * Activity lifecycle.
 */
public class STAppContextLifecycle implements Application.ActivityLifecycleCallbacks {

    @SuppressWarnings("unused")
    public static final String TAG = "STAppContextLifecycle";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Stack push and feeds attach run for every activity, even one without an
        // STActivityContext; forwarding and the placeholder below run only when a context exists.
        ActivityStackManager.getInstance().push(activity);
        UCFeedsInterface.getInterfaceImpl().attachActivity(activity);

        STActivityContext context = STAppContext.instance().getActivityContext(activity);
        if (context == null) {
            return;
        }

        context.getLifecycle().onActivityCreated(activity, savedInstanceState);

        StatusBarVirtualPlaceHolderHelper.addPlaceHolderView(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackManager.getInstance().pop(activity);

        STActivityContext context = STAppContext.instance().getActivityContext(activity);
        if (context == null) {
            return;
        }

        context.getLifecycle().onActivityDestroyed(activity);
        // Detach happens only for activities that have a context, while the stack pop above runs
        // for all of them.
        UCFeedsInterface.getInterfaceImpl().detachActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Runs for every paused activity, passing whether a video player is playing at this
        // moment.
        VideoAutoPlayManager.getInstance().syncPlayingStatusBeforeAppStop(
            Services.get(IVideoProviderManager.class).hasPlayerPlaying());
        
        STActivityContext context = STAppContext.instance().getActivityContext(activity);
        if (context == null) {
            return;
        }

        context.getLifecycle().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        STActivityContext context = STAppContext.instance().getActivityContext(activity);

        // Called before the null check, so any resumed activity becomes the helper's top activity
        // and marks the app as foreground.
        STAppGroundHelper.getInstance().onActivityStart(activity);

        if (context == null) {
            return;
        }

        // Only activities with a context are recorded as the resumed activity and pushed as top of
        // the stack.
        STAppContext.instance().setResumeActivity(activity);
        context.getLifecycle().onActivityResumed(activity);

        ActivityStackManager.getInstance().pushTopActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Adds an invisible 1x1 view to the content frame of the home activity and UC activities.
     */
    public static class StatusBarVirtualPlaceHolderHelper {
        private static final int placeHolderViewId = ViewUtils.generateViewId();
        private StatusBarVirtualPlaceHolderHelper() {}

        /**
         * Posts the placeholder view onto the activity's content frame.
         *
         * @param activity the activity whose content frame gets the placeholder
         */
        private static void addPlaceHolderView(@NonNull final Activity activity) {
            String canonicalName = activity.getClass().getCanonicalName();

            // Filters by canonical class name: only that home activity or classes under
            // com.alibaba.android.uc. get the placeholder.
            if (!"com.alibaba.android.rimet.biz.home.activity.HomeActivity".equals(canonicalName)
                && !canonicalName.startsWith("com.alibaba.android.uc.")
                ) {
                return;
            }

            final FrameLayout contentFrame = getContentFrame(activity);
            if (contentFrame == null) {
                return;
            }

            // Posting defers the add until the frame's message queue runs it, which is after
            // onActivityCreated has returned.
            contentFrame.post(new Runnable() {
                @Override
                public void run() {
                    if (contentFrame.findViewById(placeHolderViewId) != null) {
                        return;
                    }
                    View virtualStatusBarView = new View(contentFrame.getContext());
                    // A 1x1 view placed at the right edge of the frame.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
                    params.gravity = Gravity.RIGHT;
                    contentFrame.addView(virtualStatusBarView, params);
                }
            });
        }

        private static FrameLayout getContentFrame(@NonNull final Activity activity) {
            try {
                // If the content view is not a FrameLayout the cast throws; the failure goes to
                // AssertUtil and null is returned, so no placeholder is added.
                FrameLayout contentFrame = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                return contentFrame;
            } catch (Exception e) {
                AssertUtil.fail(e);
            }

            return null;
        }
    }

    /**
     * Activities started minus activities stopped, never below zero; zero means no activity is
     * started, which is treated as the app being in the background.
     */
    private int startedActivityCount;
    /**
     * Whether the report 10 seconds after the first start has been scheduled.
     */
    private boolean delayedTaskScheduled = false;

    private void scheduleStartReport() {
        // The flag makes this run once per instance; the report fires 10 * 1000 = 10,000 ms after
        // the first start.
        if (!delayedTaskScheduled) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    reportAfterStartTenSeconds();
                }
            }, 10 * 1000L);

            delayedTaskScheduled = true;
        }
    }

    private void reportAfterStartTenSeconds() {
        ClientEventStat.getInstance().afterApplicationStartTenSeconds();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        STAppGroundHelper.getInstance().onActivityStart(activity);

        scheduleStartReport();
        STAppContext.instance().setCurrentActivity(activity);

        // no started activity yet means the app is coming to the foreground
        boolean foreground = startedActivityCount == 0;
        // Read before the increment below: the first start after all stops sees 0 and enters both
        // foreground branches.
        if (foreground) {
            ClientEventStat.getInstance().getMissionStatHelper().goForeground();
        }

        ClientEventStat.getInstance().getMissionStatHelper().onActivityStarted();

        startedActivityCount++;

        STActivityContext context = STAppContext.instance().getActivityContext(activity);

        if (context != null) {
            context.getLifecycle().onActivityStarted(activity);
        }

        if (foreground) {
            // Broadcast after the activity's own lifecycle has seen onActivityStarted;
            // onForegroundChange gets false here and true on the background transition.
            BroadcastHub.broadcast(BroadcastEventId.ApplicationId.ON_APPLICATION_START);

            ClientEventStat.getInstance().onForegroundChange(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement then clamp: with 2 started, one stop gives 1 (no transition) and the next
        // gives 0; an unmatched stop at 0 gives -1, clamped to 0.
        startedActivityCount = Math.max(--startedActivityCount, 0);

        STActivityContext context = STAppContext.instance().getActivityContext(activity);
        if (context != null) {
            context.getLifecycle().onActivityStopped(activity);
        }

        ActivityStackManager.getInstance().popTopActivity(activity);

        // As on the start path, the broadcast comes after the activity's context lifecycle and the
        // stack update.
        boolean backgroundTransition = startedActivityCount == 0;
        if (backgroundTransition) {
            BroadcastHub.broadcast(BroadcastEventId.ApplicationId.ON_APPLICATION_STOP);
            ClientEventStat.getInstance().onForegroundChange(true);

            STAppGroundHelper.getInstance().onBackground();
        }
    }
}
