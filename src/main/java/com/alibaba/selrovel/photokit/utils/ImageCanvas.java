/*
 * Decodes images from content URIs, files and byte arrays into Bitmaps small enough to hold in
 * memory, and writes Bitmaps back as JPEG into app-private storage. Most thumbnail paths run two
 * passes. The first is a bounds-only decode to learn the size. A sample size then comes from
 * doubling or from computeSampleSize, and the second decode reads a freshly opened stream because
 * the first pass consumed the old one. The URI thumbnail paths, apart from the long-image one,
 * pass the result to ImageUtils.rotateBitmap and recycle the decoded bitmap when a different one
 * comes back. Instance methods share the Context given at construction, and most failures are
 * logged and end in null.
 */
package com.alibaba.selrovel.photokit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理类。
 */
public class ImageCanvas {

    /** tag **/
    private static final String TAG = "ImageManager";

    /** 解码时图片像素总数的上限 **/
    public static int MAX_IMAGE_PIXELS = 1024000;

    /** 单例 **/
    private static ImageCanvas instance;

    /** 上下文。 **/
    private Context context;

    /**
     * Constructor
     *
     * @param context 上下文对象.
     */
    public ImageCanvas(Context context) {
        // Every instance method resolves content streams and private files through this Context,
        // so it must stay usable for as long as the instance is.
        this.context = context;
    }

    /**
     * 获取实例。
     *
     * @param context 上下文。
     * @return ImageCanvas实例。
     */
    public static ImageCanvas getInstance(Context context) {
        // The Context from the first call is kept in the static instance; contexts passed on later
        // calls are ignored.
        if (instance == null) {
            instance = new ImageCanvas(context);
        }
        return instance;
    }

    /**
     * Computes a larger sample size for loading dimension large images.
     *
     * @param options image size options.
     * @param minSideLength min side length.
     * @param maxNumOfPixels max pixel number.
     * @return sample size.
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int minSideLength, int maxNumOfPixels) {
        // Expects sizes from a bounds-only decode; passing -1 for either limit switches that limit
        // off.
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor keeping the pixel count within maxNumOfPixels:
        // 4000x3000 with 1024000 gives ceil(sqrt(11.72)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        // upperBound is the largest factor that still leaves both sides at least minSideLength;
        // with no side limit it is 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the bounds conflict the pixel cap takes precedence over the side-length floor.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // With only the pixel cap set, the 4000x3000 example returns 4; with a side limit set,
        // upperBound is used.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 关闭流
     *
     * @param c
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException t) {
                Log.e(TAG, "Could not close stream", t);
            }
        }
    }

    /**
     * Computes a larger sample size for loading dimension large images.
     *
     * @param options image size options.
     * @param minSideLength min side length.
     * @param maxNumOfPixels max pixel number.
     * @return sample size.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        // Factors up to 8 round up to the next power of two (3 becomes 4, 5 becomes 8); larger
        // ones round up to a multiple of 8 (11 becomes 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 根据byte[]类型的数据生成Bitmap类型。
     *
     * @param data    bytes类型的数据。
     * @param options Bitmap的属性值。
     * @return Bitmap图。
     */
    public static Bitmap getPicFromBytes(byte[] data, BitmapFactory.Options options) {
        // Null data yields null; null options decodes with default settings.
        if (data != null) {
            if (options != null)
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            else
                return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return null;
    }

    /**
     * 图像height/width是否不小于3
     *
     * @return true:不小于3 false:小于3
     */
    public static boolean isLargeImage(BitmapFactory.Options options) {

        // Height is divided by width in integer arithmetic, so 2999 high by 1000 wide gives 2 and
        // is not large while 3000 by 1000 is; the positive check avoids division by zero and skips
        // sizes left unset by a failed bounds decode.
        if (options.outHeight > 0 && options.outWidth > 0) {
            if ((options.outHeight / options.outWidth) >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 图像height/width是否不小于3
     *
     * @param width  图片宽
     * @param height 图片高
     * @return true:不小于3 false:小于3
     */
    public static boolean isLargeImage(int width, int height) {
        // Same integer rule as the Options overload: height 3000 over width 1000 is large, height
        // 2999 is not.
        if (height > 0 && width > 0) {
            if ((height / width) >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 图片尺寸是否控制在宽高都是偶数（2的倍数）
     *
     * @return Bitmap*
     */
    public static Bitmap processBitmapSize(Bitmap bmp) {
        int width = bmp.getWidth(); // 原始图片宽
        int height = bmp.getHeight(); // 原始图片高
        if (width < 0 || height < 0) {
            return null;
        }
        boolean change = false;
        // Odd sides lose one pixel from the right or bottom edge, so 101x75 becomes 100x74.
        if (width % 2 == 1) {
            change = true;
            width--;
        }
        if (height % 2 == 1) {
            change = true;
            height--;
        }

        Bitmap resultBitmap;
        // The input is recycled only when a cropped copy is made, so callers must switch to the
        // returned bitmap and stop using bmp.
        if (change) {
            resultBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);
            bmp.recycle();
        } else {
            resultBitmap = bmp;
        }
        return resultBitmap;
    }

    /**
     * 读取stream数据
     *
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the whole stream into memory 1024 bytes at a time; the finally closes the input
        // stream even when a read throws.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            outStream.close();
            return data;
        } finally {
            inStream.close();
        }
    }

    /**
     * 缩放图片大小
     *
     * @param source 原始图片
     * @param width  生成图片的宽
     * @param height 生成图片的高
     * @return Bitmap
     */
    public static Bitmap zoomBitmap(Bitmap source, int width, int height) {
        Bitmap resized = null;
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so aspect ratio is not kept: 200x100 to 100x100 uses 0.5
        // and 1.0. The source bitmap is not recycled.
        float scaleWidth = ((float) width / sourceWidth);
        float scaleHeight = ((float) height / sourceHeight);
        matrix.postScale(scaleWidth, scaleHeight);
        resized = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
        return resized;
    }

    /**
     * 创建长图片路径上的缩略图。
     *
     * @param imageUri 图片路径。
     * @return 缩略图。
     */
    public Bitmap createLongThumbnailBitmap(Uri imageUri, BitmapFactory.Options mOptions, int maxSize) {
        InputStream in = null;
        int minRatio = 1;
        while (true) {
            try {
                // mOptions must hold the sizes from a bounds-only decode. The ratio doubles
                // until both sides divided by it fit in maxSize, so 4000x3000 with maxSize 1000
                // stops at 4. Zero or negative sizes stop at 1.
                if (mOptions.outWidth / minRatio > maxSize
                        || mOptions.outHeight / minRatio > maxSize) {
                    minRatio <<= 1;
                    continue;
                }

                // A fresh Options replaces the bounds-only one so only inSampleSize differs from
                // the defaults; the stream is then opened anew for the full decode.
                mOptions = new BitmapFactory.Options();
                mOptions.inJustDecodeBounds = false;
                mOptions.inSampleSize = minRatio;

                in = context.getContentResolver().openInputStream(imageUri);
                // Returned without the rotation step that the other URI thumbnail paths apply.
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, mOptions);
                return bitmap;
            } catch (Throwable t) {
                // Any Throwable, OutOfMemoryError included, ends in null after the log; the
                // finally closes the stream on every exit.
                Log.e(TAG, "createThumbnailBitmap failed :", t);
                try {
                    if (t instanceof OutOfMemoryError) {
                        System.gc();
                    }
                } catch (Throwable t1) {
                }
                return null;
            } finally {
                close(in);
            }
        }
    }

    /**
     * 创建图片路径上的缩略图。
     *
     * @param imageUri 图片路径。
     * @return 缩略图。
     */
    public Bitmap createThumbnailBitmap(Uri imageUri) {
        return createThumbnailBitmap(imageUri, null);
    }

    /**
     * 创建图片路径上的缩略图。
     *
     * @param file 图片路径。
     * @return 缩略图。
     */
    public Bitmap createThumbnailBitmapForImageFilter(File file, int maxSize) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            BitmapFactory.Options onlyBoundsOpts = new BitmapFactory.Options();
            onlyBoundsOpts.inJustDecodeBounds = true;
            // The bounds pass consumes the stream, so the file is closed here and opened again for
            // the real decode.
            BitmapFactory.decodeStream(in, null, onlyBoundsOpts);
            in.close();
            // Doubles until both sides fit: with the File overload's default limit of 1011,
            // 4000x3000 ends at ratio 4 (1000x750). A failed bounds read leaves non-positive sizes
            // and ratio 1.
            int minRatio = 1;
            while (onlyBoundsOpts.outWidth / minRatio > maxSize || onlyBoundsOpts.outHeight / minRatio > maxSize) minRatio <<= 1;
            onlyBoundsOpts = new BitmapFactory.Options();
            onlyBoundsOpts.inJustDecodeBounds = false;
            onlyBoundsOpts.inSampleSize = minRatio;
            in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, onlyBoundsOpts);
            return bitmap;
        } catch (Throwable t) {
            // Any failure returns null; the finally closes the second stream, the first having
            // been closed explicitly.
            Log.e(TAG, "createThumbnailBitmapForImageFilter failed :", t);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 创建图片路径上的缩略图。
     *
     * @param file 图片路径。
     * @return 缩略图。
     */
    public Bitmap createThumbnailBitmapForImageFilter(File file) {
        // The square root of MAX_IMAGE_PIXELS is passed here as the side-length limit maxSize.
        return createThumbnailBitmapForImageFilter(file, (int) Math.sqrt(MAX_IMAGE_PIXELS));
    }

    /**
     * 创建图片路径上的缩略图。
     *
     * @param imageUri 图片路径。
     * @return 缩略图。
     */
    public Bitmap createThumbnailBitmapForImageFilter(Uri imageUri) {
        // MAX_IMAGE_PIXELS goes in as a pixel-count cap here, unlike the File overload, which
        // turns it into a side length.
        return createThumbnailBitmapForImageFilter(imageUri, MAX_IMAGE_PIXELS);
    }

    /**
     * 创建图片路径上的缩略图。
     *
     * @param imageUri 图片路径。
     * @return 缩略图。
     */
    public Bitmap createThumbnailBitmapForImageFilter(Uri imageUri, int minSideLength) {
        if (imageUri == null) {
            return null;
        }
        InputStream in = null;
        try {
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(context.getContentResolver().toString()).append(" ============= ").append(imageUri.toString());

            in = context.getContentResolver().openInputStream(imageUri);
            // decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            close(in);
            // decode with sample size
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The -1 switches off the side-length bound, so the value passed as minSideLength acts
            // as the maxNumOfPixels cap: with 1024000, a 4000x3000 image decodes at sample size 4,
            // giving 1000x750.
            opts.inSampleSize = ImageCanvas.computeSampleSize(options, -1, minSideLength);
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = context.getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            if (bitmap == null) {
                return null;
            } else {
                // When rotation produces a new bitmap the decoded one is recycled, so only the
                // returned bitmap stays live.
                Bitmap resBitmap = ImageUtils.rotateBitmap(context, imageUri, bitmap);
                if (bitmap != resBitmap)
                    bitmap.recycle();
                return resBitmap;
            }
        } catch (IOException e) {
            // Only IOException and OutOfMemoryError are caught; both end in null, and any other
            // exception reaches the caller after the finally closes the stream.
            Log.w(TAG, e);
        } catch (OutOfMemoryError e) {
            System.gc();
        } finally {
            close(in);
        }
        return null;
    }

    /**
     * 创建图片路径上的缩略图。
     *
     * @param imageUri 图片路径。
     * @param maxSize  缩略图最大边（高度或宽度）的长度。
     * @return 缩略图。
     */
    public Bitmap createThumbnailBitmap(Uri imageUri, int maxSize) {
        // readBitmapOptionsByUri supplies the bounds; if it cannot read them the sizes stay
        // non-positive and the image decodes at full size.
        return createThumbnailBitmap(imageUri, readBitmapOptionsByUri(imageUri), maxSize);
    }

    /**
     * 创建图片路径上的缩略图。
     *
     * @param imageUri 图片路径。
     * @return 缩略图。
     */
    public Bitmap createThumbnailBitmap(Uri imageUri, BitmapFactory.Options mOptions, int maxSize) {
        InputStream in = null;
        int minRatio = 1;
        while (true) {
            try {
                // Same doubling as the long-image version: 3000x2000 with maxSize 800 ends at 4,
                // giving 750x500.
                if (mOptions.outWidth / minRatio > maxSize
                        || mOptions.outHeight / minRatio > maxSize) {
                    minRatio <<= 1;
                    continue;
                }

                mOptions = new BitmapFactory.Options();
                mOptions.inJustDecodeBounds = false;
                mOptions.inSampleSize = minRatio;

                in = context.getContentResolver().openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, mOptions);
                if (bitmap == null) {
                    return null;
                }
                Bitmap resBitmap = ImageUtils.rotateBitmap(context, imageUri, bitmap);
                if (bitmap != resBitmap)
                    bitmap.recycle();
                return resBitmap;
            } catch (Throwable t) {
                // Any Throwable is logged, a garbage collection is requested and null follows; the
                // loop repeats only through the continue above.
                Log.e(TAG, "createThumbnailBitmap failed :", t);
                System.gc();
            } finally {
                close(in);
            }
            return null;
        }
    }

    /**
     * 创建图片路径上的缩略图。
     *
     * @param imageUri 图片路径。
     * @param preferredConfig 色彩方案。
     * @return 缩略图。
     */
    public Bitmap createThumbnailBitmap(Uri imageUri, Bitmap.Config preferredConfig) {
        Long id = null;
        String path = null;
        Bitmap bitmap = null;
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        // Tries the MediaStore mini thumbnail first: look up the image's _ID, ask for the
        // thumbnail's DATA path, then decode that file.
        String[] selection = {MediaStore.Images.ImageColumns._ID};
        cursor = cr.query(imageUri, selection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                id = cursor.getLong(idIndex);
            }
            cursor.close();
            cursor = null;
            // Without an id no thumbnail is looked up and bitmap stays null.
            if (id != null) {
                cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, id,
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        new String[]{MediaStore.Images.Thumbnails.DATA});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int pathIndex = cursor
                                .getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                        path = cursor.getString(pathIndex);
                    }
                    cursor.close();
                    cursor = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    if (preferredConfig != null) {
                        options.inPreferredConfig = preferredConfig;
                    }
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
            }
        }
        // With no thumbnail decoded, it falls back to the original image limited to 800 pixels per
        // side; that path already rotates, so its result returns directly.
        if (bitmap == null) {
            return createThumbnailBitmap(imageUri, 800);
        }
        // Only the MediaStore thumbnail reaches this rotation, done with the original image's Uri.
        Bitmap resBitmap = ImageUtils.rotateBitmap(context, imageUri, bitmap);
        if (bitmap != resBitmap)
            bitmap.recycle();
        return resBitmap;
    }

    /**
     * 取得文件对象
     *
     * @param filename 文件路径
     * @return File对象
     */
    public File getFile(String filename) {
        // Resolves the name inside the app's private files directory, the same place writeFile
        // writes to.
        return context.getFileStreamPath(filename);
    }

    /**
     * 获取图片文件的属性
     *
     * @param file 图片文件
     * @return Option对象
     */
    public BitmapFactory.Options readBitmapOptionsByFile(File file) {
        // Only bounds are read, so no pixel memory is allocated; errors are swallowed and callers
        // may get non-positive sizes that they must check.
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        InputStream mInputStream = null;
        try {
            mInputStream = new FileInputStream(file);
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(mInputStream, null, mOptions);
            mInputStream.close();
        } catch (Throwable t) {
        } finally {
            close(mInputStream);
        }
        return mOptions;
    }

    /**
     * 获取图片URI的属性
     * @param imageUri uri
     * @return Option对象
     */
    public BitmapFactory.Options readBitmapOptionsByUri(Uri imageUri) {
        // Same bounds-only read for a content Uri; an unopenable Uri is swallowed and leaves the
        // sizes unset.
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        InputStream mInputStream = null;
        try {
            mInputStream = context.getContentResolver().openInputStream(imageUri);
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(mInputStream, null, mOptions);
        } catch (Throwable t) {
        } finally {
            if (mInputStream != null) {
                close(mInputStream);
            }
        }
        return mOptions;
    }

    /**
     * 写文件。
     *
     * @param bmp      bitmap对象。
     * @param quality  图片质量。
     * @param filename 文件名
     */
    public void writeFile(Bitmap bmp, int quality, String filename) {
        BufferedOutputStream os = null;
        if (bmp == null) {
            Log.w(TAG, "Can't write file. Bitmap is null.");
            return;
        }
        try {
            // MODE_PRIVATE replaces any existing file of the same name; quality follows
            // Bitmap.compress's 0 to 100 range.
            os = new BufferedOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (os != null) {
                try {
                    // Flushing before close pushes buffered JPEG bytes into the file; a failure
                    // here is only logged.
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not close file.");
                }
            }
        }
    }
}
