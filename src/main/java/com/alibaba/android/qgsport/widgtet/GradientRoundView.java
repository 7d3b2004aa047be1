/*
 * Clickable view that fills its bounds with a rounded rectangle shaded by a left-to-right
 * two-colour gradient. setColor and onSizeChanged both rebuild the rectangle and shader from the
 * stored colours and the current size. Until setColor is called, both colours are 0 and the corner
 * radius is 3.
 */
package com.alibaba.android.qgsport.widgtet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GradientRoundView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearGradient mBackGradient;
    /**
     * Corner radius in pixels, used for both x and y.
     */
    private int mRound = 3;


    private RectF mBackGroundRect;
    private int mColorS;
    private int mColorE;

    public GradientRoundView(Context context) {
        this(context, null);
    }

    public GradientRoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackGradient != null) {
            mPaint.setShader(mBackGradient);
        }
        if (mBackGroundRect != null) {
            canvas.drawRoundRect(mBackGroundRect, mRound, mRound, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt here because a setColor call made before layout sees width and height 0 and
        // produces an empty rectangle.
        mBackGroundRect = new RectF(0, 0, getWidth(), getHeight());
        mBackGradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{mColorS, mColorE}, null, Shader.TileMode.CLAMP);
    }

    public void setColor(int colorS, int colorE, int round) {
        mColorS = colorS;
        mColorE = colorE;
        mRound = round;
        // Uses the current size. If that is still 0, the later onSizeChanged redraws with the
        // stored colours and radius.
        mBackGroundRect = new RectF(0, 0, getWidth(), getHeight());
        mBackGradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{mColorS, mColorE}, null, Shader.TileMode.CLAMP);
        invalidate();
    }

    public void setColor(int color, int round) {
       // Equal start and end colours give a solid fill with the same rounded corners.
       setColor(color,color,round);
    }

}
