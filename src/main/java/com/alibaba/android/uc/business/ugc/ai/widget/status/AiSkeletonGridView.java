/*
 * Draws a placeholder 2×2 grid of faint, gradient-tinted rounded blocks and sweeps a slanted white
 * band across them in a loop. onMeasure derives the height from the width and aspect ratio.
 * onSizeChanged recomputes the block size and both shaders and rebuilds the animator. onDraw
 * renders from that state and the animator's latest progress. The animator runs only while the
 * view is attached and visible, started or cancelled by the attach, detach and visibility
 * callbacks, and each frame collects the block outlines into one clip path so the band lights only
 * the blocks.
 */
package com.alibaba.android.uc.business.ugc.ai.widget.status;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

public class AiSkeletonGridView extends View {
    private static final int colorStart;
    private static final int colorEnd;
    /**
     * The block gradient points along (gradientSin, gradientNegCos), that is (sin 143°, −cos
     * 143°), about (0.60, 0.80): to the right and downward in screen coordinates.
     */
    private static final float gradientSin;
    private static final float gradientNegCos;
    /**
     * Horizontal skew factor for the band; tan(−30°) is about −0.577, and its magnitude also sets
     * how far the band's corners lean.
     */
    private static final float skewTan;
    static {
        colorStart = Color.parseColor("#A68AFD");
        colorEnd = Color.parseColor("#39B1F6");

        final double radym = Math.toRadians(143d);
        gradientSin = (float) Math.sin(radym);
        gradientNegCos = -(float) Math.cos(radym);

        final double radyx = Math.toRadians(-30d);
        skewTan = (float) Math.tan(radyx);
    }

    /* 基础网格视图数据 */
    // 网格内部间距 / 圆角半径
    private final int gridSpacing = ResHelper.dpToPxI(10f), cornerRadius = ResHelper.dpToPxI(4f);
    /**
     * Cell size in pixels, set in onSizeChanged; it stays 0 until a layout gives positive content
     * width, and onDraw then draws nothing.
     */
    private int blockWidth, blockHeight;
    /**
     * Block width divided by block height; the default 0.75 makes blocks taller than wide.
     */
    private float aspectRatio = 3f / 4;
    // 块画笔 / Shader
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearGradient blockShader, shimmerShader;
    private final RectF blockRect = new RectF();
    // 圆角剪切 Path / Shader 局部变换 Matrix
    private final Path clipPath = new Path();
    private final Matrix shaderMatrix = new Matrix();

    /* 动画数据 */
    private ValueAnimator shimmerAnimator;
    /**
     * shimmerProgress is the animator's latest value in [0, 1]; shimmerWidth is the band width,
     * 80% of the content width.
     */
    private float shimmerProgress, shimmerWidth;

    public AiSkeletonGridView(Context context) {
        super(context);
    }

    public AiSkeletonGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AiSkeletonGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores each frame's value and requests a redraw, so onDraw always places the band at the
     * newest progress.
     */
    private void onShimmerUpdate(ValueAnimator valueAnimator) {
        shimmerProgress = (float) valueAnimator.getAnimatedValue();

        invalidate();
    }

    /**
     * The null check lets this run before the first layout, when no animator exists yet, and
     * isStarted keeps a running cycle from restarting.
     */
    private void startShimmer() {
        if (null != shimmerAnimator && !shimmerAnimator.isStarted()) {
            shimmerAnimator.start();
        }
    }

    private void stopShimmer() {
        if (null != shimmerAnimator && shimmerAnimator.isStarted()) {
            shimmerAnimator.cancel();
        }
    }

    /**
     * Runs on every size change, so the previous animator is cancelled first and only one instance
     * keeps driving redraws.
     */
    private void setupShimmerAnimator(int width) {
        if (null != shimmerAnimator) {
            shimmerAnimator.cancel();
        }

        shimmerAnimator = ValueAnimator.ofFloat(0f, 1f);
        shimmerAnimator.setDuration(2500);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        shimmerAnimator.addUpdateListener(this::onShimmerUpdate);

        // If the view is laid out while detached or hidden, the new animator stays idle until
        // onAttachedToWindow or onVisibilityChanged starts it.
        if (isAttachedToWindow() && getVisibility() == VISIBLE) {
            shimmerAnimator.start();
        }
    }

    // 启动动画
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startShimmer();
    }

    // 暂停动画
    @Override
    protected void onDetachedFromWindow() {
        stopShimmer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips all drawing until onSizeChanged has produced a positive block size and the block
        // gradient.
        if (0 >= this.blockWidth || null == this.blockShader) return;

        final int padL = getPaddingLeft(), padT = getPaddingTop();
        // Paint alpha 25 of 255 scales the shader's colors, so the blocks show only as a faint
        // tint.
        fillPaint.setAlpha(25);

        // 绘制基础网格块
        clipPath.reset();
        for (int row = 0; 2 > row; row++) {
            for (int col = 0; 2 > col; col++) {
                final int left = padL + (blockWidth + gridSpacing) * col;
                final int top = padT + (blockHeight + gridSpacing) * row;

                blockRect.set(left, top, left + blockWidth, top + blockHeight);

                // The block shader is built in block-local coordinates, so it is moved to each
                // block's top-left corner to give every block the full color sweep; e.g. with 135
                // px blocks and 30 px spacing, the right column starts at padL + 165.
                shaderMatrix.setTranslate(left, top);
                blockShader.setLocalMatrix(shaderMatrix);

                fillPaint.setShader(blockShader);
                canvas.drawRoundRect(blockRect, cornerRadius, cornerRadius, fillPaint);

                // Each block outline joins the clip path, so the band lights the blocks and never
                // the gaps between them.
                clipPath.addRoundRect(blockRect, cornerRadius, cornerRadius, Path.Direction.CW);
            }
        }

        // 绘制光效扫过
        if (null != this.shimmerShader) {
            // 进度 0 - 0.9375 线性从 -1 移动到 1，之后保持 1
            float offset;
            if (shimmerProgress <= 0.9375f) {
                offset = -1f + (2f * shimmerProgress / 0.9375f);
            } else {
                offset = 1f;
            }

            // With content width W, offset −1 places the band's left edge W left of the content,
            // so the 0.8 W band ends 0.2 W before padL and is hidden; offset 0 starts it at padL;
            // offset 1 starts it at the right edge.
            final float shimmerX = padL + (float) (getWidth() - getPaddingLeft() - getPaddingRight()) * offset;
            // The skew moves the band's top and bottom edges sideways by up to |tan| × blockHeight
            // / 2, so the rectangle is widened by that much on both sides to keep the slanted
            // corners inside it.
            final float skewOffset = Math.abs(skewTan) * blockHeight / 2f;

            canvas.save();
            canvas.clipPath(clipPath);

            for (int row = 0; 2 > row; row++) {
                final int top = padT + (blockHeight + gridSpacing) * row;

                shaderMatrix.reset();
                // The skew pivots on the middle of the band and of the row, making the slant
                // symmetric; it is rebuilt per row because each row has its own top.
                shaderMatrix.setSkew(skewTan, 0, shimmerWidth / 2f, blockHeight / 2f);
                shaderMatrix.postTranslate(shimmerX, top);

                shimmerShader.setLocalMatrix(shaderMatrix);
                shimmerPaint.setShader(shimmerShader);

                canvas.drawRect(shimmerX - skewOffset, top, shimmerWidth + shimmerX + skewOffset, top + blockHeight, shimmerPaint);
            }

            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();

        int width = getDefaultSize(minimumWidth, widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // Uses the same formula as onSizeChanged; the two must stay in step or the measured height
        // won't fit the drawn blocks. Example: 300 px content and 30 px spacing give 150 − 15 =
        // 135 px blocks, 180 px tall at ratio 0.75, and a grid 2 × 180 + 30 = 390 px tall.
        int blockWidth = (contentWidth / 2 - gridSpacing / 2);
        int blockHeight = (int) (blockWidth / aspectRatio);
        int gridHeight = blockHeight * 2 + gridSpacing * 1;
        int height = getPaddingTop() + getPaddingBottom() + gridHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int availableWidth = w - getPaddingLeft() - getPaddingRight();
        if (0 >= availableWidth) return;

        blockWidth = (availableWidth / 2 - gridSpacing / 2);
        blockHeight = (int) (blockWidth / aspectRatio);

        final float offsetX = blockWidth / 2f, offsetY = blockHeight / 2f;
        // Half the block's extent projected onto the gradient direction, so the gradient ends land
        // on the block's outermost corners and each block shows the full color range.
        final float addWidth = Math.abs(gradientSin) * offsetX + Math.abs(gradientNegCos) * offsetY;
        // The endpoints are the block center plus and minus addWidth along the direction vector,
        // in block-local coordinates.
        blockShader = new LinearGradient(offsetX - gradientSin * addWidth, offsetY - gradientNegCos * addWidth,
                offsetX + gradientSin * addWidth, offsetY + gradientNegCos * addWidth,
                colorStart, colorEnd, Shader.TileMode.CLAMP);

        // The band is transparent at both ends, with a white core at alpha 178 between 48% and 52%
        // of its width; it is built horizontal and slanted later by the skew matrix.
        shimmerWidth = availableWidth * 0.8f;
        final int shimmerStart = Color.argb(178, 0xff, 0xff, 0xff);
        shimmerShader = new LinearGradient(0, 0, shimmerWidth, 0f,
                new int[]{ Color.TRANSPARENT, shimmerStart, shimmerStart, Color.TRANSPARENT },
                new float[]{ 0f, 0.48f, 0.52f, 1f }, Shader.TileMode.CLAMP);
        // Rebuilding here means an animator exists only after a layout with positive content
        // width.
        setupShimmerAnimator(availableWidth);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility given is that of changedView, which may be this view or one of its
        // ancestors.
        if (visibility == VISIBLE) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

    // 设置展示比例(宽/高)
    public void setRatio(float ratio) {
        // Non-positive ratios are ignored, which keeps the block-height division from yielding
        // infinite or negative heights; an unchanged ratio skips a needless layout pass.
        if (0f >= ratio) return;
        if (Float.compare(ratio, aspectRatio) == 0) return;

        aspectRatio = ratio;
        // Re-measures with the new ratio; a resulting size change reruns onSizeChanged, which
        // rebuilds the blocks, the shaders and the animator.
        requestLayout();
    }
}
