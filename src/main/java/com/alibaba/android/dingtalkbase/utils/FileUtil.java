/*
 * Static helpers for local file work: copying, moving, deleting, listing, reading and writing
 * files, plus handling of path and URI strings. The path helpers feed the I/O methods. writeFile
 * calls makeDirs, which uses getFolderName to create the parent folder first. moveFile falls back
 * on copyFile, itself a writeFile over a FileInputStream, and then on deleteFile. Most I/O
 * failures surface as a RuntimeException wrapping the cause, while the fastCopy pair and the
 * lookup methods report through return values or null. Each public method first checks the shared
 * $ipChange object and, when it supports that method's key, returns its dispatch result in place
 * of running the body.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.regex.Pattern;

public class FileUtil {
    /**
     * Dispatch hook checked at the top of every method in this class; when it does not support a
     * method's key, that method's own body runs.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "FileUtil";

    /**
     * Filename filter used by listFiles that accepts a name only when the whole name matches,
     * because matches() is used rather than find(): ".*\\.txt" accepts "a.txt" but "\\.txt" does
     * not.
     */
    public static class DirFilter implements FilenameFilter {
        private static transient IpChange $ipChange;
        /**
         * Stays null when the regex fails to compile, and accept then lets every name through.
         */
        private Pattern pattern;

        /**
         * An invalid regex such as "[" is caught here, printed and traced, leaving pattern null
         * instead of failing the listing.
         */
        DirFilter(String regex) {
            try {
                this.pattern = Pattern.compile(regex);
            } catch (Exception e) {
                e.printStackTrace();
                TraceUtils.trace("dingtalkbase", FileUtil.TAG, Log.getStackTraceString(e));
            }
        }

        DirFilter(Pattern pattern) {
            this.pattern = pattern;
        }

        @Override
        public boolean accept(File file, String name) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "58073")) {
                return ((Boolean) ipChange.ipc$dispatch("58073", new Object[]{this, file, name})).booleanValue();
            } else if (this.pattern != null) {
                return this.pattern.matcher(name).matches();
            } else {
                // No pattern means no filtering, which covers both a regex that failed to compile
                // and a null Pattern.
                return true;
            }
        }
    }

    private FileUtil() {
    }

    /**
     * Swallows IOException so that cleanup in finally blocks cannot replace a result or exception
     * already on its way out; null is skipped.
     */
    private static void closeQuietly(Closeable closeable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58087")) {
            ipChange.ipc$dispatch("58087", new Object[]{closeable});
        } else if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Opens the source and hands the stream to writeFile, which overwrites the target, creates its
     * parent folder and closes both streams. A missing source raises RuntimeException rather than
     * returning false; moveFile relies on this path when a rename fails.
     */
    public static boolean copyFile(String fromFile, String toFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58097")) {
            return ((Boolean) ipChange.ipc$dispatch("58097", new Object[]{fromFile, toFile})).booleanValue();
        }
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(fromFile);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
        return writeFile(toFile, inputStream);
    }

    /**
     * Deletes a file, or a directory tree depth-first. Blank or nonexistent paths count as already
     * deleted and return true. Results of deleting children are not checked, but deleting the
     * directory itself fails while any child remains, so the return value tells whether the whole
     * tree went.
     */
    public static boolean deleteFile(String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58105")) {
            return ((Boolean) ipChange.ipc$dispatch("58105", new Object[]{filePath})).booleanValue();
        } else if (StringUtils.isBlank(filePath)) {
            return true;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                return true;
            }
            if (file.isFile()) {
                return file.delete();
            }
            // Something that exists but is neither a regular file nor a directory is left in
            // place.
            if (!file.isDirectory()) {
                return false;
            }
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteFile(f.getAbsolutePath());
                }
            }
            return file.delete();
        }
    }

    /**
     * Copies through FileChannel.transferFrom, writing from offset 0 of the target for the
     * source's full length. Empty paths throw IllegalArgumentException only in debug running mode;
     * in other modes the problem is traced and the method returns without copying. IOExceptions
     * are traced and rethrown.
     */
    public static void fastCopy(String srcFilePath, String dstFilePath) throws IOException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58112")) {
            ipChange.ipc$dispatch("58112", new Object[]{srcFilePath, dstFilePath});
            return;
        }
        RandomAccessFile dstFile = null;
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(dstFilePath)) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new IllegalArgumentException("srcFilePath or dstFilePath is invalid");
            }
            TraceUtils.trace(TAG, "fastCopy", "src or dst File path is invalid");
            return;
        }
        RandomAccessFile srcFile = null;
        FileChannel in = null;
        FileChannel inc = null;
        try {
            srcFile = new RandomAccessFile(srcFilePath, "r");
            dstFile = new RandomAccessFile(dstFilePath, "rw");
            in = srcFile.getChannel();
            inc = dstFile.getChannel();
            inc.transferFrom(in, 0, srcFile.length());
            // Opening with "rw" keeps any existing target content, so truncating to the source
            // length drops leftover bytes: an old 10-byte target and a 4-byte source end as a
            // 4-byte file.
            inc.truncate(srcFile.length());
        } catch (IOException e) {
            TraceUtils.trace(TAG, "fastCopy", Log.getStackTraceString(e));
            throw e;
        } finally {
            // Channels are closed before their RandomAccessFiles, and each close is separate, so
            // one failure does not skip the others.
            closeQuietly(in);
            closeQuietly(inc);
            closeQuietly(srcFile);
            closeQuietly(dstFile);
        }
    }

    /**
     * Boolean wrapper over fastCopy. The IllegalArgumentException arm covers empty paths in debug
     * mode; in other modes an empty path makes fastCopy return normally, so this reports true.
     */
    public static boolean fastCopySwallowException(String srcFilePath, String dstFilePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58118")) {
            return ((Boolean) ipChange.ipc$dispatch("58118", new Object[]{srcFilePath, dstFilePath})).booleanValue();
        }
        try {
            fastCopy(srcFilePath, dstFilePath);
            return true;
        } catch (IllegalArgumentException | IOException e) {
            return false;
        }
    }

    /**
     * Prefers the app's external private files directory when the permission helper reports it
     * usable. It falls back to getFilesDir() when that directory is not usable or when
     * getExternalFilesDir returns null.
     */
    public static File getAvailableFileDir(Context context) {
        File fileDir;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58125")) {
            return (File) ipChange.ipc$dispatch("58125", new Object[]{context});
        } else if (PermissionCompat.isExternalPrivateDirIsAvailable(context)) {
            fileDir = context.getExternalFilesDir(null);
            if (fileDir == null) {
                fileDir = context.getFilesDir();
            }
            return fileDir;
        } else {
            fileDir = context.getFilesDir();
            return fileDir;
        }
    }

    /**
     * Returns the number of entries directly inside the directory, not a byte total: a folder
     * holding three files and one subfolder gives 4. A blank path or a path that is not a
     * directory gives -1.
     */
    public static long getDirSize(String dirPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58129")) {
            return ((Long) ipChange.ipc$dispatch("58129", new Object[]{dirPath})).longValue();
        }
        File[] fs = listFiles(dirPath);
        return (long) (fs == null ? -1 : fs.length);
    }

    /**
     * Returns the text after the last separator: "/sdcard/a/b.txt" gives "b.txt". Without a
     * separator the input comes back whole, and null or empty input is returned unchanged.
     */
    public static String getFileName(String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58138")) {
            return (String) ipChange.ipc$dispatch("58138", new Object[]{filePath});
        } else if (TextUtils.isEmpty(filePath)) {
            return filePath;
        } else {
            int index = filePath.lastIndexOf(File.separator);
            if (index == -1) {
                return filePath;
            }
            return filePath.substring(index + 1);
        }
    }

    /**
     * Returns the text before the last separator: "/sdcard/a/b.txt" gives "/sdcard/a". A bare name
     * gives "", and so does a root-level path like "/b.txt", because the separator sits at index
     * 0; makeDirs treats that empty result as failure.
     */
    public static String getFolderName(String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58141")) {
            return (String) ipChange.ipc$dispatch("58141", new Object[]{filePath});
        } else if (TextUtils.isEmpty(filePath)) {
            return filePath;
        } else {
            int index = filePath.lastIndexOf(File.separator);
            return index == -1 ? "" : filePath.substring(0, index);
        }
    }

    /**
     * True for a case-insensitive "file:" prefix or for an absolute path starting with "/";
     * everything else, null and empty included, is false.
     */
    public static boolean isLocalUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58145")) {
            return ((Boolean) ipChange.ipc$dispatch("58145", new Object[]{url})).booleanValue();
        }
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            String lowerCase = url.toLowerCase();
            if (lowerCase.startsWith("file:")) {
                result = true;
            }
            if (lowerCase.startsWith("/")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Rejects null or empty paths and any path with a ".." segment between slashes, so "a/../b" is
     * refused while "a..b" and "a/.b" pass. Only "/" is split on, so segments separated by
     * backslashes are not examined.
     */
    public static boolean isValidFilePath(String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58152")) {
            return ((Boolean) ipChange.ipc$dispatch("58152", new Object[]{filePath})).booleanValue();
        } else if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            for (String pathPart : filePath.split("/")) {
                if ("..".equals(pathPart)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Lists all entries by calling the regex overload with an empty regex.
     */
    public static File[] listFiles(String dirPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58156")) {
            return (File[]) ipChange.ipc$dispatch("58156", new Object[]{dirPath});
        }
        return listFiles(dirPath, "");
    }

    /**
     * Returns null for a blank path or a path that is not a directory. A blank regex lists
     * everything; otherwise names go through DirFilter, which also lists everything if the regex
     * does not compile.
     */
    public static File[] listFiles(String dirPath, @NonNull String regex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58163")) {
            return (File[]) ipChange.ipc$dispatch("58163", new Object[]{dirPath, regex});
        } else if (StringUtils.isBlank(dirPath)) {
            return null;
        } else {
            File file = new File(dirPath);
            if (!file.isDirectory()) {
                return null;
            }
            if (StringUtils.isBlank(regex)) {
                return file.listFiles();
            }
            return file.listFiles(new DirFilter(regex));
        }
    }

    public static File[] listFiles(String dirPath, @NonNull Pattern pattern) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58169")) {
            return (File[]) ipChange.ipc$dispatch("58169", new Object[]{dirPath, pattern});
        } else if (StringUtils.isBlank(dirPath)) {
            return null;
        } else {
            File file = new File(dirPath);
            if (!file.isDirectory()) {
                return null;
            }
            // Null is handled here despite the annotation and means no filtering.
            if (pattern == null) {
                return file.listFiles();
            }
            return file.listFiles(new DirFilter(pattern));
        }
    }

    /**
     * Creates the parent folder of filePath, not filePath itself: "/sdcard/x/y.txt" makes
     * "/sdcard/x". Returns false when there is no parent part, true when the parent already exists
     * as a directory, and otherwise the result of mkdirs.
     */
    public static boolean makeDirs(String filePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58172")) {
            return ((Boolean) ipChange.ipc$dispatch("58172", new Object[]{filePath})).booleanValue();
        }
        String dirName = getFolderName(filePath);
        if (TextUtils.isEmpty(dirName)) {
            return false;
        }
        File dir = new File(dirName);
        if (!dir.exists() || !dir.isDirectory()) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * Both paths must be non-empty; otherwise RuntimeException is thrown before anything touches
     * the filesystem.
     */
    public static void moveFile(String fromFilePath, String toFilePath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58175")) {
            ipChange.ipc$dispatch("58175", new Object[]{fromFilePath, toFilePath});
        } else if (TextUtils.isEmpty(fromFilePath) || TextUtils.isEmpty(toFilePath)) {
            throw new RuntimeException("Both sourceFilePath and destFilePath cannot be null.");
        } else {
            moveFile(new File(fromFilePath), new File(toFilePath));
        }
    }

    /**
     * Tries a rename first; when that fails it copies the file and then deletes the source. The
     * delete runs only if copyFile returns, since a failed copy throws.
     */
    public static void moveFile(File sourceFile, File destFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58180")) {
            ipChange.ipc$dispatch("58180", new Object[]{sourceFile, destFile});
        } else if (!sourceFile.renameTo(destFile)) {
            copyFile(sourceFile.getAbsolutePath(), destFile.getAbsolutePath());
            deleteFile(sourceFile.getAbsolutePath());
        }
    }

    /**
     * Reads a text file in the given charset and returns its lines joined with "\r\n", whatever
     * line endings the file used. Returns null when the path is not a regular file. Wraps any
     * IOException, including UnsupportedEncodingException for a bad charset name, in a
     * RuntimeException.
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58185")) {
            return (StringBuilder) ipChange.ipc$dispatch("58185", new Object[]{filePath, charsetName});
        }
        StringBuilder fileContent = new StringBuilder("");
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(new FileInputStream(file), charsetName);
            reader = new BufferedReader(is);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // The separator goes in only once some text has been gathered, so leading empty
                // lines vanish: lines "", "", "a" give "a", while "a", "", "b" give "a\r\n\r\nb".
                if (!fileContent.toString().equals("")) {
                    fileContent.append("\r\n");
                }
                fileContent.append(line);
            }
            return fileContent;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // The reader wraps is, so closing it closes both; the second close has no further
            // effect.
            closeQuietly(reader);
            closeQuietly(is);
        }
    }

    /**
     * Writes a string through FileWriter, appending or replacing according to the flag, after
     * creating the parent folder. Null or empty content returns false and leaves the file
     * untouched. An IO failure becomes a RuntimeException, so true is the only value returned
     * after a write.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58206")) {
            return ((Boolean) ipChange.ipc$dispatch("58206", new Object[]{filePath, content, Boolean.valueOf(append)})).booleanValue();
        } else if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            FileWriter writer = null;
            try {
                // The makeDirs result is ignored; if the folder is still missing, opening the
                // FileWriter fails and surfaces as a RuntimeException.
                makeDirs(filePath);
                writer = new FileWriter(filePath, append);
                writer.write(content);
                return true;
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                closeQuietly(writer);
            }
        }
    }

    /**
     * Turns the path into a File and delegates; the stream is consumed and closed by the File
     * overload.
     */
    public static boolean writeFile(String filePath, InputStream stream, boolean append) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58222")) {
            return ((Boolean) ipChange.ipc$dispatch("58222", new Object[]{filePath, stream, Boolean.valueOf(append)})).booleanValue();
        }
        return writeFile(filePath != null ? new File(filePath) : null, stream, append);
    }

    /**
     * Overwrite variant: passes append=false.
     */
    public static boolean writeFile(String filePath, InputStream stream) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58215")) {
            return ((Boolean) ipChange.ipc$dispatch("58215", new Object[]{filePath, stream})).booleanValue();
        }
        return writeFile(filePath, stream, false);
    }

    /**
     * Streams the input to the file in 1024-byte chunks after creating the parent folder. The
     * method takes ownership of the stream and closes it in every outcome, along with the output,
     * so callers must not reuse it. Open and IO errors become RuntimeException; true comes back
     * only after the output is flushed.
     */
    public static boolean writeFile(File file, InputStream stream, boolean append) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58235")) {
            return ((Boolean) ipChange.ipc$dispatch("58235", new Object[]{file, stream, Boolean.valueOf(append)})).booleanValue();
        }
        FileOutputStream outputStream = null;
        try {
            makeDirs(file.getAbsolutePath());
            outputStream = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }
                // Only the count actually read is written, so a 2500-byte input goes out as 1024 +
                // 1024 + 452 bytes, with no stale buffer bytes.
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            closeQuietly(outputStream);
            closeQuietly(stream);
        }
    }

    /**
     * Overwrite variant of the File overload.
     */
    public static boolean writeFile(File file, InputStream inputStream) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58231")) {
            return ((Boolean) ipChange.ipc$dispatch("58231", new Object[]{file, inputStream})).booleanValue();
        }
        return writeFile(file, inputStream, false);
    }

    /**
     * Resolves a URI to a filesystem path. A "file" scheme returns the URI's path directly; other
     * schemes are queried through the content resolver for the "_data" column of the first row.
     * Null input, a null cursor or any RuntimeException during the query, such as a missing
     * column, gives null. Other throwables are rethrown after the cursor is closed.
     */
    public static String uriToFilePath(Context context, Uri uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58193")) {
            return (String) ipChange.ipc$dispatch("58193", new Object[]{context, uri});
        } else if (uri == null || uri.getScheme() == null || context == null) {
            return null;
        } else {
            // The comparison is case-sensitive, so only a lowercase "file" scheme takes this
            // shortcut.
            if (uri.getScheme().equals("file")) {
                return uri.getPath();
            }
            Cursor cursor = null;
            String string;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor == null) {
                    return null;
                }
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                string = cursor.getString(columnIndex);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                throw throwable;
            }
            // Reached only on success; the catch blocks close the cursor on the failure paths, so
            // the cursor is closed once on each path.
            cursor.close();
            return string;
        }
    }

    public static String urlToFileName(Context context, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58201")) {
            return (String) ipChange.ipc$dispatch("58201", new Object[]{context, url});
        } else if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            String[] fragment = url.split("/");
            if (fragment.length > 0) {
                return fragment[fragment.length - 1];
            }
            return "";
        }
    }
}
