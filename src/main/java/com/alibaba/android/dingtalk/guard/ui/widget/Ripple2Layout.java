/*
 * Draws three concentric stroked rings centered in this layout. Each ring is a child view sized
 * from one base radius, with its own scale and alpha. init sets up the shared paint and the
 * centered layout params and derives the radius and diameter from 62 dp and the stroke width. It
 * then adds the rings. All rings draw with the layout's single paint and diameter, so changing
 * those fields affects every ring.
 */
package com.alibaba.android.dingtalk.guard.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

public class Ripple2Layout extends RelativeLayout {
    private static final int DEFAULT_COLOR = Color.rgb(56, 173, 255);
    /**
     * scales and alphas are indexed by ring number, so rippleCount must not exceed their length of
     * 3.
     */
    private final float[] scales = new float[]{1.0F, 1.6F, 2.2F};
    private final float[] alphas = new float[]{1.0F, 0.5F, 0.2F};
    private final int delays[] = {500, 200, 200, 200};
    private int color = DEFAULT_COLOR;
    private float strokeWidth = 5.0F;
    private int rippleCount = 3;
    private boolean started = false;
    private float baseRadius;
    private int diameter;
    private Paint paint = new Paint();
    private LayoutParams layoutParams;
    private Handler handler = new Handler(Looper.getMainLooper());
    boolean attached = false;
    private int counter = 0;
    private Runnable attachRunnable = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                Ripple2Layout layout = Ripple2Layout.this;
            }

        }
    };

    public Ripple2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public Ripple2Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.color);
        // Rule 13 is CENTER_IN_PARENT, and -1 there means TRUE.
        this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.layoutParams.addRule(13, -1);
        // For example, 62 dp at density 2 gives 124 px.
        this.baseRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62.0F, this.getResources().getDisplayMetrics());
        // The diameter covers the radius plus the stroke on each side. At density 2 it is 2 × (124
        // + 5) = 258 px.
        this.diameter = (int)(2.0F * (this.baseRadius + this.strokeWidth));
        this.addRipples();
    }

    private void addRipples() {
        for(int i = 0; i < this.rippleCount; ++i) {
            Ripple2Layout.RippleView rippleView = new Ripple2Layout.RippleView(this.getContext());
            rippleView.scale = this.scales[i];
            rippleView.invalidate();
            rippleView.setAlpha(this.alphas[i]);
            // All rings share the same match-parent, centered params, so they overlap at the
            // layout's center.
            this.addView(rippleView, this.layoutParams);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        // Removing before posting keeps at most one run pending when attach happens repeatedly.
        this.handler.removeCallbacks(this.attachRunnable);
        this.handler.post(this.attachRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.attached = false;
        super.onDetachedFromWindow();
    }

    final class RippleView extends View {
        float scale = 1.0F;

        public RippleView(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            // Half the scaled diameter, truncated, minus the stroke. At density 2, scale 1.0 gives
            // 129 − 5 = 124 px, the base radius. Scale 2.2 gives (int)283.8 = 283, minus 5 = 278
            // px.
            int radius = (int)((float)Ripple2Layout.this.diameter * this.scale / 2.0F);
            canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), (float)radius - Ripple2Layout.this.strokeWidth, Ripple2Layout.this.paint);
        }
    }
}
