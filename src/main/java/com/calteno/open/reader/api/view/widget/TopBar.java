/*
 * A FrameLayout holding one TextView that shows the title; the constructor builds and styles that
 * view once, and setTitle only replaces its text.
 */
package com.calteno.open.reader.api.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 阅读页顶部栏：单行显示书名 / 章节名
 */
public class TopBar extends FrameLayout {

    private final TextView mTitleView;

    public TopBar(@NonNull Context context) {
        super(context);
        mTitleView = new TextView(context);
        // One line ending in an ellipsis, so a long title never wraps and makes the bar taller.
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Black with alpha 0x99, about 60% opacity.
        mTitleView.setTextColor(0x99000000);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        // The child wraps its content and is centred vertically; horizontally it stays at the
        // start edge of the frame.
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
