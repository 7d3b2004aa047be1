/*
 * Static helpers for the image pipeline. They fix up orientation from EXIF or MediaStore data,
 * rewrite remote image URLs into sized thumbnail variants, derive display sizes into PicInfo,
 * decode and compress bitmaps, and write results to disk or into the system gallery. URL and size
 * helpers work on strings only. getPicInfo and getEventPicInfo parse the trailing _width_height
 * part of a name, pick an ImagePlot suffix, and for getPicInfo hand the numbers to
 * caculatePicInfoSize. The writeBitmap overloads share one pattern: when the target exists they
 * write a sibling ".tmp" file and rename it over the target afterwards. compressImage, openCamera
 * and insertImageToSystem tie these together with the framework's MediaStore and camera intents.
 */
package com.alibaba.selrovel.photokit.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.image.memory.references.CloseableReference;
import com.alibaba.doraemon.image.utils.JfifUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.wukong.photokit.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.webp.libwebp;
import com.selrovel.protocol.util.IOUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {
    /**
     * Each static method of ImageUtils reads this field first. When AndroidInstantRuntime.support
     * accepts it for the method's string id, the whole call goes to ipc$dispatch with the
     * arguments boxed in an Object array, and that result is returned instead of running the body
     * below.
     */
    private static transient IpChange $ipChange;

    public static final double IMAGE_RATE = 0.875d;
    /**
     * Prefix that generateThumbnailUrl requires before it rewrites a URL. URLs with any other
     * start pass through unchanged.
     */
    public static final String SELROVEL_IMAGE_HOST = "http://img.photos.example/";

    /**
     * Marker for 200x200 thumbnail names. getPicInfo, getEventPicInfo and getNewUrl pass it to
     * String.split, so it is read as a regex and each '.' matches any character.
     */
    private static String thumbnail200Suffix = ".200x200.jpg";
    private static String dot = ".";
    /**
     * getBigAvatarUrl replaces this size marker, and the 60x60 one below, with a single dot to
     * reach the full-size name, e.g. "a.50x50.jpg" becomes "a.jpg".
     */
    private static String thumbnail50Suffix = ".50x50.";
    private static String thumbnail60Suffix = ".60x60.";
    /**
     * Suffix getNewUrl appends after keeping the first four underscore-separated parts of a
     * 200x200 URL.
     */
    private static String thumbnail560Suffix = ".560x370x75x2.jpg";

    public static final String JPEG = "jpeg";
    public static final String JPG = "jpg";
    public static final String PNG = "png";
    public static final String GIF = "gif";
    public static final String BMP = "bmp";
    public static final String WEBP = "webp";

    public static final int DEFAULT_SCREEN_WIDTH = 800;
    public static final int DEFAULT_SCREEN_HEIGHT = 1280;

    /**
     * Triples of size suffixes, one per layout, that are appended to a base name. The second and
     * third apply when one side is more than three times the other.
     */
    public static enum ImagePlot {
        Post(".336x336.jpg", ".336x112xz.jpg", ".112x336xz.jpg"),
        Default(".320x320.jpg", ".160x240xz.jpg", ".160x240xz.jpg"),
        Grid(".180x180.jpg", ".160x240xz.jpg", ".160x240xz.jpg");

        /**
         * These initial values are always overwritten by the constructor, which every constant
         * goes through.
         */
        public String normal = ".336x336.jpg";
        public String longWidth = ".336x112xz.jpg";
        public String longHeight = ".112x336xz.jpg";

        /**
         * The argument order is (normal, longWidth, longHeight), while the body assigns longHeight
         * before longWidth. Keep the constant declarations above in the same argument order.
         */
        private ImagePlot(String n, String l, String h) {
            normal = n;
            longHeight = h;
            longWidth = l;
        }
    }

    /**
     * Result holder for the info helpers. width and hight hold true pixel sizes from
     * getLocalOriginPicInfo and getEventPicInfo, but the display box computed by
     * caculatePicInfoSize when they come from getPicInfo. duration is filled only by
     * getLocalVideoInfo.
     */
    public static class PicInfo {
        public long fileSize;
        public String picUrl;
        public String picFormat;
        public int width = 0;
        public int hight = 0;
        public long duration;
    }

    /**
     * Maps the three pure-rotation EXIF orientation constants to clockwise degrees. Every other
     * value, including the mirrored ones and ORIENTATION_NORMAL, yields 0.
     */
    private static float orientationToDegrees(int orientation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45120")) {
            return (Float) ipChange.ipc$dispatch("45120", new Object[]{orientation});
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * obtain image orientation
     */
    public static float rotationForImage(Context context, Uri uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45422")) {
            return (Float) ipChange.ipc$dispatch("45422", new Object[]{context, uri});
        }

        // Content URIs are answered from the MediaStore ORIENTATION column, which already holds
        // degrees. File URIs go through EXIF and orientationToDegrees. Any other scheme falls
        // through to 0.
        if (uri.getScheme().equals("content")) {
            final String[] CONTENT_ORIENTATION = new String[] {
                    MediaStore.Images.ImageColumns.ORIENTATION
            };
            Cursor cursor = context.getContentResolver().query(uri, CONTENT_ORIENTATION, null,
                    null,
                    null);

            if (cursor != null) {
                try {
                    // With no row in the cursor, the method still closes the cursor in the finally
                    // block and returns 0 at the end.
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } else if (uri.getScheme().equals("file")) {
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());

                // ORIENTATION_NORMAL is the default when the tag is absent, so an untagged file
                // reports 0 degrees.
                int rotation = (int) orientationToDegrees(exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL));
                return rotation;
            } catch (IOException e) {
                Log.e("ImageRotate", "Error checking exif", e);
            }
        }

        return 0;
    }

    /**
     * rotate bitmap by the orientation stored for the image
     */
    public static Bitmap rotateBitmap(Context context, Uri imageUri, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45404")) {
            return (Bitmap) ipChange.ipc$dispatch("45404", new Object[]{context, imageUri, bitmap});
        }

        Matrix matrix = new Matrix();
        float angle = rotationForImage(context, imageUri);
        if (angle != 0) {
            matrix.preRotate(angle);
        }

        // filter=true requests bilinear filtering for the rotated pixels. With angle 0 the matrix
        // stays identity and only the copy step runs.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    /**
     * Registers an existing image path as a MediaStore row and asks the media scanner to index it.
     * Any Throwable from insert or broadcast makes it return false.
     */
    public static boolean insertIntoContent(Context context, String imagePath, String mimeType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45365")) {
            return (Boolean) ipChange.ipc$dispatch("45365", new Object[]{context, imagePath, mimeType});
        }

        try {
            // An empty or null mimeType falls back to image/jpeg.
            String myMimeType = TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, myMimeType);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
                System.currentTimeMillis());
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + imagePath)));
        } catch (Throwable ex) {
            return false;
        }

        return true;
    }

    /**
     * Resolves a MediaStore URI back to its DATA path and hands that path to scanFile.
     * insertImageToSystem calls it after copying, and a null uri there ends the call here at once.
     */
    private static void scanUri(Context context, Uri uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45438")) {
            ipChange.ipc$dispatch("45438", new Object[]{context, uri});
            return;
        }

        if (context == null || uri == null) {
            return;
        }

        Cursor cursor = context.getContentResolver()
                .query(uri, new String[] {
                    MediaStore.MediaColumns.DATA
                }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    scanFile(context, cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Broadcasts a scan request for one path. Failures are only logged through PKLog, never thrown
     * to the caller.
     */
    private static void scanFile(Context context, String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45446")) {
            ipChange.ipc$dispatch("45446", new Object[]{context, filePath});
            return;
        }

        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    .setData(Uri.fromFile(new File(filePath))));
        } catch (Exception e) {
            PKLog.traceError("scanFile", StringUtils.getAppendString("scanFile failed, error=", e.getMessage()));
        }
    }

    public static Date getImageOriginalDateTime(Context context, Uri imageUri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45179")) {
            return (Date) ipChange.ipc$dispatch("45179", new Object[]{context, imageUri});
        }

        // For content URIs DATE_TAKEN holds epoch milliseconds as text, parsed with Long.valueOf,
        // e.g. "1500000000000".
        if (imageUri.getScheme().equals("content")) {
            final String[] CONTENT_DATETAKEN = new String[] {
                    MediaStore.Images.ImageColumns.DATE_TAKEN
            };
            Cursor cursor = context.getContentResolver().query(imageUri, CONTENT_DATETAKEN, null,
                    null, null);

            try {
                if (cursor.moveToFirst()) {
                    String.format("%s", cursor.getString(0));
                    return new Date(Long.valueOf(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
        } else if (imageUri.getScheme().equals("file")) {
            try {
                ExifInterface exif = new ExifInterface(imageUri.getPath());
                // EXIF stores the time of day on a 24-hour clock
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(exif
                        .getAttribute(ExifInterface.TAG_DATETIME));
            } catch (Exception e) {
                Log.e("ImageUtil", "Error checking exif dateTime", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the EXIF orientation code (1 to 8) read by JfifUtil and never 0: a 0 result is
     * reported as 1, the normal orientation.
     */
    public static int getOrientation(InputStream inputStream) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45331")) {
            return (Integer) ipChange.ipc$dispatch("45331", new Object[]{inputStream});
        }

        int orientation = 1;
        if (inputStream.markSupported()) {
            try {
                // The mark limit is whatever available() reports now, and reset() in the finally
                // block rewinds there so the caller can decode the same stream afterwards. A
                // stream without mark support is consumed and cannot be rewound.
                inputStream.mark(inputStream.available());
                orientation = JfifUtil.getOrientation(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            orientation = JfifUtil.getOrientation(inputStream);
        }

        return orientation != 0 ? orientation : 1;
    }

    /**
     * Applies one EXIF orientation code as a matrix: 2 mirrors, 3 turns 180, 4 turns 180 and
     * mirrors, 5 and 7 turn ±90 and mirror, 6 turns 90 and 8 turns -90. On success with a new
     * bitmap the input is recycled, so callers must switch to the returned one.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,
            int orientation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45409")) {
            return (Bitmap) ipChange.ipc$dispatch("45409", new Object[]{bitmap, orientation});
        }

        try {
            Matrix matrix = new Matrix();
            switch (orientation) {
                case 2:
                    matrix.setScale(-1, 1);
                    break;
                case 3:
                    matrix.setRotate(180);
                    break;
                case 4:
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case 5:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case 6:
                    matrix.setRotate(90);
                    break;
                case 7:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case 8:
                    matrix.setRotate(-90);
                    break;
                // Codes 1, 0 and anything outside 2 to 8 need no transform, so the same bitmap is
                // returned untouched.
                default:
                    return bitmap;
            }

            try {
                Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                        .getHeight(), matrix, true);
                // createBitmap can hand back the source itself, and recycling it would then
                // destroy the result as well.
                if (result != bitmap) {
                    // Free up the memory as quickly as possible since bitmaps can be quite large.
                    bitmap.recycle();
                }

                return result;
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Reads true pixel dimensions and byte size of a local image without decoding pixels. It
     * returns null for an empty path or a missing file.
     */
    public static PicInfo getLocalOriginPicInfo(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45222")) {
            return (PicInfo) ipChange.ipc$dispatch("45222", new Object[]{path});
        }

        if (StringUtil.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        PicInfo pi = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth, outHeight and outMimeType without allocating the
            // bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            pi = new PicInfo();
            pi.fileSize = file.length();
            pi.width = options.outWidth;
            pi.hight = options.outHeight;
            pi.picUrl = path;
            // Turns a MIME type into a dotted extension, e.g. "image/PNG" becomes ".png". An
            // undecodable file leaves outMimeType null, and the resulting exception goes to
            // AssertUtil.fail; if that returns, pi comes back with size and dimensions set but no
            // picFormat.
            pi.picFormat = options.outMimeType.toLowerCase().replace("image/", ".");
        } catch (Exception e) {
            AssertUtil.fail(e);
        }

        return pi;
    }

    /**
     * Fills fileSize, duration and picFormat for a local video. width and hight stay 0.
     */
    public static PicInfo getLocalVideoInfo(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45230")) {
            return (PicInfo) ipChange.ipc$dispatch("45230", new Object[]{path});
        }

        if (StringUtil.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        PicInfo pi = new PicInfo();
        pi.fileSize = file.length();
        String type = null;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            // METADATA_KEY_DURATION is reported in milliseconds as text, and NumberUtil.toLong
            // converts it.
            pi.duration = NumberUtil.toLong(mmr.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_DURATION));

            // The extension is the text after the last dot, and only when at least one character
            // follows it, e.g. "clip.mp4" gives "mp4". The MIME lookup then gives "video/mp4".
            int index = path.lastIndexOf(".");
            if (index >= 0 && path.length() > index + 1) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(index + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the native retriever is freed even when setDataSource throws
            // on an unreadable path.
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (StringUtil.isNotEmpty(type)) {
            // Keeps only the subtype, e.g. "video/mp4" becomes "mp4". A type with another major
            // type stays as the full lowercase string.
            pi.picFormat = type.toLowerCase().replace("video/", "");
        }

        return pi;
    }

    /**
     * Like getPicInfo but records the real pixel size parsed from the name, not a display box.
     * Post-layout local files get their size from a bounds decode. Other paths get 0x0, and any
     * exception gives null.
     */
    public static PicInfo getEventPicInfo(String path, ImagePlot plot) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45159")) {
            return (PicInfo) ipChange.ipc$dispatch("45159", new Object[]{path, plot});
        }

        try {
            PicInfo pi = new PicInfo();

            if (!TextUtils.isEmpty(path) && path.contains(thumbnail200Suffix)) {
                // Drops the 200x200 marker and splits on '_', so the last two parts must be width
                // and height.
                String[] pics = path.split(thumbnail200Suffix)[0].split("_");
                if (pics.length >= 3) {
                    // Integer.valueOf throws on non-numeric parts, which reaches the outer catch
                    // and makes the method return null.
                    int w = Integer.valueOf(pics[pics.length - 2]);
                    int h = Integer.valueOf(pics[pics.length - 1]);
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    // Re-joins every part with '_', which restores the name without the 200x200
                    // marker before the plot suffix is added.
                    for (int i = 0; i < pics.length; i++) {
                        builder.append(pics[i]);
                        if (i != pics.length - 1) {
                            builder.append("_");
                        }
                    }

                    // Worked case: "p_640_2400.200x200.jpg" with Post gives w=640, h=2400,
                    // 2400/640=3.75>3, so the result is "p_640_2400.112x336xz.jpg". Both ratios
                    // use float division.
                    if (h / (float) w > 3) {
                        builder.append(plot.longHeight);
                    } else if (w / (float) h > 3) {
                        builder.append(plot.longWidth);
                    } else {
                        builder.append(plot.normal);
                    }

                    path = builder.toString();
                    pi.width = w;
                    pi.hight = h;
                } else {
                    pi.width = 0;
                    pi.hight = 0;
                }
            } else if (isLocalFile(path) && plot == ImagePlot.Post) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                pi.width = options.outWidth;
                pi.hight = options.outHeight;
            } else {
                pi.width = 0;
                pi.hight = 0;
            }

            pi.picUrl = path;
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Swaps a 200x200 thumbnail URL for the 560x370 variant. Anything without the marker, or with
     * three or fewer underscore parts, comes back as given, and exceptions also return the input.
     */
    public static String getNewUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45244")) {
            return (String) ipChange.ipc$dispatch("45244", new Object[]{url});
        }

        try {
            if (!TextUtils.isEmpty(url) && url.contains(thumbnail200Suffix)) {
                String[] pics = url.split(thumbnail200Suffix)[0].split("_");
                if (pics.length > 3) {
                    // Keeps exactly the first four '_' parts, e.g. "a_b_c_d_e.200x200.jpg" becomes
                    // "a_b_c_d.560x370x75x2.jpg". The first part includes everything before the
                    // first underscore, host and path included.
                    url = pics[0] + "_" + pics[1] + "_" + pics[2] + "_" + pics[3] + thumbnail560Suffix;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Strips a 50x50 and then a 60x60 size marker if present, so a name carrying both loses both.
     * Null and empty input are returned as is.
     */
    public static String getBigAvatarUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45146")) {
            return (String) ipChange.ipc$dispatch("45146", new Object[]{url});
        }

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.contains(thumbnail50Suffix)) {
            url = url.replace(thumbnail50Suffix, dot);
        }
        return url.contains(thumbnail60Suffix) ? url.replace(thumbnail60Suffix, dot) : url;
    }

    /**
     * Shorthand for the 560x370 thumbnail size.
     */
    public static String generateDefaultThumbnailUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45128")) {
            return (String) ipChange.ipc$dispatch("45128", new Object[]{url});
        }

        return generateThumbnailUrl(url, 560, 370);
    }

    public static String generateThumbnailUrl(String url, int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45131")) {
            return (String) ipChange.ipc$dispatch("45131", new Object[]{url, width, height});
        }

        if (url == null) {
            return "";
        }

        // children is taken from the last '/' onward and keeps that slash, so it is never empty
        // here and the later url.substring(0, index) + target join needs no extra separator.
        int index = url.lastIndexOf('/');
        // Only URLs on SELROVEL_IMAGE_HOST are rewritten; others come back unchanged, and null
        // becomes "".
        if (index >= 0 && (url.startsWith(SELROVEL_IMAGE_HOST))) {
            String children = url.substring(index);
            if (TextUtils.isEmpty(children)) {
                return null;
            }

            int dotIndex = children.indexOf(dot);

            // Base name without any existing size suffix
            String baseName = null;
            // Under /tfs/ an existing ".WxH.jpg", ".WxH.gif" or ".WxHxz" marker is cut off by the
            // regex split. When the split finds no marker, the name before its last dot is used
            // instead.
            if (url.contains("/tfs/")) {
                String[] split = children.split("\\.\\d+x\\d+(xz)?\\.(jpg|gif)");
                if (split != null && split.length > 0 && !children.equals(split[0])) {
                    baseName = split[0];
                } else {
                    int ix = children.lastIndexOf(dot);
                    if (ix > 0) {
                        baseName = children.substring(0, ix);
                    }
                }
            }

            // A last segment with no dot has no extension to rebuild, so the URL is returned
            // unchanged.
            if (dotIndex < 0) {
                return url;
            }

            // ext runs from the last dot, so for "/a_1_2.200x200.jpg" it is ".jpg", not the size
            // marker.
            String ext = children.substring(children.lastIndexOf(dot));
            String compressSuffix = dot + width + "x" + height + ext;
            if (baseName == null) {
                // Outside /tfs/, baseName stops at the first dot, which also drops any size marker
                // placed right after the name.
                baseName = children.substring(0, dotIndex);
            }

            // Names ending in _width_height mark images at least twice as tall as wide
            boolean isLongImage;
            String[] ids = baseName.split("_");
            if (ids.length >= 3) {
                try {
                    int tmpWidth = Integer.parseInt(ids[ids.length - 2]);
                    int tmpHeight = Integer.parseInt(ids[ids.length - 1]);
                    // This is integer division: width 100 and height 250 gives 2, so the image is
                    // long. Height 199 gives 1, so it is not. Worked case with 560x370:
                    // "/p_300_900.jpg" becomes "/p_300_900.560x370xz.jpg".
                    isLongImage = tmpHeight / tmpWidth >= 2;
                } catch (NumberFormatException e) {
                    isLongImage = false;
                }
            } else {
                isLongImage = false;
            }

            String target;
            if (isLongImage) {
                // Long images get the "xz" form of the size suffix, matching the xz suffixes used
                // by ImagePlot for tall or wide images.
                target = baseName + dot + width + "x" + height + "xz" + ext;
            } else {
                target = baseName + compressSuffix;
            }

            url = url.substring(0, index) + target;
        }

        return url;
    }

    /**
     * Same as getPicInfo(path, ImagePlot.Default).
     */
    public static PicInfo getPicInfo(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45337")) {
            return (PicInfo) ipChange.ipc$dispatch("45337", new Object[]{path});
        }

        return getPicInfo(path, ImagePlot.Default);
    }

    /**
     * Writes the display box for an image of w by h into nakedInfo. It does nothing only when both
     * sides are non-positive; a single zero side still goes through the ratio tests.
     */
    public static void caculatePicInfoSize(PicInfo nakedInfo, int w, int h, ImagePlot plot) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44904")) {
            ipChange.ipc$dispatch("44904", new Object[]{nakedInfo, w, h, plot});
            return;
        }

        if (w <= 0 && h <= 0) {
            return;
        }

        if (plot == ImagePlot.Post) {
            // Float division makes a zero width give Infinity here, so a 0xH image with positive H
            // lands in the tall 112x336 box.
            if (h / (float) w > 3) {
                nakedInfo.width = 112;
                nakedInfo.hight = 336;
            } else if (w / (float) h > 3) {
                nakedInfo.width = 336;
                nakedInfo.hight = 112;
            } else {
                if (h == 0 || w == 0) {
                    nakedInfo.width = 120;
                    nakedInfo.hight = 120;
                } else {
                    // Scales the longer side to 336 and keeps the aspect ratio, truncating the
                    // other side. For example 300x600 gives 168x336, and 800x600 gives 336x252.
                    float aspectRatioHeight = 336 / (float) h;
                    float aspectRatioWidth = 336 / (float) w;
                    if (h >= w) {
                        nakedInfo.width = Float.valueOf(aspectRatioHeight * w).intValue();
                        nakedInfo.hight = 336;
                    } else if (w > h) {
                        nakedInfo.width = 336;
                        nakedInfo.hight = Float.valueOf(aspectRatioWidth * h).intValue();
                    }
                }
            }
        } else {
            // Outside Post only the orientation counts: square or portrait gets 240x320, landscape
            // gets 320x240.
            if (h >= w) {
                nakedInfo.width = 240;
                nakedInfo.hight = 320;
            } else if (w > h) {
                nakedInfo.width = 320;
                nakedInfo.hight = 240;
            } else {
                nakedInfo.width = 120;
                nakedInfo.hight = 120;
            }
        }
    }

    /**
     * Picks a power-free inSampleSize so the decoded image fits basic times the screen along the
     * screen's longer axis. Non-positive inputs give 1.
     */
    public static int calculateSampleForScreen(Context context, int outWidth, int outHeight, float basic) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44908")) {
            return (Integer) ipChange.ipc$dispatch("44908", new Object[]{context, outWidth, outHeight, basic});
        }

        int inSampleSize = 1;
        if (outWidth > 0 && outHeight > 0 && basic > 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // A landscape screen limits width and a portrait screen limits height. Example:
            // 1080x1920 screen, basic 1, outHeight 3000 gives round(3000/1920)=round(1.56)=2.
            if (screenWidth >= screenHeight) {
                int maxWidth = (int) (screenWidth * basic);
                if (maxWidth < outWidth) {
                    // Math.round, not ceil, so 4000 against a limit of 960 gives 4 (4.17 rounded)
                    // and the result may still exceed the limit slightly.
                    inSampleSize = Math.round(outWidth / (float) maxWidth);
                }
            } else {
                int maxHeight = (int) (screenHeight * basic);
                if (maxHeight < outHeight) {
                    inSampleSize = Math.round(outHeight / (float) maxHeight);
                }
            }
        }

        return inSampleSize;
    }

    /**
     * Copies a local image into a new MediaStore entry and then triggers a scan of it. The row is
     * inserted first so that openOutputStream has a target URI to write into.
     */
    public static void insertImageToSystem(Context context, String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45349")) {
            ipChange.ipc$dispatch("45349", new Object[]{context, path});
            return;
        }

        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }

        Uri uri = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Keys are raw column names; the MIME type is fixed to image/jpeg whatever the source
            // format is.
            values.put("title", "");
            values.put("description", "gallery");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put("datetaken", System.currentTimeMillis());
            try {
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        inputStream = new FileInputStream(file);
                        outputStream = contentResolver.openOutputStream(uri);
                        FileUtil.copyStream(inputStream, outputStream);
                    } else {
                        // The row already exists at this point, so a missing source file must
                        // delete it to avoid leaving an empty gallery entry.
                        contentResolver.delete(uri, null, null);
                        uri = null;
                    }
                }
            } catch (Exception e) {
                // Any failure during copy removes the half-written row. uri is left set here, so
                // scanUri still runs on the deleted URI and finds no row.
                if (uri != null) {
                    contentResolver.delete(uri, null, null);
                }

                PKLog.traceError("Pick", StringUtils.getAppendString("insertImage1:", e.getMessage()));
            } finally {
                // A close failure escapes to the outer catch, which only logs, and it skips the
                // scanUri call.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            scanUri(context, uri);
        } catch (Throwable t) {
            PKLog.traceError("Pick", StringUtils.getAppendString("insertImage2:", t.getMessage()));
            t.printStackTrace();
        }
    }

    /**
     * Copies the whole pooled buffer into a pooled shared byte array and writes that array in one
     * call. Errors are logged and swallowed, and both pooled resources are closed in reverse order
     * of acquisition.
     */
    private static void writePooledStream(PooledByteBufferOutputStream stream, FileOutputStream outputStream) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45554")) {
            ipChange.ipc$dispatch("45554", new Object[]{stream, outputStream});
            return;
        }

        if (stream == null || outputStream == null) {
            return;
        }

        PooledByteBuffer pooledByteBuffer = null;
        try {
            pooledByteBuffer = stream.toByteBuffer();
            if (pooledByteBuffer == null) {
                return;
            }

            CloseableReference sharedByteArray = null;
            try {
                int size = pooledByteBuffer.size();
                sharedByteArray = PoolFactory.getInstance().getSharedByteArray().get(size);
                if (sharedByteArray != null) {
                    byte[] byteArray = (byte[]) sharedByteArray.get();
                    // Reads size bytes from offset 0 of the pooled buffer into the start of the
                    // shared array.
                    pooledByteBuffer.read(0, byteArray, 0, size);
                    outputStream.write(byteArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sharedByteArray != null) {
                    sharedByteArray.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pooledByteBuffer != null) {
                pooledByteBuffer.close();
            }
        }
    }

    /**
     * Reads WebP width and height from a stream without decoding it, returning (width, height). It
     * returns null when the stream is null, its length is unknown or decoding fails. A stream with
     * mark support is rewound afterwards so it can be decoded again.
     */
    public static Pair<Integer, Integer> decodeWebpDimensions(InputStream inputStream) throws IOException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45111")) {
            return (Pair) ipChange.ipc$dispatch("45111", new Object[]{inputStream});
        }

        if (inputStream == null) {
            return null;
        }

        byte[] data = null;
        try {
            if (inputStream.markSupported()) {
                inputStream.mark(Integer.MAX_VALUE);
            }

            long length;
            // Only ImageInputStream and BufferInputStream report their total length. Any other
            // stream type gives 0 and ends in null below.
            if (inputStream instanceof ImageInputStream) {
                length = ((ImageInputStream) inputStream).length();
            } else if (inputStream instanceof BufferInputStream) {
                length = ((BufferInputStream) inputStream).size();
            } else {
                length = 0;
            }

            if (length <= 0) {
                PKLog.traceInfo("BitmapsFactory", "decodeWebpDimensions stream len<=0");
                return null;
            }

            // The pooled buffer is sized to the full stream length and is always returned to
            // ByteArrayPool in finally.
            data = ByteArrayPool.getBuf((int) length);
            inputStream.read(data);
            int[] width = new int[1];
            int[] height = new int[1];
            int[] hasAlpha = new int[1];
            // WebPGetFeatures fills the one-element arrays; hasAlpha is requested but not used.
            libwebp.WebPGetFeatures(data, data.length, width, height, hasAlpha);
            return new Pair<>(width[0], height[0]);
        } catch (Exception e) {
            e.printStackTrace();
            PKLog.traceInfo("BitmapsFactory", "decode webp dimensions:%s", e.getMessage());
            return null;
        } finally {
            // reset() here can throw IOException from the finally block, which the method declares
            // to its callers.
            if (inputStream.markSupported()) {
                inputStream.reset();
            }
            ByteArrayPool.returnBuf(data);
        }
    }

    /**
     * Builds a PicInfo whose URL gets the plot's size suffix and whose width and hight are a
     * display box. The box comes from caculatePicInfoSize when the name or a bounds decode gives
     * real dimensions, and fixed placeholders (120x120 or 240x320) otherwise.
     */
    public static PicInfo getPicInfo(String path, ImagePlot plot) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45341")) {
            return (PicInfo) ipChange.ipc$dispatch("45341", new Object[]{path, plot});
        }

        try {
            PicInfo pi = new PicInfo();

            if (!TextUtils.isEmpty(path) && path.contains(thumbnail200Suffix)) {
                String[] pics = path.split(thumbnail200Suffix)[0].split("_");
                if (pics.length >= 3) {
                    int w = Integer.valueOf(pics[pics.length - 2]);
                    int h = Integer.valueOf(pics[pics.length - 1]);
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    for (int i = 0; i < pics.length; i++) {
                        builder.append(pics[i]);
                        if (i != pics.length - 1) {
                            builder.append("_");
                        }
                    }

                    if (h / (float) w > 3) {
                        builder.append(plot.longHeight);
                    } else if (w / (float) h > 3) {
                        builder.append(plot.longWidth);
                    } else {
                        builder.append(plot.normal);
                    }

                    path = builder.toString();
                    // Unlike getEventPicInfo, the parsed size is turned into a display box here,
                    // e.g. 640x2400 with Post becomes 112x336.
                    caculatePicInfoSize(pi, w, h, plot);
                } else {
                    // A 200x200 name without width and height parts gets the square 120x120
                    // placeholder, and the path keeps its marker.
                    pi.width = 120;
                    pi.hight = 120;
                }
            } else if (isLocalFile(path)) {
                if (plot == ImagePlot.Post) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    caculatePicInfoSize(pi, options.outWidth, options.outHeight, plot);
                } else {
                    // Non-Post local images skip the bounds decode and get the portrait 240x320
                    // box.
                    pi.width = 240;
                    pi.hight = 320;
                }
            } else {
                pi.width = 120;
                pi.hight = 120;
            }

            pi.picUrl = path;
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Case-insensitive suffix test on the raw string, with no dot required, so "photo.JPG" and
     * "xjpg" both match.
     */
    public static boolean isImageType(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45379")) {
            return (Boolean) ipChange.ipc$dispatch("45379", new Object[]{name});
        }

        return !TextUtils.isEmpty(name) && (name.toLowerCase().endsWith("jpg") || name.toLowerCase().endsWith("jpeg")
                || name.toLowerCase().endsWith("png") || name.toLowerCase().endsWith("gif")
                || name.toLowerCase().endsWith("webp"));
    }

    public static boolean isLocalFile(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45384")) {
            return (Boolean) ipChange.ipc$dispatch("45384", new Object[]{path});
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return path.contains("com.alibaba.android.babylon") || path.startsWith("file://");
    }

    /**
     * True when the URL contains "/tfs/", the same test generateThumbnailUrl uses to strip an
     * existing size marker.
     */
    public static boolean isTFSImage(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45387")) {
            return (Boolean) ipChange.ipc$dispatch("45387", new Object[]{url});
        }

        if (url == null) {
            return false;
        }

        return url.contains("/tfs/");
    }

    /**
     * Decodes srcPath scaled to fit maxWidth by maxHeight, re-encodes it at quality (0 to 1), and
     * writes it to destPath. It returns the written File, or null on any failure.
     */
    public static File compressImage(String srcPath, String destPath, int maxWidth, int maxHeight, float quality) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44914")) {
            return (File) ipChange.ipc$dispatch("44914", new Object[]{srcPath, destPath, maxWidth, maxHeight, quality});
        }

        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }

        try {
            BitmapsFactory.Options options = new BitmapsFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapsFactory.decodeFile(srcPath, options);
            // A -1 size from the bounds pass means the source could not be read as an image.
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // Scale down to fit within maxWidth x maxHeight, never up
            float scale = Math.min(maxWidth >= options.outWidth ? 1.0f : (float) maxWidth / options.outWidth,
                    maxHeight < options.outHeight ? (float) maxHeight / options.outHeight : 1.0f);
            // Example: 4000x3000 against 1280x1280 gives scale min(0.32, 0.43)=0.32, so the target
            // is 1280x960. Both sizes are truncated to int.
            options.inTargetWidth = (int) (options.outWidth * scale);
            options.inTargetHeight = (int) (scale * options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapsFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return null;
            }

            bitmap.setDensity(1);
            // PNG sources stay PNG and every other type is re-encoded as JPEG. Quality 0.8 becomes
            // 80, while PNG ignores the value.
            boolean isPng = PNG.equals(FileUtil.getImageType(srcPath));
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                if (isPng) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, (int) Math.floor(quality * 100.0f), out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, (int) Math.floor(quality * 100.0f), out);
                }
                // writeBitmap(path, out) replaces an existing destination through its ".tmp"
                // rename step.
                return writeBitmap(destPath, out) ? new File(destPath) : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Byte-for-byte copy through a 1024-byte pooled buffer. A missing source is a silent no-op,
     * and IO errors are only printed.
     */
    public static void copy(String srcPath, String destPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44929")) {
            ipChange.ipc$dispatch("44929", new Object[]{srcPath, destPath});
            return;
        }

        if (!new File(srcPath).exists()) {
            return;
        }

        byte[] buffer = null;
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(srcPath);
            output = new FileOutputStream(destPath);
            buffer = ByteArrayPool.getBuf(1024);
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams and the pooled buffer are released whether the copy finished or failed.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
            if (buffer != null) {
                ByteArrayPool.returnBuf(buffer);
            }
        }
    }

    /**
     * Writes bitmap at quality 100 to path + name and returns that combined path, or null on
     * failure. The two are concatenated directly, so path must end with a separator.
     */
    public static String savePicture(Bitmap bitmap, String path, String name, Bitmap.CompressFormat format) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45430")) {
            return (String) ipChange.ipc$dispatch("45430", new Object[]{bitmap, path, name, format});
        }

        try {
            String fullPath = path + name;
            File fpath = new File(path);
            if (!fpath.exists()) {
                fpath.mkdirs();
            }

            File f = new File(fullPath);
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(f));
                bitmap.compress(format, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return fullPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the buffered bytes to path and returns true once the write and close did not throw.
     * An IOException from opening or writing propagates to the caller.
     */
    public static boolean writeBitmap(String path, ByteArrayOutputStream out) throws IOException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45470")) {
            return (Boolean) ipChange.ipc$dispatch("45470", new Object[]{path, out});
        }

        PKLog.traceInfo("photokit", StringUtils.getAppendString("compressAndScale writeBitmap fullPath=",
                PKLog.getDesensitizationUrl(path)));
        if (out == null || TextUtils.isEmpty(path)) {
            return false;
        }

        // An existing target is replaced through a temporary file renamed over it
        boolean renamed = false;
        File f = new File(path);
        if (f.exists()) {
            f = new File(path + ".tmp");
            // A leftover temp file from an earlier run is removed before the new bytes go into it.
            f.delete();
        } else {
            // renamed is true when the target did not exist, so the bytes were written straight to
            // path and no rename is needed afterwards.
            renamed = true;
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(f);
            out.writeTo(output);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                // The rename runs in finally, after close, so the temp file replaces the target
                // only once its stream is flushed and closed.
                if (!renamed) {
                    f.renameTo(new File(path));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Compresses bitmap at quality 100 in the given format to path/name. A null format delegates
     * to the quality overload, which picks PNG or JPEG from the name. It returns false on bad
     * arguments, failure to create the directory or a compress exception.
     */
    public static boolean writeBitmap(String path, String name, Bitmap bitmap, Bitmap.CompressFormat format) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45549")) {
            return (Boolean) ipChange.ipc$dispatch("45549", new Object[]{path, name, bitmap, format});
        }

        if (bitmap == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return false;
        }

        if (format == null) {
            return writeBitmap(path, name, bitmap, 100);
        }

        File dir = new File(path);
        if (!dir.exists()) {
            boolean madeDirs = dir.mkdirs();
            if (!madeDirs) {
                PKLog.traceInfo("photokit", StringUtils.getAppendString("compressAndScale writeBitmap2 and make dir failed"));
                return false;
            }
        }

        boolean rename = false;
        // rename is true when the target is new, so the compressed data goes straight to the final
        // name.
        File outFile = new File(path, name);
        if (outFile.exists()) {
            outFile = new File(path, name + ".tmp");
            boolean deleted = outFile.delete();
            if (!deleted) {
                PKLog.traceInfo("photokit",
                        StringUtils.getAppendString("compressAndScale writeBitmap2 and delete existed file failed"));
                return false;
            }
        } else {
            rename = true;
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(outFile);
            bitmap.compress(format, 100, output);
        } catch (Throwable e) {
            PKLog.traceInfo("photokit",
                    StringUtils.getAppendString("compressAndScale writeBitmap2 ", CommonUtils.getStackMsg(e)));
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e1) {
                    PKLog.traceInfo("photokit",
                            StringUtils.getAppendString("compressAndScale writeBitmap2 ", CommonUtils.getStackMsg(e1)));
                }
            }
            return false;
        }

        boolean result = true;
        try {
            output.close();
            if (!rename) {
                // When a temp file was used, the method's result is the outcome of renaming it
                // over the target.
                result = outFile.renameTo(new File(path, name));
            }
        } catch (IOException e) {
            PKLog.traceInfo("photokit",
                    StringUtils.getAppendString("compressAndScale writeBitmap2 ", CommonUtils.getStackMsg(e)));
        }

        return result;
    }

    /**
     * Writes pre-encoded bytes to path/name, creating the directory if needed. It returns true
     * only when writeTo finished and the close and rename step raised no IOException.
     */
    public static boolean writeBitmap(String path, String name, ByteArrayOutputStream bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45462")) {
            return (Boolean) ipChange.ipc$dispatch("45462", new Object[]{path, name, bitmap});
        }

        if (bitmap == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return false;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        boolean renamed = false;
        File f = new File(path, name);
        if (f.exists()) {
            f = new File(path, name + ".tmp");
            f.delete();
        } else {
            renamed = true;
        }

        boolean success = false;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(f);
            bitmap.writeTo(output);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Close and rename run whether or not the write succeeded, so a failed write can still
        // replace an existing target with a partial temp file.
        try {
            if (output != null) {
                output.close();
            }

            if (!renamed) {
                f.renameTo(new File(path, name));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return success;
    }

    /**
     * Compresses to path/name with the given quality (0 to 100). The format is PNG only when the
     * name ends with ".png" (case-sensitive), otherwise JPEG.
     */
    public static boolean writeBitmap(String path, String name, Bitmap bitmap, int quality) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45476")) {
            return (Boolean) ipChange.ipc$dispatch("45476", new Object[]{path, name, bitmap, quality});
        }

        if (bitmap == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return false;
        }

        boolean isPng = (name.endsWith(".png"));
        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        boolean renamed = false;
        File f = new File(path, name);
        if (f.exists()) {
            f = new File(path, name + ".tmp");
            f.delete();
        } else {
            renamed = true;
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(f);

            if (isPng) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, output);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            }
        } catch (Throwable e) {
            PKLog.traceInfo("photokit",
                    StringUtils.getAppendString("compressAndScale writeBitmap2 ", CommonUtils.getStackMsg(e)));
            if (output != null) {
                try {
                    output.close();
                } catch (IOException exp) {
                    // ignored
                }
            }
            return false;
        }

        // output is non-null here, because a throw while opening it would already have returned
        // false above.
        try {
            output.close();
            if (!renamed) {
                f.renameTo(new File(path, name));
            }
        } catch (IOException e) {
            // ignored
        }

        return true;
    }

    /**
     * Writes pooled encoded bytes to path/name through writePooledStream, using the same
     * temp-and-rename step as the other overloads.
     */
    public static boolean writeBitmap(String path, String name, PooledByteBufferOutputStream bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45451")) {
            return (Boolean) ipChange.ipc$dispatch("45451", new Object[]{path, name, bitmap});
        }

        if (bitmap == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return false;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        boolean renamed = false;
        File f = new File(path, name);
        if (f.exists()) {
            f = new File(path, name + ".tmp");
            f.delete();
        } else {
            renamed = true;
        }

        boolean success = false;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(f);
            writePooledStream(bitmap, output);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }

                if (!renamed) {
                    f.renameTo(new File(path, name));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A close or rename failure overrides an earlier success.
                success = false;
            }
        }

        return success;
    }

    /**
     * Splits a full path into parent and name and writes at quality 100, choosing PNG or JPEG from
     * the name's suffix.
     */
    public static boolean writeBitmap(String path, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45552")) {
            return (Boolean) ipChange.ipc$dispatch("45552", new Object[]{path, bitmap});
        }

        if (TextUtils.isEmpty(path) || bitmap == null) {
            return false;
        }

        File file = new File(path);
        return writeBitmap(file.getParent(), file.getName(), bitmap, 100);
    }

    /**
     * Starts the camera app with a timestamp-named JPEG under FileUtil.getBasePath as its output.
     * It returns that file URI so the caller can read the photo when requestCode comes back, or
     * null if the intent could not be started.
     */
    public static Uri openCamera(final Activity context, final int requestCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45390")) {
            return (Uri) ipChange.ipc$dispatch("45390", new Object[]{context, requestCode});
        }

        if (context == null) {
            return null;
        }

        try {
            String temp = new StringBuilder().append(System.currentTimeMillis()).append(".jpg").toString();
            // The millisecond timestamp name keeps two captures from the same base path apart
            // unless they start within the same millisecond.
            File imageFile = new File(FileUtil.getBasePath(context), temp);
            File dir = imageFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }

            Uri fileUri = Uri.fromFile(imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            context.startActivityForResult(intent, requestCode);
            return fileUri;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            AndTools.showToast(R.string.sdcard_unavailable);
            PKLog.traceError("Pick", "sdcard unavailable");
        } catch (Exception e) {
            e.printStackTrace();
            PKLog.traceError("openCamera", StringUtils.getAppendString("start camera:", e.getMessage()));
        }

        return null;
    }
}
