/*
 * Produces downscaled, orientation-corrected thumbnails from image files and content URIs, either
 * as in-memory bitmaps or as JPEG files in the app cache directory. Content-scheme URIs are first
 * copied to a temporary cache file, and both routes then decode through compressFileToBitmapThumb.
 * One overload of that method caps the shorter side at a given length. The other chooses a
 * power-of-two or multiple-of-eight sample size from a pixel budget. Results go through
 * rotateBitmap with the angle from getOrientation, and the file route writes the JPEG with a fixed
 * quality tier and loads its bytes into the image cache. The JPEG quality helpers compressImage
 * and getBitmapCompress lower quality in steps of 10 until the output fits a kilobyte limit.
 */
package com.alibaba.android.rimet.tools;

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

import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.IOUtil;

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
    /**
     * When AndroidInstantRuntime.support reports a method's key for this object, that method
     * returns whatever ipc$dispatch gives for the key and boxed arguments and skips its own body;
     * every method here begins with that check.
     */
    private static transient IpChange $ipChange;
    /**
     * Equals the byte-count threshold that compressAndRotateToBitmapThumbFile writes as a literal
     * when it chooses between quality 70 and 60.
     */
    public static final int COMPRESS_MIN_SIZE = 1024000;
    public static final String TAG = "LWThumbnailUtils";
    /**
     * Equals the short-side length that the two-argument compressAndRotateToBitmapThumbFile passes
     * on, and the width used by the default compressAndRotateToBitmapThumb call.
     */
    public static final int TARGET_SIZE = 800;
    /**
     * Equals the default kilobyte target in getBitmapCompress.
     */
    public static final int WIFI_BITMAP_LENGTH = 110;

    /**
     * Returns a raw sample factor from two limits, where -1 disables a limit: i caps each output
     * side and i2 is a pixel-count budget. ceil is the factor that brings width*height under i2,
     * and floor is the largest factor that still leaves both sides at least i. Example: 4000x3000
     * with i=800 and i2=960000 gives ceil=ceil(sqrt(12.5))=4 and floor=min(5,3)=3; since 3<4, the
     * result is 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int i, int i2) {
        double d;
        int floor;
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "33638")) {
            return ((Integer) ipChange.ipc$dispatch("33638", new Object[]{options, new Integer(i), new Integer(i2)})).intValue();
        }
        double d2 = (double) options.outWidth;
        double d3 = (double) options.outHeight;
        int ceil;
        // No pixel budget means no minimum factor from area, so ceil is 1.
        if (i2 == -1) {
            ceil = 1;
        } else {
            ceil = (int) Math.ceil(Math.sqrt((d2 * d3) / ((double) i2)));
        }
        // With no side limit, floor becomes 128, so the side check cannot drop below the area
        // factor unless that factor exceeds 128; the i==-1 branch below then returns ceil anyway.
        if (i == -1) {
            d = d3;
            floor = 128;
        } else {
            d = d3;
            double d4 = (double) i;
            floor = (int) Math.min(Math.floor(d2 / d4), Math.floor(d / d4));
        }
        // Both limits absent: floor 128 is never below ceil 1, so z makes the method return 1.
        if (i2 == -1 && i == -1) {
            z = true;
        }
        // The area budget wins whenever it needs a larger factor than the side limit allows. A
        // source narrower than i gives floor 0, so it also lands here and returns ceil.
        if (floor < ceil) {
            return ceil;
        }
        if (z) {
            return 1;
        }
        // Only the area limit applies, so the side-based floor of 128 is ignored.
        if (i == -1) {
            return ceil;
        }
        return floor;
    }

    /**
     * Decodes a URI into a bitmap whose shorter side is capped at i, by way of the single-limit
     * compressFileToBitmapThumb. The file scheme is decoded from its path in place; any other
     * scheme is streamed through a temporary JPEG-named cache file, which is deleted after
     * decoding.
     */
    private static Bitmap decodeUriToThumb(Context context, Uri uri, int i) {
        Bitmap bitmap;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33706")) {
            return (Bitmap) ipChange.ipc$dispatch("33706", new Object[]{context, uri, new Integer(i)});
        }
        if ("file".equals(uri.getScheme())) {
            bitmap = compressFileToBitmapThumb(uri.getPath(), i);
        } else {
            // A random UUID name keeps concurrent calls from writing to the same temporary file.
            File file = new File(FileUtil.getCacheDir(context).getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".jpg");
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                inputStream = context.getContentResolver().openInputStream(uri);
                // Copies in 1 KB chunks and flushes after every fifth chunk, so about every 5 KB
                // written.
                byte[] bArr = new byte[1024];
                int i3 = 0;
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read != -1) {
                        fileOutputStream.write(bArr, 0, read);
                        i3++;
                        if (i3 % 5 == 0) {
                            fileOutputStream.flush();
                        }
                    } else {
                        break;
                    }
                }
            } catch (Throwable throwable) {
                // a failed copy is discarded rather than decoded
                throwable.printStackTrace();
                if (file.exists()) {
                    file.delete();
                }
                return null;
            } finally {
                // The finally block runs before the catch block's return null takes effect, so
                // both streams are closed on success and on failure. A null from openInputStream
                // throws at read and ends up on the failure path.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Decoding happens only after the output stream is closed, so the decoder sees the
            // full copied file; the temporary file is removed whether or not decoding succeeded.
            Bitmap compressFileToBitmapThumb = compressFileToBitmapThumb(file.getAbsolutePath(), i);
            if (file.exists()) {
                file.delete();
            }
            return compressFileToBitmapThumb;
        }
        return bitmap;
    }

    /**
     * Same copy-then-decode flow as decodeUriToThumb, but decodes with the two-limit
     * compressFileToBitmapThumb, which picks the sample size from a width and a pixel budget built
     * from i and i2.
     */
    private static Bitmap decodeUriToThumbSized(Context context, Uri uri, int i, int i2) {
        Bitmap bitmap;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33778")) {
            return (Bitmap) ipChange.ipc$dispatch("33778", new Object[]{context, uri, new Integer(i), new Integer(i2)});
        }
        if ("file".equals(uri.getScheme())) {
            bitmap = compressFileToBitmapThumb(uri.getPath(), i, i2);
        } else {
            File file = new File(FileUtil.getCacheDir(context).getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".jpg");
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                inputStream = context.getContentResolver().openInputStream(uri);
                byte[] bArr = new byte[1024];
                int i4 = 0;
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read != -1) {
                        fileOutputStream.write(bArr, 0, read);
                        i4++;
                        if (i4 % 5 == 0) {
                            fileOutputStream.flush();
                        }
                    } else {
                        break;
                    }
                }
            } catch (Throwable throwable) {
                // a failed copy is discarded rather than decoded
                throwable.printStackTrace();
                if (file.exists()) {
                    file.delete();
                }
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            Bitmap compressFileToBitmapThumb = compressFileToBitmapThumb(file.getAbsolutePath(), i, i2);
            if (file.exists()) {
                file.delete();
            }
            return compressFileToBitmapThumb;
        }
        return bitmap;
    }

    public static Bitmap compressAndRotateToBitmapThumb(Context context, Uri uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33443")) {
            return (Bitmap) ipChange.ipc$dispatch("33443", new Object[]{context, uri});
        }
        // Defaults to i=800 and i2=1200, which the sized decoder turns into a side limit of 800
        // and a budget of 960000 pixels.
        return compressAndRotateToBitmapThumb(context, uri, 800, 1200);
    }

    /**
     * Uses 800 as the short-side limit; z is passed on and keeps quality at 70 for large bitmaps.
     */
    public static File compressAndRotateToBitmapThumbFile(Context context, String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33514")) {
            return (File) ipChange.ipc$dispatch("33514", new Object[]{context, str, new Boolean(z)});
        }
        return compressAndRotateToBitmapThumbFile(context, str, 800, z);
    }

    /**
     * Reads only uri.getPath() and ignores the scheme and context, so it fits file-scheme URIs;
     * the null check just passes the decoder's result through.
     */
    public static Bitmap compressBitmapThumb(Context context, Uri uri, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33554")) {
            return (Bitmap) ipChange.ipc$dispatch("33554", new Object[]{context, uri, new Integer(i)});
        }
        Bitmap compressFileToBitmapThumb = compressFileToBitmapThumb(uri.getPath(), i);
        if (compressFileToBitmapThumb != null) {
            return compressFileToBitmapThumb;
        }
        return null;
    }

    /**
     * Decodes a file so that its shorter side is at most i, by subsampling first and then scaling
     * exactly. Returns null for an empty path, an unreadable header or a failed decode.
     */
    public static Bitmap compressFileToBitmapThumb(String str, int i) {
        int computeSampleSize;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33603")) {
            return (Bitmap) ipChange.ipc$dispatch("33603", new Object[]{str, new Integer(i)});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; -1 in
            // either marks a file the decoder could not parse.
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(str, options);
            } catch (Exception e2) {
                Log.w(TAG, e2.getMessage() + "");
                return null;
            }
            int i2 = options.outWidth;
            int i3 = options.outHeight;
            if (options.mCancel || i2 == -1 || i3 == -1) {
                return null;
            }
            // z is true for portrait or square images, where width is the shorter side and the one
            // later scaled to i.
            boolean z = i3 >= i2;
            int min = Math.min(i3, i2);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (min > i) {
                // The subsample factor is the short-side ratio rounded down to an even number.
                // Example: min 3000 and i 800 give 3000/800=3, then 3/2*2=2. A ratio of 1 gives 0,
                // which BitmapFactory treats as 1.
                computeSampleSize = (min / i) / 2 * 2;
                options.inSampleSize = computeSampleSize;
                if (computeSampleSize != 0) {
                    int i5 = min / computeSampleSize;
                }
            }
            try {
                long nanoTime = System.nanoTime();
                // A null decode throws at getWidth below, and the catch then returns null.
                Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
                int width = decodeFile.getWidth();
                int height = decodeFile.getHeight();
                // Subsampling only approximates the target, so a bitmap whose shorter side is
                // still above i is scaled to exactly i on that side, keeping the aspect ratio.
                // Example: 1500x2000 with z true becomes 800 by (800/1500)*2000=1066.
                if (Math.min(width, height) > i) {
                    if (z) {
                        decodeFile = Bitmap.createScaledBitmap(decodeFile, i, (int) ((((float) i) / ((float) width)) * ((float) height)), false);
                    } else {
                        decodeFile = Bitmap.createScaledBitmap(decodeFile, (int) ((((float) i) / ((float) height)) * ((float) width)), i, false);
                    }
                }
                // Sets the bitmap's density field to 1 on every returned bitmap.
                decodeFile.setDensity(1);
                // Logs the decode and scale time in milliseconds.
                Log.e(TAG, "decodeFile : " + ((System.nanoTime() - nanoTime) / 1000000));
                return decodeFile;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Encodes to JPEG and lowers quality from 100 in steps of 10 until the output is at most i
     * kilobytes (integer division, so up to i*1024+1023 bytes pass). Quality never goes below 10,
     * so there are at most ten encodes, and null is returned if even quality 10 is too large.
     */
    public static byte[] compressImage(Bitmap bitmap, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33622")) {
            return (byte[]) ipChange.ipc$dispatch("33622", new Object[]{bitmap, new Integer(i)});
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i2 = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // reset() clears the earlier attempt so each size check measures a single encoding.
        while (byteArrayOutputStream.toByteArray().length / 1024 > i && i2 > 10) {
            i2 -= 10;
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, i2, byteArrayOutputStream);
        }
        if (byteArrayOutputStream.toByteArray().length / 1024 > i) {
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Turns the raw factor from calculateInSampleSize into the factor actually used: values up to
     * 8 round up to the next power of two, and larger ones round up to a multiple of 8. Example: 3
     * becomes 4 and 10 becomes ((10+7)/8)*8=16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int i, int i2) {
        IpChange ipChange = $ipChange;
        boolean z = AndroidInstantRuntime.support(ipChange, "33697");
        int i3 = 1;
        if (z) {
            return ((Integer) ipChange.ipc$dispatch("33697", new Object[]{options, new Integer(i), new Integer(i2)})).intValue();
        }
        int calculateInSampleSize = calculateInSampleSize(options, i, i2);
        if (calculateInSampleSize <= 8) {
            while (i3 < calculateInSampleSize) {
                i3 <<= 1;
            }
        } else {
            i3 = ((calculateInSampleSize + 7) / 8) * 8;
        }
        return i3;
    }

    /**
     * Picks a JPEG quality for writeBitmap. It starts from a tier based on pixel count and steps
     * down by 10 until the encoded size fits a kilobyte target.
     */
    public static int getBitmapCompress(Context context, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33870")) {
            return ((Integer) ipChange.ipc$dispatch("33870", new Object[]{context, bitmap})).intValue();
        }
        // Pixel count divided by 8192 works as a size index. Example: 1080x1920 gives
        // 2073600/1024/8=253, which falls in the >220 tier, so quality starts at 30.
        int i2 = (bitmap.getWidth() * bitmap.getHeight()) / 1024 / 8;
        int i3 = 110;
        // Integer division, so images at least three times taller than wide get the looser 160 KB
        // target.
        if (bitmap.getHeight() / bitmap.getWidth() >= 3) {
            i3 = 160;
        }
        int i4 = 70;
        if (i2 > 300) {
            i4 = 10;
        } else if (i2 > 260) {
            i4 = 20;
        } else if (i2 > 220) {
            i4 = 30;
        } else if (i2 > 180) {
            i4 = 40;
        } else if (i2 > 140) {
            i4 = 50;
        } else if (i2 >= 110) {
            i4 = 60;
        } else if (i2 >= 100) {
            i4 = 65;
        } else if (i2 < 90) {
            if (i2 >= 80) {
                i4 = 75;
            } else if (i2 >= 70) {
                i4 = 80;
            } else if (i2 >= 60) {
                i4 = 85;
            } else if (i2 >= 50) {
                i4 = 90;
            } else {
                i4 = 100;
            }
        }
        int i5 = i4;
        // last quality tried that was still too large
        int i6 = i4;
        // Each step encodes afresh; the first quality whose output fits the target is returned.
        while (i5 >= 10) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, i5, byteArrayOutputStream);
                if (byteArrayOutputStream.toByteArray().length / 1024 <= i3) {
                    return i5;
                }
                i6 = i5;
                i5 -= 10;
            } catch (Throwable unused) {
                // Any failure during encoding, including running out of memory, returns the lowest
                // quality.
                return 10;
            }
        }
        // When no quality of 10 or more fits, the last quality tried is returned. Example: a start
        // of 30 tries 30, 20 and 10 and returns 10.
        return i6;
    }

    public static int getBitmapsize(Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33897")) {
            return ((Integer) ipChange.ipc$dispatch("33897", new Object[]{bitmap})).intValue();
        }
        // Below API 12 the byte count comes from row stride times height.
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Returns a clockwise rotation angle in degrees. A non-empty path is read through its EXIF
     * Orientation tag; otherwise the URI's orientation column is queried through the content
     * resolver. When neither source gives an answer the result is 0.
     */
    public static int getOrientation(Context context, String str, Uri uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33907")) {
            return ((Integer) ipChange.ipc$dispatch("33907", new Object[]{context, str, uri})).intValue();
        }
        int i2 = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Only EXIF values 3, 6 and 8 map to rotations; normal, mirrored and missing tags
                // all give 0.
                int attributeInt = new ExifInterface(str).getAttributeInt("Orientation", 1);
                if (attributeInt == 3) {
                    return 180;
                }
                if (attributeInt == 6) {
                    return 90;
                }
                if (attributeInt == 8) {
                    return 270;
                }
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (context == null || uri == null) {
            return 0;
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"orientation"}, null, null, null);
                // The column is read only when the query returns exactly one row.
                if (cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    i2 = cursor.getInt(0);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return i2;
    }

    /**
     * True when the image is at least three times taller than wide, using integer division:
     * 1000x3000 gives 3 and qualifies, while 1000x2999 gives 2 and does not. Wide panoramas never
     * qualify, and zero or negative sizes return false before any division.
     */
    public static boolean isLargeImage(BitmapFactory.Options options) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33916")) {
            return ((Boolean) ipChange.ipc$dispatch("33916", new Object[]{options})).booleanValue();
        } else if (options.outHeight <= 0 || options.outWidth <= 0 || options.outHeight / options.outWidth < 3) {
            return false;
        } else {
            return true;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33920")) {
            return (Bitmap) ipChange.ipc$dispatch("33920", new Object[]{bitmap, new Integer(i)});
        } else if (i == 0 || bitmap == null) {
            return bitmap;
        } else {
            Matrix matrix = new Matrix();
            // Rotates about the centre; createBitmap recomputes the bounds, so 90 and 270 degrees
            // swap width and height.
            matrix.setRotate((float) i, (float) (bitmap.getWidth() / 2), (float) (bitmap.getHeight() / 2));
            try {
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return bitmap;
            }
        }
    }

    /**
     * Passes str and str2 to BitmapUtils.saveBitmap unchanged, with the quality chosen by
     * getBitmapCompress for this bitmap.
     */
    public static void writeBitmap(Context context, String str, String str2, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33965")) {
            ipChange.ipc$dispatch("33965", new Object[]{context, str, str2, bitmap});
            return;
        }
        BitmapUtils.saveBitmap(str, str2, bitmap, getBitmapCompress(context, bitmap));
    }

    /**
     * Decodes with a short-side cap of i and then rotates. Only file-scheme URIs pass a path to
     * getOrientation; other schemes fall back to the content resolver query.
     */
    public static Bitmap compressAndRotateToBitmapThumb(Context context, Uri uri, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33446")) {
            return (Bitmap) ipChange.ipc$dispatch("33446", new Object[]{context, uri, new Integer(i)});
        }
        Bitmap decodeUriToThumb = decodeUriToThumb(context, uri, i);
        if (decodeUriToThumb != null) {
            return rotateBitmap(decodeUriToThumb, getOrientation(context, "file".equals(uri.getScheme()) ? uri.getPath() : null, uri));
        }
        return null;
    }

    /**
     * Decodes the file with its shorter side capped at i, rotates it by its EXIF orientation,
     * writes it as a JPEG named by a random UUID in the cache directory, and loads its bytes into
     * the image cache under its absolute path. Returns null for an empty path or a failed decode.
     */
    public static File compressAndRotateToBitmapThumbFile(Context context, String str, int i, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33521")) {
            return (File) ipChange.ipc$dispatch("33521", new Object[]{context, str, new Integer(i), new Boolean(z)});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            long nanoTime = System.nanoTime();
            Bitmap compressFileToBitmapThumb = compressFileToBitmapThumb(str, i);
            Log.e(TAG, "compressFileToBitmapThumb : " + ((System.nanoTime() - nanoTime) / 1000000));
            if (compressFileToBitmapThumb == null) {
                return null;
            }
            // The EXIF tag is read from the source file, because the decoded bitmap does not carry
            // it.
            Bitmap rotateBitmap = rotateBitmap(compressFileToBitmapThumb, getOrientation(context, str, null));
            if (rotateBitmap == null) {
                return null;
            }
            int width = rotateBitmap.getWidth();
            int height = rotateBitmap.getHeight();
            int min = Math.min(width, height);
            String str2 = UUID.randomUUID().toString() + ".jpg";
            String absolutePath = FileUtil.getCacheDir(context).getAbsolutePath();
            FileInputStream fileInputStream = null;
            long nanoTime2 = System.nanoTime();
            // Quality 50 is used only when the short side exceeds i and one side is at least three
            // times the other (integer ratios); every other case goes to the 70/60 choice.
            if (min <= i || (height / width < 3 && width / height < 3)) {
                // Byte count is width*height*4 for ARGB_8888, so 800x1066 gives 3411200, above the
                // 1024000 threshold, and is saved at 60 unless z forces 70.
                if (getBitmapsize(rotateBitmap) <= 1024000 || z) {
                    BitmapUtils.saveBitmap(absolutePath, str2, rotateBitmap, 70);
                    int bitmapsize = getBitmapsize(rotateBitmap);
                    StringBuilder sb = new StringBuilder();
                    sb.append("70% rotate size= ");
                    sb.append(bitmapsize);
                } else {
                    BitmapUtils.saveBitmap(absolutePath, str2, rotateBitmap, 60);
                    int bitmapsize2 = getBitmapsize(rotateBitmap);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("60% rotate size= ");
                    sb2.append(bitmapsize2);
                }
            } else {
                BitmapUtils.saveBitmap(absolutePath, str2, rotateBitmap, 50);
                int bitmapsize3 = getBitmapsize(rotateBitmap);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("50%   rotate size= ");
                sb3.append(bitmapsize3);
            }
            // The path is rebuilt from the same directory and name given to saveBitmap, so it
            // refers to the file just written.
            File file = new File(absolutePath, str2);
            try {
                if (file.exists()) {
                    // The file is read back and its bytes go to fillImage2Cache with the absolute
                    // path as key. Any failure here is only printed and does not stop the File
                    // from being returned.
                    fileInputStream = new FileInputStream(file);
                    byte[] bArr = new byte[((int) file.length())];
                    fileInputStream.read(bArr);
                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).fillImage2Cache(null, bArr, file.getAbsolutePath());
                }
            } catch (FileNotFoundException e10) {
                e10.printStackTrace();
            } catch (IOException e11) {
                e11.printStackTrace();
            } catch (Exception e12) {
                e12.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e9) {
                        e9.printStackTrace();
                    }
                }
            }
            // Logs the write and cache-fill time in milliseconds.
            Log.e(TAG, "writeBitmap : " + ((System.nanoTime() - nanoTime2) / 1000000));
            // The File is returned even when it does not exist, in which case the cache step was
            // skipped.
            return file;
        }
    }

    /**
     * Like the single-limit compressBitmapThumb, it uses only the URI path and returns the sized
     * decoder's result as is.
     */
    public static Bitmap compressBitmapThumb(Context context, Uri uri, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33574")) {
            return (Bitmap) ipChange.ipc$dispatch("33574", new Object[]{context, uri, new Integer(i), new Integer(i2)});
        }
        Bitmap compressFileToBitmapThumb = compressFileToBitmapThumb(uri.getPath(), i, i2);
        if (compressFileToBitmapThumb != null) {
            return compressFileToBitmapThumb;
        }
        return null;
    }

    /**
     * Decodes with the width-and-budget sampler, then rotates. The angle comes from the file path
     * for file-scheme URIs and from the content resolver otherwise.
     */
    public static Bitmap compressAndRotateToBitmapThumb(Context context, Uri uri, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33452")) {
            return (Bitmap) ipChange.ipc$dispatch("33452", new Object[]{context, uri, new Integer(i), new Integer(i2)});
        }
        Bitmap decodeUriToThumbSized = decodeUriToThumbSized(context, uri, i, i2);
        if (decodeUriToThumbSized != null) {
            return rotateBitmap(decodeUriToThumbSized, getOrientation(context, "file".equals(uri.getScheme()) ? uri.getPath() : null, uri));
        }
        return null;
    }

    /**
     * Decodes through a file descriptor, with a sample size chosen from a side limit of min(i, i2)
     * and a pixel budget of i*i2, and doubles the sample size after each failed decode.
     */
    public static Bitmap compressFileToBitmapThumb(String str, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33613")) {
            return (Bitmap) ipChange.ipc$dispatch("33613", new Object[]{str, new Integer(i), new Integer(i2)});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            File file = new File(str);
            if (!file.exists()) {
                return null;
            }
            FileInputStream fileInputStream = null;
            FileDescriptor fileDescriptor;
            try {
                fileInputStream = new FileInputStream(file);
                fileDescriptor = fileInputStream.getFD();
            } catch (Exception e) {
                e.printStackTrace();
                IOUtil.safeClose(fileInputStream);
                return null;
            } catch (Throwable throwable) {
                IOUtil.safeClose(fileInputStream);
                throw throwable;
            }
            // the stream stays open while decoding, since closing it invalidates the descriptor
            FileDescriptor fileDescriptor2 = fileDescriptor;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With the factor at 1, the bounds pass reports the source's full dimensions.
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFileDescriptor(fileDescriptor2, null, options);
            } catch (Exception e7) {
                e7.printStackTrace();
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                return null;
            } catch (Throwable th4) {
                th4.printStackTrace();
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                return null;
            }
            // An unparseable header closes the stream and returns null before any pixel decode.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                try {
                    fileInputStream.close();
                    return null;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    return null;
                }
            } else {
                // Example with the defaults 800 and 1200: the side limit is 800 and the budget is
                // 960000 pixels.
                int min = Math.min(i, i2);
                int i3 = i * i2;
                // Tall images get a larger budget so long screenshots keep detail. At 800 wide or
                // more, the full pixel count is divided by outWidth/400: 1000x5000 gives
                // 5000000/2=2500000, so the sample size is 2. Narrower tall images get their full
                // pixel count as budget and usually decode at factor 1.
                if (isLargeImage(options) && options.outWidth != 0) {
                    i3 = options.outWidth >= 800 ? (options.outHeight * options.outWidth) / (options.outWidth / 400) : options.outHeight * options.outWidth;
                } else if (isLargeImage(options)) {
                    i3 *= 4;
                }
                int computeSampleSize2 = computeSampleSize(options, min, i3);
                // The retry ceiling is at least 40, so a starting factor of 4 is tried as 4, 8, 16
                // and 32. A starting factor above 40 is tried once.
                int max = Math.max(computeSampleSize2, 40);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Each retry doubles the factor and quarters the pixel count, so a decode that
                // fails for lack of memory is tried again at a smaller size.
                for (; computeSampleSize2 <= max; computeSampleSize2 *= 2) {
                    try {
                        options.inSampleSize = computeSampleSize2;
                        Bitmap decodeFileDescriptor = BitmapFactory.decodeFileDescriptor(fileDescriptor2, null, options);
                        // The stream is closed only after a successful decode, because the
                        // descriptor must stay valid for every attempt.
                        if (decodeFileDescriptor != null) {
                            IOUtil.safeClose(fileInputStream);
                            return decodeFileDescriptor;
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    } catch (Throwable th3) {
                        th3.printStackTrace();
                    }
                }
                // Every factor failed, so the stream is closed and null is returned.
                try {
                    fileInputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
                return null;
            }
        }
    }
}
