/*
 * Draws a placeholder of five rounded text lines, the last one shorter, each faintly tinted with a
 * horizontal gradient, and sweeps an angled white band across them in a loop. onMeasure fixes the
 * height at five lines plus four gaps. onSizeChanged builds the line shaders, the band shader and
 * a new animator from the content width, and onDraw renders from that state and the animator's
 * latest progress. The animator runs only while the view is attached and visible, and each frame
 * collects the line outlines into a clip path so the band shows only on the lines.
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

public class AiSkeletonTextView extends View {
    private static final int colorStart;
    private static final int colorEnd;
    private static final float gradientSin;
    /**
     * The band gradient points along (sin 105°, −cos 105°), about (0.97, 0.26): mostly to the
     * right and tilted slightly downward, which gives the band its slant.
     */
    private static final float gradientNegCos;
    static {
        colorStart = Color.parseColor("#A68AFD");
        colorEnd = Color.parseColor("#39B1F6");

        final double radX = Math.toRadians(105d);
        gradientSin = (float) Math.sin(radX);
        gradientNegCos = -(float) Math.cos(radX);
    }

    /* 基础视图数据 */
    // 两行间距 / 行高 / 圆角半径
    private final int lineSpacing = ResHelper.dpToPxI(6f), lineHeight = ResHelper.dpToPxI(18f), cornerRadius = ResHelper.dpToPxI(4f);
    /**
     * contentHeight is the total height of the lines and gaps; shortTrackWidth is the fifth line's
     * width, 56.3% of the content width.
     */
    private int contentHeight, shortTrackWidth;
    // 文本画笔 / Shader
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Full and short lines get separate shaders, so each line shows the whole start-to-end color
     * range across its own width.
     */
    private LinearGradient trackShader, shortTrackShader, shimmerShader;
    private final RectF lineRect = new RectF();
    // 圆角剪切 Path / Shader 局部变换 Matrix
    private final Path clipPath = new Path();
    private final Matrix shaderMatrix = new Matrix();

    /* 动画数据 */
    private ValueAnimator shimmerAnimator;
    private float shimmerProgress, shimmerWidth;

    public AiSkeletonTextView(Context context) {
        super(context);
    }

    public AiSkeletonTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AiSkeletonTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
     * Runs on every size change, so the old animator is cancelled first and only one instance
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

        if (isAttachedToWindow() && this.getVisibility() == VISIBLE) {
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

        final int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Nothing is drawn when padding leaves no horizontal room.
        if (0 >= contentWidth) return;

        final int padL = getPaddingLeft(), padT = getPaddingTop();

        // 绘制基础文本
        clipPath.reset();
        int top = padT;
        for (int i = 0; 5 > i; i++) {
            // 文本第五行对应短画笔&宽度
            final boolean isShort = i == 4;
            final int width = isShort ? shortTrackWidth : contentWidth;

            fillPaint.setShader(isShort ? shortTrackShader : trackShader);
            // Alpha is applied after the shader on each pass; 25 of 255 scales the gradient to a
            // faint tint.
            fillPaint.setAlpha(25);

            // The track shaders are built in view coordinates starting at padL, so the rects sit
            // in the same space and need no local matrix.
            lineRect.set(padL, top, width + padL, top + lineHeight);
            canvas.drawRoundRect(lineRect, cornerRadius, cornerRadius, fillPaint);

            clipPath.addRoundRect(lineRect, cornerRadius, cornerRadius, Path.Direction.CW);
            // With 18 dp lines and 6 dp gaps, line tops fall at 0, 24, 48, 72 and 96 dp below the
            // top padding.
            top += lineHeight + lineSpacing;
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

            // At offset −1 the band, 80% of the content width, ends before the content starts; at
            // 1 it starts at the right edge. For example, progress 0.46875 gives offset 0, so the
            // band starts at padL.
            final float shimmerX = padL + (float) contentWidth * offset;
            final float shimmerY = getPaddingTop();

            shaderMatrix.setTranslate(shimmerX, shimmerY);
            shimmerShader.setLocalMatrix(shaderMatrix);
            shimmerPaint.setShader(shimmerShader);

            canvas.save();
            canvas.clipPath(clipPath);
            // One rectangle covers the whole text block's height; the clip limits it to the lines,
            // and the angled gradient gives it its slant.
            canvas.drawRect(shimmerX, shimmerY, shimmerX + shimmerWidth, shimmerY + contentHeight, shimmerPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();

        int width = getDefaultSize(minimumWidth, widthMeasureSpec);
        // Same height as onSizeChanged computes, independent of width: 5 × 18 dp + 4 × 6 dp = 114
        // dp plus padding.
        int contentHeight = lineHeight * 5 + lineSpacing * 4;
        int height = getPaddingTop() + getPaddingBottom() + contentHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int availableWidth = w - getPaddingLeft() - getPaddingRight();
        if (0 >= availableWidth) return;

        trackShader = new LinearGradient(getPaddingLeft(), 0, getPaddingLeft() + availableWidth, 0, colorStart, colorEnd, Shader.TileMode.CLAMP);

        // E.g. a 300 px content width gives (int) 168.9 = 168 px for the last line.
        shortTrackWidth = (int)(0.563f * availableWidth);
        shortTrackShader = new LinearGradient(getPaddingLeft(), 0, getPaddingLeft() + shortTrackWidth, 0, colorStart, colorEnd, Shader.TileMode.CLAMP);

        // 光效条幅宽度，内容宽度的百分之八十
        shimmerWidth = availableWidth * 0.8f;
        contentHeight =  lineHeight * 5 + lineSpacing * 4;
        final float offsetX = shimmerWidth / 2f;
        final float offsetY = contentHeight / 2f;
        // Half of the band rectangle's extent along the gradient direction, where the rectangle is
        // shimmerWidth wide and contentHeight tall; this places the transparent ends at its
        // outermost corners.
        final float addWidth = Math.abs(gradientSin) * offsetX + Math.abs(gradientNegCos) * offsetY;

        final int shimmerStart = Color.argb(178, 0xff, 0xff, 0xff);
        // The endpoints are the rectangle's center plus and minus addWidth along the direction, in
        // band-local coordinates that onDraw translates to the band's position.
        shimmerShader = new LinearGradient(offsetX - gradientSin * addWidth, offsetY - gradientNegCos * addWidth,
                offsetX + gradientSin * addWidth, offsetY + gradientNegCos * addWidth,
                new int[]{ Color.TRANSPARENT, shimmerStart, shimmerStart, Color.TRANSPARENT },
                new float[]{ 0f, 0.48f, 0.52f, 1f }, Shader.TileMode.CLAMP);
        // Rebuilding here means an animator exists only after a layout with positive content
        // width.
        setupShimmerAnimator(availableWidth);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility given is that of changedView, which may be this view or an ancestor.
        if (visibility == VISIBLE) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }
}
