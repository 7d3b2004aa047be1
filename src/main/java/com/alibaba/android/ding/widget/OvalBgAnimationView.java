/*
 * Draws one anti-aliased filled oval whose size follows the public progress field, which animator
 * listeners write before they call invalidate. The paint colour comes from setBgColor. A single
 * RectF is reused, so onDraw allocates nothing per frame.
 */
package com.alibaba.android.ding.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class OvalBgAnimationView extends View {
    private Paint paint;
    /**
     * Fraction of full growth: 0 gives an empty oval at the corner, and 1 gives the largest oval.
     */
    public float progress;
    public ValueAnimator expandAnimator;
    public ValueAnimator collapseAnimator;
    private RectF bounds;

    public OvalBgAnimationView(Context context) {
        super(context);
        initialize();
    }

    public OvalBgAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public OvalBgAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OvalBgAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Called from every constructor, so paint and bounds exist before the first onDraw.
     */
    private void initialize() {
        paint = new Paint();
        paint.setAntiAlias(true);

        bounds = new RectF();
    }

    public void setBgColor(int bgColor) {
        paint.setColor(bgColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The oval is centred on the bottom-right corner and grows with progress
        float extraWidth = 2 * getWidth() * progress;
        float extraHeight = 2 * getHeight() * progress;
        // For a 100 by 50 view at progress 0.5, the extras are 100 and 50, so the bounds run from
        // 0,0 to 200,100. That oval reaches the left and top edges but leaves the top-left corner
        // bare. The whole view is covered only once progress passes about 0.71.
        float left = getWidth() - extraWidth;
        float top = getHeight() - extraHeight;
        float right = getWidth() + extraWidth;
        float bottom = getHeight() + extraHeight;

        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;

        canvas.drawOval(bounds, paint);
    }
}
