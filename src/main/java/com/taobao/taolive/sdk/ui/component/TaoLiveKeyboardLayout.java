/*
 * Detects the soft keyboard by comparing the visible window frame with the root view height on
 * every measure pass. It reports a change to the listener only on a transition, giving the
 * keyboard height on show. While the keyboard is shown, it measures itself at an exact height of
 * the root height minus the visible frame's top.
 */
package com.taobao.taolive.sdk.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.StringUtils;
import unnamed.LogUtils;

public class TaoLiveKeyboardLayout extends RelativeLayout {
    /**
     * Current keyboard state, kept between measure passes so that only transitions are reported.
     */
    protected boolean mHasKeybord;
    private OnKeyboardListener mOnKeyboardListener;
    /**
     * Reused on every measure pass.
     */
    private Rect mRect = new Rect();

    public TaoLiveKeyboardLayout(Context context) {
        super(context);
    }

    public TaoLiveKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaoLiveKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.mOnKeyboardListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // If this fails, the layout measures normally and the keyboard state stays as it was.
            getWindowVisibleDisplayFrame(mRect);
        } catch (Exception e) {
            LogUtils.log("live",
                    null,
                    StringUtils.concat(new String[]{"getWindowVisibleDisplayFrame failed, error=", e.getMessage()}));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int screenHeight = getRootView().getHeight();
        int h = mRect.bottom - mRect.top;
        // Example: with a root of 1920, a frame top of 60 and a bottom of 1000, h is 940 and the
        // gap of 980 exceeds 384, so the keyboard counts as shown, with a height of 1920 - 940 -
        // 60 = 920.
        if ((screenHeight - h) > screenHeight / 5) {
            if (!mHasKeybord) {
                mHasKeybord = true;
                int keybordHeight = screenHeight - h - mRect.top;
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onKeyboardShow(keybordHeight);
                }
            }
            // Always true at this point, since the flag is set just above.
            if (mHasKeybord) {
                // 如果有状态栏，需要减去状态栏的高度
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight - mRect.top, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // Hide is reported once, when the state flips back.
            if (mHasKeybord) {
                mHasKeybord = false;
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onKeyboardHide();
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void destroy() {
        // After this, transitions are still tracked but no longer reported.
        this.mOnKeyboardListener = null;
    }

    public interface OnKeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide();
    }
}
