/*
 * Draws a feed image inside a rounded rectangle with a background fill and an optional thin
 * border. onDraw chooses a path from the set drawable: a color drawable fills the rounded
 * rectangle; a bitmap whose width to height ratio is within 0.1 of 16:9 is scaled by a shader to
 * cover the view and clipped to the corners; other bitmaps are drawn at their own size, centered
 * horizontally and aligned to the top, over a background of backgroundColor. getBitmapFromDrawable
 * must run before applyBitmapShader, because it sets the paint that the shader is put on.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base.netimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class NoMatchRoundBorderImageView extends ListImageWrapper.DefaultImageView {

    private boolean showBorder = true;

    /**
     * Not owned by this view: it is the current BitmapDrawable's own Paint, so turning on
     * anti-aliasing and setting a shader change that drawable's paint.
     */
    private Paint bitmapPaint;

    /**
     * Background for bitmaps that are not near 16:9; it is 0 until setBackgroundColor is called.
     */
    private int backgroundColor;

    private Paint borderPaint;

    private Paint backgroundPaint;

    private Matrix shaderMatrix;

    private RectF borderRect;

    /**
     * Full view rectangle in which the shader image is drawn; borderRect is the same rectangle
     * inset by a quarter pixel on each side.
     */
    private RectF bounds;

    /**
     * Corner radius is read from resources at construction and can be replaced through setRadius.
     */
    private int radius = ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius);

    public NoMatchRoundBorderImageView(Context context) {
        super(context, true);
        initMatrixAndRects();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // getCurrent unwraps container drawables, so a bitmap held inside a MagicianDrawable is
        // found.
        drawable = drawable.getCurrent();

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            // A recycled bitmap gives null, so onDraw falls back to drawing the drawable itself.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapPaint = bitmapDrawable.getPaint();
                bitmapPaint.setAntiAlias(true);

                return bitmap;
            }
        }

        return null;
    }

    private void initMatrixAndRects() {
        shaderMatrix = new Matrix();

        bounds = new RectF();

        initPaints();

        borderRect = new RectF();
    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ResHelper.dpToPxF(0.5f));
        borderPaint.setColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color));

        backgroundPaint = new Paint();
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ResHelper.getColor(R.color.common_default_gray03_color));
    }

    private Bitmap applyBitmapShader(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;

        // The larger of the two ratios makes the image cover the view; for example, a 300x200 view
        // with a 150x150 bitmap gives max(2.0, 1.33) = 2.0, so the image becomes 300x300 and its
        // lower part falls outside the rounded rectangle. The scale has no translation, so the
        // crop is anchored at the top-left.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }

        shaderMatrix.setScale(scale, scale);

        bitmapShader.setLocalMatrix(shaderMatrix);

        bitmapPaint.setShader(bitmapShader);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            if (backgroundPaint != null) {
                // This overwrites backgroundPaint's color, but every bitmap draw below sets it
                // again first.
                backgroundPaint.setColor(color);
                canvas.drawRoundRect(borderRect, radius, radius, backgroundPaint);
            }
        } else {
            final Bitmap bitmap = getBitmapFromDrawable(drawable);
            // 长宽比不可入的图片，需要画纯色的背景色
            boolean usePaintColor;
            if (bitmap != null && bitmap.getHeight() > 0) {
                // 接近 16:9 的图片才用圆角 shader 绘制
                usePaintColor = Math.abs(bitmap.getWidth() / (float) bitmap.getHeight() - 1.7777778f) < 0.1;
            } else {
                usePaintColor = false;
            }
            if (bitmap != null && !usePaintColor) {
                backgroundPaint.setColor(backgroundColor);
            } else {
                // With no bitmap, or with a near 16:9 bitmap, the background is always the default
                // gray, not backgroundColor.
                backgroundPaint.setColor(ResHelper.getColor(R.color.common_default_gray03_color));
            }
            canvas.drawRoundRect(borderRect, radius, radius, backgroundPaint);
            if (bitmap != null) {
                if (usePaintColor) {
                    applyBitmapShader(bitmap);
                    final Paint paint = bitmapPaint;
                    AssertUtil.mustNotNull(paint);
                    canvas.drawRoundRect(bounds, radius, radius, paint); // Round Image
                } else {
                    canvas.save();
                    // 水平居中画图片，垂直居顶
                    canvas.translate((getWidth() - bitmap.getWidth()) / 2, 0);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            } else {
                drawable.draw(canvas);
            }
        }

        if (showBorder) {
            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If the rectangles are not created yet, the resize is skipped and they keep their old
        // values.
        if (bounds != null) {
            bounds.set(0, 0, w, h);
            borderRect.set(0.25f, 0.25f, getWidth() - 0.25f, getHeight() - 0.25f);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color is only stored for onDraw and is not passed to the superclass, so the view's
        // own background is left unchanged.
        backgroundColor = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

}
