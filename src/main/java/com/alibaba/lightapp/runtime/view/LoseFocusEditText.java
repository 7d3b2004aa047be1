package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit field of the page's input bar that reports the back key while the soft keyboard is up,
 * so the bar can close instead of the page going back.
 */
public class LoseFocusEditText extends AppCompatEditText {

    public interface KeyBackClickListener {
        void onKeyBackClick();
    }

    private KeyBackClickListener keyBackClickListener;

    public LoseFocusEditText(Context context) {
        super(context);
    }

    public LoseFocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoseFocusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBackClickListener(KeyBackClickListener listener) {
        this.keyBackClickListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
            if (keyBackClickListener != null) {
                keyBackClickListener.onKeyBackClick();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
