/*
 * Small file helpers: a close that swallows IOException, folder-path extraction with directory
 * creation, and whole-file text read and write. Read and write report failure through their return
 * value and never throw IOException.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class ACFileUtils {

    public static void close(Closeable stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    /**
     * Returns the text before the last separator: "/a/b/c.txt" gives "/a/b", "c.txt" gives "", and
     * a null or empty path is returned as is.
     */
    public static String getFolderName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        final int filePos = filePath.lastIndexOf(File.separator);
        return (filePos == -1) ? "" : filePath.substring(0, filePos);
    }

    /**
     * Returns false when the path has no folder part. Otherwise it is true if the folder already
     * exists as a directory or mkdirs creates it.
     */
    public static boolean makeDirs(String filePath) {
        String folder = getFolderName(filePath);
        if (TextUtils.isEmpty(folder)) {
            return false;
        }

        final File folderFile = new File(folder);
        return ((folderFile.exists() && folderFile.isDirectory()) || folderFile.mkdirs());
    }

    /**
     * Creates the parent folders first and ignores that result, so a missing folder surfaces as an
     * IOException from the stream. Calling close again in finally is harmless because close
     * swallows the error.
     */
    public static boolean writeFile(File file, String content, String charsetName) {
        Writer writer = null;
        try {
            makeDirs(file.getAbsolutePath());
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charsetName));
            writer.write(content);
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(writer);
        }
        return false;
    }

    public static String readFile(File file) {
        return readFile(file, "UTF-8");
    }

    /**
     * Each line is appended with a trailing newline. Reading stops at end of file or at the first
     * empty line, so later content is dropped. On IOException, whatever was read so far is
     * returned, possibly "".
     */
    public static String readFile(File file, String charset) {
        StringBuilder contentBuilder = new StringBuilder();
        Reader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            String fileContent = ((BufferedReader) reader).readLine();
            while (!TextUtils.isEmpty(fileContent)) {
                contentBuilder.append(fileContent);
                contentBuilder.append("\n");
                fileContent = ((BufferedReader) reader).readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return contentBuilder.toString();
    }

}
