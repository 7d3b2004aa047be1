/*
 * Works out which page is on top and tells registered observers when it changes, using registered
 * page views and the activity node from PageTrigger. Lifecycle and view events queue a debounced
 * checkPage on the PageWatcherUtils handler, which also applies every edit to the page-view map.
 * checkPage compares the top page's identity with the last one recorded. When they differ, or no
 * page remains, it messages PageTrackerHandler, which turns the message into pageDisappear,
 * pageAppear or pageResume calls on the observers.
 */
package com.calteno.open.pagedetector;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.calteno.open.pagedetector.model.PageInfo;
import com.calteno.open.pagedetector.model.ViewInfo;
import com.calteno.open.pagedetector.util.Log;
import com.calteno.open.pagedetector.util.ground.SeerActivityLifecycleHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageWatcher implements IPageWatcher, PageTrigger.PageTriggerCallback {

    /**
     * Identity of the last reported page, or the marker "activity_background" once a check found
     * no top page; updatePageUniqueIdentity can also set it directly.
     */
    private String currentPageIdentity;
    /**
     * Keyed by PageWatcherUtils.getViewIdentity; registering a view whose identity is already
     * present replaces its node.
     */
    private final Map<String, PageNode<View>> pageViews = new HashMap<>(16);
    private final PageVisibilityHelper visibilityHelper = new PageVisibilityHelper();
    /**
     * Built with Handler's no-argument constructor, so observer callbacks run on the looper of the
     * thread that constructs this PageWatcher.
     */
    private final Handler handler = new PageTrackerHandler(this);

    private final Runnable checkPageRunnable = new Runnable() {
        @Override
        public void run() {
            checkPage();
        }
    };

    private final PageTrigger pageTrigger;
    private final List<IPageChangeObserver> observers = new ArrayList<>();

    public PageWatcher() {
        pageTrigger = new PageTrigger(this);
        SeerActivityLifecycleHandler.registerActivityLifecycleCallbacks(pageTrigger);
    }

    /**
     * A pending check is cancelled and rescheduled, so a burst of layout events 10 ms apart yields
     * one check 50 ms after the last event.
     */
    private void postCheckPage(long delay) {
        PageWatcherUtils.getHandler().removeCallbacks(checkPageRunnable);
        PageWatcherUtils.getHandler().postDelayed(checkPageRunnable, delay);
    }

    private void checkPage() {
        if (!PageEnvironment.sAutoTrackPage) {
            return;
        }
        PageWatcherUtils.assertHandlerThread();
        SystemClock.uptimeMillis();
        boolean isActivityBackground = isActivityBackground();
        PageNode widget = getTopPageNode();
        // No top page while the last state was not background: the marker is recorded and
        // MSG_ID_BACKGROUND sends pageDisappear once, and later empty checks stop at the next
        // test.
        if (!isActivityBackground && widget == null) {
            currentPageIdentity = "activity_background";
            Message.obtain(handler, PageTrackerHandler.MSG_ID_BACKGROUND).sendToTarget();
            return;
        }
        // Priority -100 marks a node that is never reported and leaves the recorded identity
        // unchanged.
        if (widget == null || widget.getPriority() == -100) {
            return;
        }
        Object page = widget.getPage();
        String identity = getPageUniqueIdentity(page);
        // A matching identity sends nothing; after a background report the marker is stored, so a
        // returning page is reported unless its identity equals the marker.
        if (isSamePage(widget, isActivityBackground)) {
            if (Log.DEBUG) {
                Log.d(PageWatcherUtils.TAG, "ignore page change:" + page);
            }
            return;
        }
        // arg1 is 1 when the last state was background, which the handler reads as a return; the
        // identity is recorded right after, so the next check compares against this page.
        Message.obtain(handler, PageTrackerHandler.MSG_ID_PAGE_VIEW, isActivityBackground ? 1 : 0, 0, widget).sendToTarget();
        currentPageIdentity = identity;
        if (Log.DEBUG) {
            Log.d(PageWatcherUtils.TAG, "pageView: " + currentPageIdentity + " priority: " + widget.getPriority());
        }
    }

    /**
     * No started activity means no page; otherwise the first sorted visible view wins, with the
     * activity node as the fallback.
     */
    private PageNode getTopPageNode() {
        if (!pageTrigger.hasStartedActivity()) {
            return null;
        }

        List<PageNode<View>> viewList = collectVisiblePageNodes();
        PageNode node = viewList.isEmpty() ? null : viewList.get(0);
        if (node == null && pageTrigger.hasStartedActivity()) {
            node = pageTrigger.getActivityPageNode();
        }
        return node;
    }

    private List<PageNode<View>> collectVisiblePageNodes() {
        List<PageNode<View>> viewList = new ArrayList<>();
        if (!pageViews.isEmpty()) {
            Iterator<PageNode<View>> iterator = pageViews.values().iterator();
            while (iterator.hasNext()) {
                PageNode<View> node = iterator.next();
                View view = node.getPage();
                if (view == null) {
                    continue;
                }
                // A view whose context is an Activity must belong to the activity node's activity;
                // views with any other context skip this filter.
                if (view.getContext() instanceof Activity) {
                    PageNode<Activity> activityPageNode = pageTrigger.getActivityPageNode();
                    // Skip views that do not belong to the current activity page
                    if (activityPageNode == null || view.getContext() != activityPageNode.getPage()) {
                        continue;
                    }
                }
                if (!visibilityHelper.isViewVisible(view)) {
                    continue;
                }
                viewList.add(node);
            }
            // PageNode.getComparator sets the order, and getTopPageNode takes element 0 as the top
            // page.
            Collections.sort(viewList, PageNode.getComparator());
            if (Log.DEBUG && viewList.size() > 0) {
                Log.i(PageWatcherUtils.TAG, "sorted:" + viewList.get(0));
            }
        }
        return viewList;
    }

    private boolean isSamePage(PageNode node, boolean isActivityBackground) {
        return TextUtils.equals(getPageUniqueIdentity(node.getPage()), currentPageIdentity);
    }

    private boolean isActivityBackground() {
        return TextUtils.equals(currentPageIdentity, "activity_background");
    }

    private void notifyPageAppear(Object page) {
        Iterator<IPageChangeObserver> iterator1 = observers.iterator();
        while (iterator1.hasNext()) {
            IPageChangeObserver observer = iterator1.next();
            observer.pageAppear(page);
        }
    }

    private void notifyPageDisappear() {
        Iterator<IPageChangeObserver> iterator1 = observers.iterator();
        while (iterator1.hasNext()) {
            IPageChangeObserver observer = iterator1.next();
            observer.pageDisappear();
        }
    }

    private void notifyPageResume() {
        Iterator<IPageChangeObserver> iterator1 = observers.iterator();
        while (iterator1.hasNext()) {
            IPageChangeObserver observer = iterator1.next();
            observer.pageResume();
        }
    }

    private void putPageNodeAsync(final View view, final PageNode<View> pageNode) {
        // The map changes on the PageWatcherUtils handler, the thread checkPage asserts, and a
        // check is queued after each put.
        PageWatcherUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                pageViews.put(PageWatcherUtils.getViewIdentity(view), pageNode);
                checkPageViewAsync();
            }
        });
    }

    @Override
    public void checkPageViewAsync() {
        postCheckPage(50);
    }

    @Override
    public String getPageUniqueIdentity(Object o) {
        return PageWatcherUtils.getPageUniqueIdentity(o);
    }

    @Override
    public void notifyPageChanged() {
        // Unlike checkPageViewAsync, the check is queued with no delay; a pending one is still
        // cancelled.
        postCheckPage(0);
    }

    @Override
    public void onJsPageLoaded(PageInfo pageInfo) {
        // Forwards JS page events together with whether the last recorded state is background.
        Iterator<IPageChangeObserver> iterator1 = observers.iterator();
        while (iterator1.hasNext()) {
            IPageChangeObserver observer = iterator1.next();
            observer.onJsPageLoaded(isActivityBackground(), pageInfo);
        }
    }

    @Override
    public void onJsPageUpdate(PageInfo pageInfo) {
        Iterator<IPageChangeObserver> iterator1 = observers.iterator();
        while (iterator1.hasNext()) {
            IPageChangeObserver observer = iterator1.next();
            observer.onJsPageUpdate(isActivityBackground(), pageInfo);
        }
    }

    @Override
    public void registerPageObserver(IPageChangeObserver pageObserver) {
        // Null is ignored; duplicates are not rejected, so an observer added twice is notified
        // twice and needs two removals.
        if (pageObserver != null) {
            observers.add(pageObserver);
        }
    }

    @Override
    public void registerPageView(final View view) {
        if (view == null) {
            return;
        }
        PageNode<View> pageNode = new PageNode<>(PageWatcherUtils.getPageId(view), PageWatcherUtils.getContainerId(view), PageWatcherUtils.getViewPriority(view), view, PageWatcherUtils.getPageType(view));
        putPageNodeAsync(view, pageNode);
    }

    @Override
    public void unRegisterPageObserver(IPageChangeObserver pageObserver) {
        if (pageObserver != null) {
            observers.remove(pageObserver);
        }
    }

    @Override
    public void unregisterPageView(final View view) {
        if (view == null) {
            return;
        }
        PageWatcherUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A check is posted so observers hear of the page change after removal.
                pageViews.remove(PageWatcherUtils.getViewIdentity(view));
                checkPageViewAsync();
            }
        });
    }

    @Override
    public void updatePageUniqueIdentity(Object o) {
        // Setting the identity directly makes the next check treat that object's page as already
        // reported, so no message is sent for it.
        currentPageIdentity = getPageUniqueIdentity(o);
    }

    @Override
    public void updateScreenInfo(Activity activity) {
        visibilityHelper.updateScreenRect(activity);
    }

    @Override
    public void registerPageView(@NonNull ViewInfo viewInfo) {
        // Same as the View overload, except that the priority comes from viewInfo and there is no
        // null check.
        View view = viewInfo.view();
        PageNode<View> pageNode = new PageNode<>(PageWatcherUtils.getPageId(view), PageWatcherUtils.getContainerId(view), viewInfo.priority(), view, PageWatcherUtils.getPageType(view));
        putPageNodeAsync(view, pageNode);
    }


    public static class PageTrackerHandler extends Handler {
        final static int MSG_ID_PAGE_VIEW = 1;
        final static int MSG_ID_BACKGROUND = 2;
        private PageWatcher pageWatcher;

        public PageTrackerHandler(PageWatcher pageWatcher) {
            this.pageWatcher = pageWatcher;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_PAGE_VIEW: {
                    handlePageViewMessage(msg);
                }
                break;
                case MSG_ID_BACKGROUND: {
                    notifyPageGone();
                }
                break;
            }
        }

        /**
         * arg1 of 0 means a switch between foreground pages, so the old page gets pageDisappear
         * before the new one is announced; on a return from background, MSG_ID_BACKGROUND already
         * sent the disappear.
         */
        private void handlePageViewMessage(Message msg) {
            PageNode node = (PageNode) msg.obj;
            boolean pageAppear = msg.arg1 == 1;
            if (!pageAppear) {
                notifyPageGone();
            }
            notifyPageChange(pageAppear, node);
        }

        private void notifyPageChange(boolean pageAppear, PageNode node) {
            if (Log.DEBUG) {
                Log.d(PageWatcherUtils.TAG, "pageAppear:" + pageAppear + " node:" + node);
            }
            // An activity returning from background yields only pageResume, and a switch to an
            // activity yields pageAppear; a view page yields pageAppear either way. For example,
            // activity A to activity B gives pageDisappear, then pageAppear(B).
            if (node.getPage() instanceof Activity) {
                if (pageAppear) {
                    pageWatcher.notifyPageResume();
                } else {
                    pageWatcher.notifyPageAppear(node.getPage());
                }
            } else if (node.getPage() instanceof View) {
                pageWatcher.notifyPageAppear(node.getPage());
            }
        }

        private void notifyPageGone() {
            pageWatcher.notifyPageDisappear();
        }
    }
}
