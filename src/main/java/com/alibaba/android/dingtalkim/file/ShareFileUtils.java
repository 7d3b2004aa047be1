/*
 * Static helpers for files shared into the app: they keep a "share" folder under the app cache,
 * copy content-URI data into a given folder within a 50 MB cap, read a file fully into bytes,
 * build unused paths, and answer small name and path questions. getShareCacheDir is the common
 * root for clearDiskCache, generateFilePath and generateNotExistFilePath, so these three act on
 * the same folder. The class holds no state of its own. Each method first asks
 * AndroidInstantRuntime whether its id is supported and, if so, returns the result of
 * $ipChange.ipc$dispatch instead of running its own body.
 */
package com.alibaba.android.dingtalkim.file;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.FileTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 分享相关文件工具类
 */
public class ShareFileUtils {

    /**
     * Shared by every method here: when AndroidInstantRuntime.support accepts it for a method's
     * id, that method's work is done by ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    public static final String JPEG_EXTENSION = ".jpg";

    public static final String VCF_EXTENSION = ".vcf";

    /**
     * 分享文件大小上限
     */
    public static final int SHARE_MAX_SIZE = 50 * 1024 * 1024;

    /**
     * Deletes only the direct children of the share folder; File.delete fails on a non-empty
     * subfolder, so nested folders stay, and every failure is ignored.
     */
    public static void clearDiskCache() {
        if (AndroidInstantRuntime.support($ipChange, "64808")) {
            $ipChange.ipc$dispatch("64808", new Object[0]);
            return;
        }
        File cacheFile = getShareCacheDir();
        if (cacheFile != null && cacheFile.exists()) {
            // listFiles gives null when the path is not a readable directory, which the next check
            // turns into a no-op.
            File[] children = cacheFile.listFiles();
            if (children != null && children.length > 0) {
                for (File file : children) {
                    file.delete();
                }
            }
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (AndroidInstantRuntime.support($ipChange, "64811")) {
            $ipChange.ipc$dispatch("64811", new Object[]{closeable});
            return;
        }
        // A null argument does nothing, and close errors are printed rather than rethrown, so
        // callers can use this inside finally blocks.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //保存内容Uri分享的数据到指定目录
    public static String copyContentUriToTempFile(Uri contentUri, Cursor cursor, String path) {
        if (AndroidInstantRuntime.support($ipChange, "64814")) {
            return (String) $ipChange.ipc$dispatch("64814", new Object[]{contentUri, cursor, path});
        }
        String fileName = null;
        int columnIndex = -1;
        try {
            // The cursor must already sit on a row; a missing DISPLAY_NAME column throws, is
            // traced, and leaves columnIndex at -1, so fileName stays null and the method returns
            // null.
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
        } catch (IllegalArgumentException e) {
            TraceUtils.trace("im", "ShareTypeForwardHandler", StringUtils.getAppendString("ShareTypeForwardHandler and on tempFile mode, I can not get available file name", contentUri.toString()));
        }
        if (columnIndex >= 0) {
            fileName = cursor.getString(columnIndex);
        }

        String resultFilePath = null;
        // Both the target folder and a display name are required; otherwise nothing is read and
        // null is returned.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName)) {
            // 只取名称部分，防止路径穿越
            File file = new File(path, new File(fileName).getName());
            InputStream is = null;
            try {
                is = DingtalkBase.getInstance().getApplication().getContentResolver().openInputStream(contentUri);
                // available() is only an estimate, so the size is checked again after copying: a
                // stream that reports 0 bytes but delivers 60 MB is written, then deleted at the
                // next check. The cap is 52,428,800 bytes, and a result of exactly that size is
                // also rejected, because the test is >=.
                if (is != null && is.available() < ShareFileUtils.SHARE_MAX_SIZE) {
                    FileTools.inputStream2File(is, file);
                    if (file.length() >= ShareFileUtils.SHARE_MAX_SIZE) {
                        file.delete();
                        AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.file_upload_error_too_large, AndTools.getFileSize((long) ShareFileUtils.SHARE_MAX_SIZE)));
                    }
                } else {
                    // Reached when the stream is null or already reports at least the cap, so no
                    // file is written.
                    AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.file_upload_error_too_large, AndTools.getFileSize((long) ShareFileUtils.SHARE_MAX_SIZE)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during open or copy removes the partly written file.
                file.delete();
            } finally {
                closeSilently(is);
            }
            // Only a non-empty file yields a path, so a rejected, failed or empty copy returns
            // null.
            if (null != file && file.length() > 0) {
                resultFilePath = file.getPath();
            }
        }
        return resultFilePath;
    }

    public static String generateFilePath(String fileName, String extension) {
        if (AndroidInstantRuntime.support($ipChange, "64820")) {
            return (String) $ipChange.ipc$dispatch("64820", new Object[]{fileName, extension});
        }
        // The extension must carry its own dot: ("report", ".vcf") gives <cache>/share/report.vcf.
        // Existing files are not checked here.
        return StringUtils.getAppendString(getShareCacheDir().getAbsolutePath(), File.separator, fileName, extension);
    }

    /**
     * 产生一个不存在的文件名,保证文件名域路径不冲突，文件名后会加上‘（’
     */
    public static String generateNotExistFilePath(String fileName, String extension) {
        if (AndroidInstantRuntime.support($ipChange, "64823")) {
            return (String) $ipChange.ipc$dispatch("64823", new Object[]{fileName, extension});
        }
        String filePath = generateFilePath(fileName, extension);
        int i = 1;
        File file = new File(filePath);
        // Probes name, name(1), name(2) and so on: if report.vcf and report(1).vcf exist, the
        // result is report(2).vcf. Nothing is created, so the path is only free at the moment of
        // the check.
        while (file.exists()) {
            filePath = generateFilePath(fileName + "("+i+")", extension);
            file = new File(filePath);
            i ++;
        }
        return filePath;
    }

    public static byte[] getFileBytesByPath(String filepath) {
        if (AndroidInstantRuntime.support($ipChange, "64826")) {
            return (byte[]) $ipChange.ipc$dispatch("64826", new Object[]{filepath});
        }
        // An empty path returns null at once; a path to a missing file also returns null, because
        // bytes keeps its initial value.
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        File file = new File(filepath);
        byte[] bytes = null;
        if (file.exists()) {
            InputStream iStream = null;
            try {
                // If opening fails, the stream stays null and the method returns null below.
                iStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            int length = (int) file.length();
            if (length > Integer.MAX_VALUE) {
                return null;
            }
            if (iStream == null) {
                return null;
            }
            bytes = new byte[length];
            int offset = 0;
            int numRead = 0;
            try {
                // read may return fewer bytes than asked, so the loop keeps filling from offset
                // until the array is full or read reports end of stream with -1.
                while (offset < bytes.length && (numRead = iStream.read(bytes, offset, bytes.length - offset)) >= 0) {
                    offset += numRead;
                }
                iStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeSilently(iStream);
            }
            // A short read, from a file that shrank or an IOException partway through, gives null
            // rather than a partly filled array.
            if (offset < bytes.length) {
                return null;
            }
        }
        return bytes;
    }

    public static String getFileNameWithoutSuffix(String fileName) {
        if (AndroidInstantRuntime.support($ipChange, "64833")) {
            return (String) $ipChange.ipc$dispatch("64833", new Object[]{fileName});
        }
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            // index > 0 keeps a name that starts with its only dot whole, so ".vcf" stays ".vcf";
            // "a.b.jpg" becomes "a.b", and null or empty input comes back unchanged.
            if (index > 0) {
                fileName = fileName.substring(0, index);
            }
        }
        return fileName;
    }

    public static com.alibaba.doraemon.threadpool.Thread getFileSingleTread() {
        if (AndroidInstantRuntime.support($ipChange, "64836")) {
            return (com.alibaba.doraemon.threadpool.Thread) $ipChange.ipc$dispatch("64836", new Object[0]);
        }
        return AndTools.createThread("ShareFileUtils", 1);
    }

    /**
     * 获取分享文件缓存目录
     */
    public static File getShareCacheDir() {
        if (AndroidInstantRuntime.support($ipChange, "64841")) {
            return (File) $ipChange.ipc$dispatch("64841", new Object[0]);
        }
        // The base cache folder is created if missing. If the "share" subfolder can neither be
        // found nor made, the base folder itself is returned, and clearDiskCache would then delete
        // files at the cache root.
        File baseDir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication().getApplicationContext());
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        File targetDir = new File(baseDir, "share");
        if (!(targetDir.exists() || targetDir.mkdirs())) {
            targetDir = baseDir;
        }
        return targetDir;
    }

    public static String getTempFileDir() {
        if (AndroidInstantRuntime.support($ipChange, "64843")) {
            return (String) $ipChange.ipc$dispatch("64843", new Object[0]);
        }
        DDStringBuilder fileTempDir = DDStringBuilderProxy.getDDStringBuilder();
        // Unlike getShareCacheDir, this checks the base folder for null and does not create
        // "shareTemps". That folder sits beside "share", so clearDiskCache does not empty it.
        File cacheDirFile = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication());
        if (null != cacheDirFile) {
            fileTempDir.append(cacheDirFile.getPath());
            fileTempDir.append(File.separator);
            fileTempDir.append("shareTemps");
            return fileTempDir.toString();
        } else {
            TraceUtils.trace("im", "getTempFileDir", "getCacheDir is null");
        }
        return null;
    }

    public static boolean isGif(String path) {
        if (AndroidInstantRuntime.support($ipChange, "64846")) {
            return (Boolean) $ipChange.ipc$dispatch("64846", new Object[]{path});
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The suffix test is case-sensitive, so ".GIF" is false. The URI fallback catches strings
        // with a query after the name, such as path/x.gif?w=1, whose last path segment is x.gif.
        if (path.endsWith(".gif")) {
            return true;
        }
        Uri uri = Uri.parse(path);
        return (uri.getLastPathSegment() == null || !uri.getLastPathSegment().endsWith(".gif")) ? false : true;
    }

    public static boolean isLocalFileExists(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "64848")) {
            return (Boolean) $ipChange.ipc$dispatch("64848", new Object[]{filePath});
        }
        // An empty path gives false without touching the disk.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

}
