/*
 * Draws a feed image inside a rounded rectangle, over a background fill, with an optional thin
 * border. onDraw fills the rounded rectangle with a color drawable's color. Otherwise it paints
 * the background, then draws any usable bitmap through a BitmapShader that scales the bitmap to
 * cover the view, clipped to the corners. When no bitmap can be found, the drawable draws itself.
 * getBitmapFromDrawable must run before applyBitmapShader because it sets the paint that receives
 * the shader.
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
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class RoundBorderImageView extends ListImageWrapper.DefaultImageView {

    private boolean showBorder = true;

    /**
     * Not owned by this view: it is the current BitmapDrawable's own Paint, so the anti-aliasing
     * and shader set here change that drawable's paint.
     */
    private Paint bitmapPaint;

    private Paint borderPaint;

    private Paint backgroundPaint;

    private Matrix shaderMatrix;

    private RectF borderRect;

    /**
     * Full view rectangle for the shader image; borderRect is the same area inset by a quarter
     * pixel on each side.
     */
    private RectF bounds;

    private int radius = ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius);

    public RoundBorderImageView(Context context) {
        // Same as the watermark constructor with watermark set to true.
        this(context, true);
    }

    public RoundBorderImageView(Context context, @Nullable AttributeSet attrs) {
        // Goes through DefaultImageView's attribute-set constructor, which also turns block layout
        // on.
        super(context, attrs);
        initMatrixAndRects();
    }

    public RoundBorderImageView(Context context, boolean watermark) {
        super(context, watermark);
        initMatrixAndRects();
    }

    private Bitmap getBitmapFromDrawable(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // getCurrent unwraps container drawables, so a bitmap held inside a MagicianDrawable is
        // reached.
        drawable = drawable.getCurrent();

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            // A recycled bitmap gives null, which sends onDraw to the drawable's own draw.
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

        // The larger ratio makes the image cover the view; for example, a 400x200 view with a
        // 200x200 bitmap gives max(2.0, 1.0) = 2.0, so the image is 400x400 and its lower half is
        // clipped. With no translation, the crop keeps the top-left.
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
        if (null == getDrawable()) {
            return;
        }
        if (getDrawable() instanceof ColorDrawable) {
            int color = ((ColorDrawable) getDrawable()).getColor();
            if (backgroundPaint != null) {
                // The color stays on backgroundPaint afterwards, so later bitmap draws use it as
                // their background until setBackgroundPaintColor or another color drawable changes
                // it.
                backgroundPaint.setColor(color);
                canvas.drawRoundRect(borderRect, radius, radius, backgroundPaint);
            }
        } else {
            canvas.drawRoundRect(borderRect, radius, radius, backgroundPaint);
            final Bitmap bitmap = getBitmapFromDrawable(getDrawable());
            if (bitmap != null) {
                applyBitmapShader(bitmap);
                final Paint paint = bitmapPaint;
                AssertUtil.mustNotNull(paint);
                canvas.drawRoundRect(bounds, radius, radius, paint); // Round Image
            } else {
                // This fallback draws the drawable at its own bounds with no rounded clip, over
                // the background just painted.
                getDrawable().draw(canvas);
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

    public void setBackgroundPaintColor(int color) {
        // The new color takes effect on the next draw; no invalidate is requested here.
        if (backgroundPaint != null) {
            backgroundPaint.setColor(color);
        }
    }

    public void setRadius(int radius) {
        // The new radius is used on the next draw; no invalidate is requested here.
        this.radius = radius;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

}
