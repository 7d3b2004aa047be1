/*
 * Draws one node of a tree connector: a vertical line through the top half, a horizontal branch
 * from the centre to a small outlined square at the right edge, and a vertical line through the
 * bottom half, each part switchable. The three flags come from attributes at construction and can
 * later be cleared by hideBottom and hideTopMiddle, which redraw the view. onMeasure picks the
 * size, onLayout derives the content size and centre from it, and onDraw reads those values, so
 * drawing relies on a layout pass having run first.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LineTreeView extends View {
    private transient static  IpChange $ipChange;
    /**
     * Field initializers run after the View constructor, so getContext() already returns the
     * context passed in.
     */
    private final Context context = getContext();

    /**
     * Sizes in pixels, computed once when the class loads; the defaults are 36 by 56 dp.
     */
    private static final int defaultWidth = AndTools.dp2px(null, 36);
    private static final int defaultHeight = AndTools.dp2px(null, 56);
    private static final int dotSize = AndTools.dp2px(null, 4);
    private static final int lineWidth = AndTools.dp2px(null, 1);

    private boolean drawTop = true;
    private boolean drawMiddle = true;
    private boolean drawBottom = true;

    /**
     * Filled in by onLayout; before the first layout they are 0, so onDraw would draw everything
     * at the origin.
     */
    private int contentWidth;
    private int contentHeight;
    private int centerX;
    private int centerY;

    private Paint linePaint;
    private Paint accentPaint;

    public LineTreeView(Context context) {
        this(context, null);
    }

    public LineTreeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineTreeView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = this.context.obtainStyledAttributes(attrs, R.styleable.LineTreeView);
        drawTop = attributes.getBoolean(R.styleable.LineTreeView_draw_top, true);
        drawMiddle = attributes.getBoolean(R.styleable.LineTreeView_draw_middle, true);
        drawBottom = attributes.getBoolean(R.styleable.LineTreeView_draw_bottom, true);
        attributes.recycle();
        initPaints();
    }

    // Uses the spec size only for EXACTLY, otherwise the default size
    private int resolveDimension(int defaultSize, int measureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80237")) {
            return ((Integer)ipChange.ipc$dispatch("80237", new Object[]{this, new Integer(defaultSize), new Integer(measureSpec)})).intValue();
        }
        // For AT_MOST and UNSPECIFIED alike the default is returned, whatever the spec size.
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode==MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return defaultSize;
        }
    }

    private void initPaints() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80243")) {
            ipChange.ipc$dispatch("80243", new Object[]{this});
            return;
        }
        linePaint = new Paint();
        linePaint.setColor(ContextUtils.getColor(R.color.ui_common_level2_line_bg_color));
        linePaint.setAntiAlias(true);
        // The connector lines use a 4-pixel stroke, while the square outline uses 1 dp converted
        // to pixels.
        linePaint.setStrokeWidth(4);

        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(ContextUtils.getColor(R.color.contact_default_orange_color));
        accentPaint.setStrokeWidth(AndTools.dp2px(context, 1));
        accentPaint.setStyle(Paint.Style.STROKE);
    }

    public void hideBottom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80240")) {
            ipChange.ipc$dispatch("80240", new Object[]{this});
            return;
        }
        // Once cleared, a flag stays false for this instance; no method here sets it back.
        drawBottom = false;
        invalidate();
    }

    public void hideTopMiddle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80242")) {
            ipChange.ipc$dispatch("80242", new Object[]{this});
            return;
        }
        drawTop = false;
        drawMiddle = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80245")) {
            ipChange.ipc$dispatch("80245", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        if (drawTop) {
            canvas.drawLine(centerX, 0, centerX, centerY, linePaint);
        }
        if (drawMiddle) {
            // The branch stops where the square begins, at contentWidth minus dotSize minus
            // lineWidth, so it meets the square's left edge.
            canvas.drawLine(centerX, centerY, contentWidth-dotSize-lineWidth, centerY, linePaint);
            RectF rectF = new RectF();
            // With a 36 dp content width and 56 dp height, the square spans 31 to 35 dp across and
            // 26 to 30 dp down, leaving lineWidth between it and the right edge.
            rectF.left = contentWidth-dotSize-lineWidth;
            rectF.top = centerY-dotSize/2;
            rectF.right = rectF.left+dotSize;
            rectF.bottom = centerY+dotSize/2;
            canvas.drawRoundRect(rectF, 1, 1, accentPaint);
        }
        if (drawBottom) {
            // The top and bottom lines share centerY, so with both drawn they form one unbroken
            // vertical line.
            canvas.drawLine(centerX, centerY, centerX, contentHeight, linePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80247")) {
            ipChange.ipc$dispatch("80247", new Object[]{this, new Boolean(changed), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)});
            return;
        }
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed on every layout, so a resize moves the lines on the next draw.
        contentWidth = getWidth()-getPaddingLeft()-getPaddingRight();
        contentHeight = getHeight()-getPaddingTop()-getPaddingBottom();

        centerY = contentHeight/2;
        centerX = contentWidth/2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80250")) {
            ipChange.ipc$dispatch("80250", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
            return;
        }
        // super runs first to satisfy the measure contract, then its result is overwritten with
        // the resolved sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveDimension(defaultWidth, widthMeasureSpec), resolveDimension(defaultHeight, heightMeasureSpec));
    }
}
