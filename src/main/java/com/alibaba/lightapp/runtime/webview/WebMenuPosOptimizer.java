/*
 * Moves the WebView's text-selection popup down when it is laid out above the top edge of a given
 * safe rectangle. attach stores the rectangle and WebView, but only when the rectangle's top is
 * positive, the view is not on core type 2 and the remote switch is on; it then watches the
 * WebView's children. When a child that looks like a Chromium selection container is added, it
 * becomes menuView and this object listens to its layout passes; removing that child unregisters
 * the listener and clears menuView. onGlobalLayout reads menuView and safeRect, which these
 * callbacks share, to set the popup's translationY.
 */
package com.alibaba.lightapp.runtime.webview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.uc.webview.export.WebView;

/**
 * @Description: webview长按弹出菜单位置优化
 */
public class WebMenuPosOptimizer implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * When support() reports a replacement registered for a method's key, that method hands its
     * arguments to the replacement and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private Rect safeRect;

    private WebView webView;

    /**
     * 文本选择弹出的菜单view
     */
    private View menuView;

    private WebMenuPosOptimizer() {
    }

    private String describeLayout() {
        IpChange change = $ipChange;
        // Dereferences both menuView and safeRect, so it is only safe to call once attach and
        // onChildViewAdded have set them, as onGlobalLayout does.
        return AndroidInstantRuntime.support(change, "78005") ? (String) change.ipc$dispatch("78005", new Object[]{this}) : "top:" + menuView.getTop() + " ,translationY:" + menuView.getTranslationY() + " ,safeDistance:" + safeRect.toShortString();
    }

    private boolean isChromiumSelectionView(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78006")) {
            return ((Boolean) change.ipc$dispatch("78006", new Object[]{this, view})).booleanValue();
        }
        // Only a ViewGroup with at least one child can qualify, so an empty container is rejected
        // even if its class name matches.
        if (!ViewGroup.class.isInstance(view) || ((ViewGroup) view).getChildCount() <= 0) {
            return false;
        }
        try {
            // getCanonicalName returns null for anonymous and local classes, hence the empty check
            // before startsWith.
            String canonicalName = view.getClass().getCanonicalName();
            if (StringUtil.isEmptyWithNull(canonicalName)) {
                return false;
            }
            return canonicalName.startsWith("org.chromium.content.browser.selection");
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
            return false;
        }
    }

    private boolean isFixMenuPosEnabled() {
        IpChange change = $ipChange;
        // Remote switch; when the key is absent the default of true keeps the adjustment enabled.
        return AndroidInstantRuntime.support(change, "78009") ? ((Boolean) change.ipc$dispatch("78009", new Object[]{this})).booleanValue() : AguaEntry.getInstance().getDictValue("web_view_config", "fix_web_menu_pos", Boolean.TRUE).booleanValue();
    }

    @Nullable
    static WebMenuPosOptimizer create() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "78011") ? (WebMenuPosOptimizer) change.ipc$dispatch("78011", new Object[0]) : new WebMenuPosOptimizer();
    }

    void attach(@NonNull WebView webView2, @Nullable Rect rect) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78002")) {
            change.ipc$dispatch("78002", new Object[]{this, webView2, rect});
        } else if (rect != null && rect.top > 0 && webView2.getCurrentViewCoreType() != 2 && isFixMenuPosEnabled()) {
            this.safeRect = rect;
            this.webView = webView2;
            // A ViewGroup holds a single hierarchy-change listener, so this replaces any listener
            // previously set on the WebView.
            webView2.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onChildViewAdded(View view, View view2) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "77994")) {
                        change.ipc$dispatch("77994", new Object[]{this, view, view2});
                    } else if (WebMenuPosOptimizer.this.isChromiumSelectionView(view2)) {
                        WebMenuPosOptimizer.this.menuView = view2;
                        ViewTreeObserver viewTreeObserver = WebMenuPosOptimizer.this.menuView.getViewTreeObserver();
                        // Adding to an observer that is no longer alive throws, so registration is
                        // skipped in that case.
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.addOnGlobalLayoutListener(WebMenuPosOptimizer.this);
                        }
                    }
                }

                @Override
                public void onChildViewRemoved(View view, View view2) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "77998")) {
                        change.ipc$dispatch("77998", new Object[]{this, view, view2});
                    } else if (WebMenuPosOptimizer.this.menuView != null && WebMenuPosOptimizer.this.menuView == view2) {
                        ViewTreeObserver viewTreeObserver = WebMenuPosOptimizer.this.menuView.getViewTreeObserver();
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(WebMenuPosOptimizer.this);
                        }
                        WebMenuPosOptimizer.this.menuView = null;
                    }
                }
            });
        }
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78012")) {
            change.ipc$dispatch("78012", new Object[]{this});
        } else if (this.menuView != null && this.menuView.getParent() != null) {
            int top = this.menuView.getTop();
            Logger.d("WebMenuPosOptimizer", "before setTranslationY " + describeLayout());
            // translationY does not change getTop(), so each pass compares the unshifted layout
            // position. Example: safe top 100, popup top 40, height 50 gives a shift of
            // (100-40)+50 = 110, placing the popup's top at 150.
            if (top < this.safeRect.top) {
                this.menuView.setTranslationY((float) ((this.safeRect.top - top) + this.menuView.getHeight()));
                Logger.d("WebMenuPosOptimizer", "after setTranslationY " + describeLayout());
                return;
            }
            // Resets any earlier shift once the popup is laid out at or below the safe top.
            this.menuView.setTranslationY(0.0f);
            Logger.d("WebMenuPosOptimizer", "after resetTranslationY " + describeLayout());
        }
    }
}
