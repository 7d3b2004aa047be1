/*
 * Detects the soft keyboard by comparing the activity window's visible display frame with the root
 * view height on each global layout pass. Offsets above KEY_BOARD_MIN_HEIGHT go to
 * updateKeyboardHeight, which raises them to at least a dimension resource, stores them under a
 * preference key and reports changes. Show and hide callbacks fire only on transitions between the
 * two states. A stored height is read back at construction, and the layout listener exists only
 * when the context is an Activity; attaching re-adds it and detaching removes it.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.GlobalLayoutListenerUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Class desc: Keyboard 显示检测类
 **/
@SuppressWarnings("Deprecated")
public class KeyboardDetectionRelativeLayout extends RelativeLayout {

    // 键盘最小高度，当高于此高度时，认为是键盘呼起
    private static final int KEY_BOARD_MIN_HEIGHT = 300;

    /**
     * Kept as a field so the same instance can be removed and re-added; it stays null when the
     * context is not an Activity, which the attach and detach hooks check.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private KeyboardListener keyboardListener;
    private OnGlobalLayoutChangeListener globalLayoutChangeListener;

    /**
     * 0 means the resource has not been read yet; updateKeyboardHeight loads it on first use.
     */
    private int defaultKeyboardHeight = 0; //默认的键盘高度
    private int keyboardHeight; //键盘高度

    //键盘状态
    private static final int STATUS_KEYBOARD_IDLE = 0;  //键盘未显示
    private static final int STATUS_KEYBOARD_SHOW = 1; //键盘已显示
    /**
     * Changed only on show/hide transitions in onGlobalLayout, not on height changes while shown.
     */
    private int keyboardStatus = STATUS_KEYBOARD_IDLE;

    //父容器( 这里父容器是 activity )
    private Activity activity;

    public KeyboardDetectionRelativeLayout(Context context) {
        super(context);
        init();
    }

    public KeyboardDetectionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardDetectionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Order matters: restoreKeyboardHeight assigns activity, and registration is skipped while
        // activity is null.
        restoreKeyboardHeight();
        registerGlobalLayoutListener();
    }

    /**
     * 恢复键盘高度
     */
    private void restoreKeyboardHeight() {
        // Any other context type leaves activity null, so no detection happens for this view.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }

        int restoredHeight = PreferenceUtils.getInt(getContext(),
                "pref_keyboard_height", 0); //获取键盘高度
        // 0 is the read default and means nothing was stored. During construction keyboardListener
        // is still null, so a restored height is stored in the field without a callback.
        if (restoredHeight != 0) {
            updateKeyboardHeight(restoredHeight);
        }
    }

    /**
     * 注册全局监听器
     */
    private void registerGlobalLayoutListener() {
        if (activity != null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                // 0 while the keyboard counts as hidden, otherwise the last offset above the
                // threshold; it starts at 0.
                private int lastKeyboardOffset;

                @Override
                public void onGlobalLayout() {
                    if (globalLayoutChangeListener != null) {
                        globalLayoutChangeListener.onGlobalLayout();
                    }
                    // remove the listener while this layout change is handled
                    GlobalLayoutListenerUtil.removeGlobalLayoutListener(activity, globalLayoutListener);

                    Rect rect = new Rect();
                    // rect.bottom is the lowest visible pixel of the window, which moves up when
                    // the keyboard covers the bottom.
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                    View rootView = activity.getWindow().getDecorView().getRootView();
                    int screenHeight = rootView.getHeight();

                    int bottomInset = 0;
                    // calculate keyboard height without the stable bottom inset
                    if (Build.VERSION.SDK_INT >= 23 && rootView.getRootWindowInsets() != null) {
                        bottomInset = rootView.getRootWindowInsets().getStableInsetBottom();
                    }

                    // Example: screen 2340, rect.bottom 1500, stable inset 126 gives 2340 - 1500 -
                    // 126 = 714, which is above 300 and counts as shown.
                    int keyboardOffsetHeight = screenHeight - rect.bottom - bottomInset;
                    // Below API 23 a navigation bar is still in the offset, so up to
                    // KEY_BOARD_MIN_HEIGHT counts as 0.
                    if (Build.VERSION.SDK_INT < 23 && keyboardOffsetHeight <= KEY_BOARD_MIN_HEIGHT) {
                        keyboardOffsetHeight = 0;
                    }

                    //认为键盘呼起
                    if (keyboardOffsetHeight > KEY_BOARD_MIN_HEIGHT) {
                        // Called on every pass while shown, so height changes are reported without
                        // a new show event.
                        updateKeyboardHeight(keyboardOffsetHeight);
                        // Only the first pass after a hidden state fires onKeyboardShow.
                        if (lastKeyboardOffset == 0) {
                            if (keyboardListener != null) {
                                keyboardListener.onKeyboardShow();
                            }
                            keyboardStatus = STATUS_KEYBOARD_SHOW;
                        }
                    } else if (lastKeyboardOffset != 0) {
                        //认为键盘收回
                        if (keyboardListener != null) {
                            // Hide fires when the offset falls to KEY_BOARD_MIN_HEIGHT or less.
                            keyboardListener.onKeyboardHide();
                        }
                        keyboardStatus = STATUS_KEYBOARD_IDLE;
                    }
                    // Offsets of KEY_BOARD_MIN_HEIGHT or less are stored as 0, so after 800 then
                    // 150, a later 800 sends a show event again.
                    lastKeyboardOffset = keyboardOffsetHeight > KEY_BOARD_MIN_HEIGHT ? keyboardOffsetHeight : 0;
                    // re-add this listener after handling the change
                    GlobalLayoutListenerUtil.addGlobalLayoutListener(activity, globalLayoutListener);
                }
            };
            // First registration; onAttachedToWindow removes and adds the same instance again.
            GlobalLayoutListenerUtil.addGlobalLayoutListener(activity, globalLayoutListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (globalLayoutListener != null) {
            // Remove-then-add re-registers the same listener on each attach, including after a
            // detach removed it.
            GlobalLayoutListenerUtil.removeGlobalLayoutListener(activity, globalLayoutListener);
            GlobalLayoutListenerUtil.addGlobalLayoutListener(activity, globalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (globalLayoutListener != null) {
            // After this the activity's layout passes no longer reach this view until it is
            // attached again.
            GlobalLayoutListenerUtil.removeGlobalLayoutListener(activity, globalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 启动新的键盘高度来更新本地键盘高度
     *
     * @param keyboardHeight 键盘高度
     */
    private void updateKeyboardHeight(int keyboardHeight) {
        if (defaultKeyboardHeight == 0) {
            defaultKeyboardHeight = getResources().getDimensionPixelSize(R.dimen.keyboard_height);
        }

        // 键盘高度不应该小于defaultKeyboardHeight
        if (keyboardHeight < defaultKeyboardHeight) {
            keyboardHeight = defaultKeyboardHeight;
        }

        // Compared after clamping, so repeated layout passes with the same height neither call
        // back nor write the preference.
        if (this.keyboardHeight != keyboardHeight) {
            this.keyboardHeight = keyboardHeight;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHeightChanged(keyboardHeight);
            }
            PreferenceUtils.setInt(getContext(), "pref_keyboard_height", this.keyboardHeight); //存储键盘信息
        }
    }

    /**
     * 获取当前键盘状态
     */
    public int getKeyboardStatus() {
        // Returns STATUS_KEYBOARD_IDLE (0) or STATUS_KEYBOARD_SHOW (1).
        return keyboardStatus;
    }

    /**
     * 设置监听器
     */
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setOnGlobalLayoutChangeListener(OnGlobalLayoutChangeListener globalLayoutChangeListener) {
        // Invoked at the start of every onGlobalLayout, before the keyboard offset is computed.
        this.globalLayoutChangeListener = globalLayoutChangeListener;
    }

    /**
     * 全局布局变化回调, 在键盘检测之前调用
     */
    public interface OnGlobalLayoutChangeListener {
        void onGlobalLayout();
    }

    /**
     * 键盘监听, 通知应用键盘的高度和显隐情况
     */
    public interface KeyboardListener {
        void onKeyboardHeightChanged(int keyboardHeight); //键盘高度改变回调
        void onKeyboardShow(); //键盘显示
        void onKeyboardHide(); //键盘隐藏
    }
}
