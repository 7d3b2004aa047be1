/*
 * Decodes encoded images from a byte array or an InputStream into mutable Bitmaps with the
 * framework BitmapFactory, then rotates the result by the orientation in the caller's options.
 * Both public entry points build BitmapFactory.Options from the caller's BitmapsFactory.Options
 * and call a private decode helper that lends a pooled 16 KB scratch buffer as inTempStorage. When
 * the requested config is not ARGB_8888, each entry point retries once with ARGB_8888 after a
 * RuntimeException. No per-call state is kept on the instance.
 */
package com.alibaba.selrovel.photokit.platform;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.utils.DownsampleUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.InputStream;

import javax.annotation.concurrent.ThreadSafe;

/**
 * TargetApi marks API 21 (LOLLIPOP) for lint only; the class makes no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@ThreadSafe
public class ArtDecoder extends PlatformDecoder {
    /**
     * Every method here checks this field first: when AndroidInstantRuntime reports support for
     * the method's id, the arguments go to ipc$dispatch and its result is returned without running
     * the body below.
     */
    private static transient IpChange $ipChange;

    private static final String logTag = "ArtDecoder";

    /**
     * 执行解码
     */
    private Bitmap decodeBytes(byte[] bytes, int size, final BitmapFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40669")) {
            return (Bitmap) change.ipc$dispatch("40669", new Object[]{this, bytes, size, options});
        }
        // 16 * 1024 = 16384 bytes are borrowed from ByteArrayPool as BitmapFactory scratch
        // storage; the finally block returns the buffer whether decoding succeeds or throws.
        byte[] byteTemp = ByteArrayPool.getBuf(16 * 1024);
        try {
            options.inTempStorage = byteTemp;
            // A positive size is clamped to the array, e.g. size 5000 with a 4096-byte array
            // decodes 4096 bytes; zero or a negative size decodes the whole array.
            int length = size > 0 ? Math.min(size, bytes.length) : bytes.length;
            return BitmapFactory.decodeByteArray(bytes, 0, length, options);
        } catch (RuntimeException e) {
            throw e;
        } finally {
            ByteArrayPool.returnBuf(byteTemp);
        }
    }

    /**
     * 执行解码
     */
    private Bitmap decodeStream(InputStream input, final BitmapFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40683")) {
            return (Bitmap) change.ipc$dispatch("40683", new Object[]{this, input, options});
        }
        byte[] streamTemp = ByteArrayPool.getBuf(16 * 1024);
        try {
            options.inTempStorage = streamTemp;
            Bitmap result = BitmapFactory.decodeStream(input, null, options);
            return result;
        } catch (RuntimeException e) {
            throw e;
        } finally {
            ByteArrayPool.returnBuf(streamTemp);
        }
    }

    private static BitmapFactory.Options buildDecodeOptions(final BitmapsFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40691")) {
            return (BitmapFactory.Options) change.ipc$dispatch("40691", new Object[]{options});
        }
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // Sample size is computed by DownsampleUtil from the caller's options; BitmapFactory
        // decodes values of 1 or less at full size.
        decodeOptions.inSampleSize = DownsampleUtil.determineSampleSize(options);
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inDither = true;
        decodeOptions.inPreferredConfig = options.inPreferredConfig;
        // inMutable requests a modifiable Bitmap rather than an immutable one.
        decodeOptions.inMutable = true;

        return decodeOptions;
    }

    @Override
    public Bitmap decodeFromEncodedImage(byte[] bytes, int length, final BitmapsFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40646")) {
            return (Bitmap) change.ipc$dispatch("40646", new Object[]{this, bytes, length, options});
        }
        Bitmap bitmap = null;
        if (bytes == null) {
            return bitmap;
        }
        BitmapFactory.Options decodeOptions = ArtDecoder.buildDecodeOptions(options);
        // Only inSampleSize reflects the request here; outWidth and outHeight have not been filled
        // by any decode yet.
        PKLog.traceInfo(logTag,
                "options inSampleSize= %s outWidth= %s outHeight= %s", String.valueOf(decodeOptions.inSampleSize), String.valueOf(decodeOptions.outWidth), String.valueOf(decodeOptions.outHeight));

        /* 出现拒绝后，采样率满足，处理容错 */
        boolean retryRgb565TryRgb8888 = false;
        // The fallback is armed for any config other than ARGB_8888, for example RGB_565; when
        // ARGB_8888 was already requested, a failure is logged and null goes on to rotateBitmap.
        if (decodeOptions.inPreferredConfig != Bitmap.Config.ARGB_8888) {
            retryRgb565TryRgb8888 = true;
        }

        try {
            bitmap = decodeBytes(bytes, length, decodeOptions);
        } catch (RuntimeException e) {
            if (retryRgb565TryRgb8888) {

                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The retry has no try of its own, so a second RuntimeException reaches the caller
                // instead of being logged.
                bitmap = decodeBytes(bytes, length, decodeOptions);
            } else {
                e.printStackTrace();
                PKLog.traceInfo(logTag, "decodeImageFromBytes %s", e.getMessage());
            }
        }
        // rotateBitmap receives null when decoding failed; the angle source is
        // options.outOrientation from the caller.
        return ImageUtils.rotateBitmap(bitmap, options.outOrientation);
    }

    @Override
    public Bitmap decodeFromEncodedImage(InputStream input, final BitmapsFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40658")) {
            return (Bitmap) change.ipc$dispatch("40658", new Object[]{this, input, options});
        }
        Bitmap bitmap = null;

        if (input == null) {
            return bitmap;
        }

        // Same steps as the byte overload: identical options, the one-time ARGB_8888 fallback, and
        // rotation at the end.
        BitmapFactory.Options decodeOptions = ArtDecoder.buildDecodeOptions(options);

        /* 出现拒绝后，采样率满足，处理容错 */
        boolean retryRgb565TryRgb8888 = false;
        if (decodeOptions.inPreferredConfig != Bitmap.Config.ARGB_8888) {
            retryRgb565TryRgb8888 = true;
        }

        try {
            bitmap = decodeStream(input, decodeOptions);
        } catch (RuntimeException e) {
            if (retryRgb565TryRgb8888) {
                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = decodeStream(input, decodeOptions);
            } else {
                e.printStackTrace();
                PKLog.traceInfo(logTag, "decodeImageFromStream %s", e.getMessage());
            }
        }
        return ImageUtils.rotateBitmap(bitmap, options.outOrientation);
    }
}
