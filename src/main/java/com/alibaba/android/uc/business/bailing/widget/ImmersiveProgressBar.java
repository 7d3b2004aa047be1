/*
 * Draws a horizontal seek track as a played segment, the remaining track, an overlaid buffered
 * segment and a round thumb, and turns touches into progress values. onMeasure sets the height
 * from stroke widths and text metrics and stores trackWidth, which both drawProgress and
 * onTouchEvent read, so a measure pass must come before drawing or touch mapping gives useful
 * results. drawProgress stores thumbX on each draw and isThumbHit reads it, so hit testing follows
 * the last drawn frame. Seek callbacks go to the listener held in this class, never to the
 * superclass's own listener.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 百灵进度条
 */
public class ImmersiveProgressBar extends AppCompatSeekBar {

    /**
     * Patch hook checked at the top of each method below except the constructors: when
     * AndroidInstantRuntime reports support for that method's key, the call goes to $ipChange and
     * the local body is skipped.
     */
    private static transient IpChange $ipChange;
    //进度条画笔
    private Paint progressPaint;
    //缓存进度画笔
    private Paint secondaryPaint;
    //拖动按钮画笔
    private Paint thumbPaint;
    //阴影画笔
    private Paint shadowPaint;
    //字体画笔
    private Paint textPaint;

    /**
     * Line width in pixels for the remaining and buffered segments; thumbStrokeWidth sets the
     * played segment's width, and onMeasure uses the larger of the two when computing height.
     */
    private int strokeWidth;
    private int progressColor;
    private int secondaryColor;
    private int thumbStrokeWidth;
    private int thumbColor;
    private int textSize;
    private int textColor;
    private int thumbDiameter;

    /**
     * Receives the start, change and stop callbacks raised in onTouchEvent; while null, none are
     * sent.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = null;
    // 是否可以拖动
    private boolean dragEnabled = true;
    // 拖动semme是否在操作中
    private boolean tracking;
    /**
     * Drawable length between the left and right padding, set in onMeasure; it stays zero until
     * the first measure pass.
     */
    private int trackWidth;
    //hit测试的尺寸，实际的尺寸为 HIT_PADDING * 2
    private static final int HIT_PADDING =
            ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);

    //拖动semme的进度
    private float thumbX;

    /**
     * Buffered amount in the same units as getMax(), clamped by setSecondaryProgress and stored
     * here without calling the superclass setter.
     */
    private float secondaryProgress;

    public ImmersiveProgressBar(Context context) {
        this(context, null);
    }

    public ImmersiveProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours and sizes come from app resources, not from attrs; initPaint must run after these
     * assignments because each paint copies the values at creation.
     */
    public ImmersiveProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        progressColor = ResHelper.getColor(R.integer.alpha_25, R.color.common_default_white_color);
        secondaryColor = ResHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color);
        thumbStrokeWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        thumbColor = ResHelper.getColor(R.color.common_default_white_color);
        textSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        textColor = ResHelper.getColor(R.color.common_default_white_color);
        thumbDiameter = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        initPaint();
    }

    private void drawProgress(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "70600")) {
            $ipChange.ipc$dispatch("70600", new Object[]{this, canvas});
            return;
        }
        // Moves the origin to the left padding and the vertical centre, so the coordinates below
        // are relative to the track start on its centre line.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        int progress = getProgress();
        float fm = textPaint.descent() - textPaint.ascent();
        float value = (float) progress * 1.0f / (float) getMax();
        // The thumb's left edge travels over trackWidth minus its diameter; for example trackWidth
        // 200, diameter 8 and progress 50 of 100 give thumbX 96 and thumbEnd 104.
        thumbX = (trackWidth - thumbDiameter + 0) * value;
        float thumbEnd = thumbDiameter + thumbX + 0;
        // At progress 100 of 100, thumbEnd is 200, which is not below trackWidth 200, so thumbX is
        // pinned to 192 and neither the remaining nor the buffered line is drawn.
        boolean noEnd = thumbEnd < trackWidth;
        if (!noEnd) {
            thumbX = trackWidth - 0 - thumbDiameter;
        }
        // The played part uses the thumb paint and runs from the track start to the thumb's left
        // edge.
        canvas.drawLine(0, 0, thumbX, 0, thumbPaint);
        if (noEnd) {
            float start = thumbEnd;
            // The remaining track starts at the thumb's right edge; the buffered line then
            // overlays it from the same start, only when its end lies past that edge, e.g.
            // secondary 75 of 100 on width 200 gives secondX 150, drawn from 104 to 150.
            canvas.drawLine(start, 0, trackWidth, 0, progressPaint);
            float second = secondaryProgress * 1.0f / (float) getMax();
            float secondX = second * trackWidth;
            if (start < secondX) {
                canvas.drawLine(start, 0, secondX, 0, secondaryPaint);
            }
        }
        // Integer division gives the radius, so diameter 8 gives a circle of radius 4 centred at
        // thumbX + 4; a zero diameter draws no thumb.
        if (thumbDiameter > 0) {
            canvas.drawCircle(thumbX + thumbDiameter / 2, 0, thumbDiameter / 2, thumbPaint);
        }
    }

    /**
     * Tests a square of side 2 × HIT_PADDING around thumbX and the view's vertical centre, using
     * strict bounds; a disabled view never reports a hit.
     */
    private boolean isThumbHit(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "70604")) {
            return (boolean) $ipChange.ipc$dispatch("70604", new Object[]{this, event});
        }
        if (!isEnabled()) {
            return false;
        }
        int centerY = getMeasuredHeight() / 2;
        return event.getX() > (thumbX - HIT_PADDING)
                && event.getX() < (thumbX + HIT_PADDING)
                && event.getY() > (centerY - HIT_PADDING)
                && event.getY() < (centerY + HIT_PADDING);
    }

    /**
     * Bounds are inclusive on all four edges, so a touch exactly on the border counts; a disabled
     * view never counts as touched.
     */
    private boolean isTouchInside(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "70606")) {
            return (boolean) $ipChange.ipc$dispatch("70606", new Object[]{this, event});
        }
        if (!isEnabled()) {
            return false;
        }
        return event.getX() >= 0 && event.getX() <= getMeasuredWidth() && event.getY() >= 0 && event
                .getY() <= getMeasuredHeight();
    }

    /**
     * Each paint copies the current colour and width fields, so changing those fields later has no
     * effect on drawing until this runs again.
     */
    protected void initPaint() {
        if (AndroidInstantRuntime.support($ipChange, "70603")) {
            $ipChange.ipc$dispatch("70603", new Object[]{this});
            return;
        }
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        secondaryPaint = new Paint();
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStrokeWidth(strokeWidth);

        thumbPaint = new Paint();
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(thumbStrokeWidth);

        shadowPaint = new Paint();
        shadowPaint.setColor(ResHelper.getColor(R.integer.alpha_25, R.color.common_default_red_color));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint
                .setShadowLayer(ResHelper.getDimen(R.dimen.infoflow_common_dimen_8),
                        ResHelper.getDimen(R.dimen.infoflow_common_dimen_3),
                        ResHelper.getDimen(R.dimen.infoflow_common_dimen_10),
                        ResHelper.getColor(R.integer.alpha_25, R.color.common_default_red_color));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "70608")) {
            $ipChange.ipc$dispatch("70608", new Object[]{this, canvas});
            return;
        }
        // save and restore undo drawProgress's translate, so the canvas goes back to the caller
        // unshifted.
        canvas.save();
        drawProgress(canvas);
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "70611")) {
            $ipChange.ipc$dispatch("70611", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        // Width comes straight from the spec whatever its mode; height is the larger of twice the
        // text line height and the wider stroke, plus vertical padding, then resolved against the
        // spec.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int fontHeight = (int) (textPaint.descent() - textPaint.ascent());
        int maxHeight = Math
                .max(Math.max(strokeWidth, thumbStrokeWidth), Math.abs(fontHeight * 2));
        int height = (getPaddingTop() + getPaddingBottom() + maxHeight);
        // setMeasuredDimension meets the measure contract in place of the superclass measure.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Recomputed each pass so drawing and touch mapping follow the current size, e.g. width
        // 300 with padding 10 on each side gives 280.
        trackWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "70615")) {
            return (boolean) $ipChange.ipc$dispatch("70615", new Object[]{this, event});
        }
        // With dragging off, every touch returns false straight away, so the parent can take it
        // and no listener callback fires.
        if (!dragEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                // Stops ancestors from intercepting the rest of the gesture once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                tracking = isThumbHit(event);
                // Any touch inside the view starts tracking and jumps the progress there, not only
                // a touch on the thumb. Example: padding 0, diameter 8, trackWidth 200, max 100,
                // x 100 gives progress 50.
                if (isTouchInside(event)) {
                    tracking = true;
                    float travel = trackWidth - thumbDiameter;
                    float xx = event.getX() - getPaddingLeft() - thumbDiameter / 2f;
                    xx = xx < 0 ? 0 : xx;
                    xx = xx > travel ? travel : xx;
                    setProgress((int) (xx * getMax() / travel));
                    invalidate();
                }
                if (tracking && seekListener != null) {
                    seekListener.onStartTrackingTouch(this);
                }
                break;
            // Up and cancel both end tracking and hand interception back to the parent.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (tracking) {
                    tracking = false;
                    if (seekListener != null) {
                        seekListener.onStopTrackingTouch(this);
                    }
                    // A gesture that was tracking is consumed here without reaching the
                    // superclass.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    // Same mapping as on down: the finger position, shifted by padding and half
                    // the thumb, is clamped to 0..travel, so dragging past the end gives getMax();
                    // e.g. travel 192, max 100, x 96 gives 50.
                    float travel = trackWidth - thumbDiameter;
                    float x = event.getX() - getPaddingLeft() - thumbDiameter / 2f;
                    x = x < 0 ? 0 : x;
                    x = x > travel ? travel : x;
                    setProgress((int) (x * getMax() / travel));
                    invalidate();
                    if (seekListener != null) {
                        // onProgressChanged is raised only on move, always with fromUser true; a
                        // jump on down sends only onStartTrackingTouch.
                        seekListener.onProgressChanged(this, getProgress(), true);
                    }
                }
                break;
        }
        // Once tracking, each event is consumed; otherwise the superclass handles it.
        return (tracking || super.onTouchEvent(event));
    }

    /**
     * 设置是否可拖动
     */
    public void setDragEnable(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "70618")) {
            $ipChange.ipc$dispatch("70618", new Object[]{this, enable});
            return;
        }
        // Read only by onTouchEvent; drawing and the enabled state are unaffected.
        this.dragEnabled = enable;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        if (AndroidInstantRuntime.support($ipChange, "70619")) {
            $ipChange.ipc$dispatch("70619", new Object[]{this, l});
            return;
        }
        // Kept here instead of passed to the superclass, so the callbacks come only from
        // onTouchEvent.
        seekListener = l;
    }

    /**
     * 设置被缓存进度
     */
    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        if (AndroidInstantRuntime.support($ipChange, "70620")) {
            $ipChange.ipc$dispatch("70620", new Object[]{this, secondaryProgress});
            return;
        }
        // Clamps into 0..getMax(), e.g. 150 with max 100 stores 100, and redraws only when the
        // stored value changes.
        if (secondaryProgress < 0) {
            secondaryProgress = 0;
        }
        if (secondaryProgress > getMax()) {
            secondaryProgress = getMax();
        }
        if (this.secondaryProgress != secondaryProgress) {
            this.secondaryProgress = secondaryProgress;
            invalidate();
        }
    }

    public void setThumbDiam(int thumbDiam) {
        if (AndroidInstantRuntime.support($ipChange, "70622")) {
            $ipChange.ipc$dispatch("70622", new Object[]{this, thumbDiam});
            return;
        }
        // No paint or measured size depends on the diameter, so a redraw is enough; thumbX picks
        // up the new value on that draw.
        this.thumbDiameter = thumbDiam;
        invalidate();
    }
}
