/*
 * Turns activity and fragment lifecycle events into page-check requests on the callback, along
 * with touch-mode, layout and scroll events on each started activity's decor view. Starting an
 * activity attaches the view-tree listeners, and, for a FragmentActivity, recursive fragment
 * lifecycle callbacks; stopping it detaches them. Each start and resume rebuilds the activity page
 * node from the activity's page arguments. A started-activity counter tells the callback whether
 * any activity is in the foreground.
 */
package com.calteno.open.pagedetector;

import android.app.Activity;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calteno.open.pagedetector.util.Log;
import com.calteno.open.pagedetector.util.ground.SeerActivityLifecycleAdapter;

public class PageTrigger extends SeerActivityLifecycleAdapter {

    /**
     * Node for the activity started or resumed most recently; onActivityStopped leaves it as it
     * is, so readers pair it with hasStartedActivity().
     */
    private PageNode<Activity> activityPageNode;

    private final PageTriggerCallback callback;

    /**
     * Number of activities started and not yet stopped, kept at zero or above by the two helpers
     * below.
     */
    private int startedCount;

    PageTrigger(PageTriggerCallback callback) {
        this.callback = callback;
    }

    /**
     * One instance serves every FragmentActivity; registration passes true, so pausing or resuming
     * any fragment, child fragments included, queues a check.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            callback.checkPageViewAsync();
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            callback.checkPageViewAsync();
        }
    };

    private final ViewTreeObserver.OnTouchModeChangeListener touchModeListener = new ViewTreeObserver.OnTouchModeChangeListener() {
        @Override
        public void onTouchModeChanged(boolean isInTouchMode) {
            callback.checkPageViewAsync();
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            callback.checkPageViewAsync();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            callback.checkPageViewAsync();
        }
    };

    /**
     * A count at or below zero restarts from 0, so the first start yields 1.
     */
    private void incrementStarted() {
        if (startedCount <= 0) {
            startedCount = 0;
        }
        ++startedCount;
    }

    private void decrementStarted() {
        // Clamped, so a stop arriving when the count is 0 leaves 0 rather than -1.
        startedCount = Math.max(0, startedCount - 1);
    }

    boolean hasStartedActivity() {
        return startedCount > 0;
    }

    public PageNode<Activity> getActivityPageNode() {
        return activityPageNode;
    }

    private void registerFragmentCallbacks(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
    }

    private void addViewListeners(Activity activity) {
        // A ViewTreeObserver that is no longer alive throws on use, so a dead one is skipped and
        // no listeners are added.
        ViewTreeObserver viewTreeObserver = activity.getWindow().getDecorView().getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnTouchModeChangeListener(touchModeListener);
            viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
            viewTreeObserver.addOnScrollChangedListener(scrollChangedListener);
        }
    }

    private void unregisterFragmentCallbacks(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }
    }

    private void removeViewListeners(Activity activity) {
        // Removes the same listener instances addViewListeners added; if the observer is dead,
        // nothing is removed.
        ViewTreeObserver viewTreeObserver = activity.getWindow().getDecorView().getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnTouchModeChangeListener(touchModeListener);
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
            viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(PageWatcherUtils.TAG, "onActivityResumed:" + activity);
        // Rebuilt on resume as well, so the node follows the activity that came to front last; the
        // screen size is refreshed before the check is queued.
        createPageNode(activity);
        callback.updateScreenInfo(activity);
        callback.checkPageViewAsync();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(PageWatcherUtils.TAG, "onActivityStarted:" + activity);
        incrementStarted();
        createPageNode(activity);
        addViewListeners(activity);
        registerFragmentCallbacks(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count drops before the check is queued, so a check that runs after the last stop
        // finds no started activity.
        decrementStarted();
        callback.checkPageViewAsync();
        removeViewListeners(activity);
        unregisterFragmentCallbacks(activity);
    }

    private void createPageNode(Activity activity) {
        // PagerHelper gets the fallbacks "native", "" and "0" for the page type, page id and
        // container id.
        int priority = PageWatcherUtils.getActivityPriority(activity);
        String pageType = PagerHelper.getPageArgs(activity, "page_type", "native");
        String pageId = PagerHelper.getPageArgs(activity, "page_id", "");
        String containerId = PagerHelper.getPageArgs(activity, "container_id", "0");
        activityPageNode = new PageNode<>(pageId, containerId, priority, activity, pageType);
    }

    public interface PageTriggerCallback {

        void checkPageViewAsync();

        void updateScreenInfo(Activity activity);

    }
}
