/*
 * Image view for the splash screen. It records the height-to-width ratio of whatever image is set
 * and, on each layout, picks a scale type by comparing that ratio with the view's own. Null or
 * zero-sized images are ignored, so the previous image and ratio stay. Drawing errors, including
 * out-of-memory, are traced instead of thrown.
 */
package com.alibaba.android.rimet.biz.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

public class SplashImageView extends ImageView {

    /**
     * Height divided by width of the current image; it stays 0 until an image is set, which makes
     * layout choose FIT_START.
     */
    float contentProportion;
    float viewProportion;

    public SplashImageView(Context context) {
        super(context);
    }

    public SplashImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

        int width = r - l;
        int height = b - t;
        // An empty layout skips the ratio, which avoids dividing by zero.
        if (width > 0 && height > 0) {
            viewProportion = (float) height / width;
            // An image that is relatively taller than the view is shown whole and centred,
            // otherwise it is aligned to the start; e.g. a 720x1600 image (2.22) in a 1080x1920
            // view (1.78) gets FIT_CENTER.
            if (contentProportion > viewProportion) {
                setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                setScaleType(ImageView.ScaleType.FIT_START);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            TraceUtils.trace("splash", "SplashImageView", StringUtils.getAppendString("SplashImageView onDraw exception: ", e.getMessage()));
        } catch (OutOfMemoryError o) {
            TraceUtils.trace("splash", "SplashImageView", StringUtils.getAppendString("SplashImageView onDraw OutOfMemoryError: ", o.getMessage()));
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null || bm.getHeight() == 0 || bm.getWidth() == 0) {
            return;
        }
        contentProportion = (float) bm.getHeight() / bm.getWidth();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicHeight() == 0 || drawable.getIntrinsicWidth() == 0) {
            return;
        }
        contentProportion = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        super.setImageDrawable(drawable);
    }
}
