/*
 * Shows enabled and pressed state through the view's alpha.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its state: dimmed while pressed or disabled.
 */
public class SelectorImageView extends ImageView {

    public SelectorImageView(Context context) {
        super(context);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled takes precedence over pressed: 0.4 when disabled, 0.6 when pressed, otherwise
        // fully opaque.
        setAlpha(!isEnabled() ? 0.4f : (isPressed() ? 0.6f : 1f));
    }
}
