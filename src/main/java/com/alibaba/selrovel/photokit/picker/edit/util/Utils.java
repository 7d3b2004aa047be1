/*
 * Helpers for photo editing that encode bitmaps as PNG bytes, read an image file's EXIF rotation
 * as degrees, capture a view's drawing cache, delete an image by content or file Uri, and save
 * bitmaps or raw bytes as timestamp-named .jpg files. saveBitmap tries the shared media store
 * first and then the app cache. saveBitmapToUri and saveDataToUri write to the cache directory and
 * then to the private files directory. Most failures end in a null result, but throwables other
 * than IOException in the Uri-saving methods are rethrown after the stream is closed.
 */
package com.alibaba.selrovel.photokit.picker.edit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.utils.PKLog;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    private static transient IpChange $ipChange;
    public static final String ASSET_SCHEME = "file:///android_asset/";
    public static final String FILE_SCHEME = "/";
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;
    public static final int ORIENTATION_90 = 90;
    /**
     * Matches the -1 that getExifOrientation returns when no usable rotation can be read.
     */
    public static final int ORIENTATION_USE_EXIF = -1;

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38962")) {
            return (byte[]) ipChange.ipc$dispatch("38962", new Object[]{bitmap});
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect and large photos give
        // large arrays.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private static String getCameraDirectory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39023")) {
            return (String) ipChange.ipc$dispatch("39023", new Object[0]);
        }
        // saveBitmap creates this directory, and the Pictures one below, if they are missing.
        return Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    }

    private static String getPicturesDirectory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39063")) {
            return (String) ipChange.ipc$dispatch("39063", new Object[0]);
        }
        return Environment.getExternalStorageDirectory() + "/Pictures";
    }

    /**
     * Null for a null bitmap or when saveBitmap fails. Otherwise the string saveBitmap returned is
     * parsed, which may be a media-store content Uri or a bare cache path, so the resulting Uri
     * may have no scheme.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38989")) {
            return (Uri) ipChange.ipc$dispatch("38989", new Object[]{context, bitmap});
        } else if (bitmap == null) {
            return null;
        } else {
            String saveBitmap = saveBitmap(context, bitmap);
            if (saveBitmap == null) {
                return null;
            }
            return Uri.parse(saveBitmap);
        }
    }

    public static void deleteImage(Context context, Uri uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39010")) {
            ipChange.ipc$dispatch("39010", new Object[]{context, uri});
        } else if (uri == null) {
        } else {
            try {
                // Content Uris are removed through the resolver. Anything else, including the
                // scheme-less Uris that the save methods build from absolute paths, is treated as
                // a file path and deleted only if it is writable; otherwise it is skipped without
                // a message.
                if ("content".equals(uri.getScheme())) {
                    context.getContentResolver().delete(uri, null, null);
                } else {
                    File file = new File(uri.getPath());
                    if (file.canWrite()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                PKLog.traceInfo("Utils", StringUtils.getAppendString("saveBitmap", e.getMessage()));
                e.printStackTrace();
            }
        }
    }

    public static Bitmap getDrawingCache(View view) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "39033")) {
            if (view == null) {
                return null;
            }
            // Enables the cache only on first use and leaves it enabled afterwards, and the
            // returned bitmap belongs to the view's drawing cache.
            if (!view.isDrawingCacheEnabled()) {
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
            }
            return view.getDrawingCache();
        }
        return (Bitmap) ipChange.ipc$dispatch("39033", new Object[]{view});
    }

    /**
     * Returns 0, 90, 180 or 270 degrees. It returns -1 when the string does not start with "/",
     * when the tag holds a value other than 0, 1, 3, 6 or 8, or when ExifInterface throws.
     */
    public static int getExifOrientation(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39040")) {
            return (Integer) ipChange.ipc$dispatch("39040", new Object[]{str});
        }
        int i = 0;
        int i2 = -1;
        if (str.startsWith("/")) {
            if (!str.startsWith("file:///android_asset/")) {
                try {
                    // A missing tag reads as 1, meaning normal. EXIF values 6, 3 and 8 are the 90,
                    // 180 and 270 degree rotations, 1 and 0 leave i at 0, and the mirrored values
                    // such as 2 or 5 fall into the -1 branch.
                    int attributeInt = new ExifInterface(str.substring(0)).getAttributeInt("Orientation", 1);
                    if (!(attributeInt == 1 || attributeInt == 0)) {
                        if (attributeInt == 6) {
                            i = 90;
                        } else if (attributeInt == 3) {
                            i = 180;
                        } else if (attributeInt == 8) {
                            i = 270;
                        } else {
                            Log.w("Utils", "Unsupported EXIF orientation: " + attributeInt);
                            i = -1;
                        }
                    }
                    return i;
                } catch (Exception unused) {
                    Log.w("Utils", "Could not get EXIF orientation of image");
                    return -1;
                }
            }
        }
        return i2;
    }

    /**
     * Returns either the media store's content Uri string or a bare absolute path in the cache
     * directory, or null if both attempts fail.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39070")) {
            return (String) ipChange.ipc$dispatch("39070", new Object[]{context, bitmap});
        } else if (bitmap == null) {
            return null;
        } else {
            String cameraDirectory = getCameraDirectory();
            String picturesDirectory = getPicturesDirectory();
            File file = new File(cameraDirectory);
            File file2 = new File(picturesDirectory);
            // Both directories are created first so the writability check below can pass on a
            // fresh device, and only one of them needs to be writable.
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file2.exists()) {
                file2.mkdirs();
            }
            try {
                if (file.canWrite() || file2.canWrite()) {
                    // insertImage stores the bitmap in the shared image collection and returns its
                    // content Uri as a string, or null on failure, in which case control drops to
                    // the cache fallback.
                    String insertImage = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, (String) null, (String) null);
                    if (insertImage != null) {
                        return insertImage;
                    }
                }
            } catch (Throwable throwable) {
                PKLog.traceInfo("Utils", StringUtils.getAppendString("saveBitmap", throwable.getMessage()));
            }
            // Reached when neither directory is writable, when insertImage returns null, or when
            // it throws.
            PKLog.traceInfo("Pick", "saveBitmap file and file2 can not write !");
            File cacheDir = FileUtil.getCacheDir(context);
            String str = System.currentTimeMillis() + ".jpg";
            // On success the result is a plain path joined with File.separator rather than a Uri
            // string, and nothing is written if FileUtil gives no cache directory.
            if (cacheDir != null && ImageUtils.writeBitmap(cacheDir.getAbsolutePath(), str, bitmap, 100)) {
                return StringUtils.getAppendString(cacheDir.getAbsolutePath(), File.separator, str);
            }
            return null;
        }
    }

    /**
     * Writes a JPEG at quality 100 under a millisecond-timestamp name, first in FileUtil's cache
     * directory and then in getFilesDir. The Uri is parsed from the absolute path, so it has no
     * file scheme.
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39082")) {
            return (Uri) ipChange.ipc$dispatch("39082", new Object[]{context, bitmap});
        } else if (bitmap == null) {
            return null;
        } else {
            File cacheDir = FileUtil.getCacheDir(context);
            if (cacheDir != null) {
                FileOutputStream fileOutputStream = null;
                try {
                    File file2 = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                    fileOutputStream = new FileOutputStream(file2);
                    // The stream is closed on every exit: before returning on success, after the
                    // catch blocks when compress returns false or an IOException is logged, and
                    // before any other throwable is rethrown.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                        Uri uri = Uri.parse(file2.getAbsolutePath());
                        IOUtils.close(fileOutputStream);
                        return uri;
                    }
                } catch (IOException e) {
                    PKLog.traceInfo("Pick", StringUtils.getAppendString("Utils IOException 1", CommonUtils.getStackMsg(e)));
                } catch (Throwable throwable) {
                    IOUtils.close(fileOutputStream);
                    throw throwable;
                }
                // Reached when compress returned false, an IOException was logged, or the cache
                // directory was null, so the files-directory attempt follows.
                IOUtils.close(fileOutputStream);
            }
            // Fall back to the app's private files directory
            File file = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
            FileOutputStream fileOutputStream2 = null;
            try {
                fileOutputStream2 = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream2)) {
                    Uri uri = Uri.parse(file.getAbsolutePath());
                    IOUtils.close(fileOutputStream2);
                    return uri;
                }
            } catch (IOException e2) {
                PKLog.traceInfo("Pick", StringUtils.getAppendString("Utils IOException 2", CommonUtils.getStackMsg(e2)));
            } catch (Throwable th2) {
                IOUtils.close(fileOutputStream2);
                throw th2;
            }
            IOUtils.close(fileOutputStream2);
            // Null only after both locations have failed.
            return null;
        }
    }

    /**
     * Writes the bytes unchanged, so the .jpg name says nothing about the data's format. A null
     * cache directory returns null at once without trying the files directory.
     */
    public static Uri saveDataToUri(Context context, byte[] bArr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39087")) {
            return (Uri) ipChange.ipc$dispatch("39087", new Object[]{context, bArr});
        } else if (bArr == null) {
            return null;
        } else {
            File cacheDir = FileUtil.getCacheDir(context);
            if (cacheDir != null) {
                FileOutputStream fileOutputStream = null;
                try {
                    File file2 = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                    fileOutputStream = new FileOutputStream(file2);
                    // An IOException here closes the stream without logging and moves on to the
                    // files-directory attempt.
                    fileOutputStream.write(bArr);
                    Uri parse = Uri.parse(file2.getAbsolutePath());
                    IOUtils.close(fileOutputStream);
                    return parse;
                } catch (IOException unused) {
                    IOUtils.close(fileOutputStream);
                } catch (Throwable throwable) {
                    IOUtils.close(fileOutputStream);
                    throw throwable;
                }
                // Fall back to the app's private files directory
                FileOutputStream fileOutputStream3 = null;
                try {
                    File file3 = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
                    fileOutputStream3 = new FileOutputStream(file3);
                    fileOutputStream3.write(bArr);
                    Uri parse2 = Uri.parse(file3.getAbsolutePath());
                    IOUtils.close(fileOutputStream3);
                    return parse2;
                } catch (IOException e) {
                    PKLog.traceInfo("Pick", StringUtils.getAppendString("Utils IOException ", CommonUtils.getStackMsg(e)));
                    IOUtils.close(fileOutputStream3);
                    return null;
                } catch (Throwable th2) {
                    IOUtils.close(fileOutputStream3);
                    throw th2;
                }
            } else {
                return null;
            }
        }
    }
}
