/*
 * Writes files and directory trees into a zip archive. The path-based and array-based zipFiles
 * overloads narrow their input down to the Collection form. That form opens one ZipOutputStream
 * over the target and calls addEntryToZip for each source, which recurses into directories and
 * copies each regular file into its own entry. Null arguments give false, and I/O exceptions
 * propagate to the caller.
 */
package com.alibaba.alimei.framework.utils;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

    ///////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////

    private static void addEntryToZip(File sourceFile, ZipOutputStream destZipStream, String zipEntityParentFolder) throws FileNotFoundException, IOException {

        // Entry names are paths relative to the archive root. An empty parent adds no separator,
        // so "" and "a.txt" give "a.txt", while "logs" and "a.txt" give "logs/a.txt" where the
        // separator is '/'.
        String entryName = zipEntityParentFolder + (zipEntityParentFolder.trim().length() == 0 ? "" : File.separator)
                + sourceFile.getName();
        // Reinterprets the name's ISO-8859-1 bytes as GB2312 text. The recursive call passes this
        // converted name as the parent, so each parent segment is converted again at every deeper
        // level.
        entryName = new String(entryName.getBytes("8859_1"), "GB2312");

        BufferedInputStream bufferedInputStream = null;

        try {
            // Directories get no entry of their own, so an empty directory leaves nothing in the
            // archive.
            if (sourceFile.isDirectory()) {
                File[] subFiles = sourceFile.listFiles();
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        addEntryToZip(subFile, destZipStream, entryName);
                    }
                }
            } else {
                int bufferSize = 1024 * 1024;
                byte buffer[] = new byte[bufferSize];

                bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile), bufferSize);
                destZipStream.putNextEntry(new ZipEntry(entryName));

                int length;
                while ((length = bufferedInputStream.read(buffer)) != -1) {
                    destZipStream.write(buffer, 0, length);
                }
                bufferedInputStream.close();
                destZipStream.flush();
                destZipStream.closeEntry();
            }
        } finally {
            // Closes the input if reading or writing threw. After the normal close above, a second
            // close has no further effect.
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
                bufferedInputStream = null;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // public static methods, zip file
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 将源文件（或目录下的文件）压缩为zip文件
     * 
     * @param sourceAbsolutePath 源文件的绝对路径
     * @param goalAbsolutePath   目标文件的绝对路径
     * @return 如果成功返回true，失败返回false
     * @throws IOException
     */
    
    @SuppressLint("DefaultLocale")
	public static boolean zipFiles(String sourceAbsolutePath, String goalAbsolutePath) throws FileNotFoundException, IOException {
        if (sourceAbsolutePath == null || goalAbsolutePath == null) {
            return false;
        }
        File sourceFile = new File(sourceAbsolutePath);
        // Adds ".zip" unless the target already ends with it in any letter case: "out" becomes
        // "out.zip", while "OUT.ZIP" is kept as it is.
        String zipFileName = goalAbsolutePath.toLowerCase().endsWith(".zip") ? goalAbsolutePath : (goalAbsolutePath + ".zip");
        File destZipFile = new File(zipFileName);

        // A directory's children go in at the top level, so the directory's own name is not part
        // of any entry. If listing the directory fails, the array overload returns false.
        return sourceFile.isDirectory() ? zipFiles(sourceFile.listFiles(), destZipFile)
                : zipFiles(new File[]{sourceFile}, destZipFile);
    }

    /**
     * 将多个文件压缩为zip文件
     * 
     * @param sourceFiles    源文件数组
     * @param goalZipFile      目标文件
     * @return 如果成功返回true，失败返回false
     * @throws IOException
     */
    public static boolean zipFiles(File[] sourceFiles, File goalZipFile) throws FileNotFoundException, IOException {
        if (sourceFiles == null) {
            return false;
        }
        return zipFiles(Arrays.asList(sourceFiles), goalZipFile);
    }

    /**
     * 将多个文件压缩为zip文件
     * 
     * @param sourceFileList    源文件列表
     * @param goalZipFile            目标文件
     * @return 如果成功返回true，失败返回false
     * @throws IOException
     */
    public static boolean zipFiles(Collection<File> sourceFileList, File goalZipFile) throws FileNotFoundException, IOException {
        if (sourceFileList == null || goalZipFile == null) {
            return false;
        }
        ZipOutputStream destZipOutputStream = null;
        try {
            final int bufferSize = 1024 * 1024;
            // FileOutputStream replaces any existing file at the target. Closing the stream in
            // finally also finishes the archive.
            destZipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(goalZipFile), bufferSize));
            for (File sourceFile : sourceFileList) {
                addEntryToZip(sourceFile, destZipOutputStream, "");
            }
        } finally {
            if (destZipOutputStream != null) {
                destZipOutputStream.close();
                destZipOutputStream = null;
            }
        }
        // true only means that every source was written without an exception.
        return true;
    }
}
