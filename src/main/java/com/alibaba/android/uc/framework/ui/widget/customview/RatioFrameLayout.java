package com.alibaba.android.uc.framework.ui.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A FrameLayout that keeps a fixed aspect ratio, with optional rounded corners and a border.
 * <p>
 * With the width as baseline ({@link #BASELINE_WIDTH}, the default) the height is width * ratio,
 * so 0.5625 gives a 16:9 frame. With the height as baseline ({@link #BASELINE_HEIGHT}) the width is
 * height * ratio. A ratio of zero or less leaves the size to the layout params.
 */
public class RatioFrameLayout extends FrameLayout {

    public static final int BASELINE_WIDTH = 1;
    public static final int BASELINE_HEIGHT = 2;

    @IntDef({BASELINE_WIDTH, BASELINE_HEIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Baseline {
    }

    protected float mRatio;
    @Baseline
    protected int mBaseline = BASELINE_WIDTH;

    private final RoundedLayoutAgent roundedAgent;

    /** Clip to a rounded outline instead of erasing the corners in an offscreen layer. */
    private boolean useDrawV2;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();
    private final Path borderPath = new Path();
    private boolean showBorder;
    private float borderWidth;
    private int radius;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundedAgent = new RoundedLayoutAgent(this);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.TRANSPARENT);
        // dispatchDraw must run for the border even without a background.
        setWillNotDraw(false);
    }

    public void setRatio(float ratio) {
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    public float getRatio() {
        return mRatio;
    }

    /** Which side the ratio is computed from: {@link #BASELINE_WIDTH} or {@link #BASELINE_HEIGHT}. */
    public void setBaseLint(@Baseline int baseline) {
        if (mBaseline != baseline) {
            mBaseline = baseline;
            requestLayout();
        }
    }

    public int getBaseLint() {
        return mBaseline;
    }

    public void setRatio(float ratio, @Baseline int baseline) {
        mRatio = ratio;
        mBaseline = baseline;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (mBaseline == BASELINE_HEIGHT) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                height = getMeasuredHeight();
            }
            int width = (int) (height * mRatio + 0.5f);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                width = getMeasuredWidth();
            }
            int height = (int) (width * mRatio + 0.5f);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public void showBorder(boolean show) {
        if (showBorder != show) {
            showBorder = show;
            invalidate();
        }
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        roundedAgent.setRadius(radius);
    }

    public void setRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        this.radius = Math.max(Math.max(topLeft, topRight), Math.max(bottomLeft, bottomRight));
        roundedAgent.setRadius(topLeft, topRight, bottomLeft, bottomRight);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadiusEnable(boolean enable) {
        roundedAgent.setRadiusEnable(enable);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (roundedAgent.needReturn()) {
            super.dispatchDraw(canvas);
        } else if (useDrawV2) {
            int save = canvas.save();
            canvas.clipPath(buildClipPath());
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            roundedAgent.saveLayer(canvas);
            super.dispatchDraw(canvas);
            roundedAgent.dispatchDraw(canvas);
        }
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        if (!showBorder || borderWidth <= 0 || borderPaint.getColor() == Color.TRANSPARENT) {
            return;
        }
        float half = borderWidth / 2f;
        borderRect.set(half, half, getWidth() - half, getHeight() - half);
        borderPath.reset();
        int[] radii = roundedAgent.getRadius();
        // RoundedLayoutAgent gives top-left, top-right, bottom-left, bottom-right; the path wants
        // them clockwise from top-left.
        float[] corners = new float[]{
                radii[0], radii[0], radii[1], radii[1],
                radii[3], radii[3], radii[2], radii[2]};
        borderPath.addRoundRect(borderRect, corners, Path.Direction.CW);
        canvas.drawPath(borderPath, borderPaint);
    }

    /**
     * Switches corner rounding to clipping the children with a rounded outline, which needs no
     * offscreen layer. Edges are not anti-aliased this way.
     */
    public void setUseDrawV2(boolean useDrawV2) {
        if (this.useDrawV2 != useDrawV2) {
            this.useDrawV2 = useDrawV2;
            invalidate();
        }
    }

    private Path buildClipPath() {
        int[] radii = roundedAgent.getRadius();
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // The agent gives top-left, top-right, bottom-left, bottom-right; the path wants them
        // clockwise from top-left.
        clipPath.addRoundRect(clipRect, new float[]{
                radii[0], radii[0], radii[1], radii[1],
                radii[3], radii[3], radii[2], radii[2]}, Path.Direction.CW);
        return clipPath;
    }
}
