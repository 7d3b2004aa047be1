/*
 * Holds a web page inside an outer scrolling parent and decides, on each press, whether that
 * parent may intercept the gesture. coreWebViewIsScrollOnTop reads the scroll position of the
 * first STWebWindow child's core view, and onInterceptTouchEvent uses it on ACTION_DOWN to keep
 * the parent out while the page can still scroll up, then lifts that hold on ACTION_UP or
 * ACTION_CANCEL.
 */
package com.alibaba.android.uc.service.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.web.STWebWindow;
import com.alibaba.android.uc.service.web.util.WebTracker;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.uc.webview.export.WebView;

public class InterceptCustomViewGroup extends LinearLayout {
    private static transient IpChange $ipChange;

    public InterceptCustomViewGroup(Context context) {
        super(context);
    }


    public InterceptCustomViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptCustomViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the first STWebWindow child is checked; its page counts as at the top when the core
     * view has scrollY of at most 0 and cannot scroll up. A missing controller, adapter, web view
     * or core view, no STWebWindow child, or any throwable (asserted and reported) all give true,
     * letting the parent scroll.
     */
    public boolean coreWebViewIsScrollOnTop() {
        if (AndroidInstantRuntime.support($ipChange, "99777")) {
            return ((Boolean) $ipChange.ipc$dispatch("99777", new Object[]{this})).booleanValue();
        }
        try {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof STWebWindow) {
                    STWebWindow webWindow = (STWebWindow) childAt;

                    if (webWindow.getWebController() != null && webWindow.getWebController().getWebViewAdapter() != null) {
                        WebView webView = webWindow.getWebController().getWebViewAdapter().getWebView();
                        if (webView != null && webView.getCoreView() != null) {
                            View coreView = webView.getCoreView();
                            return (coreView.getScrollY() <= 0) && !coreView.canScrollVertically(-1);
                        }
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
            WebTracker.error(TOCTrackerMsgBean.builder().setInvokeInfo("InterceptCustomViewGroup", "coreWebViewIsScrollOnTop")
                    .setMsg(e.getMessage()).build());
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "99778")) {
            return ((Boolean) $ipChange.ipc$dispatch("99778", new Object[]{this, ev})).booleanValue();
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //如果core已经不能往上滚了，跟scrollView一起滚
            boolean scrollOnTop = coreWebViewIsScrollOnTop();
            // With the page scrolled partway down, the parent is kept from taking the gesture so
            // the page scrolls first; at the top the parent may intercept and scroll with it.
            getParent().requestDisallowInterceptTouchEvent(!scrollOnTop);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clears the request at gesture end so the next press starts from the parent's default
            // interception.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
