package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A dark layer over a page while another page slides over it: {@link #setShadow(float)} takes
 * how far the cover has gone, 0 (no shadow) to 1 (darkest).
 */
public class Mask extends FrameLayout {

    private static final int MAX_ALPHA = 0x99;

    private float shadow;

    public Mask(Context context) {
        super(context);
        init();
    }

    public Mask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Mask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(false);
    }

    public void setShadow(float percent) {
        float value = Math.max(0f, Math.min(1f, percent));
        if (value != shadow) {
            shadow = value;
            invalidate();
        }
    }

    public float getShadow() {
        return shadow;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow > 0f) {
            canvas.drawColor(((int) (MAX_ALPHA * shadow)) << 24);
        }
    }
}
