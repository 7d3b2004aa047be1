/*
 * Produces compressed copies of an image file in the app cache directory and returns the new File,
 * or null on any failure. There are two routes: decode to a Bitmap (scaled so neither side exceeds
 * a pixel limit) and re-encode it as PNG or JPEG, or for JPEG inputs stream the bytes through
 * JpegTranscoder, which scales, rotates and re-encodes in one pass. The scaling routes encode a
 * second time at a quality from getNewCompressLevel when the first output is larger than
 * AVG_ORIGIN_SIZE. Every output name comes from buildCacheFileName, which adds a random UUID, so
 * each call writes a new file. Timing splits go to the shared static
 * MessageSenderImpl.sTimingLogger.
 */
package com.alibaba.selrovel.photokit.rules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.image.utils.BitmapUtil;
import com.alibaba.doraemon.image.utils.Closeables;
import com.alibaba.doraemon.image.utils.JfifUtil;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.graphics.decoder.OriginImageDecoder;
import com.alibaba.selrovel.photokit.impl.MessageSenderImpl;
import com.alibaba.selrovel.photokit.nativecode.JpegTranscoder;
import com.alibaba.selrovel.photokit.utils.BufferInputStream;
import com.alibaba.selrovel.photokit.utils.DownsampleUtil;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Photo Rules Work Center
 */
public class PhotoRules {


    private static final String TAG = PhotoRules.class.getSimpleName();

    /**
     * Byte thresholds use binary units: 300 * 1024 is 307200 bytes, and TOTAL_ORIGIN_THRES below
     * is 10485760 bytes.
     */
    public static final int MAX_ORIGIN_THRES = 300 * 1024;

    public static final int TOTAL_ORIGIN_THRES = 10 * 1024 * 1024;

    /**
     * 长边
     */
    public static final int COMPRESS_PIXEL_SIZE_AXIS_LONG = 1;
    /**
     * 短边
     */
    public static final int COMPRESS_PIXEL_SIZE_AXIS_SHORT = 2;

    /**
     * 100K
     */
    public static final int MIN_ORIGIN_SIZE = 100 * 1024;

    public static final int SIZE_3M = 3 * 1024 * 1024;

    public static final int UNCOMPRESS_THRES =  1024 * 1024;

    public  static final int MAX_THUMBNAIL_POINT = 200;
    public  static final int MIN_THUMBNAIL_POINT = 50;

    public static final int ASPECT_RATIO = 2;

    public static final int SUPPORT_TILES = 500 * 1024;
    /**
     * 超过250k时降低质量重新压缩
     */
    public static final int AVG_ORIGIN_SIZE = 250 * 1024;

    public static final int LOW_SIGNAL_LEVEL = -70;

    public static final String NET_2G = "2g";
    public static final String NET_3G = "3g";
    public static final String NET_4G = "4g";
    public static final String WIFI = "wifi";

    public static final int HIGH_MEM_PIXEL_WIFI = 1280;
    public static final int HIGH_MEM_PIXEL_3G = 1280;

    /**
     * Compared against PhotoMagician.mMaxHeapMemory. At or below this value, the decoders work out
     * an inSampleSize through OriginImageDecoder.computeSample instead of decoding at full size.
     */
    public static final int HIGH_MEMORY = 64;
    public static final int EXTEND_DEFAULT_SIZE = 120;

    /**
     * 压缩质量比率
     * 1.0 表示原质
     */
    public static final float LOW_JPEG_COMPRESS_LEVEL = 0.6f;

    /**
     * Upper end of the factor returned by getNewCompressLevel, reached as an output size
     * approaches AVG_ORIGIN_SIZE from above.
     */
    public static final float MAX_JPEG_COMPRESS_LEVEL = 0.75f;
    /**
     * 将图片缩放至最长边不超过 pixel 并压缩写入缓存目录,
     * 输出超过 AVG_ORIGIN_SIZE 时降低质量再压缩一次
     */
    public static File compressAndScaleDefault2(Context context, String uri, int pixel, float jpegCompressLevel) {
        // Decodes already scaled so that neither side exceeds pixel. A null result means the
        // bounds or the pixels could not be read.
        Bitmap bm = compressImageScale(uri, pixel);
        if (bm == null) {
            return null;
        }
        String fileName = buildCacheFileName(uri);
        String cacheDir = FileUtil.getCacheDir(context).getAbsolutePath();
        // The format follows the suffix of the source path, so a non-.png source, including one
        // with no suffix, is encoded as JPEG.
        boolean isPng = fileName.endsWith(".png");
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            compressToStream(bm, outputStream, isPng, jpegCompressLevel);
            MessageSenderImpl.sTimingLogger.addSplit("compress 1 " + jpegCompressLevel + " " + outputStream.size());

            if (outputStream.size() > AVG_ORIGIN_SIZE) {
                // The second level is relative to the caller's level, not absolute. For example, a
                // 384000-byte first pass gives a factor of 0.45, and with a caller level of 0.8
                // the second pass uses quality 36.
                float nlevel = getNewCompressLevel(outputStream.size()) * jpegCompressLevel;
                // reset drops the first encoding so that only the second one is written to disk.
                outputStream.reset();
                compressToStream(bm, outputStream, isPng, nlevel);
                MessageSenderImpl.sTimingLogger.addSplit("compress 2 " + nlevel + " " + outputStream.size());
            }

            boolean ok = ImageUtils.writeBitmap(cacheDir, fileName, outputStream);
            File outFile = new File(cacheDir, fileName);
            MessageSenderImpl.sTimingLogger.addSplit("writeBitmap " + outFile.length() + "bitmap " + bm.getWidth() + "x" + bm.getHeight());
            PKLog.d("photokit", "大小：" + bm.getWidth() + "x" + bm.getHeight() + " size=" + outputStream.size());
            // A failed write gives null even though the File object was built. The decoded bitmap
            // is always released in finally, whichever branch returns.
            return ok ? outFile : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                BitmapsFactory.releaseBitmap(bm);
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将图片缩放至最长边不超过 pixel 并压缩写入缓存目录
     *
     * @param pixel 最长边
     */
    public static File compressAndScaleImage(Context context, String uri, int pixel, float jpegCompressLevel) {
        // Does the same work as compressAndScaleDefault2 with the encode steps written inline and
        // fewer timing splits. The output stream exists before the try, so finally can close it
        // without a null check.
        Bitmap bm = compressImageScale(uri, pixel);
        if (bm == null) {
            return null;
        }
        MessageSenderImpl.sTimingLogger.addSplit("compressAndScaleImage decode bm size=" +
                bm.getWidth() + "x" + bm.getHeight());

        String fileName = buildCacheFileName(uri);
        String cacheDir = FileUtil.getCacheDir(context).getAbsolutePath();
        boolean isPng = fileName.endsWith(".png");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            if (isPng) {
                // Bitmap.compress takes an int quality, so the level is scaled to 0..100 and
                // floored, for example 0.75 becomes 75.
                bm.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(jpegCompressLevel * 100), outputStream);
            } else {
                bm.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(jpegCompressLevel * 100), outputStream);
            }

            if (outputStream.size() > AVG_ORIGIN_SIZE) {
                float nlevel = getNewCompressLevel(outputStream.size()) * jpegCompressLevel;
                outputStream.reset();
                if (isPng) {
                    bm.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(nlevel * 100), outputStream);
                } else {
                    bm.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(nlevel * 100), outputStream);
                }
            }

            boolean ok = ImageUtils.writeBitmap(cacheDir, fileName, outputStream);
            // Any exception during encoding or writing gives null, and the bitmap is still
            // released in finally.
            return ok ? new File(cacheDir, fileName) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                BitmapsFactory.releaseBitmap(bm);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the route from FileUtil.isJpeg. JPEG sources go through the native transcoder, and
     * all other sources are decoded to a Bitmap and re-encoded.
     */
    public static File compressAndScaleImage2(Context context, String uri, int pixel, float jpegCompressLevel) {
        if (FileUtil.isJpeg(uri)) {
            return compressAndScaleJpeg2(context, uri, pixel, jpegCompressLevel);
        }
        return compressAndScaleDefault2(context, uri, pixel, jpegCompressLevel);
    }


    /**
     * Shared by the bitmap routes so that a caller's level maps to the same floored 0..100 quality
     * everywhere.
     */
    private static void compressToStream(Bitmap bm, ByteArrayOutputStream outputStream, boolean isPng, float jpegCompressLevel) {
        if (isPng) {
            bm.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(jpegCompressLevel * 100), outputStream);
        } else {
            bm.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(jpegCompressLevel * 100), outputStream);
        }
    }

    /**
     * 当输出图片超过AVG_ORIGIN_SIZE, 那么就降质约束回去
     */
    public static float getNewCompressLevel(long s) {
        // Quality factor falls linearly from 0.75 as the size rises above 250 KiB, and is floored
        // at 0.15. For s = 384000, (384000 - 256000) / 256000 = 0.5, times 0.6 gives 0.3, so the
        // result is 0.45. Any s of 512000 or more gives 0.75 - 0.6 = 0.15. Callers only use it
        // when s exceeds AVG_ORIGIN_SIZE, so the factor stays between 0.15 and 0.75.
        return MAX_JPEG_COMPRESS_LEVEL - Math.min(LOW_JPEG_COMPRESS_LEVEL, (LOW_JPEG_COMPRESS_LEVEL * (s - PhotoRules.AVG_ORIGIN_SIZE) / PhotoRules.AVG_ORIGIN_SIZE));
    }

    /**
     * cp 成WebP的对照
     */
    public static File comressAsWebp(Context context, String uri, int pixel, float jpegCompressLevel) {
        Bitmap bm = compressImageScale(uri, pixel);
        if (bm == null) {
            return null;
        }
        String fileName = buildCacheFileName(uri);
        // Each call to buildCacheFileName draws a fresh UUID, so the two names differ even though
        // they come from the same source path.
        String fileNameWebp = buildCacheFileName(uri);
        String cacheDir = FileUtil.getCacheDir(context).getAbsolutePath();
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            boolean isPng = fileName.endsWith(".png");
            // Quality for WEBP uses the same floored scaling as the JPEG and PNG paths.
            bm.compress(Bitmap.CompressFormat.WEBP, (int) Math.floor(jpegCompressLevel * 100), outputStream);
            MessageSenderImpl.sTimingLogger.addSplit("compress 1 " + jpegCompressLevel + " " + outputStream.size());
            // The WEBP bytes are written under the name that keeps the source suffix. Only their
            // bounds are read back for logging, and the file is not returned.
            ImageUtils.writeBitmap(cacheDir, fileName, outputStream);
            File outputWebpFile = new File(cacheDir, fileName);
            MessageSenderImpl.sTimingLogger.addSplit("writeBitmap " + outputWebpFile.length() + "bitmap " + bm.getWidth() + "x" + bm.getHeight());
            PKLog.d("photokit", "大小：" + bm.getWidth() + "x" + bm.getHeight() + " size=" + outputStream.size());

            BitmapsFactory.Options options = new BitmapsFactory.Options();
            options.inJustDecodeBounds = true;
            // inJustDecodeBounds stays true for both decodeFile calls below, so they only fill
            // outWidth, outHeight and outImageFormat for the log lines.
            BitmapsFactory.decodeFile(outputWebpFile.getAbsolutePath(), options);
            PKLog.d(TAG, options.outWidth + "x" + options.outHeight + " " + options.outImageFormat);

            // Clears the WEBP bytes so that the stream holds only the PNG or JPEG encoding written
            // to the second name.
            outputStream.reset();
            if (isPng) {
                bm.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(jpegCompressLevel * 100), outputStream);
            } else {
                bm.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(jpegCompressLevel * 100), outputStream);
            }
            MessageSenderImpl.sTimingLogger.addSplit("compress 1 " + jpegCompressLevel + " " + outputStream.size());

            boolean ok = ImageUtils.writeBitmap(cacheDir, fileNameWebp, outputStream);
            File outputQJpegFile = new File(cacheDir, fileNameWebp);
            MessageSenderImpl.sTimingLogger.addSplit("writeBitmap " + outputQJpegFile.length() + "bitmap " + bm.getWidth() + "x" + bm.getHeight());
            PKLog.d("photokit", "大小：" + bm.getWidth() + "x" + bm.getHeight() + " size=" + outputStream.size());
            BitmapsFactory.decodeFile(outputQJpegFile.getAbsolutePath(), options);
            PKLog.d(TAG, options.outWidth + "x" + options.outHeight + " " + options.outImageFormat);

            // Returns the PNG or JPEG file. The WEBP file written earlier stays in the cache
            // directory.
            return ok ? outputQJpegFile : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                BitmapsFactory.releaseBitmap(bm);
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Re-encodes at the given quality without scaling to a pixel limit, after applying EXIF
     * rotation. Only the EXIF read is wrapped in a try, so other exceptions reach the caller.
     */
    public static File compressImageQuality(Context context, String uri, float jpegCompressLevel) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inDither = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (PhotoMagician.mMaxHeapMemory <= HIGH_MEMORY) {
            // On a low heap, a bounds-only decode first fills outWidth and outHeight, which
            // computeSample needs. inJustDecodeBounds must be cleared again before the real
            // decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri, options);

            options.inJustDecodeBounds = false;
            options.inSampleSize = OriginImageDecoder.computeSample(options);
        }

        Bitmap src = BitmapFactory.decodeFile(uri, options);
        if (src == null) {
            return null;
        }

        // 1 is the EXIF value for normal orientation, so a failed EXIF read leaves the bitmap
        // unrotated.
        int orientation = 1;
        try {
            ExifInterface exifInterface = new ExifInterface(uri);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        src = ImageUtils.rotateBitmap(src, orientation);

        if (src == null) {
            return null;
        }

        String fileName = buildCacheFileName(uri);
        String cacheDir = FileUtil.getCacheDir(context).getAbsolutePath();
        boolean isPng = fileName.endsWith(".png");

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (isPng) {
            src.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(jpegCompressLevel * 100), outputStream);
        } else {
            src.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(jpegCompressLevel * 100), outputStream);
        }

        // 释放了内存
        src.recycle();
        src = null;

        boolean ok = ImageUtils.writeBitmap(cacheDir, fileName, outputStream);
        return ok ? new File(cacheDir, fileName) : null;
    }

    /**
     * JPEG-only route: the native transcoder re-encodes the stream at the new quality and rotates
     * it by the EXIF angle without decoding to a Java Bitmap.
     */
    public static File compressJpegQuality2(Context context, String uri, float jpegCompressLevel) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        FileInputStream fis = null;
        BufferInputStream bufIs = null;
        ByteArrayOutputStream bufferOutputStream = null;
        try {
            fis = new FileInputStream(new File(uri));
            bufIs = new BufferInputStream(fis, uri);
            bufferOutputStream = new ByteArrayOutputStream();

            MessageSenderImpl.sTimingLogger.addSplit("compressJpegQuality2 ready");
            int jpegCompressLevelInt = (int) Math.floor(jpegCompressLevel * 100);
            // The orientation is read from the same buffered stream that the transcoder then
            // consumes. A fixed 8 is passed as the scale argument, where compressAndScaleJpeg2
            // passes a value from DownsampleUtil.getScaleNumerator.
            JpegTranscoder.transcodeJpeg(bufIs, bufferOutputStream, JfifUtil.getAutoRotateAngleFromOrientation(ImageUtils.getOrientation(bufIs)),
                    8, jpegCompressLevelInt);
            MessageSenderImpl.sTimingLogger.addSplit("compress quality only");
            String fileName = buildCacheFileName(uri);
            String cacheDir = FileUtil.getCacheDir(context).getAbsolutePath();
            boolean ok = ImageUtils.writeBitmap(cacheDir, fileName, bufferOutputStream);
            MessageSenderImpl.sTimingLogger.addSplit("writeBitmap " + bufferOutputStream.size());
            return ok ? new File(cacheDir, fileName) : null;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferOutputStream != null) {
                try {
                    bufferOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Closeables.closeQuietly(fis);
            Closeables.closeQuietly(bufIs);
        }
        return null;
    }

    /**
     * Non-JPEG quality route: full-size decode with null options and a single encode. There is no
     * second pass, whatever the output size.
     */
    public static File compressQualityDefault2(Context context, String uri, float jpegCompressLevel) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Bitmap bm = null;
        ByteArrayOutputStream outputStream = null;
        try {
            bm = BitmapsFactory.decodeFile(uri, null);
            if (bm == null) {
                return null;
            }
            MessageSenderImpl.sTimingLogger.addSplit("compressQualityDefault2 decodeFile "
                    + bm.getWidth() + "x" + bm.getHeight());
            String fileName = buildCacheFileName(uri);
            String cacheDir = FileUtil.getCacheDir(context).getAbsolutePath();
            boolean isPng = fileName.endsWith(".png");
            outputStream = new ByteArrayOutputStream();
            compressToStream(bm, outputStream, isPng, jpegCompressLevel);
            MessageSenderImpl.sTimingLogger.addSplit("bitmap compress " + outputStream.size());
            boolean ok = ImageUtils.writeBitmap(cacheDir, fileName, outputStream);
            MessageSenderImpl.sTimingLogger.addSplit("writeBitmap");
            PKLog.d("photokit", "大小：" + bm.getWidth() + "x" + bm.getHeight() + " size=" + outputStream.size());
            return ok ? new File(cacheDir, fileName) : null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            BitmapsFactory.releaseBitmap(bm);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Quality-only counterpart of compressAndScaleImage2, split on FileUtil.isJpeg in the same
     * way.
     */
    public static File compressImageQuality2(Context context, String uri, float jpegCompressLevel) {
        if (FileUtil.isJpeg(uri)) {
            return compressJpegQuality2(context, uri, jpegCompressLevel);
        } else {
            return compressQualityDefault2(context, uri, jpegCompressLevel);
        }
    }

    /**
     * JPEG scaling route. Dimensions and orientation are read from the buffered stream first, then
     * the transcoder scales, rotates and encodes into a pooled buffer. A second transcode at lower
     * quality follows if the result exceeds AVG_ORIGIN_SIZE.
     */
    public static File compressAndScaleJpeg2(Context context, String uri, int resolution, float jpegCompressLevel) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        FileInputStream fis = null;
        BufferInputStream bufIs = null;
        PooledByteBufferOutputStream bufferOutputStream = null;
        try {
            fis = new FileInputStream(new File(uri));
            bufIs = new BufferInputStream(fis, uri);
            bufferOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream();
            MessageSenderImpl.sTimingLogger.addSplit("compressAndScaleJpeg2 ready");
            BitmapsFactory.Options options = createDecodeOptions(bufIs, resolution);
            // Null when resolution is not positive or the dimensions could not be read.
            if (options == null) {
                return null;
            }
            int jpegCompressLevelInt = (int) Math.floor(jpegCompressLevel * 100);

            int ratio = (int) DownsampleUtil.getScaleNumerator(options);
            int orientation = JfifUtil.getAutoRotateAngleFromOrientation(options.outOrientation);
            MessageSenderImpl.sTimingLogger.addSplit("compressAndScaleJpeg2 prepare param");
            JpegTranscoder.transcodeJpeg(bufIs, bufferOutputStream, orientation,
                    ratio, jpegCompressLevelInt);
            MessageSenderImpl.sTimingLogger.addSplit("transcodeJpeg1 " + jpegCompressLevelInt + " " + bufferOutputStream.size());

            //保持在一个百分比
            if (bufferOutputStream.size() > AVG_ORIGIN_SIZE) {
                // Same arithmetic as the bitmap routes, computed in float and then floored. For
                // example, a first output of 384000 bytes at level 0.8 gives floor(0.45 * 0.8 *
                // 100) = 36.
                jpegCompressLevelInt = (int) Math.floor(getNewCompressLevel(bufferOutputStream.size()) * jpegCompressLevel * 100);
                // Rewinds the buffered input so that the second transcode reads the JPEG from its
                // start again.
                bufIs.reset();
                PooledByteBufferOutputStream secondOutputStream = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream();
                // The first buffer is closed before the swap, so finally closes only the buffer
                // that was actually written.
                bufferOutputStream.close();
                bufferOutputStream = secondOutputStream;
                JpegTranscoder.transcodeJpeg(bufIs, bufferOutputStream, orientation,
                        ratio, jpegCompressLevelInt);
                MessageSenderImpl.sTimingLogger.addSplit("transcodeJpeg2 " + jpegCompressLevelInt + " " + bufferOutputStream.size());
            }

            String fileName = buildCacheFileName(uri);
            String cacheDir = FileUtil.getCacheDir(context).getAbsolutePath();
            boolean ok = ImageUtils.writeBitmap(cacheDir, fileName, bufferOutputStream);
            File f = new File(cacheDir, fileName);
            MessageSenderImpl.sTimingLogger.addSplit("writeBitmap " + f.length());

            return ok ? f : null;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferOutputStream != null) {
                bufferOutputStream.close();
            }
            Closeables.closeQuietly(fis);
            Closeables.closeQuietly(bufIs);
        }
        return null;
    }

    /**
     * Computes target dimensions that fit inside a targetSize square while keeping the aspect
     * ratio, and records the EXIF orientation. Returns null if the stream is null, targetSize is
     * not positive, or the dimensions are missing or zero.
     */
    private static BitmapsFactory.Options createDecodeOptions(InputStream inputStream, int targetSize) throws
            IOException {
        if (inputStream == null || targetSize <= 0) {
            return null;
        }
        Pair<Integer, Integer> pair = BitmapUtil.decodeDimensions(inputStream);
        BitmapsFactory.Options options = null;
        if (pair != null && pair.first > 0 && pair.second > 0) {
            options = new BitmapsFactory.Options();
            // scale is not capped at 1, so smaller images are scaled up. For example, 4000x3000 at
            // 1280 gives min(0.32, 0.4267) = 0.32 and a target of 1280x960, while 800x600 gives
            // 1.6 and also 1280x960.
            float scale = Math.min((float) targetSize / (float) pair.first, (float) targetSize / (float) pair.second);
            options.inTargetWidth = (int) ((float) pair.first * scale);
            options.inTargetHeight = (int) ((float) pair.second * scale);
            MessageSenderImpl.sTimingLogger.addSplit("ready size " + options.inTargetWidth + "x" + options.inTargetHeight);
            // Orientation is read after decodeDimensions from the same stream, so the stream must
            // be able to serve both reads.
            options.outOrientation = ImageUtils.getOrientation(inputStream);
            MessageSenderImpl.sTimingLogger.addSplit("ready angle" + options.outOrientation);
        }
        return options;
    }

    /**
     * 解码图片, 宽高都不超过 pixel
     *
     * @param pixel 最长边
     */
    public static Bitmap compressImageScale(String uri, int pixel) {
        // Unlike createDecodeOptions, this only shrinks. The rate starts at 1 and is lowered only
        // for a side longer than pixel.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            BitmapsFactory.Options options = new BitmapsFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapsFactory.decodeFile(uri, options);
            // An outWidth or outHeight of -1 after the bounds-only decode means the file could not
            // be read as an image.
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            float rate = 1;
            if (pixel < options.outWidth) {
                // For example, 4000x3000 with pixel 1280 gives 0.32 from the width. The height's
                // 0.4267 is larger, so 0.32 stays and the target is 1280x960. An 800x600 source
                // keeps rate 1.
                rate = (float) pixel / options.outWidth;
            }
            if (pixel < options.outHeight) {
                rate = Math.min(rate, (float) pixel / options.outHeight);
            }
            options.inTargetWidth = (int) (options.outWidth * rate);
            options.inTargetHeight = (int) (options.outHeight * rate);
            options.inJustDecodeBounds = false;
            MessageSenderImpl.sTimingLogger.addSplit("compressImageScale inJustDecodeBounds");
            Bitmap bm = BitmapsFactory.decodeFile(uri, options);
            if (bm != null) {
                // The same density of 1 is set on every bitmap these decoders return.
                bm.setDensity(1);
            }
            return bm;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes through the platform BitmapFactory with a power-of-two-style sample size, then
     * rescales exactly so the longer side equals pixel. Exceptions during decoding are logged and
     * give null.
     */
    public static Bitmap compressImageScale1(String uri, int pixel) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Bitmap dst = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(uri,options);
        } catch (Exception e2) {
            Log.w(TAG, "" + e2.getMessage());
            return null;
        }


        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        int w = options.outWidth;
        int h = options.outHeight;
        // True for portrait and square images, where height is used as the longer side.
        boolean isWooden = h < w ? false : true;
        int max = (isWooden) ? h : w;
        boolean needScale = false;
        if (max > pixel) {
            needScale = true;
        }

        options.inJustDecodeBounds = false;

        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        if (PhotoMagician.mMaxHeapMemory <= HIGH_MEMORY) {
            options.inSampleSize = OriginImageDecoder.computeSample(options);
        } else if (needScale) {
            // Shifting right then left clears the lowest bit, rounding the ratio down to an even
            // number. For example, 4000 / 1280 = 3 gives 2, and 1500 / 1280 = 1 gives 0, which
            // BitmapFactory treats as 1.
            options.inSampleSize = (max / pixel) >> 1 << 1;
        }

        try {
            dst = BitmapFactory.decodeFile(uri, options);
            if (dst == null) {
                return null;
            }
            int w2 = dst.getWidth();
            int h2 = dst.getHeight();
            Bitmap targetBitmap = null;
            if (isWooden) {
                // Sampling only gets near the target, so an exact rescale follows. For example,
                // 4000x3000 sampled by 2 is 2000x1500, and since 2000 > 1280 it becomes 1280x960.
                if (h2 > pixel) {
                    targetBitmap = Bitmap.createScaledBitmap(dst, (int) ((float) pixel / h2 * w2), pixel, false);
                }
            } else if (w2 > pixel) {
                targetBitmap = Bitmap.createScaledBitmap(dst, pixel, (int) ((float) pixel / w2 * h2), false);
            }
            if (targetBitmap == null) {
                targetBitmap = dst;
            }
            // Recycles the sampled bitmap only when a separate scaled copy replaced it. When no
            // rescale was needed, the same object is returned and must stay alive.
            if (dst != targetBitmap) {
                dst.recycle();
                dst = null;
            }

            targetBitmap.setDensity(1);
            return targetBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds a unique cache name that keeps the source's base name and suffix. For example, a path
     * ending in photo.jpg gives photo_ followed by 32 hex characters and then .jpg.
     */
    private static String buildCacheFileName(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        // lastIndexOf returns -1 when there is no separator, so the whole string is taken as the
        // name.
        String name = uri.substring(uri.lastIndexOf(File.separator) + 1);
        int p = name.lastIndexOf(".");
        // 没有扩展名时整个文件名作为基础名
        String baseName = p < 0 ? name : name.substring(0, p);
        String suffix = p < 0 ? "" : name.substring(p);
        StringBuilder sb = new StringBuilder();
        // The UUID string is 36 characters. Removing its 4 hyphens leaves 32 hex characters, which
        // makes a collision with an existing cache file very unlikely.
        sb.append(baseName).append("_").append(UUID.randomUUID().toString().replace("-", "")).append(suffix);
        return sb.toString();
    }

}
