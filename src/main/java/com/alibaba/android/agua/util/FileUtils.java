/*
 * Helpers for deleting, creating, writing, reading and copying plain files and directory trees,
 * plus reading bundled assets through the Context held by AguaEnv. Most methods swallow failures
 * and answer with a boolean or null, while readString, readAssetString and copyDirectory let
 * IOException reach the caller. Streams are released through IOUtil.safeClose in finally blocks.
 * Missing parent directories are made before writing, and the result of mkdirs is not checked
 * there, so a failure surfaces later when the file is opened.
 */
package com.alibaba.android.agua.util;

import com.alibaba.android.agua.export.base.AguaEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * File helpers of agua; paths are plain file system paths, assets are read through the context
 * held by AguaEnv.
 */
public class FileUtils {

    /**
     * A null path counts as already deleted and gives true.
     */
    public static boolean delete(String path) {
        return path == null || delete(new File(path));
    }

    /**
     * Deletes a file or a whole directory tree; true when nothing is left.
     */
    public static boolean delete(File file) {
        // A null or missing target counts as success, so deleting twice is harmless.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete removes only empty directories; a child that
            // cannot be removed is ignored here and shows up as a false result from the final
            // delete.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Checking exists after a failed delete turns a race with another deleter into success,
        // while a directory still holding files gives false.
        return file.delete() || !file.exists();
    }

    public static boolean mkdir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // True also when the directory was already there; false when path names a regular file,
        // since isDirectory fails and mkdirs cannot create over it.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the file (and its parent directories); an existing file is kept when append is
     * true and emptied otherwise.
     */
    public static File createNewFile(String path, boolean append) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Without append the old file is removed and created again, giving an empty file; the
        // results of delete and createNewFile are not checked, and createNewFile throws
        // IOException when the parent directory is missing.
        if (file.exists() && !append) {
            file.delete();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Writes length bytes starting at offset, replacing or appending to the file, and gives true
     * only after write and flush succeed; an offset or length outside the array makes write throw
     * IndexOutOfBoundsException, which is not caught.
     */
    public static boolean writeBytes(File file, byte[] bytes, int offset, int length, boolean append) {
        if (file == null || bytes == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(bytes, offset, length);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtil.safeClose(out);
        }
    }

    /**
     * The content of the file, or null when it can not be read.
     */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Directories and missing files give null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return IOUtil.readBytes(in);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtil.safeClose(in);
        }
    }

    /**
     * Returns null when path is not a regular file; open and decode errors propagate, and an
     * unknown charset name throws from Charset.forName.
     */
    public static StringBuilder readString(String path, String charset) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), Charset.forName(charset));
            // The builder is sized from the byte length, capped at Integer.MAX_VALUE; in the usual
            // charsets each char takes at least one byte, so it rarely has to grow.
            StringBuilder sb = new StringBuilder((int) Math.min(file.length(), Integer.MAX_VALUE));
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb;
        } finally {
            IOUtil.safeClose(reader);
        }
    }

    /**
     * Like readString, but any failure gives null.
     */
    public static String safeReadString(String path) {
        try {
            // Decodes with the platform default charset; catching Throwable also turns a null
            // path, where new File throws NullPointerException, into null.
            StringBuilder sb = readString(path, Charset.defaultCharset().name());
            return sb == null ? null : sb.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Existence is tested by opening the asset, so any Throwable, such as an unknown name, gives
     * false.
     */
    public static boolean isAssertFileExist(String name) {
        InputStream in = null;
        try {
            in = AguaEnv.getInstance().getContext().getAssets().open(name);
            return true;
        } catch (Throwable t) {
            return false;
        } finally {
            IOUtil.safeClose(in);
        }
    }

    public static String readAssetString(String name) throws IOException {
        InputStream in = null;
        try {
            in = AguaEnv.getInstance().getContext().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Always decoded as UTF-8, unlike safeReadString, which uses the platform default.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            IOUtil.safeClose(in);
        }
    }

    /**
     * Copies the tree under source into target (created when missing), overwriting files.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        // Recurses once per entry: a file is copied, a directory is recreated under target with
        // the same child names, and files in target that source lacks are left as they are.
        if (source == null || !source.exists()) {
            throw new IOException("source missing: " + source);
        }
        if (source.isFile()) {
            copyFile(source, target);
            return;
        }
        // An existing target directory is reused; if target exists as a regular file, mkdirs fails
        // and the copy stops with IOException.
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("can not create " + target);
        }
        File[] children = source.listFiles();
        // listFiles gives null on an I/O error, which leaves an empty target directory rather than
        // failing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            copyDirectory(child, new File(target, child.getName()));
        }
    }

    private static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            // Opening with false truncates an existing target, so no trailing bytes of an older,
            // longer file remain.
            out = new FileOutputStream(target, false);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            // Both streams are closed even when reading or writing throws; errors on close are
            // dropped, so only read and write errors reach the caller.
            IOUtil.safeClose(in);
            IOUtil.safeClose(out);
        }
    }
}
