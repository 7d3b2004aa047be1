/*
 * Creates, reads, writes, renames and deletes files. A write goes through a temporary file:
 * writeBytes builds a name prefixed with a timestamp, createNewFile makes that file and any
 * missing parent directories, writeFile fills it, and rename moves it onto the target. If that
 * rename fails, the current target is moved to a backup path and the rename is retried. delete
 * removes directories recursively through deleteContents, and isFileInDirectory compares canonical
 * paths to tell whether a file lies under a directory. Each method first checks
 * AndroidInstantRuntime and returns the $ipChange dispatch result when it handles that key.
 */
package com.calteno.open.theme.download.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTools {
    private static transient IpChange $ipChange;

    /**
     * Deletes each child of a directory through delete, which recurses into subdirectories. A
     * non-directory, or a null result from listFiles, is skipped.
     */
    private static void deleteContents(File file) {
        if (AndroidInstantRuntime.support($ipChange, "3382")) {
            $ipChange.ipc$dispatch("3382", new Object[]{file});
        } else {
            if (file != null && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    int length = files.length;

                    for (int i = 0; i < length; ++i) {
                        File sub = files[i];
                        delete(sub);
                    }
                }
            }

        }
    }

    /**
     * @param tmpFile 目标文件
     * @param infoBuf 文件描述数据, 可为null
     * @param data    数据内容
     * @param start   数据起始位置
     * @param length  写入长度
     * @param sync    是否立即磁盘同步
     * @return 是否成功
     * @throws IOException 写入失败
     */
    private static boolean writeFile(File tmpFile, byte[] infoBuf, byte[] data,
                                     int start, int length, boolean sync) throws IOException {
        // Existing content of tmpFile is replaced, not appended to, and infoBuf, when present, is
        // written before the data slice. Failures propagate as IOException, so true is the only
        // value this method returns.
        if (AndroidInstantRuntime.support($ipChange, "4625")) {
            return (Boolean) $ipChange.ipc$dispatch("4625", new Object[]{tmpFile, infoBuf, data, start, length, sync});
        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tmpFile);
                if (infoBuf != null) {
                    fos.write(infoBuf);
                }

                fos.write(data, start, length);
                fos.flush();
                // flush only hands the bytes to the OS; sync also forces them to the storage
                // device before the method returns.
                if (sync) {
                    FileDescriptor fd = fos.getFD();
                    if (fd != null) {
                        fd.sync();
                    }
                }
                return true;
            } finally {
                IOTools.safeClose(fos);
            }
        }
    }

    /**
     * 创建一个文件. 一般是通过Java默认的File对象创建一个文件, 但是这里可以附件一些额外的处理的策略, 例如目录创建...
     *
     * @param filePath 文件路径
     * @return 文件对象
     */
    public static File createNewFile(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "3413")) {
            return (File) $ipChange.ipc$dispatch("3413", new Object[]{filePath});
        } else {
            return createNewFile(filePath, false);
        }
    }

    /**
     * @param filePath 文件路径
     * @param noExist  如果文件已存在, true:返回该文件, false:删除文件重新创建.
     * @return 文件对象
     */
    public static File createNewFile(String filePath, boolean noExist) {
        if (AndroidInstantRuntime.support($ipChange, "3500")) {
            return (File) $ipChange.ipc$dispatch("3500", new Object[]{filePath, noExist});
        } else {
            File file = new File(filePath);
            // With noExist false, an existing file is deleted so the call yields a new empty file;
            // with true, the existing file is kept as it is.
            if (!noExist && file.exists()) {
                file.delete();
            }

            if (!file.exists()) {
                try {
                    File dirFile = file.getParentFile();
                    // Missing parent directories are created first, because File.createNewFile
                    // fails when its directory is absent.
                    if (dirFile != null && !dirFile.exists()) {
                        dirFile.mkdirs();
                    }

                    // Failures are only printed, so the returned File is not guaranteed to exist.
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return file;
        }
    }

    /**
     * 删除文件或者目录
     *
     * @param filePath 文件路径
     * @return 是否成功
     */
    public static boolean delete(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "3636")) {
            return (Boolean) $ipChange.ipc$dispatch("3636", new Object[]{filePath});
        } else {
            return delete(new File(filePath));
        }
    }

    /**
     * 删除文件或者目录
     *
     * @param file 文件
     * @return 是否成功
     */
    public static boolean delete(File file) {
        if (AndroidInstantRuntime.support($ipChange, "3691")) {
            return (Boolean) $ipChange.ipc$dispatch("3691", new Object[]{file});
        } else {
            boolean ok = false;
            if (file != null) {
                // Directory contents go first because File.delete refuses a non-empty directory.
                // The result reflects only this top-level delete, so a child that could not be
                // removed shows up here as false.
                if (file.isDirectory()) {
                    deleteContents(file);
                }

                try {
                    ok = file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return ok;
        }
    }

    /**
     * 通过路径提取出文件名称
     *
     * @param filepath 文件路径
     * @return 文件名称
     */
    public static String getFileNameByPath(String filepath) {
        if (AndroidInstantRuntime.support($ipChange, "3794")) {
            return (String) $ipChange.ipc$dispatch("3794", new Object[]{filepath});
        } else if (filepath == null) {
            return "";
        } else {
            String separator = File.separator;
            // For "/data/a/b.zip" with separator "/", this returns "b.zip". A path without a
            // separator is returned unchanged, and one ending in a separator, such as "a/", gives
            // "".
            return filepath.contains(separator) ? filepath.substring(filepath.lastIndexOf(separator)
                    + 1) : filepath;
        }
    }

    /**
     * 使用canon路径比较, 避免通过 目录路径+.. 的方式绕过目录检测
     * 例如：目录 .../files/anydir, 文件 .../files/anydir/../files/hack.apk,
     * 后者的canon路径为 .../files/files/hack.apk, 不在目录内.
     *
     * @param file      待检测文件
     * @param parentDir 目录
     * @return true: 文件不在目录内或参数为空; false: 文件在目录内
     */
    public static boolean isFileInDirectory(File file, File parentDir) {
        if (AndroidInstantRuntime.support($ipChange, "3831")) {
            return (Boolean) $ipChange.ipc$dispatch("3831", new Object[]{file, parentDir});
        } else if (file != null && parentDir != null) {
            boolean isInside = false;

            try {

                // Canonical paths resolve ".." and symbolic links before the comparison, so the
                // documented bypass path no longer starts with the directory's path.
                String destPath = file.getCanonicalPath();
                String rootPath = parentDir.getCanonicalPath();
                String separator = File.separator;
                // The trailing separator stops prefix matches on sibling names: without it, root
                // /data/app would accept /data/apple/x.
                if (!rootPath.endsWith(separator)) {
                    rootPath = rootPath + separator;
                }

                isInside = destPath.startsWith(rootPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result is inverted, so true means outside. An IOException leaves isInside false,
            // so a failure counts as outside. The directory itself also counts as outside, because
            // its canonical path lacks the trailing separator.
            return !isInside;
        } else {
            return true;
        }
    }

    /**
     * 创建文件夹
     *
     * @param dirPath 目录路径
     */
    public static boolean mkDirs(String dirPath) {
        if (AndroidInstantRuntime.support($ipChange, "3880")) {
            return (Boolean) $ipChange.ipc$dispatch("3880", new Object[]{dirPath});
        } else {
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Reports whether a directory now exists, so a plain file already at that path gives
            // false.
            return file.isDirectory();
        }
    }

    /**
     * 读取文件的所有数据,文件过大时请勿使用本函数
     *
     * @param filePath 文件路径
     * @return 字节数组数据
     */
    public static byte[] readBytes(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "3989")) {
            return (byte[]) $ipChange.ipc$dispatch("3989", new Object[]{filePath});
        } else {
            // A null or empty path gives null without touching the file system.
            return TextUtils.isEmpty(filePath) ? null : readBytes(new File(filePath));
        }
    }

    /**
     * 读取文件
     *
     * @param file 文件
     * @return 字节数组数据
     */
    public static byte[] readBytes(File file) {
        if (AndroidInstantRuntime.support($ipChange, "4061")) {
            return (byte[]) $ipChange.ipc$dispatch("4061", new Object[]{file});
        } else {
            FileInputStream fis = null;

            byte[] bytes;
            try {
                // A missing file gives null. A null file throws inside the try, and the catch
                // turns that into null as well.
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    bytes = IOTools.readBytes(fis);
                    return bytes;
                }

                bytes = null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                IOTools.safeClose(fis);
            }

            return bytes;
        }
    }

    /**
     * Uses plain File.renameTo, so false is the only failure signal; whether an existing
     * destination is replaced depends on the platform.
     */
    public static boolean rename(File curPath, String destPath) {
        if (AndroidInstantRuntime.support($ipChange, "4129")) {
            return (Boolean) $ipChange.ipc$dispatch("4129", new Object[]{curPath, destPath});
        } else {
            return curPath.renameTo(new File(destPath));
        }
    }

    /**
     * 写入文件数据
     *
     * @param dirFile  目录
     * @param fileName 文件
     * @param bytes    数据内容
     * @return 是否成功
     */
    public static boolean writeBytes(String dirFile, String fileName, byte[] bytes) {
        if (AndroidInstantRuntime.support($ipChange, "4273")) {
            return (Boolean) $ipChange.ipc$dispatch("4273", new Object[]{dirFile, fileName, bytes});
        } else {
            // A null array gives false; otherwise the whole array is written.
            return bytes == null ? false : writeBytes(dirFile, fileName, bytes, 0, bytes.length);
        }
    }

    /**
     * 写入文件数据
     */
    public static boolean writeBytes(String dirFile, String fileName, byte[] bytes, int offset, int size) {
        if (AndroidInstantRuntime.support($ipChange, "4503")) {
            return (Boolean) $ipChange.ipc$dispatch("4503", new Object[]{dirFile, fileName, bytes, offset, size});
        } else {
            try {
                // Writes no header and does no sync. IO failures are printed and reported as
                // false.
                return writeBytes(dirFile, fileName, null, bytes, offset, size, false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * 写入文件数据
     */
    public static boolean writeBytes(String dirFile, String fileName, byte[] infoBuf,
                                     byte[] buffer, int offset, int size, boolean sync) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "4374")) {
            return (Boolean) $ipChange.ipc$dispatch("4374", new Object[]{dirFile, fileName, infoBuf, buffer, offset, size, sync});
        } else if (!TextUtils.isEmpty(dirFile) && !TextUtils.isEmpty(fileName)) {
            if (buffer == null) {
                return false;
            } else {
                // The current milliseconds are put in front to keep the temporary name apart from
                // the target: at 1000 ms, "a.bin" becomes "1000a.bin" in the same directory.
                String tmpName = System.currentTimeMillis() + fileName;
                File tmpFile = createNewFile(dirFile + tmpName);
                // writeFile either returns true or throws, so an exception here propagates to the
                // caller.
                boolean writeSucc = writeFile(tmpFile, infoBuf, buffer, offset, size, sync);
                if (!writeSucc) {
                    return false;
                } else {
                    String curPath = dirFile + fileName;
                    // If this first rename fails, the fallback below moves the current target
                    // aside and tries again.
                    boolean ok = rename(tmpFile, curPath);
                    if (!ok) {
                        // The aside path is dirFile followed by ".bak"; any leftover file there is
                        // deleted first so the following rename can succeed.
                        String oldName = dirFile + ".bak";
                        delete(oldName);
                        rename(new File(curPath), oldName);
                        // If the retry also fails, the old file stays at the .bak path and the
                        // method returns false.
                        ok = rename(tmpFile, curPath);
                        if (!ok) {
                            return false;
                        }

                        // After a successful retry, the old file that was moved aside is no longer
                        // needed and is deleted.
                        delete(oldName);
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }
}
