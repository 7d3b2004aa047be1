/*
 * Prepares chat images ahead of display and puts them into the shared image memory cache.
 * preDecodeChatBitmap takes an already decoded bitmap or, when that is null, a file path.
 * getResizeOptions turns the source size into a target using a boundary computed once at class
 * load, and the bitmap is scaled or decoded at that target. cacheBitmap then hands the result to
 * the main looper, where it is stored under the file path and cloned for the URL.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;

public class PreDecoder {

    private static transient /* synthetic */ IpChange $ipChange;

    private static final String                TAG = "PreDecoder";

    /**
     * Looked up once when the class initializes and shared by every cache call.
     */
    private static ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

    /**
     * Computed once from the application context at class load; later changes to that context are
     * not picked up.
     */
    private static ChatMsgImageCalculator.SizeBoundary sizeBoundary = ChatMsgImageCalculator
        .calculateSizeBound(Doraemon.getContext());

    private static void cacheBitmap(final Bitmap bitmap, final String url, final String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29902")) {
            ipChange.ipc$dispatch("29902", new Object[] { bitmap, url, filePath });
            return;
        }
        if (bitmap == null) {
            return;
        }
        // The cache work runs later on the main looper, so the bitmap must stay valid until then;
        // the parameters are final so the task can capture them.
        MainLooperHandler.instance().post(new Runnable() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "29891")) {
                    ipChange.ipc$dispatch("29891", new Object[] { this });
                    return;
                }
                PKLog.traceInfo(TAG, "fillImage2MemoryCache->" + PKLog.getDesensitizationUrl(url));
                // Fill and clone run in this order inside the same posted task, so the file-path
                // entry is filled before the clone call.
                imageMagician.fillImage2MemoryCache(bitmap, null, 0, filePath, 0);
                imageMagician.cloneBitmpaInCache(url, filePath, 0);
            }
        });
    }

    protected static ResizeOptions getResizeOptions(int resourceWidth, int resourceHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29908")) {
            return (ResizeOptions) ipChange
                .ipc$dispatch("29908", new Object[] { new Integer(resourceWidth),
                    new Integer(resourceHeight) });
        }
        if (resourceWidth <= 0 || resourceHeight <= 0) {
            return null;
        }

        // The calculator sees the full source size, but its answer is adopted only when its width
        // is smaller, so images are never enlarged: 4000x3000 with a suitable 800x600 becomes
        // 800x600, while 300x200 with a suitable 400x266 stays 300x200.
        ChatMsgImageCalculator.Size suitableSize = ChatMsgImageCalculator.calculateSuitableSize(
            sizeBoundary, new ChatMsgImageCalculator.Size(resourceWidth, resourceHeight));

        if (suitableSize.getWidth() < resourceWidth) {
            resourceWidth = suitableSize.getWidth();
            resourceHeight = suitableSize.getHeight();
        }
        return new ResizeOptions(resourceWidth, resourceHeight);
    }

    public static void preDecodeChatBitmap(String nativeUrl, String filePath, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29920")) {
            ipChange.ipc$dispatch("29920", new Object[] { nativeUrl, filePath, bitmap });
            return;
        }
        Bitmap newBitmap = null;
        if (bitmap != null) {
            try {
                int resourceWidth = bitmap.getWidth();
                int resourceHeight = bitmap.getHeight();
                ResizeOptions resizeOptions = getResizeOptions(resourceWidth, resourceHeight);
                // With no usable target, newBitmap is still null here, so cacheBitmap returns at
                // once and nothing is cached.
                if (resizeOptions == null || !resizeOptions.isAvailable()) {
                    cacheBitmap(newBitmap, nativeUrl, filePath);
                    return;
                }
                if (resourceWidth != resizeOptions.width
                    || resourceHeight != resizeOptions.height) {
                    // Scaling happens only when the target differs; if the factory returns a new
                    // bitmap, the caller's bitmap is released and must not be used after this
                    // call.
                    newBitmap = BitmapsFactory.createScaledBitmap(bitmap, resizeOptions.width,
                        resizeOptions.height, false);
                    if (newBitmap != bitmap) {
                        BitmapsFactory.releaseBitmap(bitmap);
                    }
                } else {
                    // At the same size the passed bitmap itself goes to the cache, without a copy.
                    newBitmap = bitmap;
                }
                if (newBitmap != null) {
                    PKLog.traceInfo(TAG,
                        "preDecodeChatBitmap from bitmap." + newBitmap.getWidth() + "x"
                                + newBitmap.getHeight());
                }
            } catch (Exception e) {
                // A failure while scaling is logged, and control falls through to the final
                // cacheBitmap with whatever newBitmap holds, possibly null.
                e.printStackTrace();
            }
        } else {
            try {
                BitmapsFactory.Options options = new BitmapsFactory.Options();
                // Only outWidth and outHeight are wanted from this first decode, and its return
                // value is ignored; the flag is cleared so the second decode yields pixels.
                options.inJustDecodeBounds = true;
                BitmapsFactory.decodeFile(filePath, options);
                options.inJustDecodeBounds = false;

                ResizeOptions resizeOptions = getResizeOptions(options.outWidth, options.outHeight);
                if (resizeOptions == null || !resizeOptions.isAvailable()) {
                    cacheBitmap(newBitmap, nativeUrl, filePath);
                    return;
                }
                // The second decode asks for the target size directly instead of decoding at full
                // size and scaling afterwards.
                options.inTargetWidth = resizeOptions.width;
                options.inTargetHeight = resizeOptions.height;
                newBitmap = BitmapsFactory.decodeFile(filePath, options);
                if (newBitmap != null) {
                    PKLog.traceInfo(TAG,
                        "preDecodeChatBitmap from file." + newBitmap.getWidth() + "x"
                                + newBitmap.getHeight());
                }
            } catch (IOException e) {
                // Only IOException is caught on this path; other exceptions leave the method
                // without caching.
                e.printStackTrace();
            }
        }
        cacheBitmap(newBitmap, nativeUrl, filePath);
    }

}
