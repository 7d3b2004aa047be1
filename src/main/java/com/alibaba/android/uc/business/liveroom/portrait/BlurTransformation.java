package com.alibaba.android.uc.business.liveroom.portrait;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;

import java.security.MessageDigest;

/**
 * Blur an image using the Glide framework.
 */
public class BlurTransformation extends BitmapTransformation {
    /**
     * When a runtime patch is registered for a method, the call is forwarded to it and the body
     * below it is skipped; every method here starts with that check.
     */
    private static transient IpChange $ipChange;

    private static final byte[] cacheKeyBytes = "com.calteno.open.framework.ui.bitmap.BlurTransformation"
            .getBytes(CHARSET);

    private int radius;
    private int defaultColor = 0;

    private static int defaultRadius = 25;
    private static int defaultSampling = 1;
    private int sampling;

    private IColorFetcher colorFetcher;

    /**
     * Pick color interface.
     */
    public interface IColorFetcher {
        /**
         * Fetch a color for mask
         *
         * @param bitmap origin bitmap
         * @return callback color
         */
        int fetchColor(Bitmap bitmap);
    }

    /**
     * Instantiates a new Blur transformation.
     */
    public BlurTransformation() {
        this(defaultRadius, defaultSampling);
    }

    /**
     * Instantiates a new Blur transformation.
     *
     * @param radius  the radius
     */
    public BlurTransformation(int radius) {
        this(radius, defaultSampling);
    }

    /**
     * Instantiates a new Blur transformation.
     *
     * @param radius   the radius
     * @param sampling the sampling factor
     */
    public BlurTransformation(int radius, int sampling) {
        this(radius, sampling, 0);
    }

    /**
     * Instantiates a new Blur transformation.
     *
     * @param radius   the radius
     * @param sampling the sampling factor
     * @param color    the color passed to the blur
     */
    public BlurTransformation(int radius, int sampling, int color) {
        this.radius = radius;
        this.sampling = sampling;
        defaultColor = color;
    }

    public BlurTransformation(int radius, int sampling, IColorFetcher colorFetcher) {
        this.radius = radius;
        this.sampling = sampling;
        this.colorFetcher = colorFetcher;
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "88039")) {
            return (boolean) $ipChange.ipc$dispatch("88039", new Object[]{this, o});
        }
        if (o instanceof BlurTransformation) {
            BlurTransformation transformation = (BlurTransformation) o;
            return transformation.radius == radius && transformation.sampling == sampling
                    && transformation.defaultColor == defaultColor
                    && (colorFetcher == null ? transformation.colorFetcher == null
                            : colorFetcher.equals(transformation.colorFetcher));
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "88040")) {
            return (int) $ipChange.ipc$dispatch("88040", new Object[]{this});
        }
        // Radius, sampling, color and fetcher enter the hash, matching equals. For radius 25 and
        // sampling 1 this adds 25000 + 10 to the base constant.
        return 632951722 + radius * 1000 + sampling * 10 + defaultColor * 31
                + (colorFetcher != null ? colorFetcher.hashCode() : 0);
    }

    @NonNull
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "88041")) {
            return (String) $ipChange.ipc$dispatch("88041", new Object[]{this});
        }
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
            int outHeight) {
        if (AndroidInstantRuntime.support($ipChange, "88042")) {
            return (Bitmap) $ipChange.ipc$dispatch("88042", new Object[]{this, pool, toTransform, new Integer(outWidth), new Integer(outHeight)});
        }
        // Sampling must be at least 1: zero makes the integer division throw ArithmeticException.
        // For example, 1080 x 1920 with sampling 4 gives 270 x 480.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, BitmapUtils.getNonNullConfig(toTransform));

        Canvas canvas = new Canvas(bitmap);
        // The scale of 1/sampling lets the full-size source be drawn at 0,0 into the smaller
        // bitmap. Filtering smooths that downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        // A fetcher, when set, overrides the fixed color. It sees the downscaled bitmap before
        // blurring.
        int color = defaultColor;
        if (colorFetcher != null) {
            color = colorFetcher.fetchColor(bitmap);
        }

        // The output is always ARGB_8888, whatever the source config. The intermediate bitmap goes
        // back to the pool because only the blurred copy is returned.
        Bitmap out = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        BitmapUtils.rsBlur(bitmap, out, radius, color);
        pool.put(bitmap);
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (AndroidInstantRuntime.support($ipChange, "88043")) {
            $ipChange.ipc$dispatch("88043", new Object[]{this, messageDigest});
        } else {
            // The key is the class string followed by radius, then sampling, with no separator,
            // then the color fetcher class or a non-zero color when set.
            // For example, radius 25 and sampling 1 append "251".
            messageDigest
                    .update(("com.calteno.open.framework.ui.bitmap.BlurTransformation" + radius + sampling
                            + (colorFetcher != null ? "fetcher" + colorFetcher.getClass().getName()
                                    : defaultColor != 0 ? "color" + defaultColor : "")).getBytes(CHARSET));
        }
    }
}
