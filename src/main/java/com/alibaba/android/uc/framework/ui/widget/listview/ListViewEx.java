/*
 * A ListView that keeps several framework failures from propagating: layout, focus changes and
 * touch handling catch exceptions, drawing catches NullPointerException, and each reports through
 * AssertUtil; item clicks are refused while the view is being detached, and recycled views lose
 * focus. When STEnvironment.isMonkey() is true, setAdapter replaces the HeaderViewListAdapter held
 * in AbsListView's private mAdapter field with a dynamic ListAdapter proxy that forwards every
 * call to it. Header and footer removal swap the real adapter back in for the base call and wrap
 * it again afterward.
 */
package com.alibaba.android.uc.framework.ui.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ListViewEx extends ListView {
    private static transient IpChange $ipChange;
    public static final String LOG_TAG = "Feed-ListViewEx";
    /**
     * True only while super.onDetachedFromWindow runs; performItemClick refuses clicks then.
     */
    private boolean detaching;
    /**
     * The proxy last written into the base adapter field, and the adapter it forwards to.
     */
    private Object adapterProxy;
    private ListAdapter unproxiedAdapter;

    public ListViewEx(Context context) {
        super(context);
        initRecyclerListener();
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerListener();
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerListener();
    }

    /**
     * Does nothing unless the base class holds a HeaderViewListAdapter, which ListView builds when
     * header or footer views exist; a plain adapter is never wrapped.
     */
    private void wrapAdapterWithProxy() {
        if (AndroidInstantRuntime.support($ipChange, "93471")) {
            $ipChange.ipc$dispatch("93471", new Object[]{this});
            return;
        }
        final ListAdapter original = super.getAdapter();
        new StringBuilder("ListViewEx original ListAdapter type is: ").append(original == null ? "null" : original.getClass().getSimpleName());
        if (HeaderViewListAdapter.class.isInstance(original)) {
            // The proxy implements only ListAdapter, so it is not a HeaderViewListAdapter; this is
            // why removals put the real adapter back first.
            Object proxy = Proxy.newProxyInstance(ListAdapter.class.getClassLoader(), new Class[]{ListAdapter.class}, new InvocationHandler() {
                private static transient IpChange $ipChange;

                private void logInvocationError(Throwable throwable) {
                    if (AndroidInstantRuntime.support($ipChange, "93469")) {
                        $ipChange.ipc$dispatch("93469", new Object[]{this, throwable});
                        return;
                    }
                    ListViewEx.this.toString();
                    new StringBuilder("AbsWindow Type: ").append(STAppContext.getWindowManager(ListViewEx.this.getContext()).getCurrentWindow().getClass().getSimpleName());
                }

                @Override // java.lang.reflect.InvocationHandler
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (AndroidInstantRuntime.support($ipChange, "93468")) {
                        return $ipChange.ipc$dispatch("93468", new Object[]{this, proxy, method, args});
                    }
                    try {
                        // Forwards each call with the same arguments to the captured adapter. An
                        // IllegalAccessException yields null; an exception thrown by the adapter
                        // is unwrapped and rethrown, so callers see its own type rather than
                        // InvocationTargetException.
                        return method.invoke(original, args);
                    } catch (IllegalAccessException e) {
                        return null;
                    } catch (InvocationTargetException e2) {
                        logInvocationError(e2.getTargetException());
                        throw e2.getTargetException();
                    }
                }
            });
            try {
                // mAdapter is declared on AbsListView and is private, hence the lookup there and
                // setAccessible. If setting fails, the trace is printed, the list keeps the
                // unwrapped adapter and the saved pair is left as it was.
                Field declaredField = AbsListView.class.getDeclaredField("mAdapter");
                declaredField.setAccessible(true);
                declaredField.set(this, proxy);
                this.adapterProxy = proxy;
                this.unproxiedAdapter = original;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Restores only if the field still holds the proxy last installed, and reports whether it did;
     * after a later setAdapter outside monkey mode the field holds the new adapter, so false is
     * returned and nothing changes.
     */
    private boolean restoreUnproxiedAdapter() {
        if (adapterProxy == null || super.getAdapter() != adapterProxy) {
            return false;
        }
        try {
            Field declaredField = AbsListView.class.getDeclaredField("mAdapter");
            declaredField.setAccessible(true);
            declaredField.set(this, unproxiedAdapter);
            return true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
        return false;
    }

    @Override // android.widget.ListView
    public boolean removeHeaderView(View v) {
        // The real adapter is restored before the base removal and wrapped again only if it had
        // been restored, so a list that was never wrapped stays unwrapped.
        boolean restored = restoreUnproxiedAdapter();
        boolean result = super.removeHeaderView(v);
        if (restored) {
            wrapAdapterWithProxy();
        }
        return result;
    }

    @Override // android.widget.ListView
    public boolean removeFooterView(View v) {
        boolean restored = restoreUnproxiedAdapter();
        boolean result = super.removeFooterView(v);
        if (restored) {
            wrapAdapterWithProxy();
        }
        return result;
    }

    private void initRecyclerListener() {
        if (AndroidInstantRuntime.support($ipChange, "93472")) {
            $ipChange.ipc$dispatch("93472", new Object[]{this});
            return;
        }
        // Clears focus from a view moved to the scrap heap, so it does not carry focus when reused
        // for another position.
        setRecyclerListener(new AbsListView.RecyclerListener() {
            private static transient IpChange $ipChange;

            @Override // android.widget.AbsListView.RecyclerListener
            public void onMovedToScrapHeap(View view) {
                if (AndroidInstantRuntime.support($ipChange, "93467")) {
                    $ipChange.ipc$dispatch("93467", new Object[]{this, view});
                } else if (view != null && view.hasFocus()) {
                    view.clearFocus();
                }
            }
        });
    }

    @Override // android.view.View
    protected void dispatchDraw(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "93470")) {
            $ipChange.ipc$dispatch("93470", new Object[]{this, canvas});
            return;
        }
        // A NullPointerException from drawing is reported and printed, and the rest of that draw
        // pass is skipped.
        try {
            super.dispatchDraw(canvas);
        } catch (NullPointerException e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
    }

    @Override // android.widget.AbsListView
    protected void layoutChildren() {
        if (AndroidInstantRuntime.support($ipChange, "93473")) {
            $ipChange.ipc$dispatch("93473", new Object[]{this});
            return;
        }
        // Any exception from laying out children is printed and reported instead of propagating.
        try {
            super.layoutChildren();
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
    }

    @Override // android.widget.AbsListView
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "93474")) {
            $ipChange.ipc$dispatch("93474", new Object[]{this});
            return;
        }
        this.detaching = true;
        super.onDetachedFromWindow();
        this.detaching = false;
    }

    @Override // android.widget.ListView
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (AndroidInstantRuntime.support($ipChange, "93475")) {
            $ipChange.ipc$dispatch("93475", new Object[]{this, Boolean.valueOf(gainFocus), Integer.valueOf(direction), previouslyFocusedRect});
            return;
        }
        try {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        } catch (Exception e) {
            AssertUtil.fail(e.toString());
        }
    }

    @Override // android.widget.AbsListView
    public boolean onTouchEvent(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "93476")) {
            return ((Boolean) $ipChange.ipc$dispatch("93476", new Object[]{this, event})).booleanValue();
        }
        // An exception from the base handling is reported and the event is returned as unhandled;
        // HeaderFooterListView's touch handling ends here too.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            AssertUtil.fail(e.toString());
            return false;
        }
    }

    @Override // android.widget.AdapterView
    public boolean performItemClick(View view, int position, long id) {
        if (AndroidInstantRuntime.support($ipChange, "93477")) {
            return ((Boolean) $ipChange.ipc$dispatch("93477", new Object[]{this, view, Integer.valueOf(position), Long.valueOf(id)})).booleanValue();
        } else if (this.detaching) {
            return false;
        } else {
            return super.performItemClick(view, position, id);
        }
    }

    @Override // android.widget.ListView
    public void setAdapter(ListAdapter adapter) {
        if (AndroidInstantRuntime.support($ipChange, "93478")) {
            $ipChange.ipc$dispatch("93478", new Object[]{this, adapter});
            return;
        }
        // The monkey check runs after super.setAdapter because the wrap reads what the base class
        // stored, including any HeaderViewListAdapter it built around the given adapter.
        super.setAdapter(adapter);
        if (STEnvironment.isMonkey()) {
            wrapAdapterWithProxy();
        }
    }
}
