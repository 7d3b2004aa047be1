/*
 * Decodes an image stream into a chat-bubble-shaped bitmap for the album. decode calls
 * decodeSampled, which reads only the bounds, picks a sample size from maxSize, decodes, and
 * passes the result to maskImage. maskImage erases everything outside a bubble outline: a tail on
 * one edge and rounded corners on the other, placed by mode. Before mirroring, maskImage stores
 * the bitmap width in the width field, which mirrorX and mirrorRect read. decode then reads the
 * EXIF orientation, either from the local file or from the rewound stream, and rotates the masked
 * bitmap.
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
import android.media.ExifInterface;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.Exif;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.io.InputStream;

public class AlbumImageDecoder {
    private static transient IpChange $ipChange;
    public static final int DISPLAY_MODE = 5;
    /**
     * CORNERWIDTHDP is set once, when the class loads, from CORNERHEIGHTDP + RADIUS (5 + 4 = 9
     * dp), so later changes to those two public fields do not update it.
     */
    public static int CORNERHEIGHTDP = 5;
    public static int INNERHIGHT = 10;
    public static int RADIUS = 4;
    public static int CORNERWIDTHDP = CORNERHEIGHTDP + RADIUS;
    /**
     * Longest side, in pixels, that decodeSampled aims for when choosing inSampleSize.
     */
    private int maxSize;
    private Mode mode;
    /**
     * Bitmap width used as the mirror axis; maskImage assigns it before any mirror helper runs, so
     * calling those helpers earlier would unbox null.
     */
    private Integer width;

    public enum Mode {
        Right,
        Left,
        Normal
    }

    public static class DecodeSize {
        public static final int MinSizeForChat = 80;
        public static final int SizeForAlbum = 240;
        public static final int SizeForChat = 450;
    }

    public enum DecodeCondition {
        Chat,
        Album
    }

    /**
     * Every method below except this constructor starts by handing the whole call to
     * $ipChange.ipc$dispatch when $ipChange is set and support accepts the method's id.
     */
    public AlbumImageDecoder(int size, Mode mode) {
        this.maxSize = size;
        this.mode = mode;
    }

    // Mirrors an x coordinate horizontally unless the bubble points right.
    private int mirrorX(int left) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30054")) {
            return ((Integer) change.ipc$dispatch("30054", new Object[]{this, Integer.valueOf(left)})).intValue();
        }
        // Right is the unmirrored layout; for Left an x of 0 maps to width and width maps to 0.
        if (this.mode.equals(Mode.Right)) {
            return left;
        }
        return this.width.intValue() - left;
    }

    /**
     * Mirroring horizontally reverses the arc direction, so for Left the sweep -90 becomes +90.
     */
    private float signedAngle(int angle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30094")) {
            return ((Float) change.ipc$dispatch("30094", new Object[]{this, Integer.valueOf(angle)})).floatValue();
        } else if (this.mode.equals(Mode.Right)) {
            return (float) angle;
        } else {
            return (float) (-angle);
        }
    }

    /**
     * For Left the x range is reflected and swapped (width - right, width - left), so the
     * rectangle keeps left <= right.
     */
    private RectF mirrorRect(int left, int top, int right, int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30118")) {
            return (RectF) change.ipc$dispatch("30118", new Object[]{this, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)});
        } else if (this.mode.equals(Mode.Right)) {
            return new RectF((float) left, (float) top, (float) right, (float) bottom);
        } else {
            return new RectF((float) (this.width.intValue() - right), (float) top, (float) (this.width.intValue() - left), (float) bottom);
        }
    }

    /**
     * Rounds calcSampleSize up to a power of two when it is 8 or less, else up to a multiple of 8:
     * 3 gives 4, 8 gives 8, and 10 gives (10 + 7) / 8 * 8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30254")) {
            return ((Integer) change.ipc$dispatch("30254", new Object[]{options, Integer.valueOf(minSideLength), Integer.valueOf(maxNumOfPixels)})).intValue();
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

    // Mirrored arcs swap the start angles 0 and 180.
    private float startAngle(int angle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30169")) {
            return ((Float) change.ipc$dispatch("30169", new Object[]{this, Integer.valueOf(angle)})).floatValue();
        }
        if (this.mode.equals(Mode.Right)) {
            return (float) angle;
        }
        if (angle == 180 || angle == 0) {
            angle = 180 - angle;
        }
        return (float) angle;
    }

    /**
     * lowerBound is the smallest factor that brings w*h under maxNumOfPixels; upperBound is the
     * largest factor that keeps both sides at least minSideLength; -1 turns either limit off.
     * Example: 4000x3000 with maxNumOfPixels 1,000,000 and minSideLength -1 gives ceil(sqrt(12)) =
     * 4, and upperBound 128, so it returns 4.
     */
    private static int calcSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30210")) {
            return ((Integer) change.ipc$dispatch("30210", new Object[]{options, Integer.valueOf(minSideLength), Integer.valueOf(maxNumOfPixels)})).intValue();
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

    private Bitmap decodeSampled(InputStream inputStream) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30277")) {
            return (Bitmap) change.ipc$dispatch("30277", new Object[]{this, inputStream});
        }
        int inSampleSize = 1;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            opts.inJustDecodeBounds = true;
            // The mark lets the stream rewind after the bounds-only pass, so the same bytes can be
            // decoded again below; decode relies on it too when it resets again for EXIF.
            inputStream.mark(inputStream.available());
            BitmapFactory.decodeStream(inputStream, null, opts);
            inputStream.reset();
            int oldSampleSize = 1;
            // Integer division by the longer side: 1200x800 with maxSize 240 gives 1200 / 240 = 5,
            // while an image whose longer side is at most maxSize keeps 1.
            if (opts.outWidth >= opts.outHeight && opts.outWidth > this.maxSize) {
                oldSampleSize = opts.outWidth / this.maxSize;
            } else if (opts.outWidth < opts.outHeight && opts.outHeight > this.maxSize) {
                oldSampleSize = opts.outHeight / this.maxSize;
            }
            if (oldSampleSize > 0) {
                inSampleSize = oldSampleSize;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maskImage(bitmap, this.mode);
    }

    /**
     * The orientation argument is used only if reading EXIF throws; otherwise it is replaced by
     * the value read from the file or the stream.
     */
    public BitmapDrawable decode(ImageInputStream inputStream, String filePath, int orientation) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30314")) {
            return (BitmapDrawable) change.ipc$dispatch("30314", new Object[]{this, inputStream, filePath, Integer.valueOf(orientation)});
        }
        Bitmap bitmap = decodeSampled(inputStream);
        try {
            if (FileUtil.isLocalUrl(filePath)) {
                // A local file is read through ExifInterface, defaulting to 1 when the tag is
                // absent.
                orientation = new ExifInterface(filePath).getAttributeInt("Orientation", 1);
            } else {
                // Remote data is parsed from the rewound stream, and the raw orientation is
                // converted with AndTools.rotate2ExifContants before use.
                inputStream.reset();
                orientation = AndTools.rotate2ExifContants(Exif.getOrientation(inputStream, inputStream.available()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Rotation runs after masking, so the bubble outline turns with the image; any
            // exception here discards the bitmap.
            bitmap = ImageUtils.rotateBitmap(bitmap, orientation);
        } catch (Exception e2) {
            bitmap = null;
        }
        if (bitmap != null) {
            return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
        }
        return null;
    }

    /**
     * Converts dp to pixels with the global context from Doraemon; maskImage calls it for every
     * bubble measurement.
     */
    public int dp2px(float w) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30343")) {
            return ((Integer) change.ipc$dispatch("30343", new Object[]{this, Float.valueOf(w)})).intValue();
        }
        return AndTools.dp2px(Doraemon.getContext(), w);
    }

    // Cuts the chat bubble outline (tail on one side, rounded corners on the other) out of the bitmap.
    public Bitmap maskImage(Bitmap bitmap, Mode mode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30366")) {
            return (Bitmap) change.ipc$dispatch("30366", new Object[]{this, bitmap, mode});
        } else if (mode.equals(Mode.Normal)) {
            return bitmap;
        } else {
            if (bitmap == null) {
                return null;
            }
            // The result is a new ARGB bitmap of the same size; the input is recycled below, so
            // callers must not use it after this call.
            Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.width = Integer.valueOf(mask.getWidth());
            Canvas canvas = new Canvas(mask);
            // Flag 1 is ANTI_ALIAS_FLAG; the white color matters only through its full alpha,
            // since DST_OUT keeps only the destination where the source is transparent.
            Paint paint = new Paint(1);
            paint.setColor(-1);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            // path traces the region outside the tail-side edge. It runs from the bottom corner,
            // through a bottom arc of radius RADIUS, to the bubble body edge at width - 9dp + 4dp.
            // Up that edge it has a notch: the tail tip at the image edge, at height - RADIUS -
            // INNERHIGHT - CORNERHEIGHTDP, with the tail 2 * CORNERHEIGHTDP tall. It ends in a top
            // arc and the top corner, so painting it erases everything beside the bubble except
            // the tail.
            Path path = new Path();
            path.moveTo((float) mirrorX(mask.getWidth()), (float) mask.getHeight());
            path.lineTo((float) mirrorX(mask.getWidth() - dp2px((float) CORNERWIDTHDP)), (float) mask.getHeight());
            path.arcTo(new RectF(mirrorRect((mask.getWidth() - dp2px((float) CORNERWIDTHDP)) - dp2px((float) RADIUS), mask.getHeight() - (dp2px((float) RADIUS) * 2), (mask.getWidth() - dp2px((float) CORNERWIDTHDP)) + dp2px((float) RADIUS), mask.getHeight())), startAngle(90), signedAngle(-90));
            path.lineTo((float) mirrorX((mask.getWidth() - dp2px((float) CORNERWIDTHDP)) + dp2px((float) RADIUS)), (float) ((mask.getHeight() - dp2px((float) RADIUS)) - dp2px((float) INNERHIGHT)));
            path.lineTo((float) mirrorX(mask.getWidth()), (float) (((mask.getHeight() - dp2px((float) RADIUS)) - dp2px((float) INNERHIGHT)) - dp2px((float) CORNERHEIGHTDP)));
            path.lineTo((float) mirrorX((mask.getWidth() - dp2px((float) CORNERWIDTHDP)) + dp2px((float) RADIUS)), (float) (((mask.getHeight() - dp2px((float) RADIUS)) - dp2px((float) INNERHIGHT)) - (dp2px((float) CORNERHEIGHTDP) * 2)));
            path.lineTo((float) mirrorX((mask.getWidth() - dp2px((float) CORNERWIDTHDP)) + dp2px((float) RADIUS)), (float) dp2px((float) RADIUS));
            path.arcTo(new RectF(mirrorRect((mask.getWidth() - dp2px((float) CORNERWIDTHDP)) - dp2px((float) RADIUS), 0, (mask.getWidth() - dp2px((float) CORNERWIDTHDP)) + dp2px((float) RADIUS), dp2px((float) RADIUS) * 2)), startAngle(0), signedAngle(-90));
            path.lineTo((float) mirrorX(mask.getWidth()), 0.0f);
            path.close();
            // path2 outlines the two outer corners on the opposite edge. The top and bottom
            // pieces, each bounded by a quarter circle of radius RADIUS, are joined by a
            // zero-width run along x = mirrorX(0).
            Path path2 = new Path();
            path2.moveTo((float) mirrorX(0), 0.0f);
            path2.lineTo((float) mirrorX(dp2px((float) RADIUS)), 0.0f);
            path2.arcTo(new RectF(mirrorRect(0, 0, dp2px((float) RADIUS) * 2, dp2px((float) RADIUS) * 2)), startAngle(270), signedAngle(-90));
            path2.lineTo((float) mirrorX(0), (float) (mask.getHeight() - dp2px((float) RADIUS)));
            path2.arcTo(new RectF(mirrorRect(0, mask.getHeight() - (dp2px((float) RADIUS) * 2), dp2px((float) RADIUS) * 2, mask.getHeight())), startAngle(180), signedAngle(-90));
            path2.lineTo((float) mirrorX(0), (float) mask.getHeight());
            path2.close();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The image must be drawn before the paths; DST_OUT then clears the pixels under both
            // outlines and leaves the bubble shape opaque.
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            canvas.drawPath(path2, paint);
            canvas.drawPath(path, paint);
            bitmap.recycle();
            paint.setXfermode(null);
            return mask;
        }
    }
}
