package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a picture that could not be loaded: a centred hint. The retry action is the
 * click listener its owner sets on it.
 */
public class STPhotoLoadErrorView extends LinearLayout {
    private final TextView hintView;

    public STPhotoLoadErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText("图片加载失败，点击重试");
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHintText(CharSequence text) {
        hintView.setText(text);
    }
}
