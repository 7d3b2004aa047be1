/*
 * Replaces a SeekBar's look and touch handling with a hand-drawn track, buffered segment, progress
 * segment and round thumb. onMeasure fixes the height and computes trackLength, which drawing and
 * touch handling both use to map between progress values and x positions. Touches set progress
 * straight from the finger's x and report to one stored OnSeekBarChangeListener. During a drag the
 * bar switches to thicker strokes and a larger thumb, and syncStrokeWidths copies those widths
 * into the paints on the next draw. The secondary value is kept in this class, not in the base
 * SeekBar.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Neither onDraw nor onMeasure calls the superclass, so the base SeekBar's own progress and thumb
 * drawables are neither drawn nor measured.
 */
public class ImmersiveListenVideoProgressBar extends AppCompatSeekBar {
    /**
     * Each non-constructor method first asks the runtime whether its id is supported and, if so,
     * forwards the call and skips the body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    //滑块触摸热区范围
    private static final int touchSlop = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);

    /**
     * Bar height when idle and while dragging. The paints use FILL, so these widths become the
     * height of the rounded rectangles in drawProgress rather than a stroke width.
     */
    private static final int normalStrokeWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
    private static final int dragStrokeWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);

    /**
     * Thumb diameter when idle and while dragging; the touch handler swaps between the two.
     */
    private static final int normalThumbDiam = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
    private static final int dragThumbDiam = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
    // 测量高度时额外增加的高度
    private static final int extraHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);

    //背景进度
    private Paint trackPaint;
    //当前进度
    private Paint progressPaint;
    //第二进度
    private Paint secondaryPaint;

    //背景进度线条长度， = 控件宽度 - getPaddingLeft() - getPaddingRight()
    private int trackLength;

    //当前进度对应的x位置
    private float progressX;
    //第二进度值，在setSecondaryProgress中赋值
    private float secondaryProgressX;

    /**
     * Colors are resolved once in the constructor, before initPaint copies them into the paints.
     */
    private int trackColor;
    private int progressColor;
    private int secondaryColor;

    //线条宽度
    private int strokeWidth,progressStrokeWidth;
    //滑块直径
    private int thumbDiam;

    //拖拽相关
    private boolean dragEnable,dragStyleEnable,dragStyleActive,isDragging;

    //进度条监听
    private SeekBar.OnSeekBarChangeListener seekBarListener;

    public ImmersiveListenVideoProgressBar(Context context) {
        this(context,null);
    }

    public ImmersiveListenVideoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The fields must be set before initPaint, which copies the colors and widths into the three
     * paints; drag starts enabled with its style inactive.
     */
    public ImmersiveListenVideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = normalStrokeWidth;
        trackColor = ResHelper.getColor(R.integer.alpha_20, R.color.common_default_white_color);
        secondaryColor = ResHelper.getColor(R.integer.alpha_50, R.color.common_default_white_color);
        progressStrokeWidth = strokeWidth;
        progressColor = ResHelper.getColor(R.color.common_default_white_color);
        thumbDiam = normalThumbDiam;
        seekBarListener = null;
        dragEnable = true;
        dragStyleEnable = true;
        dragStyleActive = false;
        initPaint();
    }

    /**
     * Draws in coordinates moved to the left padding and the vertical center. progressX = progress
     * / max × (trackLength − thumbDiam / 2); for example progress 50 of 100, trackLength 300 and
     * thumbDiam 8 give 0.5 × 296 = 148. At full progress x reaches 296 and is clamped there.
     */
    private void drawProgress(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69447")) {
            ipChange.ipc$dispatch("69447",new Object[]{this,canvas});
            return;
        }
        canvas.translate((float) getPaddingLeft(), ((float) getHeight()) / 2.0F);
        boolean noSecondaryProgress;
        float progressRate = ((float) getProgress()) * 1.0F / ((float) getMax());
        progressX = progressRate * ((float) trackLength - (float) thumbDiam / 2.0F);
        if (progressX >= ((float) trackLength - (float) thumbDiam / 2.0F)) {
            noSecondaryProgress = false;
            progressX = (float) trackLength - (float) thumbDiam / 2.0F;
        } else {
            noSecondaryProgress = true;
        }
        // Half the paint width serves as both half-height and corner radius, so each segment is a
        // pill centered on y = 0.
        float progressStrokeDelta = progressPaint.getStrokeWidth() / 2.0F;
        canvas.drawRoundRect(0, -progressStrokeDelta, progressX, progressStrokeDelta, progressStrokeDelta, progressStrokeDelta, progressPaint);
        if (noSecondaryProgress) {
            // The rest of the track is drawn first and the buffered segment over it, so the
            // buffered color shows where the two overlap.
            canvas.drawRoundRect(progressX, -(trackPaint.getStrokeWidth() / 2.0F), (float) trackLength, trackPaint.getStrokeWidth() / 2.0F, trackPaint.getStrokeWidth() / 2.0F, trackPaint.getStrokeWidth() / 2.0F, trackPaint);
            // secondaryProgressX holds a progress value, not a position, and is scaled by the full
            // trackLength without the thumb offset. Example: 80 of 100 on a 300 track gives 240,
            // drawn only when it lies past progressX.
            float secondRate = secondaryProgressX / ((float) getMax());
            float secondX = secondRate * (float) trackLength;
            if (progressX < secondX) {
                canvas.drawRoundRect(progressX, -(trackPaint.getStrokeWidth() / 2.0F), secondX, trackPaint.getStrokeWidth() / 2.0F, trackPaint.getStrokeWidth() / 2.0F, trackPaint.getStrokeWidth() / 2.0F, secondaryPaint);
            }
        }
        // The thumb is drawn last, on top of the bars, and a zero diameter hides it. Near the
        // start (progressX ≤ thumbDiam) its center is held at thumbDiam / 2, e.g. thumbDiam 8 and
        // progressX 3 give center 4. The else branch pins it to trackLength − thumbDiam / 2 only
        // when the track is at most twice the diameter, e.g. trackLength ≤ 24 for a 12 thumb.
        if (thumbDiam > 0) {
            float circleCenterX = progressX;
            if (progressX <= (float) thumbDiam) {
                circleCenterX = (float) thumbDiam / 2.0F;
            } else {
                if ((float) thumbDiam / 2.0F >= (float) trackLength - (float) thumbDiam / 2.0F - (float) thumbDiam) {
                    circleCenterX = (float) trackLength - (float) thumbDiam / 2.0F;
                }
            }
            canvas.drawCircle(circleCenterX, 0.0F, (float) thumbDiam / 2.0F, progressPaint);
        }
    }

    /**
     * True when the view is enabled and the point lies within the measured bounds, edges included;
     * on ACTION_DOWN this lets a tap anywhere on the bar start a drag.
     */
    private boolean isInsideView(MotionEvent eventType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69452")) {
            return ((Boolean) ipChange.ipc$dispatch("69452",new Object[]{this,eventType})).booleanValue();
        }
        return (isEnabled()) && (eventType.getX() >= 0.0F) && (eventType.getX() <= (float) getMeasuredWidth()) && (eventType.getY() >= 0.0F) && (eventType.getY() <= (float) getMeasuredHeight());
    }

    /**
     * Tests a square of ±touchSlop around progressX and the vertical center, and returns false
     * when disabled.
     */
    private boolean isOnThumb(MotionEvent eventType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69451")) {
            return ((Boolean) ipChange.ipc$dispatch("69451",new Object[]{this,eventType})).booleanValue();
        }
        if (!isEnabled()) {
            return false;
        }
        int halfHeight = getMeasuredHeight() / 2;
        return eventType.getX() > progressX - (float) touchSlop && eventType.getX() < progressX + (float) touchSlop && eventType.getY() > (float) (halfHeight - touchSlop) && eventType.getY() < (float) (halfHeight + touchSlop);
    }

    /**
     * Copies the width fields into the paints only when they differ; this is needed because
     * onTouchEvent changes the fields but never the paints. The buffered paint follows the track
     * width, not the progress width.
     */
    private void syncStrokeWidths(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69466")) {
            ipChange.ipc$dispatch("69466",new Object[]{this});
            return;
        }
        if (progressPaint.getStrokeWidth() != (float) progressStrokeWidth) {
            progressPaint.setStrokeWidth(progressStrokeWidth);
        }
        if (trackPaint.getStrokeWidth() != (float) strokeWidth) {
            trackPaint.setStrokeWidth(strokeWidth);
        }
        if (secondaryPaint.getStrokeWidth() != (float) strokeWidth) {
            secondaryPaint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * Builds the three paints from the current color and width fields, each anti-aliased with
     * round caps and FILL style.
     */
    protected void initPaint() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69449")) {
            ipChange.ipc$dispatch("69449",new Object[]{this});
            return;
        }
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth((float) strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        secondaryPaint = new Paint();
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStrokeWidth((float) strokeWidth);
        secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth((float) progressStrokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Syncs the widths before drawing, and wraps drawProgress in save/restore so its translate
     * does not carry over to later drawing on the same canvas.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69454")) {
            ipChange.ipc$dispatch("69454",new Object[]{this,canvas});
            return;
        }
        syncStrokeWidths();
        canvas.save();
        drawProgress(canvas);
        canvas.restore();
    }

    /**
     * Width is the spec's size whatever its mode; height asks for the thicker stroke plus vertical
     * padding and extraHeight, and resolveSize fits that to the spec. With 2 px strokes, no
     * padding and 4 px extra the bar asks for 6 px. trackLength is refreshed here, so drawing and
     * touch mapping use the last measured width.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69455")) {
            ipChange.ipc$dispatch("69455",new Object[]{this,widthMeasureSpec,heightMeasureSpec});
            return;
        }
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measureWidth, resolveSize(Math.max(strokeWidth, progressStrokeWidth) + getPaddingTop() + getPaddingBottom() + extraHeight, heightMeasureSpec));
        trackLength = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * With drag disabled it returns false without calling the superclass, so the event is not
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent eventType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69456")) {
            return ((Boolean) ipChange.ipc$dispatch("69456",new Object[]{this,eventType})).booleanValue();
        }
        if (!dragEnable) {
            return false;
        }

        switch (eventType.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // The first MOVE of a drag switches once to the thicker strokes and larger
                    // thumb; dragStyleActive stops this from repeating.
                    if (dragStyleEnable && !dragStyleActive) {
                        progressStrokeWidth = dragStrokeWidth;
                        strokeWidth = progressStrokeWidth;
                        thumbDiam = dragThumbDiam;
                        invalidate();
                        dragStyleActive = true;
                    }
                    // x is clamped to [0, trackLength] and mapped linearly as progress = x × max /
                    // trackLength; e.g. x 150 on a 300 track with max 1000 gives 500. Each move
                    // reports onProgressChanged with fromUser true.
                    float x = eventType.getX();
                    if (x < 0)
                        x = 0.0F;
                    if (x > trackLength)
                        x = trackLength;
                    setProgress((int) (x * getMax() / trackLength));
                    invalidate();
                    if (seekBarListener != null) {
                        seekBarListener.onProgressChanged(this, getProgress(), true);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the parent intercept again and restores the idle look; tracking ends only
                // if a drag was under way.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragStyleEnable & dragStyleActive) {
                    progressStrokeWidth = normalStrokeWidth;
                    strokeWidth = progressStrokeWidth;
                    thumbDiam = normalThumbDiam;
                    invalidate();
                    dragStyleActive = false;
                }
                if (isDragging) {
                    isDragging = false;
                    if (seekBarListener != null) {
                        seekBarListener.onStopTrackingTouch(this);
                    }
                    // A finished drag returns here and skips super.onTouchEvent.
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Blocks parent interception for the rest of the gesture, so a scrolling parent
                // does not take over the drag.
                performClick();
                getParent().requestDisallowInterceptTouchEvent(true);
                // A touch inside the enabled view also starts a drag and jumps progress to the
                // finger with the same mapping as MOVE; this jump reports only
                // onStartTrackingTouch, not onProgressChanged.
                isDragging = isOnThumb(eventType);
                if (isInsideView(eventType)) {
                    isDragging = true;
                    float x = eventType.getX();
                    if (x < 0)
                        x = 0.0F;
                    if (x > trackLength)
                        x = trackLength;
                    setProgress((int) (x * getMax() / trackLength));
                    invalidate();
                }
                if (isDragging) {
                    if (seekBarListener != null)
                        seekBarListener.onStartTrackingTouch(this);
                }
                break;
        }
        // While dragging the event is consumed here; otherwise the base SeekBar handles it.
        return isDragging || super.onTouchEvent(eventType);
    }

    /**
     * Called on every ACTION_DOWN before the drag checks.
     */
    @Override
    public boolean performClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69457")) {
            return ((Boolean) ipChange.ipc$dispatch("69457",new Object[]{this})).booleanValue();
        }
        return super.performClick();
    }

    /**
     * When false, onTouchEvent ignores every touch.
     */
    public void setDragEnable(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69458")) {
            ipChange.ipc$dispatch("69458",new Object[]{this,Boolean.valueOf(enable)});
            return;
        }
        dragEnable = enable;
    }

    /**
     * When false, drags keep the idle widths and thumb.
     */
    public void setDragStyleEnable(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69460")) {
            ipChange.ipc$dispatch("69460",new Object[]{this,Boolean.valueOf(enable)});
            return;
        }
        dragStyleEnable = enable;
    }

    /**
     * Kept only in this class and not passed to the SeekBar superclass, so the listener gets just
     * the start, change and stop calls made by onTouchEvent and none for programmatic setProgress.
     */
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69461")) {
            ipChange.ipc$dispatch("69461",new Object[]{this,listener});
            return;
        }
        seekBarListener = listener;
    }

    /**
     * Clamps to [0, max] and stores the value here without calling the superclass, redrawing only
     * when the value actually changes.
     */
    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69463")) {
            ipChange.ipc$dispatch("69463",new Object[]{this,Integer.valueOf(secondaryProgress)});
            return;
        }
        if (secondaryProgress < 0)
            secondaryProgress = 0;
        if (secondaryProgress > getMax())
            secondaryProgress = getMax();
        if (secondaryProgressX != (float) secondaryProgress) {
            secondaryProgressX = (float) secondaryProgress;
            invalidate();
        }
    }

    /**
     * Takes effect on the next draw, but with drag style enabled the next drag start or release
     * replaces it with the drag or idle diameter.
     */
    public void setThumbDiam(int thumbDiam) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69465")) {
            ipChange.ipc$dispatch("69465",new Object[]{this,Integer.valueOf(thumbDiam)});
            return;
        }
        this.thumbDiam = thumbDiam;
        invalidate();
    }
}
