/*
 * Turns an image stream into a drawable for a chat view. decode marks the stream, decodes through
 * specialDecode, rewinds to read the EXIF orientation, rotates with ImageUtils.rotateBitmap and
 * wraps the result. specialDecode tries libwebp for WebP data and caps its size; otherwise it
 * hands the stream to ChatMsgImageDecoder with mBoundary. When mBoundary is set, the result is
 * wrapped in SpecialBitmapDrawable, which center-crops through calculateBitmapRect when drawn.
 */
package com.alibaba.selrovel.photokit.graphics.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.utils.Exif;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.webp.libwebp;

import java.io.IOException;

public class ImageViewHolderController {
    private static transient IpChange $ipChange;
    public static final int COMMON_DISPLAY_MODE = 0;
    public static final int EXTENDED_DISPLAY_MODE = 3;
    public static final int ViewMidKey = 428016130;

    /**
     * Passed to ChatMsgImageDecoder as the size boundary; when null, decode returns a plain
     * BitmapDrawable instead of the cropping one.
     */
    public ChatMsgImageCalculator.SizeBoundary mBoundary;

    public static class SpecialBitmapDrawable extends BitmapDrawable {

        private static transient IpChange $ipChange;

        public SpecialBitmapDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }

        @Override
        public void draw(Canvas canvas) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "31224")) {
                ipChange.ipc$dispatch("31224", new Object[]{this, canvas});
            } else {
                // Falls back to default drawing when there is no live bitmap, since a recycled
                // bitmap cannot be drawn.
                if (getBitmap() == null || getBitmap().isRecycled()) {
                    super.draw(canvas);
                    return;
                }
                // center-crop the bitmap into the bounds
                Rect bounds = getBounds();
                canvas.drawBitmap(getBitmap(), ImageViewHolderController.calculateBitmapRect(getBitmap(), bounds.width(), bounds.height()), bounds, getPaint());
            }
        }
    }

    public ImageViewHolderController(ChatMsgImageCalculator.SizeBoundary mBoundary) {
        this.mBoundary = mBoundary;
    }

    /**
     * Returns the source rectangle of a center crop. The bitmap is scaled by the larger of the two
     * ratios so it covers width x height, and the overflow, converted back to bitmap pixels, is
     * split evenly on both sides. A 400x200 bitmap in a 100x100 area gives scale 0.5 and rect
     * (100, 0, 300, 200); a null bitmap returns the whole 0,0,width,height area.
     */
    public static Rect calculateBitmapRect(Bitmap bitmap, int width, int height) {
        IpChange ipChange = ImageViewHolderController.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31260")) {
            return (Rect) ipChange.ipc$dispatch("31260", new Object[]{bitmap, Integer.valueOf(width), Integer.valueOf(height)});
        }
        Rect rect = new Rect(0, 0, width, height);
        if (bitmap != null) {
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            rect.left = 0;
            rect.top = 0;
            rect.right = rect.left + imgWidth;
            rect.bottom = rect.top + imgHeight;
            float scale = Math.max(((float) width) / ((float) imgWidth), ((float) height) / ((float) imgHeight));
            int originScaledWidth = (int) (((float) imgWidth) * scale);
            int originScaledHeight = (int) (((float) imgHeight) * scale);
            if (originScaledWidth > width) {
                rect.left = ((int) (((float) (originScaledWidth - width)) / scale)) / 2;
                rect.right -= rect.left;
            }
            if (originScaledHeight > height) {
                rect.top = ((int) (((float) (originScaledHeight - height)) / scale)) / 2;
                rect.bottom -= rect.top;
            }
        }
        return rect;
    }

    public BitmapDrawable decode(ImageInputStream mIn, String uri, int orientation) {
        Bitmap rotatedBitmap;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31265")) {
            return (BitmapDrawable) ipChange.ipc$dispatch("31265", new Object[]{this, mIn, uri, Integer.valueOf(orientation)});
        } else if (mIn == null) {
            return null;
        } else {
            Bitmap bitmap = null;
            try {
                // Marking with the available byte count lets the later reset return to the start
                // after specialDecode has read through the stream.
                mIn.mark(mIn.available());
                bitmap = specialDecode(mIn);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Local files are read by ExifInterface from the path; other sources are rewound
                // and parsed from the stream. If either throws, the orientation passed in is used
                // unchanged.
                if (FileUtil.isLocalUrl(uri)) {
                    orientation = new ExifInterface(uri).getAttributeInt("Orientation", 0);
                } else {
                    mIn.reset();
                    orientation = Exif.getOrientation(mIn, mIn.available());
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // A failed rotation yields null, and decode then returns null.
            try {
                rotatedBitmap = ImageUtils.rotateBitmap(bitmap, orientation);
            } catch (Exception e3) {
                rotatedBitmap = null;
            }
            if (rotatedBitmap != null) {
                if (this.mBoundary == null) {
                    return new BitmapDrawable(Doraemon.getContext().getResources(), rotatedBitmap);
                }
                return new SpecialBitmapDrawable(Doraemon.getContext().getResources(), rotatedBitmap);
            }
            return null;
        }
    }

    public Bitmap specialDecode(ImageInputStream mIn) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31269")) {
            return (Bitmap) ipChange.ipc$dispatch("31269", new Object[]{this, mIn});
        }
        // WebP goes through libwebp only if the stream fits in a byte array and the native library
        // is loaded; otherwise, or when that decode returns null or fails, the stream falls
        // through to ChatMsgImageDecoder.
        if (ImageValidator.isWebp(mIn) && !mIn.isTooLarge2Bytes() && libwebp.testLibraryLoaded()) {
            try {
                Bitmap bitmapDecode = libwebp.WebPDecode(mIn.read2Bytes());
                if (bitmapDecode != null) {
                    int width = bitmapDecode.getWidth();
                    int height = bitmapDecode.getHeight();
                    // Sides of 3379 or more are scaled down by one common factor: 6758x2000 gives
                    // scale 2 and 3379x1000.
                    if (width >= 3379 || height >= 3379) {
                        float scale = Math.max(((float) width) / 3379.0f, ((float) height) / 3379.0f);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapDecode, (int) (((float) width) / scale), (int) (((float) height) / scale), false);
                        bitmapDecode.recycle();
                        bitmapDecode = scaledBitmap;
                    }
                    return bitmapDecode;
                }
            } catch (OutOfMemoryError e) {
                PKLog.e("photokit", "Out of memory！！！:" + e.getMessage());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // fall back to the regular decoder
        return ChatMsgImageDecoder.decode(mIn, this.mBoundary);
    }
}
