/*
 * Decodes image files and content URIs into downscaled bitmaps, turns them upright from EXIF or
 * media-store orientation, and re-encodes bitmaps as JPEG under quality or size limits. A non-file
 * URI is copied into a randomly named cache file, decoded through one of the two
 * compressFileToBitmapThumb overloads, and the copy is then deleted. getOrientation feeds
 * rotateBitmap, which recycles its input whenever it makes a new bitmap. The byte-array
 * compressors encode at quality 100 (or 50 above 1024 KB), decode again as RGB_565, and let
 * compressImage lower the quality in steps of 10 until the KB limit is met. The class keeps no
 * state beyond its constants.
 */
package com.alibaba.selrovel.photokit.rules;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageCanvas;
import com.alibaba.selrovel.photokit.utils.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class LWThumbnailUtils {
    public static final String TAG = "LWThumbnailUtils";
    /**
     * Default shorter-side limit for compressFileToBitmapThumb(path, target). The two-argument Uri
     * entry point also passes it with TARGET_SIZE + 400, which selects the width/height decode
     * path.
     */
    public static final int TARGET_SIZE = 800;
    /**
     * Compared with getBitmapsize, which is the decoded pixel-buffer byte count and not the file
     * length. For example, an 800x1200 ARGB_8888 bitmap is 3,840,000 bytes and exceeds it.
     */
    public static final int COMPRESS_MIN_SIZE = 1024000;//1M
    public static final int WIFI_BITMAP_LENGTH = 110;//超过110K的bitmap

    /**
     * Picks a raw downsampling factor, where -1 means "no limit" for either argument. The pixel
     * quotient is integer-divided before the square root: 4000x3000 with a budget of 1,000,000
     * gives 12, then sqrt 3.46, then 4. The side term with minSideLength 500 is min(8, 6) = 6, and
     * because 6 is not below 4 the result is 6. A minSideLength of 0 throws ArithmeticException
     * from the integer division.
     */
    private static int computeRawSampleSizeFromPixels(int originWidth, int originHeight, int minSideLength, int maxNumOfPixels) {
        int initialSize = maxNumOfPixels == -1 ? 1 : (int)Math.ceil(Math.sqrt((double)(originWidth * originHeight / maxNumOfPixels)));
        int roundedSize;
        if(minSideLength == -1) {
            roundedSize = 128;
        } else {
            roundedSize = (int)Math.min(Math.floor((double)(originWidth / minSideLength)), Math.floor((double)(originHeight / minSideLength)));
        }

        if(roundedSize < initialSize) {
            return initialSize;
        } else if(maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else {
            return minSideLength == -1?initialSize:roundedSize;
        }
    }

    /**
     * Same rule as the pixel-based variant, but computed in doubles from the bounds-only decode
     * results, so w*h/maxNumOfPixels keeps its fraction before the square root. For 4000x3000 with
     * a budget of 1,200,000, sqrt(10) = 3.16 gives 4, while floor(4000/800) and floor(3000/800)
     * give 3. Since 3 < 4, the result is 4.
     */
    private static int computeRawSampleSizeFromOptions(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = (double)options.outWidth;
        double h = (double)options.outHeight;
        int initialSize = maxNumOfPixels == -1?1: (int) Math.ceil(Math.sqrt(w * h / (double) maxNumOfPixels));
        int roundedSize;
        if(minSideLength == -1) {
            roundedSize = 128;
        } else {
            roundedSize = (int)Math.min(Math.floor(w / (double)minSideLength), Math.floor(h / (double)minSideLength));
        }

        if(roundedSize < initialSize) {
            return initialSize;
        } else if(maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else {
            return minSideLength == -1?initialSize:roundedSize;
        }
    }

    /**
     * Rounds the raw factor up to a power of two while it is at most 8, and otherwise up to the
     * next multiple of 8. For example, raw 3 becomes 4, raw 6 becomes 8, raw 10 becomes 16 and raw
     * 17 becomes 24.
     */
    public static int computeSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSizeFromPixels(w, h, minSideLength, maxNumOfPixels);
        int roundedSize;
        if(initialSize <= 8) {
            roundedSize = 1;

            while(roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Same rounding as the pixel overload, applied to the Options-based raw factor. This is the
     * overload used by the width/height file decode.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSizeFromOptions(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if(initialSize <= 8) {
            roundedSize = 1;

            while(roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static Bitmap decodeUriToBitmapThumb(Context context, Uri uri, int target) {
        // A non-file URI is copied through the ContentResolver into a uniquely named cache file so
        // it can be decoded by path. The copy is deleted afterwards whether or not decoding
        // succeeded. A failed copy is deleted and gives null.
        if(!"file".equals(uri.getScheme())) {
            // 非 file 协议的 Uri 先拷贝到缓存文件再解码
            String fname = FileUtil.getCacheDir(context).getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".jpg";
            FileOutputStream out = null;
            InputStream in = null;
            File output = new File(fname);
            byte[] buf = null;

            try {
                out = new FileOutputStream(output);
                in = context.getContentResolver().openInputStream(uri);
                // 优化，由ByteArrayPool 统一管理
                buf = ByteArrayPool.getBuf(1024);
                // Counts 1024-byte chunk reads so that the output is flushed after every fifth
                // chunk.
                int read = 0;
                int len;
                while((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    read++;
                    if (read % 5 == 0)
                        out.flush();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                output.delete();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (buf != null) {
                    ByteArrayPool.returnBuf(buf);
                }
            }

            // Decoding happens only after the finally block has closed the copy. The cache file is
            // then removed regardless of the result.
            Bitmap b = compressFileToBitmapThumb(fname,target);

            output = new File(fname);
            if (output.exists()) {
                output.delete();
            }

            return b;
        } else {
            // A file URI is decoded straight from its path, with no copy and nothing deleted.
            return compressFileToBitmapThumb(uri.getPath(), target);
        }
    }

    public static Bitmap compressAndRotateToBitmapThumb(Context context, Uri uri) {
        // The four-argument call resolves to the width/height overload, so the decode limit is a
        // shorter side of 800 with a pixel budget of 800 * 1200 = 960,000.
        return compressAndRotateToBitmapThumb(context, uri, LWThumbnailUtils.TARGET_SIZE, LWThumbnailUtils.TARGET_SIZE + 400);
    }

    public static File compressAndRotateToBitmapThumbFile(Context context, String bitmapPath, boolean isWifi) {
        return compressAndRotateToBitmapThumbFile(context, bitmapPath, LWThumbnailUtils.TARGET_SIZE, isWifi);
    }

    /**
     * Decodes with the shorter side limited to target and rotates by the file's EXIF tag. It then
     * writes a JPEG with a random name into the cache directory and puts its bytes into the image
     * cache keyed by absolute path. Null is returned for an empty path or a failed decode or
     * rotation. Cache-fill failures are only printed, and the file is still returned.
     */
    public static File compressAndRotateToBitmapThumbFile(Context context, String bitmapPath, int target, boolean isWifi) {
        if (TextUtils.isEmpty(bitmapPath)) {
            return null;
        }
        FileInputStream fis = null;
        long start = System.nanoTime();
        Bitmap bitmap = compressFileToBitmapThumb(bitmapPath, target);
        Log.e(TAG, "compressFileToBitmapThumb : " + (System.nanoTime() - start) / 1000000L);
        if (bitmap == null) {
            return null;
        }
        // Passing a null Uri means only the EXIF path branch of getOrientation can apply.
        Bitmap rotated = rotateBitmap(bitmap, getOrientation(context, bitmapPath, null));
        if (rotated == null) {
            return null;
        }
        int width = rotated.getWidth();
        int height = rotated.getHeight();
        int min = Math.min(width, height);
        String filename = UUID.randomUUID().toString() + ".jpg";
        String dir = FileUtil.getCacheDir(context).getAbsolutePath();
        long writeStart = System.nanoTime();
        // 长图压缩质量最低，非 wifi 下的大图次之
        if (min > target && (height / width >= 3 || width / height >= 3)) {
            ImageUtils.writeBitmap(dir, filename, rotated, 50);
        } else if (getBitmapsize(rotated) > COMPRESS_MIN_SIZE && !isWifi) {
            ImageUtils.writeBitmap(dir, filename, rotated, 60);
        } else {
            ImageUtils.writeBitmap(dir, filename, rotated, 70);
        }
        File file = new File(dir, filename);
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                // The whole written file is read into one array sized by its length before being
                // handed to the cache.
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).fillImage2Cache(null, data, file.getAbsolutePath());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e(TAG, "writeBitmap : " + (System.nanoTime() - writeStart) / 1000000L);
        return file;
    }

    /**
     * Orientation comes from EXIF for file URIs and from a content-resolver query on the URI
     * otherwise. A non-null decode result is recycled by rotateBitmap if rotation creates a new
     * bitmap.
     */
    public static Bitmap compressAndRotateToBitmapThumb(Context context, Uri uri, int target) {
        Bitmap b = decodeUriToBitmapThumb(context, uri, target);
        return b == null ? null : rotateBitmap(b, getOrientation(context, "file".equals(uri.getScheme()) ? uri.getPath() : null, uri));
    }

    /**
     * Same copy, decode and delete sequence as decodeUriToBitmapThumb, but decoding through the
     * width/height overload, which retries with larger sample sizes.
     */
    private static Bitmap decodeUriToBitmapThumbSized(Context context, Uri uri, int width, int height) {
        if(!"file".equals(uri.getScheme())) {
            // 非 file 协议的 Uri 先拷贝到缓存文件再解码
            String fname = FileUtil.getCacheDir(context).getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".jpg";
            FileOutputStream out = null;
            InputStream in = null;
            File output = new File(fname);
            byte[] buf = null;

            try {
                out = new FileOutputStream(output);
                in = context.getContentResolver().openInputStream(uri);
                // 优化，由ByteArrayPool 统一管理
                buf = ByteArrayPool.getBuf(1024);
                int read = 0;
                int len;
                while((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    read++;
                    if (read % 5 == 0)
                        out.flush();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                output.delete();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (buf != null) {
                    ByteArrayPool.returnBuf(buf);
                }
            }

            Bitmap b = compressFileToBitmapThumb(fname, width, height);

            output = new File(fname);
            if (output.exists()) {
                output.delete();
            }

            return b;
        } else {
            return compressFileToBitmapThumb(uri.getPath(), width, height);
        }
    }

    /**
     * Uses the same orientation source rule as the three-argument overload, with the width/height
     * decode path.
     */
    public static Bitmap compressAndRotateToBitmapThumb(Context context, Uri uri, int width, int height) {
        Bitmap b = decodeUriToBitmapThumbSized(context, uri, width, height);
        return b == null ? null : rotateBitmap(b, getOrientation(context, "file".equals(uri.getScheme()) ? uri.getPath() : null, uri));
    }

    /**
     * 压缩bitmap达到多少k以内
     * @param kb 要达到的大小
     * @return 压缩过的字节数组
     */
    public static byte[] compressImage(Bitmap image,int kb) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Quality goes 100, 90, ... down to 10, so there are at most nine re-encodes. Size is
        // compared in whole KB by integer division, so with kb = 100 a result of 103,423 bytes
        // counts as 100 and passes.
        while ( baos.toByteArray().length / 1024>kb
                && options > 10) {	//循环判断如果压缩后图片是否大于kb,大于继续压缩
            options -= 10;//每次都减少10
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        if (baos.toByteArray().length / 1024 > kb) {//如果图片仍大于kb,放弃
            return null;
        } else {
            return baos.toByteArray();
        }
    }

    public static byte[] compressImageBySize(Bitmap bm, int kb) {
        return compressImageBySize(bm, kb, 800, 480);
    }

    /**
     * 根据宽高来压缩bitmap，作为后备
     * @param kb 要达到的大小
     * @param h 要达到的高度
     * @param w 要达到的宽度
     * @return 压缩过的字节数组
     */
    public static byte[] compressImageBySize(Bitmap bm, int kb, float h, float w) {
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        // The scale comes from the longer side only. A bitmap with equal width and height takes
        // neither branch and keeps scale 1. The default overload passes h = 800 and w = 480, so a
        // 2000x1500 image gives 2000 / 480 = 4.17, which truncates to an inSampleSize of 4 and a
        // decode of about 500x375.
        float scale = 1;
        //缩放比,由于是固定比例缩放,只用高或者宽其中一个数据进行计算即可
        if (width > height && width > w) {
            scale = width / w;
        } else if (width < height && height > h) {
            scale = height / h;
        }
        if( scale <=0)
        {
            scale = 1;
        }
        newOpts.inSampleSize = (int)scale;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
        bm = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        return compressImage(bm ,kb);
    }

    /**
     * Returns the pixel-buffer size in bytes. Before API 12 it is computed as row bytes times
     * height.
     */
    public static int getBitmapsize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Uses the defaults h = 800 and w = 480.
     */
    public static Bitmap compressAsBitmap(Bitmap src, int kb) {
        return compressAsBitmap(src,kb,800, 480);
    }

    /**
     * Turns the compressed JPEG bytes back into an RGB_565 bitmap. Null means compressImage could
     * not reach kb even at quality 10.
     */
    public static Bitmap compressAsBitmap(Bitmap src, int kb, float h, float w) {
        byte[] result = compressImageBySize(src, kb, h, w);
        if (result != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            int length = result.length;
            return BitmapFactory.decodeByteArray(result, 0, length, opt);
        } else {
            return null;
        }
    }
    /**
     * Same as compressAsBitmap, but the intermediate decode keeps full size and only JPEG quality
     * is reduced.
     */
    public static Bitmap compressAsBitmapByCustom(Bitmap src, int kb, float h, float w) {
        byte[] result =compressImageBySizeCustom(src,kb, h, w);

        if (result != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            int length = result.length;

            return BitmapFactory.decodeByteArray(result, 0, length, opt);
        } else {
            return null;
        }
    }
    /**
     * Encodes at quality 100, or again at 50 when the first result is over 1024 KB. It then
     * decodes as RGB_565 at full size and steps quality down to meet kb.
     */
    public static byte[] compressImageBySizeCustom(Bitmap bm, int kb, float h, float w) {
        if (bm == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int bitmapByte = baos.toByteArray().length / 1024;
        if ( bitmapByte > 1024) {
            baos.reset();//重置baos即清空baos
            bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;

        // 按原尺寸解码，不做缩放
        newOpts.inSampleSize = 1;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565

        bm = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);

        return compressImage(bm ,kb);
    }

    /**
     * Uses the URI path directly as a file path, with no content-resolver copy and no rotation,
     * and returns whatever the target-based decode gives.
     */
    public static Bitmap compressBitmapThumb(Context context, Uri uri, int target) {
        Bitmap b = compressFileToBitmapThumb(uri.getPath(), target);

        if(b != null) {
            return b;
        } else {
            return null;
        }
    }

    /**
     * Like the target overload, but it decodes through the width/height path with its pixel budget
     * and retries.
     */
    public static Bitmap compressBitmapThumb(Context context, Uri uri, int width, int height) {
        Bitmap b = compressFileToBitmapThumb(uri.getPath(), width, height);

        if(b != null) {
            return b;
        } else {
            return null;
        }
    }

    /**
     * Decodes so the shorter side is at most target, keeping the aspect ratio. Null is returned
     * for an empty path, an unreadable header, or any failure during decoding, including errors
     * such as OutOfMemoryError.
     */
    public static Bitmap compressFileToBitmapThumb(String path, int target) {
        if(TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(path, newOpts);
        } catch (Exception e) {
            Log.w(TAG, "" + e.getMessage());
            return null;
        }

        // A cancelled or undecodable header leaves the dimensions at -1, so nothing further is
        // attempted.
        if (newOpts.mCancel || newOpts.outWidth == -1 || newOpts.outHeight == -1) {
            return null;
        }

        boolean portrait = newOpts.outHeight >= newOpts.outWidth;
        int min = Math.min(newOpts.outHeight, newOpts.outWidth);
        newOpts.inJustDecodeBounds = false;
        newOpts.inDither = false;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (min > target) {
            // Integer steps make the sample even. A shorter side of 3000 with target 800 gives
            // 3000 / 800 = 3, then 3 / 2 * 2 = 2. A shorter side of 1200 gives 0, which
            // BitmapFactory treats as 1.
            newOpts.inSampleSize = min / target / 2 * 2;
        }

        try {
            long start = System.nanoTime();
            Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
            // A null decode result throws here and is caught below, so the method returns null
            // instead of failing.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Finishes with an exact resize after the coarse sampling. For example, 3000x4000
            // sampled by 2 becomes 1500x2000, then 800 x (800 / 1500 * 2000) = 800x1066.
            if (Math.min(width, height) > target) {
                if (portrait) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, target, (int) ((float) target / width * height), false);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) target / height * width), target, false);
                }
            }
            bitmap.setDensity(1);
            Log.e(TAG, "decodeFile : " + (System.nanoTime() - start) / 1000000L);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable ee) {
            ee.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes from the file's descriptor, using a pixel budget of width*height and a minimum side
     * of min(width, height). It retries with doubled sample sizes when a decode returns null or
     * throws. The stream is closed on every return after it has been opened, and null is returned
     * for a missing file, a bad header or all retries failing.
     */
    public static Bitmap compressFileToBitmapThumb(String path, int width, int height) {
        if(TextUtils.isEmpty(path)) {
            return null;
        } else {
            File file = new File(path);
            if(!file.exists())
                return null;

            FileInputStream fis = null;
            FileDescriptor fd = null;
            try {
                fis = new FileInputStream(file);
                fd = fis.getFD();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 1;
            newOpts.inJustDecodeBounds = true;

            try {
                BitmapFactory.decodeFileDescriptor(fd, null, newOpts);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    fis.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
                return null;
            } catch (Throwable ee) {
                ee.printStackTrace();
                try {
                    fis.close();
                } catch (IOException ee1) {
                    ee1.printStackTrace();
                }
                return null;
            }

            if(!newOpts.mCancel && newOpts.outWidth != -1 && newOpts.outHeight != -1) {
                int min = Math.min(width, height);
                int target = width * height;
                // For images that ImageCanvas.isLargeImage flags, the budget becomes the source
                // pixel count divided by outWidth / 400 when outWidth is at least 800. For
                // 4000x3000 that is 12,000,000 / 10 = 1,200,000. With width 800 and height 1200,
                // the raw factor is 4 and the final sample size is 4, giving 1000x750.
                if(ImageCanvas.isLargeImage(newOpts)) {
                    if(newOpts.outWidth != 0) {
                        target = newOpts.outWidth * newOpts.outHeight;
                        if (newOpts.outWidth >= 800)
                            target /= newOpts.outWidth / 400;
                    } else {
                        target *= 4;
                    }
                }

                int sampleSizeMin = computeSampleSize(newOpts, min, target);
                // The cap is at least 40, so a minimum of 4 tries 4, 8, 16 and 32. A minimum above
                // 40, such as 48, gets exactly one attempt.
                int sampleSizeMax = Math.max(sampleSizeMin, 40);

                newOpts.inJustDecodeBounds = false;
                newOpts.inDither = false;
                newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // 解码失败时逐步加大采样率重试
                for(; sampleSizeMin <= sampleSizeMax; sampleSizeMin <<= 1) {
                    try {
                        newOpts.inSampleSize = sampleSizeMin;
                        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, newOpts);
                        if (bitmap != null) {
                            try {
                                fis.close();
                            } catch (IOException ee) {
                                ee.printStackTrace();
                            }
                            return bitmap;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable ee) {
                        ee.printStackTrace();
                    }
                }

                try {
                    fis.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
                return null;
            } else {
                try {
                    fis.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
                return null;
            }
        }
    }

    // 通过图片的像素计算压缩比例
    public static int getBitmapCompress(Context context, Bitmap bitmap) {
        // Gives a KB estimate from the pixel count: 1000x1000 gives 1,000,000 / 1024 / 8 = 122.
        // Tall bitmaps with height/width of 3 or more (integer division) may encode up to 160 KB
        // instead of 110.
        int size = bitmap.getWidth() * bitmap.getHeight() / 1024 / 8; // kb
        int longEdgeThresholdFlag = 110;// 容忍度; 超过110K的图片
        if (bitmap.getHeight() / bitmap.getWidth() >= 3) {// 长图
            longEdgeThresholdFlag += 50;
        }

        int quality = 70;

        // The ladder gives a starting quality. 122 falls into the 110 band and gives 60. Sizes
        // from 90 to 99 match none of the branches and keep 70.
        if (size > 300) {
            quality = 10;
        } else if (size > 260) {
            quality = 20;
        } else if (size > 220) {
            quality = 30;
        } else if (size > 180) {
            quality = 40;
        } else if (size > 140) {
            quality = 50;
        } else if (size >= 110) {
            quality = 60;
        } else if (size >= 100) {
            quality = 65;
        } else if (size < 90) {
            if (size >= 80) {
                quality = 75;
            } else if (size >= 70) {
                quality = 80;
            } else if (size >= 60) {
                quality = 85;
            } else if (size >= 50) {
                quality = 90;
            } else {
                quality = 100;
            }
        }


        // 启动对新图压缩 防止新图压缩后从大值变成了小值
        int quality_new = quality;
        // Encodes at the current quality and returns the first one whose output fits the
        // threshold, lowering by 10 otherwise. If quality 10 still does not fit, the loop ends and
        // returns 10. Any Throwable while encoding also gives 10.
        while (quality_new >= 10) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality_new, baos);
                byte[] bt = baos.toByteArray();
                size = bt.length / 1024;
                if (size > longEdgeThresholdFlag) {
                    quality = quality_new;
                    quality_new -= 10;
                    continue;
                }
                return quality_new;
            } catch (Throwable e) {
                return 10;
            }
        }

        return quality;
    }

    // 旋转角度
    @SuppressWarnings("deprecation")
    public static int getOrientation(Context context, String sourcePath, Uri sourceUri) {
        int degrees = 0;
        if(!TextUtils.isEmpty(sourcePath)) {
            try {
                int orientation = (new ExifInterface(sourcePath)).getAttributeInt("Orientation", 1);
                if(orientation == 3) {
                    degrees = 180;
                } else if(orientation == 6) {
                    degrees = 90;
                } else if(orientation == 8) {
                    degrees = 270;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return degrees;
        } else if(context != null && sourceUri != null) {
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(sourceUri, new String[]{"orientation"}, (String)null, (String[])null, (String)null);
                if(cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    degrees = cursor.getInt(0);
                    return degrees;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }

            return degrees;
        } else {
            return degrees;
        }
    }

    /**
     * Rotates about the centre with filtering. When a new bitmap is created the input is recycled,
     * so callers must use only the returned bitmap. Zero degrees, a null bitmap or a failed
     * rotation return the input unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if(degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate((float)degrees, (float)(bitmap.getWidth() / 2), (float)(bitmap.getHeight() / 2));

            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if(bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return bitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Chooses quality with getBitmapCompress, which may encode the bitmap several times, then
     * writes the file at that quality.
     */
    public static void writeBitmap(Context context,String path, String filename, Bitmap b) {
        ImageUtils.writeBitmap(path,filename,b, getBitmapCompress(context, b));
    }


}
