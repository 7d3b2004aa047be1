/*
 * Draws a single-line TextView with a horizontal line through its middle that grows from the left
 * padding, and recolours the glyphs the line has covered. setStrikeValue turns a 0 to 1 progress
 * into a line length and a shift of a gradient shader on the text paint. setText and onLayout
 * update the width and height those use and rebuild the gradient, which then reapplies the stored
 * progress. No strike or shader appears unless setMaxLines(1) has been called first. Each method
 * first hands the call to $ipChange and skips its own body when AndroidInstantRuntime.support
 * accepts its key.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Description : 划线显示的TextView
 */
public class StrikeTextView extends TextView {

    private static transient IpChange $ipChange;
    private Paint strikePaint;

    /**
     * 画笔内容颜色
     */
    private int textColor;

    /**
     * 划线的长度
     */
    private float strikeLength;
    /**
     * Stays 0 until setMaxLines runs. The strike is drawn and the shader applied only while it is
     * exactly 1.
     */
    private int maxLines;
    /**
     * These initializers run only after the TextView super constructor returns, so any width,
     * height or progress an overridden method wrote during that constructor is reset to 0 here.
     */
    private float textWidth = 0;
    private float textHeight = 0;
    private float strikeProgress = 0;
    private LinearGradient gradient;
    private Matrix shaderMatrix;

    public StrikeTextView(Context context) {
        super(context);
        init();
    }

    public StrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StrikeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void drawStrike(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "65772")) {
            $ipChange.ipc$dispatch("65772", new Object[]{this, canvas});
            return;
        }

        //先默认只支持一行的文字划线显示
        if (maxLines != 1) {
            return;
        }
        // Clamping here only changes the stored progress that the next updateGradient reapplies;
        // strikeLength was already computed from the value passed to setStrikeValue.
        if (strikeProgress < 0) {
            strikeProgress = 0;
        }
        if (strikeProgress > 1) {
            strikeProgress = 1;
        }
        // The line sits at half the view height, e.g. height 40, left padding 10 and strikeLength
        // 100 draw from (10,20) to (110,20).
        canvas.drawLine(getPaddingLeft(), textHeight / 2, getPaddingLeft() + strikeLength, textHeight / 2, strikePaint);
    }

    private void init() {
        if (AndroidInstantRuntime.support($ipChange, "65776")) {
            $ipChange.ipc$dispatch("65776", new Object[]{this});
            return;
        }

        this.textColor = getContext().getResources().getColor(R.color.ui_common_level4_text_color);
        strikePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strikePaint.setStyle(Paint.Style.STROKE);
        strikePaint.setColor(textColor);
        float strokeWidth = AndTools.dp2px(getContext(), 1f);
        strikePaint.setStrokeWidth(strokeWidth);
        shaderMatrix = new Matrix();

    }

    /**
     * The gradient spans x = -textWidth to 0, holding textColor over nearly all of it and the
     * paint's current colour only at its two ends, which CLAMP extends outward. setStrikeValue
     * shifts it right by textWidth × progress: for width 200 and progress 0.5 the span becomes
     * -100..100, so glyphs up to x = 100 take textColor and the rest keep their colour.
     */
    private void updateGradient() {
        if (AndroidInstantRuntime.support($ipChange, "65796")) {
            $ipChange.ipc$dispatch("65796", new Object[]{this});
            return;
        }

        //x0和x1是控制方向的，y0和y1是控制渐变的高度的简单计算方式为（y1-y0）得到需要创建的高度；
        gradient = new LinearGradient(-textWidth, 0, 0, 0,
                new int[]{this.getPaint().getColor(), textColor, textColor, this.getPaint().getColor()},
                new float[]{0, 0.001f, 0.999f, 1},
                Shader.TileMode.CLAMP);
        setStrikeValue(strikeProgress);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "65782")) {
            $ipChange.ipc$dispatch("65782", new Object[]{this, canvas});
            return;
        }

        super.onDraw(canvas);
        drawStrike(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (AndroidInstantRuntime.support($ipChange, "65786")) {
            $ipChange.ipc$dispatch("65786", new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)});
            return;
        }

        super.onLayout(changed, left, top, right, bottom);
        // Uses the laid-out bounds, so after layout textWidth is the whole view width, padding
        // included, replacing the text measurement taken in setText.
        int layoutHeight = (bottom - top);
        float layoutWidth = (right - left);
        //防止重复刷新gradient
        if (layoutWidth != textWidth || layoutHeight != textHeight) {
            textWidth = layoutWidth;
            textHeight = layoutHeight;
            updateGradient();
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        if (AndroidInstantRuntime.support($ipChange, "65800")) {
            $ipChange.ipc$dispatch("65800", new Object[]{this, maxlines});
            return;
        }

        super.setMaxLines(maxlines);
        maxLines = maxlines;
    }

    /**
     * Expects progress from 0 to 1; the line length is the width inside the padding times
     * progress, e.g. textWidth 220, padding 10 on each side and progress 0.5 give 100px. When the
     * view is not single-line it returns without storing anything or invalidating.
     */
    public void setStrikeValue(float progress) {
        if (AndroidInstantRuntime.support($ipChange, "65802")) {
            $ipChange.ipc$dispatch("65802", new Object[]{this, Float.valueOf(progress)});
            return;
        }

        //先默认只支持一行的文字划线显示
        if (maxLines != 1) {
            return;
        }
        strikeProgress = progress;
        strikeLength = (textWidth - getPaddingLeft() - getPaddingRight()) * strikeProgress;

        if (DDRomUtils.isJianGuoRom() || DDRomUtils.isMeizuRom() || DDRomUtils.isOppoRom() || DDRomUtils.isOnePlusRom()) {
            //这些机型上不使用渐变shader
            if (getPaint() != null) {
                getPaint().setShader(null);
            }
        } else {
            // A progress of 0 or less, or a gradient not yet built, removes the shader so the text
            // is drawn in its own colour.
            if (strikeProgress > 0 && shaderMatrix != null && gradient != null && getPaint() != null) {
                shaderMatrix.reset();
                shaderMatrix.setTranslate(textWidth * progress, 0);
                gradient.setLocalMatrix(shaderMatrix);
                getPaint().setShader(gradient);
            } else {
                if (getPaint() != null) {
                    getPaint().setShader(null);
                }
            }
        }
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (AndroidInstantRuntime.support($ipChange, "65806")) {
            $ipChange.ipc$dispatch("65806", new Object[]{this, text, type});
            return;
        }

        // The given buffer type is dropped; the text is always stored as NORMAL.
        super.setText(text, BufferType.NORMAL);
        Paint paint = getPaint();
        if (paint != null) {
            try {
                // Measured text width plus horizontal padding serves as textWidth until onLayout
                // replaces it; a null text throws on text.length() and lands in the catch, which
                // uses the screen width instead.
                textWidth = paint.measureText(text, 0, text.length()) + getPaddingLeft() + getPaddingRight();
            } catch (Exception e) {
                e.printStackTrace();
                textWidth = AndTools.getScreenWidth(getContext());
            }
            textHeight = getMeasuredHeight();
            updateGradient();
        }
    }
}
