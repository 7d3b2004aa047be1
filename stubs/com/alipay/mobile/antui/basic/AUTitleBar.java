/*
 * Stand-in for the AntUI library's title bar (the maker's UI SDK; not served): a back button that
 * closes the screen, and a right button whose text the screen sets.
 */
package com.alipay.mobile.antui.basic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AUTitleBar extends LinearLayout {
    private final Button rightButton;

    public AUTitleBar(Context context) {
        this(context, null);
    }

    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Button back = new Button(context);
        back.setText("<");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(back);
        rightButton = new Button(context);
        rightButton.setVisibility(GONE);
        addView(rightButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(VISIBLE);
    }

    public Button getRightButton() {
        return rightButton;
    }
}
