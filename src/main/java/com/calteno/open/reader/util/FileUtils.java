/*
 * Static file helpers for closing streams quietly, copying a stream or file to a path, and
 * deleting, testing and renaming files. There is also unzip, which extracts an archive into a
 * directory. The copy methods skip targets that already exist, returning 0 without writing. unzip
 * refuses any entry whose canonical path falls outside the target directory. The close helpers are
 * used throughout, so that cleanup in finally blocks never throws.
 */
package com.calteno.open.reader.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static void close(OutputStream out) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12776")) {
            ipChange.ipc$dispatch("12776", new Object[]{out});
        } else if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }

    public static void close(InputStream in) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12669")) {
            ipChange.ipc$dispatch("12669", new Object[]{in});
        } else if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    public static long copy(InputStream input, String path) throws IOException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12882")) {
            return ((Long) ipChange.ipc$dispatch("12882", new Object[]{input, path})).longValue();
        }
        long out = 0;
        File outFile = new File(path);
        if (outFile.exists()) {
            // An existing target is never overwritten; 0 is returned before input is read. Note
            // that an empty source also gives 0, so callers cannot tell the two cases apart by the
            // return value.
            return 0;
        }
        if (!outFile.getParentFile().exists()) {
            // The parent directories are created so that FileOutputStream can open a path in a
            // folder that does not exist yet.
            outFile.getParentFile().mkdirs();
        }
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                fos.write(buffer, 0, read);
                // The total grows by the bytes actually read. For example, a 2500-byte stream is
                // read as 1024, 1024 and 452, and the method returns 2500.
                out += read;
            }
            return out;
        } finally {
            close(fos);
            // The input is closed here too, so the caller gives up ownership of the stream once
            // the copy starts, whether it succeeds or throws.
            close(input);
        }
    }

    public static long copy(String from, String to) throws IOException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12825")) {
            return ((Long) ipChange.ipc$dispatch("12825", new Object[]{from, to})).longValue();
        }
        File outFile = new File(to);
        // This check runs before FileInputStream is opened, so an existing target never opens the
        // source. A missing source throws FileNotFoundException.
        if (outFile.exists()) {
            return 0;
        }
        return copy(new FileInputStream(from), to);
    }

    public static void delete(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12933")) {
            ipChange.ipc$dispatch("12933", new Object[]{path});
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            // The result of delete() is ignored, so a failed delete goes unreported.
            file.delete();
        }
    }

    public static boolean exists(String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12990")) {
            return ((Boolean) ipChange.ipc$dispatch("12990", new Object[]{path})).booleanValue();
        }
        return new File(path).exists();
    }

    public static void rename(String src, String dst) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13058")) {
            ipChange.ipc$dispatch("13058", new Object[]{src, dst});
            return;
        }
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (!srcFile.exists()) {
            return;
        }
        if (dstFile.exists()) {
            // An existing destination is removed first, because how File.renameTo handles an
            // existing target depends on the platform. Neither the delete nor the rename reports
            // failure.
            dstFile.delete();
        }
        srcFile.renameTo(dstFile);
    }

    public static void unzip(String zipFileString, String outPathString) throws Exception {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13076")) {
            ipChange.ipc$dispatch("13076", new Object[]{zipFileString, outPathString});
            return;
        }
        File file = new File(zipFileString);
        ZipFile mZipFile = new ZipFile(file);
        try {
        // mkdir creates only the last path level. Any missing parents are made later by mkdirs on
        // each entry's parent.
        new File(outPathString).mkdir();
        // The trailing separator stops a sibling with a shared prefix from passing the check. For
        // example, with target /data/out, the entry ../outX/a resolves to /data/outX/a, which does
        // not start with /data/out/, so the entry is rejected.
        String outCanonicalPath = new File(outPathString).getCanonicalPath() + File.separator;
        Enumeration zipList = mZipFile.entries();
        ZipEntry mZipEntry = null;
        while (zipList.hasMoreElements()) {
            mZipEntry = (ZipEntry) zipList.nextElement();
            String szName = mZipEntry.getName();
            File outFile = new File(outPathString, szName);
            // Reject entries that would land outside the target directory
            if (!outFile.getCanonicalPath().startsWith(outCanonicalPath)) {
                // Extraction stops at the first bad entry. Files already written stay on disk, and
                // the archive is still closed by the outer finally.
                throw new IOException("Zip entry outside target directory: " + szName);
            }
            outFile.getParentFile().mkdirs();
            // A directory entry only causes its parent directories to be made; its own content is
            // not written.
            if (mZipEntry.isDirectory()) {
                continue;
            } else {
                BufferedInputStream in = new BufferedInputStream(mZipFile.getInputStream(mZipEntry));
                FileOutputStream outStream = null;
                try {
                    int c;
                    byte buff[] = new byte[1024];
                    outStream = new FileOutputStream(outFile);
                    BufferedOutputStream out = new BufferedOutputStream(outStream, 1024);
                    while ((c = in.read(buff, 0, 1024)) != -1) {
                        out.write(buff, 0, c);
                    }
                    out.flush();
                    // Closing the buffered stream also closes outStream. The later
                    // close(outStream) in finally covers failures that happen before this point.
                    close(out);
                } finally {
                    close(outStream);
                    close(in);
                }
            }
        }
        } finally {
            mZipFile.close();
        }
    }

    private static transient IpChange $ipChange;
}
