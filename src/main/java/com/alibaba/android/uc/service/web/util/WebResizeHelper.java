/*
 * Adds bottom padding to a target view while the window's visible area is cut off from below by
 * more than 15% of the root view's height, as when the keyboard is shown, and clears it otherwise.
 * The constructor resolves the activity's android.R.id.content view. attach installs one
 * global-layout listener on that view. It does so only if a remote config switch is on and the
 * url's biz config id appears in a configured style list. detach removes the listener and resets
 * the bottom padding to 0. attach does nothing while a listener is installed, so a second attach
 * without detach keeps the first listener.
 */
package com.alibaba.android.uc.service.web.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;

/**
 *
 * 用于键盘弹出时底部全屏容器的高度
 *
 */
public class WebResizeHelper {
    private static transient IpChange $ipChange;

    /**
     * Null if the activity was not active at construction, which makes attach return at once.
     */
    private final View contentView;
    private final View targetView;
    private final Rect visibleFrame = new Rect();
    /**
     * Non-null only between a successful attach and detach, so it doubles as the attached flag.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Padding last applied; the listener calls setPadding only when the computed inset differs
     * from it.
     */
    private int lastBottomInset = 0;

    public WebResizeHelper(Activity activity, View targetView) {
        this.targetView = targetView;
        // Each lookup tolerates null, so an inactive activity or missing window just leaves
        // contentView null.
        Window window = ContextUtils.isActivityActive(activity) ? activity.getWindow() : null;
        View decorView = window != null ? window.getDecorView() : null;
        this.contentView = decorView != null ? decorView.findViewById(android.R.id.content) : null;
    }


    public void attach(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103183")) {
            change.ipc$dispatch("103183", new Object[]{this, url});
            return;
        }
        if (contentView == null || targetView == null) {
            return;
        }
        if (layoutListener != null) {
            return;
        }
        // Feature switch read from the web_resize_config dictionary, on by default.
        boolean enabled = AguaEntry.getInstance()
                .getDictValue("web_resize_config", "enable", Boolean.TRUE);
        if (!enabled) {
            return;
        }
        String bizConfigName = BizConfigUrlHelper.getBizConfigId(url);
        String styleList = AguaEntry.getInstance()
                .getDictValue("web_resize_config", "style_list", "feeds_custom");
        // Matching uses String.contains on the raw list, so an id that is a substring of a listed
        // entry also passes; with the default "feeds_custom", an id of "feeds" matches.
        if (StringUtil.isEmpty(bizConfigName) || StringUtil.isEmpty(styleList) || !styleList.contains(bizConfigName)) return;
        if (contentView.getViewTreeObserver() == null || !contentView.getViewTreeObserver().isAlive()) return;

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onGlobalLayout() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "103182")) {
                    change.ipc$dispatch("103182", new Object[]{this});
                    return;
                }
                contentView.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = contentView.getRootView().getHeight();
                // Example: root height 2000 px and visible bottom 1200 give an inset of 800, above
                // the 300 px threshold, so the padding becomes 800; a 100 px gap stays under it
                // and counts as 0.
                int bottomInset = screenHeight - visibleFrame.bottom;
                boolean hasBottomInset = bottomInset > screenHeight * 0.15f;
                if (!hasBottomInset) {
                    bottomInset = 0;
                }

                if (bottomInset != lastBottomInset) {
                    lastBottomInset = bottomInset;
                    // Only the bottom padding changes; the other three sides are read back and
                    // kept.
                    targetView.setPadding(
                            targetView.getPaddingLeft(),
                            targetView.getPaddingTop(),
                            targetView.getPaddingRight(),
                            bottomInset
                    );
                }
            }
        };

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void detach() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "103184")) {
            change.ipc$dispatch("103184", new Object[]{this});
            return;
        }
        if (layoutListener != null) {
            if (contentView != null && contentView.getViewTreeObserver() != null && contentView.getViewTreeObserver().isAlive()) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
        // Cleared even when the observer was dead and removal was skipped, so a later attach can
        // install a fresh listener.
        layoutListener = null;

        if (lastBottomInset != 0) {
            lastBottomInset = 0;
        }

        if (targetView != null) {
            // Bottom padding is set to 0 whether or not attach ever changed it, which also drops
            // any bottom padding the view had before attach.
            targetView.setPadding(
                    targetView.getPaddingLeft(),
                    targetView.getPaddingTop(),
                    targetView.getPaddingRight(),
                    0
            );
        }


    }
}
