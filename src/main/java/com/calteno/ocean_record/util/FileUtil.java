/*
 * Static file helpers: copying asset trees and content URIs to local paths, clearing and deleting
 * directories, creating folders, writing bitmaps as JPEG, center-cropping bitmaps to an aspect
 * ratio, and asking the system media scanner to index a file. The copy helpers and saveBitmap
 * catch failures, print or log them and return without throwing; the copy helpers also delete a
 * partly written target. Recursion runs through pairs of methods: copyFilesAssets calls itself per
 * asset entry and copyAssetFile for leaves, while deleteDirectory and clearDirectory call each
 * other to empty nested folders.
 */
package com.calteno.ocean_record.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * Copies one asset to targetFilePath in 1 KB chunks, overwriting any file there; on any error
     * the target is deleted so no partial copy remains.
     */
    private static void copyAssetFile(Context context, String assetsPath, String targetFilePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetsPath);
            //使用FileOutputStream往目标路径写文件
            fos = new FileOutputStream(new File(targetFilePath));
            byte[] buffer = new byte[1024];
            int n = 0;
            // read returns -1 at end of stream; each pass writes only the n bytes actually read.
            while ((n = is.read(buffer)) != -1) {
                fos.write(buffer, 0, n);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            new File(targetFilePath).delete();
        } finally {
            //关闭数据流
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 清空文件夹下所有文件，但不删除文件夹
     */
    public static void clearDirectory(final File directory) {
        // listFiles returns null when the path is not a directory or cannot be read, so nothing is
        // deleted then.
        File[] list = directory.listFiles();
        if (list != null) {
            for (final File item : list) {
                if (item.isDirectory()) {
                    // deletes a directory recursively
                    deleteDirectory(item);
                } else {
                    item.delete();
                }
            }
        }
    }

    /**
     * 拷贝文件到另一个路径下
     */
    public static boolean copyFileToDir(Context context, String fileUriPath, String targetFilePath) {
        // Returns true only when the whole content was copied; the time measured from here is
        // logged in finally, and only after success.
        long time = System.currentTimeMillis();
        ParcelFileDescriptor parcelFileDescriptor = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        File targetFile = null;
        boolean copied = false;
        try {
            // fileUriPath must parse to a URI the content resolver can open; one it cannot open
            // throws and ends in the catch.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(Uri.parse(fileUriPath), "r");
            bufferedInputStream = new BufferedInputStream(new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor));
            targetFile = new File(targetFilePath);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] buffer = new byte[2048];
            int read = 0;
            // Loops until read returns -1; each 2 KB chunk is flushed right after it is written.
            while ((read = bufferedInputStream.read(buffer)) >= 0) {
                bufferedOutputStream.write(buffer, 0, read);
                bufferedOutputStream.flush();
            }

            copied = true;
            return true;
        } catch (Exception e) {
            Logger.e("FileUtils", "copyFileToDir failure ,path = " + targetFilePath + " ,msg = " + e.getMessage());
            e.printStackTrace();
            if (targetFile != null && targetFile.exists()) {
                targetFile.delete();
            }
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 只在拷贝成功后记录耗时和大小
            if (copied) {
                File tempFileCache = new File(targetFilePath);
                // Size in megabytes, e.g. 3,145,728 bytes logs 3.0 M.
                double tempFileSize = tempFileCache.length() / (1024 * 1024d);
                Logger.i("FileUtils", "log_duration : " + (System.currentTimeMillis() - time) + " ,size : " + tempFileSize + " M");
            }
        }
        return false;
    }

    /**
     * 递归拷贝assets路径下的文件到其它路径，已存在的文件不覆盖
     *
     * @param context 上下文
     * @param oldPath 原assets路径
     * @param newPath 新文件的目标路径
     */
    public static void copyFilesAssets(Context context, String oldPath, String newPath) {
        String[] fileNames = null;
        try {
            // AssetManager.list gives the entries under oldPath; a plain file yields an empty
            // array, which is how files are told apart from folders below.
            fileNames = context.getAssets().list(oldPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileNames == null) {
            return;
        }

        if (fileNames.length > 0) {//如果是目录
            File file = new File(newPath);
            mkdir(file);
            for (String fileName : fileNames) {
                // Child paths are joined with "/", e.g. oldPath "filters" and entry "a.png" give
                // "filters/a.png" and the same name under newPath.
                copyFilesAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
            }
        } else {//如果是文件

            // Existing targets are skipped, so a rerun leaves files already copied unchanged even
            // if the asset differs.
            if (!isFileExist(newPath)) {
                copyAssetFile(context, oldPath, newPath);
            }

        }
    }

    /**
     * 递归删除文件夹
     *
     * @param directory to delete
     */
    public static boolean deleteDirectory(final File directory) {
        // Empties the folder first because File.delete only removes empty directories; returns
        // whether the folder itself was then removed.
        clearDirectory(directory);
        return directory.delete();
    }

    /**
     * 删除文件和文件夹
     */
    public static boolean deleteFD(File file) {
        // Returns false for a missing path, else the result of deleting the file or the whole
        // directory tree.
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDirectory(file);
        } else {
            return file.delete();
        }
    }

    public static void deleteFile(File dir) {
        // Removes one file or an empty directory; null or missing paths are ignored and failures
        // are only logged.
        if (dir == null || !dir.exists()) {
            return;
        }
        try {
            Logger.i("FileUtils", "deleteFile path=" + dir.getAbsolutePath());
            if (!dir.delete()) {
                Logger.i("FileUtils", "deleteFile() failed: " + dir.getAbsolutePath());
            }
        } catch (Exception e) {
            Logger.i("FileUtils", "deleteFile() exp:" + e.getMessage());
        }
    }

    public static File getApplicationSdcardPath(Context context) {
        // Prefers the app-specific external Movies folder and falls back to internal files storage
        // when that call returns null.
        File file = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (file == null) {
            file = context.getFilesDir();
        }
        return file;
    }

    /**
     * 判断文件是否存在.
     */
    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File file = new File(filePath);
            return file.exists();
        }
    }

    public static void mkdir(String dir) {
        mkdir(new File(dir));
    }

    /**
     * 把图片保存为JPEG文件
     *
     * @param bitmap 需要保存的图片
     * @param path   生成bitmap位置
     */

    public static void saveBitmap(Bitmap bitmap, String path) {
        // The whole bitmap is compressed into memory at JPEG quality 100, then written to the file
        // in one call.
        byte[] bit = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//压缩位图
        bit = baos.toByteArray();
        File file = new File(path);
        BufferedOutputStream bos = null;
        FileOutputStream outputStream = null;
        try {
            File parentFile = file.getParentFile();
            // mkdirs creates every missing level of the parent path.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            bos = new BufferedOutputStream(outputStream);
            bos.write(bit);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(outputStream);
            IOUtil.safeClose(bos);
        }
    }

    public static Bitmap transformBitmap(@NonNull Bitmap bm, float fitRatio) {
        // Crops around the center to width/height equal to fitRatio, returning the same bitmap
        // when the ratio already matches.
        float oldRatio = (float) bm.getWidth() / bm.getHeight();
        if (oldRatio == fitRatio) {
            return bm;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int x = 0;
        int y = 0;
        // Too wide keeps full height and trims the sides: 1920x1080 with fitRatio 1.0 gives width
        // 1080 and x = 420. Otherwise full width stays and top and bottom are trimmed: 1080x1920
        // gives height 1080 and y = 420.
        if ((float) w / h > fitRatio) {
            int newWidth = (int) (h * fitRatio);
            x = (w - newWidth) / 2;
            w = newWidth;
        } else {
            int newHeight = (int) (w / fitRatio);
            y = (h - newHeight) / 2;
            h = newHeight;
        }
        bm = Bitmap.createBitmap(bm, x, y, w, h);
        return bm;
    }

    public static void updateMedia(@NonNull String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // From KitKat on the path goes to MediaScannerConnection; older versions broadcast
        // ACTION_MEDIA_MOUNTED with the file URI. Both use Foundation.getApplication, not a passed
        // context.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(Foundation.getApplication(), new String[]{filePath},
                    null, null);
        } else {
            try {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(filePath)));
                Foundation.getApplication().sendBroadcast(scanIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建文件夹
     */
    public static void mkdir(File dir) {
        if (dir == null) {
            Logger.i("FileUtils", "mkdir() failed: file=null");
            return;
        }
        try {
            if (dir.exists()) {
                // A plain file at dir's path is deleted first so the folder can be created in its
                // place; an existing directory is left as is.
                if (!dir.isDirectory()) {
                    FileUtil.deleteFile(dir);
                    if (!dir.mkdirs()) {
                        Logger.i("FileUtils", "mkdir().1 failed: " + dir.getAbsolutePath());
                    }
                }
            } else {
                // mkdirs also creates missing parent folders; failure is only logged.
                if (!dir.mkdirs()) {
                    Logger.i("FileUtils", "mkdir().2 failed: " + dir.getAbsolutePath());
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
