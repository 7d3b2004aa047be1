package com.alibaba.android.dingtalkbase.fps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small floating label the debug FPS monitor adds to the window manager; the monitor writes the
 * measured frame rate into it.
 */
public class FpsFrameView extends TextView {

    public FpsFrameView(Context context) {
        this(context, null);
    }

    public FpsFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setText("-- fps");
    }
}
