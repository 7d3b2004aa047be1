package com.alibaba.android.uc.framework.ui.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Intercepts back before the keyboard handles it; onBack runs once per press, on key-up. Without a
 * listener the default handling runs.
 */
public class BackEditText extends AppCompatEditText {
    private OnBackListener backListener;
    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backListener.onBack();
            }
            return true;
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public interface OnBackListener {
        /**
         * 点击返回键
         */
        void onBack();
    }
}
