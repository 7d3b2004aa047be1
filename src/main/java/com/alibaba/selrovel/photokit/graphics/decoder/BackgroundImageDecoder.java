/*
 * Builds a blurred header background from an image stream. decode gets the bitmap from
 * AvatarImageDecoder.decodeBitmap, and processBackground scales it uniformly until it covers at
 * least the screen width and 300 pixels of height. It then crops the top-left screenWidth x 300
 * area and passes that crop to Blur.blur with 30. Each scale helper computes one factor from a
 * target side and applies it to both axes, so the aspect ratio is kept.
 */
package com.alibaba.selrovel.photokit.graphics.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BackgroundImageDecoder {
    private static transient IpChange $ipChange;
    public static final int DISPLAY_MODE = 4;

    /**
     * The same sampling bounds as in the other decoders: ceil(sqrt(pixels / maxNumOfPixels))
     * against the min-side floor, each switched off by -1.
     */
    private static int calcSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30626")) {
            return ((Integer) change.ipc$dispatch("30626", new Object[]{options, Integer.valueOf(minSideLength), Integer.valueOf(maxNumOfPixels)})).intValue();
        }
        double w = (double) options.outWidth;
        double h = (double) options.outHeight;
        int lowerBound = (maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt((w * h) / ((double) maxNumOfPixels))));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / ((double) minSideLength)), Math.floor(h / ((double) minSideLength)));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        if (minSideLength == -1) {
            return lowerBound;
        }
        return upperBound;
    }

    // Scales the image to cover the screen width and a 300px height, crops it and blurs it.
    private static Bitmap processBackground(Bitmap source) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30748")) {
            return (Bitmap) change.ipc$dispatch("30748", new Object[]{source});
        } else if (source == null) {
            return null;
        } else {
            // Together the branches cover every shape: landscape or square with height <= 300;
            // landscape or square taller than 300; portrait wider than the screen; portrait no
            // wider than the screen. Each first scales one side to its target, then scales up
            // along the other side if that side is still short. Both scaling steps only enlarge
            // the other dimension, so both sides end at or above their targets.
            float screenWidth = (float) AndTools.getScreenWidth(Doraemon.getContext());
            new StringBuilder().append("source.picWidth =").append(source.getWidth()).append("   source.picHeight = ").append(source.getHeight()).append("  screenWidth = ").append(screenWidth);
            int picWidth = source.getWidth();
            int picHeight = source.getHeight();
            // Example with a 1080-pixel screen: 800x200 scales by 300 / 200 = 1.5 to 1200x300,
            // which is already wider than 1080, so the second scale is skipped.
            if (picWidth >= picHeight && picHeight <= 300.0f) {
                source = bigScaleByHeight(source, 300.0f);
                if (((float) source.getWidth()) < screenWidth) {
                    source = bigScaleByWidth(source, screenWidth);
                }
                new StringBuilder().append("bigScale1    picWidth =").append(picWidth).append("   picHeight = ").append(picHeight);
            } else if (picWidth >= picHeight || picWidth > screenWidth) {
                if (picWidth >= picHeight && picHeight > 300.0f) {
                    source = smallScaleByHeight(source, 300.0f);
                    if (((float) source.getWidth()) < screenWidth) {
                        source = bigScaleByWidth(source, screenWidth);
                    }
                    new StringBuilder().append("bigScale3     picWidth =").append(picWidth).append("   picHeight = ").append(picHeight);
                } else if (picWidth < picHeight && picWidth > screenWidth) {
                    source = smallScaleByWidth(source, screenWidth);
                    if (((float) source.getHeight()) < 300.0f) {
                        source = bigScaleByHeight(source, 300.0f);
                    }
                    new StringBuilder().append("bigScale4    picWidth =").append(picWidth).append("   picHeight = ").append(picHeight);
                }
            } else {
                // A portrait no wider than the screen, for example 500x900 on a 1080-pixel screen,
                // scales by 2.16 to 1080x1944, which is already taller than 300.
                source = bigScaleByWidth(source, screenWidth);
                if (((float) source.getHeight()) < 300.0f) {
                    source = bigScaleByHeight(source, 300.0f);
                }
                new StringBuilder().append("bigScale2     picWidth =").append(picWidth).append("   picHeight = ").append(picHeight);
            }
            picWidth = source.getWidth();
            picHeight = source.getHeight();
            new StringBuilder().append("picNewWidth =").append(picWidth).append("   picNewHeight = ").append(picHeight);
            // The min guards against a side ending a pixel short after float scaling; the crop is
            // anchored at the top-left corner.
            int cutWidth = Math.min(picWidth, (int) screenWidth);
            int cutHeight = Math.min(picHeight, (int) 300.0f);
            new StringBuilder().append("cutWidth =").append(cutWidth).append("   cutHeight = ").append(cutHeight);
            Bitmap croppedImg = Bitmap.createBitmap(source, 0, 0, cutWidth, cutHeight);
            croppedImg = Blur.blur(Doraemon.getContext(), croppedImg, 30);
            // Returns null rather than a recycled blur result.
            if (croppedImg.isRecycled()) {
                croppedImg = null;
            }
            return croppedImg;
        }
    }

    /**
     * The factor is height / picHeight applied to both axes with filtering; the source is not
     * recycled here, so each intermediate bitmap is left to the caller.
     */
    public static Bitmap bigScaleByHeight(Bitmap source, float height) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30586")) {
            return (Bitmap) change.ipc$dispatch("30586", new Object[]{source, Float.valueOf(height)});
        }
        int picWidth = source.getWidth();
        int picHeight = source.getHeight();
        float sy = height / ((float) picHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(sy, sy);
        new StringBuilder().append("bigScaleByHeight    sy =").append(sy);
        return Bitmap.createBitmap(source, 0, 0, picWidth, picHeight, matrix, true);
    }

    /**
     * Same as bigScaleByHeight, but the factor comes from width / picWidth.
     */
    public static Bitmap bigScaleByWidth(Bitmap source, float width) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30606")) {
            return (Bitmap) change.ipc$dispatch("30606", new Object[]{source, Float.valueOf(width)});
        }
        int picWidth = source.getWidth();
        int picHeight = source.getHeight();
        float sx = width / ((float) picWidth);
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sx);
        new StringBuilder().append("bigScaleByWidth    sx =").append(sx);
        return Bitmap.createBitmap(source, 0, 0, picWidth, picHeight, matrix, true);
    }

    /**
     * Rounds calcSampleSize up to a power of two for values up to 8, and to a multiple of 8 beyond
     * that, for example 12 gives 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30648")) {
            return ((Integer) change.ipc$dispatch("30648", new Object[]{options, Integer.valueOf(minSideLength), Integer.valueOf(maxNumOfPixels)})).intValue();
        }
        int initialSize = calcSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        }
        return ((initialSize + 7) / 8) * 8;
    }

    /**
     * Returns null when the shared decode or the background processing yields nothing.
     */
    public static BitmapDrawable decode(ImageInputStream inputStream, String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30687")) {
            return (BitmapDrawable) change.ipc$dispatch("30687", new Object[]{inputStream, url});
        }
        Bitmap bitmap = processBackground(AvatarImageDecoder.decodeBitmap(inputStream, url));
        if (bitmap != null) {
            return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
        }
        return null;
    }

    /**
     * Computes the same factor as bigScaleByHeight (target / current height); only the name
     * differs, and here the factor is below 1 because the caller passes taller images.
     */
    public static Bitmap smallScaleByHeight(Bitmap source, float height) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30777")) {
            return (Bitmap) change.ipc$dispatch("30777", new Object[]{source, Float.valueOf(height)});
        }
        int picWidth = source.getWidth();
        int picHeight = source.getHeight();
        float sy = height / ((float) picHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(sy, sy);
        new StringBuilder().append("smallScaleByHeight    sy =").append(sy);
        return Bitmap.createBitmap(source, 0, 0, picWidth, picHeight, matrix, true);
    }

    /**
     * Computes the same factor as bigScaleByWidth; processBackground calls it for portraits wider
     * than the screen, so the factor is below 1.
     */
    public static Bitmap smallScaleByWidth(Bitmap source, float width) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30787")) {
            return (Bitmap) change.ipc$dispatch("30787", new Object[]{source, Float.valueOf(width)});
        }
        int picWidth = source.getWidth();
        int picHeight = source.getHeight();
        float sx = width / ((float) picWidth);
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sx);
        new StringBuilder().append("smallScaleByWidth    sx =").append(sx);
        return Bitmap.createBitmap(source, 0, 0, picWidth, picHeight, matrix, true);
    }
}
