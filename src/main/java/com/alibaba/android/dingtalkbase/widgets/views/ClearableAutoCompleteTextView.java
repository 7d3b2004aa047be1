/*
 * An auto-complete field that shows a clear icon at its right end only while it is focused,
 * non-empty and clearable. Tapping that icon empties the text. Focus, text and flag changes all
 * recompute the icon's visibility through one helper.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView with a clear icon on the right that empties the text when tapped.
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView implements android.view.View.OnTouchListener {

    private Drawable clearIcon;
    
    private boolean clearable=true;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        initClearIcon();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attr) {
        super(context, attr);
        initClearIcon();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right compound drawable; one set in XML is reused, otherwise a system
        // drawable stands in.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
        }
        // The bounds are 4 px larger than intrinsic in each dimension, which slightly enlarges the
        // drawn icon.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() + 4, clearIcon.getIntrinsicHeight() + 4);
        setClearIconVisible(false);
        setOnTouchListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        // When clearable is false, the icon is hidden whatever the caller asked.
        visible = clearable ? visible : false;
        Drawable right = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            // On gaining focus, the icon appears only if there is text to clear.
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Unfocused fields keep the icon hidden while their text changes.
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(text));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The hit test runs only while the icon is shown.
        if (getCompoundDrawables()[2] != null) {
            // Example: width 500, right padding 10, icon 30 means any x above 440 hits, allowing a
            // 20 px margin to the icon's left.
            boolean touched = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth() - 20);
            if (touched) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                // Every event in the hit zone is consumed, but the text clears only on ACTION_UP.
                return true;
            }
        }
        return false;
    }
    
    public void setClearAble(boolean flag){
        clearable = flag;
        // Unfocused fields need no refresh, since focus gain recomputes visibility.
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        }
    }

}
