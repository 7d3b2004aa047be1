/*
 * Static file-system helpers over java.io.File for creating, deleting, moving, probing and copying
 * files, and for extracting assets and zip archives. String-path methods reject empty paths and
 * then defer to File overloads at the end of the class, such as exists, delete and getParent. dump
 * and unzip write into a sibling named with a leading underscore and then call move with force
 * set, so the final name receives content only once copying ends. Copy loops borrow 8192-byte
 * buffers from ByteArrayPool and call returnBuf in finally blocks, and a directory that cannot be
 * fully deleted throws IllegalStateException rather than returning false.
 */
package com.alibaba.lightapp.runtime.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.IOUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public static final String TAG = "FileUtil";
    private static transient IpChange $ipChange;

    /**
     * getCanonicalPath resolves "." and ".." segments and symbolic links, so "/a/b/../c" becomes
     * "/a/c" when no links are involved; null or empty input and any failure return the argument
     * unchanged.
     */
    public static String cleanPath(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56689")) {
            return (String) ipChange.ipc$dispatch("56689", new Object[]{path});
        }
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            return new File(path).getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * Returns true whenever the path already exists, even as a directory. Otherwise the parent is
     * created first, with overwrite letting mkdirs delete a plain file sitting where the parent
     * folder should be; false comes back when createNewFile fails or throws.
     */
    public static boolean create(String path, boolean overwrite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56700")) {
            return ((Boolean) ipChange.ipc$dispatch("56700", new Object[]{path, overwrite})).booleanValue();
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (exists(path)) {
            return true;
        }
        mkdirs(getParent(path), overwrite);
        try {
            return new File(path).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An empty path counts as failure here, while the File overload treats a missing file as
     * already deleted and returns true.
     */
    public static boolean delete(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56707")) {
            return ((Boolean) ipChange.ipc$dispatch("56707", new Object[]{path})).booleanValue();
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Copies the asset at src/name into dstDir. Example: src "web", name "a.js", dstDir "/d" reads
     * asset "web/a.js", writes "/d/_a.js" and then renames it to "/d/a.js", deleting any old
     * "/d/a.js" first. A null context or any IOException becomes IllegalStateException.
     */
    public static void dump(Context context, String src, String dstDir, String name) throws IllegalStateException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56714")) {
            ipChange.ipc$dispatch("56714", new Object[]{context, src, dstDir, name});
            return;
        }
        if (context == null) {
            throw new IllegalStateException("context for dump() is null");
        }
        // The asset is copied to a temporary file first and then moved into place.
        String tempName = "_" + name;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        byte[] buffer = null;
        try {
            inputStream = new BufferedInputStream(context.getResources().getAssets().open(src + "/" + name));
            File folder = new File(dstDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            outputStream = new FileOutputStream(dstDir + "/" + tempName);
            buffer = ByteArrayPool.getBuf(8192);
            while (true) {
                int read = inputStream.read(buffer);
                // Stops on any non-positive count, so both end of stream (-1) and a zero-length
                // read end the copy.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            move(dstDir + "/" + tempName, dstDir + "/" + name, true);
        } catch (IOException e2) {
            e2.printStackTrace();
            throw new IllegalStateException("exception while dumping", e2);
        } finally {
            ByteArrayPool.returnBuf(buffer);
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
    }

    public static boolean exists(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56732")) {
            return ((Boolean) ipChange.ipc$dispatch("56732", new Object[]{path})).booleanValue();
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return exists(new File(path));
    }

    public static String getExtension(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56743")) {
            return (String) ipChange.ipc$dispatch("56743", new Object[]{str});
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // 46 is the character code of '.', so only the text after the last dot counts: "a.tar.gz"
        // gives "gz", while "README" and "name." both give an empty string.
        int dotIdx = str.lastIndexOf(46);
        if (dotIdx < 0 || dotIdx >= str.length() - 1) {
            return "";
        }
        return str.substring(dotIdx + 1);
    }

    public static String getMimeType(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56746")) {
            return (String) ipChange.ipc$dispatch("56746", new Object[]{str});
        }
        if (TextUtils.isEmpty(str)) {
            return "*/*";
        }
        String ext = getExtension(str);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(type)) {
            return "*/*";
        }
        return type;
    }

    /**
     * The path is canonicalized before taking the parent, so "/a/b/../c" yields "/a" rather than
     * "/a/b/.."; empty input gives null.
     */
    public static String getParent(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56750")) {
            return (String) ipChange.ipc$dispatch("56750", new Object[]{path});
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return getParent(new File(cleanPath(path)));
    }

    /**
     * The existence check comes first, so a missing path is false; an existing directory is false
     * as well.
     */
    public static boolean isFile(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56757")) {
            return ((Boolean) ipChange.ipc$dispatch("56757", new Object[]{path})).booleanValue();
        }
        if (!exists(path)) {
            return false;
        }
        return isFile(new File(path));
    }

    public static boolean isFolder(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56764")) {
            return ((Boolean) ipChange.ipc$dispatch("56764", new Object[]{str})).booleanValue();
        }
        if (!exists(str)) {
            return false;
        }
        return new File(str).isDirectory();
    }

    /**
     * Non-forcing form: if a regular file already occupies the path, it is kept and false is
     * returned.
     */
    public static boolean mkdirs(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56769")) {
            return ((Boolean) ipChange.ipc$dispatch("56769", new Object[]{path})).booleanValue();
        }
        return mkdirs(path, false);
    }

    /**
     * Renames src to desc with File.renameTo, so nothing is copied and the call returns false when
     * the platform cannot rename, such as across file systems. It also returns false for empty
     * arguments, a missing src, or an existing desc without force; with force, desc is deleted
     * first, and a directory there that cannot be fully removed throws IllegalStateException from
     * delete(File) before the rename.
     */
    public static boolean move(String src, String desc, boolean force) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56777")) {
            return ((Boolean) ipChange.ipc$dispatch("56777", new Object[]{src, desc, force})).booleanValue();
        }
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(desc)) {
            return false;
        }
        if (!exists(src)) {
            return false;
        }
        if (exists(desc)) {
            if (!force) {
                return false;
            }
            delete(desc);
        }
        try {
            return new File(src).renameTo(new File(desc));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the stream to its end when available() is positive. A null stream, or one reporting 0,
     * yields null. The stream is always closed.
     */
    public static byte[] readFile(InputStream inputStream) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56783")) {
            return (byte[]) ipChange.ipc$dispatch("56783", new Object[]{inputStream});
        }
        byte[] data = null;
        if (inputStream == null) {
            return null;
        }
        try {
            // available() only estimates what can be read without blocking, so a stream that still
            // has data but reports 0 also yields null.
            int length = inputStream.available();
            if (length > 0) {
                data = IOUtil.readFullBytes(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Extracts the archive at str into folder str2/str3. Example: unzip("/x/p.zip", "/c", "app")
     * deletes "/c/app", prepares "/c/_app", writes each accepted entry below it and renames it to
     * "/c/app". A missing archive, an unusable temp folder or any failure during extraction throws
     * IllegalStateException; on success it returns true.
     */
    public static boolean unzip(String str, String str2, String str3) throws IllegalStateException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56792")) {
            return ((Boolean) ipChange.ipc$dispatch("56792", new Object[]{str, str2, str3})).booleanValue();
        }
        if (!exists(str)) {
            throw new IllegalStateException("zip path(" + str + ") not exists!");
        }
        // Entries are extracted into a temporary folder which is then moved into place.
        String cachePath = str2 + "/" + str3;
        String cacheTmp = str2 + "/_" + str3;
        delete(cachePath);
        // force true lets a plain file at the temp path be deleted so the folder can be created;
        // an existing temp folder is reused as it is.
        if (!mkdirs(cacheTmp, true)) {
            throw new IllegalStateException("failed to create unzip folder(" + cacheTmp + ")");
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ZipInputStream zipInputStream = null;
        byte[] buffer = null;
        try {
            inputStream = new FileInputStream(str);
            zipInputStream = new ZipInputStream(inputStream);
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String name = nextEntry.getName();
                StringBuilder sb = new StringBuilder();
                sb.append("unzip entry ");
                sb.append(name);
                // Entries whose names fail the isValidFilePath check are skipped without a log, so
                // the archive is extracted in part rather than rejected.
                if (com.alibaba.android.dingtalkbase.utils.FileUtil.isValidFilePath(name)) {
                    String cacheTmpName = cacheTmp + "/" + name;
                    if (nextEntry.isDirectory()) {
                        mkdirs(cacheTmpName);
                    } else if (!create(cacheTmpName, true)) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("failed to create file ");
                        sb2.append(cacheTmpName);
                        Log.e(TAG, sb2.toString());
                    } else {
                        outputStream = new FileOutputStream(cacheTmpName);
                        buffer = ByteArrayPool.getBuf(8192);
                        while (true) {
                            int len = zipInputStream.read(buffer);
                            if (len != -1) {
                                outputStream.write(buffer, 0, len);
                            } else {
                                // read returns -1 at the end of the current entry, not of the
                                // archive, so the file is closed and the next getNextEntry call
                                // continues.
                                outputStream.close();
                                zipInputStream.closeEntry();
                                break;
                            }
                        }
                    }
                }
            }
            zipInputStream.close();
            // cachePath was deleted at the start, so the forced move normally finds no target left
            // to remove.
            move(cacheTmp, cachePath, true);
            return true;
        } catch (Exception e) {
            // Every exception, including the IllegalStateException that delete(File) can throw, is
            // rethrown as IllegalStateException naming the zip path.
            throw new IllegalStateException("unzip content of zip file(" + str + ") failed!");
        } finally {
            IOUtil.safeClose(inputStream);
            IOUtil.safeClose(zipInputStream);
            IOUtil.safeClose(outputStream);
            ByteArrayPool.returnBuf(buffer);
        }
    }

    /**
     * Copies the stream into destFile, creating parent folders and the file if needed;
     * FileOutputStream opens without append, so existing content is replaced. Both streams are
     * closed in finally, including the caller's input stream, and any exception is traced under
     * TAG and reported as false. Null arguments return false without closing anything.
     */
    public static boolean write2File(InputStream inputStream, File destFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56808")) {
            return ((Boolean) ipChange.ipc$dispatch("56808", new Object[]{inputStream, destFile})).booleanValue();
        }
        if (inputStream == null || destFile == null) {
            return false;
        }
        byte[] buffer = null;
        FileOutputStream outputStream = null;
        try {
            if (destFile.getParent() != null) {
                File parent = new File(destFile.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            outputStream = new FileOutputStream(destFile);
            buffer = ByteArrayPool.getBuf(8192);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            TraceUtils.trace("lightapp", TAG, "write2file error: " + e.getMessage());
            return false;
        } finally {
            ByteArrayPool.returnBuf(buffer);
            IOUtils.close(inputStream);
            IOUtils.close(outputStream);
        }
    }

    /**
     * Example: if "/d/x" is a regular file, force false returns false, while force true deletes it
     * and creates the directory. The result is whether desc exists afterwards, so an existing
     * folder returns true and a failed mkdirs returns false.
     */
    public static boolean mkdirs(String path, boolean force) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56773")) {
            return ((Boolean) ipChange.ipc$dispatch("56773", new Object[]{path, Boolean.valueOf(force)})).booleanValue();
        }
        File desc = new File(path);
        if (exists(path) && !isFolder(path)) {
            if (!force) {
                return false;
            }
            delete(desc);
        }
        try {
            desc.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists(desc);
    }

    /**
     * A missing file counts as deleted and returns true, and a plain file returns File.delete's
     * result. A directory has its children removed recursively, with results combined by &= so a
     * failed plain-file child does not stop the loop, then removes itself; if anything failed it
     * throws IllegalStateException, so a directory never yields false.
     */
    public static boolean delete(File file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56710")) {
            return ((Boolean) ipChange.ipc$dispatch("56710", new Object[]{file})).booleanValue();
        } else if (!exists(file)) {
            return true;
        } else {
            if (file.isFile()) {
                return file.delete();
            }
            boolean z = true;
            for (File child : file.listFiles()) {
                z &= delete(child);
            }
            boolean deleted = z & file.delete();
            if (deleted) {
                return deleted;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("delete file(");
            sb.append(file.getAbsolutePath());
            sb.append(") and its sub-directories failed!");
            throw new IllegalStateException(sb.toString());
        }
    }

    /**
     * Null-tolerant check; the String overload routes here after rejecting empty paths.
     */
    public static boolean exists(File file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56738")) {
            return ((Boolean) ipChange.ipc$dispatch("56738", new Object[]{file})).booleanValue();
        }
        return file != null && file.exists();
    }

    public static boolean isFile(File file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56761")) {
            return ((Boolean) ipChange.ipc$dispatch("56761", new Object[]{file})).booleanValue();
        }
        return file != null && file.isFile();
    }

    /**
     * Returns null for a null file or one without a parent component, such as a bare name like
     * "a.txt".
     */
    public static String getParent(File file) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56751")) {
            return (String) ipChange.ipc$dispatch("56751", new Object[]{file});
        } else if (file == null) {
            return null;
        } else {
            return file.getParent();
        }
    }
}
