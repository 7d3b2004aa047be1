/*
 * Decodes a chat message image from a stream, sized for a ChatMsgImageCalculator.SizeBoundary.
 * decode first reads only the bounds and uses the calculator to pick a target size. It then
 * derives an inSampleSize through computeSampleSize and calculateRawSampleSize, so the full decode
 * is already near the target. scaleAndCrop scales that result to the calculator's suitable size
 * and center-crops it to the size cutImage returns. The stream is rewound with reset before each
 * decode, so it must be able to return to the start of the image.
 */
package com.alibaba.selrovel.photokit.graphics.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.utils.PngUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.InputStream;

public class ChatMsgImageDecoder {

    private static transient IpChange $ipChange;

    /**
     * Scales to the suitable size, then crops the centered region: a suitable 600x900 with a cut
     * size of 600x800 crops from x 0, y 50. The input and the intermediate bitmap are recycled
     * whenever a new bitmap replaces them, so callers must not use map afterwards.
     */
    private static Bitmap scaleAndCrop(Bitmap map, ChatMsgImageCalculator.SizeBoundary boundary) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30890")) {
            return (Bitmap) ipChange.ipc$dispatch("30890", new Object[]{map, boundary});
        } else if (map != null) {
            ChatMsgImageCalculator.Size suitableSize = ChatMsgImageCalculator.calculateSuitableSize(boundary, new ChatMsgImageCalculator.Size(map.getWidth(), map.getHeight()));
            ChatMsgImageCalculator.Size size = ChatMsgImageCalculator.cutImage(boundary.getMaxSize(), suitableSize);
            if (suitableSize != null) {
                Bitmap scaledSrc = Bitmap.createScaledBitmap(map, suitableSize.getWidth(), suitableSize.getHeight(), false);
                if (map != scaledSrc) {
                    map.recycle();
                }
                map = Bitmap.createBitmap(scaledSrc, (suitableSize.getWidth() - size.getWidth()) / 2, (suitableSize.getHeight() - size.getHeight()) / 2, size.getWidth(), size.getHeight());
                if (scaledSrc != map) {
                    scaledSrc.recycle();
                }
            }
            return map;
        } else {
            return null;
        }
    }

    /**
     * From outWidth and outHeight, lowerBound is the smallest factor that fits maxNumOfPixels and
     * upperBound the largest that keeps both sides at least minSideLength; -1 disables either
     * limit. For 4000x3000 with 750 and 750000, lowerBound is ceil(sqrt(16)) = 4 and upperBound
     * min(5, 4) = 4; crossed bounds return lowerBound.
     */
    private static int calculateRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30899")) {
            return ((Integer) ipChange.ipc$dispatch("30899", new Object[]{options, Integer.valueOf(minSideLength), Integer.valueOf(maxNumOfPixels)})).intValue();
        }
        double w = (double) options.outWidth;
        double h = (double) options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt((w * h) / ((double) maxNumOfPixels)));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / ((double) minSideLength)), Math.floor(h / ((double) minSideLength)));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }
        return minSideLength == -1 ? lowerBound : upperBound;
    }

    /**
     * Rounds the raw factor up to a power of two while it is at most 8 (5 becomes 8), and to a
     * multiple of 8 above that (9 becomes 16).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30984")) {
            return ((Integer) ipChange.ipc$dispatch("30984", new Object[]{options, Integer.valueOf(minSideLength), Integer.valueOf(maxNumOfPixels)})).intValue();
        }
        int initialSize = calculateRawSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize > 8) {
            return ((initialSize + 7) / 8) * 8;
        }
        int roundedSize = 1;
        while (roundedSize < initialSize) {
            roundedSize <<= 1;
        }
        return roundedSize;
    }

    public static Bitmap decode(InputStream is, ChatMsgImageCalculator.SizeBoundary boundary) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30998")) {
            return (Bitmap) ipChange.ipc$dispatch("30998", new Object[]{is, boundary});
        }
        Bitmap original = null;
        try {
            // A false answer from PngUtil.is9patchSafety rejects the stream before any decode.
            if (!PngUtil.is9patchSafety(is)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // First pass fills only the dimensions into options.
            options.inJustDecodeBounds = true;
            is.reset();
            BitmapFactory.decodeStream(is, null, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (width > 0 && height > 0) {
                ChatMsgImageCalculator.Size size = ChatMsgImageCalculator.calculateSuitableSize(boundary, new ChatMsgImageCalculator.Size(width, height));
                // The calculator's size replaces the source size only when it is narrower, so an
                // image within the boundary gets sample size 1: 400x300 gives min(1, 1) = 1.
                if (size.getWidth() < width) {
                    width = size.getWidth();
                    height = size.getHeight();
                }
                int minSideLength = Math.min(width, height);
                options.inJustDecodeBounds = false;
                options.inSampleSize = computeSampleSize(options, minSideLength, width * height);
                is.reset();
                original = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return scaleAndCrop(original, boundary);
    }
}
