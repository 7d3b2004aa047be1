/*
 * Wraps one TextView that fills the frame and centres its content at 18sp. Each text setter
 * forwards to that TextView and also sets the button's content description, so accessibility reads
 * the same label. The resource-id setter resolves the text and goes through the CharSequence
 * setter.
 */
package com.alibaba.android.rimet.biz.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A button of a home header (back, add contact, more): an icon-font glyph or a short text,
 * centred in a square touch area.
 */
public class HomeActionBarButton extends FrameLayout {

    private final TextView mText;

    public HomeActionBarButton(Context context) {
        this(context, null);
    }

    public HomeActionBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the frame itself take taps and press state, since its child TextView is not set
        // clickable.
        setClickable(true);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setText(CharSequence text) {
        mText.setText(text);
        setContentDescription(text);
    }

    public void setText(int resId) {
        setText(getResources().getText(resId));
    }

    public CharSequence getText() {
        return mText.getText();
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public TextView getTextView() {
        return mText;
    }
}
