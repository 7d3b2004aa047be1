/*
 * Draws its image clipped to a rounded rectangle with a thin gray outline. onSizeChanged sizes two
 * rectangles: the full view, and one inset by a quarter pixel for the stroke. onDraw paints a gray
 * fill under non-colour drawables and turns the drawable into a bitmap. setupShader then scales it
 * with CreateScaledBitmap and puts it on a white background at layout size, and onDraw draws it
 * through a BitmapShader before stroking the outline. A null image is swapped for the default
 * drawable when one was set, and a null drawable draws only the outline.
 */
package com.alibaba.android.uc.business.radio.view.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.utils.DrawableUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * @description 圆角，边框
 */
@Deprecated
public class RoundStrokeImageView extends AppCompatImageView {
    /**
     * When AndroidInstantRuntime.support accepts a method's key, that method passes its arguments
     * to ipc$dispatch and returns without running its own body.
     */
    private static transient IpChange $ipChange;
    public static final String TAG = RoundStrokeImageView.class.getSimpleName();

    /**
     * Corner radius in pixels for the fill, the image and the outline. setRadius changes it
     * without invalidating, so the new value shows on the next draw.
     */
    private int radius = ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius);

    private Paint bitmapPaint;

    private RectF viewRect;

    private Paint strokePaint;
    private Paint fillPaint;
    private RectF strokeRect;
    private Drawable defaultDrawable;

    public RoundStrokeImageView(Context context) {
        this(context, null);
    }

    public RoundStrokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89938")) {
            r_0.ipc$dispatch("89938", new Object[]{this});
            return;
        }
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        viewRect = new RectF();
        strokeRect = new RectF();
        initStrokePaints();
    }

    private void initStrokePaints() {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89939")) {
            r_0.ipc$dispatch("89939", new Object[]{this});
            return;
        }
        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Half a dp wide, while strokeRect is inset by a fixed 0.25 px on each side.
        strokePaint.setStrokeWidth(ResHelper.dpToPxF(.5f));
        strokePaint.setColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color));

        fillPaint = new Paint();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ResHelper.getColor(R.color.common_default_gray03_color));
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89940")) {
            r_0.ipc$dispatch("89940", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        Muses.unBind(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89941")) {
            r_0.ipc$dispatch("89941", new Object[]{this, canvas});
            return;
        }
        final Drawable drawable = getDrawable();

        // With no drawable, only the outline is drawn.
        if (drawable != null) {
            if (!(drawable instanceof ColorDrawable)) {
                canvas.drawRoundRect(strokeRect, radius, radius, fillPaint);
            }
            final Bitmap drawableBitmap = DrawableUtils.drawableToBitmap(drawable);
            if (drawableBitmap != null) {
                // The shader is rebuilt on every draw, so a bitmap scaling and a background copy
                // run each time the view redraws.
                setupShader(drawableBitmap);
                canvas.drawRoundRect(viewRect, radius, radius, bitmapPaint);
            } else {
                // If the drawable yields no bitmap, normal ImageView drawing is used between the
                // fill and the outline.
                super.onDraw(canvas);
            }
        }
        canvas.drawRoundRect(strokeRect, radius, radius, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89942")) {
            r_0.ipc$dispatch("89942", new Object[]{this, w, h, oldw, oldh});
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // Guards against a call before initPaint has built the rectangles. Example: a 100x60 view
        // gives viewRect 0,0,100,60 and strokeRect 0.25,0.25,99.75,59.75.
        if (viewRect != null) {
            viewRect.set(0, 0, w, h);
            strokeRect.set(.5f / 2, .5f / 2, getWidth() - .5f / 2, getHeight() - .5f / 2);
        }
    }

    public void setDrawableDefault(Drawable drawable) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89943")) {
            r_0.ipc$dispatch("89943", new Object[]{this, drawable});
            return;
        }
        // Only stored; it takes effect the next time setImageDrawable is called with null.
        defaultDrawable = drawable;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89944")) {
            r_0.ipc$dispatch("89944", new Object[]{this, drawable});
            return;
        }
        // A null drawable with no default set still passes null, leaving the view without a
        // drawable, so onDraw draws only the outline.
        super.setImageDrawable(null == drawable ? defaultDrawable : drawable);
    }

    public void setRadius(int radius) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89945")) {
            r_0.ipc$dispatch("89945", new Object[]{this, radius});
            return;
        }
        this.radius = radius;
    }

    protected void setupShader(Bitmap bitmap) {
        IpChange r_0 = $ipChange;
        if (AndroidInstantRuntime.support(r_0, "89946")) {
            r_0.ipc$dispatch("89946", new Object[]{this, bitmap});
            return;
        }

        if (bitmap == null) {
            return;
        }
        final Bitmap source = bitmap;
        try {
            final CreateScaledBitmap createScaledBitmap = new CreateScaledBitmap(bitmap).invoke();
            bitmap = createScaledBitmap.getBitmap();
            final int w = createScaledBitmap.getW(), h = createScaledBitmap.getH();
            // w and h are the layout-param sizes, so a MATCH_PARENT or WRAP_CONTENT layout
            // (negative values) skips the white background and keeps the scaled bitmap as is.
            if (w > 0 && h > 0) {
                bitmap = BitmapUtils.createBitmapWithColorBg(w, h, 0xffffffff, bitmap);
            }
            // A null result here leaves the paint's previous shader in place.
            if (bitmap != null) {
                BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapPaint.setShader(bitmapShader);
            }
        } catch (Throwable e) {
            // Any failure, including running out of memory, clears the image cache and uses the
            // unscaled bitmap.
            Muses.clearImageCache();
            // The catch also covers null layout params or a zero bitmap side in invoke, which
            // throw before any scaling.
            bitmapPaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /**
     * invoke must be called before the getters; until then width and height are 0 and getBitmap
     * returns the bitmap passed in. As an inner class it reads the outer view's layout params.
     */
    public class CreateScaledBitmap {
        private static transient IpChange $ipChange;
        private int height;
        private Bitmap bitmap;
        private int width;

        CreateScaledBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        Bitmap getBitmap() {
            IpChange r_0 = $ipChange;
            if (AndroidInstantRuntime.support(r_0, "89934")) {
                return (Bitmap)r_0.ipc$dispatch("89934", new Object[]{this});
            } else {
                return bitmap;
            }
        }

        public int getH() {
            IpChange r_0 = $ipChange;
            if (AndroidInstantRuntime.support(r_0, "89935")) {
                return ((Integer)r_0.ipc$dispatch("89935", new Object[]{this})).intValue();
            } else {
                return height;
            }
        }

        public int getW() {
            IpChange r_0 = $ipChange;
            if (AndroidInstantRuntime.support(r_0, "89936")) {
                return ((Integer)r_0.ipc$dispatch("89936", new Object[]{this})).intValue();
            } else {
                return width;
            }
        }

        public CreateScaledBitmap invoke() {
            IpChange r_0 = $ipChange;
            if (AndroidInstantRuntime.support(r_0, "89937")) {
                return (CreateScaledBitmap)r_0.ipc$dispatch("89937", new Object[]{this});
            }
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            width = layoutParams.width;
            height = layoutParams.height;
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            // the scaled size keeps the bitmap's aspect ratio; width and height keep the layout size
            int scaledWidth = width;
            int scaledHeight = height;
            // Example: a 200x100 layout and a 400x400 bitmap give 200*400/400 = 200 > 100, so
            // scaledWidth becomes 400*100/400 = 100 and the result is 100x100, fitting inside the
            // layout box.
            if (scaledWidth * bitmapHeight / bitmapWidth > scaledHeight) {
                scaledWidth = bitmapWidth * scaledHeight / bitmapHeight;
            } else {
                scaledHeight = bitmapHeight * scaledWidth / bitmapWidth;
            }
            // If rounding down leaves a zero side or a layout size is negative, the bitmap is kept
            // at its original size.
            if (scaledWidth > 0 && scaledHeight > 0) {
                // The true flag requests filtered scaling. The new bitmap replaces the field,
                // while setupShader keeps its own reference to the source for the fallback.
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            }
            return this;
        }
    }
}
