/*
 * Copies an existing image or video file into the device media collection and returns the content
 * Uri of the new entry. copyFileToMediaStore checks the files and picks the image or video
 * collection from the source MIME type. It then inserts a row describing the target and streams
 * the bytes into it through copyToMediaUri. On Android 10 and later the row is placed by a
 * relative path from getRelativePath and kept pending until the copy ends. Before Android 10 it is
 * placed by absolute path, and notifyMediaUpdate asks the media scanner to rescan it. A failed
 * copy deletes the inserted row before the exception is rethrown.
 */
package com.calteno.open.foundation.utils.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.io.MimeTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 多媒体文件管理，如：将文件拷贝到本地媒体相册（MediaStore）
 *
 */
public class MediaStoreUtils {
    /**
     * Checked at the start of each method here: when AndroidInstantRuntime.support reports the
     * method's id for it, the call is forwarded through ipc$dispatch with the arguments boxed, and
     * the method body does not run.
     */
    private static transient IpChange $ipChange;

    /**
     * 获取MediaStore.image/video下文件的相对目录（android 10以上）
     *
     * @param path 文件路径 eg：/storage/emulated/0/DCIM/test/1.jpg
     * @return 相对目录路径 eg：DCIM/test/
     */
    @Nullable
    private static String getRelativePath(@NonNull String path) {
        IpChange $change = $ipChange;
        if (AndroidInstantRuntime.support($change, "39665")) {
            return (String) $change.ipc$dispatch("39665", new Object[]{path});
        }
        String relativePath = null;
        // Only these three standard folders are recognised, each wrapped in separators so that a
        // folder named DCIMx does not match. List order decides ties, so /Movies/DCIM/v.mp4 yields
        // DCIM/ because DCIM is tested first.
        List<String> directories = Arrays.asList(File.separator + Environment.DIRECTORY_DCIM + File.separator,
                File.separator + Environment.DIRECTORY_PICTURES + File.separator, File.separator + Environment.DIRECTORY_MOVIES + File.separator);
        for (int i = 0; i < directories.size(); i++) {
            if (path.contains(directories.get(i))) {
                int index = path.indexOf(directories.get(i));
                // Skips the leading separator and keeps everything up to and including the last
                // separator. For example, /sdcard/Pictures/a/c.png finds /Pictures/ at index 7 and
                // returns Pictures/a/. A path under none of the folders leaves the result null.
                relativePath = path.substring(index + 1, path.lastIndexOf(File.separator) + 1);
                break;
            }
        }
        return relativePath;
    }

    /**
     * 拷贝到媒体文件下，支持android 10以上
     * {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE}
     *
     * @return 成功返回uri，否则null
     */
    @Nullable
    public static Uri copyFileToMediaStore(@NonNull final Context context, @NonNull final File sourceFile, @NonNull final File targetFile) throws Exception {
        IpChange $change = $ipChange;
        if (AndroidInstantRuntime.support($change, "39638")) {
            return (Uri) $change.ipc$dispatch("39638", new Object[]{context, sourceFile, targetFile});
        }
        // All argument checks run before the resolver is touched, so a bad argument never leaves
        // an inserted row behind.
        if (!sourceFile.exists()) {
            throw new FileNotFoundException("FileNotFound:" + sourceFile.getAbsolutePath());
        }
        if (sourceFile.isDirectory()) {
            throw new IOException("Source '" + sourceFile + "' exists but is a directory");
        }

        if (targetFile.isDirectory()) {
            throw new IOException("Destination '" + targetFile + "' is a directory");
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues mediaValues = new ContentValues();
        Uri mediaUri;

        String mimeType = MimeTypeUtils.getMimeType(sourceFile);
        // 配置支持MediaStore的类型
        if (mimeType != null && mimeType.startsWith("image/")) {
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            throw new Exception("文件类型不支持，目前支持[image,video]");
        }

        // The display name comes from the target, while the MIME type and size come from the
        // source, because the source bytes are what gets written.
        mediaValues.put(MediaStore.MediaColumns.DISPLAY_NAME, targetFile.getName());
        mediaValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        mediaValues.put(MediaStore.MediaColumns.SIZE, sourceFile.length());

        // 路径：Q以上：DCIM/AAA/，Q以下：sdCard/DCIM/AAA/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH is null here when the target lies outside DCIM, Pictures and Movies.
            // IS_PENDING=1 keeps the entry hidden from other apps until it is cleared after the
            // copy.
            mediaValues.put(MediaStore.MediaColumns.RELATIVE_PATH, getRelativePath(targetFile.getAbsolutePath()));
            mediaValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            // 首先需要创建目录
            File parentFile = targetFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            // Before Android 10 the entry is located by its absolute path in the DATA column,
            // which is why the parent folders are created first.
            mediaValues.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
        }

        Uri insertUri = resolver.insert(mediaUri, mediaValues);
        // A null insert means no row was created, so there is nothing to copy into or clean up.
        if (insertUri == null) {
            return null;
        }
        try {
            copyToMediaUri(context, sourceFile.getAbsolutePath(), insertUri);
        } catch (Exception ex) {
            // 如果拷贝出问题，移除数据库文件
            resolver.delete(insertUri, null, null);
            throw ex;
        }

        // 完成媒体文件插入后的工作项
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The values are cleared so that only IS_PENDING is updated; setting it to 0 publishes
            // the finished entry.
            mediaValues.clear();
            mediaValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(insertUri, mediaValues, null, null);
        } else {
            notifyMediaUpdate(targetFile.getAbsolutePath());
        }

        return insertUri;
    }

    /**
     * 如果是要支持android 10以下的，则必须在拷贝系统后需要通知媒体库更新
     */
    @SuppressWarnings("unused")
    public static void notifyMediaUpdate(@NonNull final String path) {
        IpChange $change = $ipChange;
        if (AndroidInstantRuntime.support($change, "39677")) {
            $change.ipc$dispatch("39677", new Object[]{path});
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Uses the application context rather than the caller's, and passes no MIME types and no
        // callback, so the scan runs without reporting back.
        MediaScannerConnection.scanFile(Foundation.getApplication(), new String[]{path}, null, null);
    }

    /**
     * Opens the source file and an output stream on the inserted Uri, then copies with
     * FileUtils.copyStream. Both streams are closed in finally whether or not the copy throws. Any
     * exception reaches the caller, which removes the row.
     */
    private static void copyToMediaUri(@NonNull final Context context, @NonNull final String sourcePath, @NonNull final Uri fileUri) throws Exception {
        IpChange $change = $ipChange;
        if (AndroidInstantRuntime.support($change, "39612")) {
            $change.ipc$dispatch("39612", new Object[]{context, sourcePath, fileUri});
            return;
        }
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourcePath);

            ContentResolver resolver = context.getContentResolver();
            outputStream = resolver.openOutputStream(fileUri);

            //noinspection ConstantConditions
            FileUtils.copyStream(inputStream, outputStream);
        } finally {
            IOUtil.safeClose(inputStream);
            IOUtil.safeClose(outputStream);
        }
    }
}
