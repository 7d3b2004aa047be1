/*
 * A FrameLayout that holds a function layer, added in the constructor and drawn first, and a
 * WindowStack added later by createWindowStack. Views placed in the function layer fill it, and
 * its last child counts as the top. Key events go to the function layer first, then to the window
 * stack, then to normal FrameLayout dispatch. Back presses go straight to the window stack. The
 * stack field stays null until createWindowStack runs, so key dispatch, onBackPressed and the
 * stack getters must come after that call.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 承载 functionLayer 与 WindowStack 的 FrameLayout
 */
public final class WindowEnvironment extends FrameLayout {

    private static transient /* synthetic */ IpChange $ipChange;

    private IWindowEventListener eventListener;

    private WindowStack windowStack;

    private FrameLayout functionLayer;

    public WindowEnvironment(Context context, IWindowEventListener eventListener) {
        super(context);
        functionLayer = new FrameLayout(context);
        this.eventListener = eventListener;
        // Added first, so the function layer sits at child 0, under any window stack added later.
        addView(functionLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void attachToFunctionLayer(View view, int index) {
        if (AndroidInstantRuntime.support($ipChange, "92354")) {
            $ipChange.ipc$dispatch("92354", new Object[]{this, view, Integer.valueOf(index)});
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The index follows ViewGroup.addView rules: -1 appends on top, and an index past the
        // child count throws.
        getFunctionLayer().addView(view, index, layoutParams);
    }

    void createWindowStack(WindowStack windowStack) {
        if (AndroidInstantRuntime.support($ipChange, "92355")) {
            $ipChange.ipc$dispatch("92355", new Object[]{this, windowStack});
            return;
        }
        // The stack becomes the next child, above the function layer. The field keeps only the
        // most recently added stack.
        addView(windowStack);
        this.windowStack = windowStack;
    }

    public void detachFromFunctionLayer(View view) {
        if (AndroidInstantRuntime.support($ipChange, "92356")) {
            $ipChange.ipc$dispatch("92356", new Object[]{this, view});
        } else {
            getFunctionLayer().removeView(view);
        }
    }

    @Override // android.view.ViewGroup
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (AndroidInstantRuntime.support($ipChange, "92357")) {
            return ((Boolean) $ipChange.ipc$dispatch("92357", new Object[]{this, keyEvent})).booleanValue();
        } else if (this.functionLayer.dispatchKeyEvent(keyEvent)) {
            return true;
        } else {
            if (this.windowStack.dispatchKeyEvent(keyEvent)) {
                return true;
            }
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    WindowStack getCurrentWindowStack() {
        if (AndroidInstantRuntime.support($ipChange, "92358")) {
            return (WindowStack) $ipChange.ipc$dispatch("92358", new Object[]{this});
        }
        return this.windowStack;
    }

    int getCurrentWindowStackIndex() {
        if (AndroidInstantRuntime.support($ipChange, "92359")) {
            return ((Integer) $ipChange.ipc$dispatch("92359", new Object[]{this})).intValue();
        }
        return getStackIndex(this.windowStack);
    }

    public FrameLayout getFunctionLayer() {
        if (AndroidInstantRuntime.support($ipChange, "92360")) {
            return (FrameLayout) $ipChange.ipc$dispatch("92360", new Object[]{this});
        }
        return this.functionLayer;
    }

    int getStackIndex(WindowStack windowStack) {
        if (AndroidInstantRuntime.support($ipChange, "92361")) {
            return ((Integer) $ipChange.ipc$dispatch("92361", new Object[]{this, windowStack})).intValue();
        }
        for (int i = 0; i < getWindowStackCount(); i++) {
            if (windowStack == getWindowStack()) {
                return i;
            }
        }
        return -1;
    }

    public View getTopFunctionView() {
        if (AndroidInstantRuntime.support($ipChange, "92362")) {
            return (View) $ipChange.ipc$dispatch("92362", new Object[]{this});
        }
        // The index of the last child, the one drawn on top. An empty layer gives -1 and so null.
        int childCount = getFunctionLayer().getChildCount() - 1;
        if (childCount >= 0) {
            return getFunctionLayer().getChildAt(childCount);
        }
        return null;
    }

    /**
     * Scans from the top and returns the first VISIBLE child. INVISIBLE and GONE children are
     * skipped, and the result is null if no child is visible.
     */
    public View getTopVisibleFunctionView() {
        if (AndroidInstantRuntime.support($ipChange, "92363")) {
            return (View) $ipChange.ipc$dispatch("92363", new Object[]{this});
        }
        for (int childCount = getFunctionLayer().getChildCount() - 1; childCount >= 0; childCount--) {
            View childAt = getFunctionLayer().getChildAt(childCount);
            if (childAt.getVisibility() == View.VISIBLE) {
                return childAt;
            }
        }
        return null;
    }

    WindowStack getWindowStack() {
        if (AndroidInstantRuntime.support($ipChange, "92364")) {
            return (WindowStack) $ipChange.ipc$dispatch("92364", new Object[]{this});
        }
        return this.windowStack;
    }

    int getWindowStackCount() {
        if (AndroidInstantRuntime.support($ipChange, "92365")) {
            return ((Integer) $ipChange.ipc$dispatch("92365", new Object[]{this})).intValue();
        }
        return getChildCount();
    }

    public boolean onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "92366")) {
            return ((Boolean) $ipChange.ipc$dispatch("92366", new Object[]{this})).booleanValue();
        }
        // The window stack alone handles the back press; unlike in dispatchKeyEvent, the function
        // layer is not consulted.
        return this.windowStack.onBackPressed();
    }

    /**
     * onLayout, onMeasure and requestLayout only put the hook check in front of the inherited
     * FrameLayout behavior.
     */
    @Override // android.view.View, android.widget.FrameLayout
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        if (AndroidInstantRuntime.support($ipChange, "92367")) {
            $ipChange.ipc$dispatch("92367", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4)});
            return;
        }
        super.onLayout(z, i, i2, i3, i4);
    }

    @Override // android.view.View, android.widget.FrameLayout
    protected void onMeasure(int i, int i2) {
        if (AndroidInstantRuntime.support($ipChange, "92368")) {
            $ipChange.ipc$dispatch("92368", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            return;
        }
        super.onMeasure(i, i2);
    }

    @Override // android.view.ViewGroup, android.view.ViewParent
    public void requestLayout() {
        if (AndroidInstantRuntime.support($ipChange, "92369")) {
            $ipChange.ipc$dispatch("92369", new Object[]{this});
            return;
        }
        super.requestLayout();
    }
}
