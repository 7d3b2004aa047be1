/*
 * Decodes images from files and streams, and creates, scales and releases bitmaps through the
 * platform-selected factory and decoder. decodeFile opens a stream and hands it to decodeStream.
 * decodeStream reads format, orientation and size through readImageMetaData, defaults the target
 * size to the image size and delegates to the platform decoder. Options carries settings in and
 * metadata out. Failures in creation, scaling and file decoding are logged and turn into null.
 */
package com.alibaba.selrovel.photokit.bitmaps;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.selrovel.photokit.imageformat.ImageFormat;
import com.alibaba.selrovel.photokit.imageformat.ImageFormatChecker;
import com.alibaba.selrovel.photokit.nativecode.Bitmaps;
import com.alibaba.selrovel.photokit.platform.PlatformDecoder;
import com.alibaba.selrovel.photokit.utils.BufferInputStream;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.google.webp.libwebp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 兼容低版本的SDK
 */
public class BitmapsFactory {
    private static final String TAG= BitmapsFactory.class.getSimpleName();

    /**
     * Both are chosen once at class load and shared by every static method.
     */
    private final static PlatformDecoder decoder = PlatformDecoder.getInstance();
    private final static PlatformBitmapFactory platformBitmapFactory = PlatformBitmapFactory.getInstance();

    /**
     * Starts with Bitmaps.BITMAP_CONFIG as the preferred config. readImageMetaData fills
     * outImageFormat, outOrientation, outWidth and outHeight.
     */
    public static class Options extends BitmapFactory.Options {
        public Options() {
            inPreferredConfig = Bitmaps.BITMAP_CONFIG;
        }
        public ImageFormat outImageFormat;
        public int outOrientation;

        /** 目标解码尺寸, 未设置时在decodeStream中使用原图尺寸 */
        public int inTargetWidth;
        public int inTargetHeight;

        /**
         * Used only in log messages, passed through PKLog.getDesensitizationUrl. decodeFile sets
         * it to the path when it creates the options itself.
         */
        public String inUrl;
    }

    @SuppressLint("NewApi")
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            // A null config falls back to the same default the Options constructor uses.
            if (null == config) {
                config = Bitmaps.BITMAP_CONFIG;
            }
            bitmap = platformBitmapFactory.createBitmap(width, height, config);
        } catch (Exception e) {
            // Any exception leaves bitmap null, so callers must check the result.
            PKLog.traceInfo(TAG, "createBitmap err: %s", e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, boolean filter) {
        Bitmap result = null;
        try {
            result = platformBitmapFactory.createScaledBitmap(bitmap, dstWidth, dstHeight, filter);
        } catch (Exception e) {
            PKLog.traceInfo(TAG, "createScaledBitmap err: %s", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取图片meta信息: 长宽，图片格式，旋转角度
     */
    private static void readImageMetaData(InputStream inputStream, Options options) throws IOException {
        options.outImageFormat = ImageFormatChecker.getImageFormat(inputStream);
        options.outOrientation = ImageUtils.getOrientation(inputStream);

        Pair<Integer, Integer> dimensionPair = null;
        try {
            // The unlimited read limit lets the reset in finally rewind past everything
            // decodeDimensions consumed, so later readers start from the marked position.
            if (inputStream.markSupported()) {
                inputStream.mark(Integer.MAX_VALUE);
            }
            // try to decode width/height with common decoder
            dimensionPair = BitmapUtil.decodeDimensions(inputStream);
            // A null pair leaves outWidth and outHeight untouched, which lets the WEBP fallback
            // below run.
            if (dimensionPair != null) {
                options.outWidth = dimensionPair.first;
                options.outHeight = dimensionPair.second;
            }
        } catch (Exception e) {
            PKLog.traceInfo(TAG, "obtainImageMetaData err %s: %s", e.getMessage(), PKLog.getDesensitizationUrl(options.inUrl));
            e.printStackTrace();
        } finally {
            if (inputStream.markSupported()) {
                inputStream.reset();
            }
        }
        // WEBP 需要使用额外将方式获取
        if (null == dimensionPair && ImageFormat.isWebp(options.outImageFormat) && libwebp.testLibraryLoaded()) {
            dimensionPair = ImageUtils.decodeWebpDimensions(inputStream);
            if (null != dimensionPair) {
                options.outWidth = dimensionPair.first;
                options.outHeight = dimensionPair.second;
            } else {
                PKLog.traceInfo(TAG, "decodeWebpDimensions fail");
            }
        }
    }

    /**
     * 从文件路径解码图片
     */
    public static Bitmap decodeFile(String pathName, Options opts) throws IOException {
        if (TextUtils.isEmpty(pathName)) {
            PKLog.traceInfo(TAG, "decodeFile pathName null");
            return null;
        }
        BufferedInputStream inputStream = null;
        try {
            // Only options created here get inUrl set; caller-supplied options keep their own
            // inUrl.
            if (null == opts) {
                opts = new Options();
                opts.inUrl = pathName;
            }
            final File imageFile = new File(pathName);
            inputStream = new BufferInputStream(new FileInputStream(imageFile), pathName);
            return decodeStream(inputStream, opts);
        } catch (Exception e) {
            PKLog.traceInfo(TAG, "decodeFile err %s: %s", e.getMessage(), PKLog.getDesensitizationUrl(pathName));
            e.printStackTrace();
            return null;
        } finally {
            if(null != inputStream)
                inputStream.close();
        }
    }

    public static Bitmap decodeStream(InputStream inputStream, Options opts) throws IOException {
        if (null == inputStream) {
            PKLog.traceInfo(TAG, "decodeStream stream null:%s", PKLog.getDesensitizationUrl(null == opts ? null : opts.inUrl));
            return null;
        }
        if (null == opts) {
            opts = new Options();
        }
        readImageMetaData(inputStream, opts);
        // Bounds-only callers get null here but find format, orientation and size filled into
        // opts.
        if (opts.inJustDecodeBounds) {
            return null;
        }

        int wd = opts.outWidth;
        int ht = opts.outHeight;
        // A non-positive size means neither dimension reader set them, so nothing is decoded.
        if (wd <= 0 || ht <= 0) {
            PKLog.traceInfo(TAG, "decodeStream outWidth|outHeight < 0:%s", PKLog.getDesensitizationUrl(opts.inUrl));
            return null;
        }

        // A missing target in either axis resets both to the image size. For an 800x600 image with
        // inTargetWidth 400 and inTargetHeight 0, the target becomes 800x600.
        if (opts.inTargetWidth <= 0 || opts.inTargetHeight <= 0) {
            opts.inTargetWidth = wd;
            opts.inTargetHeight = ht;
        }

        // 有可能是NULL
        return decoder.decodeFromEncodedImage(inputStream, opts);
    }

    /**
     * 内存回收，对于这块Memory, 需要使用BitmapsFactory.releaseBitmap回收
     */
    public static void releaseBitmap(Bitmap bitmap) {
        // Delegates to the same platform factory that createBitmap allocates from.
        platformBitmapFactory.releaseBitmap(bitmap);
    }
}
