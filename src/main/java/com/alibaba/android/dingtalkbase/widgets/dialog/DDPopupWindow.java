/*
 * Wraps the platform PopupWindow so that showing and dismissing tolerate failures and the popup
 * closes itself when its host activity goes away. Each show method first asks AndTools about the
 * activity owning the content view. It logs rather than throws any show failure, then starts a
 * DDDismissRequestContextLifeCycle for that activity with this popup as listener. The lifecycle
 * later calls onDismissRequest, while dismiss() ends the tracking. One wrapper listener, installed
 * by every constructor through init(), forwards the platform dismiss event to the primary listener
 * and then to the extra one.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DDPopupWindow extends PopupWindow implements DDDismissRequestContextLifeCycle.OnDismissImmeRequest {
    private static transient IpChange $ipChange;
    /**
     * The primary listener from setOnDismissListener; it is called before extraDismissListener.
     */
    private PopupWindow.OnDismissListener dismissListener;
    private PopupWindow.OnDismissListener extraDismissListener;
    /**
     * Created on the first show that passes canShowDialog and reused for every later show.
     */
    private DDDismissRequestContextLifeCycle lifeCycle = null;

    public DDPopupWindow(Context context) {
        super(context);
        init();
    }

    private Activity findActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67316")) {
            return (Activity) ipChange.ipc$dispatch("67316", new Object[]{this});
        }
        // Only the content view's context is consulted. If it is not an Activity, null is returned
        // and the lifecycle is started with no activity, which leaves it unregistered.
        View contentView = getContentView();
        if (contentView != null) {
            Context context = contentView.getContext();
            if (context != null && (context instanceof Activity)) {
                return (Activity) context;
            }
        }
        return null;
    }

    private boolean canShowDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67321")) {
            return ((Boolean) ipChange.ipc$dispatch("67321", new Object[]{this})).booleanValue();
        }
        // A null result from findActivity is passed straight through. When this returns false, the
        // show methods do nothing at all.
        return AndTools.isActivitySafeForDialog(findActivity());
    }

    private void ensureLifeCycle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67324")) {
            ipChange.ipc$dispatch("67324", new Object[]{this});
        } else if (this.lifeCycle == null) {
            this.lifeCycle = new DDDismissRequestContextLifeCycle();
        }
    }

    @Override
    public void dismiss() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67312")) {
            ipChange.ipc$dispatch("67312", new Object[]{this});
            return;
        }
        try {
            // Exceptions from the platform dismiss are traced, not rethrown, so the lifecycle
            // below is still released.
            super.dismiss();
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("dismiss failed, error=", e.getMessage()));
        }
        DDDismissRequestContextLifeCycle currentLifeCycle = this.lifeCycle;
        // This is null when no show method has passed its check yet.
        if (currentLifeCycle != null) {
            currentLifeCycle.remove();
        }
    }

    protected void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67318")) {
            ipChange.ipc$dispatch("67318", new Object[]{this});
            return;
        }
        // super is used because setOnDismissListener is overridden to only store the listener.
        // Calling the override here would leave the platform with no listener, and neither stored
        // listener would ever run.
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDismiss() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67306")) {
                    ipChange.ipc$dispatch("67306", new Object[]{this});
                    return;
                }
                // The primary listener runs first, then the extra one; either may be null.
                if (DDPopupWindow.this.dismissListener != null) {
                    DDPopupWindow.this.dismissListener.onDismiss();
                }
                if (DDPopupWindow.this.extraDismissListener != null) {
                    DDPopupWindow.this.extraDismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public final void onDismissRequest() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67327")) {
            ipChange.ipc$dispatch("67327", new Object[]{this});
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("onDismissRequest failed, error=", e.getMessage()));
        }
    }

    public void setExtraOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67331")) {
            ipChange.ipc$dispatch("67331", new Object[]{this, onDismissListener});
            return;
        }
        // Kept separately so a caller can add a second observer without replacing the one from
        // setOnDismissListener.
        this.extraDismissListener = onDismissListener;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67334")) {
            ipChange.ipc$dispatch("67334", new Object[]{this, onDismissListener});
            return;
        }
        // This only stores the listener, which the wrapper from init() invokes; passing null
        // empties the primary slot.
        this.dismissListener = onDismissListener;
    }

    public DDPopupWindow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    @Override
    public void showAsDropDown(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67340")) {
            ipChange.ipc$dispatch("67340", new Object[]{this, view});
        } else if (canShowDialog()) {
            try {
                super.showAsDropDown(view);
            } catch (Exception e) {
                TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("showAtLocation failed, error=", e.getMessage()));
            }
            // Tracking starts even when the platform show threw. Each show restarts it, because
            // start() clears the previous state.
            ensureLifeCycle();
            this.lifeCycle.start(findActivity(), this);
        }
    }

    public DDPopupWindow(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    @Override
    public void showAsDropDown(View view, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67347")) {
            ipChange.ipc$dispatch("67347", new Object[]{this, view, Integer.valueOf(i), Integer.valueOf(i2)});
        } else if (canShowDialog()) {
            try {
                super.showAsDropDown(view, i, i2);
            } catch (Exception e) {
                TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("showAsDropDown failed, error=", e.getMessage()));
            }
            ensureLifeCycle();
            this.lifeCycle.start(findActivity(), this);
        }
    }

    public DDPopupWindow(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        init();
    }

    @Override
    public void showAsDropDown(View view, int i, int i2, int i3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67353")) {
            ipChange.ipc$dispatch("67353", new Object[]{this, view, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
        } else if (canShowDialog()) {
            // Below API 19 this overload shows nothing and starts no tracking.
            if (Build.VERSION.SDK_INT >= 19) {
                if (Build.VERSION.SDK_INT == 24) {
                    // On API 24 the popup height is set to the space below the anchor
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    // Example: heightPixels 1920 and an anchor whose visible bottom is 400 give
                    // 1520; a top inset of 72 then makes 1592. The height set here stays on the
                    // popup for later shows.
                    int i4 = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    // getRootWindowInsets returns null for a view that is not attached, in which
                    // case no inset is added.
                    if (view.getRootWindowInsets() != null) {
                        i4 += view.getRootWindowInsets().getSystemWindowInsetTop();
                    }
                    setHeight(i4);
                }
                try {
                    super.showAsDropDown(view, i, i2, i3);
                } catch (Exception e) {
                    TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("showAsDropDown failed, error=", e.getMessage()));
                }
                ensureLifeCycle();
                this.lifeCycle.start(findActivity(), this);
            }
        }
    }

    /**
     * Every constructor calls init(), so the wrapper listener is installed whichever one is used.
     */
    public DDPopupWindow() {
        init();
    }

    public DDPopupWindow(View view) {
        super(view);
        init();
    }

    public DDPopupWindow(int i, int i2) {
        super(i, i2);
        init();
    }

    public DDPopupWindow(View view, int i, int i2) {
        super(view, i, i2);
        init();
    }

    public DDPopupWindow(View view, int i, int i2, boolean z) {
        super(view, i, i2, z);
        init();
    }

    @Override
    public void showAtLocation(View view, int i, int i2, int i3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67369")) {
            ipChange.ipc$dispatch("67369", new Object[]{this, view, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
        } else if (canShowDialog()) {
            try {
                super.showAtLocation(view, i, i2, i3);
            } catch (Exception e) {
                TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("showAtLocation failed, error=", e.getMessage()));
            }
            ensureLifeCycle();
            // This repeats the same tracking step as the drop-down variants, keyed to the content
            // view's activity rather than the anchor's.
            this.lifeCycle.start(findActivity(), this);
        }
    }
}
