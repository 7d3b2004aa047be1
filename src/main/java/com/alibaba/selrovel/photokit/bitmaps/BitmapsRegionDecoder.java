/*
 * Wraps the platform BitmapRegionDecoder so that pieces of a large encoded image can be decoded on
 * demand. A caller gets an instance through newInstance, reads getWidth and getHeight to plan
 * rectangles, then calls decodeRegion for each one. Every decode rewrites the supplied options, so
 * dither, config, purgeable and mutable values set by the caller are overwritten. The same object
 * also serves as the releaser that recycles the bitmaps it produced. recycle frees the underlying
 * decoder, after which no further decoding should be attempted.
 */
package com.alibaba.selrovel.photokit.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.memory.references.ResourceReleaser;
import com.alibaba.doraemon.image.utils.Throwables;
import com.alibaba.selrovel.photokit.PhotoFeatureManager;
import com.alibaba.selrovel.photokit.nativecode.Bitmaps;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.concurrent.GuardedBy;

public class BitmapsRegionDecoder implements ResourceReleaser<Bitmap>{

    /**
     * When AndroidInstantRuntime.support reports a replacement for a method id, each method
     * forwards its arguments to this dispatcher and returns its result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;


    /**
     * Opens the decoder over the whole stream with isShareable set to false; an IOException from
     * the platform propagates out through newInstance.
     */
    private BitmapsRegionDecoder(InputStream input) throws IOException {
        if (regionDecoder == null) {
            regionDecoder = BitmapRegionDecoder.newInstance(input, false);
        }
    }

    /**
     * Mutates the options in place: RGB_565 is used unless the feature flag asks for ARGB_8888,
     * and any failure while reading the flag is logged and falls back to RGB_565, so a failing
     * feature lookup never stops decoding.
     */
    private void configureOptions(BitmapFactory.Options options) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3596")) {
            ipChange.ipc$dispatch("3596", new Object[]{this, options});
            return;
        }
        options.inDither = true;
        try {
            if (PhotoFeatureManager.getInstance().getPhotoFeature().isRegionDecoderArgb8888()) {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
        } catch (Throwable e) {
            PKLog.traceInfo("photokit", "isRegionDecoderArgb8888 error=" + e.getMessage());
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        options.inPurgeable = true;
        // inMutable only exists from API 11, so older devices leave it untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }
    }

    public static BitmapsRegionDecoder newInstance(InputStream input) throws IOException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4018")) {
            return (BitmapsRegionDecoder) ipChange.ipc$dispatch("4018", new Object[]{input});
        }
        return new BitmapsRegionDecoder(input);
    }

    public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3685")) {
            return (Bitmap) ipChange.ipc$dispatch("3685", new Object[]{this, rect, options});
        }
        return decodeRegionForDalvik(rect, options);
    }

    public Bitmap decodeRegionForDalvik(Rect rect, BitmapFactory.Options options) {
        Bitmap bitmap;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3724")) {
            return (Bitmap) ipChange.ipc$dispatch("3724", new Object[]{this, rect, options});
        }
        // Options are configured before every decode, so reusing one options object across calls
        // yields identical settings each time.
        configureOptions(options);
        try {
            bitmap = regionDecoder.decodeRegion(rect, options);
        } catch (OutOfMemoryError e) {
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).clearMemoryCache(0L);
            // After the first OutOfMemoryError, the shared image memory cache is fully cleared and
            // the decode is retried once; a second OutOfMemoryError is not caught and reaches the
            // caller.
            bitmap = regionDecoder.decodeRegion(rect, options);
        }
        // Below Lollipop the result is pinned through the native Bitmaps helper; if pinning fails,
        // the bitmap is recycled before the exception is rethrown through Throwables.propagate, so
        // the caller never receives a half-prepared bitmap.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && bitmap != null) {
            try {
                Bitmaps.pinBitmap(bitmap);
            } catch (Exception e2) {
                Log.e("photokit", "pinBitmap fail " + e2.getMessage());
                bitmap.recycle();
                throw Throwables.propagate(e2);
            }
        }
        return bitmap;
    }

    /**
     * Height of the full source image, not of any decoded region.
     */
    public int getHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3901")) {
            return ((Integer) ipChange.ipc$dispatch("3901", new Object[]{this})).intValue();
        }
        return regionDecoder.getHeight();
    }

    /**
     * Width of the full source image, useful with getHeight for computing region rectangles.
     */
    public int getWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3915")) {
            return ((Integer) ipChange.ipc$dispatch("3915", new Object[]{this})).intValue();
        }
        return regionDecoder.getWidth();
    }

    public boolean isRecycled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3966")) {
            return ((Boolean) ipChange.ipc$dispatch("3966", new Object[]{this})).booleanValue();
        }
        return regionDecoder.isRecycled();
    }

    /**
     * Frees the native decoder; bitmaps already decoded are handled separately through release.
     */
    public void recycle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4081")) {
            ipChange.ipc$dispatch("4081", new Object[]{this});
            return;
        }
        regionDecoder.recycle();
    }

    /**
     * Lets reference holders recycle region bitmaps when they are dropped; a null bitmap is
     * ignored.
     */
    @Override // com.alibaba.doraemon.image.memory.references.ResourceReleaser
    public void release(Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4142")) {
            ipChange.ipc$dispatch("4142", new Object[]{this, bitmap});
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }
    /**
     * The single platform decoder created in the constructor and used by every call on this
     * object.
     */
    @GuardedBy("this")
    private BitmapRegionDecoder regionDecoder;



}
