/*
 * Base decoder for older platforms: it builds BitmapFactory.Options with inPurgeable and
 * inInputShareable set and leaves the actual byte and stream decoding to subclasses through
 * decodeBytes and decodeStream. The byte path tries a purgeable decode pinned through the native
 * Bitmaps library, then non-purgeable decodes, then libwebp for WebP input. The stream path first
 * tries JPEG transcoding (rotate and scale) into a pooled buffer, then reads streams under 3 MB
 * into an array and reuses the byte path, and last decodes the stream directly, rewinding to a
 * mark between attempts.
 */
package com.alibaba.selrovel.photokit.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.Nullable;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.image.utils.JfifUtil;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.imageformat.ImageFormat;
import com.alibaba.selrovel.photokit.nativecode.Bitmaps;
import com.alibaba.selrovel.photokit.nativecode.JpegTranscoder;
import com.alibaba.selrovel.photokit.utils.BufferInputStream;
import com.alibaba.selrovel.photokit.utils.DownsampleUtil;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.TriState;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.webp.libwebp;

import java.io.IOException;
import java.io.InputStream;

public abstract class DalvikPurgeableDecoder extends PlatformDecoder {
    private static transient IpChange $ipChange;

    private static final String tag = "DalvikPurgeableDecoder";

    /**
     * Package-private, so only subclasses in this package can be instantiated.
     */
    DalvikPurgeableDecoder() {}

    /**
     * 构建 purgeable 解码参数
     */
    private static BitmapFactory.Options createPurgeableOptions(
            int sampleSize,
            Bitmap.Config bitmapConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40809")) {
            return (BitmapFactory.Options) change.ipc$dispatch("40809",
                    new Object[]{sampleSize, bitmapConfig});
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = bitmapConfig;
        // inPurgeable with inInputShareable lets the platform drop pixel memory and re-decode
        // later from the retained input.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = sampleSize;
        // inMutable exists only from API 11, hence the guard.
        if (Build.VERSION.SDK_INT >= 11) {
            options.inMutable = true;
        }

        return options;
    }

    private int getStreamSize(InputStream inputStream) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40827")) {
            return (Integer) change.ipc$dispatch("40827", new Object[]{this, inputStream});
        }

        // Only ImageInputStream and BufferInputStream expose a size; any other stream yields
        // UNKNOWN_SIZE, which makes the stream path skip its byte-array attempt.
        int size = UNKNOWN_SIZE;
        if (inputStream instanceof ImageInputStream) {
            size = ((ImageInputStream) inputStream).length();
        } else if (inputStream instanceof BufferInputStream) {
            size = (int) ((BufferInputStream) inputStream).size();
        }

        return size;
    }

    @Nullable
    private Bitmap decodeBytesPurgeable(
            byte[] byteArray,
            int length,
            final BitmapFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40715")) {
            return (Bitmap) change.ipc$dispatch("40715", new Object[]{this, byteArray, length, options});
        }
        Bitmap bitmap = null;
        try {
            // The pinned purgeable attempt runs only when the native Bitmaps library loaded;
            // otherwise the non-purgeable retries below run directly.
            if (Bitmaps.isSOLoadSucess()) {
                bitmap = decodeBytes(byteArray, length, options);
                bitmap = pinBitmap(bitmap);
            } else {
                PKLog.traceInfo(tag, "Bitmaps so load fail");
            }
            /* 解码失败时，关闭 purgeable 后重试 */
            if (bitmap == null) {
                // The options object is changed in place, so every later attempt in this call,
                // including the direct BitmapFactory decode, runs non-purgeable.
                options.inPurgeable = false;
                bitmap = decodeBytes(byteArray, length, options);
            }

            if (bitmap == null) {
                // Last attempt bypasses the subclass hook and decodes directly; a non-positive
                // length means the whole array. Any exception in this chain is logged and the
                // bitmap reached so far, possibly null, is returned.
                bitmap = BitmapFactory.decodeByteArray(
                        byteArray,
                        0,
                        length > 0 ? length : byteArray.length,
                        options);
            }
        } catch (Exception e) {
            PKLog.traceInfo(tag, "decodeFromEncodedBytes err:%s", e.getMessage());
            e.printStackTrace();
        }

        return bitmap;
    }

    @Nullable
    private Bitmap decodeStreamPurgeable(
            InputStream inputStream,
            final BitmapFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40777")) {
            return (Bitmap) change.ipc$dispatch("40777", new Object[]{this, inputStream, options});
        }
        Bitmap bitmap = null;
        try {
            // The Integer.MAX_VALUE mark lets each retry reset() to the start of the data; on a
            // stream without mark support, reset() may throw, which the catch below turns into a
            // null result.
            if (inputStream.markSupported()) {
                inputStream.mark(Integer.MAX_VALUE);
            }
            if (Bitmaps.isSOLoadSucess()) {
                bitmap = decodeStream(inputStream, options);
                bitmap = pinBitmap(bitmap);
            } else {
                PKLog.traceInfo(tag, "Bitmaps so load fail");
            }

            /* 解码失败时，关闭 purgeable 后重试 */
            if (bitmap == null) {
                inputStream.reset();
                options.inPurgeable = false;
                bitmap = decodeStream(inputStream, options);
            }

            if (bitmap == null) {
                inputStream.reset();
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (Exception e) {
            PKLog.traceInfo(tag, "decodeFromEncodedStream err:%s", e.getMessage());
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 将 jpeg 流转码（旋转、缩放）到池化缓冲区，失败时返回 null
     */
    private static PooledByteBuffer transcodeToByteBuffer(
            InputStream inputStream,
            final BitmapsFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40794")) {
            return (PooledByteBuffer) change.ipc$dispatch("40794", new Object[]{inputStream, options});
        }

        PooledByteBufferOutputStream bufferOutputStream = PoolFactory.getInstance()
                .getPooledByteBufferFactory().newOutputStream();
        PooledByteBuffer pooledByteBuffer = null;
        try {
            // The transcoder gets this scale numerator from DownsampleUtil and a rotation angle
            // derived from options.outOrientation via JfifUtil.
            int numerator = (int) DownsampleUtil.getScaleNumerator(options);

            JpegTranscoder.transcodeJpeg(
                    inputStream,
                    bufferOutputStream,
                    JfifUtil.getAutoRotateAngleFromOrientation(options.outOrientation),
                    numerator,
                    100);
            pooledByteBuffer = bufferOutputStream.toByteBuffer();
            return pooledByteBuffer;
        } catch (Throwable e) {
            PKLog.traceInfo(tag,
                    "transcodeJpeg err %s: %s",
                    e.getMessage(), PKLog.getDesensitizationUrl(options.inUrl));
            e.printStackTrace();
            return null;
        } finally {
            // The output stream is closed after toByteBuffer; the returned PooledByteBuffer is
            // closed by the caller in its own finally block.
            bufferOutputStream.close();
        }
    }

    /**
     * Returned by getStreamSize when the stream type gives no length.
     */
    protected static final int UNKNOWN_SIZE = -1;

    /**
     * Subclass hooks: length follows the same non-positive-means-whole-array rule, and the options
     * passed in may have had inPurgeable switched off by an earlier attempt.
     */
    abstract Bitmap decodeBytes(byte[] bytes, int length, final BitmapFactory.Options options);
    abstract Bitmap decodeStream(InputStream inputStream, final BitmapFactory.Options options);


    @Override
    public Bitmap decodeFromEncodedImage(byte[] bytes, int length, final BitmapsFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40734")) {
            return (Bitmap) change.ipc$dispatch("40734", new Object[]{this, bytes, length, options});
        }
        BitmapFactory.Options purgeOptions =
                DalvikPurgeableDecoder.createPurgeableOptions(
                        DownsampleUtil.determineSampleSize(options),
                        options.inPreferredConfig);
        Bitmap bitmap = decodeBytesPurgeable(bytes, length, purgeOptions);
        // WebP fallback runs only when every BitmapFactory attempt returned null, the caller's
        // format is WebP and libwebp reports its library loaded; it decodes the whole array,
        // ignoring length.
        if (bitmap == null && ImageFormat.isWebp(options.outImageFormat)
                && libwebp.testLibraryLoaded()) {
            bitmap = libwebp.WebPDecodeARGB(bytes);
        }
        return bitmap;
    }

    /**
     * Rewinds to the mark only when marks are supported; an IOException is logged and swallowed,
     * so the caller continues from the stream's current position.
     */
    private static void resetStream(InputStream inputStream) {
        if (inputStream.markSupported()) {
            try {
                inputStream.reset();
            } catch (IOException e) {
                PKLog.traceInfo(tag, "reset err:%s", e.getMessage());
            }
        }
    }

    /**
     * Pins the bitmap through the native Bitmaps library; if that throws, the bitmap is recycled
     * and null returned, which sends decodeBytesPurgeable and decodeStreamPurgeable to their
     * non-purgeable fallbacks.
     */
    public Bitmap pinBitmap(Bitmap bitmap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40836")) {
            return (Bitmap) change.ipc$dispatch("40836", new Object[]{this, bitmap});
        }

        try {
            Bitmaps.pinBitmap(bitmap);
        } catch (Exception e) {
            bitmap.recycle();
            PKLog.traceInfo(tag, "pin err:%s", e.getMessage());
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public Bitmap decodeFromEncodedImage(InputStream input, final BitmapsFactory.Options options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40751")) {
            return (Bitmap) change.ipc$dispatch("40751", new Object[]{this, input, options});
        }

        Bitmap bitmap = null;
        // resetStream returns to this mark before the byte-array and direct-stream attempts.
        if (input.markSupported()) {
            input.mark(Integer.MAX_VALUE);
        }
        // Only TriState.YES transcodes; any other value goes straight to the byte-array attempt.
        TriState shouldTranscode = DownsampleUtil.shouldTransformJpeg(options);
        /* 转码 */
        if (TriState.YES == shouldTranscode) {
            PooledByteBuffer pooledByteBuffer = null;
            byte[] byteArray = null;
            try {
                pooledByteBuffer = DalvikPurgeableDecoder.transcodeToByteBuffer(input, options);
                // A null buffer from a failed transcode makes size() throw here, which the
                // Throwable catch logs before the later fallbacks run.
                byteArray = ByteArrayPool.getBuf(pooledByteBuffer.size());
                pooledByteBuffer.read(0, byteArray, 0, pooledByteBuffer.size());
                // The transcoded data is already scaled, so it is decoded at sample size 1 rather
                // than downsampled again.
                BitmapFactory.Options purgeOptions =
                        DalvikPurgeableDecoder.createPurgeableOptions(1, options.inPreferredConfig);
                bitmap = decodeBytesPurgeable(byteArray, pooledByteBuffer.size(), purgeOptions);
            } catch (Throwable e) {
                PKLog.traceInfo(tag,
                        "decode encode jpg err %s: %s",
                        e.getMessage(), PKLog.getDesensitizationUrl(options.inUrl));
                e.printStackTrace();
            } finally {
                ByteArrayPool.returnBuf(byteArray);
                if (pooledByteBuffer != null) {
                    pooledByteBuffer.close();
                }
            }
        }

        if (bitmap == null) {
            /* 3 M 限制 */
            resetStream(input);
            int length = getStreamSize(input);
            // Only a known size below 3 * 1024 * 1024 = 3,145,728 bytes is read into a pooled
            // array; e.g. a 2,000,000-byte stream qualifies, while 4,000,000 bytes or UNKNOWN_SIZE
            // falls through to the direct stream decode.
            if (length != UNKNOWN_SIZE && length < (3 * 1024 * 1024)) {
                byte[] byteArray = null;
                try {
                    byteArray = ByteArrayPool.getBuf(length);
                    input.read(byteArray, 0, length);
                    // The byte overload already tries the WebP fallback itself; the check below
                    // repeats it on the same array.
                    bitmap = this.decodeFromEncodedImage(byteArray, length, options);
                    if (bitmap == null && ImageFormat.isWebp(options.outImageFormat)
                            && libwebp.testLibraryLoaded()) {
                        bitmap = libwebp.WebPDecodeARGB(byteArray);
                    }
                } catch (Throwable e) {
                    PKLog.traceInfo(tag,
                            "decode encode png bytes err %s: %s",
                            e.getMessage(), PKLog.getDesensitizationUrl(options.inUrl));
                    e.printStackTrace();
                } finally {
                    ByteArrayPool.returnBuf(byteArray);
                }
            }
        }

        /* 以上均失败时，直接按流解码 */
        if (bitmap == null) {
            // Final attempt decodes the stream itself with the computed sample size, after
            // rewinding to the mark.
            BitmapFactory.Options purgeOptions =
                    DalvikPurgeableDecoder.createPurgeableOptions(
                            DownsampleUtil.determineSampleSize(options),
                            options.inPreferredConfig);
            resetStream(input);
            bitmap = decodeStreamPurgeable(input, purgeOptions);
        }
        return bitmap;
    }
}
