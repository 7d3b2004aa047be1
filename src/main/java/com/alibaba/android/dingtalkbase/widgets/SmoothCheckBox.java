/*
 * Draws a custom checkbox: a rounded square with a fill, a border and a two-stroke tick, and
 * exposes it through Checkable. setChecked and toggle change the checked flag; when animated, one
 * of two lazily built ValueAnimators drives animatedProgress, and their update listeners turn it
 * into blended fill and stroke colours, a shrink-and-return scale and a tick length before posting
 * a redraw. onDraw paints the fill, then the border, then the tick from these fields, so every
 * visual change goes through those shared fields. Tick geometry is only valid after onLayout has
 * cached the size and padding and placed the three tick points. An optional listener hears the
 * progress on every draw and the checked state when an animator ends or is cancelled, and the
 * checked flag survives instance-state saving inside a Bundle.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Checkable;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SmoothCheckBox extends View implements Checkable {
    /**
     * Checked at the top of each method except the constructors: when
     * AndroidInstantRuntime.support accepts the method's id string, the arguments go to
     * ipc$dispatch and the method body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Animation position from 0 (unchecked look) to 1 (checked look); set at the ends by
     * cancelAnimations and setChecked, and passed to the listener on every draw.
     */
    private float animatedProgress;
    // The animator which animates a check process.
    private ValueAnimator checkAnimator;
    // A flag whether the checkbox animation is running.
    private boolean animating;
    // Animation duration in milliseconds.
    private int animationDuration;
    /**
     * Logical state; it changes at once in setChecked, before any animation has run, so isChecked
     * never reports an in-between value.
     */
    private boolean checked;
    // Border width.
    private int strokeWidth;
    // Length of the tick drawn so far.
    private float tickDistanceToDraw;
    // Tick points.
    private Point[] tickPoints;
    /**
     * Colours actually used by the next draw; they are either copied from the palette below or
     * blended by the animators.
     */
    private int fillColor;
    private int strokeColor;
    private int tickColor;
    private int enableTickColor;
    /**
     * Configured palette: these ten values are set from defaults or XML attributes in
     * initAttributes, and only the enabled ones are blended during animations.
     */
    private int enableUncheckedFillColor;
    private int enableUncheckedStrokeColor;
    private int enableCheckedFillColor;
    private int enableCheckedStrokeColor;
    private int disableTickColor;
    private int disableUncheckedFillColor;
    private int disableUncheckedStrokeColor;
    private int disableCheckedFillColor;
    private int disableCheckedStrokeColor;
    // The rect to draw the background of the checkbox..
    private RectF scaledRect = new RectF();
    /**
     * Straight-line lengths of the tick's two strokes in pixels; both stay 0 until onLayout, so a
     * checked box has nothing to draw before its first layout.
     */
    private float firstTickSegmentLength;
    private float secondTickSegmentLength;

    /**
     * Three paints: fill is solid, while tick and border are strokes whose widths come from the
     * attributes.
     */
    private Paint fillPaint;
    private Paint tickPaint;
    private Paint strokePaint;
    // The path for the tick.
    private Path tickPath;
    /**
     * May be null; every use checks for null first.
     */
    private SmoothCheckBoxListener listener;
    // Background corner radius.
    private int cornerRadius;
    // Scale factor when the view is toggled.
    private float scaleFactor;
    /**
     * Built on first use and then reused, like checkAnimator.
     */
    private ValueAnimator uncheckAnimator;
    /**
     * Measured size and padding cached in onLayout, used by both rectangle builders and the tick
     * placement.
     */
    private int viewWidth, viewHeight;
    // Not checked background border color.
    private static final int DEFAULT_UNCHECKED_STROKE_COLOR = Color.parseColor("#BFC0C1");
    // Checked background fill color.
    private static final int DEFAULT_CHECKED_FILL_COLOR = Color.parseColor("#15BC83");
    // Checked background border color.
    private static final int DEFAULT_CHECKED_STROKE_COLOR = Color.parseColor("#15BC83");
    // Disabled, not checked background border color.
    private static final int DEFAULT_DISABLED_UNCHECKED_STROKE_COLOR = Color.parseColor("#E3E4E4");
    // Disabled, checked background fill color.
    private static final int DEFAULT_DISABLED_CHECKED_FILL_COLOR = Color.parseColor("#E3E4E4");
    // Disabled, checked background border color.
    private static final int DEFAULT_DISABLED_CHECKED_STROKE_COLOR = Color.parseColor("#E3E4E4");
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * The provided interface has two methods, one to get notified when the animation
     * of a checkbox has progressed, and one to get notified when the checkbox has been toggled.
     */
    public interface SmoothCheckBoxListener {
        void onValueChanged(float value);

        void onCheckStatusReport(boolean checked);
    }

    /**
     * Both shorter constructors chain to the three-argument one, so initAttributes runs exactly
     * once per instance.
     */
    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void drawBorder(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65460")) {
            ipChange.ipc$dispatch("65460", new Object[]{this, canvas});
            return;
        }
        // Colour is set on each draw because strokeColor may have changed since the last frame.
        strokePaint.setColor(strokeColor);
        RectF rect = getBorderScaleRectF();
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
    }

    private void drawCenter(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65465")) {
            ipChange.ipc$dispatch("65465", new Object[]{this, canvas});
            return;
        }
        // Fill goes first so the border drawn afterwards sits on top of its edge.
        fillPaint.setColor(fillColor);
        RectF center = getCenterScaleRectF();
        canvas.drawRoundRect(center, cornerRadius, cornerRadius, fillPaint);
    }

    private void drawTick(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65467")) {
            ipChange.ipc$dispatch("65467", new Object[]{this, canvas});
            return;
        }
        // The tick is drawn last, above both the fill and the border.
        tickPaint.setColor(tickColor);
        drawTickPath(canvas);
    }

    /**
     * Draw the tick path.
     *
     * @param canvas The canvas to draw the tick.
     */
    private void drawTickPath(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65470")) {
            ipChange.ipc$dispatch("65470", new Object[]{this, canvas});
            return;
        }
        // Tick length is measured along the path, so below the first segment's length only a part
        // of the first stroke is drawn. On a 30x30 content box with no padding the points are
        // (7,14), (13,20) and (22,10), giving lengths of about 8.49 and 13.45; a distance of 4.24
        // is half of the first, which gives the end point (10,17).
        if (tickDistanceToDraw < firstTickSegmentLength) { // If we are in the first tick segment..
            // Calculate the point..
            float x = tickPoints[0].x
                    + (tickPoints[1].x - tickPoints[0].x)
                    * tickDistanceToDraw / firstTickSegmentLength;
            float y = tickPoints[0].y
                    + (tickPoints[1].y - tickPoints[0].y)
                    * tickDistanceToDraw / firstTickSegmentLength;
            // The path is reused between frames, so it is reset before each segment is rebuilt.
            tickPath.reset();
            //Construct the path..
            tickPath.moveTo(tickPoints[0].x, tickPoints[0].y);
            tickPath.lineTo(x, y);
            canvas.drawPath(tickPath, tickPaint);
        } else {//If we are in the second tick segment... we have to first draw full first segment
            tickPath.reset();
            tickPath.moveTo(tickPoints[0].x, tickPoints[0].y);
            tickPath.lineTo(tickPoints[1].x, tickPoints[1].y);
            canvas.drawPath(tickPath, tickPaint);
            //.. and draw tick in second segment
            tickPath.reset();
            tickPath.moveTo(tickPoints[1].x, tickPoints[1].y);
            // Once the distance reaches the total of both lengths, the second stroke is drawn to
            // its fixed end point rather than interpolated, which keeps the tick from
            // overshooting.
            if (tickDistanceToDraw >= firstTickSegmentLength + secondTickSegmentLength) {
                tickPath.lineTo(tickPoints[2].x, tickPoints[2].y);
                canvas.drawPath(tickPath, tickPaint);
            } else {
                // The distance left over after the first segment is the fraction of the second; in
                // the 30x30 example a distance of about 15.2 is half of the second stroke, ending
                // near (17.5,15).
                float x = tickPoints[1].x
                        + (tickPoints[2].x - tickPoints[1].x)
                        * (tickDistanceToDraw - firstTickSegmentLength) / (secondTickSegmentLength);
                float y = tickPoints[1].y
                        + (tickPoints[2].y - tickPoints[1].y)
                        * (tickDistanceToDraw - firstTickSegmentLength) / (secondTickSegmentLength);
                tickPath.lineTo(x, y);
                canvas.drawPath(tickPath, tickPaint);
            }
        }
    }

    /**
     * Calculates the color between the colors 'from' and 'to' with respect to the ratio.
     *
     * @param from  The initial color.
     * @param to    The destination color.
     * @param ratio The ratio between the two colors (0.0-1.0).
     * @return The int value of the mixed color.
     */
    private static int blendColors(int from, int to, float ratio) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65503")) {
            return (Integer) ipChange.ipc$dispatch("65503", new Object[]{from, to, ratio});
        }
        // Each channel is mixed linearly and then truncated to an int: red from 200 to 100 at
        // ratio 0.25 gives 200*0.75 + 100*0.25 = 175. The alpha of both inputs is ignored, and the
        // result is always fully opaque.
        final float inverseRatio = 1f - ratio;
        final float r = ((from & 0x00FF0000) >> 16) * inverseRatio + ((to & 0x00FF0000) >> 16) * ratio;
        final float g = ((from & 0x0000FF00) >> 8) * inverseRatio + ((to & 0x0000FF00) >> 8) * ratio;
        final float b = (from & 0x000000FF) * inverseRatio + (to & 0x000000FF) * ratio;
        return Color.argb(255, (int) r, (int) g, (int) b);
    }

    /**
     * Getting the fraction of animation between 'from' and 'to' values,
     * scaled by the animation duration and clamped to 0..1.
     *
     * @param from  The initial value.
     * @param to    The destination value.
     * @return The fraction of animation between 'from' and 'to' values.
     */
    private float computeAnimatedFraction(float from, float to) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65508")) {
            return (Float) ipChange.ipc$dispatch("65508", new Object[]{this, from, to});
        }
        // Scales the animator's value by animationDuration / 500 (at least 1) and clamps to 0..1. With the
        // default of 3000 the factor is 6, so a check value of 0.1 already gives 0.6, and the
        // visible change ends after the first sixth of the run.
        float fraction = from + (to - from) * Math.max(animationDuration, 500) / 500f;
        if (fraction > 1) {
            return 1;
        }
        if (fraction < 0) {
            return 0;
        }
        return fraction;
    }

    private void initAttributes(AttributeSet attrs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65518")) {
            ipChange.ipc$dispatch("65518", new Object[]{this, attrs});
            return;
        }
        // Defaults are assigned first so the fields hold sensible values even if no attribute
        // array is returned.
        animationDuration = 3000;
        strokeWidth = AndTools.dp2px(getContext(), 1.5f);
        int tickWidth = AndTools.dp2px(getContext(), 1.5f);
        enableTickColor = 0xFFFFFFFF;
        enableUncheckedFillColor = 0xFFFFFFFF;
        enableUncheckedStrokeColor = DEFAULT_UNCHECKED_STROKE_COLOR;
        enableCheckedFillColor = DEFAULT_CHECKED_FILL_COLOR;
        enableCheckedStrokeColor = DEFAULT_CHECKED_STROKE_COLOR;
        disableTickColor = 0xFFFFFFFF;
        disableUncheckedFillColor = 0xFFFFFFFF;
        disableUncheckedStrokeColor = DEFAULT_DISABLED_UNCHECKED_STROKE_COLOR;
        disableCheckedFillColor = DEFAULT_DISABLED_CHECKED_FILL_COLOR;
        disableCheckedStrokeColor = DEFAULT_DISABLED_CHECKED_STROKE_COLOR;

        // Every XML attribute falls back to the same default as above; the array is recycled once
        // all values have been read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SmoothCheckBox);
        if (ta != null) {
            animationDuration = ta.getInt(R.styleable.SmoothCheckBox_duration, 3000);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.SmoothCheckBox_stroke_width, AndTools.dp2px(getContext(), 1.5f));
            tickWidth = ta.getDimensionPixelSize(R.styleable.SmoothCheckBox_tick_width, AndTools.dp2px(getContext(), 1.5f));

            enableTickColor = ta.getColor(R.styleable.SmoothCheckBox_color_enable_tick, 0xFFFFFFFF);
            enableUncheckedFillColor = ta.getColor(R.styleable.SmoothCheckBox_color_enable_unchecked_fill, 0xFFFFFFFF);
            enableUncheckedStrokeColor = ta.getColor(R.styleable.SmoothCheckBox_color_enable_unchecked_stroke, DEFAULT_UNCHECKED_STROKE_COLOR);
            enableCheckedFillColor = ta.getColor(R.styleable.SmoothCheckBox_color_enable_checked_fill, DEFAULT_CHECKED_FILL_COLOR);
            enableCheckedStrokeColor = ta.getColor(R.styleable.SmoothCheckBox_color_enable_checked_stroke, DEFAULT_CHECKED_STROKE_COLOR);

            disableTickColor = ta.getColor(R.styleable.SmoothCheckBox_color_disable_tick, 0xFFFFFFFF);
            disableUncheckedFillColor = ta.getColor(R.styleable.SmoothCheckBox_color_disable_unchecked_fill, 0xFFFFFFFF);
            disableUncheckedStrokeColor = ta.getColor(R.styleable.SmoothCheckBox_color_disable_unchecked_stroke, DEFAULT_DISABLED_UNCHECKED_STROKE_COLOR);
            disableCheckedFillColor = ta.getColor(R.styleable.SmoothCheckBox_color_disable_checked_fill, DEFAULT_DISABLED_CHECKED_FILL_COLOR);
            disableCheckedStrokeColor = ta.getColor(R.styleable.SmoothCheckBox_color_disable_checked_stroke, DEFAULT_DISABLED_CHECKED_STROKE_COLOR);

            ta.recycle();
        }

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        // Round caps make the tick's ends and its joint look soft, since the two strokes are drawn
        // as separate paths.
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(tickWidth);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // Points are allocated once and then mutated in onLayout, so the tick code can always
        // index 0 to 2.
        tickPoints = new Point[3];
        tickPoints[0] = new Point();
        tickPoints[1] = new Point();
        tickPoints[2] = new Point();
        tickPath = new Path();

        cornerRadius = AndTools.dp2px(getContext(), 3.0f);
        scaleFactor = 1;
        // The starting colours follow the checked flag (false here) and the enabled state.
        // tickDistanceToDraw stays 0 because the segment lengths are not known until layout.
        strokeColor = getColorStroke();
        fillColor = getColorFill();
        tickColor = getColorTick();
        tickDistanceToDraw = getTickDistanceToDraw();
        invalidate();
    }

    private Animator.AnimatorListener getAnimatorListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65474")) {
            return (Animator.AnimatorListener)ipChange.ipc$dispatch("65474", new Object[]{this});
        }
        // Creates a new listener on each call; callers clear the earlier ones through
        // removeAnimatorListeners before adding it.
        return new Animator.AnimatorListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationStart(Animator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"65440")) {
                    ipChange.ipc$dispatch("65440", new Object[]{this, animation});
                    return;
                }
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"65434")) {
                    ipChange.ipc$dispatch("65434", new Object[]{this, animation});
                    return;
                }
                // The listener is told the state only when the animator finishes, that is after
                // the full animationDuration and not after the shorter visible change.
                animating = false;
                if (listener != null) {
                    listener.onCheckStatusReport(checked);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"65431")) {
                    ipChange.ipc$dispatch("65431", new Object[]{this, animation});
                    return;
                }
                // Cancelling also reports the state, but only while this listener is still
                // attached; setChecked removes the listeners before it cancels, so cancels caused
                // by setChecked report nothing.
                animating = false;
                if (listener != null) {
                    listener.onCheckStatusReport(checked);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"65437")) {
                    ipChange.ipc$dispatch("65437", new Object[]{this, animation});
                }
            }
        };
    }

    private RectF getBorderScaleRectF() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65478")) {
            return (RectF)ipChange.ipc$dispatch("65478", new Object[]{this});
        }
        // The rectangle keeps its centre and is scaled to scaleFactor of the content box, then
        // inset by half the stroke so that the stroke stays inside. strokeWidth / 2 is integer
        // division, so a 3 px stroke insets by 1. Example: 100 px wide, no padding, scale 0.8:
        // left = 100*0.2/2 + 1 = 11 and right = 100 - 10 - 1 = 89.
        float left = paddingLeft + (viewWidth - paddingLeft - paddingRight) * (1 - scaleFactor) / 2.0f + strokeWidth / 2;
        float right = viewWidth - paddingRight - (viewWidth - paddingLeft - paddingRight) * (1 - scaleFactor) / 2.0f - strokeWidth / 2;
        float top = paddingTop + (viewHeight - paddingTop - paddingBottom) * (1 - scaleFactor) / 2.0f + strokeWidth / 2;
        float bottom = viewHeight - paddingBottom - (viewHeight - paddingTop - paddingBottom) * (1 - scaleFactor) / 2.0f - strokeWidth / 2;
        // Writes into the shared scaledRect and returns it, so each result must be used before the
        // other rectangle builder is called; onDraw uses each one straight away.
        scaledRect.set(left, top, right, bottom);
        return scaledRect;
    }

    private RectF getCenterScaleRectF() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65483")) {
            return (RectF)ipChange.ipc$dispatch("65483", new Object[]{this});
        }
        // Same scaled box as the border but without the stroke inset, so the fill reaches under
        // the border stroke.
        float left = paddingLeft + (viewWidth - paddingLeft - paddingRight) * (1 - scaleFactor) / 2.0f;
        float right = viewWidth - paddingRight - (viewWidth - paddingLeft - paddingRight) * (1 - scaleFactor) / 2.0f;
        float top = paddingTop + (viewHeight - paddingTop - paddingBottom) * (1 - scaleFactor) / 2.0f;
        float bottom = viewHeight - paddingBottom - (viewHeight - paddingTop - paddingBottom) * (1 - scaleFactor) / 2.0f;
        scaledRect.set(left, top, right, bottom);
        return scaledRect;
    }

    /**
     * Return the color fill of the checkbox depending on whether it is checked or not.
     *
     * @return The fill color of the checkbox.
     */
    private int getColorFill() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65487")) {
            return (Integer) ipChange.ipc$dispatch("65487", new Object[]{this});
        }
        // Picks one of four colours; the enabled state is read from the View each time rather than
        // cached.
        return checked
                ? (isEnabled() ? enableCheckedFillColor : disableCheckedFillColor)
                : (isEnabled() ? enableUncheckedFillColor : disableUncheckedFillColor);
    }

    /**
     * Return the color border of the checkbox depending on whether it is checked or not.
     *
     * @return The border color of the checkbox.
     */
    private int getColorStroke() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65494")) {
            return (Integer) ipChange.ipc$dispatch("65494", new Object[]{this});
        }
        return checked
                ? (isEnabled() ? enableCheckedStrokeColor : disableCheckedStrokeColor)
                : (isEnabled() ? enableUncheckedStrokeColor : disableUncheckedStrokeColor);
    }

    /**
     * Return the color tick of the checkbox depending on whether it is enabled or not.
     *
     * @return The tick color of the checkbox.
     */
    private int getColorTick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65499")) {
            return (Integer) ipChange.ipc$dispatch("65499", new Object[]{this});
        }
        // The tick colour depends only on the enabled state; whether the tick shows is decided by
        // its length, not its colour.
        return isEnabled() ? enableTickColor : disableTickColor;
    }

    private float getTickDistanceToDraw() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65513")) {
            return (Float) ipChange.ipc$dispatch("65513", new Object[]{this});
        }
        // A checked box shows the whole tick and an unchecked one shows none; before layout both
        // lengths are 0, so the result is 0 either way.
        return checked ? firstTickSegmentLength + secondTickSegmentLength : 0f;
    }

    private void removeAnimatorListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65555")) {
            ipChange.ipc$dispatch("65555", new Object[]{this});
            return;
        }
        // removeAllListeners clears the start, end and cancel listeners only; the update listeners
        // added when each animator was built stay attached.
        if (checkAnimator != null) {
            checkAnimator.removeAllListeners();
        }

        if (uncheckAnimator != null) {
            uncheckAnimator.removeAllListeners();
        }
    }

    private void startCheckAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65578")) {
            ipChange.ipc$dispatch("65578", new Object[]{this});
            return;
        }
        // The animator and its update listener are built only on the first call; the duration is
        // read then, so the value held at that moment is the one used.
        if (checkAnimator == null) {
            checkAnimator = ValueAnimator.ofFloat(0, 1);
            checkAnimator.setDuration(animationDuration);
            checkAnimator.setInterpolator(new LinearInterpolator());
            checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange,"65416")) {
                        ipChange.ipc$dispatch("65416", new Object[]{this, animation});
                        return;
                    }
                    // Starting from 0, the fraction grows from 0 to 1 over the first part of the
                    // run (see computeAnimatedFraction).
                    animatedProgress = computeAnimatedFraction(0, (Float) animation.getAnimatedValue());

                    strokeColor = blendColors(enableUncheckedStrokeColor, enableCheckedStrokeColor, animatedProgress);
                    fillColor = blendColors(enableUncheckedFillColor, enableCheckedFillColor, animatedProgress);

                    // Scale is 1 at progress 0 and 1 and dips to 0.8 at 0.5, so the box shrinks
                    // and then grows back: at 0.25 it is 0.8 + 0.25*0.4 = 0.9.
                    scaleFactor = 0.8f + (Math.abs(animatedProgress - 0.5f) * 0.2f) / 0.5f;

                    tickDistanceToDraw = animatedProgress * (firstTickSegmentLength + secondTickSegmentLength);

                    // postInvalidate only schedules a redraw; onDraw then reads the fields set
                    // just above.
                    postInvalidate();
                }
            });
        }
        // A fresh end/cancel listener is attached on each start because setChecked stripped the
        // previous one.
        checkAnimator.addListener(getAnimatorListener());
        animating = true;
        checkAnimator.start();
    }

    private void startUncheckAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65580")) {
            ipChange.ipc$dispatch("65580", new Object[]{this});
            return;
        }
        if (uncheckAnimator == null) {
            // Runs from 1 down to 0, and the same formulas as the check animator retract the tick
            // and blend the colours back.
            uncheckAnimator = ValueAnimator.ofFloat(1, 0);
            uncheckAnimator.setDuration(animationDuration);
            uncheckAnimator.setInterpolator(new LinearInterpolator());
            uncheckAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange,"65425")) {
                        ipChange.ipc$dispatch("65425", new Object[]{this, animation});
                        return;
                    }
                    // With from = 1 the fraction is 1 + (value - 1)*factor, so with the default
                    // factor of 6 it reaches 0 once value drops to 5/6 and then stays clamped at
                    // 0.
                    animatedProgress = computeAnimatedFraction(1, (Float) animation.getAnimatedValue());

                    strokeColor = blendColors(enableUncheckedStrokeColor, enableCheckedStrokeColor, animatedProgress);
                    fillColor = blendColors(enableUncheckedFillColor, enableCheckedFillColor, animatedProgress);

                    scaleFactor = 0.8f + (Math.abs(animatedProgress - 0.5f) * 0.2f) / 0.5f;

                    tickDistanceToDraw = animatedProgress * (firstTickSegmentLength + secondTickSegmentLength);

                    postInvalidate();
                }
            });
        }
        uncheckAnimator.addListener(getAnimatorListener());
        // Cleared before start; the first update frame then sets the tick length again from the
        // progress.
        tickDistanceToDraw = 0;
        uncheckAnimator.start();
    }

    private void cancelAnimations() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65583")) {
            ipChange.ipc$dispatch("65583", new Object[]{this});
            return;
        }
        // Only the progress is snapped to the end state here; colours, scale and tick length keep
        // whatever the last update frame gave them.
        animatedProgress = checked ? 1 : 0;

        if (checkAnimator != null) {
            checkAnimator.cancel();
        }

        if (uncheckAnimator != null) {
            uncheckAnimator.cancel();
        }

        // Reset explicitly because an animator that is not running does not call back, and
        // setChecked has removed the listeners before calling this.
        animating = false;
    }

    public boolean isAnimating() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65523")) {
            return (Boolean) ipChange.ipc$dispatch("65523", new Object[]{this});
        }
        return animating;
    }

    @Override
    public boolean isChecked() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65527")) {
            return (Boolean) ipChange.ipc$dispatch("65527", new Object[]{this});
        }
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65532")) {
            ipChange.ipc$dispatch("65532", new Object[]{this, canvas});
            return;
        }
        // Called on every frame, including redraws that have nothing to do with an animation.
        if (listener != null) {
            listener.onValueChanged(animatedProgress);
        }
        drawCenter(canvas);
        drawBorder(canvas);
        drawTick(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65535")) {
            ipChange.ipc$dispatch("65535", new Object[]{this, changed, left, top, right, bottom});
            return;
        }
        // Measured size is used instead of the layout bounds; together with the padding it defines
        // the content box that all drawing scales within.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        // The tick points sit on a 30-by-30 grid over the content box at (7,14), (13,20) and
        // (22,10), each rounded to whole pixels.
        tickPoints[0].x = paddingLeft + Math.round(((viewWidth - paddingLeft - paddingRight) / 30.0f) * 7);
        tickPoints[0].y = paddingTop + Math.round(((viewHeight - paddingTop - paddingBottom) / 30.0f) * 14);
        tickPoints[1].x = paddingLeft + Math.round(((viewWidth - paddingLeft - paddingRight) / 30.0f) * 13);
        tickPoints[1].y = paddingTop + Math.round(((viewHeight - paddingTop - paddingBottom) / 30.0f) * 20);
        tickPoints[2].x = paddingLeft + Math.round(((viewWidth - paddingLeft - paddingRight) / 30.0f) * 22);
        tickPoints[2].y = paddingTop + Math.round(((viewHeight - paddingTop - paddingBottom) / 30.0f) * 10);
        // The previous lengths are kept so that the tick length and a redraw are redone only when
        // the geometry really changed, for example on the first layout, when they move away from
        // 0.
        float temp1 = firstTickSegmentLength;
        float temp2 = secondTickSegmentLength;
        firstTickSegmentLength = (float) Math.sqrt(Math.pow(tickPoints[1].x - tickPoints[0].x, 2) + Math.pow(tickPoints[1].y - tickPoints[0].y, 2));
        secondTickSegmentLength = (float) Math.sqrt(Math.pow(tickPoints[2].x - tickPoints[1].x, 2) + Math.pow(tickPoints[2].y - tickPoints[1].y, 2));
        if (firstTickSegmentLength != temp1 || secondTickSegmentLength != temp2) {
            // Resets the tick to its end state for the current checked flag; this also overrides
            // the length set by any animation frame in progress.
            tickDistanceToDraw = getTickDistanceToDraw();
            invalidate();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65543")) {
            ipChange.ipc$dispatch("65543", new Object[]{this, state});
            return;
        }
        // Only a Bundle written by onSaveInstanceState holds the checked flag; any other state
        // goes straight to View.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restores without animation, and does so before the View's own state is handed back.
            setChecked(bundle.getBoolean("CheckedState"));
            super.onRestoreInstanceState(bundle.getParcelable("InstanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65547")) {
            return (Parcelable)ipChange.ipc$dispatch("65547", new Object[]{this});
        }
        Bundle bundle = new Bundle();
        // The View's own state is nested under one key and the checked flag under another, and
        // onRestoreInstanceState reads both keys back.
        bundle.putParcelable("InstanceState", super.onSaveInstanceState());
        bundle.putBoolean("CheckedState", checked);
        return bundle;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65550")) {
            ipChange.ipc$dispatch("65550", new Object[]{this, hasWindowFocus});
            return;
        }
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus stops any running animator; its listener is still attached, so
        // onAnimationCancel reports the state to the listener.
        if (!hasWindowFocus) {
            cancelAnimations();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65558")) {
            ipChange.ipc$dispatch("65558", new Object[]{this, checked});
            return;
        }
        // The Checkable method never animates; use the two-argument version to animate.
        setChecked(checked, false);
    }

    /**
     * Sets the fill color of the checkbox.
     *
     * @param enableFillColor The fill color to be set.
     */
    public void setEnableCheckedFillColor(int enableFillColor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65570")) {
            ipChange.ipc$dispatch("65570", new Object[]{this, enableFillColor});
            return;
        }
        this.enableCheckedFillColor = enableFillColor;
        // The shown fill is recomputed so that a checked, enabled box picks up the new colour at
        // once.
        fillColor = getColorFill();
        invalidate();
    }

    /**
     * Sets the border color of the checkbox.
     *
     * @param enableCheckedColor The enableCheckedColor color to be set.
     * @param enableUncheckedColor The enableUncheckedColor color to be set.
     */
    public void setEnableStrokeColor(int enableCheckedColor, int enableUncheckedColor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65572")) {
            ipChange.ipc$dispatch("65572", new Object[]{this, enableCheckedColor, enableUncheckedColor});
            return;
        }
        this.enableCheckedStrokeColor = enableCheckedColor;
        this.enableUncheckedStrokeColor = enableUncheckedColor;
        // Both border colours change together; the one to show is chosen again from the checked
        // and enabled state.
        strokeColor = getColorStroke();
        invalidate();
    }

    /**
     * Sets the status listener.
     *
     * @param CBListener The listener to be notified of progress and status changes.
     */
    public void setListener(SmoothCheckBoxListener CBListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65575")) {
            ipChange.ipc$dispatch("65575", new Object[]{this, CBListener});
            return;
        }
        // Passing null turns off both callbacks.
        this.listener = CBListener;
    }

    public void setChecked(boolean checked, boolean animate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65562")) {
            ipChange.ipc$dispatch("65562", new Object[]{this, checked, animate});
            return;
        }
        // True only when the state really changes; only a real change can start an animation.
        boolean needsToInvalidate = (checked != this.checked);
        this.checked = checked;

        // Listeners are removed before cancelling, so stopping an earlier animation neither
        // reports a state nor clears the animating flag late.
        removeAnimatorListeners();
        cancelAnimations();
        // An animation runs only if the state changed and it was asked for; otherwise every visual
        // field is set straight to its end state.
        if (needsToInvalidate && animate) {
            if (this.checked) {
                startCheckAnimation();
            } else {
                startUncheckAnimation();
            }
        } else {
            if (needsToInvalidate == false && animating) {
                return;
            }
            // Without animation everything jumps to the final look: full scale, palette colours
            // for the new state, and the whole tick or none.
            animatedProgress = this.checked ? 1 : 0;
            scaleFactor = 1;
            strokeColor = getColorStroke();
            fillColor = getColorFill();
            tickColor = getColorTick();
            tickDistanceToDraw = getTickDistanceToDraw();
            invalidate();
        }
    }

    @Override
    public void toggle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"65587")) {
            ipChange.ipc$dispatch("65587", new Object[]{this});
            return;
        }
        // Toggles without animation, because it goes through the one-argument setChecked.
        setChecked(!checked);
    }
}
