/*
 * Draws a row or column of dots with a fading four-dot trail sweeping across them. Sizing,
 * orientation, start/stop and the weakly held tick runnable follow DotsProgressBar, but ticks
 * repost every 100 ms and the default count is 8. Four paints made from dotColor at full, 80%, 50%
 * and 20% of its alpha colour the trail. onDraw picks each dot's paint from its distance to
 * currentDot. When currentDot equals dotsCount, every dot is drawn in the background colour before
 * the index wraps to 0.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.teleconf.R;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.lang.ref.WeakReference;

public class DotsProgressBarV2 extends View {
    private float dotRadius;
    private int dotColor;
    private int dotBgColor;
    private int measuredWidth;
    private int measuredHeight;
    private Paint activePaint = null;
    /**
     * dotColor with its alpha scaled by 0.8; the 50 and 20 paints below follow the same rule.
     */
    private Paint paintAlpha80 = null;
    private Paint paintAlpha50 = null;
    private Paint paintAlpha20 = null;
    private Paint inactivePaint = null;
    private int currentDot = 0;
    private float dotMargin = 15f;
    private int dotsCount = 8;
    private SafeRunnable runnable;
    private boolean vertical = false;
    /**
     * As in DotsProgressBar, only 1 (horizontal) and 3 (vertical) reverse the drawing direction.
     */
    private int orientation = 0;
    private int step = 1;

    public DotsProgressBarV2(Context context) {
        this(context, null);
    }

    public DotsProgressBarV2(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DotsProgressBarV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        this.dotRadius = context.getResources().getDimension(R.dimen.conf_circle_dot_indicator_radius);
        this.dotColor = context.getResources().getColor(R.color.C2);
        this.dotBgColor = Color.WHITE;

        // Reads the DotsProgressBar styleable, so both views accept the same XML attributes.
        TypedArray a = getContext().obtainStyledAttributes(
                attributeSet, R.styleable.DotsProgressBar);

        this.dotRadius = a.getDimension(R.styleable.DotsProgressBar_dotRadius, this.dotRadius);
        this.dotColor = a.getColor(R.styleable.DotsProgressBar_dotColor, this.dotColor);
        this.dotBgColor = a.getColor(R.styleable.DotsProgressBar_dotBgColor, this.dotBgColor);
        this.dotMargin = a.getDimension(R.styleable.DotsProgressBar_dotMargin, this.dotMargin);
        this.vertical = a.getBoolean(R.styleable.DotsProgressBar_dotVertical, this.vertical);
        this.orientation = a.getInt(R.styleable.DotsProgressBar_dotOrientation, 0);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(dotColor);

        // Splits dotColor into channels so the trail paints keep its RGB and scale only its alpha.
        // For an opaque colour (alpha 255), the casts truncate to 204, 127 and 51.
        int alpha = Color.alpha(dotColor);
        int red = Color.red(dotColor);
        int green = Color.green(dotColor);
        int blue = Color.blue(dotColor);

        paintAlpha80 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintAlpha80.setStyle(Paint.Style.FILL);
        paintAlpha80.setColor(Color.argb((int) ((float) alpha * 0.8f), red, green, blue));

        paintAlpha50 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintAlpha50.setStyle(Paint.Style.FILL);
        paintAlpha50.setColor(Color.argb((int) ((float) alpha * 0.5f), red, green, blue));

        paintAlpha20 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintAlpha20.setStyle(Paint.Style.FILL);
        paintAlpha20.setColor(Color.argb((int) ((float) alpha * 0.2f), red, green, blue));


        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(dotBgColor);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = 0, cy = 0;
        if (this.vertical) {
            // Centres the column as DotsProgressBar does. With height 300, radius 5, 8 dots and
            // margin 15, the first centre is 62.5, and orientation 3 mirrors it to 237.5.
            cy = (measuredHeight - dotRadius * 2 * dotsCount - (dotsCount - 1) * dotMargin) / 2 + dotRadius;
            // Integer division of the int width, so an odd width drops the half pixel.
            cx = measuredWidth / 2;
            if (orientation == 3) {
                cy = measuredHeight - cy;
            }
        } else {
            // Centring as in DotsProgressBar. With width 300, radius 5, 8 dots and margin 15: (300
            // - 80 - 105) / 2 + 5 = 62.5 for the first centre.
            cx = (measuredWidth - dotRadius * 2 * dotsCount - (dotsCount - 1) * dotMargin) / 2 + dotRadius;
            cy = measuredHeight / 2;
            if (orientation == 1) {
                cx = measuredWidth - cx;
            }
        }

        for (int i = 0; i < dotsCount; i++) {
            // The blank frame at the end of each sweep.
            if (currentDot == dotsCount) {
                canvas.drawCircle(cx, cy, dotRadius, inactivePaint);
            } else {
                // The faint tail sits at currentDot and the full-colour head three places ahead,
                // so the trail moves toward higher indices. With 8 dots and currentDot 2, dots 2
                // to 5 get 20%, 50%, 80% and full alpha. With currentDot 6, only dots 6 and 7 take
                // trail colours.
                if (i == currentDot) {
                    canvas.drawCircle(cx, cy, dotRadius, paintAlpha20);
                } else if (i == currentDot + 1) {
                    canvas.drawCircle(cx, cy, dotRadius, paintAlpha50);
                } else if (i == currentDot + 2) {
                    canvas.drawCircle(cx, cy, dotRadius, paintAlpha80);
                } else if (i == currentDot + 3) {
                    canvas.drawCircle(cx, cy, dotRadius, activePaint);
                } else {
                    canvas.drawCircle(cx, cy, dotRadius, inactivePaint);
                }
            }

            // Each step is one diameter plus one margin.
            if (this.vertical) {
                if (orientation == 3) {
                    cy -= dotRadius * 2 + dotMargin;
                } else {
                    cy += dotRadius * 2 + dotMargin;
                }
            } else {
                if (orientation == 1) {
                    cx -= dotRadius * 2 + dotMargin;
                } else {
                    cx += dotRadius * 2 + dotMargin;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec modes are ignored. The main axis takes the offered size, and the cross axis is one
        // dot diameter (radius truncated first) plus padding.
        if (vertical) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            measuredWidth = (int) dotRadius * 2 + getPaddingLeft() + getPaddingRight();
        } else {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Does not invalidate; the new count is used from the next draw or tick.
     */
    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

    public void start() {
        if (runnable == null) {
            runnable = new SafeRunnable(this);
        }
        // The first tick lands on 0. A draw before that tick shows the trail shifted back one
        // place: dots 0, 1 and 2 at 50%, 80% and full.
        currentDot = -1;
        // Removing before posting keeps repeated start() calls from running parallel tick chains.
        MainLooperHandler.instance().removeCallbacks(runnable);
        MainLooperHandler.instance().post(runnable);
    }

    /**
     * Only stops future ticks; the current frame stays drawn.
     */
    public void stop() {
        if (runnable != null) {
            MainLooperHandler.instance().removeCallbacks(runnable);
        }
    }

    /**
     * Holds the view weakly so that pending ticks on the main looper do not keep it alive, and
     * stops reposting once it is collected.
     */
    public static class SafeRunnable implements Runnable {
        private WeakReference<DotsProgressBarV2> viewRef;

        public SafeRunnable(DotsProgressBarV2 view) {
            viewRef = new WeakReference<DotsProgressBarV2>(view);
        }

        @Override
        public void run() {
            if (viewRef != null) {
                DotsProgressBarV2 view = viewRef.get();
                if (view != null) {
                    // With 8 dots the index runs 0 to 8 and then wraps to 0, so one sweep is nine
                    // frames, or 0.9 s at the 100 ms delay.
                    view.currentDot += view.step;
                    if (view.currentDot < 0) {
                        view.currentDot = 0;
                    } else if (view.currentDot > view.dotsCount) {
                        view.currentDot = 0;
                    }
                    view.invalidate();
                    MainLooperHandler.instance().postDelayed(this, 100L);
                }
            }
        }
    }
}
