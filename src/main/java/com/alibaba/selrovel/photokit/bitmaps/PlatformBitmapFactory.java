/*
 * Chooses and caches one bitmap factory suited to the running Android version, and offers shared
 * helpers built on the abstract createBitmap(width, height, config). getInstance picks the
 * subclass on its first call: API 21 and up, API 11 to 20 using an empty-JPEG generator with the
 * platform decoder, or the oldest path otherwise. createScaledBitmap scales with the framework and
 * then copies the result into a bitmap made by the chosen factory. The returned bitmap therefore
 * normally comes from the same allocation path as createBitmap.
 */
package com.alibaba.selrovel.photokit.bitmaps;

import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.selrovel.photokit.nativecode.Bitmaps;
import com.alibaba.selrovel.photokit.platform.PlatformDecoder;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class PlatformBitmapFactory {
    private static transient IpChange $ipChange;
    /**
     * Set lazily by getInstance and then reused for every later call.
     */
    private static PlatformBitmapFactory instance;

    public static PlatformBitmapFactory getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5784")) {
            return (PlatformBitmapFactory) ipChange.ipc$dispatch("5784", new Object[0]);
        }
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                instance = new ArtBitmapFactory();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                instance = new HoneycombBitmapFactory(new EmptyJpegGenerator(PoolFactory.getInstance().getPooledByteBufferFactory()), PlatformDecoder.getInstance());
            } else {
                instance = new GingerbreadBitmapFactory();
            }
        }
        return instance;
    }

    /**
     * Uses the shared default config from the native Bitmaps helper.
     */
    public Bitmap createBitmap(int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5605")) {
            return (Bitmap) ipChange.ipc$dispatch("5605", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
        }
        return createBitmap(width, height, Bitmaps.BITMAP_CONFIG);
    }

    public Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5640")) {
            return (Bitmap) ipChange.ipc$dispatch("5640", new Object[]{this, src, Integer.valueOf(dstWidth), Integer.valueOf(dstHeight), Boolean.valueOf(filter)});
        }
        // The framework produces the scaled pixels first; a null result here is logged and
        // returned as null.
        Bitmap bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        if (bitmap == null) {
            PKLog.traceInfo("PlatformBitmapFactory", "createScaledBitmap fail");
            return null;
        }
        // Keeps the source's config when it has one, because getConfig can return null; in that
        // case the default config is used.
        Bitmap.Config config = src.getConfig() == null ? Bitmaps.BITMAP_CONFIG : src.getConfig();
        Bitmap bitmap2 = createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        // If the factory cannot allocate, the framework-scaled bitmap is returned as is rather
        // than failing.
        if (bitmap2 == null) {
            return bitmap;
        }
        // Copies the framework-scaled pixels into the factory-allocated bitmap, which has the same
        // width and height.
        Bitmaps.copyBitmap(bitmap2, bitmap);
        return bitmap2;
    }

    public abstract Bitmap createBitmap(int i, int i2, Bitmap.Config config);

    /**
     * Recycles the bitmap; null is ignored.
     */
    public void releaseBitmap(Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5807")) {
            ipChange.ipc$dispatch("5807", new Object[]{this, bitmap});
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
