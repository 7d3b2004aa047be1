/*
 * Wraps java.io file operations in null-tolerant helpers that signal failure through return values
 * and logged warnings; copyFile alone propagates IOException. String overloads convert to File and
 * delegate. Writers create missing parent directories before opening a stream, streams opened here
 * are closed in finally through IOUtil.safeClose, and copyStream leaves the caller's streams open.
 * delete, sizeOf and listFiles walk directory trees by recursion.
 */
package com.calteno.open.foundation.utils.io;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 文件读写工具；除 copyFile 外出错时不抛异常，返回 false / null / 0
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final int BUFFER_SIZE = 8 * 1024;

    private FileUtils() {
    }

    public static boolean isFileExists(@Nullable String path) {
        // isFile is false for a directory, so a directory path gives false here and true from
        // isDirectoryExists.
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static boolean isDirectoryExists(@Nullable String path) {
        return path != null && !path.isEmpty() && new File(path).isDirectory();
    }

    /**
     * 目录已存在或创建成功时返回 true
     */
    public static boolean mkDirs(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        // True when the directory already exists; a plain file at the path fails both checks.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件或整个目录；目标不存在时返回 true
     */
    public static boolean delete(@Nullable File file) {
        if (file == null || !file.exists()) {
            // Nothing to delete counts as success, so true means the path is gone.
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete removes only empty directories; &=
                    // keeps deleting after a failed child while still reporting false.
                    ok &= delete(child);
                }
            }
        }
        return file.delete() && ok;
    }

    public static boolean delete(@Nullable String path) {
        return path == null || path.isEmpty() || delete(new File(path));
    }

    /**
     * 若父目录不存在先创建；deleteOld 为 true 时先删除已有文件
     */
    public static boolean createNewFile(@Nullable String path, boolean deleteOld) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        try {
            if (file.exists()) {
                if (!deleteOld) {
                    return true;
                }
                // If the old file survives deletion, createNewFile below returns false because it
                // still exists.
                delete(file);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                // If the parent cannot be created, createNewFile throws IOException, which is
                // logged and returned as false.
                parent.mkdirs();
            }
            return file.createNewFile();
        } catch (IOException e) {
            Log.w(TAG, "createNewFile failed: " + e);
            return false;
        }
    }

    public static long getFileSize(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 文件大小或目录下所有文件大小之和
     */
    public static long sizeOf(@Nullable File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only file lengths add up; a directory whose listFiles is null adds 0.
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 字节数格式化为 B / KB / MB / GB
     */
    @NonNull
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // group is the power of 1024 at or below size, from a log ratio: 1536 gives about 1.06, so
        // group 1 and 1.5KB; 1023 gives group 0.
        int group = (int) (Math.log10(size) / Math.log10(1024));
        group = Math.min(group, units.length - 1);
        // At most two decimals with locale grouping, e.g. 1572864 bytes gives 1.5MB.
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, group)) + units[group];
    }

    /**
     * 递归时包含子目录中的文件；返回的只有文件，不含目录
     */
    @NonNull
    public static List<File> listFiles(@Nullable File dir, @Nullable FileFilter filter, boolean recursive) {
        List<File> result = new ArrayList<>();
        if (dir == null || !dir.isDirectory()) {
            return result;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            // The filter applies only to files; directories are descended into when recursive,
            // whatever the filter, and skipped otherwise.
            if (child.isDirectory()) {
                if (recursive) {
                    result.addAll(listFiles(child, filter, true));
                }
            } else if (filter == null || filter.accept(child)) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * 复制流，不关闭流；成功返回 true
     */
    public static boolean copyStream(@Nullable InputStream input, @Nullable OutputStream output) {
        if (input == null || output == null) {
            return false;
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // Bytes written before an IOException stay in output; false does not undo them.
            output.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyStream failed: " + e);
            return false;
        }
    }

    public static void copyFile(@NonNull File src, @NonNull File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create dir " + parent);
        }
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(src);
            // FileOutputStream truncates an existing dst; if src fails to open, dst is never
            // opened and stays intact.
            output = new FileOutputStream(dst);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } finally {
            IOUtil.safeClose(input);
            IOUtil.safeClose(output);
        }
    }

    /**
     * 读完并关闭流；出错时返回空数组
     */
    @NonNull
    public static byte[] readFile(@Nullable InputStream input) {
        try {
            // A null from readFullBytes becomes an empty array to keep the NonNull contract.
            byte[] data = IOUtil.readFullBytes(input);
            return data == null ? new byte[0] : data;
        } finally {
            IOUtil.safeClose(input);
        }
    }

    @Nullable
    public static byte[] readBytes(@Nullable File file) {
        // Missing paths and directories give null, not an empty array, so "no file" differs from
        // an empty file.
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            return IOUtil.readFullBytes(input);
        } catch (IOException e) {
            Log.w(TAG, "readBytes failed: " + e);
            return null;
        } finally {
            IOUtil.safeClose(input);
        }
    }

    @Nullable
    public static byte[] readBytes(@Nullable String path) {
        return path == null ? null : readBytes(new File(path));
    }

    @Nullable
    public static List<String> readLines(@Nullable String path) {
        if (!isFileExists(path)) {
            return null;
        }
        BufferedReader reader = null;
        try {
            // Decodes as UTF-8 whatever the platform default; line terminators are stripped, and
            // an empty file gives an empty list.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            Log.w(TAG, "readLines failed: " + e);
            return null;
        } finally {
            IOUtil.safeClose(reader);
        }
    }

    /**
     * 覆盖写入 dir/fileName，目录不存在时创建
     */
    public static boolean writeBytes(@Nullable String dir, @Nullable String fileName, @Nullable byte[] data) {
        if (dir == null || fileName == null || data == null) {
            return false;
        }
        // mkDirs fails when dir is an existing regular file, so nothing is written then.
        if (!mkDirs(dir)) {
            return false;
        }
        return writeBytes(new File(dir, fileName), data, 0, data.length);
    }

    public static boolean writeBytes(@Nullable File file, @Nullable byte[] data, int offset, int length) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            output.write(data, offset, length);
            output.flush();
            return true;
        } catch (IOException | IndexOutOfBoundsException e) {
            Log.w(TAG, "writeBytes failed: " + e);
            return false;
        } finally {
            IOUtil.safeClose(output);
        }
    }

    /**
     * 以 PNG 保存位图
     */
    public static boolean saveBitmap(@Nullable Bitmap bitmap, @Nullable String path) {
        // compress on a recycled bitmap throws, so it is rejected first.
        if (bitmap == null || path == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value; the result is compress's own success
            // flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (IOException e) {
            Log.w(TAG, "saveBitmap failed: " + e);
            return false;
        } finally {
            IOUtil.safeClose(output);
        }
    }
}
