/*
 * Adapts a light-app runtime entry's web core view to the detail-page web view interfaces, so a
 * surrounding DetailScrollView can read the page's scroll range, position and scale and drive its
 * scrolling. The constructor creates the runtime entry, configures its web view and installs touch
 * and scroll listeners on the core view. Those listeners update the shared touching flag, last
 * scroll time and speed tracker. They forward each scroll change to the observer as event 4017,
 * with positions divided by the scale, and hand a fling to the scroll view once the page reaches
 * its bottom. setScrollView must be called before the core view scrolls, because the scroll
 * listener dereferences scrollView without a null check. Lifecycle calls pass straight through to
 * the runtime entry.
 */
package com.alibaba.android.uc.service.web.adapter;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alibaba.android.uc.service.web.STWebExtDelegate;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.view.DetailScrollView;
import com.alibaba.android.uc.service.web.view.IDetailListView;
import com.alibaba.android.uc.service.web.view.IDetailWebView;
import com.alibaba.android.uc.service.web.view.listener.OnScrollBarShowListener;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.ICoreView;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.SpeedTracker;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class LightAppWebView implements IWebViewAdapter, IDetailWebView {
    public final static String TAG = "LightAppWebView";

    private IRuntimeEntry runtimeEntry = null;
    private WebViewWrapper webViewWrapper = null;
    private ICoreView coreView = null;
    private WebView webView;
    private DetailScrollView scrollView;
    private SpeedTracker speedTracker = new SpeedTracker();
    /**
     * Uptime of the most recent core scroll change; isScrolling treats the page as still scrolling
     * for 50 ms after it.
     */
    private long lastScrollTime = 0L;
    private IObserver observer;
    private float density;
    /**
     * True from a touch down until the core view reports up or cancel, set by the core touch
     * listener.
     */
    private boolean touching;
    /**
     * When false, canScrollVertically reports that the page can always scroll down, and a page
     * with no scroll range counts as scrollable.
     */
    private boolean nativeEnabled = true;
    /**
     * Cached core scale, refreshed by the scroll listener and by getWebScrollYRange before it is
     * used as a divisor.
     */
    private float scale;
    private ValueAnimator scrollAnimator;
    private final int minFlingVelocity;

    LightAppWebView(Context context, String containerId) {
        // The runtime entry is created with a rect whose top is 44dp converted to pixels and whose
        // other sides are zero.
        runtimeEntry = LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(
                context,
                containerId,
                new Rect(0, ResHelper.dpToPxI(44.0F), 0, 0)
        );
        AssertUtil.mustNotNull(runtimeEntry);
        webViewWrapper = runtimeEntry.getWebViewWrapper();
        STWebExtDelegate.configWebView(webViewWrapper.getWebView());
        coreView = webViewWrapper.getCoreViewWrapper();
        AssertUtil.mustNotNull(coreView);
        density = context.getResources().getDisplayMetrics().density;
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // Runs last because the listeners read coreView, density and minFlingVelocity, which are
        // assigned above.
        setupCoreViewListeners();
    }

    private Runnable scrollIdleRunnable = new Runnable() {
        @Override
        public void run() {
            WebScrollListenerManager.getInstance().notifyScrollStateChangedToIdle(webView);
        }
    };

    private void postScrollIdleCheck() {
        // Reports the idle scroll state shortly after scrolling stops, unless still touching
        if (!WebScrollListenerManager.getInstance().needsCareScrollIdle()) {
            return;
        }

        // Removing the pending runnable before posting it again debounces the notice, so idle is
        // reported only after 50 ms pass with no new scroll change.
        if (webView != null && !isInTouch()) {
            webView.removeCallbacks(scrollIdleRunnable);
            webView.postDelayed(scrollIdleRunnable, 50);
        }

    }

    private int getCoreViewHeight() {
        if (coreView == null) {
            return 0;
        }
        return coreView.getCoreHeight();
    }

    private int getCoreViewScrollY() {
        if (coreView == null) {
            return 0;
        }

        return coreView.getCoreScrollY();
    }

    /**
     * Depth-first search that returns the first WebView found in child order, or null when the
     * tree holds none.
     */
    private WebView findWebView(View v) {
        WebView webView = null;
        if (v instanceof WebView) {
            webView = (WebView) v;
        } else if (v instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) v;
            if (vGroup.getChildCount() > 0) {
                for (int i = 0; i < vGroup.getChildCount(); i++) {
                    webView = findWebView(vGroup.getChildAt(i));
                    if (webView != null) {
                        return webView;
                    }
                }
            }
        }
        return webView;
    }

    private void setupCoreViewListeners() {
        if (coreView != null) {
            coreView.setOnCoreTouchListener(new View.OnTouchListener() {
                // Core scroll offset captured at ACTION_DOWN, compared when the gesture ends.
                int downScrollY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every action other than up or cancel, including move, keeps touching true.
                    touching = !((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL));
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downScrollY = coreView.getCoreScrollY();
                            break;
                    }
                    // When a gesture ends, an idle check is posted only if the page moved during
                    // it, so a tap without scrolling reports nothing.
                    if (!touching && coreView.getCoreScrollY() != downScrollY) {
                        postScrollIdleCheck();
                    }
                    return false;
                }
            });
            coreView.setOnCoreScrollChangeListener(new ICoreView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(int l, int t, int oldl, int oldt) {
                    if (coreView == null) {
                        return;
                    }

                    lastScrollTime = SystemClock.uptimeMillis();
                    float height = coreView.getCoreContentHeight();
                    height *= coreView.getCoreScale();
                    float cHeight = coreView.getCoreHeight();
                    // Distance left to the bottom in pixels: scaled content height minus viewport
                    // height minus offset. For example, content 2000 at scale 1.5 gives 3000; with
                    // a 1000 viewport and t = 1990, 10 px remain.
                    float coreDEC = height - cHeight - t;
                    // The speed is read before the current position is tracked, so it reflects the
                    // motion that led up to this change.
                    int v = speedTracker.getSpeed();
                    scale = getScale();
                    if (scale != 0) {
                        boolean bFling = !scrollView.isBeingDragged && !isInTouch();
                        // Dividing by the scale converts pixel offsets to content units, for
                        // example t = 300 at scale 1.5 becomes 200.
                        notifyScrollChanged((int) (t / scale), (int) (oldt / scale), bFling);
                    }

                    // Within one density unit of the bottom (±3 px at density 3), the page counts
                    // as fully scrolled. If the scroll view is not being dragged, no finger is
                    // down and the tracked speed exceeds the system minimum, the remaining speed
                    // continues as a fling of the outer scroll view.
                    if (coreDEC <= density && coreDEC >= -density) {
                        if (!scrollView.isBeingDragged && !isInTouch() && v > minFlingVelocity) {
                            scrollView.fling(v);
                        }
                    } else {
                        // Offset 0 is not tracked.
                        if (t != 0) {
                            speedTracker.trackPosition(t);
                        }
                    }

                    postScrollIdleCheck();
                }
            });
        }
    }

    /**
     * Applies each animated offset as an absolute core scroll position.
     */
    private void onScrollAnimationUpdate(ValueAnimator valueAnimator) {
        int val = (int) valueAnimator.getAnimatedValue();
        coreView.coreScrollTo(0, val);
    }

    private void notifyScrollChanged(int t, int oldt, boolean fling) {

        if (observer != null) {

            final EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.CURRENT_SCROLL_Y, t);
            eventParams.put(EventParamsKey.OLD_SCROLL_Y, oldt);
            eventParams.put(EventParamsKey.FLING, fling);
            eventParams.put(EventParamsKey.IS_WEBVIEW_SCROLL, true);
            eventParams.put(EventParamsKey.WEB_VIEW_SCALE, this.scale);
            observer.handleEvent(4017, eventParams, null);
            // The params are recycled as soon as handleEvent returns, so the observer must read
            // them during the call.
            eventParams.recycle();
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int offset = getCoreViewScrollY();
        int range = customComputeVerticalScrollRange() - getCoreViewHeight();
        // A page whose content fits the viewport has no range, so it can scroll only if native
        // handling is disabled.
        if (range == 0) {
            return !nativeEnabled;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            if (!nativeEnabled) {
                return true;
            }
            // A margin of twice the scale counts as reaching the bottom: with range 1000 and scale
            // 2, this stays true until the offset reaches 996.
            return offset < range - coreView.getCoreScale() * 2;
        }
    }

    @Override
    public boolean canWebScrollDistanceY(int dy) {
        // Compares dy against the range in content units, not in pixels.
        return getWebScrollYRange() > dy;
    }

    @Override
    public int customComputeVerticalScrollRange() {
        if (coreView == null) {
            return 0;
        }
        // The content height in pixels, the same value customGetContentHeight returns.
        return (int) (coreView.getCoreContentHeight() * coreView.getCoreScale());
    }

    @Override
    public int customGetContentHeight() {
        if (coreView == null) {
            return 0;
        }
        return (int) (coreView.getCoreContentHeight() * coreView.getCoreScale());
    }

    @Override
    public int customGetWebScrollY() {
        if (coreView == null) {
            return 0;
        }
        return coreView.getCoreScrollY();
    }

    @Override
    public void customScrollBy(int dy) {
        if (coreView != null) {
            coreView.coreScrollBy(0, dy);
        }
    }

    @Override
    public void customScrollTo(int y) {
        if (coreView != null) {
            coreView.coreScrollTo(0, y);
        }
    }

    @Override
    public void dispatchEvent(String trigName, JSONObject params) {
        webViewWrapper.dispatchEvent(trigName, params);
    }

    @Override
    public boolean getNativeEnablity() {
        return nativeEnabled;
    }

    @Override
    public WebViewWrapper getProcessor() {
        return webViewWrapper;
    }

    @Override
    public float getScale() {
        if (coreView == null) {
            return 0.0f;
        }
        return coreView.getCoreScale();
    }

    @Override
    public String getWebContainerId() {
        return webViewWrapper.getContainerId();
    }

    @Override
    public int getWebScrollYRange() {
        scale = getScale();
        if (scale != 0) {
            // Scrollable distance in content units: scaled height 3000 minus viewport 1000,
            // divided by scale 1.5, gives 1333.
            int range = (int) ((customComputeVerticalScrollRange() - getCoreViewHeight()) / scale);
            return range;
        }
        return 0;
    }

    @Override
    public WebView getWebView() {
        if (webView == null) {
            // Found once inside the runtime's view tree and then cached.
            webView = findWebView(runtimeEntry.getView());
        }
        return webView;
    }

    @Override
    public View getWebViewContainer() {
        return runtimeEntry.getView();
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    @Override
    public void handleCreate() {
        runtimeEntry.handleCreate();
    }

    @Override
    public void handleDestroy() {
        // The animator is cancelled before the runtime is destroyed, so no pending frame can
        // scroll a destroyed core view.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        runtimeEntry.handleDestroy();
    }

    @Override
    public void handlePause() {
        runtimeEntry.handlePause();
    }

    @Override
    @Deprecated
    public void handlePostJs(String js) {
        runtimeEntry.handlePostJs(js);
    }

    @Override
    public void handleResume() {
        runtimeEntry.handleResume();
    }

    @Override
    public void handleStart() {
        runtimeEntry.handleStart();
    }

    @Override
    public void handleStop() {
        runtimeEntry.handleStop();
    }

    @Override
    public boolean isInTouch() {
        return touching;
    }

    @Override
    public boolean isLeftEdge(int dx, int range) {
        // Ignores both arguments and always reports the left edge.
        return true;
    }

    @Override
    public boolean isScrolling() {
        // True within 50 ms of the last core scroll change, the same window the idle check waits.
        return SystemClock.uptimeMillis() - lastScrollTime <= 50L;
    }

    @Override
    public boolean isTopEdge(int dy, int range) {
        // Ignores its arguments and reports whether the page can still scroll down.
        return canScrollVertically(1);
    }

    @Override
    public void loadUrl(String url) {
        runtimeEntry.loadUrl(url);
    }

    @Override
    public void notifyHtmlContentHeight(double height) {
        // do nothing
    }

    @Override
    public void onWebVisibleChange(boolean show) {
        if (observer == null) {
            return;
        }
        if (show) {
            observer.handleEvent(4013, null, null);
        } else {
            observer.handleEvent(4014, null, null);
        }
    }

    @Override
    public void reset() {
        // Restores native handling, the constructor's default.
        nativeEnabled = true;
    }

    @Override
    public void scrollToListView() {

    }

    @Override
    public void scrollToWebView() {

    }

    @Override
    public void scrollToWebView(float scale, int scrollYDistance) {

    }

    @Override
    public void setDetailListView(IDetailListView listView) {

    }

    @Override
    public void setNativeEnablity(boolean enabled) {
        nativeEnabled = enabled;
    }

    @Override
    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener onScrollBarShowListener) {

    }

    @Override
    public void setScrollView(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean shouldIgnoreTouchEvent() {
        return webViewWrapper.shouldIgnoreTouchEvent();
    }

    @Override
    public void smoothScrollBy(int dy, int duration, AnimatorListenerAdapter listenerAdapter) {
        if (coreView == null) {
            return;
        }
        int start = coreView.getCoreScrollY();
        // Converts the relative distance into an absolute target from the current core offset.
        smoothScrollTo(start + dy, duration, listenerAdapter);
    }

    @Override
    public void smoothScrollTo(int position, int duration, AnimatorListenerAdapter listenerAdapter) {
        if (coreView == null) {
            return;
        }
        // A running animation is cancelled first, so two animators never drive the core view at
        // once.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }

        int start = coreView.getCoreScrollY();
        // When the target equals the current offset, nothing starts, so listenerAdapter receives
        // no callbacks.
        if (position - start == 0) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(start, position);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(animation -> onScrollAnimationUpdate(animation));
        if (listenerAdapter != null) {
            scrollAnimator.addListener(listenerAdapter);
        }
        scrollAnimator.start();
    }

    @Override
    public void startFling(int velocityY) {
        if (coreView == null) {
            return;
        }
        // Velocity goes straight to the core view; this adapter does not clamp it or compare it
        // with minFlingVelocity.
        coreView.coreFlingScroll(0, velocityY);
    }
}
