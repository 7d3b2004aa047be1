/*
 * Tracks whether a soft keyboard is open, and how tall it is, by measuring the activity window on
 * each global layout pass. Construction takes the activity from the context and registers a layout
 * listener. On each pass the listener works out the gap below the visible frame and compares it
 * with the previous gap to fire show and hide callbacks. Heights go through updateKeyboardHeight,
 * which raises them to a resource default, tells the listener and saves them in preferences, so
 * setKeyboardListener can replay the last known height. Attaching and detaching the view add and
 * remove the listener on the decor view's tree observer.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.GlobalLayoutListenerUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class KeyboardDetectionLinearLayout extends LinearLayout {

    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Set only when the context is an Activity; while it is null no listener is registered and no
     * keyboard callback ever fires.
     */
    private Activity                   activity;
    /**
     * Last reported height; it starts at 0, so the first nonzero update always notifies and saves.
     */
    private int                        keyboardHeight;
    /**
     * Read from the keyboard_height dimension on first use; 0 means it has not been read yet.
     */
    private int                        defaultKeyboardHeight = 0;
    private KeyboardListener           keyboardListener;
    private OnGlobalLayoutChangeListener layoutChangeListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /** 键盘状态 */
    private int keyboardStatus = KEYBOARD_STATUS_HIDE;

    /** 键盘：显示 */
    protected static final int KEYBOARD_STATUS_SHOW = 1;

    /** 键盘：隐藏 */
    protected static final int KEYBOARD_STATUS_HIDE = 0;

    public interface KeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();

        void onKeyboardHeightChanged(int abs);
    }

    public interface OnGlobalLayoutChangeListener {
        void onGlobalLayout();
    }

    /**
     * Raises the gap to at least the default height, then notifies and saves only when the value
     * changed. For example, if the dimension resolves to 600 px, a measured 450 becomes 600. If
     * keyboardHeight is already 600 nothing happens; otherwise the listener gets 600 and 600 is
     * written.
     */
    private void updateKeyboardHeight(int abs) {
        IpChange change = $ipChange;
        // When the runtime reports support for this key, the call and its arguments go to the
        // dispatcher and the body below is skipped; every method here starts with the same check.
        if (AndroidInstantRuntime.support(change, "63932")) {
            change.ipc$dispatch("63932", new Object[]{this, Integer.valueOf(abs)});
            return;
        }
        defaultKeyboardHeight = defaultKeyboardHeight == 0 ? getResources().getDimensionPixelSize(R.dimen.keyboard_height) : defaultKeyboardHeight;
        int height = defaultKeyboardHeight;
        if (abs < height) {
            abs = height;
        }
        if (keyboardHeight != abs) {
            keyboardHeight = abs;
            KeyboardListener keyboardListener2 = keyboardListener;
            if (keyboardListener2 != null) {
                keyboardListener2.onKeyboardHeightChanged(abs);
            }
            // Saved so that a later setKeyboardListener call, on this or another instance, starts
            // from the last measured height.
            PreferenceUtils.setInt(getContext(), "pref_keyboard_height", keyboardHeight);
        }
    }

    public KeyboardDetectionLinearLayout(Context context) {
        super(context);
        initialize();
    }

    public KeyboardDetectionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public KeyboardDetectionLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * initActivity must run first because registration does nothing without an activity.
     */
    private void initialize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63939")) {
            change.ipc$dispatch("63939", new Object[]{this});
            return;
        }
        initActivity();
        registerGlobalLayoutListener();
    }

    private void initActivity() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63941")) {
            change.ipc$dispatch("63941", new Object[]{this});
            return;
        }
        // Any other context, including a wrapper around an activity, leaves activity null.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
    }

    private void registerGlobalLayoutListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63943")) {
            change.ipc$dispatch("63943", new Object[]{this});
        } else if (activity != null) {
            this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private static transient IpChange $ipChange;
                // Per-listener previous gap: either 0 or a value over 300.
                private int lastKeyboardHeight;

                @Override
                public void onGlobalLayout() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63914")) {
                        change.ipc$dispatch("63914", new Object[]{this});
                        return;
                    }
                    // The layout-change listener runs on every pass before any measuring, whether
                    // or not the keyboard state changes.
                    if (layoutChangeListener != null) {
                        layoutChangeListener.onGlobalLayout();
                    }
                    // The listener is taken off the activity while it measures and put back at the
                    // end of the pass.
                    GlobalLayoutListenerUtil.removeGlobalLayoutListener(activity, globalLayoutListener);
                    Rect rect = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    View rootView = activity.getWindow().getDecorView().getRootView();
                    int rootViewHeight = rootView.getHeight();
                    int bottom = 0;
                    // Stable insets need API 23. Below that, or when the insets are null, the
                    // bottom inset stays 0.
                    if (Build.VERSION.SDK_INT >= 23 && rootView.getRootWindowInsets() != null) {
                        bottom = rootView.getRootWindowInsets().getStableInsetBottom();
                    }
                    // Example: a root height of 2000, a visible bottom of 1100 and an inset of 120
                    // give 2000 - 1100 - 120 = 780, which counts as a keyboard.
                    int abs = rootViewHeight - rect.bottom - bottom;
                    // Below API 23 a navigation bar is still in the gap, so up to 300 px counts
                    // as 0.
                    if (Build.VERSION.SDK_INT < 23 && abs <= 300) {
                        abs = 0;
                    }
                    // Only gaps over 300 px count as a keyboard. A gap of 1 to 300 is treated
                    // as no keyboard.
                    if (abs > 300) {
                        // This runs on every large gap, so a height change while the keyboard
                        // stays open reaches onKeyboardHeightChanged without a new show.
                        updateKeyboardHeight(abs);
                        if (lastKeyboardHeight == 0) {
                            if (keyboardListener != null) {
                                keyboardListener.onKeyboardShow();
                            }
                            // The literals 1 and 0 here and below match KEYBOARD_STATUS_SHOW and
                            // KEYBOARD_STATUS_HIDE.
                            keyboardStatus = 1;
                        }
                    }
                    // Hide fires when the gap is 300 or less after a keyboard gap.
                    if (abs <= 300 && lastKeyboardHeight != 0) {
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardHide();
                        }
                        keyboardStatus = 0;
                    }
                    // This is the previous gap used for the show and hide edge checks. It starts
                    // at 0, so the first large gap counts as a show. Gaps of 300 or less are
                    // stored as 0.
                    this.lastKeyboardHeight = abs > 300 ? abs : 0;
                    GlobalLayoutListenerUtil.addGlobalLayoutListener(activity, globalLayoutListener);
                }
            };
            // First registration, made at construction before the view is attached.
            GlobalLayoutListenerUtil.addGlobalLayoutListener(activity, this.globalLayoutListener);
        }
    }

    /**
     * Returns the status set by the last show or hide edge; it is 0 until a keyboard is first
     * seen.
     */
    public int getKeyboardStatus() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "63936") ? ((Integer) change.ipc$dispatch("63936", new Object[]{this})).intValue() : keyboardStatus;
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63946")) {
            change.ipc$dispatch("63946", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        if (activity != null && this.globalLayoutListener != null) {
            // The constructor registered it already; removing first keeps a single registration.
            GlobalLayoutListenerUtil.removeGlobalLayoutListener(activity, this.globalLayoutListener);
            // Re-added straight to the decor view's observer rather than through the utility.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63949")) {
            change.ipc$dispatch("63949", new Object[]{this});
            return;
        }
        if (!(activity == null || this.globalLayoutListener == null)) {
            // API 16 renamed the removal method; older releases use removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= 16) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
            } else {
                activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this.globalLayoutListener);
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Stores the listener, then replays the saved height. A nonzero saved value goes through
     * updateKeyboardHeight, so the new listener hears onKeyboardHeightChanged only if the raised
     * value differs from keyboardHeight.
     */
    public void setKeyboardListener(KeyboardListener keyboardListener2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63951")) {
            change.ipc$dispatch("63951", new Object[]{this, keyboardListener2});
            return;
        }
        this.keyboardListener = keyboardListener2;
        int height = PreferenceUtils.getInt(getContext(), "pref_keyboard_height", 0);
        if (height != 0) {
            updateKeyboardHeight(height);
        }
    }

    /**
     * Called at the start of every layout pass the listener handles; null turns the call off.
     */
    public void setOnGlobalLayoutChangeListener(OnGlobalLayoutChangeListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63954")) {
            change.ipc$dispatch("63954", new Object[]{this, listener});
        } else {
            this.layoutChangeListener = listener;
        }
    }
}
