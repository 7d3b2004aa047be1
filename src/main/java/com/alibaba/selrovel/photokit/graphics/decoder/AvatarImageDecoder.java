/*
 * Decodes a stream into a bitmap and crops it to the oval inscribed in its bounds, for avatars.
 * decodeBitmap marks the stream and runs PngUtil's 9-patch check, returning null if it fails.
 * Otherwise it rewinds and decodes with libwebp when ImageValidator detects WebP and the stream is
 * not too large for read2Bytes, and with BitmapFactory in every other case. decode passes that
 * bitmap to cropCircle and wraps the result in a BitmapDrawable. BackgroundImageDecoder reuses
 * decodeBitmap as its first step.
 */
package com.alibaba.selrovel.photokit.graphics.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.utils.PngUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.webp.libwebp;

import java.io.IOException;

public class AvatarImageDecoder {
    private static transient IpChange $ipChange;
    public static final int DISPLAY_MODE = 1;

    /**
     * lowerBound is ceil(sqrt(w*h / maxNumOfPixels)) and upperBound is min(floor(w /
     * minSideLength), floor(h / minSideLength)), with -1 disabling a limit. The larger bound wins
     * when they cross, and upperBound is preferred whenever minSideLength is given.
     */
    private static int calcSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30430")) {
            return ((Integer) change.ipc$dispatch("30430", new Object[]{options, Integer.valueOf(minSideLength), Integer.valueOf(maxNumOfPixels)})).intValue();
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

    /**
     * Returns a new ARGB bitmap and recycles the input; for a non-square input the kept area is an
     * ellipse touching all four edges.
     */
    private static Bitmap cropCircle(Bitmap bitmap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30549")) {
            return (Bitmap) change.ipc$dispatch("30549", new Object[]{bitmap});
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint mPaintCircle = new Paint();
        // Only the alpha of this paint matters to DST_OUT: it clears the image's pixels under the
        // painted area, so every pixel outside the oval becomes transparent.
        mPaintCircle.setColor(-16777216);
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(Paint.Style.FILL);
        mPaintCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        Path path = new Path();
        path.addOval(new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), Path.Direction.CW);
        // Inverse winding makes the filled area everything outside the oval, so the DST_OUT pass
        // erases the image's corners.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.drawPath(path, mPaintCircle);
        mPaintCircle.setXfermode(null);
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        // Returns null rather than a recycled bitmap.
        if (newBitmap.isRecycled()) {
            newBitmap = null;
        }
        return newBitmap;
    }

    /**
     * Rounds calcSampleSize up to a power of two when it is 8 or less (5 gives 8), otherwise up to
     * the next multiple of 8 (9 gives 16).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30474")) {
            return ((Integer) change.ipc$dispatch("30474", new Object[]{options, Integer.valueOf(minSideLength), Integer.valueOf(maxNumOfPixels)})).intValue();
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
     * Returns null when decoding or cropping gives no bitmap.
     */
    public static BitmapDrawable decode(ImageInputStream inputStream, String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30494")) {
            return (BitmapDrawable) change.ipc$dispatch("30494", new Object[]{inputStream, url});
        }
        Bitmap bitmap = cropCircle(decodeBitmap(inputStream, url));
        if (bitmap != null) {
            return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
        }
        return null;
    }

    public static Bitmap decodeBitmap(ImageInputStream inputStream, String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30528")) {
            return (Bitmap) change.ipc$dispatch("30528", new Object[]{inputStream, url});
        }
        Bitmap bitmap = null;
        if (inputStream != null) {
            try {
                // The mark spans all bytes reported available, so every reset below rewinds to the
                // start after the header checks have read ahead.
                inputStream.mark(inputStream.available());
                if (!PngUtil.is9patchSafety(inputStream)) {
                    return null;
                }
                // Oversized WebP data, and anything that is not WebP, goes through BitmapFactory
                // at full size with no sampling.
                if (!ImageValidator.isWebp(inputStream) || inputStream.isTooLarge2Bytes()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = false;
                    inputStream.reset();
                    bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
                } else {
                    inputStream.reset();
                    // read2Bytes reads the rewound stream into memory for libwebp.
                    bitmap = libwebp.WebPDecode(inputStream.read2Bytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
