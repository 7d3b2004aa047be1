/*
 * File helpers for a native-library store under the app's files directory, at <filesDir>/so, with
 * hot and dynamic subdirectories chosen by TOCConfigTypeEnum. Path getters build strings from
 * TOCSoGroupConfigManager's context; with no context the root is "", so derived paths become
 * "/hot" and "/dynamic". The create methods make parent directories before returning a File. The
 * delete methods assert they run off the UI thread, and deterDirectory and deterAllFile remove one
 * type's store or the whole store. checkDirectory walks a store and hands each regular file to a
 * listener, and fastCopy copies one file to another through NIO channels.
 */
package com.calteno.open.so.dynamic.sdk.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.so.dynamic.sdk.api.ITOCFileListener;
import com.calteno.open.so.dynamic.sdk.constant.TOCConfigTypeEnum;
import com.calteno.open.so.dynamic.sdk.impl.TOCLogger;
import com.calteno.open.so.dynamic.sdk.impl.TOCSoGroupConfigManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class TOCFilePatchUtil {
    /**
     * When AndroidInstantRuntime reports support for a method's key, that method forwards its
     * arguments to this object and returns without running its own body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "TOCFilePatchUtil";

    /**
     * getDirectory's result is passed on to checkDirectoryFile, which creates the directory if it
     * is missing, so the walk starts from a folder that exists on a first run.
     */
    public static void checkDirectory(@NonNull TOCConfigTypeEnum configTypeEnum, ITOCFileListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12887")) {
            $ipChange.ipc$dispatch("12887", new Object[]{configTypeEnum, listener});
            return;
        }
        TOCLogger.i(TAG, "checkDirectory  name =" + configTypeEnum.name());
        String directoryPath = getDirectory(configTypeEnum);
        checkDirectoryFile(directoryPath, listener);
    }

    private static void checkDirectoryFile(String directoryPath, ITOCFileListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12900")) {
            $ipChange.ipc$dispatch("12900", new Object[]{directoryPath, listener});
            return;
        }
        if (TOCUtil.isEmpty(directoryPath)) {
            return;
        }
        File file = createDirectory(directoryPath);
        checkDirectoryFile(file, listener);
    }

    /**
     * Depth-first walk: directories are entered but never reported, and only regular files reach
     * listener.checkFile. A null from listFiles, which happens on an unreadable directory or an
     * I/O error, is skipped. A null listener still walks the tree but reports nothing.
     */
    private static void checkDirectoryFile(File file, ITOCFileListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "12979")) {
            $ipChange.ipc$dispatch("12979", new Object[]{file, listener});
            return;
        }
        if (file == null || !file.exists()) {
            return;
        }
        //递归遍历进行校验
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File subFile : files) {
                    checkDirectoryFile(subFile, listener);
                }
            }
            return;
        }
        if (listener != null) {
            listener.checkFile(file);
        }
    }

    /**
     * Logs an IOException and does not rethrow it, so cleanup in finally blocks cannot throw; a
     * null closeable is ignored.
     */
    public static void close(Closeable closeable) {
        if (AndroidInstantRuntime.support($ipChange, "13008")) {
            $ipChange.ipc$dispatch("13008", new Object[]{closeable});
            return;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ioe) {
                TOCLogger.e("IOUtils", "Could not close stream", ioe);
            }
        }
    }

    /**
     * The result of mkdirs is not checked, so the File is returned whether the directory was made,
     * already existed, or could not be created.
     */
    public static File createDirectory(String directoryPath) {
        if (AndroidInstantRuntime.support($ipChange, "13025")) {
            return (File) $ipChange.ipc$dispatch("13025", new Object[]{directoryPath});
        }
        if (TOCUtil.isEmpty(directoryPath)) {
            return null;
        }
        File directory = new File(directoryPath);
        directory.mkdirs();
        return directory;
    }

    /**
     * Makes the directory, then returns a File for the name inside it, without creating the file
     * itself.
     */
    public static File createFile(String directoryPath, String fileName) {
        if (AndroidInstantRuntime.support($ipChange, "13041")) {
            return (File) $ipChange.ipc$dispatch("13041", new Object[]{directoryPath, fileName});
        }
        File directory = createDirectory(directoryPath);
        if (directory == null) {
            return null;
        }
        return new File(directoryPath, fileName);
    }

    /**
     * Splits at the last "/" into directory and name: "/data/x/so/hot/liba.so" gives
     * "/data/x/so/hot/" and "liba.so". It then creates that directory and returns a File for a
     * file it does not create.
     */
    public static File createFileForAbsolutePath(String absolutePath) {
        if (AndroidInstantRuntime.support($ipChange, "13056")) {
            return (File) $ipChange.ipc$dispatch("13056", new Object[]{absolutePath});
        }
        if (TOCUtil.isEmpty(absolutePath)) {
            return null;
        }
        String directoryPath = getFileDirectory(absolutePath);
        String fileName = getFileName(absolutePath);
        File directory = createDirectory(directoryPath);
        if (directory == null) {
            return null;
        }
        return new File(directoryPath, fileName);
    }

    public static void deleteFile(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "13068")) {
            $ipChange.ipc$dispatch("13068", new Object[]{filePath});
            return;
        }
        if (TOCUtil.isEmpty(filePath)) {
            return;
        }
        // Disk I/O here is asserted to run off the main thread, so callers such as deterDirectory
        // and deterAllFile must run on a worker thread.
        AssertUtil.mustInNonUiThread("主线程io操作异常");
        FileUtils.delete(filePath);
    }

    public static void deleteFile(File file) {
        if (AndroidInstantRuntime.support($ipChange, "13079")) {
            $ipChange.ipc$dispatch("13079", new Object[]{file});
            return;
        }
        AssertUtil.mustInNonUiThread("主线程io操作异常");
        FileUtils.delete(file);
    }

    /**
     * Targets the store root, which holds both the hot and dynamic subdirectories.
     */
    public static void deterAllFile() {
        if (AndroidInstantRuntime.support($ipChange, "13132")) {
            $ipChange.ipc$dispatch("13132", new Object[0]);
            return;
        }
        deleteFile(getSoDataDirectoryPath());
    }

    /**
     * Removes one type's directory only, leaving the other type's files in place.
     */
    public static void deterDirectory(@NonNull TOCConfigTypeEnum configTypeEnum) {
        if (AndroidInstantRuntime.support($ipChange, "13171")) {
            $ipChange.ipc$dispatch("13171", new Object[]{configTypeEnum});
            return;
        }
        TOCLogger.i(TAG, "deterDirectory  name =" + configTypeEnum.name());
        String directoryPath = getDirectory(configTypeEnum);
        deleteFile(directoryPath);
    }

    /**
     * 快速从一个文件复制到另外一个文件
     *
     * @param src 源文件路径
     * @param dst 复制到的目标文件路径
     */
    public static void fastCopy(String src, String dst) {
        if (AndroidInstantRuntime.support($ipChange, "13250")) {
            $ipChange.ipc$dispatch("13250", new Object[]{src, dst});
            return;
        }
        // Failures are logged, not thrown, so a caller cannot tell a failed copy from a successful
        // one.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            TOCLogger.e("FileUtil", "fastCopy  src or dst File path is invalid");
            return;
        }
        FileChannel in = null;
        FileChannel out = null;
        RandomAccessFile inAccessFile = null;
        RandomAccessFile outAccessFile = null;
        try {
            inAccessFile = new RandomAccessFile(src, "r");
            // Mode "rw" creates dst if it is absent but keeps any existing bytes, which is why the
            // copy ends with a truncate.
            outAccessFile = new RandomAccessFile(dst, "rw");
            in = inAccessFile.getChannel();
            out = outAccessFile.getChannel();
            // 通过通道直接传输源文件的全部内容
            out.transferFrom(in, 0, inAccessFile.length());
            // Cuts dst to the source length so leftover bytes from a longer dst are dropped:
            // copying 10 bytes over a 25-byte file leaves a 10-byte file.
            out.truncate(inAccessFile.length());
        } catch (Exception e) {
            TOCLogger.e("FileUtil", "fastCopy", e);
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * HOT and DYNAMIC map to their own subdirectories; null or any other value gives null, which
     * getFilePath treats as having no directory.
     */
    public static String getDirectory(TOCConfigTypeEnum configTypeEnum) {
        if (AndroidInstantRuntime.support($ipChange, "13486")) {
            return (String) $ipChange.ipc$dispatch("13486", new Object[]{configTypeEnum});
        }
        if (configTypeEnum == null) {
            return null;
        }
        if (configTypeEnum == TOCConfigTypeEnum.HOT) {
            return getHotDirectoryPath();
        }
        if (configTypeEnum == TOCConfigTypeEnum.DYNAMIC) {
            return getDynamicDirectoryPath();
        }
        return null;
    }

    @NonNull
    public static String getDynamicDirectoryPath() {
        if (AndroidInstantRuntime.support($ipChange, "13504")) {
            return (String) $ipChange.ipc$dispatch("13504", new Object[0]);
        }
        return getSoDataDirectoryPath() + "/dynamic";
    }

    /**
     * Keeps the trailing slash: "/a/b/lib.so" gives "/a/b/". A path with no slash, or whose only
     * slash is at index 0, gives "".
     */
    public static String getFileDirectory(String absolutePath) {
        if (AndroidInstantRuntime.support($ipChange, "13546")) {
            return (String) $ipChange.ipc$dispatch("13546", new Object[]{absolutePath});
        }
        if (TOCUtil.isEmpty(absolutePath)) {
            return absolutePath;
        }
        int index = absolutePath.lastIndexOf("/");
        if (index > 0) {
            return absolutePath.substring(0, index + 1);
        } else {
            return "";
        }
    }

    /**
     * Returns the text after the last slash: "/a/b/lib.so" gives "lib.so". With no slash past
     * index 0 it returns "" rather than the input, and a path ending in "/" also gives "".
     */
    public static String getFileName(String absolutePath) {
        if (AndroidInstantRuntime.support($ipChange, "13590")) {
            return (String) $ipChange.ipc$dispatch("13590", new Object[]{absolutePath});
        }
        if (TOCUtil.isEmpty(absolutePath)) {
            return absolutePath;
        }
        int index = absolutePath.lastIndexOf("/");
        if (index > 0) {
            return absolutePath.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * Passes the name through TOCUtil.checkLibraryNameAddSuffix before joining it to the type's
     * directory with "/"; a type with no directory yields null.
     */
    public static String getFilePath(TOCConfigTypeEnum configTypeEnum, String fileName) {
        if (AndroidInstantRuntime.support($ipChange, "13671")) {
            return (String) $ipChange.ipc$dispatch("13671", new Object[]{configTypeEnum, fileName});
        }
        if (configTypeEnum == null || TOCUtil.isEmpty(fileName)) {
            return null;
        }
        fileName = TOCUtil.checkLibraryNameAddSuffix(fileName);
        String directoryPath = getDirectory(configTypeEnum);
        if (!TOCUtil.isEmpty(directoryPath)) {
            return directoryPath + "/" + fileName;
        }
        return null;
    }

    @NonNull
    public static String getHotDirectoryPath() {
        if (AndroidInstantRuntime.support($ipChange, "13752")) {
            return (String) $ipChange.ipc$dispatch("13752", new Object[0]);
        }
        return getSoDataDirectoryPath() + "/hot";
    }

    @NonNull
    public static String getSoDataDirectoryPath() {
        if (AndroidInstantRuntime.support($ipChange, "13814")) {
            return (String) $ipChange.ipc$dispatch("13814", new Object[0]);
        }
        // Without a context the root is "", so getHotDirectoryPath and getDynamicDirectoryPath
        // return "/hot" and "/dynamic".
        if (TOCSoGroupConfigManager.getContext() == null) {
            return "";
        }
        return TOCSoGroupConfigManager.getContext().getFilesDir().getAbsolutePath() + "/so";
    }

    /**
     * Checks existence only; a directory at the path also counts as existing.
     */
    public static boolean isFileExist(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "13858")) {
            return ((Boolean) $ipChange.ipc$dispatch("13858", new Object[]{filePath})).booleanValue();
        } else if (TOCUtil.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }
}
