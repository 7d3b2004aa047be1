package com.alibaba.android.uc.service.web.view;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.alibaba.android.uc.service.web.view.listener.OnScrollBarShowListener;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

/**
 * The web page half of an article detail page, as {@link DetailScrollView} drives it: the page
 * scrolls inside its own container, and the scroll view moves that container and the native list
 * below it. Offsets are in scaled (screen) pixels unless a method says otherwise.
 */
public interface IDetailWebView {

    View getWebViewContainer();

    WebViewWrapper getWebViewWrapper();

    void setScrollView(DetailScrollView scrollView);

    /** Negative direction: can the page scroll towards its top; positive: towards its bottom. */
    boolean canScrollVertically(int direction);

    /** Whether the page can scroll by dy, in unscaled page units. */
    boolean canWebScrollDistanceY(int dy);

    /** Scrollable range of the page in unscaled page units. */
    int getWebScrollYRange();

    int customComputeVerticalScrollRange();

    int customGetContentHeight();

    int customGetWebScrollY();

    void customScrollBy(int dy);

    void customScrollTo(int y);

    float getScale();

    boolean isInTouch();

    boolean isScrolling();

    void onWebVisibleChange(boolean show);

    void setOnScrollBarShowListener(OnScrollBarShowListener onScrollBarShowListener);

    void smoothScrollBy(int dy, int duration, AnimatorListenerAdapter listenerAdapter);

    void smoothScrollTo(int position, int duration, AnimatorListenerAdapter listenerAdapter);

    void startFling(int velocityY);
}
