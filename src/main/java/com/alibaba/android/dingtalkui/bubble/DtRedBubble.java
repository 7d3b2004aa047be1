/*
 * A small red badge view that draws either a plain circle or, when it has text, a pill-shaped
 * capsule with the text centered inside. Attributes and paints are set up once in the constructor.
 * onMeasure ignores the parent's specs and stores a width and height computed from the text, and
 * onDraw paints using those stored values, so drawing depends on a measure pass having run.
 * setText requests a new layout so the size follows the text.
 */
package com.alibaba.android.dingtalkui.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;

public class DtRedBubble extends View {
    /**
     * Field initializers run after the View super constructor, so getResources already works here;
     * these dimensions are in pixels.
     */
    private final float radius = getResources().getDimension(R.dimen._ui_private_reddot_radius);
    private final float heightWithText = getResources().getDimension(R.dimen._ui_private_reddot_with_text_height);
    private final float padding = getResources().getDimension(R.dimen._ui_private_reddot_padding);
    private Paint fillPaint = new Paint();
    private Paint textPaint = new TextPaint();
    private Rect textBounds = new Rect();
    private RectF arcRect = new RectF();
    private float size;
    private String text;
    private Context context;
    private int width;
    private int height;

    public DtRedBubble(Context context) {
        this(context, null);
    }

    public DtRedBubble(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtRedBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DtRedBubble);
        //logic attrs
        int bgColor = typedArray.getResources().getColor(R.color._ui_private_reddot_color);
        // Without a bubble_size attribute, the dot's diameter defaults to twice the radius
        // dimension.
        size = typedArray.getDimension(R.styleable.DtRedBubble_bubble_size, radius * 2);
        int textColor = typedArray.getColor(R.styleable.DtRedBubble_bubble_text_color, Color.WHITE);
        text = typedArray.getString(R.styleable.DtRedBubble_bubble_text);
        typedArray.recycle();

        //init paint
        fillPaint.setColor(bgColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        textPaint.setColor(textColor);
        textPaint.setTextSize(getResources().getDimension(R.dimen._ui_private_reddot_textsize));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    private void measureBubble() {
        //measure the size
        if (text != null && text.length() > 0) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            height = (int) heightWithText;
            // A single character gets a square box, so the capsule closes into a circle. Longer
            // text takes the text bounds width plus padding on each side, with padding truncated
            // before doubling: for example, a 20px-wide "99" with padding 4.6 gives 4*2+20 = 28.
            width = text.length() == 1 ? height : (int) padding * 2 + textBounds.width();
        } else {
            // Without text, the bubble is a square of the attribute size, truncated to int.
            width = height = ((int) size);
        }
        setMeasuredDimension(width, height);
    }

    private void drawBubble(Canvas canvas) {
        if (text != null && text.length() > 0) {
            Path path = new Path();
            // Builds the capsule from a left half-circle (90 to 270 degrees), the top edge to the
            // right end, a right half-circle (270 through 90), and then the bottom edge back.
            // height >> 1 is the radius of each end.
            arcRect.set(0, 0, height, height);
            path.addArc(arcRect, 90, 180);
            path.lineTo(width - (height >> 1), 0);
            arcRect.set(width - height, 0, width, height);
            path.addArc(arcRect, 270, 180);
            path.lineTo(height >> 1, height);
            canvas.drawPath(path, fillPaint);
            // CENTER alignment centers the text on width/2; the baseline sits padding above the
            // bottom edge instead of being taken from font metrics.
            canvas.drawText(text, width >> 1, height - padding, textPaint);
        } else {
            // Uses size rather than the measured width, matching the size-by-size box set in
            // measureBubble.
            canvas.drawCircle(size / 2, size / 2, size / 2, fillPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw self
        drawBubble(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called, so the parent's constraints never change the reported
        // size.
        measureBubble();
    }


    public void setText(String text) {
        this.text = text;
        // requestLayout makes onMeasure recompute width and height for the new text.
        requestLayout();
    }


}
