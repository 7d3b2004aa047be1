/*
 * Collapses the search view on the first release of the back key, clearing its query, before the
 * keyboard can use that press.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SearchView;

/**
 * SearchView that closes (collapses) on the first back press, instead of first only hiding the
 * keyboard.
 */
public class OnePressBackSearchView extends SearchView {

    public OnePressBackSearchView(Context context) {
        super(context);
    }

    public OnePressBackSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Acts only on key release while expanded. The query is cleared without submitting, and
        // returning true keeps the event from the input method.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !isIconified()) {
            setQuery("", false);
            setIconified(true);
            clearFocus();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
